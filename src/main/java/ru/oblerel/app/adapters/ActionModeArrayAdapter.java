/*
 * An ArrayAdapter that also serves as the callback for a contextual action bar, and keeps a list
 * of checked row positions that subclasses can read through isChecked when drawing rows.
 * startActionMode opens the mode once and remembers it. Ending the mode by any path runs
 * onDestroyActionMode, which drops every check and forgets the mode so the next start opens a
 * fresh one. Clicks on the inflated menu go to the abstract onActionModeItemClicked. Checked
 * entries are indexes, not objects, so nothing here moves them when items are added or removed.
 */
package ru.oblerel.app.adapters;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.oblerel.app.R;

public abstract class ActionModeArrayAdapter<T> extends ArrayAdapter<T> implements ActionMode.Callback {

	private LayoutInflater mLayoutInflater;

	/**
	 * addNewChecked does not test for duplicates, so the same index added twice counts twice in
	 * getCheckedCount, and removeChecked drops only one copy.
	 */
	private ArrayList<Integer> mCheckedItems = new ArrayList<Integer>();

	private FragmentActivity mActivity;

	private ActionMode mMode;

	private int mActionModeMenuResId;

	public MenuItem mMenuItemUnCheck;

	public MenuItem mMenItemCheck;

	public ActionModeArrayAdapter(FragmentActivity context, List<T> objects, int actionModeMenuResId) {
		super(context, 0, objects);
		this.mActivity = context;
		this.mActionModeMenuResId = actionModeMenuResId;
	}

	public LayoutInflater getInflater() {
		if (mLayoutInflater == null) {
			mLayoutInflater = LayoutInflater.from(getContext());
		}
		return mLayoutInflater;
	}

	public void addNewChecked(int position) {
		mCheckedItems.add(position);
	}

	/**
	 * Заменяет коллекцию отмеченных позиций позициями переданных объектов, пропуская объекты, которых нет в адаптере.
	 * 
	 * @param objectList
	 *            объекты, которые нужно отметить
	 */
	public void setCheckedObjects(List<T> objectList) {
		mCheckedItems.clear();
		for (T object : objectList) {
			// getPosition gives -1 when no item equals the object, so such objects are skipped
			// rather than stored as -1.
			int position = getPosition(object);
			if (position != -1) {
				mCheckedItems.add(position);
			}
		}
	}

	public void setCheckedItems(ArrayList<Integer> listPosition) {
		mCheckedItems.clear();
		mCheckedItems.addAll(listPosition);
	}

	public void setCheckedAll() {
		ArrayList<Integer> temp = new ArrayList<Integer>();
		// Fills every index from 0 to getCount()-1, so an adapter with 3 items ends with [0, 1,
		// 2].
		for (int i = 0; i < getCount(); i++) {
			temp.add(i);
		}
		mCheckedItems.clear();
		mCheckedItems.addAll(temp);
		notifyDataSetChanged();
	}

	/**
	 * Подстраховка для устройств ниже 3.0, где нет {@link ArrayAdapter#addAll}: элементы добавляются по одному.
	 * 
	 * @param objectList
	 *            добавляемые объекты
	 */
	public void addAll(List<T> objectList) {
		// HONEYCOMB is API 11, the first level where ArrayAdapter has its own addAll.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			for (T object : objectList) {
				add(object);
			}
		} else {
			super.addAll(objectList);
		}

	}

	public void removeChecked(int position) {
		// The Integer cast picks List.remove(Object); without it position 5 would remove the sixth
		// entry instead of the value 5.
		this.mCheckedItems.remove((Integer) position);
	}

	public void clearChecked() {
		this.mCheckedItems.clear();
		notifyDataSetChanged();
	}

	public abstract boolean onActionModeItemClicked(MenuItem item);

	public int getCheckedCount() {
		return mCheckedItems.size();
	}

	public ArrayList<Integer> getCheckedItems() {
		// Returns a copy, so callers cannot change the adapter's checked list through it.
		return new ArrayList<Integer>(mCheckedItems);
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {

		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(mActionModeMenuResId, menu);

		// findItem returns null when the inflated menu lacks these ids, so subclasses reading
		// these public fields must allow for null.
		mMenuItemUnCheck = menu.findItem(R.id.menu_action_uncheck);
		mMenItemCheck = menu.findItem(R.id.menu_action_check);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the framework the menu was not changed.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return onActionModeItemClicked(item);
	}

	@Override
	public void onDestroyActionMode(final ActionMode mode) {

		clearChecked();
		this.mMode = null;
		notifyDataSetChanged();
	}

	public boolean isChecked(int position) {
		return mCheckedItems.contains(position);
	}

	public void finishActionMode() {
		if (mMode != null) {
			mMode.finish();
		}
	}

	public void setActionModeTitle(Object title) {
		if (mMode != null) {
			// String.valueOf turns a null title into the text "null".
			mMode.setTitle(String.valueOf(title));
		}
	}

	public void startActionMode() {
		// The guard stops repeated calls from stacking modes; mMode is cleared only in
		// onDestroyActionMode.
		if (mMode == null) {
			mMode = this.mActivity.startActionMode(this);
		}
	}
}
