/*
 * Each test signs in a fresh user through Account, often seeds points by posting to the server as
 * another device would, then opens the points tab and walks its screens. It checks view texts by
 * id and the activity class on top. tapCategory is the shared way into a category: it finds the
 * list row holding the category name, clicks that row's bonus_button, then settles the app before
 * the caller asserts. Backend.get().received returns the requests the server got at a path, which
 * lets tests check what the app posted.
 */
package ru.oblerel.app.PersonalAccount;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import backend.Backend;
import backend.Request;
import ru.oblerel.app.PersonalAccount.activities.BonusEmptyFeedActivity;
import ru.oblerel.app.PersonalAccount.activities.BonusEmptyProfileActivity;
import ru.oblerel.app.PersonalAccount.activities.BonusEmptyShopActivity;
import ru.oblerel.app.PersonalAccount.activities.BonusFeedActivity;
import ru.oblerel.app.PersonalAccount.activities.BonusPromocodeActivity;
import ru.oblerel.app.PersonalAccount.activities.BonusRankActivity;
import ru.oblerel.app.PersonalAccount.activities.BonusShopActivity;
import ru.oblerel.app.PersonalAccount.activities.BonusTestActivity;
import ru.oblerel.app.PersonalAccount.activities.InfoActivity;
import ru.oblerel.app.TestSupport;
import ru.oblerel.app.activities.MainActivity;
import ru.oblerel.app.activities.ProfileMainActivity;
import ru.oblerel.app.tests.brain.ResultActivityBrain;
import ru.oblerel.app.tests.creativity.StartActivityCreativity;
import ru.oblerel.app.utils.Constants;
import ru.oblerel.app.utils.IntentUtils;
import ru.renteno.app.mobileshop.objects.User;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The points tab of the account: the summary, where each category leads, the histories, the rank, promo codes, info. */
@RunWith(RobolectricTestRunner.class)
public class BonusTest {

    private static void tapCategory(App app, String name) {
        Account.view(Account.row(app, name), "bonus_button").performClick();
        app.settle();
    }

    /** The tab sums the user's points, names the rank and what the next one needs, and lists the categories. */
    @Test
    public void summaryShowsPointsRankAndCategories() throws Exception {
        Account a = Account.signIn();
        // This IQ score is the only activity seeded, so every figure below comes from the 30
        // points it earns.
        a.send("/api/v34/tests/iq", "score", "100");
        App app = a.tab("button_bonus");
        assertEquals("30", Account.text(app, "points_sum"));
        assertEquals("Новичок", Account.text(app, "rank_name"));
        // 70 left with 30 earned means the next rank starts at 100 points: 100 − 30 = 70.
        assertEquals("До ранга «Читатель» осталось 70 баллов", Account.text(app, "info_textView"));
        assertEquals("30", Account.text(Account.row(app, "Тесты"), "bonus_points"));
        // No order was placed for this user, so the purchases category stays at 0.
        assertEquals("0", Account.text(Account.row(app, "Покупки"), "bonus_points"));
        // An empty list here would mean the tab never asked the server for the summary.
        assertFalse(Backend.get().received("/api/v34/points").isEmpty());
    }

    /** A result the server refused earns nothing: the brain result screen, opened with no result kept, posts -1. */
    @Test
    public void refusedTestResultEarnsNoPoints() {
        Account a = Account.signIn();
        // The in-app URL names the activity class in its android parameter, which reaches the
        // result screen without taking a test first.
        IntentUtils.createInAppIntent(a.app.top(), Constants.IN_APP_HOST + "?android=" + ResultActivityBrain.class.getName());
        a.app.settle();
        List<Request> posts = Backend.get().received("/api/v34/tests/brain");
        // Only the last post is checked, since the server's state and request log are shared with
        // earlier tests.
        assertEquals("-1", posts.get(posts.size() - 1).param("score"));
        while (!(a.app.top() instanceof MainActivity)) a.app.back();
        assertEquals("0", Account.text(a.tab("button_bonus"), "points_sum"));
    }

