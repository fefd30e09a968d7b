/*
 * A base adapter that inflates one row layout and shows a Checkable view in each row only while
 * multi-choice mode is on. Subclasses fill each row in attachDataToItem. In that mode onClickItem
 * toggles a position in the checked list and redraws the list. Switching the mode either way
 * replaces the checked list with an empty one.
 */
package ru.oblerel.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;

import java.util.ArrayList;
import java.util.List;

/**
 * Адаптер способный находиться в режиме множественного выбора.
 * Предоставляет механизм режим выбора и управление колекцией выбранных элементов.
 */
public abstract class MultiChoiceAdapter extends BaseAdapter {

	private boolean mIsMultiChoice;

	/**
	 * Stays null until setMultiChoice first changes the mode, so getCheckedPositions returns null
	 * before that and the live list afterwards.
	 */
	private List<Integer> mListCheckedItem;

	private final LayoutInflater mInflater;

	private final int mResource;

	private  final int mViewCheckableId;

	/**
	 * 
	 * @param context текущий контекст
	 * @param resourceItem id ресурса, который будет inflate'ен
	 * @param viewCheckableId id View который implements {@link Checkable}
	 */
	public MultiChoiceAdapter(Context context, int resourceItem, int viewCheckableId) {
		mInflater = LayoutInflater.from(context);
		mViewCheckableId = viewCheckableId;
		mResource = resourceItem;

	}

	public void setMultiChoice(boolean isMultiChoice) {
		if (mIsMultiChoice != isMultiChoice) {
			mIsMultiChoice = isMultiChoice;
			// A new list on every switch means leaving and re-entering the mode loses earlier
			// picks.
			mListCheckedItem = new ArrayList<Integer>();
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, parent, false);
		}
		attachDataToItem(position, convertView);
		// The row must contain a view with this id that implements Checkable. INVISIBLE keeps its
		// space, so the row layout does not shift when the mode changes.
		Checkable checkbox = (Checkable) convertView.findViewById(mViewCheckableId);
		if (mIsMultiChoice) {
			((View) checkbox).setVisibility(View.VISIBLE);
			checkbox.setChecked(mListCheckedItem.contains(position));
		} else {
			((View) checkbox).setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public abstract void attachDataToItem(int position, View convertView);

	public void onClickItem(int position) {

		if (mIsMultiChoice) {
			if (mListCheckedItem.contains(position)) {
				// The Integer cast calls remove(Object), so the value is removed, not the entry at
				// that index.
				mListCheckedItem.remove((Integer) position);
			} else {
				mListCheckedItem.add(position);
			}
			notifyDataSetChanged();
		}
	}
	
	public boolean isMultiChoice(){
		return mIsMultiChoice;
	}

	public List<Integer> getCheckedPositions() {
		return mListCheckedItem;
	}

}
