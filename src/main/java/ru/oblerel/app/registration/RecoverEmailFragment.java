/*
 * Second step of password recovery: the user types a confirmation code and a new password twice,
 * and a background task sends the code, the SHA-1 digest of the password, the device id and the
 * email to the server's change_password endpoint. The "again" button sends only the email, asking
 * the server for a fresh code. The email arrives in the fragment arguments under "recover_email",
 * which RecoverFragment puts there. The task shows a progress dialog tagged "dialog" when it is
 * built and removes it when it finishes. On a successful change it saves uid, email, access token
 * and the auth flag on User, then finishes the activity with RESULT_OK; in every other outcome it
 * shows a dialog.
 */
package ru.oblerel.app.registration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import ru.renteno.app.mobileshop.analytics.GA;
import ru.renteno.app.mobileshop.objects.User;
import ru.oblerel.app.R;
import ru.oblerel.app.fragments.ProgressDialogFragment;
import ru.oblerel.app.registration.Utils.AeSimpleSHA1;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;

/**
 * Фрагмент подтверждения восстановления пароля.
 */
public class RecoverEmailFragment extends Fragment implements View.OnClickListener {
    /**
     * Logger tagged "Registration"; the task uses it for exceptions raised while parsing the
     * server reply.
     */
    MyLog L = new MyLog("Registration");

    private EditText mEditCode, mEditPassword, mEditPasswordAgain;
    private Button mButtonChange, mButtonAgain;

    /**
     * Holds the task that is running; onPostExecute and onCancelled set it back to null.
     */
    private UserRecoverEmailTask mRecoverTask = null;

