/*
 * Shop catalog screen that shows the goods of one rubric in a grid, with a custom action bar menu
 * for switching rubrics. On create, enableABNavigationMode picks the first rubric from a URI path
 * segment, a "data1" extra or SELECTED_TID. Choosing a rubric starts one background task under
 * CURSOR_TASK_ID, which refreshes stale goods, then queries rubrics, goods and banners and hands
 * the three cursors to onFinish. onFinish checks them, feeds the grid adapter with goods and with
 * banners grouped by grid slot, and scrolls to a preselected goods item. The last good cursors
 * live in mCursors and are closed in onStop when the activity finishes; bottom buttons and back
 * navigation lead into the host app's main activity.
 */
package ru.renteno.app.mobileshop.internal;

import android.app.ActionBar;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import by.fentaria.libs.async.AsyncTaskManager;
import by.fentaria.libs.async.AsyncTaskWithCallback;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.renteno.app.mobileshop.Shop;
import ru.renteno.app.mobileshop.ShopDB;
import ru.renteno.app.mobileshop.analytics.GA;
import ru.renteno.app.mobileshop.objects.RubricBanners;
import ru.renteno.app.mobileshop.objects.User;
import ru.renteno.app.mobileshop.views.GoodsCursorMainGridAdapter;
import ru.renteno.app.mobileshop.views.RubricCursorAdapter;
import ru.oblerel.app.R;
import ru.oblerel.app.activities.PreferencesActivity;
import ru.oblerel.app.activities.ProfileMainActivity;
import ru.oblerel.app.gtm.GtmUtils;
import ru.oblerel.app.registration.AccountActivity;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.IntentUtils;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.TimeStampUtils;
import ru.oblerel.app.utils.UIUtils;

