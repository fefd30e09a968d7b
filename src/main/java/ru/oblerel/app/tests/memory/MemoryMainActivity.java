/*
 * Hosts the three-page test pager and moves it forward on request. The adapter is also registered
 * as the page-change listener, so selecting page 1 starts that page's countdown. onNextItem is
 * reached both from the layout button through click and from the countdown finishing in
 * MemoryFragmentStart.
 */
package ru.oblerel.app.tests.memory;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import ru.oblerel.app.R;
import ru.oblerel.app.tests.BaseActivityForTests;
import ru.oblerel.app.utils.MyLog;

public class MemoryMainActivity extends BaseActivityForTests implements OnNextItemSwipeListener {

    MyLog log = new MyLog("MainActivityMemory");

    private ViewPager        viewPager;
    private MemoryPagerAdapter memoryPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.memory_activity_main);
        viewPager = (ViewPager) findViewById(R.id.pager);

        memoryPagerAdapter = new MemoryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(memoryPagerAdapter);
        viewPager.addOnPageChangeListener(memoryPagerAdapter);
    }

    @Override
    public String getNameScreenForAnalytics() {
        return TITLE_SCREEN + ": Инструкция";
    }

    public void onNextItem() {

        if (viewPager.getCurrentItem() + 1 == memoryPagerAdapter.getCount()){
            log.d("getCount " + viewPager.getCurrentItem() + "1");
        }

        // Smooth-scrolls one page on. On the last page ViewPager clamps the index to the last
        // position, so nothing moves.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }

    @Override
    public void onPrevItem() {
    }

    public void click(View v) {
        onNextItem();

    }
}
