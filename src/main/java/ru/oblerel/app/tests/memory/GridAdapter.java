/*
 * Fills the memorising grid with the numbers from MemoryData, one non-focusable, non-selected
 * EditText per number.
 */
package ru.oblerel.app.tests.memory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import ru.oblerel.app.R;
import ru.oblerel.app.utils.MyLog;

public class GridAdapter extends BaseAdapter {
	MyLog l = new MyLog("Memory");

	private Context mContext;
	final int buttonSize;	

	public GridAdapter(Context c){
		mContext = c;
		
		//========== вычисляем размер ячейки ================
		float density = mContext.getResources().getDisplayMetrics().density;
		// 48.33 dp converted to pixels and rounded to nearest; at density 2.0 that is 96.66 + 0.5,
		// truncated to 97.
		buttonSize=(int)(48.33 * density + 0.5);
	}

	@Override
	public int getCount() {
		return MemoryData.getItems().length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is built on every call; convertView is not reused.
		EditText editText = new EditText(mContext);
		editText.setHeight(buttonSize);
		editText.setWidth(buttonSize);

		editText.setBackgroundResource(R.drawable.memory_light_rounded_rectangle);
		editText.setText(MemoryData.getItems()[position]);
		editText.setSelected(false);
		editText.setFocusable(false);
		return editText;
	}
}
