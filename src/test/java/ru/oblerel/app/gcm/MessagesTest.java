package ru.oblerel.app.gcm;

import android.graphics.Typeface;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Accounts;
import backend.Backend;
import backend.MessagesApi;
import backend.Request;
import ru.oblerel.app.TestSupport;
import ru.oblerel.app.registration.AccountActivity;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    static String uid() {
        return Accounts.byEmail(TestSupport.EMAIL).uid;
    }

    static String text(App app, String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** The chain with that title among the owner's, or null. */
    static MessagesApi.Chain chain(String owner, String title) {
        for (MessagesApi.Chain c : MessagesApi.chains(owner)) if (c.title.equals(title) && !c.deleted) return c;
        return null;
    }

    /** The demo user's chains (they outlive a test). */
    static java.util.Set<Integer> cids() {
        Backend.start();
        java.util.Set<Integer> cids = new java.util.HashSet<>();
        for (MessagesApi.Chain c : MessagesApi.chains(uid())) cids.add(c.cid);
        return cids;
    }

    /** Deletes the demo user's chains a test made, so later tests see the user's chains as they were. */
    static void dropChainsNotIn(java.util.Set<Integer> before) {
        for (MessagesApi.Chain c : MessagesApi.chains(uid())) if (!before.contains(c.cid)) c.deleted = true;
    }

    private java.util.Set<Integer> chainsBefore;

    @org.junit.Before
    public void rememberChains() {
        chainsBefore = cids();
    }

    @org.junit.After
    public void dropNewChains() {
        dropChainsNotIn(chainsBefore);
    }

    /** The bottom bar's messages button lists the chains, unread ones in bold, with the unread count on the button. */
    @Test
    public void listShowsChainsWithTheUnreadBadge() {
        String title = "Список " + System.nanoTime();
        Backend.start();
        MessagesApi.operatorWrites(uid(), title, "<p>Новое</p>");
        App app = TestSupport.launchSignedIn();
        assertEquals("Сообщения (" + MessagesApi.unread(uid()) + ")", text(app, "button_messages"));
        app.tap("button_messages");
        TextView row = (TextView) app.find(title);
        assertEquals(Typeface.BOLD, row.getTypeface().getStyle());
        assertFalse(Backend.get().received("/api/v34/messages/chains").isEmpty());
    }

    /** Tapping a chain shows its messages; the chain is read on the server and the badge goes down by one. */
    @Test
    public void opensAChain() {
        String title = "Открыть " + System.nanoTime();
        Backend.start();
        MessagesApi.operatorWrites(uid(), title, "<p>Текст оператора</p>");
        App app = TestSupport.launchSignedIn();
        String before = text(app, "button_messages");
        app.tap("button_messages");
        app.tap(title);
        assertEquals(title, text(app, "element_Title"));
        WebView body = (WebView) app.find("element_webView");
        assertEquals("<p>Текст оператора</p>", shadowOf(body).getLastLoadDataWithBaseURL().data);
        assertTrue(chain(uid(), title).read);
        int count = Integer.parseInt(before.replaceAll("\\D", ""));
        assertEquals(count == 1 ? "Сообщения" : "Сообщения (" + (count - 1) + ")", text(app, "button_messages"));
    }

    /** Writing in an open chain sends the text to it and shows it below the operator's message. */
    @Test
    public void repliesInAChain() {
        String title = "Ответ " + System.nanoTime();
        Backend.start();
        MessagesApi.operatorWrites(uid(), title, "<p>Вопрос оператора</p>");
        App app = TestSupport.launchSignedIn();
        app.tap("button_messages");
        app.tap(title);
        app.menu("menu_write_one_message");
        app.type("gcm_editText", "Мой ответ");
        app.menu("menu_send_one_message");
        List<MessagesApi.Message> messages = chain(uid(), title).messages;
        assertEquals(2, messages.size());
        assertEquals("Мой ответ", messages.get(1).html);
        assertFalse(messages.get(1).admin);
        View list = app.find("gcm_mesagesLayout");
        assertEquals(View.GONE, app.top().findViewById(ru.oblerel.app.R.id.gcm_editText).getVisibility());
        assertTrue(app.screen(), list instanceof android.view.ViewGroup && ((android.view.ViewGroup) list).getChildCount() == 3);
    }

    /** A guest's "write" asks to sign in first; after signing in the form opens and sends a new chain; back shows the list alone. */
    @Test
    public void writesANewMessageAfterSigningIn() {
        String title = "Новая тема " + System.nanoTime();
        App app = TestSupport.launch();
        app.tap("button_messages");
        app.menu("menu_write_message");
        app.tap("Войти");
        assertEquals(AccountActivity.class, app.top().getClass());
        app.type("registration_login_email", TestSupport.EMAIL);
        app.type("registration_login_password", TestSupport.PASSWORD);
        app.tap("registration_main_button_login");
        app.type("gcm_editText0", title);
        app.type("gcm_editText2", "Текст письма");
        app.menu("menu_send_message");
        MessagesApi.Chain chain = chain(uid(), title);
        assertNotNull(chain);
        assertEquals("Текст письма", chain.messages.get(0).html);
        assertEquals(title, text(app, "element_Title"));
        app.back();
        assertFalse(app.screen(), app.screen().contains("element_Title"));
        app.find(title);
    }

    /** "Write to the editors" under a post opens a new message whose theme is the post's title; back from it leads to the post. */
    @Test
    public void writesAboutAPostWithItsTitleAsTheme() {
        App app = TestSupport.launchSignedIn();
        String post = "Новый язык программирования набирает популярность";
        app.tap(post);
        app.tap("submit_comment_button");
        assertEquals(GcmMessagesActivity.class, app.top().getClass());
        assertEquals(post, text(app, "gcm_editText0"));
        app.type("gcm_editText2", "Вопрос по новости");
        app.menu("menu_send_message");
        MessagesApi.Chain chain = chain(uid(), post);
        assertNotNull(chain);
        Request sent = Backend.get().received("/api/v34/messages/chains_add").get(
                Backend.get().received("/api/v34/messages/chains_add").size() - 1);
        assertEquals(post, sent.param("title"));
        assertEquals(post, text(app, "element_Title"));
        app.back();
        assertFalse(app.top() instanceof GcmMessagesActivity);
    }

    /** One chain is deleted from its screen, several at once from the list's selection mode. */
    @Test
    public void deletesOneAndSeveralChains() {
        String one = "Удалить один " + System.nanoTime(), two = "Удалить два " + System.nanoTime(),
                three = "Удалить три " + System.nanoTime();
        Backend.start();
        for (String title : new String[]{one, two, three}) MessagesApi.operatorWrites(uid(), title, "<p>x</p>");
        App app = TestSupport.launchSignedIn();
        app.tap("button_messages");
        app.tap(one);
        app.menu("menu_action_delete");
        app.tap("ОК");
        assertNull(chain(uid(), one));
        assertTrue(Backend.get().received("/api/v34/messages/chains_deleted/").size() > 0);
        assertTrue(app.screen(), app.screen().contains(two) && !app.screen().contains(one));

        for (String title : new String[]{two, three}) {
            View row = (View) app.find(title).getParent();
            row.findViewById(ru.oblerel.app.R.id.checkBox1).performClick();
        }
        app.settle();
        app.tap("menu_action_delete");
        assertTrue(app.screen(), app.screen().contains("сообщения(2)"));
        app.tap("ОК");
        assertNull(chain(uid(), two));
        assertNull(chain(uid(), three));
        assertFalse(app.screen(), app.screen().contains(two) || app.screen().contains(three));
    }

    /** Signed in, "write" from the list's menu opens the form under the menu item's title; after sending, the badge shows the server's count. */
    @Test
    public void writesFromTheMenuWhenSignedIn() {
        App app = TestSupport.launchSignedIn();
        app.tap("button_messages");
        app.menu("menu_write_message");
        assertEquals("Написать в редакцию", text(app, "action_bar_title"));
        app.type("gcm_editText0", "Возврат " + System.nanoTime());
        app.type("gcm_editText2", "Хочу вернуть наушники");
        app.menu("menu_send_message");
        app.leave().comeBack();
        int unread = MessagesApi.unread(uid());
        assertEquals(unread == 0 ? "Сообщения" : "Сообщения (" + unread + ")", text(app, "button_messages"));
    }

    /** From the message about a post, the bottom bar's news tab brings the feed back over the post and the form. */
    @Test
    public void newsTabFromTheMessageAboutAPost() {
        App app = TestSupport.launchSignedIn();
        app.tap("Новый язык программирования набирает популярность");
        app.tap("submit_comment_button");
        app.tap("button_news");
        assertEquals(ru.oblerel.app.activities.MainActivity.class, app.top().getClass());
    }
}
