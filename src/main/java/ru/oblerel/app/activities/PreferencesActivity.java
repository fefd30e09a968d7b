/*
 * Shows the app settings screen, built from an XML preference resource, under a bottom menu bar
 * that opens other app sections. Clicks on preferences open the help page, a call-request dialog,
 * the phone dialer, or a logout confirmation. A confirmed logout runs UserLogoutTask in the
 * background. The task sends the device id and access token to the server and parses the JSON
 * reply with Gson. On success it clears social SDK sessions, the basket, test results, stored user
 * data, favorites and counters, then disables the logout preference. Changes to shared preferences
 * update the post portion size, and back navigation returns a result telling the caller what
 * changed.
 */
package ru.oblerel.app.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.vk.sdk.VKSdk;

import java.util.List;

import ru.renteno.app.mobileshop.Shop;
import ru.renteno.app.mobileshop.analytics.GA;
import ru.renteno.app.mobileshop.objects.User;
import ru.oblerel.app.R;
import ru.oblerel.app.data.Post;
import ru.oblerel.app.data.ViewedScreenBulder;
import ru.oblerel.app.fragments.RequestCallFragment;
import ru.oblerel.app.posts.AbstractionPostsFragment;
import ru.oblerel.app.registration.AccountActivity;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.Constants;
import ru.oblerel.app.utils.Database;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.PreferencesUtils;
import ru.oblerel.app.utils.UIUtils;
import ru.ok.android.sdk.Odnoklassniki;

public class PreferencesActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {


    private SharedPreferences pm;
    Preference logout;
    Preference callOperator;
    Preference requestCall;
    TextView messages;
    /**
     * Once set by a loading_count change, it stays true for the life of this activity.
     */
    private boolean isChangedLoadingCount = false;//при изменении этой настройки возвращать в onBackPressed соответствующий флаг

