/*
 * Shows the shop's front catalogue: a category list with a header carousel of slider banners,
 * inline banners grouped by category position, an action-bar rubric menu and an options menu with
 * a basket count badge. onCreateView picks the data source. If isUpdate reports true for the
 * stored cache time, or there is no connection, the JSON kept in shared preferences is parsed.
 * Otherwise two background tasks run side by side: one fetches and caches the data, and one acts
 * as a watchdog that cancels the fetch after about 30 seconds and falls back to the cache. Both
 * paths build the same carousel, banner map, menu and adapter, and a non-cancelable retry dialog
 * appears whenever neither source yields data.
 */
package ru.renteno.app.mobileshop.internal;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.RoundedSliderView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.renteno.app.braintest.ui.GifAnimatedView;
import ru.renteno.app.mobileshop.Shop;
import ru.renteno.app.mobileshop.ShopDB;
import ru.renteno.app.mobileshop.analytics.GA;
import ru.renteno.app.mobileshop.objects.Banners;
import ru.renteno.app.mobileshop.objects.Basket;
import ru.renteno.app.mobileshop.objects.FrontProducts;
import ru.oblerel.app.R;
import ru.oblerel.app.activities.ContactsActivity;
import ru.oblerel.app.activities.FavoriteGoodsActivity;
import ru.oblerel.app.activities.SearchGoodsActivity;
import ru.oblerel.app.ui.CountDrawable;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.TimeStampUtils;

/**
 * Каталог главный
 */
public class ShopFrontProductsFragment extends Fragment implements BaseSliderView.OnSliderClickListener {

    MyLog log = new MyLog("ShopFrontProductsFragment");

    private ListView list;
    private ProgressBar mCenterProgress;

    private SliderLayout slider;

    /**
     * Maps a zero-based category index to the non-slider banners shown at that place in the list;
     * both load paths fill it, and onCreateView starts each new view with an empty map.
     */
    HashMap<Integer, List<Banners>> listHashMap = new HashMap<>();

    /**
     * Written by the Loader's onPostExecute and by loadFromCache, then read on the main thread
     * to build the adapter.
     */
    FrontProducts frontProducts;

    private ShopFrontListAdapter shopFrontListAdapter;

    /**
     * Holds the cached front JSON under "front_products_json" and the time of the last network
     * load.
     */
    final SharedPreferences sp = MyApplication.getAppSharedPreferences();

    /**
     * Guards enableABNavigationMode so its listener and rubric lists are set up only once per
     * fragment view.
     */
    private boolean mIsNavMode;

    private CountDrawable mBasketCountDrawable;
    public MenuItem mBasketMenuItem;

    private ListView mMenuList;
    private FrameLayout mMenuLayout;
    /**
     * Tracks whether the rubric overlay is shown; the action-bar button toggles it and picking a
     * rubric resets it.
     */
    private boolean isOpenMenu;
    /**
     * Parallel to titleTid: the same index gives a rubric's name and its id.
     */
    ArrayList<String> titleName;
    ArrayList<Integer> titleTid;


    private boolean lockProgress;

    /**
     * Task handles kept so destroyProgressLoader and destroyFrontLoader can cancel whichever one
     * is still running.
     */
    ProgressBarLoader progressBarLoader;
    Loader frontLoader = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called for this
        // fragment.
        setHasOptionsMenu(true);

        // Adjust
        AdjustEvent adjustEventOpenFrontProductsFragment = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN");
        Adjust.trackEvent(adjustEventOpenFrontProductsFragment);
        // Настраиваем ActionBar
        ActionBar actionBar = getActivity().getActionBar();
        // The custom view replaces the title; setListenerForActionBarCustomView later looks up
        // custom_menu_item inside it.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(R.layout.custom_front_ab_layout);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.shop, container, false);
        list = (ListView) view.findViewById(R.id.shop_list_content);

        // The header must be added before any adapter is set, which is well known to throw on
        // older ListView versions; createHeader also assigns slider, which both load paths use
        // below.
        list.addHeaderView(createHeader());

        mMenuLayout = (FrameLayout) view.findViewById(ru.renteno.app.mobileshop.R.id.shop_menu_frame_layout);
        mMenuList = (ListView) view.findViewById(ru.renteno.app.mobileshop.R.id.shop_list_custom_menu);

