package ru.oblerel.app.registration.Utils;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;

public class RegistrationDialogFragment extends DialogFragment {

    public static final String EXTRA_MESSAGE = "data1";
    public static final String EXTRA_TITLE = "data2";
    public static final String ARG_IS_CANCELABLE = "data3";

    public static RegistrationDialogFragment createInstance(String message, String title, boolean isCancelable) {
        Bundle bundle = new Bundle(3);
        bundle.putString(EXTRA_MESSAGE, message);
        bundle.putString(EXTRA_TITLE, title);
        bundle.putBoolean(ARG_IS_CANCELABLE, isCancelable);
        RegistrationDialogFragment fragment = new RegistrationDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        ProgressDialog dialog = new ProgressDialog(getActivity());
        if (args != null) {
            String title = args.getString(EXTRA_TITLE);
            String message = args.getString(EXTRA_MESSAGE);
            boolean isCancelable = args.getBoolean(ARG_IS_CANCELABLE, true);
            dialog.setTitle(title);
            dialog.setMessage(message);
            setCancelable(isCancelable);
        }
        return dialog;
    }

}
