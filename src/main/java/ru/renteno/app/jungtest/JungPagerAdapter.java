package ru.renteno.app.jungtest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * One JungFragment per question; each page gets its index as "position".
 */
public class JungPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Number of questions, rows 1..20 of Data.QUESTIONS_AND_ANSWERS.
     */
    public static final int COUNT = 20;

    public JungPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        JungFragment fragment = new JungFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return COUNT;
    }
}