        titleName = new ArrayList<>();
        titleTid = new ArrayList<>();
        listHashMap = new HashMap<>();
        mIsNavMode = false;

        mCenterProgress = (ProgressBar) view.findViewById(R.id.progress_bar_center);
        // Both progress views must be assigned before loading, because loadFromCache and the tasks
        // toggle their visibility.
        gifAnimatedProgress = (GifAnimatedView) view.findViewById(ru.renteno.app.mobileshop.R.id.gifProgressBar);

        long cacheTime = ShopDB.getInstance().getCacheTime("https://store.example/api/v15/front_products");
        // A true result sends the fragment straight to the cache even when online; otherwise it
        // goes to the network if connected and to the cache if not.
        if (TimeStampUtils.isUpdate(cacheTime)) {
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
        return view;
    }

    private GifAnimatedView gifAnimatedProgress;

    /**
     * Hides the progress views and parses the stored JSON. On success it cancels the watchdog and
     * builds the carousel, banner map, menu and adapter; a missing or unparsable cache leads to
     * the retry dialog instead.
     */
    private void loadFromCache() {
        log.d("loadFromCache");
        mCenterProgress.setVisibility(View.GONE);
        gifAnimatedProgress.setVisibility(View.GONE);

        final String json = sp.getString("front_products_json", null);
        log.d("cache json " + json);
        if (json != null) {
            log.d("кеш есть");
            //Блок обнавления только в случае успешной загрузки и парсинга

            try {
                // Gson throws on malformed JSON; the exception is logged and the cache is treated
                // as broken.
                frontProducts = new Gson().fromJson(json, FrontProducts.class);
            } catch (Exception e) {
                log.e(e, true);
                frontProducts = null;
            }
            if (frontProducts != null) {
                lockProgress = false;
                destroyProgressLoader();
                log.d("Кеш нормальный");
                // Slider banners go to the carousel; their bundle carries the url, action and
                // banner id that onSliderClick reads back.
                for (Banners banner : frontProducts.banners) {
                    if (banner.getType().equals("slider")) {
                        RoundedSliderView textSliderView = new RoundedSliderView(getActivity().getApplicationContext());
                        textSliderView
                                .setScaleType(BaseSliderView.ScaleType.FitCenterCrop)
                                .image(banner.getUrl())
                                .setOnSliderClickListener(this);
                        textSliderView.getBundle()
                                .putString("extra", banner.getUrl());
                        textSliderView.getBundle()
                                .putString("action", banner.getAction());

                        // For stats
                        textSliderView.getBundle()
                                .putInt("banner_id", banner.getBid());

                        slider.addSlider(textSliderView);
                    } else {
                        // Если позиция меньше 1, то баннер будет отображён вверху
                        int key = banner.getPosition() - 1;
                        // Защита от выхода за границы списка категорий
                        if (key < 0 || key > frontProducts.categories.size()) {
                            key = 0;
                        }

                        // Several banners with the same key share one list, kept in the order they
                        // appear in the response.
                        if (listHashMap.containsKey(key)) {
                            List<Banners> list = listHashMap.get(key);
                            list.add(banner);
                        } else {
                            List<Banners> list = new ArrayList<Banners>();
                            list.add(banner);
                            listHashMap.put(key, list);
                        }
                    }
                }

                // Включаем режим навигации
                enableABNavigationMode();

                // The adapter gets both the parsed front data and the banner map, so it can
                // interleave banners with categories.
                shopFrontListAdapter = new ShopFrontListAdapter(getActivity(), frontProducts, listHashMap);
                list.setAdapter(shopFrontListAdapter);

            } else {
                log.d("Кеш битый");
                // Neither valid cache nor loaded data exists here, so the dialog is the only way
                // forward.
                lockProgress = true;
                destroyProgressLoader();
                choiceAlertDialog("Интернет-соединение отсутствует", "Проверьте соединение и повторите действие", "Повторить", "Обратно");
            }
        } else {
            log.d("кеша нет");
            lockProgress = true;
            destroyProgressLoader();
            choiceAlertDialog("Интернет-соединение отсутствует", "Проверьте соединение и повторите действие", "Повторить", "Обратно");
        }
    }

