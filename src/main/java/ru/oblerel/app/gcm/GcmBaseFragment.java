/*
 * Base fragment for the GCM message screens: it gives subclasses keyboard control, timestamp
 * formatting, a retry dialog and a progress spinner. onAttach gets the input method manager, reads
 * the screen title from the fragment_title argument and records the attach time; onActivityCreated
 * gets the manager again. As a text watcher, it clears the error on whichever EditText has focus
 * each time text changes. startSend and onClick are empty, overridable hooks, and the retry
 * dialog's positive button calls startSend, so subclasses decide what a retry does.
 */
package ru.oblerel.app.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.MyLog;

public class GcmBaseFragment extends Fragment implements OnClickListener, TextWatcher {
	/**
	 * Set in onAttach and again in onActivityCreated; both keyboard helpers use it, so they work
	 * only after attach.
	 */
	private InputMethodManager imm;
	public static final String ARG_GCM_CID = "cid";
	public static final String ARG_GCM_NEED_ANSWER = "need_answer";
	public static final String ARG_GCM_TITLE = "title";
	public static final String ARG_THEME = "theme";
	
	private GregorianCalendar mCurentDate;
	
	/**
	 * Formats a date as day.month, e.g. 3 March becomes 03.03; sdfTime gives a 24-hour HH:mm time.
	 */
	private SimpleDateFormat sdfDate = new SimpleDateFormat("dd.MM");
	private SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
	
	protected String titleActivity = "uknow";
	
	MyLog L = new MyLog("GcmBaseFragment");
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	/**
	 * Toggles the soft keyboard, so calling this while the keyboard is already shown hides it.
	 */
	protected void showKeyboard() {
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);   
	}
	
	protected void hideKeyboard() {
		// Hiding needs the window token of the focused view; with nothing focused, the call is
		// skipped.
		View focusView =  getView().findFocus();
		if (focusView != null)
			imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);    
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Arguments must be set before the fragment is attached, since the title is read from them
		// here.
		titleActivity = getArguments().getString("fragment_title");
		// The attach time is recorded here.
		mCurentDate = new GregorianCalendar();
		mCurentDate.setTimeInMillis(System.currentTimeMillis());
	}

	// Shows only the time for messages saved today, otherwise only the date
	protected CharSequence getStringDateOrTime(long saveDate) {
		CharSequence str;
		GregorianCalendar saveMessageDate = new GregorianCalendar();
		
		saveMessageDate.setTimeInMillis(saveDate);
		long i = System.currentTimeMillis() - saveDate;
		GregorianCalendar now = new GregorianCalendar();
		// Same calendar year and day of year as now means the message was saved today.
		if (saveMessageDate.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& saveMessageDate.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)){
			// Example: a message saved at 09:05 today gives "09:05"; one saved on 3 March of any
			// other day, including the same date a year earlier, gives "03.03".
			str = sdfTime.format(saveMessageDate.getTime());
		} else {
			str  = sdfDate.format(saveMessageDate.getTime());
		}
		return str;
	}

	protected CharSequence getStringDateAndTime(long saveDate) {
		CharSequence str;
		Date date = new Date(saveDate);
		// Example: 3 March at 09:05 gives "03.03    09:05", with four spaces between date and
		// time.
		str  = sdfDate.format(date) + "    " +  sdfTime.format(date);
		return str;
	}

	protected void showInternetErrorDialog() {
		Dialogs.showInternetErrorDialog(getActivity(), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button retries, through startSend; any other button does
				// nothing here.
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					startSend();
					break;

				default:
					break;
				}
			}
		});
	}

	protected void startSend() {
		
	}

	@Override
	public void onClick(View v) {
		
	}

	protected void showProgressBar(boolean b) {
		// Relies on the host activity having requested FEATURE_INDETERMINATE_PROGRESS, as
		// GcmMessagesActivity does before it sets its layout.
		getActivity().setProgressBarIndeterminateVisibility(b);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// The view can be absent before creation or after destruction, so the focus lookup is
		// guarded.
		if (getView() != null) {
			View focusView =  getView().findFocus();
			if (focusView instanceof EditText){
				((EditText) focusView).setError(null);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
