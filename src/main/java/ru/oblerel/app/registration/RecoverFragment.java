/*
 * First step of password recovery: the user enters an email, which is checked for emptiness and
 * format, and when the device is online a background task asks the server's change_password
 * endpoint to send a code to it. Before the request the task makes sure the app is initialised,
 * calling InitUserManager.init(null) when LaunchManager says it is not. On success the content
 * area is replaced by RecoverEmailFragment with the email passed under RECOVER_EMAIL and the
 * change added to the back stack, so Back returns here. On failure an error dialog is shown and
 * the email field gets focus back. A progress dialog tagged "dialog" covers the request, and the
 * fragment is retained across configuration changes.
 */
package ru.oblerel.app.registration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;

import ru.renteno.app.mobileshop.analytics.GA;
import ru.oblerel.app.R;
import ru.oblerel.app.fragments.ProgressDialogFragment;
import ru.oblerel.app.objects.InitUserManager;
import ru.oblerel.app.objects.LaunchManager;
import ru.oblerel.app.registration.Utils.RegistrationUtils;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;

/**
 * Фрагмент запроса восстановления пароля по email.
 */
public class RecoverFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument key read by RecoverEmailFragment as "recover_email"; the two must stay equal.
     */
    public static final String RECOVER_EMAIL = "recover_email";
    MyLog L = new MyLog("Registration");
    private EditText mEditEmail;
    private Button mButtonNext;
    private UserRecoverTask mRecoverTask = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Kept when the device turns, so the running request's result reaches the new screen.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.registration_recover_fragment_title));
        GA.trackScreenView("Восстановление пароля");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.registration_recover, container, false);
        mButtonNext = (Button) view.findViewById(R.id.registration_recover_button_next);
        mButtonNext.setOnClickListener(this);
        mEditEmail = (EditText) view.findViewById(R.id.registration_recover_email);

        return view;
    }

    @Override
    public void onClick(View view) {
        ((AccountActivity) getActivity()).hideKeyboard();
        switch (view.getId()) {
            case R.id.registration_recover_button_next:
                attemptRecover();
                break;
        }
    }

    /**
     * The email is taken untrimmed, so spaces typed around it reach the validator and the request
     * as they are.
     */
    public void attemptRecover() {
        boolean cancel = false;
        View focusView = null;

        // Reset errors.
        mEditEmail.setError(null);

        // Store values at the time of the recover attempt.
        String email = mEditEmail.getText().toString();


        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            mEditEmail.setError(getString(R.string.registration_message_empty_field));
            focusView = mEditEmail;
            cancel = true;
        } else if (!RegistrationUtils.isEmailValid(email)) {
            mEditEmail.setError(getString(R.string.registration_message_invalid_email));
            focusView = mEditEmail;
            cancel = true;
        }


        // focusView is set in both failing branches, so it is non-null whenever cancel is true.
        if (cancel)
            focusView.requestFocus();
        else {
            // Offline: only the dialog is shown and no task starts.
            if (!ConnectionUtils.isConnected()) {
                Dialogs.showSingleButtonInternetDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.cancel();
                                break;
                        }
                    }
                });
            } else {
                mRecoverTask = new UserRecoverTask(email);
                mRecoverTask.execute((Void) null);
            }
        }
    }

    public class UserRecoverTask extends AsyncTask<Void, Void, Boolean> {

        private final String mEmail;
        private String errorMessage;

        UserRecoverTask(String email) {
            mEmail = email;
            errorMessage = "Не удалось получить данные, попробуйте позже";

            // Uses the same "dialog" tag as the next step, so a dialog still showing is reused
            // rather than stacked.
            if (getFragmentManager().findFragmentByTag("dialog") == null)
                ProgressDialogFragment.createInstance("Отправка...", null, false).show(getFragmentManager(), "dialog");
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // сначала инициализируем пользователя, если приложение ещё не инициализировано
            if (LaunchManager.isInitApp() || InitUserManager.init(null)) {
                // Sends only email and app name, the same request as the resend in
                // RecoverEmailFragment.
                String response = new HttpBuilder().checkConnected().addMap("email", mEmail).addAppName().downloadUrl("https://stat.example/api/v34/users/auth/change_password");
                L.d(response);
                try {
                    RecoverResponse recoverResponse = new Gson().fromJson(response, RecoverResponse.class);
                    // A successful request stores nothing; the code goes to the user's mailbox and
                    // is typed on the next screen.
                    if (recoverResponse.status.equals("successful")) {

                    } else {
                        errorMessage = recoverResponse.message;
                        return false;
                    }
                } catch (Exception e) {
                    L.e(e, false);
                    return false;
                }
            } else
                return false;

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mRecoverTask = null;
            // The screen was left: no fragment manager or activity to show the result in.
            if (!isAdded()) return;
            // Allowing state loss lets the dialog be dismissed even after the activity has saved
            // its state.
            ProgressDialogFragment pdf = ((ProgressDialogFragment) getFragmentManager().findFragmentByTag("dialog"));
            if (pdf != null)
                pdf.dismissAllowingStateLoss();

            if (success) {
                // The next screen gets the email it needs for both of its requests through its
                // arguments.
                RecoverEmailFragment recoverEmailFragment = new RecoverEmailFragment();
                Bundle args = new Bundle();
                args.putString(RECOVER_EMAIL, mEmail);
                recoverEmailFragment.setArguments(args);
                // commitAllowingStateLoss lets the switch happen even if the result arrives after
                // the activity saved its state.
                getFragmentManager().beginTransaction()
                        .replace(android.R.id.content, recoverEmailFragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.error))
                        .setMessage(errorMessage)
                        .setIcon(android.R.drawable.stat_notify_error)
                        .setCancelable(false)
                        .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Returns focus to the email field so the user can correct it
                                // right away.
                                mEditEmail.requestFocus();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

            }
        }

        @Override
        protected void onCancelled() {
            mRecoverTask = null;
            ProgressDialogFragment pdf = ((ProgressDialogFragment) getFragmentManager().findFragmentByTag("dialog"));
            if (pdf != null)
                pdf.dismiss();
        }

        /**
         * Holds only status, message and code; Gson skips JSON keys that have no matching field.
         */
        private class RecoverResponse {
            String status;
            String message;
            String code;
        }

    }
}
