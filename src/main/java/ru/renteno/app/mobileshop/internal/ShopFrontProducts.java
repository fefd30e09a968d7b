/*
 * Shows the shop's front screen: a banner carousel header above a list of categories with banners
 * placed between them, filled from front-product JSON cached in shared preferences or downloaded
 * fresh. onCreate picks the source. When the network path is chosen, a Loader task refreshes the
 * shop and downloads the JSON while a ProgressBarLoader watchdog cancels it after about 30 seconds
 * and falls back to the cache. Both paths sort banners the same way, build the rubric menu and
 * list adapter, then call loadSum. loadSum can reveal a bonus hint panel, which a handler loop
 * shakes every 30 seconds while it is hidden.
 */
package ru.renteno.app.mobileshop.internal;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.RoundedSliderView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import ru.renteno.app.braintest.ui.GifAnimatedView;
import ru.renteno.app.mobileshop.Shop;
import ru.renteno.app.mobileshop.ShopDB;
import ru.renteno.app.mobileshop.objects.Banners;
import ru.renteno.app.mobileshop.objects.FrontProducts;
import ru.renteno.app.mobileshop.objects.User;
import ru.oblerel.app.R;
import ru.oblerel.app.fragments.SearchGoodsRightShopFragment;
import ru.oblerel.app.objects.LaunchManager;
import ru.oblerel.app.ui.AnimationBanner;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.TimeStampUtils;

/**
 * Registered as a Shop update listener in onCreate and removed in onDestroy; also receives clicks
 * from every carousel slide built from the front data.
 */