    /** Each category's button opens its screen, the empty variant without points; signed out, the sign-in prompt. */
    @Test
    public void categoriesLeadToTheirScreens() throws Exception {
        Account a = Account.signIn();
        a.send("/api/v34/tests/iq", "score", "100");
        App app = a.tab("button_bonus");
        // Each pair is a row's text and the activity its button must open. With only test points
        // earned, the purchases, profile and feed categories open their empty variants.
        Object[][] routes = {{"Покупки", BonusEmptyShopActivity.class}, {"Анкета", BonusEmptyProfileActivity.class},
                {"Новости и рассылки", BonusEmptyFeedActivity.class}, {"Тесты", BonusTestActivity.class},
                {"Ранг", BonusRankActivity.class}, {"Промокоды", BonusPromocodeActivity.class}};
        for (Object[] route : routes) {
            tapCategory(app, (String) route[0]);
            assertEquals((String) route[0], route[1], app.top().getClass());
            app.back();
            // Each route must come back to ProfileMainActivity, or the next row lookup would
            // search the wrong screen.
            assertEquals(ProfileMainActivity.class, app.top().getClass());
        }
        User.saveIsAuth(false); // the session ended (as the settings' sign-out leaves it)
        tapCategory(app, "Тесты");
        // The sign-in prompt is a dialog over the same activity, so the top activity does not
        // change.
        assertEquals(ProfileMainActivity.class, app.top().getClass());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // The login button is found by its string resource text, so the test follows the app's own
        // wording.
        app.tap(app.top().getString(ru.oblerel.app.R.string.registration_text_login));
        assertEquals(ru.oblerel.app.registration.AccountActivity.class, app.top().getClass());
    }

    /** Purchases, news and subscriptions, tests: each history lists what earned the points; a test not passed opens it. */
    @Test
    public void historiesListWhatEarnedThePoints() throws Exception {
        Account a = Account.signIn();
        // One unit of product 101 is ordered; the purchases history below expects it as Смартфон
        // «Альфа 6» worth 999 points.
        a.send("/api/v15/order", "phone", "9123456789", "products", "[{\"nid\":101,\"qty\":1}]");
        // One view record for news item 1, with view_date in epoch milliseconds; the feed history
        // below must show that day in dd.MM.yyyy form.
        a.send("/api/v34/statistics/screens", "viewed_data", "[{\"nid\":\"1\",\"view_date\":\"1765000000000\"}]");
        a.send("/api/v34/tests/iq", "score", "100");
        App app = a.tab("button_bonus");

        tapCategory(app, "Покупки");
        assertEquals(BonusShopActivity.class, app.top().getClass());
        assertEquals("999", Account.text(app, "points_sum"));
        assertTrue(Account.text(Account.row(app, "Смартфон «Альфа 6»"), "points_textView").contains("999"));
        app.back();

        tapCategory(app, "Новости и рассылки");
        assertEquals(BonusFeedActivity.class, app.top().getClass());
        // The single viewed item seeded above is what yields these 2 points.
        assertEquals("2", Account.text(app, "points_sum"));
        assertTrue(app.screen(), app.screen().contains("06.12.2025"));
        app.back();

        tapCategory(app, "Тесты");
        assertEquals(BonusTestActivity.class, app.top().getClass());
        assertEquals("30", Account.text(Account.row(app, "Тест IQ"), "bonus_points"));
        // Clicking the points area of a test not yet taken starts that test instead of showing
        // points.
        Account.view(Account.row(app, "Творческое мышление"), "bonus_points").performClick();
        app.settle();
        assertEquals(StartActivityCreativity.class, app.top().getClass());
    }

