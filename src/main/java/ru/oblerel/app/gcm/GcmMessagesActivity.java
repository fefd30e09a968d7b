/*
 * Hosts a single GCM message fragment, chosen from the launching intent, under a row of navigation
 * buttons. A launch from a notification opens one message using the cid, title and need_answer
 * extras. Otherwise a theme extra is looked up by title in the database: with no match it opens
 * the send fragment, and with a match it opens that stored message. Failing that, a mid found in
 * the database opens that message, and anything else opens the message list. The notification flag
 * also changes back navigation, and the message button's count is refreshed on each resume.
 */
package ru.oblerel.app.gcm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import ru.renteno.app.mobileshop.objects.User;
import ru.oblerel.app.R;
import ru.oblerel.app.activities.MainActivity;
import ru.oblerel.app.activities.PreferencesActivity;
import ru.oblerel.app.activities.ProfileMainActivity;
import ru.oblerel.app.data.GcmMessage;
import ru.oblerel.app.registration.AccountActivity;
import ru.oblerel.app.utils.Database;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.UIUtils;

public class GcmMessagesActivity extends FragmentActivity implements
		OnClickListener {

	public static final String EXTRA_MID_ONE_GCM_MESSAGE = "data1";//Активити показывает одно сообщение, задается mid
	public static final String EXTRA_SEND_TO_OBLEREL_TITLE = "data2";//Активити открывается с фрагментом отправки сообщения
	public static final String EXTRA_CID_ONE_GCM_MESSAGE = "cid_one_gcm_message";//Активити открывается только при клике на пуш-уведомления
	public static final String EXTRA_TITLE_ONE_GCM_MESSAGE = "title_one_gcm_message";
	/**
	 * Kept as a field so onResume can refresh the count shown on this button.
	 */
	TextView messages;

	MyLog L = new MyLog("GcmMessagesActivity");

	/**
	 * Read once in onCreate; it drives both the fragment choice and back navigation.
	 */
	private boolean fromNotification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before the content is set; it enables the title-bar spinner that
		// GcmBaseFragment.showProgressBar toggles, which starts hidden below.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setProgressBarIndeterminateVisibility(false);

		fromNotification = getIntent().getBooleanExtra(
				"from_notification", false);
		L.d("EXTRA_FROM_NOTIFICATION=" + fromNotification);
		TextView shop = (TextView) findViewById(R.id.button_shop);
		shop.setOnClickListener(this);
		TextView news = (TextView) findViewById(R.id.button_news);
		news.setOnClickListener(this);
		messages = (TextView) findViewById(R.id.button_messages);
		messages.setOnClickListener(this);
		findViewById(R.id.button_lk).setOnClickListener(this);
		TextView settings = (TextView) findViewById(R.id.button_settings);
		settings.setOnClickListener(this);

		// Extras missing from the intent reach the fragment as null or false; need_answer is read
		// from the intent under the same key the fragment argument uses.
		if (fromNotification) {
			Fragment fragment = new GcmOneMessageFragment();
			Bundle args = new Bundle();
			args.putString(GcmBaseFragment.ARG_GCM_CID, getIntent()
					.getStringExtra(EXTRA_CID_ONE_GCM_MESSAGE));
			args.putString(GcmBaseFragment.ARG_GCM_TITLE, getIntent()
					.getStringExtra(EXTRA_TITLE_ONE_GCM_MESSAGE));
			args.putBoolean(GcmBaseFragment.ARG_GCM_NEED_ANSWER, getIntent()
					.getBooleanExtra(GcmBaseFragment.ARG_GCM_NEED_ANSWER,
							false));
			args.putBoolean("from_notification", true);
			// GcmBaseFragment.onAttach reads this key into titleActivity, so every branch sets it.
			args.putString(
					"fragment_title",
					"\u0421\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435");
			fragment.setArguments(args);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.content_fragment, fragment, null);
			fragmentTransaction.commit();
		} else {
			Fragment fragment;
			String tag = null;
			Bundle args = new Bundle();
			String theme = getIntent().getStringExtra(
					EXTRA_SEND_TO_OBLEREL_TITLE);
			String mid = getIntent().getStringExtra(EXTRA_MID_ONE_GCM_MESSAGE);
			// A non-empty theme takes precedence, so an intent carrying both a theme and a mid
			// ignores the mid.
			if (!TextUtils.isEmpty(theme)) {
				GcmMessage gcmMessage = Database.getInstance()
						.getGcmMessageFromTitle(theme);
				// No stored message has this title, so a new one is composed; otherwise the stored
				// message opens with its mid passed as the cid.
				if (gcmMessage == null) {
					fragment = new GcmSendMessageFragment();
					L.d("GcmSendMessageFragment");
					args.putString("fragment_title",
							"\u041d\u043e\u0432\u043e\u0435 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435");
				} else {
					L.d("GcmOneMessageFragment1");
					fragment = new GcmOneMessageFragment();
					args.putString(GcmBaseFragment.ARG_GCM_CID,
							gcmMessage.getMid());
					args.putString("fragment_title",
							"\u0421\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435");
					if (fromNotification)
						args.putBoolean("from_notification",
								true);
				}
				// The theme is passed on in both cases.
				args.putString(GcmBaseFragment.ARG_THEME, theme);
			} else if (!TextUtils.isEmpty(mid)
					&& Database.getInstance().getGcmMessageFromMid(mid) != null) {// если
																					// это
																					// сообщения
																					// из
																					// пул
																					// notify
				fragment = new GcmOneMessageFragment();
				// Reached only when the mid is non-empty and the database holds a message with it;
				// the mid is passed under the cid key.
				L.d("GcmOneMessageFragment2");
				args.putString(GcmBaseFragment.ARG_GCM_CID, mid);
				args.putString("fragment_title",
						"\u0421\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435");
			} else {
				// Fallback for any other intent; the list is the only fragment added with a tag,
				// "main", so it can be found by that tag.
				fragment = new GcmMessagesFragment();
				L.d("GcmMessagesFragment");
				args.putString("fragment_title",
						"\u0421\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u044f");
				tag = "main";
			}
			fragment.setArguments(args);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.content_fragment, fragment, tag);
			fragmentTransaction.commit();
		}
	}

	@Override
	public void onBackPressed() {
		L.v("onBackPressed fromNotification=" + fromNotification
				+ "  getTitle()=" + getTitle());
		// Launched from a notification, back opens MainActivity on its message menu and finishes
		// this activity; super.onBackPressed still runs afterwards.
		if (fromNotification) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("data1", "menu_message");
			startActivity(intent);
			finish();
		}
		super.onBackPressed();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		L.w("ONNEWINTENT");
		// Finishing and restarting with the new intent makes onCreate pick the fragment again from
		// the new extras, instead of keeping the current screen.
		finish();
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		if (item.getItemId() == android.R.id.home) {
			// The action bar's up button behaves exactly like back, including the redirect after a
			// notification launch.
			onBackPressed();// обаботка нажатия "кнопка вверх" в actionbar
			result = true;
		} else
			result = super.onOptionsItemSelected(item);
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the count reflects messages read or received
		// meanwhile.
		UIUtils.updateMessagesCount(this, messages);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		L.w("ONDESTROY");
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// One intent serves shop, messages and news; its data1 extra tells MainActivity which
		// screen to open.
		Intent intent = new Intent(this, MainActivity.class);
		switch (v.getId()) {
		case R.id.button_shop:
			intent.putExtra("data1", "IN_APP_shop");
			startActivity(intent);
			break;
		case R.id.button_lk:
			// Users who are not authorised go to AccountActivity for a result with request code 9;
			// authorised users go to their profile.
			if (!User.isAuth()) {
				Intent in = new Intent(this, AccountActivity.class);
				startActivityForResult(in, 9);
			} else {
				startActivity(new Intent(this, ProfileMainActivity.class));
			}
			break;
		case R.id.button_messages:
			// Messages and news finish this activity after opening MainActivity, while shop leaves
			// it on the back stack.
			intent.putExtra("data1", "menu_message");
			startActivity(intent);
			finish();
			break;
		case R.id.button_news:
			intent.putExtra("data1", "news");
			startActivity(intent);
			finish();
			break;
		case R.id.button_settings:
			startActivity(new Intent(this, PreferencesActivity.class));
			break;

		}
	}
}