    /**
     * Both tasks go to the thread pool because plain execute() on Honeycomb and later runs tasks
     * one after another, which would make the watchdog block the loader until its timer ends.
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
     * The dialog cannot be dismissed by back or an outside tap. The positive button cancels any
     * running tasks and repeats the connection check, without the cache-time check used in
     * onCreateView; the negative button only closes the dialog.
     */
    private void choiceAlertDialog(String title, String message, String positiveText, String negativeText) {
        AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
        ad.setTitle(title);
        ad.setMessage(message);
        ad.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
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
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
            }
        });
        ad.setCancelable(false);
        ad.show();
    }


    /**
     * Watchdog: the loop runs 61 times (0 through 60) at 500 ms each, about 30.5 seconds, and
     * checks for cancellation after every sleep so a successful load stops it early.
     */
    class ProgressBarLoader extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                for (int mProgressStatus = 0; mProgressStatus <= 60; mProgressStatus++) {
                    TimeUnit.MILLISECONDS.sleep(500);

                    if (isCancelled()) {
                        return null;
                    }
                }
                // Загрузка слишком долгая: отменяем её и берём данные из кеша
                if (frontLoader != null && frontLoader.getStatus() == AsyncTask.Status.RUNNING) {
                    log.d("FrontLoader cancel try loading from cache");
                    frontLoader.cancel(true);
                    // doInBackground runs off the UI thread, so the cache load, which touches
                    // views, is posted through mHandler.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadFromCache();
                        }
                    });
                }
            } catch (InterruptedException e) {
                // cancel(true) interrupts the sleep, so a cancelled watchdog usually ends here
                // rather than at the isCancelled check.
                log.w("interrupt progress loader " + e.getMessage());
            }
            return null;
        }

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
     * Updates the shop through updateSync, then downloads, parses and caches the front products.
     * It returns true only when every step succeeds and the task has not been cancelled in
     * between.
     */
    public class Loader extends AsyncTask<Void, Void, Boolean> {

        private FrontProducts loadedProducts;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mCenterProgress.setVisibility(View.VISIBLE);
            gifAnimatedProgress.setVisibility(View.VISIBLE);
        }


        @Override
        protected Boolean doInBackground(Void... params) {

            boolean isShopUpdate = true;

            log.d("UPDATE SHOP");
            try {
                isShopUpdate = Shop.getInstance().updateSync();
            } catch (Exception e) {
                log.e(e, true);
                return false;
            }

            log.d("isShopUpdate = " + isShopUpdate);

            // Cancellation is checked between steps so a cancelled task neither downloads nor
            // writes the cache.
            if (isShopUpdate && !isCancelled()) {
                String json = new HttpBuilder()
                        .addAppName()
                        .addPlatform()
                        .addVersion()
                        .addMap("cv", "2")
                        .setTypeRequest(HttpBuilder.GET)
                        .downloadUrl("https://store.example/api/v15/front_products");

                if (!isCancelled() && json != null) {
                    try {
                        log.d("save cache " + json);
                        Gson gson = new Gson();
                        // Kept in the task; onPostExecute copies it to frontProducts on the main
                        // thread after this method returns.
                        loadedProducts = gson.fromJson(json, FrontProducts.class);
                        if (loadedProducts == null) {
                            return false;
                        }
                        // The cache is written only after a successful parse, so a response Gson
                        // cannot read never replaces an earlier good cache.
                        sp.edit().putString("front_products_json", json).apply();
                        // Refreshing the cache time lets a later onCreateView go straight to the
                        // cache when isUpdate accepts it.
                        Shop.getInstance().getDatabase().replaceCacheTime("https://store.example/api/v15/front_products");
                    } catch (Exception e) {
                        log.d("Save cache failed+ " + e.getMessage());
                        log.e(e, true);
                        return false;
                    }
                    return true;
                } else {
                    log.d("Cancelled front: isCancelled = " + isCancelled() + "  json = " + json);
                }
            } else {
                log.d("isShopUpdate =false  and  isCancelled()=true");
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean isUpdated) {
            log.d("on Post Execute " + isUpdated);
            // Mirrors the success branch of loadFromCache. The watchdog is cancelled first so it
            // cannot fall back to the cache after a good load.
            if (isUpdated) {
                frontProducts = loadedProducts;
                mCenterProgress.setVisibility(View.GONE);
                gifAnimatedProgress.setVisibility(View.GONE);
                destroyProgressLoader();

                for (Banners banner : frontProducts.banners) {
                    if (banner.getType().equals("slider")) {
                        RoundedSliderView textSliderView = new RoundedSliderView(getActivity().getApplicationContext());
                        textSliderView
                                .setScaleType(BaseSliderView.ScaleType.FitCenterCrop)
                                .image(banner.getUrl())
                                .setOnSliderClickListener(ShopFrontProductsFragment.this);
                        textSliderView.getBundle()
                                .putString("extra", banner.getUrl());
                        textSliderView.getBundle()
                                .putString("action", banner.getAction());

                        // For stats
                        textSliderView.getBundle()
                                .putInt("banner_id", banner.getBid());

                        slider.addSlider(textSliderView);
                    } else {
                        // Если позиция меньше 1, то баннер будет отображён вверху
                        int key = banner.getPosition() - 1;
                        // Защита от выхода за границы списка категорий
                        if (key < 0 || key > frontProducts.categories.size()) {
                            key = 0;
                        }

                        if (listHashMap.containsKey(key)) {
                            List<Banners> list = listHashMap.get(key);
                            list.add(banner);
                        } else {
                            List<Banners> list = new ArrayList<Banners>();
                            list.add(banner);
                            listHashMap.put(key, list);
                        }
                    }
                }

                // Включаем режим навигации
                enableABNavigationMode();

                shopFrontListAdapter = new ShopFrontListAdapter(getActivity(), frontProducts, listHashMap);
                list.setAdapter(shopFrontListAdapter);

                // commit writes synchronously on the main thread; the stored time marks the last
                // successful network load and is not read in this class.
                MyApplication.getAppSharedPreferences().edit().putLong("shop_last_loading_date", new Date().getTime()).commit();
            } else {
                // Any failure, such as an update error, a null download or a parse error, falls
                // back to the cache, which in turn shows the retry dialog if there is none.
                log.d("LOADER isCANCELLED " + isCancelled());
                frontProducts = null;
                loadFromCache();

            }
        }
    }


    /**
     * Only a RUNNING task is cancelled; a pending or finished one is left as it is.
     */
    private void destroyFrontLoader() {
        if (frontLoader != null && frontLoader.getStatus() == AsyncTask.Status.RUNNING) {
            frontLoader.cancel(true);
            log.d("front loader destroyed");
        }
    }

    private void destroyProgressLoader() {
        if (progressBarLoader != null && progressBarLoader.getStatus() == AsyncTask.Status.RUNNING) {
            progressBarLoader.cancel(true);
            log.d("progressBarLoader destroyed");
        }
    }

    /**
     * Builds the carousel header and sets its height from the screen width; pages take 75% of the
     * width with a cover-flow transform, so neighbouring banners show at the sides.
     */
    View createHeader() {

        View header = getActivity().getLayoutInflater().inflate(R.layout.frontproducts_top_banner, null);
        slider = (SliderLayout) header.findViewById(R.id.shop_top_banner_pager);

        // Изменяем размеры


        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Height is width / 2.4 * 0.75: on a 1080 px wide screen that is 450 * 0.75 = 337.5,
        // truncated to 337 px.
        float pixelSize = ((metrics.widthPixels / 2.4f) * 0.75f);

        log.d("pixel size = " + pixelSize);
        ViewGroup.LayoutParams sliderLayoutParams = slider.getLayoutParams();
        sliderLayoutParams.height = (int) pixelSize;
        sliderLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        slider.setLayoutParams(sliderLayoutParams);
        slider.setPresetTransformer(SliderLayout.Transformer.CoverFlow);
        slider.getWrapperAdapter().setPageWidth(0.75f);
        slider.getViewPager().enableCenterLockOfChilds();
        PagerIndicator pagerIndicator = (PagerIndicator) header.findViewById(ru.renteno.app.mobileshop.R.id.custom_indicator);
        slider.setCustomIndicator(pagerIndicator);
        slider.setCustomAnimation(new DescriptionAnimation());
        return header;
    }


    /** Banners START **/
    @Override
    public void onSliderClick(BaseSliderView slider) {

        String action = (String) slider.getBundle().get("action");
        String bannerID = "" + slider.getBundle().get("banner_id");
        GA.trackEvent("Магазин", "Кликнули по баннеру", bannerID);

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
    /** Banners END **/

    @Override
    public void onDestroyView() {
        log.d("onDestroyView");
        // Teardown stops the carousel timer, detaches the adapter and cancels both tasks, so no
        // callback works on views that are going away.
        slider.stopAutoCycle();

        list.setAdapter(null);
        shopFrontListAdapter = null;
        lockProgress = true;
        destroyProgressLoader();
        destroyFrontLoader();
        Shop.getInstance().setUpdateHow(false);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Invalidating the menu makes onPrepareOptionsMenu run again, so the basket badge shows
        // changes made on other screens.
        getActivity().supportInvalidateOptionsMenu();
        super.onResume();
        GA.trackScreenView("Магазин главный экран");
    }


    public void enableABNavigationMode() {

        // Если пользователь поворачивает экран и возвращается, то мы не должны всё навешивать дважды
        log.d("ShopFrontProduct enableABNAV");
        if (!mIsNavMode) {
            mIsNavMode = true;
            // создания листенра для каустом вью
            setListenerForActionBarCustomView(getActivity().getActionBar().getCustomView());

            // Rows are copied in cursor order, so a menu position indexes the same rubric in both
            // titleName and titleTid.
            Cursor cursor = Shop.getInstance().getDatabase().queryRubrics();

            if (cursor.moveToFirst()) {
                do {
                    titleTid.add(cursor.getInt(cursor.getColumnIndex("_id")));
                    titleName.add(cursor.getString(cursor.getColumnIndex("name")));
                } while (cursor.moveToNext());
            }
            cursor.close();

            // тут создаем список рубрики (самые верхние) и все это показываем через customview

            mMenuList.setAdapter(new CustomAbMenuAdapter(getActivity(), titleName));
            mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Opens MainActivity with the chosen rubric id in "selected_tid", then closes
                    // the overlay.
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("selected_tid", titleTid.get(position));
                    startActivity(intent);
                    mMenuLayout.setVisibility(View.GONE);
                    isOpenMenu = false;
                }
            });
        }
    }

    /**
     * Called once from enableABNavigationMode; the button inside the action-bar custom view
     * toggles the rubric overlay.
     */
    private void setListenerForActionBarCustomView(View view) {
        ActionBarCustomViewOnClickListener listener = new ActionBarCustomViewOnClickListener();
        View button = view.findViewById(R.id.custom_menu_item);
        button.setOnClickListener(listener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each known item opens its screen; for every item the result of the superclass call is
        // returned.
        switch (item.getItemId()) {
            case ru.renteno.app.mobileshop.R.id.action_favorite:
                startActivity(new Intent(getActivity(), FavoriteGoodsActivity.class));
                break;
            case ru.renteno.app.mobileshop.R.id.action_basket:
                startActivity(new Intent(getActivity(), BasketActivity.class));
                break;

            case R.id.action_search:
                startActivity(new Intent(getActivity(), SearchGoodsActivity.class));
                break;

            case R.id.action_call:
                startActivity(new Intent(getActivity(), ContactsActivity.class));
                break;
        }


        return super.onOptionsItemSelected(item);
    }


    /**
     * Bound to the Looper of the thread that constructs the fragment; the watchdog posts through
     * it to reach that thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // A new badge is built each time the menu is prepared. The count sums quantities, not
        // lines: 2 of one product and 3 of another give 5.
        mBasketCountDrawable = new CountDrawable(R.drawable.ic_shop_icon_empty, ru.renteno.app.mobileshop.R.drawable.ic_shop_icon, 71f, 36f, 30, getResources(), false);
        int countProduct = 0;
        for (Basket.Product product : Shop.getInstance().getBasket().getProducts()) {
            countProduct += product.qty;
        }
        mBasketCountDrawable.setCount(countProduct);
        mBasketMenuItem = menu.findItem(ru.renteno.app.mobileshop.R.id.action_basket);
        // The menu may not contain the basket item, in which case the badge is built but not
        // shown.
        if (mBasketMenuItem != null) {
            mBasketMenuItem.setIcon(mBasketCountDrawable);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // menu_shop supplies the items that onOptionsItemSelected and onPrepareOptionsMenu look
        // up.
        inflater.inflate(R.menu.menu_shop, menu);
    }

    /**
     * Toggles the rubric overlay between shown and hidden, keeping isOpenMenu in step with its
     * visibility.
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


}
