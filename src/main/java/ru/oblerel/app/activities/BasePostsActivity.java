/*
 * Shows one post: it loads the post by id in the background, marks it read, builds a menu with
 * share and favorite actions, and sends favorite toggles to a server. startLoadPost sets
 * curentPost, then runs attachPost and setDateToTitle on the UI thread. invalidateOptionsMenu then
 * makes onCreateOptionsMenu rebuild the menu with the post. viewedScreenBulder is paused in onStop
 * and resumed in onResume, and it is committed when another post is attached or in onDestroy.
 * FavoriteUpdateTask shows a dialog tagged "dialog" while its request runs, then either swaps the
 * menu icon or shows an error.
 */
package ru.oblerel.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Locale;

import ru.renteno.app.mobileshop.analytics.GA;
import ru.renteno.app.mobileshop.internal.GoodsActivity;
import ru.renteno.app.mobileshop.objects.User;
import ru.oblerel.app.R;
import ru.oblerel.app.data.Fragments;
import ru.oblerel.app.data.Post;
import ru.oblerel.app.data.ViewedScreenBulder;
import ru.oblerel.app.gcm.GcmMessagesActivity;
import ru.oblerel.app.gtm.GtmUtils;
import ru.oblerel.app.objects.Favorites;
import ru.oblerel.app.posts.loader.PostsLoader;
import ru.oblerel.app.registration.Utils.RegistrationDialogFragment;
import ru.oblerel.app.registration.Utils.RegistrationResponse;
import ru.oblerel.app.registration.Utils.RegistrationUtils;
import ru.oblerel.app.utils.Database;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.IntentUtils;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

public class BasePostsActivity extends AbstractionActivity {
    public static final String EXTRA_CATEGORY_ID = "categoryId";
    public static final String EXTRA_POSTS = "extra_post";

    public static final String EXTRA_NID = "nid";

    public static final String ARG_STRING_NID_ONE_POST = "data1";

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_DATE = "date";

    public static final String EXTRA_PIC = "pic";
    public static final String SEARCH_TEXT = "search_text";
    public static final String EXTRA_IS_FAVORITE = "is_favorite";
    public static final String POSITION = "position";
    private SimpleDateFormat mSDF = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    /**
     * One viewing record per attached post, keyed by the post's nid. attachPost commits the
     * previous record before replacing it.
     */
    protected ViewedScreenBulder viewedScreenBulder;
    /**
     * Null until a post is attached. The menu code checks for null, but clickSubmitComment and
     * startShop dereference it directly, so they need a loaded post.
     */
    protected Post curentPost;
    /**
     * Kept so onDestroy can cancel a load that is still running.
     */
    private AsyncTask<Void, Void, Post> mAsyncLoadPost;
    private boolean mIsHaveStop;
    /**
     * The type passed to FavoriteUpdateTask, which uses it only to pick the icon and event after a
     * successful request.
     */
    public static final int TYPE_FAV_REMOVE = 0;
    public static final int TYPE_FAV_ADD = 1;
    /**
     * Cleared by the task itself in both onPostExecute and onCancelled.
     */
    private FavoriteUpdateTask mFavTask = null;
    /**
     * Set only by onCreateOptionsMenu once a post is loaded. FavoriteUpdateTask changes its icon
     * after a successful request.
     */
    private MenuItem mFavItem;
    /**
     * Set in onDestroy so a late FavoriteUpdateTask result skips all dialog and menu work.
     */
    private boolean mIsDestroyed;

    @Override
    protected DialogInterface.OnClickListener getConnectionDialogListener() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The spinner is turned on before execute, so it shows for the whole load. The nid parameter
     * is captured by the anonymous task, so it must stay effectively final.
     */
    protected void startLoadPost(int nid) {
        mAsyncLoadPost = new AsyncTask<Void, Void, Post>() {
            @Override
            protected Post doInBackground(Void... params) {
                return PostsLoader.loadOnePostFromNid(nid);
            }

            @Override
            protected void onPostExecute(Post post) {
                // A null result is treated as a load failure: a toast is shown and the activity
                // closes, so the caller never sees a half-initialised screen.
                if (post == null) {
                    Toast.makeText(BasePostsActivity.this, "Ошибка загрузки", Toast.LENGTH_LONG).show();
                    BasePostsActivity.this.finish();
                } else {
                    curentPost = post;
                    attachPost(curentPost);
                    setDateToTitle(curentPost);
                    setProgressBarIndeterminateVisibility(false);
                }
            }
        };
        setProgressBarIndeterminateVisibility(true);
        mAsyncLoadPost.execute();
    }

