/*
 * Shows order history on two swipeable pages, orders and preorders, tied to action-bar navigation
 * tabs. On view creation a task given to AsyncTaskManager downloads orders and rebuilds the local
 * history table in one transaction from server orders plus stored offline orders. It then returns
 * all orders from the database. onFinish splits them into two static lists and builds the pager
 * and tabs, and each BuyOrdersFragment page reads its list directly, so the lists must be filled
 * first. Swiping selects the matching tab, and selecting a tab moves the pager. Viewing time
 * pauses in onStop, resumes in onResume and is committed in onDestroy.
 */
package ru.oblerel.app.fragments;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import by.fentaria.libs.async.AsyncTaskManager;
import by.fentaria.libs.async.AsyncTaskWithCallback;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import ru.renteno.app.braintest.ui.GifAnimatedView;
import ru.renteno.app.mobileshop.Shop;
import ru.renteno.app.mobileshop.ShopDB;
import ru.renteno.app.mobileshop.analytics.GA;
import ru.renteno.app.mobileshop.internal.OrderProductsActivity;
import ru.renteno.app.mobileshop.objects.HistoryOrderItem;
import ru.renteno.app.mobileshop.objects.OfflineOrder;
import ru.renteno.app.mobileshop.views.HistoryOrderAdapter;
import ru.oblerel.app.R;
import ru.oblerel.app.data.HistoryResponse;
import ru.oblerel.app.data.ViewedScreenBulder;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

public class HistoryFragment extends Fragment implements ActionBar.TabListener, AsyncTaskWithCallback.AsyncTaskCallback<Void,List<HistoryOrderItem>>  {
    ActionBar actionBar;
    private ViewPager mViewPager;
    /**
     * Key for registering the task and callback with AsyncTaskManager; onDestroyView uses the same
     * key to destroy and unregister.
     */
    private static final int TASK_ID = 444;
    final SharedPreferences sharedPreferences = MyApplication.getAppSharedPreferences();
    protected GifAnimatedView gifAnimatedProgress;
    MyLog logger = new MyLog("HistoryFragment");

    /**
     * One pager page; type_order 0 shows orders and 1 preorders, matching the pager position.
     */
    public static class BuyOrdersFragment extends ListFragment {
        private HistoryOrderAdapter adapter;
        public BuyOrdersFragment() {
        }

