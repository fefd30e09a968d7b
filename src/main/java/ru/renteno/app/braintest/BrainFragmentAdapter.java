/*
 * Supplies the 17 test pages to a view pager, building each fragment on demand with an argument
 * Bundle that the fragment reads in fillView. Every page gets its title from the titles array and
 * its own index, which fragments use for scoring and timer checks. The page number alone decides
 * the fragment class and any extra arguments.
 */
package ru.renteno.app.braintest;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class BrainFragmentAdapter extends FragmentPagerAdapter implements
		Constants {
	final String[] mTitles;
	final String[] mTitles2;
	final String[] mTextsLeft;
	final String[] mTextsRight;

	public BrainFragmentAdapter(FragmentManager fm, Resources res) {
		super(fm);
		// These arrays are indexed by page number, so each needs an entry for every page that
		// reads it; titles is read by all 17.
		mTitles = res.getStringArray(R.array.titles);
		mTitles2 = res.getStringArray(R.array.titles2);
		mTextsLeft = res.getStringArray(R.array.text_left);
		mTextsRight = res.getStringArray(R.array.text_right);
	}

	@Override
	public Fragment getItem(int page) {
		Fragment fragment = null;
		Bundle args = new Bundle();
		args.putString(ARG_TITLE_TEXT, mTitles[page]);
		args.putInt(ARG_PAGE, page);
		switch (page) {
		case 0:
			fragment = new FirstFragment();
			break;
		case 1:
			fragment = new BrainFirstColorFragment();
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			// Colours come from the Constants tables at the same index, e.g. page 2 reads
			// COLOR_TITLES[2], COLOR_LEFT[2] and COLOR_RIGHT[2].
			args.putInt(ARG_TITLE_COLOR, COLOR_TITLES[page]);
			args.putInt(ARG_LEFT_COLOR, COLOR_LEFT[page]);
			args.putString(ARG_LEFT_TEXT, mTextsLeft[page]);
			args.putInt(ARG_RIGHT_COLOR, COLOR_RIGHT[page]);
			args.putString(ARG_RIGHT_TEXT, mTextsRight[page]);
			fragment = new BrainColorFragment();
			break;
		case 10:
			fragment = new BrainImageFragment();
			args.putInt(ARG_RES_IMAGE_1, R.drawable.brain_figur01);
			args.putInt(ARG_RES_IMAGE_2, R.drawable.brain_figur02);
			args.putInt(ARG_RES_IMAGE_3, R.drawable.brain_figur03);
			break;
		case 11:
			fragment = new BrainImageFragment();
			// Only page 11 sets a title image. The other image pages leave the key absent, which
			// BrainImageFragment reads as 0 and skips.
			args.putInt(ARG_RES_IMAGE_TITLE,
					R.drawable.brain_passen_vorgabe);
			args.putInt(ARG_RES_IMAGE_1, R.drawable.brain_passen01);
			args.putInt(ARG_RES_IMAGE_2, R.drawable.brain_passen02);
			args.putInt(ARG_RES_IMAGE_3, R.drawable.brain_passen03);
			break;
		case 12:
			fragment = new BrainImageFragment();
			args.putInt(ARG_RES_IMAGE_1,
					R.drawable.brain_freundschaft01);
			args.putInt(ARG_RES_IMAGE_2,
					R.drawable.brain_freundschaft02);
			args.putInt(ARG_RES_IMAGE_3,
					R.drawable.brain_freundschaft03);
			break;
		case 13:
		case 14:
		case 15:
		case 16:
			fragment = new BrainLeftOrRightFragment();
			args.putString(ARG__TITLE2_TEXT, mTitles2[page]);
			args.putString(ARG_LEFT_TEXT, mTextsLeft[page]);
			args.putString(ARG_RIGHT_TEXT, mTextsRight[page]);
			break;
		}
		// The cases cover every index from 0 to COUNT_PAGES - 1, the range that getCount reports.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return COUNT_PAGES;
	}

}
