package ru.oblerel.app.PersonalAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import ru.oblerel.app.PersonalAccount.activities.PromotionChoseCouponActivity;
import ru.renteno.app.mobileshop.internal.BasketActivity;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The basket's coupons and points: picking the user's coupons, spending points. */
@RunWith(RobolectricTestRunner.class)
public class BasketCouponsTest {

    private static App basket(Account a) {
        App app = a.app;
        app.tap("button_shop");
        // the shop front's first load fails now and then on the second test of a run (see report): the user retries
        if (app.dialog() != null) app.tap("Повторить");
        app.tap("Капля");
        app.tap("button1");
        assertEquals(BasketActivity.class, app.top().getClass());
        // the app's basket outlives a test (a static singleton): back to one item, as a user would
        while (!"1".equals(Account.text(app, "shop_counterPurchases_textView1"))) app.tap("shop_counterPurchases_imageButton2");
        assertEquals("4990 руб.", Account.text(app, "textView1"));
        return app;
    }

    /** Only the user's coupons that suit the basket are offered; the one picked prices the basket. */
    @Test
    public void pickedCouponChangesTheBasketTotal() throws Exception {
        Account a = Account.signIn();
        a.send("/api/v34/coupons/receive", "code", "NEWS10");
        a.send("/api/v34/coupons/receive", "code", "WATCH15");
        App app = basket(a);
        app.tap("button_coupons");
        assertEquals(PromotionChoseCouponActivity.class, app.top().getClass());
        assertTrue(app.screen(), app.screen().contains("Скидка 10% на аудиотехнику"));
        assertFalse(app.screen(), app.screen().contains("Скидка 15% на часы и браслеты"));
        app.tap("Скидка 10% на аудиотехнику");
        app.tap("button_use_coupons");
        assertEquals(BasketActivity.class, app.top().getClass());
        assertEquals("4491 руб.", Account.text(app, "textView1"));
    }

    /** The points dialog offers what the user has (within the cap); OK takes them off the order's total. */
    @Test
    public void spentPointsChangeTheOrderTotal() throws Exception {
        Account a = Account.signIn();
        a.send("/api/v34/promocode/apply", "code", "BONUS100");
        App app = basket(a);
        app.tap("button_bonus");
        assertTrue(app.screen(), app.screen().contains("100"));
        app.tap("button1");
        assertEquals(BasketActivity.class, app.top().getClass());
        assertEquals("4890 руб.", Account.text(app, "textView1"));
        assertEquals("100 руб.", Account.text(app, "textView4"));
    }
}
