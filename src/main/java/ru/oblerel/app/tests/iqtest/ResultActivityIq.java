/*
 * Shows the IQ score saved in preferences three ways: as a number, on the animated ResultView, and
 * as an extra row in the list from Data.getListResults. This screen never computes the score;
 * MainActivityIq saves it before opening the screen. On first creation without the from-start
 * extra, it posts the score, shows progress, then a success dialog or an error dialog whose
 * positive button retries. The score also fills the share description.
 */
package ru.oblerel.app.tests.iqtest;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import ru.renteno.app.iqtest.Data;
import ru.renteno.app.iqtest.ObjectResuls;
import ru.renteno.app.iqtest.ResultsAdapter;
import ru.renteno.app.iqtest.views.ResultView;
import ru.oblerel.app.R;
import ru.oblerel.app.objects.LaunchManager;
import ru.oblerel.app.tests.ShareFacebookActivity;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.Constants;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

/**
 * The saved IQ score on its scale and among the others' results (the user's own row has
 * photo_00, which ResultsAdapter highlights). A score fresh from the test is posted.
 */
public class ResultActivityIq extends ShareFacebookActivity {

    private static final String BASE_TITLE = "Мой результат в IQ тесте - %d, попробуй и ты.";

    private int mScore;
    private ResultView mResultView;
    private ProgressDialog mProgressDialog;

    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                startSend();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iqtest__activity_other_results);
        // With nothing saved, the score reads as 0.
        mScore = MyApplication.getAppSharedPreferences().getInt(Constants.PREF_IQ_SCORE, 0);

        ((TextView) findViewById(R.id.textView1)).setText(String.valueOf(mScore));
        mResultView = (ResultView) findViewById(R.id.iqtest__resultView1);
        // The score is set here so the animation started in onResume has its target.
        mResultView.setScore(mScore);

        List<ObjectResuls> results = Data.getListResults();
        // The user's row is added to the list Data returns, after the other results.
        results.add(new ObjectResuls("Вы", "Ваш результат", mScore, R.drawable.photo_00));
        ((ListView) findViewById(R.id.iqtest__listView1)).setAdapter(new ResultsAdapter(this, results));

        // The post is skipped when opened from the start screen and on recreation, so rotating or
        // reopening a saved result never sends it again.
        if (!getIntent().getBooleanExtra(Constants.EXTRA_TEST_FROM_START, false) && savedInstanceState == null) {
            startSend();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The animation restarts on every resume, including a return from sharing.
        mResultView.startScoreAnimations();
    }

    public void clickAgain(View v) {
        // Finishing this screen keeps back from the new test from returning to the old result.
        startActivity(new Intent(this, MainActivityIq.class));
        finish();
    }

    @Override
    protected String getPictureUrl() {
        return "http://tests.example/mobiletest/iq-test/images/iq.jpg";
    }

    @Override
    protected String getDescription() {
        // Only the score is filled in; the IQ text has no maximum.
        return String.format(BASE_TITLE, mScore);
    }

    @Override
    protected String getLink() {
        return "http://tests.example/mobiletest/iq-test/index.html";
    }

    @Override
    protected int getShareImageResId() {
        return R.drawable.start_iq;
    }

    @Override
    public String getNameScreenForAnalytics() {
        return "IQ тест: Результат";
    }

    private void startSend() {
        // The post waits until LaunchManager.isInitApp() is true; until then nothing is sent and
        // no dialog shows.
        if (LaunchManager.isInitApp()) {
            if (ConnectionUtils.isConnected(this)) {
                showProgressDialog(true);
                new HttpBuilder()
                        .addUserId()
                        .addIp()
                        .addPlatform()
                        .addMap("score", mScore)
                        .addAccessToken()
                        .checkConnected()
                        .addAppName()
                        .asyncPostDownloadUrl(Constants.URL_SERVER_IQTEST, new HttpBuilder.OnResponseListner() {
                            @Override
                            public void onResponse(String result) {
                                showProgressDialog(false);
                                try {
                                    // Only a body equal to "true" counts as accepted. Any other
                                    // body, including null, offers a retry through listener.
                                    if ("true".equals(result)) {
                                        Dialogs.testSuccessDialog(ResultActivityIq.this);
                                    } else {
                                        Dialogs.showInternetErrorDialog(ResultActivityIq.this, listener);
                                    }
                                } catch (Exception e) {
                                    MyLog.L.e(e, false);
                                }
                            }
                        });
            } else {
                // Without a connection, the retry dialog appears and no request is made.
                Dialogs.showInternetErrorDialog(this, listener);
            }
        }
    }

    @Override
    public void showProgressDialog(boolean isShow) {
        if (!isShow) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } else {
            // A new dialog replaces the reference on every show, and only the latest one is
            // dismissed later.
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.send_message));
            mProgressDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is closed before the activity goes, so it does not outlive its window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }
}