    /**
     * A user who is not signed in gets the registration prompt. Otherwise GcmMessagesActivity
     * opens with the trimmed post title under "data2".
     */
    public void clickSubmitComment(View v) {
        if (!User.isAuth()) {
            RegistrationUtils.showRegisterAlert(this, "Send to edit");
        } else {
            Intent i = new Intent(this, GcmMessagesActivity.class);
            i.putExtra("data2", curentPost.getTitle().trim());
            startActivity(i);
            MyLog.L.v("curentPost=", curentPost.toStringFull());
        }
    }

    public void clickSubmitCoupon(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null until the first post is attached.
        if (viewedScreenBulder != null) {
            viewedScreenBulder.continueViewing();
        }
        if (mIsHaveStop && curentPost != null) {
        }
    }

    @Override
    protected void onStop() {
        MyLog.L.i(this + " onStop");
        super.onStop();
        // Records that the activity has been stopped at least once. onResume reads this flag
        // together with curentPost.
        mIsHaveStop = true;
        if (viewedScreenBulder != null) {
            viewedScreenBulder.pauseViewing();
        }
    }

    @Override
    protected void onDestroy() {
        // The record is committed before teardown. cancel(true) means AsyncTask calls onCancelled
        // instead of onPostExecute, so the load callback never touches this activity after
        // destroy.
        if (viewedScreenBulder != null) {
            viewedScreenBulder.commit();
        }
        if (mAsyncLoadPost != null)
            mAsyncLoadPost.cancel(true);
        mIsDestroyed = true;
        super.onDestroy();
    }

    /**
     * Sets the title from the label that Fragments.getLinkedObject maps to the post's type, or to
     * an empty string when there is no mapping. The menu is then invalidated so it is rebuilt with
     * the post present.
     */
    protected void setDateToTitle(Post curentPost) {
        String title = Fragments.getLinkedObject(curentPost.getType());
        MyLog.L.d("BasePostActivity current post: " + curentPost.getType());
        if (title != null) {
            MyLog.L.d("BasePostActivity title " + title);
            setTitle(title);
        } else {
            setTitle("");
        }
        invalidateOptionsMenu();
    }

