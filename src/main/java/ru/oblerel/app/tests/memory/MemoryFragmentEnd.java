/*
 * Final page of the memory test: shows the answer grid and, when the end button is tapped, scores
 * the typed numbers and opens MemoryResultActivity with the result. The host activity must
 * implement OnNextItemSwipeListener.
 */
package ru.oblerel.app.tests.memory;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import ru.oblerel.app.R;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

public class MemoryFragmentEnd extends Fragment implements View.OnClickListener {
	MyLog L = new MyLog("MemoryFragmentEnd"); 

	OnNextItemSwipeListener mCallback;

	/**
	 * Created in onCreateView; onClick reads the results from it.
	 */
	GridEndAdapter gridAdapter;
	Button endTestButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.memory_fragment_end, container, false);
		endTestButton = (Button)v.findViewById(R.id.memory_end_button);
		endTestButton.setOnClickListener(this);

		GridView gridview = (GridView) v.findViewById(R.id.gridview);
		gridAdapter = new GridEndAdapter(getActivity());
		gridview.setAdapter(gridAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

			}
		});


		return v;
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.memory_end_button:
			// getResults also saves the percentage in shared preferences before the result screen
			// starts.
			int result = gridAdapter.getResults();
			int versionCode = -1;
			//получаем версию приложения
			try {
				versionCode=MyApplication.contextApp.getPackageManager().getPackageInfo(MyApplication.contextApp.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
			}
			L.d("Result send = " + result);

			Intent intent = new Intent(getActivity(),MemoryResultActivity.class);
			Bundle b = new Bundle();
			b.putInt("extra_memory_test_result",result);
			// Both extras go in one Bundle: the percentage and a load flag set to true.
			b.putBoolean("extra_memory_test_load_result",true);
			intent.putExtras(b);
			startActivity(intent);
			// Finishing the host removes the test from the back stack, so back does not return to
			// the answer grid.
			getActivity().finish();

			break;

		default:
			break;
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast fails at attach time with a message naming the host.
			mCallback = (OnNextItemSwipeListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnNextItemSwipeListener");
		}
	} 
}
