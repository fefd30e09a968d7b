package ru.oblerel.app.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.MessagesApi;
import backend.NewsApi;
import ru.oblerel.app.Preferences;
import ru.oblerel.app.TestSupport;
import ru.oblerel.app.activities.PostOneActivity;
import ru.oblerel.app.data.Post;
import ru.oblerel.app.utils.Database;
import ru.oblerel.app.utils.MyApplication;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /** Delivers a push as the GCM stand-in does: the listening service started with the "message" extra. */
    static void push(App app, String json) {
        app.service(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setClass(App.application(), MyGcmListenerService.class).putExtra("message", json));
    }

    static Notification notification(int id) {
        return shadowOf((NotificationManager) App.application().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(id);
    }

    /** Taps a notification: its intent opens the screen it names. */
    static void open(App app, Notification n) {
        app.open(shadowOf(n.contentIntent).getSavedIntent());
    }

    /** A post on the server only (older than the feed's first page, so the app doesn't have it). */
    static JsonObject serverPost(int nid, String title) {
        JsonObject p = NewsApi.post(1).deepCopy();
        p.addProperty("nid", nid);
        p.addProperty("title", title);
        p.addProperty("create", 1600000000L + nid);
        p.addProperty("type", "news_it");
        NewsApi.POSTS.add(p);
        return p;
    }

    /** The app's database and the server's favourites outlive a test: the test's posts leave both. */
    static void forget(Integer... nids) {
        Database.getInstance().geletePostsByNids(java.util.Arrays.asList(nids));
        for (java.util.Set<Integer> favourites : NewsApi.FAVORITES.values()) favourites.removeAll(java.util.Arrays.asList(nids));
    }

    @org.junit.Before
    public void rememberChains() {
        chainsBefore = MessagesTest.cids();
    }

    @org.junit.After
    public void dropNewChains() {
        MessagesTest.dropChainsNotIn(chainsBefore);
    }

    private java.util.Set<Integer> chainsBefore;

    /** An operator's message: the count goes up, the open list shows it, a notification opens it; a repeat is dropped. */
    @Test
    public void messagePushNotifiesAndOpensTheChain() {
        String title = "Пуш " + System.nanoTime();
        App app = TestSupport.launchSignedIn();
        app.tap("button_messages");
        int count = MyApplication.getAppSharedPreferences().getInt("noread_messages", 0);
        String payload = MessagesApi.operatorWrites(MessagesTest.uid(), title, "<p>Ответ на пуш</p>");
        push(app, payload);
        assertTrue(app.screen(), app.screen().contains(title));
        Notification n = notification(MyGcmListenerService.NEW_MESSAGE_ID);
        assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        int afterPush = MyApplication.getAppSharedPreferences().getInt("noread_messages", 0);
        assertTrue(afterPush > count);
        push(app, payload);
        assertEquals(afterPush, MyApplication.getAppSharedPreferences().getInt("noread_messages", 0));

        open(app, n);
        assertEquals(GcmMessagesActivity.class, app.top().getClass());
        assertEquals(title, MessagesTest.text(app, "element_Title"));
        assertTrue(MessagesTest.chain(MessagesTest.uid(), title).read);
    }

    /** "many_types": new posts are stored and announced (rubric on), edits keep the favourite, deletions remove; one with no actions is dropped. */
    @Test
    public void compositePushAddsEditsAndDeletesPosts() {
        // the posts come to the server after the app has stored the feed
        App app = TestSupport.launchSignedIn();
        JsonObject first = serverPost(9001, "Пуш-новость один");
        JsonObject second = serverPost(9002, "Пуш-новость два");
        try {
            Preferences.getInstance(app.top()).getSharedPreferences(null, 0).edit().putBoolean("news_it", true).commit();
            push(app, "{\"type\":\"many_types\",\"actions\":[{\"type\":\"new_materials\",\"nids\":[9001,9002]}]}");
            assertNotNull(Database.getInstance().getPostByNid(9001));
            assertNotNull(Database.getInstance().getPostByNid(9002));
            Notification n = notification(22);
            assertEquals("Пуш-новость один", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

            open(app, n);
            assertEquals(PostOneActivity.class, app.top().getClass());
            app.menu("favorite");
            assertTrue(Database.getInstance().getPostByNid(9001).isFavorite());

            first.addProperty("title", "Пуш-новость один (исправлено)");
            push(app, "{\"type\":\"many_types\",\"actions\":[{\"type\":\"edit_materials\",\"nids\":[9001]},"
                    + "{\"type\":\"delete_materials\",\"nids\":[9002]}]}");
            Post edited = Database.getInstance().getPostByNid(9001);
            assertEquals("Пуш-новость один (исправлено)", edited.getTitle());
            assertTrue(edited.isFavorite());
            assertNull(Database.getInstance().getPostByNid(9002));

            push(app, "{\"type\":\"many_types\"}");
            assertEquals("Пуш-новость один (исправлено)", Database.getInstance().getPostByNid(9001).getTitle());
        } finally {
            NewsApi.POSTS.remove(first);
            NewsApi.POSTS.remove(second);
            forget(9001, 9002);
            Preferences.getInstance(App.application()).getSharedPreferences(null, 0).edit().remove("news_it").commit();
        }
    }

    /** "news_day" with a nid: the post is loaded, stored and announced as the news of the day. */
    @Test
    public void newsOfTheDayPushAnnouncesThePost() {
        Backend.start();
        JsonObject post = serverPost(9003, "Главная новость дня");
        try {
            App app = TestSupport.launch();
            push(app, "{\"type\":\"news_day\",\"nid\":\"9003\"}");
            assertNotNull(Database.getInstance().getPostByNid(9003));
            Notification n = notification(3);
            assertEquals("Новость дня", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            open(app, n);
            assertEquals(PostOneActivity.class, app.top().getClass());
            assertTrue(app.screen(), app.screen().contains("Главная новость дня"));
        } finally {
            NewsApi.POSTS.remove(post);
            forget(9003);
        }
    }
}