    /**
     * Same title rule as setDateToTitle, but it takes the type string directly instead of reading
     * it from a post.
     */
    protected void setTitleByType(String type) {
        String title = Fragments.getLinkedObject(type);
        if (title != null) {
            MyLog.L.d("BasePostActivity title " + title);
            setTitle(title);
        } else {
            setTitle("");
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (curentPost != null) {
        }
    }

    /**
     * The background thread writes to the database only when the post is not yet read, and it
     * records the nid through User.addRead only when a goods id is linked (non-zero). On the UI
     * thread, the previous viewing record is committed and a new one is keyed by the nid as text;
     * for example, nid 42 gives "42".
     */
    protected void attachPost(final Post curentPost) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (!curentPost.isRead()) {
                    curentPost.setIsRead(true);
                    Database.getInstance().updatePost(curentPost);
                }

                if (curentPost.getGoodsId() != 0) {
                    User.addRead(MyApplication.getAppSharedPreferences(),
                            curentPost.getNid());
                }
            }
        }).start();

        setProgressBarIndeterminateVisibility(false);
        if (viewedScreenBulder != null) {
            viewedScreenBulder.commit();
        }
        viewedScreenBulder = new ViewedScreenBulder("" + curentPost.getNid());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.posts_show_activity, menu);

        if (curentPost == null) {
            return super.onCreateOptionsMenu(menu);
        } else {
            boolean isShowFavorite = false;
            mFavItem = menu.findItem(R.id.favorite);
            if (this instanceof PostOneActivity || this instanceof PostShowSwipeActivity) {
                isShowFavorite = Database.getInstance().getPostByNid(curentPost.getNid()) != null;
            }
            if (isShowFavorite) {
                mFavItem.setVisible(true);
                if (curentPost.isFavorite()) {
                    mFavItem.setIcon(R.drawable.favorite_added_ico);
                } else {
                    mFavItem.setIcon(R.drawable.favorite_ico);
                }
            }
            return super.onCreateOptionsMenu(menu);
        }

    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (curentPost == null) {
            return false;
        } else {
            switch (item.getItemId()) {
                case R.id.share:
                    GA.trackEvent("Новости", "Поделились новостью", curentPost.getTitle());
                    IntentUtils.createShareIntent(this,
                            String.format(GtmUtils.getString("news_post_share_text"),
                                    curentPost.getTitle()),
                            "http://newsapp.example/mlink/news/post/" + curentPost.getNid());
                    break;
                case R.id.favorite:
                    if (!User.isAuth()) {
                        RegistrationUtils.showRegisterAlertWithMessage(this,
                                "Для того, чтобы добавить в избранное, Вам нужно авторизоваться");
                    } else {
                        // The flag is flipped and saved locally before the request. The new value
                        // picks the request: true sends add with TYPE_FAV_ADD, false sends delete
                        // with TYPE_FAV_REMOVE.
                        curentPost.setFavorite(!curentPost.isFavorite());
                        Database.getInstance().updatePost(curentPost);
                        if (curentPost.isFavorite()) {
                            mFavTask = new FavoriteUpdateTask(curentPost.getNid(),
                                    "https://stat.newsapp.example/api/v34/favorites/news/add", TYPE_FAV_ADD);
                            mFavTask.execute((Void) null);
                        } else {
                            mFavTask = new FavoriteUpdateTask(curentPost.getNid(),
                                    "https://stat.newsapp.example/api/v34/favorites/news/delete", TYPE_FAV_REMOVE);
                            mFavTask.execute((Void) null);
                        }
                        Favorites.rememberAsync();
                    }
                    break;
            }
            return super.onMenuItemSelected(featureId, item);
        }
    }

    public void clickBuy(View v) {
        startShop();
    }

    /**
     * Opens GoodsActivity with ADD_RATE set to true and the linked goods id as text under "data1";
     * for example, goods id 17 is sent as "17".
     */
    private void startShop() {
        GA.trackEvent("Новости", "Перешли на товар", curentPost.getTitle());
        int linkedGoodsId = curentPost.getGoodsId();
        Intent i = new Intent(BasePostsActivity.this, GoodsActivity.class);
        i.putExtra("ADD_RATE", true);
        i.putExtra("data1", String.valueOf(linkedGoodsId));
        startActivity(i);
    }

    /**
     * One request per favorite toggle. The constructor runs on the caller's thread and shows the
     * progress dialog only if none tagged "dialog" exists, so quick toggles do not stack dialogs.
     * errorMessage keeps its default unless the server returns a non-success status.
     */
    public class FavoriteUpdateTask extends AsyncTask<Void, Void, Boolean> {

        private Integer mNid;
        private String mUrl;
        private int mFavType;
        private String errorMessage;

        FavoriteUpdateTask(Integer nid, String url, int type) {
            mNid = nid;
            mUrl = url;
            mFavType = type;
            errorMessage = "Не удалось синхронизировать данные, попробуйте позже";
            if (getFragmentManager().findFragmentByTag("dialog") == null) {
                RegistrationDialogFragment dialog = RegistrationDialogFragment.createInstance(
                        "Синхронизация...", null, false);
                dialog.show(getFragmentManager(), "dialog");
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The request carries the access token, device id, app name and news_id. Only a parsed
            // status equal to "successful" counts as success. Any exception, such as a null
            // response or a null status, returns false and keeps the default message.
            String responce = new HttpBuilder()
                    .checkConnected()
                    .addAccessToken()
                    .addDeviceId()
                    .addAppName()
                    .addMap("news_id", mNid)
                    .downloadUrl(mUrl);
            try {
                RegistrationResponse registrationResponse = (new Gson())
                        .fromJson(responce, RegistrationResponse.class);
                if (registrationResponse.getStatus().equals("successful")){
                    return true;
                }else{
                    errorMessage = registrationResponse.getMessage();
                    return false;
                }
            } catch (Exception e) {
                MyLog.L.e(e, false);
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // The activity-wide reference is cleared first. Once the activity is destroyed nothing
            // else runs. dismissAllowingStateLoss lets the dialog close even after the activity
            // has saved its state.
            mFavTask = null;
            if (mIsDestroyed) {
                return;
            }
            RegistrationDialogFragment pdf = (RegistrationDialogFragment) getFragmentManager()
                    .findFragmentByTag("dialog");
            if (pdf != null) {
                pdf.dismissAllowingStateLoss();
            }

            if (success) {
                if (mFavType == TYPE_FAV_ADD) {
                    GA.trackEvent("Новости", "Добавили в избранное", curentPost.getTitle());
                    mFavItem.setIcon(R.drawable.favorite_added_ico);
                } else {
                    GA.trackEvent("Новости", "Удалили из избранного", curentPost.getTitle());
                    mFavItem.setIcon(R.drawable.favorite_ico);
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(BasePostsActivity.this);
                builder.setTitle(getString(R.string.error))
                        .setMessage(errorMessage)
                        .setIcon(android.R.drawable.stat_notify_error)
                        .setCancelable(false)
                        .setNegativeButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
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
            // Cancellation clears the reference and closes the progress dialog, but it shows no
            // icon change and no error.
            mFavTask = null;
            RegistrationDialogFragment pdf = (RegistrationDialogFragment) getFragmentManager()
                    .findFragmentByTag("dialog");
            if (pdf != null) {
                pdf.dismiss();
            }
        }
    }

}
