/*
 * Shows the mind-speed test score as a word count, a drawable filled in proportion to the score
 * out of 40, and a rating band, then posts the score to a statistics endpoint. The score comes
 * from the intent extra when EXTRA_MINDSPEED_TEST_LOAD_RESULT is true and from shared preferences
 * otherwise. On a first create without the "test_from_start" extra, startSend runs. A failed or
 * offline send shows an error dialog whose positive button calls startSend again through the
 * shared listener. The share overrides supply the link, picture URL, text and image that the
 * superclass asks for.
 */
package ru.oblerel.app.tests.mindspeed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import ru.oblerel.app.R;
import ru.oblerel.app.tests.ShareFacebookActivity;
import ru.oblerel.app.tests.memory.MemoryDrawable;
import ru.oblerel.app.tests.memory.Response;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.TextUtils;

public class MindSpeedResultActivity extends ShareFacebookActivity {

    public static final String EXTRA_MINDSPEED_TEST_RESULT = "extra_mindspeed_test_result";
    private static final String BASE_TITLE = "Мои результаты в БЫСТРОТА МЫШЛЕНИЯ  - %s , попробуй и ты.";
    private static final String[] DESCRIPTIONS = new String[]{"низкая", "средняя", "высокая"};
    /**
     * Set to the current instance in onCreate, so it refers to the most recently created result
     * screen.
     */
    public static Activity fa;
    int correctCount;
    ImageView imageView;
    TextView resultText;
    TextView learnTextView;
    MyLog logger = new MyLog("mindspeed");
    /**
     * Only the positive button retries the send; any other button does nothing here beyond the
     * dialog's own handling.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    startSend();
                    break;
            }
        }

    };
    public static final String EXTRA_MINDSPEED_TEST_LOAD_RESULT = "extra_mindspeed_test_load_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mindspeed_fragment_result);
        resultText = (TextView) findViewById(R.id.mindspeed_result_textview);
        imageView = (ImageView) findViewById(R.id.mindspeed_result_image);
        fa = MindSpeedResultActivity.this;
        learnTextView = (TextView) findViewById(R.id.mindspeed_learn_textView);
        Bundle b = getIntent().getExtras();
        // An absent extra reads as false, so the score is then taken from preferences.
        boolean isFromTest = b.getBoolean(EXTRA_MINDSPEED_TEST_LOAD_RESULT);

        if (isFromTest) {
            correctCount = b.getInt(EXTRA_MINDSPEED_TEST_RESULT, 0);
        } else {
            // Falls back to 0 when no score has been saved under this key.
            correctCount = MyApplication.getAppSharedPreferences().getInt("mindspeed_test_result", 0);
        }

        // Float division before truncation keeps fractions: 30 correct gives 30/40*100 = 75, and
        // 13 correct gives 32.5, which becomes 32.
        int percent = (int) (((float) correctCount) / 40f * 100f);
        logger.d("precent = " + percent);
        // Passes the three Russian forms of "word", and TextUtils picks the one that matches the
        // count.
        resultText.setText(String.valueOf(correctCount) + " " + TextUtils.getTerminationNoNumber(correctCount, "слово", "слова", "слов"));
        MemoryDrawable memoryDrawable = new MemoryDrawable(getResources(), percent, R.drawable.mind_speed_white, R.drawable.mind_speed_yellow);
        imageView.setImageDrawable(memoryDrawable);
        learnTextView.setText(getString(R.string.test_mindspeed_result_description, getRespect(correctCount)));

        // A null savedInstanceState sends only on the first create, not on recreation. The
        // start-screen flag, which defaults to false, marks a reopened old result that should not
        // be sent again.
        if (savedInstanceState == null && !getIntent().getBooleanExtra("test_from_start", false))
            startSend();

    }

    /**
     * Maps the score to a band: up to 20 is index 0, 21 to 30 is index 1, and above 30 is index 2.
     * For example, 25 falls in the middle band.
     */
    public String getRespect(int result) {
        return (result <= 20) ? DESCRIPTIONS[0] : (result > 20 && result <= 30) ? DESCRIPTIONS[1] : DESCRIPTIONS[2];
    }

    public void clickTryAgain(View v) {
        startActivity(new Intent(MindSpeedResultActivity.this, MindSpeedPagerActivity.class));
        // Finishing here removes this result from the back stack, so Back from the new attempt
        // does not return to the old score.
        finish();
    }

    @Override
    protected String getLink() {
        return "http://appsite.example/mobiletest/mindspeed-test/index.html";
    }

    @Override
    protected String getPictureUrl() {
        return "http://appsite.example/mobiletest/mindspeed-test/images/mindspeed.jpg";
    }

    @Override
    protected String getDescription() {
        // For 5 correct answers this inserts "5 слов" into BASE_TITLE's single %s.
        return String.format(BASE_TITLE, String.valueOf(correctCount) + " " + TextUtils.getTerminationNoNumber(correctCount, "слово", "слова", "слов"));
    }

    @Override
    protected int getShareImageResId() {
        return R.drawable.mindspeed_share_image;
    }

    @Override
    public String getNameScreenForAnalytics() {
        return "Тест скорости мышления: Результат";
    }

    /**
     * Checks connectivity before showing progress. The POST carries the score under "result"
     * together with the device id, access token and app name.
     */
    private void startSend() {

        if (ConnectionUtils.isConnected(MindSpeedResultActivity.this)) {
            showProgressDialog(true);
            new HttpBuilder()
                    .checkConnected()
                    .addDeviceId()
                    .addMap("result", correctCount)
                    .addAccessToken()
                    .addAppName()
                    .asyncPostDownloadUrl("https://stat.appsite.example/api/v34/tests/mindspeed", new HttpBuilder.OnResponseListner() {


                        @Override
                        public void onResponse(String result) {
                            // The progress dialog is hidden before parsing, so it closes whether
                            // or not parsing succeeds.
                            showProgressDialog(false);
                            // A null response body makes response null; that and a reply that
                            // is not JSON are caught, logged and shown as the error dialog.
                            try {
                                Response response = new Gson().fromJson(result, Response.class);
                                // A parsed reply with a false status is treated like a network
                                // failure and offers a retry.
                                if (!response.getStatus()) {
                                    Dialogs.showInternetErrorDialog(MindSpeedResultActivity.this, listener);
                                } else {
                                    Dialogs.testSuccessDialog(MindSpeedResultActivity.this);
                                }

                            } catch (Exception e) {
                                MyLog.L.e(e, false);
                                // The isFinishing check keeps the dialog from opening on an
                                // activity that is closing.
                                if (!isFinishing()) Dialogs.showInternetErrorDialog(MindSpeedResultActivity.this, listener);
                            }
                        }

                    });
        } else {
            // When offline, no request is made and the retry dialog appears at once.
            Dialogs.showInternetErrorDialog(MindSpeedResultActivity.this, listener);
        }

    }

}
