/*
 * Shows one product. The product id comes from an incoming link or an extra, and a loader fetches
 * the product from the local cache or the network. The result is handed to the DescriptionFragment
 * tagged "fragment". When EXTRA_FROM_CACHE is set, the product arrives as JSON in the intent, and
 * no loader or update listener is set up. Otherwise the activity stays registered with the Shop
 * singleton and reruns the loader whenever a shop update ends.
 */
package ru.renteno.app.mobileshop.internal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.gson.Gson;

import ru.renteno.app.braintest.ui.GifAnimatedView;
import ru.renteno.app.mobileshop.Shop;
import ru.renteno.app.mobileshop.ShopDB;
import ru.renteno.app.mobileshop.analytics.GA;
import ru.renteno.app.mobileshop.objects.Goods;
import ru.renteno.app.mobileshop.objects.User;
import ru.oblerel.app.R;
import ru.oblerel.app.activities.PreferencesActivity;
import ru.oblerel.app.activities.ProfileMainActivity;
import ru.oblerel.app.posts.loader.BaseLoader;
import ru.oblerel.app.registration.AccountActivity;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.TimeStampUtils;
import ru.oblerel.app.utils.UIUtils;

public class GoodsActivity extends BaseShopActivity implements LoaderManager.LoaderCallbacks<Goods>, Shop.OnUpdateListener, View.OnClickListener {
	static MyLog log = new MyLog("GoodsActivity");
	private String mNid;
	public static final String EXTRA_STRING_NID = "data1";
	public static final String EXTRA_FROM_BASKET = "basket";
	/**
	 * Kept across recreation through onSaveInstanceState and restored in onCreate; within this
	 * class it is only logged.
	 */
	private boolean mIsUpdate;
	private int mRubricId;
	private boolean isLoadFinish;
	private boolean isFromExternal;
	private Goods goodsData;
	/**
	 * Numeric form of mNid, kept so onUpdateEnd can restart the loader for the same product.
	 */
	private int nid;
	private boolean fromCache;
	private String productID;
	public static final String EXTRA_FROM_CACHE = "from_cache";
	private GifAnimatedView gifAnimatedProgress;
	TextView messages;

