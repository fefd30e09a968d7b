/*
 * Entry screen for the memory test: it starts the test, opens the last stored result and shares a
 * deep link. The result button's visibility is re-checked in onResume, so a score stored while
 * another screen was on top shows up on return.
 */
package ru.oblerel.app.tests.memory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ru.oblerel.app.R;
import ru.oblerel.app.gtm.GtmUtils;
import ru.oblerel.app.tests.BaseTestStartActivity;
import ru.oblerel.app.utils.IntentUtils;
import ru.oblerel.app.utils.MyApplication;

public class MemoryStartActivity extends BaseTestStartActivity {

    @Override
    public String getNameScreenForAnalytics() {
        return TITLE_SCREEN + ": Старт";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.memory_activity_start);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The result button shows only once a result is saved.
        String result = MyApplication.getAppSharedPreferences().getString("memory_test_result", null);
        findViewById(R.id.resultButton).setVisibility(result == null ? View.GONE : View.VISIBLE);
    }

    public void instrClick(View v) {

        startActivity(new Intent(this, MemoryMainActivity.class));
    }

    /**
     * The flags tell MemoryResultActivity to read the stored score rather than an extra and not to
     * send it again.
     */
    public void clickResult(View v) {
        Intent intent = new Intent(this, MemoryResultActivity.class);
        intent.putExtra("test_from_start", true);

        Bundle b = new Bundle();
        b.putBoolean(MemoryResultActivity.EXTRA_MEMORY_TEST_LOAD_RESULT, false);
        intent.putExtras(b);

        startActivity(intent);
    }

    @Override
    public void shareDeepLink() {
        // The share text comes from the GtmUtils config key memory_share_text.
        IntentUtils.createShareIntent(this,
                GtmUtils.getString("memory_share_text"),
                "http://app.example/mlink/test/memory");
    }
}