public class MainActivity extends BaseShopActivity implements AdapterView.OnItemClickListener,
        Shop.OnUpdateListener, AsyncTaskWithCallback.AsyncTaskCallback<Void, Cursor[]>,
        View.OnClickListener{

     /**
      * Intent extra holding a goods id; the grid scrolls to that item after the first load.
      */
     public static final String SELECTED_GOODS = "selected_goods";
    /**
     * Single id under which the cursor task is initialised, destroyed and detached in
     * AsyncTaskManager, so only one load runs at a time.
     */
    private static final int CURSOR_TASK_ID = 123;
     /**
      * Intent extra holding a rubric id, used when neither a URI nor a "data1" extra gives one.
      */
     public static final String SELECTED_TID = "selected_tid";
     private MyLog L = new MyLog("MainActivity ");


    TextView messages;
    private RubricCursorAdapter mRubricCursorAdapter;
    private GridView mListView;
    /**
     * Goods id from SELECTED_GOODS; 0 means no item to scroll to.
     */
    private int mCurrentGoodsId;
    /**
     * Rubric shown now; 0 until one is chosen. It is saved across recreation and used in the share
     * link.
     */
    private int mCurrentRubricId;
    private GoodsCursorMainGridAdapter mGoodsGridAdapter;
    private boolean mIsNavMode;
    private FrameLayout mMenuLayout;
    private ListView mMenuList;
    ArrayList <String> titleName;
    /**
     * Tracks whether the rubric menu overlay is shown; the action bar toggle and a menu pick both
     * update it.
     */
    private boolean isOpenMenu;
    /**
     * Grid position of the preselected goods. It is written by the background task and read in the
     * runnable posted from onFinish, which resets it to 0 after scrolling.
     */
    private int gooodsPosition = 0;
    private boolean isFromExternal;
    private boolean fromNotification;

    /**
     * Cursors from the last good load: index 0 rubrics, 1 goods of the rubric, 2 banner row of the
     * rubric.
     */
    private Cursor[] mCursors = new Cursor[3];
    /**
     * Title of the chosen rubric; it stays null until one is picked, and the share action then
     * uses a fixed fallback.
     */
    private String titleForAnalytics = null;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate, spelling included.
        outState.putInt("mCurentRubricId", mCurrentRubricId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UIUtils.updateMessagesCount(this, messages);

        GA.trackScreenView("Рубрика магазина");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mCurrentRubricId = savedInstanceState.getInt("mCurentRubricId");
        }

        Uri data = getIntent().getData();
        // An http link marks an external launch, so onBackPressed opens the host main activity
        // instead of just leaving.
        if (data != null && "http".equals(data.getScheme())) {
            isFromExternal = true;
        }
        fromNotification = getIntent().getBooleanExtra("from_notification", false) || isFromExternal;

        L.i("mCurentRubricId=", mCurrentRubricId);

        setContentView(R.layout.shop_activity_main);

        TextView shop = (TextView) findViewById(R.id.button_shop);
        shop.setOnClickListener(this);

        TextView news = (TextView) findViewById(R.id.button_news);
        news.setOnClickListener(this);

        messages = (TextView) findViewById(R.id.button_messages);
        messages.setOnClickListener(this);

        findViewById(R.id.button_lk).setOnClickListener(this);

        TextView settings = (TextView) findViewById(R.id.button_settings);
        settings.setOnClickListener(this);

        mListView = (GridView) findViewById(ru.renteno.app.mobileshop.R.id.shop__gridView1);

        // Read before any task starts, because doInBackground compares goods rows against it.
        mCurrentGoodsId = getIntent().getIntExtra(SELECTED_GOODS, 0);

        mGoodsGridAdapter = new GoodsCursorMainGridAdapter(this);
        mRubricCursorAdapter = new RubricCursorAdapter(getActionBar().getThemedContext(),
                ru.renteno.app.mobileshop.R.layout.sherlock_spinner_item);
        mRubricCursorAdapter.setDropDownViewResource(ru.renteno.app.mobileshop.R.layout.sherlock_spinner_dropdown_item);

        mListView.setAdapter(mGoodsGridAdapter);
        mListView.setOnItemClickListener(this);

        mMenuLayout = (FrameLayout) findViewById(ru.renteno.app.mobileshop.R.id.shop_menu_frame_layout);
        mMenuList = (ListView) findViewById(ru.renteno.app.mobileshop.R.id.shop_list_custom_menu);
        titleName = new ArrayList<>();

        // If set, the rubric table is first filled in the background, and navigation mode is
        // enabled only after that succeeds; otherwise navigation mode starts at once.
        if (fromNotification) {
            loadRubricsInBackground();
        } else {
            //загрузка по умолчанию
            enableABNavigationMode();
        }
    }

    /**
     * Registers a task whose result AsyncTaskManager delivers to this activity's onFinish. Each
     * call re-inits the same id, so a new rubric choice replaces the running load.
     */
    private void initCursorsAsyncRequest(final int rubricId) {
        AsyncTaskManager.getInstance().init(CURSOR_TASK_ID, new AsyncTaskWithCallback<Void, Cursor[]>() {

            // Kept on the task so onCancelled can close whatever was already opened.
            Cursor[] cursors = new Cursor[3];

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressBar(true);
            }

            @Override
            protected Cursor[] doInBackground(Void... params) {

                // The cache time is keyed by the products request for this rubric. When
                // TimeStampUtils says no update is due, goods are reloaded, and the new time is
                // stored only if the load worked, so a failed load is tried again on the next
                // open.
                long time =
                        ShopDB.getInstance().getCacheTime("http://shop.example/api/v15/products?rubric=" + String.valueOf(rubricId));

                if (!TimeStampUtils.isUpdate(time)) {
                    boolean load = Shop.getInstance().loadGoodsFromRubric(rubricId);
                    if (load) {
                        ShopDB.getInstance().replaceCacheTime(
                                "http://shop.example/api/v15/products?rubric=" + String.valueOf(rubricId));
                    }
                }

                Shop shop = Shop.getInstance();
                cursors[0] = shop.getDatabase().queryRubrics();
                // An empty rubric table triggers a full shop sync; if that fails, null goes to
                // onFinish, where checkResult shows an error and finishes.
                if (cursors[0].getCount() == 0) {
                    L.d("no rubvrics");
                    boolean isShopUpdate = Shop.getInstance().updateSync();
                    if (!isShopUpdate) {
                        L.d("return null");

                        cursors[0].close();
                        return null;
                    }
                    cursors[0].close();
                    cursors[0] = shop.getDatabase().queryRubrics();
                }

                cursors[1] = shop.getDatabase().queryForRubrics(ShopDB.COLUMNS_FOR_CARD, rubricId);
                cursors[2] = shop.getDatabase().getBannerRubricCursor(rubricId);

                // Linear scan for the preselected goods id; the last matching row wins. For
                // example, id 512 found at row 7 gives gooodsPosition 7, which onFinish then
                // scrolls to.
                if (mCurrentGoodsId != 0) {
                    if (cursors[1].moveToFirst()) {
                        do {
                            if (cursors[1].getInt(cursors[1].getColumnIndex("_id")) == mCurrentGoodsId) {
                                gooodsPosition = cursors[1].getPosition();
                            }
                        } while (cursors[1].moveToNext());
                    }
                }

                return cursors;
            }

            @Override
            protected void onCancelled() {
                for (Cursor c : cursors) {
                    if (c != null) c.close();
                }
            }
        }, this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        showProgressBar(false);

        // Only when finishing are the task stopped and the held cursors closed; on a plain stop
        // they are kept for when the user returns.
        if (isFinishing()) {
            AsyncTaskManager.getInstance().destroy(CURSOR_TASK_ID, true);
            for (Cursor c : mCursors) {
                if (c != null) c.close();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity from the shop updates and from the task manager, so a task ending
        // later does not call into a destroyed activity.
        Shop.getInstance().removeOnUpdateListener(this);
        AsyncTaskManager.getInstance().removeCallback(CURSOR_TASK_ID);
        super.onDestroy();
    }

    private void onItemSelected(int itemId, String title) {
        // Picking the rubric already shown does nothing, so no reload runs. A new rubric records
        // the title for analytics and sharing, starts a load, raises its rate in user preferences
        // and puts the title into the action bar.
        if (mCurrentRubricId != itemId) {
            mCurrentRubricId = itemId;
            titleForAnalytics = title;
            GA.trackEvent("Магазин", "Открыли категорию", title);
            l.d("Load fron items selected");
            initCursorsAsyncRequest(mCurrentRubricId);

            User.addRubricsRate(MyApplication.getAppSharedPreferences(), new int[]{itemId});

            View customView = getActionBar().getCustomView();
            TextView txt = (TextView) customView.findViewById(R.id.custom_menu_text);
            txt.setText(title);
            L.d("Selected title " + title);
        }
    }

    private void enableABNavigationMode() {
        // Guarded so the action bar, the title list and the menu listener are set up only once;
        // titleName would otherwise get duplicate entries.
        if (!mIsNavMode) {
            mIsNavMode = true;

            ActionBar actionBar = getActionBar();
            actionBar.setDisplayShowTitleEnabled(false);

            actionBar.setDisplayHomeAsUpEnabled(true);

            actionBar.setCustomView(R.layout.custom_ab_layout);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            setListenerForActionBarCustomView(actionBar.getCustomView());


            // The rubric comes from, in order, the URI's last path segment, the "data1" extra,
            // then SELECTED_TID. A URI ending in segment 12 gives 12, and any non-numeric value
            // falls back to SELECTED_TID.
            int selectedTid;
            try {
                Intent deepIntent = getIntent();
                deepIntent.getAction();
                String pushAction =
                        deepIntent.getStringExtra("data1");
                Uri data = deepIntent.getData();
                if (data != null) {
                    String lastPath = data.getLastPathSegment();
                    selectedTid = Integer.parseInt(lastPath);
                } else if (pushAction != null) {
                    selectedTid = Integer.parseInt(pushAction);
                } else {
                    selectedTid = getIntent().getIntExtra(SELECTED_TID, 0);
                }
            } catch (NumberFormatException e) {
                selectedTid = getIntent().getIntExtra(SELECTED_TID, 0);
            }

            L.d("selectedTid " + selectedTid);

            // Menu titles are added in cursor row order, so a menu position is also the row
            // position in this cursor.
            mRubricCursorAdapter.changeCursor(Shop.getInstance().getDatabase().queryRubrics());
            Cursor c = mRubricCursorAdapter.getCursor();

            if (c.moveToFirst()) {
                do {
                    titleName.add(c.getString(c.getColumnIndex("name")));
                } while (c.moveToNext());
            }

            // The chosen id is looked up among all rubrics; a match calls onItemSelected, which
            // starts the load.
            Cursor all = ShopDB.getInstance().queryAllRubrics();
            // Nothing is loaded yet in this instance, so a restored id must not suppress the load.
            mCurrentRubricId = 0;

            if (all.moveToFirst()) {
                do {
                    int tid = all.getInt(all.getColumnIndex("_id"));
                    if (tid == selectedTid) {
                        String title = all.getString(all.getColumnIndex("name"));
                        onItemSelected(tid, title);
                        L.d("OnItemsSelected " + title);
                    }
                } while (all.moveToNext());
            }

            all.close();
            // Rubric 0 is loaded directly, because onItemSelected(0) would be skipped while
            // mCurrentRubricId still holds its starting 0.
            if (selectedTid == 0) {
                initCursorsAsyncRequest(0);
            }

            mMenuList.setAdapter(new CustomAbMenuAdapter(this, titleName));
            mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    L.d("Click position " + position);
                    L.d("Click id " + id);

                    Cursor c = mRubricCursorAdapter.getCursor();

                    // Menu position maps one to one to a cursor row because titleName was built in
                    // the same order.
                    c.moveToPosition(position);
                    String title = c.getString(c.getColumnIndex("name"));
                    int selectedTid = c.getInt(c.getColumnIndex("_id"));

                    onItemSelected(selectedTid, title);
                    mMenuLayout.setVisibility(View.GONE);
                    isOpenMenu = false;
                }
            });
        }
    }

    /**
     * The custom menu item toggles the rubric overlay, and the custom back button behaves like the
     * system back key.
     */
    private void setListenerForActionBarCustomView(View actionBar) {
        View.OnClickListener actionBarCustomViewOnClickListener = new ActionBarCustomViewOnClickListener();
        View customView = actionBar.findViewById(R.id.custom_menu_item);
        customView.setOnClickListener(actionBarCustomViewOnClickListener);
        View backBtn = actionBar.findViewById(R.id.custom_back_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private class ActionBarCustomViewOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            L.d("CLICKED MENU");

            if (!isOpenMenu) {
                mMenuLayout.setVisibility(View.VISIBLE);
                isOpenMenu = true;
            } else {
                mMenuLayout.setVisibility(View.GONE);
                isOpenMenu = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // For an external launch the host main activity is started with the shop section before
        // this one finishes, so the user stays in the app.
        if (isFromExternal) {
            Intent intent = new Intent(this, ru.oblerel.app.activities.MainActivity.class);
            intent.putExtra("data1", "IN_APP_shop");
            startActivity(intent);
        }
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        // One intent serves the three section buttons, and "data1" tells the host main activity
        // which section to open. The profile button opens the profile if the user is
        // authenticated, and the account screen otherwise.
        Intent i = new Intent(MainActivity.this, ru.oblerel.app.activities.MainActivity.class);
        switch (v.getId()) {
            case R.id.button_shop:
                i.putExtra("data1", "IN_APP_shop");
                startActivity(i);
                break;
            case R.id.button_news:
                i.putExtra("data1", "news");
                startActivity(i);
                break;
            case R.id.button_messages:
                i.putExtra("data1", "menu_message");
                startActivity(i);
                break;
            case R.id.button_lk:
                if (User.isAuth()) {
                    startActivity(new Intent(MainActivity.this, ProfileMainActivity.class));
                } else {
                    startActivityForResult(new Intent(MainActivity.this, AccountActivity.class), 9);
                }
                break;
            case R.id.button_settings:
                startActivity(new Intent(MainActivity.this, PreferencesActivity.class));
                break;
        }
    }

    @Override
    public void onUpdateStart() {
    }

    @Override
    public void onUpdateEnd(boolean isSuccessful) {
        L.d("onUpdate isSuccessful=", isSuccessful);
    }

    private boolean checkResult(Cursor[] result) {
        boolean success = true;
        // A null result, or a missing or empty rubric or goods cursor, counts as failure: a toast
        // that depends on connectivity is shown and the activity finishes. The banner cursor may
        // be missing or empty.
        if (result == null || result[0] == null || result[0].getCount() == 0 || result[1] == null || result[1].getCount() == 0) {
            if (!ConnectionUtils.isConnected()) {
                Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
                finish();
            }
            success = false;
        }
        return success;
    }

    @Override
    public String getNameScreenForAnalytics() {
        return null;
    }

    @Override
    public void onProgressUpdate(Void... values) {
    }

    /**
     * Groups banners by the grid slot they precede. Positions are 1-based, so position 3 goes to
     * key 2. Keys below 0 or above the goods count go to 0: with 20 goods, position 0 and position
     * 50 both land at 0, while position 21 gives key 20, after the last item. It reads
     * mCursors[1], so mCursors must already hold the new goods cursor.
     */
    private HashMap<Integer, List<RubricBanners>> getBannerList(@Nullable List<RubricBanners> banners) {
        HashMap<Integer, List<RubricBanners>> listHashMap = new HashMap<>();

        if (banners != null) {
            for (RubricBanners b : banners) {
                int key = b.getPosition() - 1;
                if (key < 0 || key > mCursors[1].getCount()) {
                    key = 0;
                }

                if (listHashMap.containsKey(key)) {
                    List<RubricBanners> list = listHashMap.get(key);
                    list.add(b);
                } else {
                    List<RubricBanners> list = new ArrayList<>();
                    list.add(b);
                    listHashMap.put(key, list);
                }
            }
        }

        return listHashMap;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Adjust.trackEvent(new AdjustEvent("nw04wj"));

        // The description screen gets the grid position and the rubric id, not a goods id.
        Intent i = new Intent(this, DescriptionActivity.class);
        i.putExtra("position", position);
        i.putExtra("rubric_id", mCurrentRubricId);
        Bundle options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0,
                view.getWidth(), view.getHeight()).toBundle();
        ActivityCompat.startActivity(this, i, options);
    }

    @Override
    public void onFinish(Cursor[] result) {
        showProgressBar(false);
        // The finished task is dropped so a later rubric choice can register a new one under the
        // same id.
        AsyncTaskManager.getInstance().destroy(CURSOR_TASK_ID, true);
        L.d("onFinishLoading");
        if (checkResult(result)) {
            if (mCursors[0] != null) mCursors[0].close();
            if (mCursors[2] != null) mCursors[2].close();
            mCursors = result;

            // Rubric id 38 switches the grid adapter to sale mode; every other rubric switches it
            // off.
            if (mCurrentRubricId == 38) {
                mGoodsGridAdapter.setIsSale(true);
            } else {
                mGoodsGridAdapter.setIsSale(false);
            }

            // Banners are read as a JSON list from the first banner row. When there is no banner
            // row, setRubricBanners is not called and the adapter keeps what it had.
            if (mCursors[2] != null && mCursors[2].getCount() > 0) {
                mCursors[2].moveToFirst();

                String bannersJson = mCursors[2].getString(mCursors[2].getColumnIndex("src_json"));
                L.d("Banners json : " + bannersJson);

                Type listType = new TypeToken<List<RubricBanners>>() {
                }.getType();
                List<RubricBanners> rubricBanners = new Gson().fromJson(bannersJson, listType);
                mGoodsGridAdapter.setRubricBanners(getBannerList(rubricBanners));
            }

            mGoodsGridAdapter.changeCursor(mCursors[1]);

            // Posted so the grid has laid out its children before heights are read. The offset
            // centres the item: a 1000 px grid with 300 px cells scrolls it to 350 px from the
            // top. Errors such as having no child yet are logged, and the position is then reset
            // so later loads do not scroll again.
            mListView.post(new Runnable() {
                public void run() {
                    if (gooodsPosition != 0) {
                        try {
                            int gridHeight = mListView.getHeight();
                            int cellHeight = mListView.getChildAt(0).getHeight();
                            mListView.smoothScrollToPositionFromTop(
                                    gooodsPosition, gridHeight / 2 - cellHeight / 2, 0);
                        } catch (Exception e) {
                            L.e(e, true);
                        }
                        gooodsPosition = 0;
                    } else {
                        mListView.setSelection(0);
                    }
                }
            });
        } else if (result != null) {
            for (Cursor c : result) {
                if (c != null) c.close();
            }
        }
    }

    /**
     * Makes sure rubrics exist before navigation mode is enabled. The cursor is closed on both
     * paths, and the result decides on the UI thread between finishing with a toast and entering
     * navigation mode.
     */
    private void loadRubricsInBackground() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressBar(true);
            }

            @Override
            protected Boolean doInBackground(Void... voids) {

                Cursor c = Shop.getInstance().getDatabase().queryRubrics();
                if (c.getCount() == 0) {
                    L.d("no rubvrics");
                    boolean isShopUpdate = Shop.getInstance().updateSync();
                    if (!isShopUpdate) {
                        L.d("return null");

                        c.close();
                        return false;
                    }
                }
                c.close();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);

                if (!isSuccess) {
                    if (!ConnectionUtils.isConnected()) {
                    Toast.makeText(MainActivity.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(MainActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    finish();
                }
                } else {
                    enableABNavigationMode();
                }
            }
        }.execute();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The share item is always shown; the menu must contain it or this throws.
        MenuItem shareMenuItem = menu.findItem(ru.renteno.app.mobileshop.R.id.action_share);
        shareMenuItem.setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case ru.renteno.app.mobileshop.R.id.action_share:
                // With no rubric chosen yet, the share text names the whole catalog. The link ends
                // with mCurrentRubricId, and the text is a GTM format string whose placeholder
                // takes the title.
                if (titleForAnalytics == null)
                    titleForAnalytics = "Весь каталог";
                IntentUtils.createShareIntent(MainActivity.this,
                        String.format(GtmUtils.getString("category_share_text"), titleForAnalytics),
                        "http://app.example/mlink/shop/catalog/" + mCurrentRubricId);
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