    private boolean mIsErrorGcmToken;
    /**
     * Viewing is continued in onResume, paused in onStop and committed in onDestroy, so it covers
     * only the time the screen is in front.
     */
    private ViewedScreenBulder mViewedScreenBulder = new ViewedScreenBulder("PreferencesActivity");
    /**
     * Built once in onCreate and shown again on each click of the logout preference, so it must be
     * built before any such click can arrive.
     */
    AlertDialog.Builder ad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preference_layout);
        //get right menu item
        TextView shop = (TextView) findViewById(R.id.button_shop);
        shop.setOnClickListener(this);
        TextView news = (TextView) findViewById(R.id.button_news);
        news.setOnClickListener(this);
        messages = (TextView) findViewById(R.id.button_messages);
        messages.setOnClickListener(this);
        findViewById(R.id.button_lk).setOnClickListener(this);
        TextView settings = (TextView) findViewById(R.id.button_settings);
        settings.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_settings_orange, 0, 0);
        settings.setTextColor(ContextCompat.getColor(this, R.color.menu_orange));

        getActionBar().setDisplayHomeAsUpEnabled(true);

        // True when no token is stored, because the default is then returned, or when the stored
        // value equals that same marker string.
        mIsErrorGcmToken = MyApplication.getAppSharedPreferences()
                .getString("gcm_token", "error_getGcmId")
                .equals("error_getGcmId");


        // Must come before the findPreference calls below, which find nothing until the resource
        // is loaded.
        addPreferencesFromResource(R.xml.preferences);

        Preference help = findPreference("help");
        help.setOnPreferenceClickListener(mOnPreferenceClickListener);

        callOperator = findPreference("call_operator");
        callOperator.setOnPreferenceClickListener(mOnPreferenceClickListener);

        requestCall = findPreference("request_call");
        requestCall.setOnPreferenceClickListener(mOnPreferenceClickListener);

        logout = findPreference("registration");

        // The click listener is attached only for an authenticated user; otherwise the preference
        // is shown disabled with an empty summary.
        if (User.isAuth()) {
            logout.setOnPreferenceClickListener(mOnPreferenceClickListener);
            logout.setSummary(User.getEmail());
            logout.setEnabled(true);
        } else {
            logout.setSummary("");
            logout.setEnabled(false);
        }

        // Created here, before any UserLogoutTask can be built, because the task's constructor
        // shows this dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Выход из аккаунта");

        pm = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered here and unregistered in onDestroy; setIgnoreChange also detaches and
        // reattaches it for a moment.
        pm.registerOnSharedPreferenceChangeListener(this);

        ad = new AlertDialog.Builder(this);
        ad.setTitle("Выход");  // заголовок
        ad.setMessage("Вы действительно хотите выйти из системы?"); // сообщение
        ad.setPositiveButton("ДА", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                // With no network, the internet dialog is shown instead of starting the request,
                // and its negative button only closes it.
                if (!ConnectionUtils.isConnected()){
                    Dialogs.showSingleButtonInternetDialog(PreferencesActivity.this, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.cancel();
                                    break;
                                default: break;
                            }
                        }
                    });
                }else{
                    // A new task is created on each confirmation because an AsyncTask instance can
                    // be executed only once.
                    mLogoutTask = new UserLogoutTask();
                    mLogoutTask.execute((Void) null);
                }
            }
        });
        ad.setNegativeButton("НЕТ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
               dialog.cancel();
            }
        });
    }

    private Preference.OnPreferenceClickListener mOnPreferenceClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(android.preference.Preference preference) {

            // The case strings must match the keys in R.xml.preferences; a key with no case does
            // nothing but is still reported as handled.
            switch (preference.getKey()) {
                case "registration":
                    ad.show();
                    break;
                case "help":
                    Intent helpIntent = new Intent(PreferencesActivity.this, WebActivity.class);
                    helpIntent.putExtra("data1", Constants.URL_HELP);
                    helpIntent.putExtra("data2", "Справка");
                    PreferencesActivity.this.startActivity(helpIntent);
                    break;
                case "request_call":
                    RequestCallFragment newFragment = new RequestCallFragment();
                    newFragment.show(getFragmentManager(), "dialog");
                    break;
                case "call_operator":
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:88000000000")));
                    break;
            }
            return true;
        }
    };

    private ProgressDialog progressDialog;
    private UserLogoutTask mLogoutTask = null;

    public class UserLogoutTask extends AsyncTask<Void, Void, Boolean> {

        MyLog L = new MyLog("Registration");

        /**
         * Shown when the request or parsing throws; replaced by the server's message when the
         * reply reports a status other than success.
         */
        private String errorMessage = "Не удалось получить данные, попробуйте позже";

        /**
         * Runs on the thread that creates the task, before execute, so the progress dialog is up
         * while the request runs; onPostExecute or onCancelled dismisses it.
         */
        public UserLogoutTask() {
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            String logoutString = (new HttpBuilder()).checkConnected()
                    .addMap("device_id", User.getDeviceId())
                    .addMap("access_token", User.getAccessToken())
                    .addAppName()
                    .downloadUrl("https://stat.example/api/v34/users/auth/logout");
            // If the download gives null, Gson returns null and reading status throws; the catch
            // below turns that into false.
            Boolean logoutStatus = null;
            try {
                Gson gson = new Gson();
                LogoutResponse logoutResponse = gson.fromJson(logoutString, LogoutResponse.class);
                // Only the exact status "successful" counts; any other value, including a
                // different case, takes the error branch.
                if (logoutResponse.status.equals("successful")) {
                    //При выходе из аккаунта закрываем сессии соцсетей

                    //vkontakte
                    VKSdk.logout();
                    Shop.getInstance().getBasket().clearBasket();
                    //фейсбук
                    LoginManager.getInstance().logOut();
                    //одноклассники
                    Odnoklassniki ok = Odnoklassniki.getInstance(getApplicationContext());
                    ok.clearTokens(getApplicationContext());
                    //при выходе из аккаунта очищаем результаты тестов
                    PreferencesUtils.clearTestResults();

                    //сохраняем полученные данные
                    User.saveIsAuth(false);
                    // The uid and access token from the logout reply replace the stored ones.
                    User.saveUid(logoutResponse.uid);
                    User.saveAccessToken(logoutResponse.access_token);
                    User.clearLoignUserData();
                    //сортировка кастомизированных постов убирается при выходе из аккаунта
                    User.saveCountryCode(0);
                    //Убираем избранное
                    List<Post> postArrayList = Database.getInstance().getAllFavoritePosts();
                    // Each favorite post is unmarked in memory first, then the whole list is
                    // written back in one call below; an IndexOutOfBoundsException from one post
                    // is ignored so the rest are still unmarked.
                    for (Post p : postArrayList) {
                        try {
                            p.setFavorite(false);
                        } catch (IndexOutOfBoundsException exc) {

                        }
                    }
                    Database.getInstance().addOrUpdatePosts(postArrayList);
                    // The cached favorite goods are removed and the unread message and history
                    // counters reset to zero, each in its own synchronous commit.
                    MyApplication.getAppSharedPreferences().edit().remove("favorite_goods_cache").commit();
                    MyApplication.getAppSharedPreferences().edit().putInt("noread_messages", 0).commit();
                    MyApplication.getAppSharedPreferences().edit().putInt("history_count", 0).commit();

                    logoutStatus = true;
                } else {
                    errorMessage = logoutResponse.message;
                    logoutStatus = false;
                }

            } catch (Exception e) {
                L.e(e, false);
                logoutStatus = false;
            }
            return logoutStatus;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Clears the reference so a later confirmation starts a fresh task.
            mLogoutTask = null;
            progressDialog.dismiss();

            // On failure a non-cancelable error dialog shows errorMessage and closes only with its
            // OK button.
            if (!success) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PreferencesActivity.this);
                builder.setTitle(getString(R.string.error))
                        .setMessage(errorMessage)
                        .setIcon(android.R.drawable.stat_notify_error)
                        .setCancelable(false)
                        .setNegativeButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                GA.trackEvent("Аккаунт", "Выход", "Вышли из аккаунта");
                // Puts the logout preference in the same state onCreate gives an unauthenticated
                // user.
                logout.setSummary("");
                logout.setEnabled(false);
            }
        }

        @Override
        protected void onCancelled() {
            mLogoutTask = null;
            progressDialog.dismiss();
        }

        /**
         * Gson fills these fields by name, so they must match the JSON keys of the logout reply.
         */
        private class LogoutResponse {
            String status;
            String uid;
            String access_token;
            String message;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item, the home arrow included, acts as back, so the result intent below is
        // always set.
        onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The result is always RESULT_OK with edited set to the string "true"; the caller tells
        // settings changes apart only through the boolean loading_count_changed.
        intent.putExtra("edited", "true");
        intent.putExtra("loading_count_changed", isChangedLoadingCount);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The listener is detached while the change is handled and reattached at the end, so a
        // preference write made here would not call back into this method.
        setIgnoreChange(true);

        sharedPreferences.getAll();

        switch (key) {
            case "loading_count":
                isChangedLoadingCount = true;
                // Example: a stored "20" sets 20 posts per portion, and a missing value falls back
                // to "12". A value that is not a number throws NumberFormatException. The static
                // field is shared with every posts fragment.
                AbstractionPostsFragment.COUNT_POST_IN_PORTION = Integer.parseInt(sharedPreferences.getString(key, "12"));//number post loading in PostsFragment
                break;
            // This key falls through to default and causes no action.
            case "on_off_news_agency":
            default:
                break;
        }

        setIgnoreChange(false);
    }

    private void setIgnoreChange(boolean flag) {
        if (flag) {
            pm.unregisterOnSharedPreferenceChangeListener(this);
        } else {
            pm.registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GA.trackScreenView("Настройки");
        mViewedScreenBulder.continueViewing();
        // The unread messages badge is refreshed each time the screen returns to the front.
        UIUtils.updateMessagesCount(this, messages);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mViewedScreenBulder.pauseViewing();
    }

    @Override
    protected void onDestroy() {
        mViewedScreenBulder.commit();
        pm.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    //menu
    @Override
    public void onClick(View v) {
        // One intent serves the news, messages and shop buttons, with data1 naming the section for
        // MainActivity; the personal account button does not use it.
        Intent intent = new Intent(this, MainActivity.class);
        switch (v.getId()) {
            case R.id.button_news:
                intent.putExtra("data1", "news");
                startActivity(intent);
                break;
            case R.id.button_messages:
                intent.putExtra("data1", "menu_message");
                startActivity(intent);
                break;
            case R.id.button_lk:
                // Without authentication the account screen is opened for a result with request
                // code 9; otherwise the profile screen opens directly.
                if (!User.isAuth()) {
                    //if non-auth
                    startActivityForResult(new Intent(this, AccountActivity.class), 9);
                } else {
                    ///if auth
                    startActivity(new Intent(this, ProfileMainActivity.class));
                }
                break;
            case R.id.button_shop:
                intent.putExtra("data1", "IN_APP_shop");
                startActivity(intent);
                break;
        }
    }


}
