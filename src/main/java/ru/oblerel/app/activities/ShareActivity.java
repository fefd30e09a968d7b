package ru.oblerel.app.activities;

import android.os.Bundle;

import ru.oblerel.app.R;
import ru.oblerel.app.tests.ShareFacebookActivity;
import ru.oblerel.app.utils.Constants;

/**
 * Shares the app itself through the same app picker as the test results; the picker opens at once.
 */
public class ShareActivity extends ShareFacebookActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_app_activity);
        if (savedInstanceState == null) {
            clickShare(null);
        }
    }

    @Override
    protected String getPictureUrl() {
        return Constants.URL_APP + "/images/share.jpg";
    }

    @Override
    protected String getDescription() {
        return getString(R.string.share_app_text);
    }

    @Override
    protected String getLink() {
        return Constants.URL_APP;
    }

    @Override
    protected int getShareImageResId() {
        return R.drawable.share_app_img;
    }

    @Override
    public String getNameScreenForAnalytics() {
        return "Поделиться приложением";
    }
}
