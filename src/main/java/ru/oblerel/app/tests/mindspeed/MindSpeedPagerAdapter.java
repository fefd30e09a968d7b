/*
 * Supplies one question fragment per page index, built from the index alone, with a page count
 * fixed at construction. FragmentStatePagerAdapter may destroy off-screen fragments and later
 * recreate them through getItem.
 */
package ru.oblerel.app.tests.mindspeed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import ru.oblerel.app.utils.MyLog;

public class MindSpeedPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener{
    int pageCount;
    MyLog L = new MyLog("MemoryPagerAdapter");

    public MindSpeedPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        L.d("MindSpeedPagerAdapter fm");
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns a new fragment on each call. Answers survive because the fragment reads and
        // writes letters held in the activity's MindObject.
        return MindSpeedQuestionFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
