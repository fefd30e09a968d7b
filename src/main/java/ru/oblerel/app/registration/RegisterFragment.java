/*
 * First registration step: validates the email and the password typed twice, then sends the email
 * and hashed password to the registration endpoint on a background task. If the server accepts
 * them, it opens RegisterEmailFragment for the confirmation code. The Register button and Enter or
 * D-pad center in the confirmation field both run attemptRegister. That method stops before any
 * task starts at the first invalid field, at a missing connection or at a hashing failure. The
 * task makes sure the app's user data is initialised before sending the device id, access token
 * and uid. On success the email and the same hashed password go to the next fragment as arguments,
 * so both steps send identical credentials.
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
import android.view.KeyEvent;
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
import ru.oblerel.app.objects.InitUserManager;
import ru.oblerel.app.objects.LaunchManager;
import ru.oblerel.app.registration.Utils.AeSimpleSHA1;
import ru.oblerel.app.registration.Utils.RegistrationUtils;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;

public class RegisterFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument keys read back by RegisterEmailFragment in its onCreateView.
     */
    public static final String REGISTRATION_EMAIL = "registration_email";
    public static final String REGISTRATION_PASSWORD = "registration_password";
    MyLog log = new MyLog("Registration");
    private EditText mEditEmail;
    private EditText mEditPassword;
    private EditText mEditPasswordAgain;
    private Button mButtonNext;
    private UserRegisterTask mRegTask = null; //Задача по отправке запроса

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Разрешаем этому фрагменту обрабатывать события меню
        setHasOptionsMenu(true);
        // Kept when the device turns, so the running request's result reaches the new screen.
        setRetainInstance(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        getActivity().setTitle(getString(R.string.registration_register_fragment_title));
        GA.trackScreenView("Регистрация");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registration_register, container, false);
        //Найдем кнопку регистрации и поля ввода
        mButtonNext = (Button) view.findViewById(R.id.registration_register_button_reg);
        //Добавим обработчик для нажатия на кнопку
        mButtonNext.setOnClickListener(this);
        mEditEmail = (EditText) view.findViewById(R.id.registration_register_email);
        mEditPassword = (EditText) view.findViewById(R.id.registration_register_password);
        mEditPasswordAgain = (EditText) view.findViewById(R.id.registration_register_password_again);
        // Only the key-down event of Enter or D-pad center triggers registration and is consumed;
        // every other key, including the matching key-up, returns false so normal typing and
        // default handling continue.
        mEditPasswordAgain.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Если нажатие было на центральную клавишу или "Enter" приступаем к регистрации
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            attemptRegister();
                            return true;
                    }
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
        //Скрываем клавиатуру
        ((AccountActivity) getActivity()).hideKeyboard();
        switch (view.getId()) {
            case R.id.registration_register_button_reg:
                // Попытка зарегистрировать
                attemptRegister();
                break;
        }
    }

    /**
     * Проверка на корректность введенных данных и попытка зарегистрировать пользователя
     */
    public void attemptRegister() {
        //Проверка данных на корректность
        if (isValidRegistration()) {
            // Connection is checked on the UI thread before hashing, so an offline user sees the
            // internet dialog and no task or progress dialog is created.
            if (!ConnectionUtils.isConnected()) {
                Dialogs.showSingleButtonInternetDialog(getActivity(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.cancel();
                                break;
                        }
                    }
                });
            } else {
                //Проверки пройдены, отправляем данные на портал
                String password;
                try {
                    // The trimmed password is hashed here, so the task only ever holds the hash;
                    // that hash is what the server and RegisterEmailFragment receive.
                    password = AeSimpleSHA1.SHA1(mEditPassword.getText().toString().trim());
                } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // On a hashing exception only a short toast is shown and no request is sent.
                    Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The email is trimmed here, though validation looked at the untrimmed text.
                mRegTask = new UserRegisterTask(mEditEmail.getText().toString().trim(), password); //Задача по отправке запроса
                mRegTask.execute((Void) null);
            }
        }
    }

    /**
     * Проверяет все ли хорошо с регистарционными данными
     */
    private boolean isValidRegistration() {
        //Сбрасываем ошибки
        mEditEmail.setError(null);
        mEditPassword.setError(null);
        mEditPasswordAgain.setError(null);
        //Начинаем проверку
        boolean success = false;
        // получаем данные из полей ввода
        String email = mEditEmail.getText().toString();
        String password = mEditPassword.getText().toString().trim();
        // Both passwords are trimmed before comparing, so "abc " and "abc" count as equal.
        String passwordAgain = mEditPasswordAgain.getText().toString().trim();
        // Проверка на заполнение поля с почтой
        if (TextUtils.isEmpty(email)) {
            mEditEmail.setError(getString(R.string.registration_message_empty_field));
            mEditEmail.requestFocus();
        } else if (!RegistrationUtils.isEmailValid(email)) {
            mEditEmail.setError(getString(R.string.registration_message_invalid_email));
            mEditEmail.requestFocus();
        }
        // Проверка на заполнение поля с паролем
        else if (TextUtils.isEmpty(password)) {
            mEditPassword.setError(getString(R.string.registration_message_empty_field));
            mEditPassword.requestFocus();
        }
        // Проверка на заполнение поля с проверкой пароля
        else if (TextUtils.isEmpty(passwordAgain)) {
            mEditPasswordAgain.setError(getString(R.string.registration_message_empty_field));
            mEditPasswordAgain.requestFocus();
        }
        // Проверка на совпадение паролей
        else if (!password.equals(passwordAgain)) {
            mEditPasswordAgain.setError(getString(R.string.registration_message_invalid_password_check));
            mEditPasswordAgain.requestFocus();
        } else {
            // success stays false on every failing branch and turns true only when all five checks
            // pass.
            success = true;
        }
        return success;
    }

    /**
     * Задача регистрации
     */
    public class UserRegisterTask extends AsyncTask<Void, Void, Boolean> {

        private final String mEmail;
        private final String mPassword;
        private String errorMessage;

        UserRegisterTask(String email, String password) {
            mEmail = email;
            mPassword = password;
            // Kept when the reply cannot be parsed or user initialisation fails; replaced by the
            // server's message for a non-successful status.
            errorMessage = "Не удалось получить данные, попробуйте позже";

            //Показываем диалог
            if (getFragmentManager().findFragmentByTag("dialog") == null) {
                ProgressDialogFragment.createInstance("Отправка...", null, false).show(getFragmentManager(), "dialog");
            }

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            //Инициализируем пользователя, если приложение еще не инициализировано
            if (!LaunchManager.isInitApp() && !InitUserManager.init(null)) {
                return false;
            }
            //подключаемся к порталу и запрашиваем данные
            String response = new HttpBuilder()
                    .checkConnected()
                    .addMap("email", mEmail)
                    .addMap("password", mPassword)
                    .addMap("device_id", User.getDeviceId())
                    .addMap("access_token", User.getAccessToken())
                    .addMap("uid", User.getUid())
                    .addAppName()
                    .downloadUrl("https://stat.example/api/v34/users/registration");

            //Парсинг json
            log.d(response);
            try {
                // A null, empty or malformed response, or one without a status, makes this block
                // throw; the exception is caught and the task returns false.
                RegistrationResponse registrationResponse = new Gson().fromJson(response, RegistrationResponse.class);
                //Если все прошло хорошо
                if (registrationResponse.status.equals("successful")) {
                    //возвращаем успешную регистрацию
                    return true;
                } else {
                    //Описание ошибки
                    errorMessage = registrationResponse.message;
                }
            } catch (Exception e) {
                log.e(e, false);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The screen was left: no fragment manager or activity to show the result in.
            if (!isAdded()) return;
            //Скрываем диалог
            ProgressDialogFragment pdf = (ProgressDialogFragment) getFragmentManager().findFragmentByTag("dialog");
            if (pdf != null) {
                // Allowing state loss avoids an exception when the result arrives after the
                // activity has saved its state.
                pdf.dismissAllowingStateLoss();
            }

            if (success) {
                // The next fragment gets the email and hashed password under the two argument keys
                // and replaces whatever sits in the activity's content view. It is added to the
                // back stack so Back returns to this form, and commitAllowingStateLoss lets the
                // commit go through even after the activity saved its state.
                RegisterEmailFragment registerEmailFragment = new RegisterEmailFragment();
                Bundle arguments = new Bundle();
                arguments.putString(REGISTRATION_EMAIL, mEmail);
                arguments.putString(REGISTRATION_PASSWORD, mPassword);
                registerEmailFragment.setArguments(arguments);
                getFragmentManager().beginTransaction()
                        .replace(android.R.id.content, registerEmailFragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } else {
                //Показываем диалог с ошибкой
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.error)).setMessage(errorMessage)
                        .setIcon(android.R.drawable.stat_notify_error)
                        .setCancelable(false)
                        .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            // OK closes the dialog and returns focus to the email field so the
                            // user can correct it.
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                mEditEmail.requestFocus();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }

        /**
         * Called in place of onPostExecute after cancellation; it clears the task reference and
         * hides the progress dialog.
         */
        @Override
        protected void onCancelled() {
            mRegTask = null;

            //Скрываем диалог
            ProgressDialogFragment pdf = (ProgressDialogFragment) getFragmentManager().findFragmentByTag("dialog");
            if (pdf != null) {
                pdf.dismiss();
            }
        }
    }

    /**
     * Класс для парсинга ответа
     */
    private class RegistrationResponse {
        /**
         * Gson fills these by matching JSON key names; only status and message are read.
         */
        String code; //Код ошибки
        String status; //Статус
        String message; //Сообщение об ошибке
    }
}
