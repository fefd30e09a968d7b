/*
 * Second registration step: takes the email and password handed over in its arguments, lets the
 * user enter a confirmation code or ask for a new one, and sends either request to the
 * registration endpoint on a background task. Each accepted button press creates a fresh
 * UserRegisterEmailTask, and its withCode flag decides both the request shape and what success
 * means. With a code, a successful reply stores the user's uid, token and email, marks them signed
 * in and sets the activity result; the activity is then finished if the fragment is still
 * attached. Without a code, success only shows a notice. The task shares the progress dialog,
 * tagged "dialog", with its host fragment and reads the code field directly.
 */
package ru.oblerel.app.registration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.google.gson.Gson;

import ru.renteno.app.mobileshop.analytics.GA;
import ru.renteno.app.mobileshop.objects.User;
import ru.oblerel.app.R;
import ru.oblerel.app.fragments.ProgressDialogFragment;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;

public class RegisterEmailFragment extends Fragment implements View.OnClickListener {

    /**
     * Values for the AUTH_TYPE extra of the activity result; this fragment only ever sends
     * REGISTER, and only after a confirmed registration.
     */
    public static final int AUTH = 1;
    public static final int REGISTER = 2;
    public static final int AUTH_SOCIAL = 3;
    /**
     * Intent extra key under which the result type (AUTH, REGISTER or AUTH_SOCIAL) is put.
     */
    public static final String AUTH_TYPE = "authType";

    MyLog log = new MyLog("Registration");
    private EditText mEditCode;
    /**
     * Both come from the arguments set by RegisterFragment, so password holds the value that
     * fragment sent to the server, the result of AeSimpleSHA1.SHA1 on the trimmed password, not
     * the typed text.
     */
    private String email;
    private String password;
    private Button mButtonNext;
    private Button mButtonAgain;
    private UserRegisterEmailTask mRegTask = null; //Задача по отправке запроса

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Add this line in order for this fragment to handle menu events.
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

        getActivity().setTitle(getString(R.string.registration_registerEmail_fragment_title));
        GA.trackScreenView("Подтверждение регистрации");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registration_register_email, container, false);
        //Найдем кнопки подтверждения и повторной отправки кода
        mButtonNext = (Button) view.findViewById(R.id.registration_registerEmail_button_next);
        mButtonAgain = (Button) view.findViewById(R.id.registration_registerEmail_button_again);
        //Добавим обработчик для нажатия на кнопку
        mButtonNext.setOnClickListener(this);
        mButtonAgain.setOnClickListener(this);
        mEditCode = (EditText) view.findViewById(R.id.registration_registerEmail_code);
        // Without arguments, email and password stay null.
        if (getArguments() != null) {
            email = getArguments().getString(RegisterFragment.REGISTRATION_EMAIL, null);
            password = getArguments().getString(RegisterFragment.REGISTRATION_PASSWORD, null);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        //Скрываем клавиатуру
        ((AccountActivity) getActivity()).hideKeyboard();
        // Each branch starts a new task; only the Next button checks input, since a resend needs
        // no code.
        switch (view.getId()) {
            case R.id.registration_registerEmail_button_next:
                // Попытка зарегистрировать
                if (TextUtils.isEmpty(mEditCode.getText().toString().trim())) {
                    mEditCode.setError(getString(R.string.registration_message_empty_field));
                    mEditCode.requestFocus();
                } else {
                    //Проверки пройдены, отправляем данные на портал
                    mRegTask = new UserRegisterEmailTask(email, password, true); //Задача по отправке запроса
                    mRegTask.execute((Void) null);
                }
                break;
            case R.id.registration_registerEmail_button_again:
                //Запрашиваем повторную отправку кода

                mRegTask = new UserRegisterEmailTask(email, password, false); //Задача по отправке запроса
                mRegTask.execute((Void) null);
                break;
        }
    }

    /**
     * Задача регистрации
     */
    public class UserRegisterEmailTask extends AsyncTask<Void, Void, Boolean> {

        private final String mEmail;
        private final String mPassword;
        private String errorMessage;
        /**
         * Chooses both whether the "code" parameter is sent and which branch runs in
         * doInBackground and onPostExecute.
         */
        private Boolean withCode; //если true - значит код уже ввели

        UserRegisterEmailTask(String email, String password, Boolean withCode) {
            mEmail = email;
            mPassword = password;
            this.withCode = withCode;
            // Shown whenever the reply cannot be parsed; it is replaced by the server's message
            // only when a reply parses with a non-successful status.
            errorMessage = "Не удалось получить данные, попробуйте позже";

            //Показываем диалог
            if (getFragmentManager().findFragmentByTag("dialog") == null) {
                ProgressDialogFragment.createInstance("Отправка...", null, false).show(getFragmentManager(), "dialog");
            }

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            //подключаемся к порталу и запрашиваем данные
            String response;
            // The two requests differ only in the "code" parameter, read from the field at the
            // moment the task runs.
            if (withCode) {
                response = new HttpBuilder()
                        .checkConnected()
                        .addMap("email", mEmail)
                        .addMap("password", mPassword)
                        .addMap("device_id", User.getDeviceId())
                        .addMap("access_token", User.getAccessToken())
                        .addMap("uid", User.getUid())
                        .addMap("code", mEditCode.getText().toString().trim())
                        .addAppName()
                        .downloadUrl("https://stat.example/api/v34/users/registration");
            } else {
                response = new HttpBuilder()
                        .checkConnected()
                        .addMap("email", mEmail)
                        .addMap("password", mPassword)
                        .addMap("device_id", User.getDeviceId())
                        .addMap("access_token", User.getAccessToken())
                        .addMap("uid", User.getUid())
                        .addAppName()
                        .downloadUrl("https://stat.example/api/v34/users/registration");
            }

            //Парсинг json
            try {
                // Gson gives null for a null or empty response, so the status check then throws;
                // that and malformed JSON land in the catch and return false with the default
                // message.
                RegistrationResponse registrationResponse = new Gson().fromJson(response, RegistrationResponse.class);
                //Если все прошло хорошо
                if (registrationResponse.status.equals("successful") && withCode) {
                    //Сохраняем данные пользователя
                    User.saveUid(registrationResponse.uid);
                    User.saveAccessToken(registrationResponse.access_token);
                    User.saveEmail(mEmail);
                    User.saveIsAuth(true);
                    //Передаем результат в активити
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(AUTH_TYPE, REGISTER);
                    getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    //возвращаем успешную регистрацию
                    return true;
                } else if (registrationResponse.status.equals("successful")) {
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
            // Cleared before the attachment check, so the field never keeps a finished task even
            // when the screen was left.
            mRegTask = null;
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
                // With a code the registration is complete: the activity closes and its caller
                // receives the result set in doInBackground.
                if (withCode) {
                    GA.trackEvent("Аккаунт", "Регистрация", "Зарегистрировались");
                    getActivity().finish();
                } else {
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
                //Показываем диалог с ошибкой
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.error)).setMessage(errorMessage)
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

        /**
         * Runs instead of onPostExecute if the task is cancelled; it clears the reference and
         * hides the same tagged progress dialog.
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
         * Gson fills these by matching JSON key names; access_token and uid are read only after a
         * successful confirmation.
         */
        String access_token; //токен доступа
        String code; //Код ошибки
        String uid;
        String status; //Статус
        String message; //Сообщение об ошибке
    }

}
