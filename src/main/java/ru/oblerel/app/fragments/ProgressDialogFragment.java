/*
 * Shows a progress dialog whose title, message and cancelability come from arguments.
 * createInstance packs the three values into a bundle under fixed keys, and onCreateDialog reads
 * them back when the dialog is built. Without arguments the dialog has no title or message and
 * keeps the fragment's default cancelability.
 */
package ru.oblerel.app.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment
{
	public final static String EXTRA_MESSAGE = "data1";
	public final static String EXTRA_TITLE = "data2";
	public final static String ARG_IS_CANCELABLE = "data3";

	public static ProgressDialogFragment createInstance(String message, String title, boolean cancelable)
	{
		final Bundle bundle = new Bundle(3);
		bundle.putString(EXTRA_MESSAGE, message);
		bundle.putString(EXTRA_TITLE, title);
		bundle.putBoolean(ARG_IS_CANCELABLE, cancelable);
		final ProgressDialogFragment fragment = new ProgressDialogFragment();
		fragment.setArguments(bundle);
		return fragment;
	}


	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final Bundle args = getArguments();
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		if (args != null)
		{
			final String title = args.getString(EXTRA_TITLE);
			final String message = args.getString(EXTRA_MESSAGE);
			// The default of true only applies to bundles not built by createInstance, which
			// always stores the flag.
			final boolean isCancelable = args.getBoolean(ARG_IS_CANCELABLE, true);
			dialog.setTitle(title);
			dialog.setMessage(message);
			// The flag is set on the fragment, not the dialog, because DialogFragment applies its
			// own cancelable setting to the dialog it shows.
			setCancelable(isCancelable);
		}
		return dialog;
	}
}
