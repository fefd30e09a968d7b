/*
 * Handles incoming GCM push messages and turns them into local database changes, broadcasts and
 * notifications. Each payload is the JSON string under the "message" key. A payload identical to
 * the previous one, kept in shared preferences, is dropped. Otherwise the payload's "type" field
 * picks a handler: direct messages, composite batches of add, refresh and delete actions on stored
 * posts, or a single best-of-period post. New-post notifications merge into one notification under
 * a shared id. Its title shows a running count kept in CheckNewPostService, and a static timestamp
 * limits how often it plays a sound.
 */
package ru.oblerel.app.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.oblerel.app.Preferences;
import ru.oblerel.app.R;
import ru.oblerel.app.activities.PostOneActivity;
import ru.oblerel.app.data.Fragments;
import ru.oblerel.app.data.GcmCompositeObject;
import ru.oblerel.app.data.Post;
import ru.oblerel.app.gcm.objects.GcmNotificationResponse;
import ru.oblerel.app.posts.loader.PostsLoader;
import ru.oblerel.app.service.CheckNewPostService;
import ru.oblerel.app.utils.BitmapUtils;
import ru.oblerel.app.utils.Database;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

/**
 * Each callback reads settings from Preferences on every use, so a change in settings applies to
 * the next message without restarting the service.
 */
public class MyGcmListenerService extends GcmListenerService {

