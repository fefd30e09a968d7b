package ru.oblerel.app.PersonalAccount;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import backend.Backend;
import backend.Request;
import ru.oblerel.app.PersonalAccount.activities.PromotionActivity;
import ru.oblerel.app.PersonalAccount.activities.PromotionMyCouponsActivity;
import ru.oblerel.app.PersonalAccount.activities.SingleCouponActivity;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The coupons tab: the catalogue, a coupon's page and receiving it, a coupon by its link, the user's coupons. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

    private static Request last(String path) {
        List<Request> list = Backend.get().received(path);
        return list.get(list.size() - 1);
    }

    /** The catalogue shows the coupons on offer (not the ended or hidden ones) below its banners; its menu leads to the user's coupons. */
    @Test
    public void catalogue() {
        Account a = Account.signIn();
        App app = a.tab("button_coupons");
        app.frames(1000);
        String screen = app.screen();
        assertTrue(screen, screen.contains("shop_top_banner_pager"));
        assertTrue(screen, screen.contains("Скидка 10% на аудиотехнику"));
        assertTrue(screen, screen.contains("Дата окончания: 01.01.2028"));
        app.find("Подарок от приложения");
        assertFalse(screen.contains("Скидка 20% на планшеты"));
        assertFalse(screen.contains("300 рублей на аксессуары"));
        app.menu("action_my_coupons");
        assertEquals(PromotionMyCouponsActivity.class, app.top().getClass());
    }

    /** A coupon's page claims it for the user, and then shows the user's coupons with it. */
    @Test
    public void detailThenReceive() {
        Account a = Account.signIn();
        App app = a.tab("button_coupons");
        app.tap("Скидка 15% на часы и браслеты");
        assertEquals(PromotionActivity.class, app.top().getClass());
        assertEquals("Скидка 15% на часы и браслеты", Account.text(app, "name"));
        app.tap("button_discount");
        assertEquals("WATCH15", last("/api/v34/coupons/receive").param("code"));
        assertTrue(app.screen(), app.screen().contains("Скидка 15% на часы и браслеты"));
        assertTrue(app.screen(), app.find("search_goods_list").isShown());
    }

    /** A coupon the user has received before (and used) is not given again: the page says it was activated. */
    @Test
    public void receiveAgainIsRefused() throws Exception {
        Account a = Account.signIn();
        a.send("/api/v34/coupons/receive", "code", "PHONE1000");
        a.send("/api/v15/order", "phone", "9123456789", "products", "[{\"nid\":101,\"qty\":1,\"coupon\":\"PHONE1000\"}]");
        App app = a.tab("button_coupons");
        app.tap("1000 рублей на смартфон «Альфа 6»");
        app.tap("button_discount");
        assertEquals("PHONE1000", last("/api/v34/coupons/receive").param("code"));
        assertEquals("Купон уже был активирован",
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(PromotionActivity.class, app.top().getClass());
    }

    /** A coupon link names the coupon by its code: the page shows it and claims it. */
    @Test
    public void byCodeFromALink() {
        Account a = Account.signIn();
        a.app.open(new Intent(Intent.ACTION_VIEW, Uri.parse("http://coupons.example/mlink/coupon/GIFT300")));
        App app = a.app;
        assertEquals(SingleCouponActivity.class, app.top().getClass());
        assertEquals("GIFT300", last("/api/v34/coupons/load").param("code"));
        assertEquals("300 рублей на аксессуары", Account.text(app, "name"));
        app.tap("button_discount");
        assertEquals("GIFT300", last("/api/v34/coupons/receive").param("code"));
        assertFalse(app.top() instanceof SingleCouponActivity);
    }

    /** The user's coupons list what the user received; a row opens the coupon's page, whose button opens its rubric. */
    @Test
    public void myCoupons() throws Exception {
        Account a = Account.signIn();
        a.send("/api/v34/coupons/receive", "code", "NEWS10");
        a.send("/api/v34/coupons/receive", "code", "SALE5");
        App app = a.tab("button_coupons");
        app.menu("action_my_coupons");
        assertTrue(app.screen(), app.screen().contains("Скидка 10% на аудиотехнику"));
        assertTrue(app.screen(), app.screen().contains("Ещё 5% на распродаже"));
        assertFalse(app.screen(), app.screen().contains("Скидка 15% на часы и браслеты"));
        app.tap("Ещё 5% на распродаже");
        assertEquals(PromotionActivity.class, app.top().getClass());
        assertEquals("Ещё 5% на распродаже", Account.text(app, "name"));
        app.tap("button_discount");
        assertEquals("Распродажа", Account.text(app, "custom_menu_text"));
        assertTrue(app.screen(), app.screen().contains("Заряд 10000"));
    }
}
