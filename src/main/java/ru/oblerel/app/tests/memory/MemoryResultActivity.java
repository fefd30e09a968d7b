/*
 * Shows a memory-test score as a percentage, a picture and a description. It sends the score to a
 * statistics service and offers sharing, a retry and a longer interpretation. The score comes from
 * an int extra when the test launched the screen, otherwise from the stored preference; it then
 * drives the display, the request and the share text. Sending happens once per fresh launch from
 * the test, and the network-error dialog routes its positive button back into startSend, giving a
 * retry loop.
 */
package ru.oblerel.app.tests.memory;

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
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

public class MemoryResultActivity extends ShareFacebookActivity {

    public final static String EXTRA_MEMORY_TEST_LOAD_RESULT = "extra_memory_test_load_result";
    public final static String EXTRA_MEMORY_TEST_RESULT = "extra_memory_test_result";

    private static final String BASE_TITLE = "Мои результаты в  ТЕСТ ПАМЯТИ (определение объема кратковременной зрительной памяти) - %s использования оперативной памяти, попробуй и ты.";

    /**
     * The score as a string. It must parse as an integer, since it feeds Integer.valueOf below.
     */
    String percent;
    /**
     * Set to the latest instance in onCreate so MemoryLearnMoreActivity can finish this screen.
     */
    public static Activity fa;

    TextView  resultPercent;
    ImageView imageView;
    TextView  learnTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.memory_fragment_result);

        resultPercent = (TextView) findViewById(R.id.memory_result_textview);
        imageView = (ImageView) findViewById(R.id.memory_result_image);
        fa = this;
        learnTextView = (TextView) findViewById(R.id.memory_learn_textView);

        Bundle b = getIntent().getExtras();
        // True means the score arrives as an int extra. False, as MemoryStartActivity sends, means
        // read the last stored score, which defaults to "0".
        boolean isFromTest = b.getBoolean(EXTRA_MEMORY_TEST_LOAD_RESULT);
        if (isFromTest){
            percent = String.valueOf(b.getInt(EXTRA_MEMORY_TEST_RESULT, 0));
        } else {
            percent = MyApplication.getAppSharedPreferences().getString("memory_test_result", "0");
        }

        resultPercent.setText(percent + "%");

        MemoryDrawable memoryDrawable = new MemoryDrawable(getResources(), Integer.valueOf(percent),
                R.drawable.memory_test_start_white, R.drawable.memory_test_start);

        imageView.setImageDrawable(memoryDrawable);

        learnTextView.setText(MemoryData.getDescription(percent));

        // Skipped on recreation (saved state present) so a rotation does not resend the score. It
        // is also skipped when the screen is opened from the start screen to view an earlier
        // score.
        if (savedInstanceState == null && !getIntent().getBooleanExtra("test_from_start", false)) {
            startSend();
        }
    }


    /**
     * Finishes this screen after opening a new test, so going back from the test does not return
     * to this old result.
     */
    public void clickTryAgain(View v) {
        startActivity(new Intent(this, MemoryMainActivity.class));
        finish();
    }

    public void clickLearnMore(View v) {
        Intent intent = new Intent(this, MemoryLearnMoreActivity.class);
        startActivity(intent);
    }

    @Override
    protected String getLink() {
        return "http://app.example/mobiletest/memory-test/index.html";
    }

    @Override
    protected String getPictureUrl() {
        return "http://app.example/mobiletest/memory-test/images/brain2.jpg";
    }

    @Override
    protected String getDescription() {
        // Fills the template's %s with the score and a percent sign, for example 75%.
        return String.format(BASE_TITLE, percent + "%");
    }

    @Override
    protected int getShareImageResId() {
        return R.drawable.memory_test_share;
    }

    @Override
    public String getNameScreenForAnalytics() {
        return "Тест Памяти: Результат";
    }


    /**
     * Positive retries the send; negative just lets the dialog close.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {

                case DialogInterface.BUTTON_POSITIVE:
                    startSend();

                    break;
                case DialogInterface.BUTTON_NEGATIVE:

                    break;
            }
        }
    };

    /**
     * Offline, it shows the error dialog at once. Online, it shows progress and posts the score
     * with the platform, version, device id, access token and app name. It then shows the success
     * dialog when the reply's status is "successful" and the error dialog otherwise.
     */
    private void startSend() {
        if (ConnectionUtils.isConnected(this)) {
            showProgressDialog(true);

            new HttpBuilder()
                    .checkConnected()
                    .addPlatform()
                    .addVersion()
                    .addDeviceId()
                    .addMap("result", percent)
                    .addAccessToken()
                    .addAppName()
                    .asyncPostDownloadUrl("https://stat.app.example/api/v34/tests/short_term_memory",
                            new HttpBuilder.OnResponseListner() {
                                @Override
                                public void onResponse(String result) {
                                    showProgressDialog(false);

                                    // Gson returns null for an empty body; the resulting
                                    // exception, like a missing status or a reply that is not
                                    // JSON, is caught below, logged and shown as an error.
                                    try {
                                        Response response = new Gson().fromJson(result, Response.class);
                                        if (!response.getStatus()) {
                                            Dialogs.showInternetErrorDialog(MemoryResultActivity.this, listener);
                                        } else {
                                            Dialogs.testSuccessDialog(MemoryResultActivity.this);
                                        }
                                    } catch (Exception e) {
                                        MyLog.L.e(e, false);
                                        // The activity may have finished while the request was
                                        // running; no dialog is shown then.
                                        if (!isFinishing()) Dialogs.showInternetErrorDialog(MemoryResultActivity.this, listener);
                                    }

                                }
                            });
        } else {
            Dialogs.showInternetErrorDialog(MemoryResultActivity.this, listener);
        }
    }
}
