/*
 * Builds the answer grid where the user types back the remembered numbers, one two-digit numeric
 * EditText per number in MemoryData. Each cell's text watcher stores input in results by the
 * position kept in the view's tag, so recycled cells stay tied to the right slot. getResults
 * compares results with the generated numbers, turns the count of matches into a percentage and
 * stores it in shared preferences.
 */
package ru.oblerel.app.tests.memory;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import ru.oblerel.app.R;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

public class GridEndAdapter extends BaseAdapter {


	MyLog l = new MyLog("MemoryEnd");
	/**
	 * One entry per cell; null until that cell is typed into.
	 */
	String[] results;
	private Context mContext;
	final int buttonSize;	

	public GridEndAdapter(Context c){
		results = new String[getCount()];
		mContext = c;

		//========== вычисляем размер ячейки ================
		float density = mContext.getResources().getDisplayMetrics().density;
		buttonSize=(int)(48.33 * density + 0.5);

		l.d("count = " + getCount());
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final EditText editText;

		// A new cell gets its filter, numeric input and watcher once; a recycled one keeps them.
		if (convertView == null) {  // if it's not recycled, initialize some attributes
			editText = new EditText(mContext);

			editText.setBackgroundResource(R.drawable.memory_light_rounded_rectangle);
			// Two characters fit every generated number, 10 to 99.
			setEditTextMaxLength(editText,2);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					int pos = (Integer) editText.getTag();
					results[pos]=s.toString();
					l.d("result[" + pos + "] =" + results[pos]);
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			});

		} else {
			editText = (EditText) convertView;
		}
		// The watcher reads the current position from the view's tag.
		editText.setTag(position);
		// The tag must be set before setText because setText fires the watcher, which has to write
		// into the new position, not the one the view showed before; a null entry shows an empty
		// cell.
		editText.setText(results[position]);

		editText.setWidth(buttonSize);
		editText.setHeight(buttonSize);

		return editText;
	}


	public void setEditTextMaxLength(EditText editText,int length){
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(length);
		editText.setFilters(FilterArray);
	}
	//========================================= получение результата теста в процентах
	/**возвращает результат теста в процентном виде и сохраняет его в SharedPreferences
	 * @return результат в формате "%"*/
	public int getResults(){
		int result=0;
		//счетчик правильных ответов
		for (int i=0;i<getCount();i++){
			l.d("Result " + i + " = " + results[i]);
			l.d("MemoryData.getItems()[" + i +"] = " + MemoryData.getItems()[i]);
			// Calling equals on the generated item makes an untouched null entry count as wrong
			// instead of throwing.
			if (MemoryData.getItems()[i].equals(results[i])){
				result++;
				l.d( "ok"  );
			}
		}
		//конвертируем 12 наборов в 100%-ую систему исчисления
		result=convertToPercent(result);

		//сохранение результата в SharedPreferences
		MyApplication.getAppSharedPreferences().edit().putString("memory_test_result", String.valueOf(result)).apply();

		return result;
	}

	/**конвертирует количество верно запомненных чисел в проценты*/
	private int convertToPercent(int result) {
		// Integer division truncates before Math.round, so with 12 items 7 matches give 700 / 12 =
		// 58.
		return (Math.round((result*100/MemoryData.getItems().length)));
	}


}
