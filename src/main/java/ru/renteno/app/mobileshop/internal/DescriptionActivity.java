/*
 * Pages through the goods of one rubric, one DescriptionFragment per goods record. onCreate reads
 * the rubric id and starting position from the intent and queries the src_json and name columns. A
 * null or empty result ends the screen with an error toast. The inner Adapter reads page contents
 * and titles from that shared cursor, and the current page's name becomes TITLE_SCREEN, which
 * feeds the analytics screen name. Bottom-bar buttons open MainActivity sections or other
 * activities, and the cursor is closed in onDestroy.
 */
package ru.renteno.app.mobileshop.internal;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import ru.renteno.app.mobileshop.Shop;
import ru.renteno.app.mobileshop.analytics.GA;
import ru.renteno.app.mobileshop.objects.User;
import ru.oblerel.app.R;
import ru.oblerel.app.activities.MainActivity;
import ru.oblerel.app.activities.PreferencesActivity;
import ru.oblerel.app.activities.ProfileMainActivity;
import ru.oblerel.app.registration.AccountActivity;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.UIUtils;

public class DescriptionActivity extends BaseShopActivity implements View.OnClickListener {

    /**
     * Both extras default to 0 when absent: rubric 0 and the first page.
     */
    public static final String EXTRA_RUBRIC_ID = "rubric_id";
    public static final String EXTRA_POSITION = "position";

    private ViewPager mViewPager;
    /**
     * Shared with Adapter, which moves it to a new row on every getItem and getPageTitle call, so
     * its row position is never stable between calls.
     */
    private Cursor mCursor;
    TextView messages;
    int rubricId;
    MyLog l = new MyLog(DescriptionActivity.class.getSimpleName());

    @Override
    protected void onResume() {
        super.onResume();
        // The unread message count is refreshed on every resume, not just on creation.
        UIUtils.updateMessagesCount(DescriptionActivity.this, messages);
        GA.trackScreenView("Товар");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        l.d("DescriptionActivity OnCreate");

        final int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        rubricId = getIntent().getIntExtra(EXTRA_RUBRIC_ID, 0);
        mCursor = Shop.getInstance().getDatabase().queryForRubrics(new String[]{"src_json", "name"}, rubricId);

        // Checked before setContentView; finish plus return leaves no views set up, and onDestroy
        // still closes a non-null empty cursor.
        if (mCursor == null || mCursor.getCount() == 0) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(R.layout.swipe_activity);

        final TextView shop = (TextView) findViewById(R.id.button_shop);
        shop.setOnClickListener(DescriptionActivity.this);

        final TextView news = (TextView) findViewById(R.id.button_news);
        news.setOnClickListener(this);

        messages = (TextView) findViewById(R.id.button_messages);
        messages.setOnClickListener(this);

        findViewById(R.id.button_lk).setOnClickListener(this);

        final TextView settings = (TextView) findViewById(R.id.button_settings);
        settings.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.swipe_pager);
        mAdapter = new Adapter(getSupportFragmentManager(), rubricId);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // -1 means no page has been selected yet. The first selection only sets the title, and
            // later ones also send an Adjust event. Opening at position 3 fires onPageSelected(3)
            // with no event, and then swiping to 4 sends one.
            int lastPosition = -1;

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {

                if (lastPosition == -1) {
                    setABTitle(position);
                    lastPosition = position;
                } else {
                    setABTitle(position);
                    Adjust.trackEvent(new AdjustEvent("ADJUST_EVENT_TOKEN"));
                    lastPosition = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The pager already starts on page 0, so no page-selected callback fires and the title is
        // set directly. Any other position is reached through setCurrentItem, which triggers the
        // listener.
        if (position == 0) {
            setABTitle(position);
        } else
            mViewPager.setCurrentItem(position, false);
    }

    private Adapter mAdapter;

    private void setABTitle(int position) {
        try {
            // A null column value makes getPageTitle return null; the resulting
            // NullPointerException is logged and the previous title is kept.
            TITLE_SCREEN = mAdapter.getPageTitle(position).toString();
        } catch (NullPointerException e) {
            MyLog.L.e(e, false);
        }
    }

    @Override
    public String getNameScreenForAnalytics() {
        // The analytics screen name follows the title of the page currently selected.
        return "Описание товара: " + TITLE_SCREEN;
    }

    @Override
    protected void onDestroy() {
        if (mCursor != null)
            mCursor.close();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // One MainActivity intent serves several buttons; the "data1" extra picks the section it
        // opens.
        final Intent intent = new Intent(this, MainActivity.class);
        switch (v.getId()) {
            case R.id.button_shop: {
                intent.putExtra("data1", "IN_APP_shop");
                startActivity(intent);
                break;
            }
            case R.id.button_lk: {
                // Guests are sent to AccountActivity with request code 9; signed-in users go
                // straight to their profile.
                if (!User.isAuth()) {
                    startActivityForResult(new Intent(DescriptionActivity.this, AccountActivity.class), 9);
                    return;
                } else {
                    startActivity(new Intent(this, ProfileMainActivity.class));
                }

                break;
            }
            case R.id.button_messages: {

                intent.putExtra("data1", "menu_message");
                startActivity(intent);
                break;
            }
            case R.id.button_news: {

                intent.putExtra("data1", "news");
                startActivity(intent);
                break;
            }
            case R.id.button_settings: {

                final Intent i = new Intent(this, PreferencesActivity.class);
                startActivity(i);
                break;
            }
            default:
                break;
        }
    }

    // Prepare the Screen's standard options menu to be displayed.  This is
    // called right before the menu is shown, every time it is shown.  You can
    // use this method to efficiently enable/disable items or otherwise
    // dynamically modify the contents.

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The item ids come from the shop module's R class, not the app's R imported above.
        menu.findItem(ru.renteno.app.mobileshop.R.id.action_share).setVisible(true);
        menu.findItem(ru.renteno.app.mobileshop.R.id.action_favorite).setVisible(true);
        menu.findItem(ru.renteno.app.mobileshop.R.id.action_category).setVisible(true);

        return super.onPrepareOptionsMenu(menu);
    }

    private class Adapter extends FragmentStatePagerAdapter {

        private final int mRubricId;

        public Adapter(FragmentManager fm, int rubricId) {
            super(fm);
            mRubricId = rubricId;
        }

        @Override
        public Fragment getItem(int position) {
            final DescriptionFragment fragment = new DescriptionFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("rubric_id", mRubricId);
            // Moves the shared cursor to the page's row first, so src_json is read from the
            // correct goods record.
            mCursor.moveToPosition(position);
            arguments.putString("src_goods", mCursor.getString(mCursor.getColumnIndex("src_json")));

            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public int getCount() {
            // One page per row returned by the rubric query.
            return mCursor.getCount();
        }

        @Override
        public CharSequence getPageTitle(int position) {
          // Repositions the shared cursor, since another call may have moved it since the last
          // read.
          mCursor.moveToPosition(position);
            return mCursor.getString(mCursor.getColumnIndex("name"));
        }
    }
}
