/*
 * Shows the stored Jung score as a round progress view with a name and description from Data,
 * supplies text and links for the Facebook share base class, and posts the score to a statistics
 * server. The score comes from shared preferences, written by the pager before it opens this
 * screen. Sending happens on first creation unless the start screen opened it just to view an
 * earlier result. A failed or offline send shows an error dialog whose positive button retries.
 */
package ru.oblerel.app.tests.jung;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ru.renteno.app.jungtest.Data;
import ru.renteno.app.jungtest.views.RoundProgressView;
import ru.oblerel.app.R;
import ru.oblerel.app.tests.ShareFacebookActivity;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

public class ResultActivity extends ShareFacebookActivity{
	/**
	 * Retry handler for the error dialogs: the positive button calls startSend again, other
	 * buttons do nothing.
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
	private int mScore;
	/**
	 * getDescription fills the %s with mScore, for example 65.
	 */
	private final String BASE_TITLE = "Мои результаты в тесте Юнга (определение соционического типа) - %s балла, попробуй и ты.";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_jung_activity);
		//Достаем из preferences данные по количеству верных ответов
		mScore = MyApplication.getAppSharedPreferences().getInt("jung_test_score", 0);

		//=========== RoundProgressView =================
		RoundProgressView roundProgressView = (RoundProgressView) findViewById(R.id.roundProgressView1);
		// mScore is 0 when no score was ever stored.
		roundProgressView.setProgress(mScore);
		roundProgressView.setProgressColor(Color.parseColor("#D7D7D7"), Color.parseColor("#ED008C"));

		//=========== Name =================
		TextView nameText = (TextView) findViewById(R.id.textView2);
		nameText.setText(Data.getName(mScore));

		//=========== Description =================
		TextView descriptionText = (TextView) findViewById(R.id.textView3);
		descriptionText.setText(Data.getDescription(mScore));

		//если результат открыт не со стартового экрана, то отправляем результаты
		if (savedInstanceState == null && !getIntent().getBooleanExtra("test_from_start", false)) {
			startSend();
		}
	}

	public void intrClick(View v){
		startActivity(new Intent(this, IntrActivityJung.class));
	}

	@Override
	protected String getLink() {
		return "http://site.example/mobiletest/ung-test/index.html";
	}

	@Override
	protected String getPictureUrl() {
		return "http://site.example/mobiletest/ung-test/images/ung1.jpg";
	}

	@Override
	protected String getDescription() {
		return String.format(BASE_TITLE, mScore);
	}

	@Override
	protected int getShareImageResId() {
		return R.drawable.jung_share_img;
	}

	@Override
	public String getNameScreenForAnalytics() {
		return TITLE_SCREEN + ": Результат";
	}

	/**
	 * Отправка данных на сервер
	 */
	private void startSend() {
		// When offline no request is made; the error dialog's positive button leads back here.
		if(ConnectionUtils.isConnected(this)) {
			showProgressDialog(true);

			// формируем данные с POST параметрами
			new HttpBuilder()
					.checkConnected()
					.addPlatform()
					.addIp()
					.addUserId()
					.addMap("score", mScore)
					.addAccessToken()
					.addAppName()
					.asyncPostDownloadUrl(
							"https://stat.site.example/api/v34/tests/ung",
							new HttpBuilder.OnResponseListner() {
								@Override
								public void onResponse(String result) {
									showProgressDialog(false);
									try {
										// Only the exact body "true" counts as success; any other
										// reply, null included, shows the error dialog with retry.
										if ("true".equals(result)) {
											Dialogs.testSuccessDialog(ResultActivity.this);
										} else {
											// какая-то неизвестная ошибка
											Dialogs.showInternetErrorDialog(ResultActivity.this, listener);
										}
									} catch (Exception e) {
										// Exceptions raised while showing the dialogs are logged
										// instead of propagating.
										MyLog.L.e(e, false);
									}
								}
							});

		} else {
			Dialogs.showInternetErrorDialog(this,listener);
		}
	}
}
