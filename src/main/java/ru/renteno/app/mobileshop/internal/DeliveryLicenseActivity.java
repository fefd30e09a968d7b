/*
 * Shows shop information pages, such as delivery and payment terms, as two swipeable pages linked
 * to action-bar tabs. onCreate shows a progress bar and starts a background task under a fixed id.
 * The task downloads JSON, sending the last stored timestamp when one exists, parses it into
 * Response and caches the raw JSON and its date in shared preferences. onFinish builds the pager
 * and tabs from the fresh response or, failing that, from the cached JSON, and shows a
 * no-connection toast if neither works. Swiping selects the matching tab and selecting a tab moves
 * the pager.
 */
package ru.renteno.app.mobileshop.internal;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import by.fentaria.libs.async.AsyncTaskManager;
import by.fentaria.libs.async.AsyncTaskWithCallback;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import ru.oblerel.app.R;
import ru.oblerel.app.tests.BaseActivityForTests;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

public class DeliveryLicenseActivity extends BaseActivityForTests implements AsyncTaskWithCallback.AsyncTaskCallback<Void, DeliveryLicenseActivity.Response>, ActionBar.TabListener {

    MyLog L = new MyLog("DeliveryLicenseActivity");
    /**
     * Holds "delivery_message" (the last good raw JSON) and "delivery_timestamp" (its date, sent
     * with the next request).
     */
    final SharedPreferences sp = MyApplication.getAppSharedPreferences();
    /**
     * The same id is used to start the task in loadData and to destroy it in onFinish.
     */
    private static final int DELIVERY_AND_PAYMENTS_TASK_ID = 227;

    private WebView mWebView;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tab navigation mode is set before initUI adds its tabs.
        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        setContentView(R.layout.swipe_activity);

        mViewPager = (ViewPager) findViewById(R.id.swipe_pager);
        // The shared swipe layout includes a bottom menu that this screen hides.
        findViewById(R.id.bottom_menu).setVisibility(View.GONE);

        showProgressBar(true);
        loadData();
    }


    /**
     * Requires at least two items in the response: the page count is fixed at 2 and tabs read
     * items 0 and 1, so a shorter list throws IndexOutOfBoundsException.
     */
    private void initUI(final Response response) {

        final ActionBar ab = getActionBar();

        mViewPager.setAdapter(
                new FragmentStatePagerAdapter(getSupportFragmentManager()) {

                    @Override
                    public int getCount() {
                        return 2;
                    }

                    @Override
                    public Fragment getItem(int position) {
                        // Page n shows the body and name of item n, matching tab n.
                        return DeliveryLicenseFragment.createInstance(response.getItems().get(position).body, response.getItems().get(position).name);
                    }

                });

        // Keeps the tab in step with swipes; onTabSelected handles the other direction.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ab.setSelectedNavigationItem(position);
            }
        });

        ActionBar.Tab tab = ab.newTab().setText(response.getItems().get(0).name).setTabListener(this);
        ab.addTab(tab);

        tab = ab.newTab().setText(response.getItems().get(1).name).setTabListener(this);
        ab.addTab(tab);
    }


    public void loadData() {

        AsyncTaskManager.getInstance().init(DELIVERY_AND_PAYMENTS_TASK_ID, new AsyncTaskWithCallback<Void, Response>() {

            String json;

            @Override
            protected Response doInBackground(Void... params) {
                // When offline, returning null makes onFinish fall back to the cache.
                if (!ConnectionUtils.isConnected())
                    return null;

                // The timestamp is present only after an earlier successful parse; without it the
                // request is sent with no date parameter.
                String ts = sp.getString("delivery_timestamp", null);

                try {

                    if (ts != null) {
                        L.d("ts !=null ts: " + ts);
                        json = new HttpBuilder()
                                .addAppName()
                                .addPlatform()
                                .addVersion()
                                .addMap("date", ts)
                                .setTypeRequest(HttpBuilder.GET)
                                .downloadUrl("http://api.shop.example/api/v33/shop/information");

                    } else {
                        L.d("ts == null ts: " + ts);
                        json = new HttpBuilder()
                                .addAppName()
                                .addPlatform()
                                .addVersion()
                                .setTypeRequest(HttpBuilder.GET)
                                .downloadUrl("http://api.shop.example/api/v33/shop/information");

                    }

                    L.d(json);
                    //---------------- дальнейшая обработка json ------------------------------------------------

                    Gson gson = new Gson();

                    // An empty object "{}" is treated like no data: nothing is cached and null is
                    // returned, so onFinish uses the cache.
                    if (json != null && !json.equals("{}")) {
                        L.d("JSON !=null");
                        Response r;
                        try {
                            // A parse failure returns before anything is cached, so malformed JSON
                            // never replaces the stored copy.
                            r = gson.fromJson(json, Response.class);
                        } catch (JsonSyntaxException e) {
                            L.e(e, true);
                            return null;
                        }

                        // Caches the raw JSON for offline use. Storing r.date as null removes the
                        // timestamp key, so the next request goes without a date.
                        sp.edit().putString("delivery_message", json).apply();
                        sp.edit().putString("delivery_timestamp", r.date).apply();

                        return r;

                    } else {
                        L.d("JSON ==null");
                    }

                } catch (Exception e) {
                    // Any other failure, including network errors from the download, ends in null
                    // and the cache fallback.
                    L.e(e, true);
                    e.printStackTrace();
                    return null;
                }

                return null;

            }
        }, this);
    }

    @Override
    public void onFinish(Response response) {
        if (response != null) {
            L.d("Internet Data");
            initUI(response);
        } else {
            L.d("Cache Data");

            final String cacheData = sp.getString("delivery_message", null);

            if (cacheData != null) {
                L.d("Cache is ok");
                try {
                    // The cache is parsed again here; a parse error or a cached response with
                    // fewer than two items is caught and shown as no connection.
                    final Response r = new Gson().fromJson(cacheData, Response.class);
                    initUI(r);

                } catch (Exception e) {
                    L.d("cache broken");
                    L.e(e, true);
                    Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();

                }
            } else {
                L.d("no cache");
                Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
            }

        }

        // Runs on every path, so the progress bar is hidden and the task slot freed whether or not
        // the UI was built.
        showProgressBar(false);
        AsyncTaskManager.getInstance().destroy(DELIVERY_AND_PAYMENTS_TASK_ID, true);

    }

    @Override
    public void onProgressUpdate(Void... values) {
        // Можно вывести сообщение например
    }

    @Override
    public String getNameScreenForAnalytics() {
        return null;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // Moves the pager to the page at the tab's index.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }


    /**
     * Gson model of the information response: a date that becomes the next request's timestamp,
     * and the items shown as pages.
     */
    public class Response{

        String date;
        public List<Items> items = new ArrayList<>();
        public Response(){}

        public String getDate() {
            return date;
        }

        public List<Items> getItems() {
            return items;
        }

        /**
         * One page of information; initUI uses only name (tab title) and body (page HTML).
         */
        class Items{
            private int changed;
            private String name;
            private String body;
            private int weight;

            public int getChanged() {
                return changed;
            }

            public String getName() {
                return name;
            }

            public String getBody() {
                return body;
            }

            public int getWeight() {
                return weight;
            }
        }

    }
}
