/*
 * Shows the saved EQ result. The per-category scores that MainActivityEQ stored as JSON are read
 * from shared preferences, summed into a total that selects the description text, and drawn as
 * animated bars by ScoreViewEQ. On a fresh creation that did not come from the start screen's
 * result button, the scores are posted to a statistics endpoint. A progress dialog shows during
 * the request and a retry dialog appears on failure. The activity also supplies the link, picture,
 * image and text that the share base class uses.
 */
package ru.oblerel.app.tests.eq;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import ru.oblerel.app.R;
import ru.oblerel.app.objects.LaunchManager;
import ru.oblerel.app.tests.ShareFacebookActivity;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

public class ResultActivityEQ extends ShareFacebookActivity {

	private final String BASE_TITLE = "Мой результат в EQ тесте: %s эмоциональный интеллект. Попробуй и ты!";
	private ProgressDialog mProgressDialog;
	private ScoreViewEQ mScoreViewEQ;
	private int[] scores;

	private int mScore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TITLE_SCREEN = getString(R.string.test_eq);
		
		setContentView(R.layout.eq_activity_result);

		// Defaults to an empty JSON array when nothing was saved, which yields a zero-length array
		// and a total of 0.
		String stringScores = MyApplication.getAppSharedPreferences().getString("eq_test_score", "[]");
		scores = new Gson().fromJson(stringScores , int[].class);
		
		// The total is the sum of the category scores. For example, categories 5, -2, 3, 0 and 4
		// give 10, which Data.getDescription and Data.getLitleDescription turn into text.
		mScore = 0;
		for (int s : scores) {
			mScore += s;
		}
		
		TextView descriptionText = (TextView) findViewById(R.id.textView1);
		descriptionText.setText(Data.getDescription(mScore));

		mScoreViewEQ = (ScoreViewEQ) findViewById(R.id.scoreView);
		mScoreViewEQ.setScores(scores);
                
                // Sending only on a fresh creation avoids posting again after recreation. The
                // test_from_start extra marks a visit to view an earlier result rather than a
                // just-finished test.
                if(savedInstanceState == null && !getIntent().getBooleanExtra("test_from_start",false)){
                    startSend();
                }
	}

	/**
	 * Toggles the view that directly follows the clicked one in the same parent, so in the layout
	 * each show button must sit immediately before its text.
	 */
	public void clickShow(View v) {
		ViewGroup parent = (ViewGroup) v.getParent();
		int index = parent.indexOfChild(v)+1;
		View text = parent.getChildAt(index);
		text.setVisibility(text.getVisibility() == View.GONE ? View.VISIBLE
				: View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The bars animate again on every resume, using the scores passed to setScores in
		// onCreate.
		mScoreViewEQ.startScoreAnimations();
	}

	@Override
	public void onDestroy() {
		// Dismissing an open dialog before destruction keeps it from outliving the activity
		// window.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected String getLink() {
		return "http://apptests.example/mobiletest/eq-test/index.html";
	}

	@Override
	protected String getPictureUrl() {
		return "http://apptests.example/mobiletest/eq-test/images/eq.jpg";
	}
 
	@Override
	protected String getDescription() {
		// The short description for the total fills the %s slot of BASE_TITLE.
		return String.format(BASE_TITLE, Data.getLitleDescription(mScore));
	}

	@Override
	protected int getShareImageResId() {
		return R.drawable.eq_share_img;
	}
        
        @Override
	public String getNameScreenForAnalytics() {
		return TITLE_SCREEN + ": \u0420\u0435\u0437\u0443\u043b\u044c\u0442\u0430\u0442";
	}
        
        private void startSend(){
            // Nothing is sent unless LaunchManager reports the app as initialised. With no
            // connection, the error dialog appears at once instead of a request.
            if (LaunchManager.isInitApp()) {
                if (ConnectionUtils.isConnected(this)) {
                    showProgressDialog(true);
                    // Category totals are sent by position, so the order of Data.CATEGORYS_EQ
                    // decides which score goes under which field name. The overall total is sent
                    // as integrative.
                    new HttpBuilder()
                            .addUserId()
                            .addIp()
                            .addPlatform()
                            .addMap("emotional_awareness", scores[0])
                            .addMap("manage_emotions",scores[1]  )
                            .addMap("self_motivation", scores[2] )
                            .addMap("empathy", scores[3] )
                            .addMap("manage_emotions_other", scores[4] )
                            .addMap("integrative", mScore)
                            .addAccessToken()
                            .checkConnected()
                            .addAppName()
                            .asyncPostDownloadUrl("https://stat.apptests.example/api/v34/tests/eq",
                                    new HttpBuilder.OnResponseListner() {
                                @Override
                                public void onResponse(String result) {
                                    showProgressDialog(false);
                                    try {
                                        // Only the exact reply "true" counts as success. Any other
                                        // reply, including null, shows the error dialog, whose
                                        // positive button sends again.
                                        if (!"true".equals(result)) {
                                            Dialogs.showInternetErrorDialog(ResultActivityEQ.this, listener);
                                        } else {
                                            Dialogs.testSuccessDialog(ResultActivityEQ.this);
                                        }
                                    } catch (Exception e) {
                                        MyLog.L.e(e,false);
                                    }
                                }
                            });
                } else {
                    Dialogs.showInternetErrorDialog(this, listener);
                }
            }

        
    }
        
            /**
             * Only the positive button retries, by calling startSend again. Any other button just
             * closes the dialog.
             */
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    startSend();
                    break;

                default:
                    break;
            }

        }
    };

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
}
