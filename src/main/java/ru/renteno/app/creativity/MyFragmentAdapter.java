/*
 * Supplies one question page per test question to a pager, building each page from its index.
 */
package ru.renteno.app.creativity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MyFragmentAdapter extends FragmentPagerAdapter {
    public MyFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int page) {
        FragmentCreativity.newInstance(page);
        return FragmentCreativity.newInstance(page);
    }

    @Override
    public int getCount() {
        // One page per question, 50 pages.
        return Data.QWESTIONS_COUNT;
    }
}
