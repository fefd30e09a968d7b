/*
 * Shows the stored hemisphere split as a title, two percentage labels and a BrainDrawable, and
 * supplies share text, image and link to the sharing base class. The percentages come from the
 * ex_left and ex_right preferences written by MainActivityBrain. On a fresh launch that did not
 * come from the start screen's result button, startSend posts the left score to the statistics
 * endpoint while a progress dialog is shown. A failed or non-"true" reply opens an error dialog
 * whose positive button calls startSend again.
 */
package ru.oblerel.app.tests.brain;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import ru.renteno.app.braintest.ui.BrainDrawable;
import ru.oblerel.app.R;
import ru.oblerel.app.objects.LaunchManager;
import ru.oblerel.app.tests.ShareFacebookActivity;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;

public class ResultActivityBrain extends ShareFacebookActivity {

    /**
     * The first placeholder takes the right-hemisphere percentage and the second takes the left
     * one, in the order getDescription passes them.
     */
    private static final String BASE_TITLE = "Мои результаты в BRAIN ТЕСТ (определение доминирующего полушария мозга) - %s " +
            "Правое / %s Левое полушарие, попробуй и ты.";

    private int leftP;
    private int rightP;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brain_activity_result);
        SharedPreferences sp = getSharedPreferences("preferences",
                Context.MODE_PRIVATE);
        // A default of 0 for both keys means a missing result shows as 0%/0% with the neutral
        // title.
        leftP = sp.getInt("ex_left", 0);
        rightP = sp.getInt("ex_right", 0);

        TextView title = (TextView) findViewById(R.id.brain_fragment_title);
        // Because both values are ints, a difference below 1 means they are equal, as with 50/50,
        // which picks the neutral title. Otherwise the larger side picks its own title.
        if (Math.abs(leftP-rightP)<1){
            title.setText(R.string.brain_result);
        }else if (leftP > rightP){
            title.setText(R.string.brain_result_left);

        }else{
            title.setText(R.string.brain_result_right);
        }


        ((TextView)findViewById(R.id.textView1)).setText(leftP + "%");
        ((TextView)findViewById(R.id.textView2)).setText(rightP + "%");

        ImageView brainImage = (ImageView) findViewById(R.id.imageView1);
		BrainDrawable brainDrawable = new BrainDrawable(getResources(), leftP,
				rightP);
        brainImage.setImageDrawable(brainDrawable);


		// Sending happens only on first creation, not after a rotation restore. It also does not
		// happen when the start screen opened this screen to review an old result, since that path
		// sets test_from_start to true.
		if (savedInstanceState == null && !getIntent().getBooleanExtra("test_from_start",
				false)) {
			startSend();
		}

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initAnimations(View view, int percent) {
        ScaleAnimation  scaleAnim = new ScaleAnimation(1, 1, 0, percent/100f, Animation.RELATIVE_TO_SELF, 0.5f
                ,  Animation.RELATIVE_TO_SELF, 1f);
        scaleAnim.setDuration((long) (600 + Math.random()*1000*1.5));
        scaleAnim.setFillAfter(true);
        scaleAnim.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(scaleAnim);
    }

    public void clickIntr(View v) {
        startActivity(new Intent(this, IntrActivityBrain.class));
    }

    public void clickWhy(View v) {
        startActivity(new Intent(this, WhyActivityBrain.class));
    }

    @Override
    protected String getLink() {
        return "http://tests.example/mobiletest/brain-test/index.html";
    }

    @Override
    protected String getPictureUrl() {
        return "http://tests.example/mobiletest/memory-test/images/brain2.jpg";
    }

    @Override
    protected String getDescription() {
        return String.format(BASE_TITLE,rightP + "%", leftP + "%");
    }


    @Override
    protected int getShareImageResId() {
        return R.drawable.brain_test_share_img;
    }

    @Override
    public String getNameScreenForAnalytics() {
        return TITLE_SCREEN + ": Результат";
    }


    /**
     * Отправка результатов теста
     */
    private void startSend() {
        // Nothing is sent unless LaunchManager reports the app as initialised.
        if (LaunchManager.isInitApp()) {
            // Re-reads the left percentage with -1 as default, overwriting the field; this value
            // is the only score posted.
            leftP = getSharedPreferences("preferences", Context.MODE_PRIVATE)
                    .getInt("ex_left", -1);
            if (ConnectionUtils.isConnected(this)) {
                showProgressDialog(true);
                new HttpBuilder()
			.checkConnected()
                        .addUserId()
                        .addPlatform()
                        .addIp()
                        .addAccessToken()
                        .addMap("score", leftP)
                        .addAppName()
                        .asyncPostDownloadUrl("https://stat.tests.example/api/v34/tests/brain",
                        new HttpBuilder.OnResponseListner() {
                            @Override
                            public void onResponse(String result) {
                                showProgressDialog(false);
                                try {
                                    // Only the exact body "true" counts as success; any other
                                    // reply gets the retry dialog.
                                    if (!"true".equals(result)) {
                                        Dialogs.showInternetErrorDialog(ResultActivityBrain.this, listener);
                                    } else {
                                        Dialogs.testSuccessDialog(ResultActivityBrain.this);
                                    }
                                } catch (Exception e) {
                                    // Failures while showing either dialog are logged instead of
                                    // propagated.
                                    MyLog.L.e(e, false);
                                }
                            }
                        });
            } else {
                // Offline, the retry dialog appears straight away; its positive button re-enters
                // this method through listener.
                Dialogs.showInternetErrorDialog(this, listener);
            }
        }
    }

    @Override
    public void showProgressDialog(boolean isShow) {
        if (!isShow) {
            mProgressDialog.dismiss();
        } else {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.send_message));
            mProgressDialog.show();
        }
    }


    /**
     * Shared by both error-dialog paths in startSend: the positive button retries the send and any
     * other button just closes the dialog.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case  DialogInterface.BUTTON_POSITIVE:
                    startSend();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Dismisses a dialog still open, such as when a send is pending, so its window does not
        // outlive the activity.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }
}
