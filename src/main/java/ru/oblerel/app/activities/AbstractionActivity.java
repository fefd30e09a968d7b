/*
 * Base activity that enables the indeterminate progress window feature, loads Preferences, copies
 * the configured loading count into the static page size of AbstractionPostsFragment, and warns
 * about a missing connection at most once per process.
 */
package ru.oblerel.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import ru.oblerel.app.Preferences;
import ru.oblerel.app.R;
import ru.oblerel.app.posts.AbstractionPostsFragment;
import ru.oblerel.app.utils.ConnectionUtils;

public abstract class AbstractionActivity extends FragmentActivity {

	/**
	 * Static, so the no-connection warning appears once per process across all subclasses, not
	 * once per activity.
	 */
	private static boolean needShowNoConnectMessage = true;
	
	Preferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is added, hence before super.onCreate
		// and any setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		preferences = Preferences.getInstance(this);
		// Static field, so the page size is shared by every posts fragment.
		AbstractionPostsFragment.COUNT_POST_IN_PORTION = Preferences.getInstance(this).getLoadingCount();
		if (!ConnectionUtils.isConnected(this) && needShowNoConnectMessage) {
			needShowNoConnectMessage = false;
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(R.string.error_dialog_title);
			dialog.setMessage(getString(R.string.no_connection));
			dialog.setPositiveButton(R.string.close, getConnectionDialogListener());
			dialog.setCancelable(false);
			dialog.show();
		}
	}
	
	/**
	 * Subclasses override this to act on Close; a null listener makes the button simply dismiss
	 * the dialog.
	 */
	protected DialogInterface.OnClickListener getConnectionDialogListener() {
		return null;
	}
}