    /** The ladder shows the eight ranks with the user's one active; a rank tells its description; the link opens it too. */
    @Test
    public void rankLadder() {
        Account a = Account.signIn();
        App app = a.tab("button_bonus");
        // The rank block on the summary is the tap target that opens the ladder.
        app.tap("top_rank_layout");
        assertEquals(BonusRankActivity.class, app.top().getClass());
        assertTrue(app.screen(), app.screen().contains("Новичок"));
        app.tap("Легенда");
        assertTrue(app.screen(), app.screen().contains("Высший ранг: больше набрать уже нельзя."));
        assertTrue(app.screen(), TestSupport.textsWhole(app.dialog().getWindow().getDecorView()));
        app.back();
        // The first back closes the rank's dialog and the second leaves the ladder.
        app.back();
        // An ACTION_VIEW intent for the points/rank deep link must reach the same activity without
        // going through the tab.
        app.open(new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/mlink/points/rank")));
        assertEquals(BonusRankActivity.class, app.top().getClass());
        assertTrue(app.screen(), app.screen().contains("Читатель"));
    }

    /** A known code earns its points, locks the field and joins the history; an unknown one shows the server's reason. */
    @Test
    public void promoCodeAppliedAndRefused() {
        Account a = Account.signIn();
        App app = a.tab("button_bonus");
        tapCategory(app, "Промокоды");
        app.type("code_editText", "WELCOME");
        app.tap("code_button");
        // The last apply request is the one this tap sent, since the log also holds earlier tests'
        // requests.
        assertEquals("WELCOME", Backend.get().received("/api/v34/promocode/apply").get(
                Backend.get().received("/api/v34/promocode/apply").size() - 1).param("code"));
        // After a success the field is disabled, so the screen is reopened below before another
        // code can be typed.
        assertFalse(app.find("code_editText").isEnabled());
        assertTrue(app.screen(), app.screen().contains("50"));
        app.back();
        tapCategory(app, "Промокоды");
        // Reopening shows the history, which now lists the applied code.
        assertTrue(app.screen(), app.screen().contains("WELCOME"));
        app.type("code_editText", "NOSUCHCODE");
        app.tap("code_button");
        assertEquals("Такого промокода нет. Проверьте, правильно ли он введён", Account.text(app, "messageTextView"));
        // On a refusal the same button turns into a retry label, keeping its id.
        assertEquals("ПРОВЕРИТЬ ЕЩЁ РАЗ", Account.text(app, "code_button"));
        // WELCOME was already used by this user, so the server must answer with a different reason
        // than for an unknown code.
        app.type("code_editText", "WELCOME");
        app.tap("code_button");
        assertTrue(Account.text(app, "messageTextView"), Account.text(app, "messageTextView").startsWith("Вы уже активировали"));
    }

    /** The info page is fetched and shown; opened again without a network, the stored copy shows. */
    @Test
    public void infoPageShownThenOfflineFromCache() {
        Account a = Account.signIn();
        App app = a.tab("button_bonus");
        app.menu("action_bonus_info");
        assertEquals(InfoActivity.class, app.top().getClass());
        // The info page's WebView carries the id menu_delivery_and_payments.
        WebView web = (WebView) app.find("menu_delivery_and_payments");
        // The page is loaded as data with a base URL, so the shadow's last loaded data holds its
        // HTML.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Как получить баллы"));
        app.back();
        // The network is off only while the screen opens, so the content shown must come from the
        // stored copy.
        app.network(false);
        app.menu("action_bonus_info");
        app.network(true);
        web = (WebView) app.find("menu_delivery_and_payments");
        // A null here would mean nothing at all was loaded while offline.
        assertNotNull(shadowOf(web).getLastLoadDataWithBaseURL());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Как получить баллы"));
    }

    /** "Subscribe" on the empty news-and-subscriptions screen brings the account back on its subscriptions tab. */
    @Test
    public void emptyFeedScreenOpensTheSubscriptionsTab() {
        Account a = Account.signIn();
        App app = a.tab("button_bonus");
        tapCategory(app, "Новости и рассылки");
        // The button is found by its visible text.
        app.tap("ПОДПИСАТЬСЯ");
        assertEquals(ProfileMainActivity.class, app.top().getClass());
        // currentType names the account tab that is open; lk_email_feed is the subscriptions tab,
        // whose check_email view must be present.
        assertEquals("lk_email_feed", ((ProfileMainActivity) app.top()).currentType);
        assertNotNull(app.find("check_email"));
    }
}
