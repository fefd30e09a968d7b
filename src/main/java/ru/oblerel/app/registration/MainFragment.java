/*
 * Runs the sign-in screen: it takes an e-mail and password, or a token from the Facebook, VK or
 * Odnoklassniki SDKs, writes them into one shared LoginData, and starts a LoginAsyncLoader that
 * submits it. Every path ends in restartLoader on LOADER_LOGIN_ID. Its onCreateLoader shows a
 * progress dialog tagged "dialog" and builds the loader from the current loginData. onLoadFinished
 * then either stores the returned user data and finishes the activity with RESULT_OK, or shows the
 * error with a retry. The social type stored in loginData (0 e-mail, 1 Facebook, 2 VK, 3
 * Odnoklassniki) is set before each load and read back to label the success event.
 */
package ru.oblerel.app.registration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.vk.sdk.VKSdk;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import ru.renteno.app.mobileshop.analytics.GA;
import ru.renteno.app.mobileshop.objects.User;
import ru.oblerel.app.R;
import ru.oblerel.app.fragments.ProgressDialogFragment;
import ru.oblerel.app.registration.Utils.AeSimpleSHA1;
import ru.oblerel.app.registration.Utils.AuthResponse;
import ru.oblerel.app.registration.Utils.LoginData;
import ru.oblerel.app.registration.Utils.RegistrationUtils;
import ru.oblerel.app.registration.loaders.LoginAsyncLoader;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.PreferencesUtils;
import ru.ok.android.sdk.Odnoklassniki;
import ru.ok.android.sdk.OkTokenRequestListener;

/**
 * Acts as its own click listener, loader callback and Odnoklassniki token listener, so every
 * sign-in result funnels into the same methods. The host activity must be an AccountActivity,
 * because onClick casts to it.
 */
