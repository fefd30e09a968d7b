/*
 * Supplies the test's three pages in order: the instruction, the timed start page and the end
 * page. It also acts as the pager's page-change listener. It keeps a reference to the page-1
 * fragment so that selecting that page can start its countdown.
 */
package ru.oblerel.app.tests.memory;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import ru.oblerel.app.utils.MyLog;

public class MemoryPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener{
    MyLog log = new MyLog("MemoryPagerAdapter");

    /**
     * Refreshed in both getItem and instantiateItem; it stays null until page 1 has been created.
     */
    MemoryFragmentStart memoryFragmentStart;

    public MemoryPagerAdapter(FragmentManager fm) {
        super(fm);
        log.d("MemoryPagerAdapter fm");
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        switch (i) {
            case 0:
                fragment = new MemoryInstructionFragment();
                break;
            case 1:
                MemoryFragmentStart memoryFragmentStart_ = new MemoryFragmentStart();
                fragment = memoryFragmentStart_;
                memoryFragmentStart = memoryFragmentStart_;
                break;
            case 2:
                fragment = new MemoryFragmentEnd();
                break;
        }

        return fragment;
    }

    /**
     * FragmentStatePagerAdapter can hand back a fragment it already holds or restored after
     * recreation without calling getItem, so the field is taken from the instance actually
     * attached.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (position == 1) {
            memoryFragmentStart = (MemoryFragmentStart) item;
        }
        return item;
    }

    @Override
    public int getCount() {
        // Must match the three cases in getItem.
        return 3;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Relies on page 1 having been instantiated before it is selected, or memoryFragmentStart is
     * still null.
     */
    public void onPageSelected(int position) {
        log.d("Position = " + position);
        if (position == 1){
            memoryFragmentStart.startTimer();
        }
    }

    public void onPageScrollStateChanged(int state) {
    }
}