	public static final String EXTRA_FROM_PUSH = "from_push";
	public static final String EXTRA_BOOLEAN_ADD_RATE = "ADD_RATE";//Флаг записи оценки рубрик товара

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Adjust.trackEvent(new AdjustEvent("YOUR_EVENT_TOKEN"));
		log.d("GoodsActivity OnCreate");
		Intent intent = getIntent();
		String action = intent.getAction();
		Uri data = getIntent().getData();
		// A link with the http scheme marks the screen as opened from outside. For any data URI
		// the last path segment is the id, so a link ending in /42 yields "42", and it takes
		// precedence over the EXTRA_STRING_NID extra.
		if (data != null && "http".equals(data.getScheme())) {
			isFromExternal = true;
			productID = data.getLastPathSegment();
		} else if (data != null) {
			productID = data.getLastPathSegment();
		}
		if (productID != null)
			mNid = productID;
		else
			mNid = getIntent().getStringExtra(EXTRA_STRING_NID);
		mRubricId = getIntent().getIntExtra("rubric_id", 0);
		fromCache = getIntent().getBooleanExtra(EXTRA_FROM_CACHE, false);
		log.d("nid = " + mNid);
		log.d("id = " + mRubricId);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_gif_loader);
		TextView mButtonShop = (TextView) findViewById(R.id.button_shop);
		mButtonShop.setOnClickListener(this);
		TextView mButtomNews = (TextView) findViewById(R.id.button_news);
		mButtomNews.setOnClickListener(this);
		messages = (TextView) findViewById(R.id.button_messages);
		messages.setOnClickListener(this);
		findViewById(R.id.button_lk).setOnClickListener(this);
		TextView mButtonSettings = (TextView) findViewById(R.id.button_settings);
		mButtonSettings.setOnClickListener(this);
		// Without a cached copy the product must be loaded, so the progress animation is shown and
		// the activity listens for shop updates until onDestroy.
		if (!fromCache) {
			gifAnimatedProgress = (GifAnimatedView) findViewById(ru.renteno.app.mobileshop.R.id.gifProgressBar);
			gifAnimatedProgress.setVisibility(View.VISIBLE);
			if (savedInstanceState != null) mIsUpdate = savedInstanceState.getBoolean("mIsUpdate");
			Shop.getInstance().addOnUpdateListener(this);
			// Load data
			try {
				// A missing or non-numeric id makes parseInt throw NumberFormatException, so the
				// screen reports an error and closes before any loader starts.
				nid = Integer.parseInt(mNid);
			} catch (NumberFormatException e) {
				MyLog.L.e(e, true);
				Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			final Bundle args = new Bundle(2);
			args.putInt("nid", nid);
			args.putInt("rubric", mRubricId);
			// Loader id 123 is reused by onUpdateEnd; after recreation initLoader reconnects to
			// the existing loader instead of starting a new load.
			getSupportLoaderManager().initLoader(123, args, this);
			// After recreation the fragment manager restores the fragment tagged "fragment", so it
			// is added only on first creation; setDataToFragment finds it by that tag.
			if (savedInstanceState == null) { // SaveInstance is null
				log.d("saveInstanceState = null");
				Fragment fragment = new DescriptionFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("rubric_id", mRubricId);
				fragment.setArguments(bundle);
				getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, fragment, "fragment").commit();
			}
		} else {
			// The fragment receives the raw JSON while the activity parses the same string into
			// goodsData, so both hold the product without a network call.
			String srcGoods = getIntent().getStringExtra("src_goods");
			Fragment fragment = new DescriptionFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("rubric_id", mRubricId);
			bundle.putString("src_goods", srcGoods);
			fragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, fragment, "fragment").commit();
			goodsData = new Gson().fromJson(srcGoods, Goods.class);
			isLoadFinish = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UIUtils.updateMessagesCount(this, messages);
		GA.trackScreenView("Товар");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("mIsUpdate", mIsUpdate);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Load Goods Id data
	 */
	private static class GoodsLoader extends BaseLoader<Goods> {

		public GoodsLoader(Context context, Bundle args) {
			super(context, args);
		}


		/**
		 * Only "nid" is read from the arguments. When TimeStampUtils.isUpdate accepts the
		 * product's cache timestamp, the database copy is used. Otherwise, when online, the
		 * product is fetched, its linked goods are loaded and the timestamp is renewed; a null
		 * result or any exception falls back to the database. Offline always reads the database,
		 * so the result is null when nothing is cached.
		 */
		@Override
		public Goods loadInBackground() {
			Goods goods;
			int nid = getArguments().getInt("nid");
			if (TimeStampUtils.isUpdate(ShopDB.getInstance().getCacheTime("http://shop.example/api/v15/products/" + nid))) {
				goods = Shop.getInstance().getDatabase().getGoods(nid);
			} else if (ConnectionUtils.isConnected()) {
				try {
					goods = Shop.getInstance().loadOneGoods(nid);
					log.d("one goods load");
					if (goods != null) {
						Shop.getInstance().loadLinkedGoods(nid);
						ShopDB.getInstance().replaceCacheTime("http://shop.example/api/v15/products/" + nid);
						log.d("linked goods load");
					} else {
						log.w("Goods not loaded, load from cache");
						goods = Shop.getInstance().getDatabase().getGoods(nid);
					}
				} catch (Exception e) {
					log.e(e, true);
					log.w("Gods load fail try load from cache :" + e.getMessage());
					goods = Shop.getInstance().getDatabase().getGoods(nid);
				}
			} else {
				log.w("Internet offline");
				goods = Shop.getInstance().getDatabase().getGoods(nid);
			}
			return goods;
		}
	}

	@Override
	public Loader<Goods> onCreateLoader(int id, Bundle args) {
		return new GoodsLoader(this, args);
	}


	@Override
	public void onLoadFinished(Loader<Goods> loader, Goods data) {
		log.v("onLoadFinished");
		if (data != null || !Shop.getInstance().isUpdateHow()) {
			if (data == null) {
				log.d("mIsUpdate = " + mIsUpdate);
				if (!ConnectionUtils.isConnected()) {
					Toast.makeText(GoodsActivity.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(GoodsActivity.this, R.string.goods_server_error, Toast.LENGTH_LONG).show();
					finish();
				}
			} else {
				if (data.getId() == -1) {
					Toast.makeText(GoodsActivity.this, R.string.goods_not_found, Toast.LENGTH_LONG).show();
					finish();
				} else {
					// The flag is cleared in the intent before recording, so a later reload on the
					// same screen does not add the product's rubrics to the rating a second time.
					if (getIntent().getBooleanExtra(EXTRA_BOOLEAN_ADD_RATE,false)) {
						getIntent().putExtra(EXTRA_BOOLEAN_ADD_RATE, false);
						User.addRubricsRate(MyApplication.getAppSharedPreferences(), data.getRubrics());
					}
					isLoadFinish = true;
					gifAnimatedProgress.setVisibility(View.GONE);
					goodsData = data;
					titleForAnalytics = "Описание товара: " + goodsData.getName();
					setDataToFragment(data);
				}
			}
		}
	}

	private void setDataToFragment(Goods data) {
		DescriptionFragment df = (DescriptionFragment) getSupportFragmentManager().findFragmentByTag("fragment");
		df.attachGoods(data);
	}

	@Override
	public void onLoaderReset(Loader<Goods> loader) {

	}

	/**
	 * Null until a product loads, then the product name after a fixed prefix.
	 */
	private String titleForAnalytics = null;

	@Override
	public String getNameScreenForAnalytics() {
		return titleForAnalytics;
	}


	@Override
	public void onClick(View v) {
		Intent mainIntent = new Intent(this, ru.oblerel.app.activities.MainActivity.class);
		switch (v.getId()) {
			case R.id.button_shop:
				mainIntent.putExtra("data1", "IN_APP_shop");
				startActivity(mainIntent);
				break;
			case R.id.button_lk:
				if (!User.isAuth()) {
					Intent intent2 = new Intent(this, AccountActivity.class);
					startActivityForResult(intent2, 9);
				} else {
					Intent i = new Intent(this, ProfileMainActivity.class);
					startActivity(i);
				}
				break;
			case R.id.button_messages:
				mainIntent.putExtra("data1", "menu_message");
				startActivity(mainIntent);
				break;
			case R.id.button_news:
				mainIntent.putExtra("data1", "news");
				startActivity(mainIntent);
				break;
			case R.id.button_settings:
				Intent mainIntent1 = new Intent(this, PreferencesActivity.class);
				startActivity(mainIntent1);
				break;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(ru.renteno.app.mobileshop.R.id.action_share).setVisible(true);
		menu.findItem(ru.renteno.app.mobileshop.R.id.action_favorite).setVisible(true);
		menu.findItem(ru.renteno.app.mobileshop.R.id.action_category).setVisible(true);
		log.d("onprepare ontion menu");
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		log.d("GoodsActivity onOptionsItemSelected");
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}



	private void gotoParentActivity() {
		finish();
		Intent intent = new Intent(this, ShopFrontProducts.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onUpdateStart() {

	}

	@Override
	protected void onDestroy() {
		Shop.getInstance().removeOnUpdateListener(this);
		super.onDestroy();
	}

	@Override
	public void onUpdateEnd(boolean isSuccessful) {
		final Bundle args = new Bundle(1);
		args.putInt("nid", nid);
		getSupportLoaderManager().restartLoader(123, args, this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
