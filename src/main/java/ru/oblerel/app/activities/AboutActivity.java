/*
 * Info screen that shows the app version name and code and reports a screen view to analytics on
 * every resume. If LaunchManager.isInitApp() is true at creation, the logo image counts taps, and
 * from the 20th tap on, each tap opens a dialog listing the package name, email, device id, access
 * token, uid and GCM token under red labels.
 */
package ru.oblerel.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.renteno.app.mobileshop.analytics.GA;
import ru.renteno.app.mobileshop.objects.User;
import ru.oblerel.app.R;
import ru.oblerel.app.objects.LaunchManager;
import ru.oblerel.app.tests.BaseActivityForTests;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

public class AboutActivity extends BaseActivityForTests {

	@Override
	protected void onResume() {
		super.onResume();
		// Sent from onResume rather than onCreate, so every return to the screen is counted.
		GA.trackScreenView("Справка");
	}

	/**
	 * Reset only in onCreate, so after the 20th tap every further tap opens another dialog.
	 */
	private int clickCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		clickCount = 0;

		setContentView(R.layout.activity_about);
		TextView versTextView = (TextView) findViewById(R.id.textView4);
		ImageView imageView = (ImageView) findViewById(R.id.imageView1);

		// The tap listener is attached only when this check is true at creation time.
		if (LaunchManager.isInitApp())
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					clickCount++;
					if (clickCount >= 20) {
						// Falls back to a fixed placeholder string when no token is stored.
						String gcmId = MyApplication.getAppSharedPreferences()
								.getString("gcm_token", "error_getGcmId");

						SpannableStringBuilder ssb = new SpannableStringBuilder();

						// Labels are padded with spaces so the values line up; the span covers
						// only the label, so each value keeps the default colour.
						String red = "\npackage:       ";
						SpannableString ss1 = new SpannableString(red);
						ss1.setSpan(new ForegroundColorSpan(Color.RED), 0,
								red.length(), 0);
						ssb.append(ss1);
						ssb.append(MyApplication.getAppContext()
								.getPackageName());

						red = "\nemail:         ";
						ss1 = new SpannableString(red);
						ss1.setSpan(new ForegroundColorSpan(Color.RED), 0,
								red.length(), 0);
						ssb.append(ss1);
						ssb.append(ConnectionUtils
								.getEmail(MyApplication.contextApp));

						red = "\nuser_id:       ";
						ss1 = new SpannableString(red);
						ss1.setSpan(new ForegroundColorSpan(Color.RED), 0,
								red.length(), 0);
						ssb.append(ss1);
						ssb.append(User.getDeviceId());

						red = "\naccess_token:  ";
						ss1 = new SpannableString(red);
						ss1.setSpan(new ForegroundColorSpan(Color.RED), 0,
								red.length(), 0);
						ssb.append(ss1);
						ssb.append(User.getAccessToken());

						red = "\nuid:           ";
						ss1 = new SpannableString(red);
						ss1.setSpan(new ForegroundColorSpan(Color.RED), 0,
								red.length(), 0);
						ssb.append(ss1);
						ssb.append(User.getUid());

						red = "\ngcm_token:     ";
						ss1 = new SpannableString(red);
						ss1.setSpan(new ForegroundColorSpan(Color.RED), 0,
								red.length(), 0);
						ssb.append(ss1);
						ssb.append(gcmId);

						AlertDialog.Builder builder = new AlertDialog.Builder(
								AboutActivity.this);
						// Not cancelable, so the OK button is the only way to close the dialog.
						builder.setMessage(ssb).setCancelable(false)
								.setNegativeButton("OK", new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
			});

		try {
			// Name and code come from the same package info; name 1.2 and code 34 give the format
			// argument "1.2 34".
			String vers = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
			String code = String
					.valueOf(getPackageManager().getPackageInfo(
							getPackageName(), 0).versionCode);
			versTextView.setText(getString(R.string.version_app, vers + " "
					+ code));
		} catch (PackageManager.NameNotFoundException e) {
			MyLog.L.e(e, true);
		}
	}

	@Override
	public String getNameScreenForAnalytics() {
		// The analytics screen name is the activity title.
		return getTitle().toString();
	}
}
