/*
 * Base activity with the activity_main layout and its five navigation buttons, handled in onClick.
 * Shop, news and messages open MainActivity with a "data1" extra naming the section; the
 * personal-account button opens AccountActivity for a result when the user is not authorised,
 * otherwise ProfileMainActivity; settings opens PreferencesActivity. The messages counter is
 * refreshed on every resume.
 */
package ru.oblerel.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ru.renteno.app.mobileshop.objects.User;
import ru.oblerel.app.R;
import ru.oblerel.app.registration.AccountActivity;
import ru.oblerel.app.utils.UIUtils;

// БАЗОВЫЙ класс для фрагмент-активити
public class BaseFragmentActivity extends FragmentActivity implements
		View.OnClickListener {

	@Override
	protected void onResume() {
		super.onResume();
		// messages is assigned in onCreate, which always runs before onResume.
		UIUtils.updateMessagesCount(this, messages);
	}

	TextView messages;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// The home icon shows an up arrow, which onOptionsItemSelected turns into a back press.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		TextView shop = (TextView) findViewById(R.id.button_shop);
		shop.setOnClickListener(this);

		TextView news = (TextView) findViewById(R.id.button_news);
		news.setOnClickListener(this);

		messages = (TextView) findViewById(R.id.button_messages);
		messages.setOnClickListener(this);

		findViewById(R.id.button_lk).setOnClickListener(this);

		TextView settings = (TextView) findViewById(R.id.button_settings);
		settings.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;

		switch (item.getItemId()) {
		// The action bar home item behaves like the back key.
		case android.R.id.home: {
			onBackPressed();
			break;
		}
		default: {
			result = super.onOptionsItemSelected(item);
		}

		}
		return result;
	}

	@Override
	public void onClick(View v) {

		// Built on every click but used only by the shop, news and messages cases.
		Intent intent = new Intent(this, MainActivity.class);

		switch (v.getId()) {
		case R.id.button_shop:
			intent.putExtra("data1", "IN_APP_shop");
			startActivity(intent);
			break;

		case R.id.button_news:
			intent.putExtra("data1", "news");
			startActivity(intent);
			break;

		case R.id.button_messages:
			intent.putExtra("data1", "menu_message");
			startActivity(intent);
			break;

		case R.id.button_lk:
			
			if(!User.isAuth()) {
				// Request code 9 identifies this launch when the login result comes back.
				startActivityForResult(new Intent(this, AccountActivity.class), 9);
			} else {
				startActivity(new Intent(this, ProfileMainActivity.class));
			}

			break;

		case R.id.button_settings:
			startActivity(new Intent(this, PreferencesActivity.class));
			break;

		default:
			break;
		}

	}

}
