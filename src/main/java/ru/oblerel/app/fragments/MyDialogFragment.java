/*
 * Builds an alert dialog from a title and a message passed in the fragment arguments, showing the
 * message as HTML, and closes the hosting activity when the dialog is cancelled. onCreateDialog
 * reads both strings, uses a dark Holo builder on Honeycomb and later and a plain builder before
 * that, and skips any part that is absent.
 */
package ru.oblerel.app.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Html;

public class MyDialogFragment extends DialogFragment
{
	public final static String EXTRA_MESSAGE = "data1";
	public final static String EXTRA_TITLE = "data2";

	private String mTitle;
	private String mMessage;


	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Arguments must be set before the dialog is created, under EXTRA_TITLE and EXTRA_MESSAGE.
		final Bundle args = getArguments();
		mTitle = args.getString(EXTRA_TITLE);
		mMessage = args.getString(EXTRA_MESSAGE);
		final AlertDialog.Builder builder;
		// The two-argument builder constructor exists only from API 11, so older systems get the
		// plain one.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			builder = new AlertDialog.Builder(getActivity());
		}
		else
		{
			builder = getHoloTemedDialog(getActivity());
		}
		if (mTitle != null)
		{
			builder.setTitle(mTitle);
		}
		if (mMessage != null)
		{
			// Html.fromHtml turns markup in the message into formatting instead of showing the
			// tags as text.
			builder.setMessage(Html.fromHtml(mMessage));
		}
		final Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static AlertDialog.Builder getHoloTemedDialog(Context context)
	{
		return new AlertDialog.Builder(context,
			AlertDialog.THEME_HOLO_DARK);
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		final Activity act = getActivity();
		// onCancel runs for back presses and outside touches but not for dismiss(), so only a
		// cancel finishes the activity.
		act.finish();
		super.onCancel(dialog);
	}
}
