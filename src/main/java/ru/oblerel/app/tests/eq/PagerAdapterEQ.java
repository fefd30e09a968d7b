/*
 * Supplies the EQ pager with a new FragmentEQ for each position, one page for every entry of
 * Data.QWESTIONS. Each page receives its index under "position".
 */
package ru.oblerel.app.tests.eq;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * One FragmentEQ per question; each page gets its question index as "position".
 */
public class PagerAdapterEQ extends FragmentStatePagerAdapter {

    public PagerAdapterEQ(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        FragmentEQ fragment = new FragmentEQ();
        Bundle args = new Bundle();
        // FragmentStatePagerAdapter may drop a page and rebuild it later, so the index is passed
        // in the arguments, which are kept across that rebuild.
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return Data.QWESTIONS.length;
    }
}