    public static final String TAG = "GcmService";
    /**
     * Serves both as the broadcast extra value and as the notification id for messages, so a newer
     * message notification replaces the older one.
     */
    public static final int NEW_MESSAGE_ID = 1;
    static MyLog L = new MyLog("GcmIntentService");
    /**
     * Wall-clock milliseconds of the last new-news notification, shared by all instances in the
     * process; it starts at 0, so the first one may always play a sound.
     */
    private static long sTimelastNotification;
    /**
     * Assigned in showMessageNotification and showNewNewsNotification right before use;
     * showNotificationNewsDay uses its own local instead.
     */
    private NotificationManager mNotificationManager;

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Must not be null: data.toString() runs before any check.
        L.i("GcmIntentService onMessageReceived extras= " + data.toString());
        L.i("Type : " + from);
        // An empty bundle is ignored without logging anything further.
        if (!data.isEmpty()) {
            String jsonGcmMessage = data.getString("message");
            L.d("Получено : " + jsonGcmMessage);

            // Вдруг придет пустота
            if (TextUtils.isEmpty(jsonGcmMessage)) {
                return;
            }

            // Only the single most recent payload is remembered and compared as an exact string,
            // so A, B, A processes A twice, and the same content with different whitespace or key
            // order is not treated as a repeat.
            String lastJsonGcmMessage = MyApplication.getAppSharedPreferences().getString("lastJsonGcmMessage", "");

            if (jsonGcmMessage.equals(lastJsonGcmMessage)) {
                L.w("ПОВТОР jsonGcmMessage.equals(lastJsonGcmMessage)");
                return;
            } else {
                // The payload is stored synchronously before parsing, so a repeat that arrives
                // right after is caught, and a payload that fails to parse is still remembered and
                // skipped next time.
                MyApplication.getAppSharedPreferences().edit().putString("lastJsonGcmMessage", jsonGcmMessage).commit();
            }

            try {
                JSONObject jo = new JSONObject(jsonGcmMessage);

                // optString gives "" for a missing key, which reaches the default branch and does
                // nothing.
                String type = jo.optString("type");

                // nid stays 0 when the key is missing or not numeric; getString accepts both
                // "nid": 123 and "nid": "123", while "12a" logs the NumberFormatException and
                // keeps 0.
                int nid = 0;
                if (jo.has("nid")) {
                    try {
                        nid = Integer.parseInt(jo.getString("nid"));
                    } catch (NumberFormatException e) {
                        L.e(e, true);
                    }
                }

                switch (type) {
                    // Accepted type with no handling here.
                    case "push_message": {
                        break;
                    }
                    case "message": {
                        // The counter is raised before parsing, so it also counts messages later
                        // dropped for an empty title or bad JSON.
                        GcmUtils.increaseReadCount();
                        processingMessage(jsonGcmMessage);
                        break;
                    }
                    case "many_types": {
                        try {
                            // Gson may throw JsonSyntaxException, which is not an
                            // IllegalArgumentException, so it is caught as well.
                            processingComposite(jsonGcmMessage);
                        } catch (IllegalArgumentException | JsonSyntaxException iae) {
                            L.d(iae);
                        }
                        break;
                    }
                    case "news_day": {
                        // The day, week and month cases differ only in the notification title.
                        processingBestNews(nid, "Новость дня");
                        break;
                    }
                    case "news_week": {
                        processingBestNews(nid, "Новость недели");
                        break;
                    }
                    case "news_month": {
                        processingBestNews(nid, "Новость месяца");
                        break;
                    }
                    default: {
                    }
                }

            } catch (JSONException e) {
                L.e(e, true);
            }
        }
    }

    private void processingComposite(String jsonGcmMessage) {
        Gson gson = new Gson();
        // A payload without actions leaves gco.getActions() null and is skipped.
        GcmCompositeObject gco = gson.fromJson(jsonGcmMessage, GcmCompositeObject.class);
        if (gco == null || gco.getActions() == null) {
            L.w("processingComposite: no actions");
            return;
        }
        // Actions run in payload order, and each handler receives the action's own nid list, which
        // it may shrink in place.
        for (GcmCompositeObject.GcmObject action : gco.getActions()) {
            switch (action.getType()) {
                case "new_materials": {
                    processingNewNews(action.getNids());
                    break;
                }
                // Both types go through the same refresh path.
                case "fixnews":
                case "edit_materials": {
                    processingFixNews(action.getNids());
                    break;
                }
                case "delete_materials": {
                    processingRemoveNews(action.getNids());
                    break;
                }
                default: {
                    L.w("unknow type: " + action.getType());
                }
            }
        }
    }

    private void processingBestNews(int nid, String titleNotification) {

        L.i("loadNewsDay isHaveNewsDayNid");
        // A null result, for example for nid 0 from a missing or bad "nid", is only logged.
        final Post post = PostsLoader.loadOnePostFromNid(nid);

        if (post == null) {
            L.w("loadNewsDay() post==null");
        } else {
            // The notification is shown only when addPostIfNotExists returns true, so a repeated
            // push for a stored post shows nothing.
            final boolean is_ok = Database.getInstance().addPostIfNotExists(post);
            if (is_ok) {
                showNotificationNewsDay(post, titleNotification);
            }
        }
    }

    private void processingRemoveNews(List<Integer> nids) {
        L.v("processingRemoveNews");
        // Deletion runs with whatever list arrives, without an empty check.
        Database.getInstance().geletePostsByNids(nids);
    }

    private void processingNewNews(List<Integer> nids) {
        L.v("processingNewNews");
        // A copy is iterated because nids is changed inside the loop; Integer.valueOf makes
        // remove(Object) remove the value, since remove(7) on [5, 7] would be read as index 7 and
        // throw.
        for (int nid : new ArrayList<>(nids)) {
            Post oldPost = Database.getInstance().getPostByNid(nid);
            if (oldPost != null) {
                nids.remove(Integer.valueOf(nid));
            }
        }

        // When every nid is already stored, no network load happens.
        if (nids.isEmpty()) {
            L.v("processingNewNews all nids extends in DB; return;");
            return;
        }

        List<Post> posts = PostsLoader.loadPostsFromNids(nids);

        // Iterates a copy so that posts.remove inside the loop does not break the iteration.
        for (Post post : new ArrayList<>(posts)) {
            String type = post.getType();
            if (Fragments.getLinkedTypes(type)!=null) {
                // With the agency setting off, news_agency posts are neither saved nor notified.
                if (!Preferences.getInstance(this).isShowNewsAgency() && type.equals("news_agency")) {
                    posts.remove(post);
                    L.v("processingNewNews isShowNewsAgency = false");
                } else {
                    // Saved posts stay in the list for the notification whether or not the insert
                    // reports success.
                    final boolean is_ok = Database.getInstance().addPostIfNotExists(post);
                    L.v("processingNewNews is_ok=", is_ok);
                }
            } else {
                L.w("processingNewNews unknow type:", type);
            }
        }

        prepareNewNewsNotification(posts);
    }

    /**
     * Refreshes only posts already stored locally and keeps their local favorite flag across the
     * reload.
     */
    private void processingFixNews(List<Integer> nids) {
        L.i("processingFixNews");

        if (nids.isEmpty()) {
            L.w("processingFixNews nids.isEmpty()");
            return;
        }

        List<Post> oldFavoritePosts = new ArrayList<>();
        // Nids not in the database are removed from the list, and stored favorites are collected
        // to restore their flag after the reload.
        for (int nid : new ArrayList<>(nids)) {
            Post oldPost = Database.getInstance().getPostByNid(nid);
            if (oldPost == null) {
                // этого уже нет в БД, т.к. переданы ид на исправления
                nids.remove(Integer.valueOf(nid));
            } else {
                if (oldPost.isFavorite()) {
                    oldFavoritePosts.add(oldPost);
                }
            }
        }

        if (nids.isEmpty()) {
            L.w("processingFixNews nids_in_DB.isEmpty()");
            return;
        }

        List<Post> posts = PostsLoader.loadPostsFromNids(nids);

        // indexOf compares with Post.equals; when no reloaded post matches it returns -1, get(-1)
        // throws IndexOutOfBoundsException, and the flag is silently not carried over.
        for (Post favoritePost : oldFavoritePosts) {
            Post po;
            try {
                po = posts.get(posts.indexOf(favoritePost));
                po.setFavorite(true);
            } catch (IndexOutOfBoundsException e) {
            }
        }

        // The whole reloaded list is written back, including the restored favorite flags.
        Database.getInstance().addOrUpdatePosts(posts);
    }

    private void processingMessage(String jsonGcmMessage) {
        L.d("processingMessage");
        GcmNotificationResponse gcmNotificationResponse;
        try {
            Gson gson = new Gson();
            // The payload is parsed a second time, now into a typed object; a syntax error ends
            // processing after logging.
            gcmNotificationResponse = gson.fromJson(jsonGcmMessage, GcmNotificationResponse
                    .class);
        } catch (JsonSyntaxException e) {
            L.e(e, true);
            return;
        }

        // Вдруг придет пустота
        if (TextUtils.isEmpty(gcmNotificationResponse.getTitle())) {
            L.w("gcmMessage empty");
            return;
        }

        showMessageNotification(gcmNotificationResponse);
    }

    private void showMessageNotification(GcmNotificationResponse gcm) {
        L.i("Отправляю звонок в фрагмент ");
        // The broadcast goes out before the notification and is sent even when push notifications
        // are turned off in settings.
        Intent intent = new Intent("oblerel_gcm_message");
        intent.putExtra("NEW_MESSAGE", NEW_MESSAGE_ID);
        //и отправляем его
        getApplicationContext().sendBroadcast(intent);
        L.i("Отправил звонок в фрагмент ");
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent mIntent = new Intent(this, GcmMessagesActivity.class);
        // With SINGLE_TOP, an instance already at the top receives the intent instead of a new one
        // being created.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mIntent.putExtra("from_notification", true);

        mIntent.putExtra("cid_one_gcm_message", gcm.getCid());
        mIntent.putExtra("title_one_gcm_message", gcm.getTitle());
        mIntent.putExtra("need_answer", gcm.isNeedAnswer());

        // FLAG_CANCEL_CURRENT replaces an earlier matching PendingIntent, so tapping the
        // notification delivers this message's extras rather than stale ones.
        final PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                mIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        if (Build.VERSION.SDK_INT >= 21) {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this).setSmallIcon(R
                            .drawable.push_lollipop_icon)
                            .setAutoCancel(true)
                            .setWhen(System.currentTimeMillis())
                            .setContentTitle("Новое сообщение")
                            .setTicker(gcm.getTitle())
                            .setContentText(gcm.getTitle())
                            .setDefaults(Notification.DEFAULT_LIGHTS);
            // The sound URI is read from settings only when sound is enabled; otherwise the
            // notification uses only the default lights.
            if (Preferences.getInstance(this).getIsSoundNotifications()) {
                mBuilder.setSound(Uri.parse(Preferences.getInstance(this).getNotificationsSound()));
            }
            mBuilder.setContentIntent(contentIntent);
            // The notification is always built but posted only when the push setting is on.
            if (Preferences.getInstance(this).isShowPushNotification()) {
                mNotificationManager.notify(NEW_MESSAGE_ID, mBuilder.build());
            }
        } else {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this).setSmallIcon(R.drawable.push_lollipop_icon)
                            .setAutoCancel(true)
                            .setWhen(System.currentTimeMillis())
                            .setContentTitle("Новое сообщение")
                            .setTicker(gcm.getTitle())
                            .setContentText(gcm.getTitle())
                            .setDefaults(Notification.DEFAULT_LIGHTS);
            if (Preferences.getInstance(this).getIsSoundNotifications()) {
                mBuilder.setSound(Uri.parse(Preferences.getInstance(this).getNotificationsSound()));
            }
            mBuilder.setContentIntent(contentIntent);
            if (Preferences.getInstance(this).isShowPushNotification()) {
                mNotificationManager.notify(NEW_MESSAGE_ID, mBuilder.build());
            }
        }
    }

    private void showNotificationNewsDay(Post post, String titleNotification) {

        Intent mIntent = new Intent(this, PostOneActivity.class);
        // The post's nid is passed as a string under "data1".
        mIntent.putExtra("data1", String.valueOf(post.getNid()));
        mIntent.putExtra("from_notification", true);
        mIntent.putExtra("this_news_day", true);

        final NotificationManager mNotificationManager =
                (NotificationManager) this
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        // Request code 3 and notify id 3 keep the best-news notification separate from message and
        // new-news ones, while a newer best-news notification replaces the older one.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 3,
                mIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Bitmap bitmap = null;
        try {
            // The image is cropped to a square of side equal to its height, so 800×600 becomes a
            // centered 600×600; if loading returns null, getHeight throws, the error is logged and
            // no large icon is set.
            bitmap = BitmapUtils.loadImage(post.getPicUrl());
            // делаем из неё большую иконку
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, bitmap.getHeight(), bitmap
                    .getHeight());
        } catch (Exception e) {
            L.e(e, true);
        }

        // Apart from the small icon, pushicon before API 21, both branches build the same
        // notification.
        if (Build.VERSION.SDK_INT >= 21) {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.push_lollipop_icon)
                            .setAutoCancel(true)
                            .setWhen(System.currentTimeMillis())
                            .setContentTitle(titleNotification)
                            .setTicker(post.getTitle())
                            .setContentText(post.getTitle())
                            .setDefaults(Notification.DEFAULT_LIGHTS)
                            .setContentIntent(contentIntent);

            if (bitmap != null) {
                mBuilder.setLargeIcon(bitmap);
            }
            if (Preferences.getInstance(this).getIsSoundNotifications()) {
                mBuilder.setSound(Uri.parse(Preferences.getInstance(this).getNotificationsSound
                        ()));
            }
            if (Preferences.getInstance(this).isShowPushNotification()) {
                mNotificationManager.notify(3, mBuilder.build());
            }
        } else {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.pushicon)
                            .setAutoCancel(true)
                            .setWhen(System.currentTimeMillis())
                            .setContentTitle(titleNotification)
                            .setTicker(post.getTitle())
                            .setContentText(post.getTitle())
                            .setDefaults(Notification.DEFAULT_LIGHTS)
                            .setContentIntent(contentIntent);

            if (bitmap != null) {
                mBuilder.setLargeIcon(bitmap);
            }
            if (Preferences.getInstance(this).getIsSoundNotifications()) {
                mBuilder.setSound(Uri.parse(Preferences.getInstance(this).getNotificationsSound
                        ()));
            }

            if (Preferences.getInstance(this).isShowPushNotification()) {
                mNotificationManager.notify(3, mBuilder.build());
            }
        }
    }

    private void showNewNewsNotification(List<Post> posts, Bitmap bitmap) {
        L.d("showNewNewsNotification:" + bitmap);
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        // The caller passes only non-empty lists; the first post supplies the text, the link and
        // the image.
        Post post = posts.get(0);

        Intent mIntent = new Intent(this, PostOneActivity.class);
        mIntent.putExtra("from_notification", true);
        mIntent.putExtra("data1", String.valueOf(post.getNid()));

        final PendingIntent contentIntent = PendingIntent.getActivity(
                this,
                0, mIntent, PendingIntent.FLAG_CANCEL_CURRENT);

//            count number of new news
        CheckNewPostService.increaseCountNewNews(posts.size());

        if (Build.VERSION.SDK_INT >= 21) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.push_lollipop_icon)
                    .setContentTitle(CheckNewPostService.getCountNewNews() == 1 ? "Ещё новость" :
                            "Ещё новости: " + CheckNewPostService.getCountNewNews())
                    .setTicker(post.getTitle())
                    .setContentText(post.getTitle())
                    .setDefaults(Notification.DEFAULT_LIGHTS);
            if (bitmap != null) {
                mBuilder.setLargeIcon(bitmap);
            }
            if (Preferences.getInstance(this).getIsSoundNotifications()) {
                // Sound plays only if more than 60,000 ms have passed since the last new-news
                // notification, so a second batch 30 s after the first arrives silently.
                if (System.currentTimeMillis() - sTimelastNotification > 60 * 1000) {
                    mBuilder.setSound(Uri.parse(Preferences.getInstance(this).getNotificationsSound()));
                }
            }
            mBuilder.setContentIntent(contentIntent);
            // The timestamp is updated even when no sound was set or the notification is not
            // posted, so batches arriving every 50 s stay silent after the first.
            sTimelastNotification = System.currentTimeMillis();

            if (Preferences.getInstance(this).isShowPushNotification()) {
                // A fixed id keeps a single notification that is updated for all new news.
                mNotificationManager.notify(CheckNewPostService.NEW_NEWS_ID, mBuilder.build());
            }
        } else {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setAutoCancel(true)
                            .setSmallIcon(R.drawable.pushicon)
                            .setContentTitle(CheckNewPostService.getCountNewNews() == 1 ? "Ещё новость" :
                                    "Ещё новости: " + CheckNewPostService.getCountNewNews())
                            .setTicker(post.getTitle())
                            .setContentText(post.getTitle())
                            .setDefaults(Notification.DEFAULT_LIGHTS);
            if (bitmap != null) {
                mBuilder.setLargeIcon(bitmap);
            }
            if (Preferences.getInstance(this).getIsSoundNotifications()) {
                if (System.currentTimeMillis() - sTimelastNotification > 60 * 1000) {
                    mBuilder.setSound(Uri.parse(Preferences.getInstance(this).getNotificationsSound()));
                }
            }
            mBuilder.setContentIntent(contentIntent);
            sTimelastNotification = System.currentTimeMillis();

            if (Preferences.getInstance(this).isShowPushNotification()) {
                mNotificationManager.notify(CheckNewPostService.NEW_NEWS_ID, mBuilder.build());
            }
        }

    }

    private void prepareNewNewsNotification(List<Post> posts) {

        // An empty list can arrive when every loaded post was filtered out above.
        if (posts.isEmpty()) {
            L.w("prepareNewNewsNotification: posts.isEmpty()");
            return;
        }

        for (Post post : new ArrayList<>(posts)) {
            L.v("prepareNewNewsNotification:" + post.getType());

            // Posts whose type has notifications turned off are dropped here; they have already
            // been saved earlier.
            boolean isShow = Preferences.getInstance(this).isShowNotificationsForType(post.getType());
            L.d("prepareNewNewsNotification isShow=" + isShow);
            if (!isShow) {
                posts.remove(post);
            }
        }

        if (!posts.isEmpty()) {
            // надо показывать только ОДНУ нотификацию на все новости сразу,
            // поэтому пока берем у первой новости
            final Bitmap bitmap = BitmapUtils.loadImage(posts.get(0).getPicUrl(), 60, 60);
            showNewNewsNotification(posts, bitmap);
        } else {
            L.w("prepareNewNewsNotification: posts.isEmpty()");
        }
    }
}