public class ShopFrontProducts extends BaseShopActivity implements Shop.OnUpdateListener,
		BaseSliderView.OnSliderClickListener {

	/**
	 * Assigned to this near the end of onCreate, so getActivity returns null before that point;
	 * loadSum's callback checks for that null.
	 */
	private Context context;
	private ListView list;
	private SliderLayout slider;
	private TextView mHintValue;
	ProgressBarLoader progressBarLoader;
	private ProgressBar mCenterProgress;
	private GifAnimatedView gifAnimatedProgress;
	FrontProducts frontProducts;
	private ShopFrontListAdapter shopFrontListAdapter;
	MyLog log = new MyLog("ShopFrontProduct");
	private View mHintLayout;
	/**
	 * True while the hint panel is slid in; it is flipped by taps on the panel and set by the
	 * delayed reveal in loadSum.
	 */
	private boolean isBannerShow;

	/**
	 * Non-carousel banners grouped by zero-based list slot, passed to ShopFrontListAdapter; both
	 * load paths add into this same map.
	 */
	HashMap<Integer, List<Banners>> listHashMap = new HashMap<>();
	/**
	 * Holds the raw front-products JSON under "front_products_json"; Loader writes it and
	 * loadFromCache and isCache read it.
	 */
	final SharedPreferences sp = MyApplication.getAppSharedPreferences();

	/**
	 * Created on the main thread with the activity, so runnables posted from the watchdog's
	 * background thread run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Set by loadFromInternet; the watchdog and destroyFrontLoader check its status before
	 * cancelling it.
	 */
	Loader frontLoader = null;

	/**
	 * Time of the last accepted hint tap, used for the 500 ms debounce.
	 */
	private long mLastClickTime = 0;
	/**
	 * Delay in milliseconds between hint shakes.
	 */
	private int mInterval = 30000;
	private Handler mLogoHandler;

	public Activity getActivity() {
		return (Activity) context;
	}

	/**
	 * Re-posts itself after each run, so the shake repeats every mInterval until stopRepeatingTask
	 * clears mLogoHandler.
	 */
	Runnable mStatusChecker = new Runnable() {
		@Override
		public void run() {
			if (mHintLayout != null) {
				log.d("Call Animation");
				AnimationBanner.shakeAnimation(mHintLayout, getActivity());
			}
			mLogoHandler.postDelayed(mStatusChecker, mInterval);
		}
	};

	/**
	 * The first shake comes one interval after this call, not immediately.
	 */
	void startRepeatingTask() {

		log.d("startRepeatingTask");
		mLogoHandler.postDelayed(mStatusChecker, mInterval);
	}

	/**
	 * Clearing with null drops every pending message on mLogoHandler, including loadSum's delayed
	 * reveal if it has not fired yet.
	 */
	void stopRepeatingTask() {
		log.d("stopRepeatingTask");
		mLogoHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop);

		log.d("ShopFrontProducts OnCreate");
		Adjust.trackEvent(new AdjustEvent("ADJUST_EVENT_TOKEN"));


		// Paired with removeOnUpdateListener in onDestroy.
		Shop.getInstance().addOnUpdateListener(this);

		list = (ListView) findViewById(R.id.shop_list_content);

		// createHeader also assigns slider, which both load paths fill, so the header must exist
		// before any loading starts; adding it before setAdapter also suits older ListView
		// versions.
		list.addHeaderView(createHeader());

		// Must exist before any start or stop of the shake loop, and before loadSum posts its
		// reveal.
		mLogoHandler = new Handler();

		mHintLayout = findViewById(ru.renteno.app.mobileshop.R.id.right_hint_layout);
		mHintValue = (TextView) mHintLayout.findViewById(ru.renteno.app.mobileshop.R.id.bonus_sum);

		mHintLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps closer than 500 ms to the last accepted one are ignored: a tap at 1000 ms
				// is taken, one at 1300 ms is dropped.
				if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 500) {
					mLastClickTime = SystemClock.elapsedRealtime();
					// Sliding the panel in stops the shaking; sliding it out restarts it.
					if (!isBannerShow) {
						isBannerShow = true;
						AnimationBanner.showIn(mHintLayout, getActivity());
						stopRepeatingTask();
					} else {
						AnimationBanner.showOut(mHintLayout, getActivity());
						isBannerShow = false;
						log.d("scheduler START");
						startRepeatingTask();
					}
				}
			}
		});

		View mHintCloseButton = mHintLayout.findViewById(ru.renteno.app.mobileshop.R.id.close_button);
		mHintCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closing stops the shake loop but leaves isBannerShow unchanged.
				AnimationBanner.closeAnimation(mHintLayout, getActivity());
				stopRepeatingTask();
			}
		});

		mMenuLayout = (FrameLayout) findViewById(ru.renteno.app.mobileshop.R.id.shop_menu_frame_layout);
		mMenuList = (ListView) findViewById(ru.renteno.app.mobileshop.R.id.shop_list_custom_menu);
		mCenterProgress = (ProgressBar) findViewById(R.id.progress_bar_center);
		gifAnimatedProgress = (GifAnimatedView) findViewById(ru.renteno.app.mobileshop.R.id.gifProgressBar);

		titleName = new ArrayList<>();
		titleTid = new ArrayList<>();
		// Assigned before loading because the menu's click handler and getActivity rely on it.
		context = this;

		// If TimeStampUtils.isUpdate is true for the stored cache time of the front-products URL,
		// the cache is shown with no request. Otherwise the network is used when connected, else
		// the cache.
		if (TimeStampUtils.isUpdate(ShopDB.getInstance().getCacheTime("https://store.example/api/v15/front_products"))) {
			loadFromCache();
		} else {
			if (ConnectionUtils.isConnected()) {
				log.d("Интернет есть");
				loadFromInternet();
			} else {
				log.d("Интернета нет");
				loadFromCache();
			}
		}
	}

	/**
	 * Since Honeycomb, plain execute runs tasks one at a time. The thread-pool executor lets the
	 * watchdog tick alongside the loader instead of waiting behind it.
	 */
	private void loadFromInternet() {
		log.d("Load from Internet");
		progressBarLoader = new ProgressBarLoader();
		frontLoader = new Loader();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			progressBarLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			frontLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			progressBarLoader.execute();
			frontLoader.execute();
		}

	}

	/**
	 * True whenever any string is stored under the cache key, even one that would fail to parse.
	 */
	public boolean isCache() {
		String json = sp.getString("front_products_json", null);
		return json != null;
	}

	/**
	 * Hides the spinners, parses the cached JSON and builds the screen. If nothing is cached or
	 * parsing throws, it shows the retry dialog instead.
	 */
	private void loadFromCache() {

		mCenterProgress.setVisibility(View.GONE);
		gifAnimatedProgress.setVisibility(View.GONE);

		log.d("loadFromCache");

		String json = sp.getString("front_products_json", null);

		log.d("cache json " + json);

		if (json != null) {

			log.d("кеш есть");
			try {
				frontProducts = new Gson().fromJson(json, FrontProducts.class);
			} catch (JsonSyntaxException e) {
				log.e(e, true);
				frontProducts = null;
			}

			if (frontProducts != null) {
				lockProgress = false;

				// The cache result is final, so a still-running watchdog is stopped.
				destroyProgressLoader();
				log.d("Кеш нормальный");

				// Banners of type "slider" become carousel slides; every other banner is placed in
				// the list by its position.
				for (Banners banner : frontProducts.banners) {
					if (banner.getType().equals("slider")) {

						RoundedSliderView textSliderView = new RoundedSliderView(getApplicationContext());

						textSliderView
								.setScaleType(BaseSliderView.ScaleType.FitCenterCrop)
								.image(banner.getUrl())
								.setOnSliderClickListener(this);

						// These bundle values are read back in onSliderClick when the slide is
						// tapped.
						textSliderView.getBundle().putString("extra", banner.getUrl());
						textSliderView.getBundle().putString("action", banner.getAction());
						textSliderView.getBundle().putInt("banner_id", banner.getBid());

						slider.addSlider(textSliderView);
					} else {
						// Positions are one-based: position 3 gives slot 2. Position 0 gives -1,
						// which becomes 0. With 5 categories, position 7 gives 6, which exceeds 5
						// and becomes 0; position 6 gives 5, which is kept.
						int key = banner.getPosition() - 1;
						if (key < 0 || key > frontProducts.categories.size()) {
							key = 0;
						}
						if (listHashMap.containsKey(key)) {
							List<Banners> list = listHashMap.get(key);
							list.add(banner);
						} else {
							List<Banners> list = new ArrayList<>();
							list.add(banner);
							listHashMap.put(key, list);
						}
					}
				}

				// Guarded by mIsNavMode, so only the first call in this activity builds the menu.
				enableABNavigationMode();

				shopFrontListAdapter = new ShopFrontListAdapter(ShopFrontProducts.this, frontProducts, listHashMap);
				list.setAdapter(shopFrontListAdapter);

				// Runs only after the list has content.
				loadSum();

			} else {
				log.d("Кеш битый");
				lockProgress = true;
				destroyProgressLoader();
				// Reached when the cache parses to nothing or throws; the dialog offers a retry or
				// leaving the screen.
				choiceAlertDialog("Интернет-соединение отсутствует", "Проверьте соединение и "
						+ "повторите действие", "Повторить", "Обратно");
			}
		} else {
			log.d("кеша нет");
			lockProgress = true;
			destroyProgressLoader();
			choiceAlertDialog("Интернет-соединение отсутствует", "Проверьте соединение и повторите действие",
					"Повторить", "Обратно");
		}
	}

	/**
	 * Builds a retry dialog. The positive button cancels any running tasks and repeats onCreate's
	 * connectivity choice. The negative button finishes the activity. Because it is not
	 * cancelable, the user must pick one.
	 */
	private void choiceAlertDialog(String title, String message, String positiveText, String negativeText) {
		AlertDialog.Builder ad;
		ad = new AlertDialog.Builder(ShopFrontProducts.this);
		ad.setTitle(title);
		ad.setMessage(message);
		ad.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				destroyFrontLoader();
				destroyProgressLoader();
				lockProgress = false;
				if (ConnectionUtils.isConnected()) {
					log.d("Интернет есть");
					loadFromInternet();
				} else {
					log.d("Интернета нет");
					loadFromCache();
				}
			}
		});
		ad.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				ShopFrontProducts.this.finish();
			}
		});
		ad.setCancelable(false);
		ad.show();
	}

	/**
	 * Informational dialog whose only button finishes the activity.
	 */
	protected void alertDialog(String title, String message) {
		AlertDialog.Builder adb = new AlertDialog.Builder(ShopFrontProducts.this);
		adb.setTitle(title)
				.setMessage(message)
				.setIcon(android.R.drawable.ic_menu_info_details)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ShopFrontProducts.this.finish();
					}
				})
				.show();
	}

	@Override
	protected void onDestroy() {
		log.d("ShopFrontProduct OnDestroy");
		stopRepeatingTask();
		slider.stopAutoCycle();
		list.setAdapter(null);
		shopFrontListAdapter = null;
		lockProgress = true;
		destroyProgressLoader();
		destroyFrontLoader();

		Shop.getInstance().setUpdateHow(false);
		Shop.getInstance().removeOnUpdateListener(this);
		super.onDestroy();
	}

	/**
	 * Sizes the carousel from screen width as width / 2.4 * 0.75. A 1080 px wide screen gives 450
	 * * 0.75 = 337.5, stored as 337 px. Pages take 75% of the width in a cover-flow layout, with
	 * the current page centred.
	 */
	View createHeader() {
		View v = getLayoutInflater().inflate(R.layout.frontproducts_top_banner, null);
		slider = (SliderLayout) v.findViewById(R.id.shop_top_banner_pager);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		//set present size
		float pixelSize = (metrics.widthPixels / 2.4f) * 0.75f;

		log.d("pixel size = " + pixelSize);
		ViewGroup.LayoutParams sliderLayoutParams = slider.getLayoutParams();
		sliderLayoutParams.height = (int) pixelSize;
		sliderLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		slider.setLayoutParams(sliderLayoutParams);

		slider.setPresetTransformer(SliderLayout.Transformer.CoverFlow);
		slider.getWrapperAdapter().setPageWidth(0.75f);
		slider.getViewPager().enableCenterLockOfChilds();

		PagerIndicator pagerIndicator = (PagerIndicator) v.findViewById(ru.renteno.app.mobileshop.R.id.custom_indicator);
		slider.setCustomIndicator(pagerIndicator);
		slider.setCustomAnimation(new DescriptionAnimation());
		return v;
	}

	@Override
	public String getNameScreenForAnalytics() {
		return "Магазин: Главная";
	}

	@Override
	public void onUpdateStart() {

	}

	@Override
	public void onUpdateEnd(boolean isSuccessful) {

	}


	/**
	 * Makes enableABNavigationMode run only once, so a second load cannot add duplicate rubric
	 * entries.
	 */
	private boolean mIsNavMode;

	/**
	 * Replaces the action bar with a custom view whose menu button toggles a rubric list. The
	 * rubric ids and names are read from the shop database into titleTid and titleName at matching
	 * indexes.
	 */
	public void enableABNavigationMode() {

		if (!mIsNavMode) {
			mIsNavMode = true;

			final ActionBar actionBar = getActionBar();
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setCustomView(R.layout.custom_ab_layout);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			setListenerForActionBarCustomView(actionBar.getCustomView());

			// Получаем массив рубрик
			Cursor c = Shop.getInstance().getDatabase().queryRubrics();

			// An empty cursor fails moveToFirst, leaving both lists and the menu empty.
			if (c.moveToFirst()) {
				do {
					titleTid.add(c.getInt(c.getColumnIndex("_id")));
					titleName.add(c.getString(c.getColumnIndex("name")));
				} while (c.moveToNext());
			}
			c.close();

			mMenuList.setAdapter(new CustomAbMenuAdapter(this, titleName));
			mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// The menu row index is the same index into titleTid, so row 2 opens
					// MainActivity with the third rubric id; the menu is then hidden.
					Intent intent = new Intent(context, MainActivity.class);
					intent.putExtra("selected_tid", titleTid.get(position));
					startActivity(intent);
					mMenuLayout.setVisibility(View.GONE);
					isOpenMenu = false;
				}
			});
		}
	}


	/**
	 * Toggles the rubric menu frame, tracking its state in isOpenMenu.
	 */
	private class ActionBarCustomViewOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			log.d("CLICKED MENU");
			if (!isOpenMenu) {
				mMenuLayout.setVisibility(View.VISIBLE);
				isOpenMenu = true;
			} else {
				mMenuLayout.setVisibility(View.GONE);
				isOpenMenu = false;
			}
		}
	}

	/**
	 * Cancels only a RUNNING task; a pending or finished one is left as is. cancel(true) also
	 * interrupts its thread.
	 */
	private void destroyFrontLoader() {
		if (frontLoader != null && frontLoader.getStatus() == AsyncTask.Status.RUNNING) {
			frontLoader.cancel(true);
			log.d("front loader destroyed");
		}
	}

	/**
	 * Interrupting the watchdog wakes it from sleep, ending its loop through the
	 * InterruptedException handler.
	 */
	private void destroyProgressLoader() {
		if (progressBarLoader != null && progressBarLoader.getStatus() == AsyncTask.Status.RUNNING) {
			progressBarLoader.cancel(true);
			log.d("progressBarLoader destroyed");
		}
	}

	/**
	 * The menu item toggles the rubric frame, and the custom back button routes through
	 * onBackPressed.
	 */
	private void setListenerForActionBarCustomView(final View actionBarView) {

		final ActionBarCustomViewOnClickListener actionBarCustomViewOnClickListener = new ActionBarCustomViewOnClickListener();

		actionBarView.findViewById(R.id.custom_menu_item).setOnClickListener(actionBarCustomViewOnClickListener);

		final View backButton = actionBarView.findViewById(R.id.custom_back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopFrontProducts.this.onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		log.d("onBackpressed");
		super.onBackPressed();
	}

	/**
	 * Watchdog that ticks every 500 ms until cancelled or its limit is reached, then cancels a
	 * still-running Loader and shows the cache.
	 */
	class ProgressBarLoader extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				int mProgressStatus = 0;
				do {
					// Counts 0 through 60 with one sleep each, so the check first passes after 61
					// sleeps, about 30.5 seconds.
					if (mProgressStatus > 60) {
						if (frontLoader != null && frontLoader.getStatus() == AsyncTask.Status.RUNNING) {
							log.d("FrontLoader cancel try loading from cache");
							frontLoader.cancel(true);
							// loadFromCache touches views, so it is posted to the main-thread
							// handler rather than run on this worker thread.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									loadFromCache();
								}
							});
						}
						break;
					}
					TimeUnit.MILLISECONDS.sleep(500);
					mProgressStatus++;
				} while (!isCancelled());
			} catch (InterruptedException e) {
				log.w("interrupt progress loader "
						+ e.getMessage());
			}
			return null;
		}

		/**
		 * Hides both spinners whenever the watchdog is cancelled, for example when a load finishes
		 * first.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mCenterProgress.setVisibility(View.GONE);
					gifAnimatedProgress.setVisibility(View.GONE);
				}
			});

		}
	}

	/**
	 * Refreshes the shop synchronously, then downloads the front JSON. It yields true only if both
	 * steps succeed, the JSON parses, and the task was not cancelled in between.
	 */
	public class Loader extends AsyncTask<Void, Void, Boolean> {

		private FrontProducts loadedProducts;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Runs on the main thread before the background work, so the spinners show for the
			// whole load.
			mCenterProgress.setVisibility(View.VISIBLE);
			gifAnimatedProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			log.d("UPDATE SHOP");
			Boolean isShopUpdate;

			try {
				// Any exception here returns false, and onPostExecute then falls back to the
				// cache.
				isShopUpdate = Shop.getInstance().updateSync();
			} catch (Exception e) {
				log.e(e, true);
				return false;
			}

			log.d("isShopUpdate = " + isShopUpdate);
			Boolean b;

			if (isShopUpdate && !isCancelled()) {

				String json = new HttpBuilder()
						.addAppName()
						.addPlatform()
						.addVersion()
						.addMap("cv", "2")
						.setTypeRequest(HttpBuilder.GET)
						.downloadUrl("http://store.example/api/v15/front_products");

				// The JSON is parsed before it is saved, so text that Gson rejects makes the task
				// return false and is never written as the cache.
				if (!isCancelled() && json != null) {
					try {

						log.d("save cache " + json);

						Gson gson = new Gson();
						loadedProducts = gson.fromJson(json, FrontProducts.class);

						// apply writes the preference asynchronously, so the background thread
						// does not wait for the disk.
						sp.edit().putString("front_products_json", json).apply();
						b = true;

					} catch (Exception e) {

						log.d("Save cache failed+ " + e.getMessage());
						log.e(e, true);
						return false;
					}
				} else {
					b = false;
					log.d("Cancelled front: isCancelled = " + isCancelled() + "  json = " + json);
				}
			} else {
				log.d("isShopUpdate =false  and  isCancelled()=true");
				return false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean isUpdated) {
			log.d("on Post Execute " + isUpdated);
			if (isUpdated) {
				frontProducts = loadedProducts;

				mCenterProgress.setVisibility(View.GONE);
				gifAnimatedProgress.setVisibility(View.GONE);
				// Stops the watchdog so it cannot cancel a load that has already finished.
				destroyProgressLoader();

				for (Banners banner : frontProducts.banners) {
					if (banner.getType().equals("slider")) {

						RoundedSliderView textSliderView = new RoundedSliderView(getApplicationContext());

						textSliderView
								.setScaleType(BaseSliderView.ScaleType.FitCenterCrop)
								.image(banner.getUrl())
								.setOnSliderClickListener(ShopFrontProducts.this);

						textSliderView.getBundle().putString("extra", banner.getUrl());
						textSliderView.getBundle().putString("action", banner.getAction());
						textSliderView.getBundle().putInt("banner_id", banner.getBid());

						slider.addSlider(textSliderView);
					} else {
						int key = banner.getPosition() - 1;
						if (key < 0 || key > frontProducts.categories.size()) {
							key = 0;
						}
						if (listHashMap.containsKey(key)) {
							List<Banners> list = listHashMap.get(key);
							list.add(banner);
						} else {
							List<Banners> list = new ArrayList<>();
							list.add(banner);
							listHashMap.put(key, list);
						}
					}
				}
				enableABNavigationMode();


				shopFrontListAdapter = new ShopFrontListAdapter(ShopFrontProducts.this, frontProducts, listHashMap);
				list.setAdapter(shopFrontListAdapter);
				// commit writes synchronously on the main thread, unlike the apply used for the
				// JSON.
				MyApplication.getAppSharedPreferences()
						.edit()
						.putLong("shop_last_loading_date", new Date().getTime())
						.commit();
			} else {
				log.d("LOADER isCANCELLED " + isCancelled());
				frontProducts = null;
				loadFromCache();
			}
			loadSum();
		}

		@Override
		protected void onCancelled(Boolean aBoolean) {

			log.d("front loader cancelled");
			super.onCancelled(aBoolean);
		}


	}


	@Override
	public void onSliderClick(BaseSliderView slider) {
		String action = (String) slider.getBundle().get("action");
		String s = slider.getBundle().get("banner_id") + "";
		// A banner without a link leads nowhere.
		if (action == null) return;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(action));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no installed app opens the banner's link
			log.e(e, false);
		}
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(ru.renteno.app.mobileshop.R.id.action_share).setVisible(false);
		menu.findItem(ru.renteno.app.mobileshop.R.id.action_favorite).setVisible(false);
		menu.findItem(ru.renteno.app.mobileshop.R.id.action_delivery).setVisible(true);
		menu.findItem(ru.renteno.app.mobileshop.R.id.action_histiry).setVisible(false);
		menu.findItem(ru.renteno.app.mobileshop.R.id.action_basket).setVisible(true);
		menu.findItem(ru.renteno.app.mobileshop.R.id.menu_goods_search).setVisible(true);
		return super.onPrepareOptionsMenu(menu);
	}


	@Override
	protected void onResume() {
		supportInvalidateOptionsMenu();
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {

			//search button
			case ru.renteno.app.mobileshop.R.id.menu_goods_search:
				Fragment fragment = new SearchGoodsRightShopFragment();
				getSupportFragmentManager()
						.beginTransaction()
						.addToBackStack(null)
						.add(android.R.id.content, fragment, "fragment")
						.commit();
				handled = true;
				break;

			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;

	}

	/**
	 * Parallel lists filled by enableABNavigationMode; index i of titleName labels the rubric
	 * whose id is at index i of titleTid.
	 */
	ArrayList<String> titleName;
	ArrayList<Integer> titleTid;
	private boolean isOpenMenu;
	private FrameLayout mMenuLayout;
	private ListView mMenuList;
	private boolean lockProgress;

	/**
	 * Runs only when LaunchManager.isInitApp is true. The task just starts an asynchronous request
	 * for the bonus sum, and the response callback updates the hint panel.
	 */
	private void loadSum() {
		if (LaunchManager.isInitApp()) {
			new AsyncTask<Void, Void, Boolean>() {
				int bonus = 0;

				@Override
				protected Boolean doInBackground(Void... voids) {
					HttpBuilder httpBuilder = new HttpBuilder();
					httpBuilder.addAccessToken().addAppName().addDeviceId()
							.asyncPostDownloadUrl("https://metrics.example/api/v34/points/sum", new HttpBuilder.OnResponseListner() {
								@Override
								public void onResponse(String result) {
									// Null, empty and "{}" replies are skipped. For {"sum":150}
									// the bonus is 150; for an authorised user the panel shows
									// "150" and slides in 5000 ms later. For {"sum":0} nothing is
									// shown.
									if (result != null && !result.isEmpty() && !result.equals("{}")) {
										try {
											if (getActivity() == null)
												return;
											JSONObject jo = new JSONObject(result);
											if (jo.has("sum")) {
												MyLog.L.d(jo.getString("sum"));
												bonus = jo.getInt("sum");
												if (bonus > 0 && User.isAuth()) {
													mHintValue.setText(String.valueOf(bonus));
													mHintLayout.setVisibility(View.VISIBLE);
													mLogoHandler.postDelayed(new Runnable() {
														@Override
														public void run() {
															// Stamping the click time debounces a tap that lands
															// right after the automatic reveal. Setting
															// isBannerShow makes the next tap slide the panel
															// out and start shaking.
															mLastClickTime = SystemClock.elapsedRealtime();
															isBannerShow = true;
															AnimationBanner.showIn(mHintLayout, getActivity());
														}
													}, 5000);
												}
											}
										} catch (JSONException e) {
											log.e(e, false);
										}
									}
								}
							});
					return true;
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}


}