    /**
     * Address being recovered, read from the arguments in onCreateView; it stays null when the
     * fragment was created without arguments.
     */
    private String email;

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
        getActivity().setTitle(getString(R.string.registration_recoverEmail_fragment_title));
        // Reported on every resume, including a return from another screen.
        GA.trackScreenView("Подтверждение восстановления пароля");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registration_recover_email, container, false);
        mButtonChange = (Button) view.findViewById(R.id.registration_recoverEmail_button_change);
        mButtonAgain = (Button) view.findViewById(R.id.registration_recoverEmail_button_again);
        mButtonChange.setOnClickListener(this);
        mButtonAgain.setOnClickListener(this);
        mEditCode = (EditText) view.findViewById(R.id.registration_recoverEmail_code);
        mEditPassword = (EditText) view.findViewById(R.id.registration_recoverEmail_new_password);
        mEditPasswordAgain = (EditText) view.findViewById(R.id.registration_recoverEmail_new_password_again);

        // The key must match RecoverFragment.RECOVER_EMAIL, the value the previous step writes.
        if (getArguments() != null)
            email = getArguments().getString("recover_email", null);
        return view;
    }

    @Override
    public void onClick(View view) {
        ((AccountActivity) getActivity()).hideKeyboard();
        // Both buttons share this listener and are told apart by view id.
        switch (view.getId()) {
            case R.id.registration_recoverEmail_button_change:
                // Order is validation, then connectivity, then hashing, so an offline user still
                // sees field errors first.
                if (isValidRecover()) {
                    if (!ConnectionUtils.isConnected()) {
                        // When offline only the dialog is shown; the break below leaves the switch
                        // before any task is created.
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
                        break;
                    }
                    String password;
                    try {
                        // The server receives the digest from AeSimpleSHA1, not the typed text;
                        // trimming matches the check in isValidRecover, so "abc " and "abc" give
                        // the same hash.
                        password = AeSimpleSHA1.SHA1(mEditPassword.getText().toString().trim());
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                        // Either hashing failure ends the click with a generic toast and no
                        // request.
                        Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
                        break;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // true selects the request that carries code and password and makes success
                    // log the user in.
                    mRecoverTask = new UserRecoverEmailTask(email, password, true);
                    mRecoverTask.execute((Void) null);
                }
                break;
            // Resend branch: no field validation, only the connectivity check.
            case R.id.registration_recoverEmail_button_again:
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
                    break;
                }
                String password;
                try {
                    password = AeSimpleSHA1.SHA1(mEditPassword.getText().toString().trim());
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
                    break;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
                    break;
                }

                // false makes doInBackground send just the email and app name, so the server mails
                // a new code and nothing is saved locally.
                mRecoverTask = new UserRecoverEmailTask(email, password, false);
                mRecoverTask.execute((Void) null);
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so at most one field shows an
     * error. Example: password "abc", repeat "abd", empty code gives only the mismatch error on
     * the repeat field; the code error appears once the passwords match.
     */
    private boolean isValidRecover() {
        boolean cancel = false;
        View focusView = null;

        // Clears errors left from an earlier attempt before the fields are checked again.
        mEditCode.setError(null);
        mEditPassword.setError(null);
        mEditPasswordAgain.setError(null);

        String code = mEditCode.getText().toString().trim();
        String password = mEditPassword.getText().toString().trim();
        String passwordAgain = mEditPasswordAgain.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            mEditPassword.setError(getString(R.string.registration_message_empty_field));
            focusView = mEditPassword;
            cancel = true;
        } else if (TextUtils.isEmpty(passwordAgain)) {
            mEditPasswordAgain.setError(getString(R.string.registration_message_empty_field));
            focusView = mEditPasswordAgain;
            cancel = true;
        } else if (!password.equals(passwordAgain)) {
            mEditPasswordAgain.setError(getString(R.string.registration_message_invalid_password_check));
            focusView = mEditPasswordAgain;
            cancel = true;
        } else if (TextUtils.isEmpty(code)) {
            mEditCode.setError(getString(R.string.registration_message_empty_field));
            focusView = mEditCode;
            cancel = true;
        }
        // Each branch that sets cancel also sets focusView, so it is non-null here.
        if (cancel)
            focusView.requestFocus();

        return !cancel;
    }

    /**
     * Gson fills these fields by matching JSON key names; uid and access_token are read only after
     * a successful change with a code.
     */
    private class RecoverResponse {
        String status;
        String message;
        String uid;
        String access_token;
        String code;
    }

    /**
     * Runs one recovery request off the main thread and reports the outcome on it; the enclosing
     * fragment gives it access to the views and the fragment manager.
     */
    private class UserRecoverEmailTask extends AsyncTask<Void, Void, Boolean> {

        private final String mEmail;
        private final String mPassword;
        /**
         * Decides both which request is sent and whether success stores a session.
         */
        private Boolean withCode;
        private String errorMessage;

        UserRecoverEmailTask(String email, String password, Boolean withCode) {
            mEmail = email;
            mPassword = password;
            this.withCode = withCode;
            // Default text shown when the request or parsing fails; it is replaced only when the
            // server answers with a status other than "successful".
            errorMessage = "Не удалось получить данные, попробуйте позже";

            // Runs on the main thread at click time; the tag check stops a second progress dialog
            // being added while one is still shown.
            if (getFragmentManager().findFragmentByTag("dialog") == null)
                ProgressDialogFragment.createInstance("Отправка...", null, false).show(getFragmentManager(), "dialog");
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String response;
            // With a code the request has email, hashed password, device id, the code from the
            // field and the app name.
            if (withCode)
                response = new HttpBuilder()
                        .checkConnected()
                        .addMap("email", mEmail)
                        .addMap("password", mPassword)
                        .addMap("device_id", User.getDeviceId())
                        .addMap("code", mEditCode.getText().toString().trim())
                        .addAppName()
                        .downloadUrl("https://stat.example/api/v34/users/auth/change_password");
            else
                response = new HttpBuilder()
                        .checkConnected()
                        .addMap("email", mEmail)
                        .addAppName().downloadUrl("https://stat.example/api/v34/users/auth/change_password");
            try {
                // A parse error, or an exception from reading the status, goes to the catch below
                // and returns false with the default message.
                RecoverResponse recoverResponse = new Gson().fromJson(response, RecoverResponse.class);
                // A successful change logs the user in by saving the session data here, before
                // control returns to the main thread.
                if (recoverResponse.status.equals("successful") && withCode) {
                    User.saveUid(recoverResponse.uid);
                    User.saveEmail(mEmail);
                    User.saveAccessToken(recoverResponse.access_token);
                    User.saveIsAuth(true);
                } else if (recoverResponse.status.equals("successful")) {
                } else {
                    errorMessage = recoverResponse.message;
                    return false;
                }
            } catch (Exception e) {
                L.e(e, false);
                return false;
            }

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
                // The activity closes with RESULT_OK, so the activity that started it gets that
                // result.
                if (withCode) {
                    //Google Analytics
                    GA.trackEvent("Аккаунт", "Регистрация", "Восстановили пароль");

                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    // After a resend the user stays on this screen and is told a new code was
                    // mailed.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("На Вашу почту выслан новый код подтверждения")
                            .setCancelable(false)
                            .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            } else {
                // Shows the server's message, or the default one when no reply could be read.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.error))
                        .setMessage(errorMessage)
                        .setIcon(android.R.drawable.stat_notify_error)
                        .setCancelable(false)
                        .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

            }
        }

        @Override
        protected void onCancelled() {
            // Cancellation also clears the task reference and removes the progress dialog, like
            // normal completion.
            mRecoverTask = null;
            ProgressDialogFragment pdf = ((ProgressDialogFragment) getFragmentManager().findFragmentByTag("dialog"));
            if (pdf != null)
                pdf.dismiss();
        }
    }
}