public class MainFragment extends Fragment
        implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<AuthResponse>,
        OkTokenRequestListener, GoogleApiClient.OnConnectionFailedListener {
    /**
     * One id serves all sign-in kinds, so starting a new attempt replaces any load still running.
     */
    static final int LOADER_LOGIN_ID = 45;
    private static final int RC_SIGN_IN = 9001;
    public static String MAIN_REGISTER_FRAGMENT_TAG = "main_register_fragment";
    CallbackManager callbackManager;
    /**
     * Created in onCreate, before onResume and onLoadFinished post to it.
     */
    MyInnerHandler myHandler;
    MyLog log = new MyLog("SocialNet");
    private TextView mRecoverTextView;
    private EditText mEditEmail;
    private EditText mEditPassword;
    private Button mButtonLogin;
    private Button mButtonRegister;
    private ImageView vkLoginButton;
    private ImageView okLoginButton;
    private LoginButton fbLoginButton;
    /**
     * Shared by the e-mail and social paths. Each path sets the social type before starting the
     * loader, and the same object is handed to the loader and read again when the result arrives.
     */
    private LoginData loginData;
    Odnoklassniki mOdnoklassniki;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        myHandler = new MyInnerHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("Авторизация");
        GA.trackScreenView("Авторизация");
        // Clears a progress dialog left showing from an earlier attempt, for example after coming
        // back to this screen.
        myHandler.sendEmptyMessage(1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.registration_main, container, false);
        mButtonLogin = (Button) v.findViewById(R.id.registration_main_button_login);
        mButtonRegister = (Button) v.findViewById(R.id.registration_main_button_register);
        mRecoverTextView = (TextView) v.findViewById(R.id.button_forgot_password);
        mRecoverTextView.setPaintFlags(mRecoverTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mEditEmail = (EditText) v.findViewById(R.id.registration_login_email);
        mEditPassword = (EditText) v.findViewById(R.id.registration_login_password);
        mEditPassword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down of Enter or the D-pad centre starts a login and consumes the
                // event. Key-up and all other keys return false, so normal text handling goes on.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:

                            attemptLogin();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        vkLoginButton = (ImageView) v.findViewById(R.id.vk_button);
        vkLoginButton.setOnClickListener(this);
        okLoginButton = (ImageView) v.findViewById(R.id.odnoklasniki_button);
        okLoginButton.setOnClickListener(this);
        mButtonLogin.setOnClickListener(this);
        mButtonRegister.setOnClickListener(this);
        mRecoverTextView.setOnClickListener(this);
        loginData = new LoginData();

        // OK
        mOdnoklassniki = Odnoklassniki.getInstance(MyApplication.getAppContext());
        // Routes Odnoklassniki tokens to onSuccess, onError and onCancel below. onDestroy removes
        // the listener again.
        mOdnoklassniki.setTokenRequestListener(this);
        //FB
        callbackManager = CallbackManager.Factory.create();

        fbLoginButton = (LoginButton) v.findViewById(R.id.login_button);

        // Clears every compound drawable, so the login button shows no built-in icon.
        fbLoginButton.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

        fbLoginButton.setReadPermissions(
                Arrays.asList("public_profile", "email", "user_birthday", "user_friends"));

        // Makes the Facebook login deliver its activity result to this fragment, where
        // onActivityResult passes it to callbackManager.
        fbLoginButton.setFragment(this);

        fbLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                log.i("Token received");
                log.i("UserId: " + loginResult.getAccessToken().getUserId());
                log.i("Date Expires: " + loginResult.getAccessToken().getExpires().toString());
                loginData.getSocialData().setSocType(1);
                loginData.getSocialData().setSocToken(loginResult.getAccessToken().getToken());
                loginData.getSocialData().setSocUid(loginResult.getAccessToken().getUserId());
                // The e-mail is left blank here and is not read from the Facebook result; only the
                // token and user id go to the server.
                loginData.getSocialData().setSocEmail("");
                socialAuth();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                log.e(exception, false);
            }
        });

        return v;
    }

    /**
     * Validates the fields, hashes the password and starts the e-mail login. With no network it
     * shows a dialog instead of loading. Example: an empty e-mail and a blank password mark both
     * fields, and focus ends on the password because that check runs last and overwrites
     * focusView.
     */
    public void attemptLogin() {
        mEditEmail.setError(null);
        mEditPassword.setError(null);
        String email = mEditEmail.getText().toString();
        String password = null;
        try {
            // The password is trimmed before hashing, and the emptiness check below trims too, so
            // a password of only spaces counts as empty.
            password = AeSimpleSHA1.SHA1(mEditPassword.getText().toString().trim());
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        boolean cancel = false;
        View focusView = null;
        // The e-mail is not trimmed, so leading or trailing spaces reach
        // RegistrationUtils.isEmailValid as they are.
        if (TextUtils.isEmpty(email)) {
            mEditEmail.setError(getString(R.string.registration_message_empty_field));
            focusView = mEditEmail;
            cancel = true;
        } else if (!RegistrationUtils.isEmailValid(email)) {
            mEditEmail.setError(getString(R.string.registration_message_invalid_email));
            focusView = mEditEmail;
            cancel = true;
        }

        if (TextUtils.isEmpty(mEditPassword.getText().toString().trim())) {
            mEditPassword.setError(getString(R.string.registration_message_empty_field));
            focusView = mEditPassword;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else if (!ConnectionUtils.isConnected()) {
            Dialogs.showSingleButtonInternetDialog(getActivity(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the negative button is handled; other buttons leave the dialog to its
                    // default behaviour.
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE: // cancel
                            dialog.cancel();
                            break;
                    }
                }
            });
        } else {
            loginData.setEmail(email);
            loginData.setPassword(password);
            // Type 0 marks an e-mail login; onLoadFinished uses it to choose the analytics label.
            loginData.getSocialData().setSocType(0);
            // restartLoader drops any earlier login loader and calls onCreateLoader again, so the
            // new loader gets the loginData just filled in. forceLoad starts the request right
            // away.
            getLoaderManager().restartLoader(LOADER_LOGIN_ID, null, MainFragment.this).forceLoad();
        }
    }

    @Override
    public void onClick(View v) {
        ((AccountActivity) getActivity()).hideKeyboard();
        switch (v.getId()) {
            case R.id.registration_main_button_login:
                attemptLogin();
                break;
            case R.id.registration_main_button_register:
                RegisterFragment registerFragment = new RegisterFragment();
                // Replaces the whole content area and adds the step to the back stack, so Back
                // returns to this sign-in screen. The recover branch below does the same.
                getFragmentManager().beginTransaction()
                        .replace(android.R.id.content, registerFragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .addToBackStack(null)
                        .commit();
                break;
            case R.id.button_forgot_password:
                RecoverFragment recoverFragment = new RecoverFragment();
                getFragmentManager().beginTransaction()
                        .replace(android.R.id.content, recoverFragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .addToBackStack(null)
                        .commit();
                break;
            case R.id.vk_button:
                // Only starts the VK login with the "email" scope; the result then arrives through
                // loadVk.
                VKSdk.login(getActivity(), "email");
                break;
            case R.id.odnoklasniki_button:
                mOdnoklassniki.requestAuthorization(getActivity(), false, new String[]{"VALUABLE_ACCESS", "GET_EMAIL"});
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the Facebook callback registered in onCreateView would never
        // run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void handleSignInResult(GoogleSignInResult result) {
        log.d("handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {
                log.d("account name:" + acct.getDisplayName());
                log.d("account id token received");
                log.d("account email" + acct.getEmail());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops a login still in progress, so its result is not delivered to this fragment after
        // it is gone.
        getLoaderManager().destroyLoader(LOADER_LOGIN_ID);
        // Set with the view; a sign-in screen made anew under another one (the device turned) never had it.
        if (mOdnoklassniki != null) mOdnoklassniki.removeTokenRequestListener();
        super.onDestroy();
    }

    /**
     * Shows the progress dialog only when none tagged "dialog" exists yet, so a repeated attempt
     * does not stack dialogs. commitAllowingStateLoss lets the add go through even after the state
     * has been saved. Any id other than LOADER_LOGIN_ID returns null.
     */
    @Override
    public Loader<AuthResponse> onCreateLoader(int id, Bundle args) {
        Loader<AuthResponse> loader = null;
        switch (id) {
            case LOADER_LOGIN_ID:
                if (getFragmentManager().findFragmentByTag("dialog") == null) {
                    ProgressDialogFragment p = ProgressDialogFragment.createInstance("Авторизация...", null, false);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.add(p, "dialog");
                    ft.commitAllowingStateLoss();
                }
                loader = new LoginAsyncLoader(getActivity(), loginData);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<AuthResponse> loader, AuthResponse data) {
        // Dismissal is posted to the handler instead of called here, so the fragment transaction
        // runs after this loader callback returns.
        myHandler.sendEmptyMessage(1);
        if (data.isAuth()) {
            // Example: a VK login has set type 2, so the event is labelled "VK". Any other value
            // sends no analytics event.
            switch (loginData.getSocialData().getSocType()){
                case 0:GA.trackEvent("Аккаунт","Вход","Renteno");break;
                case 1:GA.trackEvent("Аккаунт","Вход","Facebook");break;
                case 2:GA.trackEvent("Аккаунт","Вход","VK");break;
                case 3:GA.trackEvent("Аккаунт","Вход","OK");break;
            }
            Adjust.trackEvent(new AdjustEvent("cp0235"));
            // Test results are cleared before the new session's user id, e-mail and token are
            // saved.
            PreferencesUtils.clearTestResults();
            User.saveIsAuth(true);
            User.saveUid(data.getUid());
            User.saveEmail(data.getEmail());
            User.saveAccessToken(data.getToken());
            Intent resultIntent = new Intent();
            // Tells the caller the sign-in succeeded, with authType 3, before this screen closes.
            resultIntent.putExtra("authType", 3);
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
            getActivity().finish();
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle(R.string.loading_error_dialog_title);
            dialog.setIcon(android.R.drawable.ic_menu_info_details);
            dialog.setMessage(data.getErrorMessage());
            dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            dialog.setPositiveButton(R.string.again, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // The retry resubmits loginData unchanged, whichever login kind was last used,
                    // e-mail included.
                    socialAuth();
                }
            });
            dialog.show();
        }

    }

    @Override
    public void onLoaderReset(Loader<AuthResponse> loader) {

    }

    /**
     * Used by every login kind. It behaves like the restart in attemptLogin, but without
     * validation or a network check.
     */
    private void socialAuth() {
        getLoaderManager().restartLoader(LOADER_LOGIN_ID, null, MainFragment.this).forceLoad();
    }

    /**
     * Fills the VK fields (type 2) and starts the login. Unlike the Facebook and Odnoklassniki
     * paths, it also passes an e-mail.
     */
    public void loadVk(String token, String uid, String email) {
        loginData.getSocialData().setSocType(2);
        loginData.getSocialData().setSocToken(token);
        loginData.getSocialData().setSocEmail(email);
        loginData.getSocialData().setSocUid(uid);
        socialAuth();
    }

    @Override
    public void onSuccess(String token) {
        log.d("Ok Token received");
        try {
            loginData.getSocialData().setSocType(3);
            loginData.getSocialData().setSocToken(token);
            loginData.getSocialData().setSocUid("");
            loginData.getSocialData().setSocEmail("");
            socialAuth();
        } catch (Exception e) {
            log.e(e, false);
        }
    }


    @Override
    public void onError() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        log.d("onConnectionFailed:" + connectionResult);
    }

    /**
     * Does nothing when no dialog tagged "dialog" is showing, so the handler can call it on every
     * resume.
     */
    private void dismissDialog() {
        ProgressDialogFragment pdf =
                (ProgressDialogFragment) getFragmentManager().findFragmentByTag("dialog");
        if (pdf != null) {
            pdf.dismiss();
        }
    }

    /**
     * Static and holding only a weak reference, so a pending message does not keep the fragment
     * alive. Message 1 dismisses the progress dialog; other codes are ignored.
     */
    private static class MyInnerHandler extends Handler {
        WeakReference<MainFragment> mFrag;

        MyInnerHandler(MainFragment aFragment) {
            mFrag = new WeakReference<MainFragment>(aFragment);
        }

        @Override
        public void handleMessage(Message message) {
            MainFragment theFrag = mFrag.get();
            switch (message.what) {
                case 1:
                    theFrag.dismissDialog();
                    break;
            }
        }
    }

}
