/*
 * Coordinates app initialization through a lazily created singleton. startTaskInitApp reports to a
 * listener at once, and when a connection exists it starts one background task. That task
 * registers the user, streams new posts into the database and loads news positions, then calls the
 * listener back on the main thread through a weak reference. Static helpers build the
 * non-cancelable offline and first-launch dialogs.
 */
package ru.oblerel.app.objects;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.renteno.app.mobileshop.objects.User;
import ru.oblerel.app.R;
import ru.oblerel.app.data.Post;
import ru.oblerel.app.posts.loader.PostsLoader;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.Database;
import ru.oblerel.app.utils.MyLog;

public class LaunchManager {
    static MyLog L = new MyLog("LaunchManager");
    /**
     * Set in initApp and cleared in onPostExecute, so only one task runs at a time.
     */
    private boolean isRunning;

    /**
     * A weak reference lets the listener, such as an activity, be collected. Each startTaskInitApp
     * replaces it, so the final callback goes to the newest listener even if an earlier call
     * started the task.
     */
    private WeakReference<OnAppInitListener> mOnAppInitListenerWR;
    public static LaunchManager sInstance;

    private LaunchManager() {
    }

    /**
     * The field is public and assigned only here, lazily, under the class lock.
     */
    public static synchronized LaunchManager getInstance() {
        if (sInstance == null) {
            sInstance = new LaunchManager();
        }
        return sInstance;
    }

    /**
     * Reports true once User holds a non-null access token, which InitUserManager.init saves after
     * a successful response.
     */
    public static boolean isInitApp() {
        String id = User.getAccessToken();
        return id != null;
    }

    public void startTaskInitApp(OnAppInitListener onAppInitListenerActivity) {
        mOnAppInitListenerWR = new WeakReference<OnAppInitListener>(onAppInitListenerActivity);
        // Offline, the listener gets onEndInit directly, without onStartInit and without starting
        // a task.
        if (!ConnectionUtils.isConnected()) {
            onAppInitListenerActivity.onEndInit();
        } else {
            onAppInitListenerActivity.onStartInit();
            initApp();
        }
    }

    private void initApp() {
        L.v("initApp isRunning=", isRunning);
        // While a task runs, a new call only swaps the listener and starts nothing.
        if (!isRunning) {
            isRunning = true;
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    // The three steps run in order on the pool thread, and the task returns true
                    // whatever init returned.
                    InitUserManager.init(null);
                    loadAllNews();
                    PostsLoader.loadNewsWithPosition();
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    isRunning = false;
                    // If the listener was collected, no callback is made.
                    OnAppInitListener onAppInitListener = mOnAppInitListenerWR.get();
                    if (onAppInitListener != null) {
                        if (Boolean.FALSE.equals(result)) {
                            onAppInitListener.onErrorInit();
                        } else if (Boolean.TRUE.equals(result)) {
                            onAppInitListener.onEndInit();
                        }
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Fetches posts newer than the latest stored creation time, at most 200, or the full list when
     * the database has none. Errors are logged, and posts inserted before the failure stay in the
     * database.
     */
    private void loadAllNews() {
        HttpURLConnection con = null;
        JsonReader reader = null;
        try {
            URL url;
            Gson gson = new Gson();

            long create = Database.getInstance().getMaxCreateFromNews();
            String stringUrl;
            if (create > 0) {
                stringUrl = String.format("https://api.newsapp.example/api/v33/news/news?created_after=%d&limit=%d",
                        create, 200);
            } else
                stringUrl = "https://api.newsapp.example/api/v33/news/news";
            url = new URL(stringUrl);
            con = (HttpURLConnection) url.openConnection();
            reader = new JsonReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            // Streams the JSON array element by element, so the whole response is never held in
            // memory; addPostIfNotExists skips posts already stored.
            reader.beginArray();
            while (reader.hasNext()) {
                Database.getInstance().addPostIfNotExists(gson.fromJson(reader, Post.class));
            }
            reader.close();
        } catch (Exception e) {
            L.e(e, false);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * Below API 11 the default theme is used, otherwise the dark Holo theme. Both buttons share
     * one listener, which tells them apart by its which argument.
     */
    public static AlertDialog detNoInternetDialog(Context mActivity, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder adb;
        if (Build.VERSION.SDK_INT < 11)
            adb = new AlertDialog.Builder(mActivity);
        else
            adb = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_DARK);
        adb.setIcon(android.R.drawable.ic_menu_info_details)
                .setTitle(R.string.error_dialog_title)
                .setMessage(R.string.no_internet_message)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .setPositiveButton(android.R.string.ok, onClickListener);

        AlertDialog ab = adb.create();
        // The dialog is not cancelable, so it closes only through one of its two buttons.
        ab.setCancelable(false);
        return ab;
    }

    public static ProgressDialog getInitProgressDialog(Context mActivity) {
        ProgressDialog pd;
        if (Build.VERSION.SDK_INT < 11)
            pd = new ProgressDialog(mActivity);
        else
            pd = new ProgressDialog(mActivity, AlertDialog.THEME_HOLO_DARK);
        pd.setMessage(mActivity.getText(R.string.first_launch));
        pd.setCancelable(false);
        return pd;
    }

    /**
     * onStartInit is called synchronously from startTaskInitApp; onEndInit and onErrorInit come
     * either from there or from onPostExecute on the main thread.
     */
    public interface OnAppInitListener {
        void onStartInit();

        void onEndInit();

        void onErrorInit();
    }

}