        /**
         * Keeps the type in the arguments so a page rebuilt by FragmentStatePagerAdapter still
         * knows which list to show.
         */
        public static Fragment newInstance(int type_order) {
            Bundle args = new Bundle(1);
            args.putInt("type_order", type_order);
            BuyOrdersFragment f = new BuyOrdersFragment();
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            return inflater.inflate(R.layout.shop_list_fragment, container,
                    false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            List<HistoryOrderItem> listOrder = null;
            int type_order = getArguments().getInt("type_order");
            TextView emptyText = (TextView) view.findViewById(android.R.id.empty);
            // Any other type leaves listOrder null and the empty text unset.
            switch (type_order) {
                case 0:
                    listOrder = mItemsOrder;
                    emptyText.setText(getActivity().getResources().getText(R.string.shop_order_empty));
                    break;
                case 1:
                    listOrder = mItemsPreOrder;
                    emptyText.setText(getActivity().getResources().getText(R.string.shop_preorder_empty));
                    break;
            }
            adapter = new HistoryOrderAdapter(getActivity());
            adapter.addAll(listOrder);
            setListAdapter(adapter);
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            Intent i = new Intent(getActivity(), OrderProductsActivity.class);
            // The clicked order item is sent to OrderProductsActivity as an extra.
            i.putExtra("object_history_order_item", adapter.getItem(position));
            startActivity(i);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    private ViewPager.SimpleOnPageChangeListener mPageListener
            = new ViewPager.SimpleOnPageChangeListener() {
        @Override public void onPageSelected(int position) {
            // Keeps the selected tab in step when the user swipes.
            actionBar.setSelectedNavigationItem(position);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The static lists survive across instances, so they are cleared here to keep onFinish
        // from appending to a previous load.
        mItemsOrder.clear();
        mItemsPreOrder.clear();
        logger.d("onCreateView");
        View view = inflater.inflate(R.layout.history_fragment_swipe_pager, container, false);
        actionBar = getActivity().getActionBar();
        actionBar.setTitle("Мои заказы");
        // Tabs mode is set now, but tabs are added only in initUI once data has arrived.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        mViewPager = (ViewPager) view.findViewById(R.id.swipe_pager);
        gifAnimatedProgress = (GifAnimatedView)view.findViewById(R.id.gifProgressBar);
        gifAnimatedProgress.setVisibility(View.VISIBLE);
        AsyncTaskWithCallback<Void,List<HistoryOrderItem>> task = new AsyncTaskWithCallback<Void, List<HistoryOrderItem>>() {
            @Override
            protected List<HistoryOrderItem> doInBackground(Void... voids) {
                // A null response makes Gson return null, the loop below throws, and the
                // transaction ends without success, so the delete is rolled back and the old
                // history stays.
                String response = new HttpBuilder().checkConnected().addAccessToken().addDeviceId().addAppName().downloadUrl("https://metrics.example/api/v34/orders");
                ShopDB shopDB = ShopDB.getInstance();
                SQLiteDatabase db = shopDB.openDatabase();
                // Deletion and all inserts share one transaction, so the stored history is
                // replaced as a whole or not at all.
                db.beginTransaction();
                try {
                    shopDB.deleteAllHistoryItems();
                    HistoryResponse[] historyResponses = new Gson().fromJson(response, HistoryResponse[].class);
                    for (HistoryResponse item : historyResponses) {
                        HistoryOrderItem historyItem;
                        // Status "testpreorder" or "preorder" gives a preorder; every other status
                        // gives an order.
                        if (item.getOrder_status().equals("testpreorder") || item.getOrder_status().equals("preorder")) {
                            logger.d(item.getOrder_id());
                            historyItem = new HistoryOrderItem(item.getOrder_id(), HistoryOrderItem.TYPE_PREORDER, item.getOrder_total(), item.getProducts(), item.getCreated(), item.getPoint());
                        } else {
                            historyItem = new HistoryOrderItem(item.getOrder_id(), HistoryOrderItem.TYPE_ORDER, item.getOrder_total(), item.getProducts(), item.getCreated(), item.getPoint());
                        }
                        Shop.getInstance().getDatabase().addOrderItem(historyItem);
                    }
                    Cursor cursor = null;
                    try {
                        cursor = Shop.getInstance().getDatabase().getAllOfflineOrders();
                        if (cursor.moveToFirst()) {
                            do {
                                // Each offline row is parsed on its own; a bad row is logged and
                                // skipped without stopping the others.
                                try {
                                OfflineOrder offlineOrder = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("params")), OfflineOrder.class);
                                HistoryOrderItem historyItem;
                                // The mask keeps the low 28 bits of the clock, so the int is
                                // non-negative and at most 268435455.
                                int id = (int) (System.currentTimeMillis() & 0xfffffff);
                                if (offlineOrder.getOrderType().equals("pre_order"))
                                    historyItem = new HistoryOrderItem(id, HistoryOrderItem.TYPE_PREORDER, offlineOrder.getTotalCost(), offlineOrder.getProductList(), true);
                                else
                                    historyItem = new HistoryOrderItem(id, HistoryOrderItem.TYPE_ORDER, offlineOrder.getTotalCost(), offlineOrder.getProductList(), true);
                                Shop.getInstance().getDatabase().addOrderItem(historyItem);
                                } catch (Exception e) {
                                    logger.e(e, true);
                                }
                            } while (cursor.moveToNext());
                        }
                    } catch (Exception e) {
                        logger.e(e, true);
                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }
                    // Reached when no exception escapes to the outer catch; errors in the
                    // offline-order block are caught inside it and do not stop the commit.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    logger.e(e, true);
                    logger.d(e.toString());
                } finally {
                    db.endTransaction();
                }
                shopDB.closeDatabase();
                // Returns whatever the database holds, even when the refresh above was rolled
                // back.
                return Shop.getInstance().getDatabase().getAllOrders();
            }
        };
        // The task goes to AsyncTaskManager under TASK_ID with this fragment as its callback,
        // whose onFinish receives the list.
        AsyncTaskManager.getInstance().init(TASK_ID, task, this);
        return view;
    }

    /**
     * Static so BuyOrdersFragment can read them; filled in onFinish and cleared in onCreateView.
     */
    private static List<HistoryOrderItem> mItemsOrder  = new ArrayList<HistoryOrderItem>();
    private static List<HistoryOrderItem> mItemsPreOrder  = new ArrayList<HistoryOrderItem> ();

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onFinish(List<HistoryOrderItem> items) {
        gifAnimatedProgress.setVisibility(View.GONE);
        // Items of any type other than TYPE_ORDER go to the preorder list.
        for (HistoryOrderItem item : items) {
            if (item.type == HistoryOrderItem.TYPE_ORDER)
                mItemsOrder.add(item);
            else
                mItemsPreOrder.add(item);
        }
        // Runs after both lists are filled, since the pages copy them when their views are
        // created.
        initUI();
    }

    private void initUI() {
        // Position doubles as type_order, so page 0 holds orders and page 1 preorders, in the same
        // order as the tabs added below.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override public int getCount() {
                return 2;
            }

            @Override public Fragment getItem(int position) {
                return BuyOrdersFragment.newInstance(position);
            }
        });
        mViewPager.setOnPageChangeListener(mPageListener);
        ActionBar.Tab tab = actionBar.newTab().setText("Заказы")
                .setTabListener(this);
        actionBar.addTab(tab);
        tab = actionBar.newTab().setText("Предзаказы")
                .setTabListener(this);
        actionBar.addTab(tab);
    }

    @Override
    public void onProgressUpdate(Void... voids) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logger.d("onDestroyView " + getActivity().isFinishing());
        // Restores the shared activity action bar to standard mode without this screen's tabs.
        actionBar.removeAllTabs();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // Destroys the task and then drops this fragment as its callback, so a running load does
        // not deliver to a destroyed view.
        AsyncTaskManager.getInstance().destroy(TASK_ID, true);
        AsyncTaskManager.getInstance().removeCallback(TASK_ID);
    }

    public void showProgressBar(boolean showProgress) {
        getActivity().setProgressBarIndeterminateVisibility(showProgress);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    protected String TITLE_SCREEN = "История заказов";
    /**
     * Tracks viewing of the order-history screen: paused in onStop, resumed in onResume and
     * committed in onDestroy.
     */
    protected ViewedScreenBulder viewedScreenBulder = new ViewedScreenBulder(TITLE_SCREEN);
    @Override
    public void onStop() {
        super.onStop();
        viewedScreenBulder.pauseViewing();
        logger.d("onStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        viewedScreenBulder.continueViewing();
        GA.trackScreenView("История заказов");
        logger.d("onResume");
    }

    @Override
    public void onStart() {
        logger.d("onStart");
        super.onStart();
    }

    @Override
    public void onDestroy() {
        logger.d("onDestroy");
        viewedScreenBulder.commit();
        super.onDestroy();
    }
}
