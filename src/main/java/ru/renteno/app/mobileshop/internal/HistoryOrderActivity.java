/*
 * Shows the user's order history in two swipeable tabs, orders and preorders. On creation a
 * background task downloads the order list, replaces the stored history inside a database
 * transaction and returns everything the database holds. The callback splits the items by type,
 * and only then are the pager and tabs built. OrdersFragment pages get their lists back through
 * getOrderItems, and onDestroy cancels the task only when the activity is finishing.
 */
package ru.renteno.app.mobileshop.internal;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import by.fentaria.libs.async.AsyncTaskManager;
import by.fentaria.libs.async.AsyncTaskWithCallback;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import ru.renteno.app.mobileshop.Shop;
import ru.renteno.app.mobileshop.ShopDB;
import ru.renteno.app.mobileshop.objects.HistoryOrderItem;
import ru.oblerel.app.R;
import ru.oblerel.app.data.HistoryResponse;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

public class HistoryOrderActivity extends BaseShopActivity implements ActionBar.TabListener, AsyncTaskWithCallback.AsyncTaskCallback<Void, List<HistoryOrderItem>> {
    private ViewPager mViewPager;
    private static final int TASK_ID = 443;
    private List<HistoryOrderItem> mItemsOrder = new ArrayList<HistoryOrderItem>();
    private List<HistoryOrderItem> mItemsPreOrder = new ArrayList<HistoryOrderItem>();
    final SharedPreferences sp= MyApplication.getAppSharedPreferences();
    MyLog log = new MyLog("Historytt");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tab navigation is switched on before the layout is set; the tabs themselves are added
        // later in initUI, after the data arrives.
        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        setContentView(R.layout.swipe_activity);
        mViewPager = (ViewPager) findViewById(R.id.swipe_pager);
        showProgressBar(true);
        AsyncTaskWithCallback<Void, List<HistoryOrderItem>> task = new AsyncTaskWithCallback<Void, List<HistoryOrderItem>>() {
            @Override
            protected List<HistoryOrderItem> doInBackground(Void... params) {
                final HttpBuilder httpBuilder = new HttpBuilder();
                String ordersJson = httpBuilder.checkConnected()
                        .addAccessToken()
                        .addDeviceId()
                        .addAppName()
                        .downloadUrl("https://stat.example/api/v34/orders");
                final ShopDB shopDB = ShopDB.getInstance();
                final SQLiteDatabase db = shopDB.openDatabase();
                // Deletion and inserts share one transaction. If parsing or any insert throws,
                // setTransactionSuccessful is skipped and endTransaction rolls back the
                // transaction opened on db instead of committing a partial list.
                db.beginTransaction();
                try {
                    shopDB.deleteAllHistoryItems();
                    HistoryResponse[] data = new Gson().fromJson(ordersJson, HistoryResponse[].class);
                    for (HistoryResponse item : data) {
                        HistoryOrderItem historyOrderItem;
                        // Status "preorder" or "testpreorder" marks a preorder; every other
                        // status, including unknown ones, is stored as an order.
                        if (item.getOrder_status().equals("testpreorder") || item.getOrder_status().equals("preorder")){
                            log.d(item.getOrder_id());
                            historyOrderItem = new HistoryOrderItem(item.getOrder_id(), HistoryOrderItem.TYPE_PREORDER, item.getOrder_total(), item.getProducts(), item.getCreated(), item.getPoint());
                        } else {
                            historyOrderItem = new HistoryOrderItem(item.getOrder_id(), HistoryOrderItem.TYPE_ORDER, item.getOrder_total(), item.getProducts(), item.getCreated(), item.getPoint());
                        }
                        MyLog.L.d("Item", item.getOrder_total());
                        Shop.getInstance().getDatabase().addOrderItem(historyOrderItem);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    log.e(e, true);
                    log.d(e.toString());
                } finally {
                    db.endTransaction();
                }
                shopDB.closeDatabase();
                // Read after the transaction ends, so a failed download still returns whatever
                // history the database holds.
                return  Shop.getInstance().getDatabase().getAllOrders();
            }
        };
        AsyncTaskManager.getInstance().init(TASK_ID, task, this);
        // The stored history_count is reset to 0 each time this screen is created.
        MyApplication.getAppSharedPreferences().edit().putInt("history_count", 0).apply();
    }

    @Override
    public String getNameScreenForAnalytics() {
        return "История заказов";
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }


    @Override
    public void onFinish(List<HistoryOrderItem> result) {
        showProgressBar(false);
        for (HistoryOrderItem item: result) {
            if (item.type == HistoryOrderItem.TYPE_ORDER) mItemsOrder.add(item);
            else mItemsPreOrder.add(item);
        }
        initUI();
    }


    private void initUI() {
        final ActionBar ab = getActionBar();
        // Two fixed pages, position 0 for orders and 1 for preorders, matching the tab order below
        // and the type values getOrderItems expects.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                return OrdersFragment.createInstance(position);
            }
        });

        // Swipes select the matching tab, and onTabSelected moves the pager on tab taps, keeping
        // both in step.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ab.setSelectedNavigationItem(position);
            }
        });

        ActionBar.Tab tab = ab.newTab()
                .setText("Заказы")
                .setTabListener(this);
        ab.addTab(tab);

        tab = ab.newTab()
                .setText("Предзаказы")
                .setTabListener(this);
        ab.addTab(tab);
    }

    @Override
    public void onProgressUpdate(Void... values) {
    }

    @Override
    protected void onDestroy() {
        MyLog.L.d("HistoryOrderActivity onDestroy, isFinishing:", isFinishing());
        super.onDestroy();
        if (isFinishing()) {
            AsyncTaskManager.getInstance().destroy(TASK_ID, true);
        } else {
            AsyncTaskManager.getInstance().removeCallback(TASK_ID);
        }
    }


    public List<HistoryOrderItem> getOrderItems(int type) {
        // Type 0 gives orders; any other value gives preorders.
        return (type == 0)? mItemsOrder : mItemsPreOrder;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(ru.renteno.app.mobileshop.R.menu.main, menu);
        // The favorite action from the shared menu is hidden on this screen.
        menu.findItem(ru.renteno.app.mobileshop.R.id.action_favorite).setVisible(false);
        return true;
    }
}
