package ru.renteno.app.mobileshop;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import ru.oblerel.app.TestSupport;
import ru.renteno.app.mobileshop.internal.DescriptionActivity;
import ru.renteno.app.mobileshop.internal.GoodsActivity;
import ru.renteno.app.mobileshop.views.GoodsCursorCardView;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {
    @Before
    public void newProcess() throws ReflectiveOperationException {
        TestSupport.newShopProcess();
    }

    private static String price(App app) {
        return ((TextView) app.find("textView3")).getText().toString();
    }

    /** A product of a rubric grid shows its price; each option picked adds its extra price; buying asks for an unpicked attribute. */
    @Test
    public void attributesChangeThePrice() {
        App app = TestSupport.launch();
        app.tap("button_shop");
        app.tap("custom_menu_item");
        app.tap("Смартфоны и планшеты");
        app.tap("Альфа 6");
        assertEquals(DescriptionActivity.class, app.top().getClass());
        assertEquals("Смартфон «Альфа 6»", ((TextView) app.find("textView1")).getText().toString());
        assertEquals("19990 руб.", price(app));
        app.tap("Цвет");
        app.tap("Синий");
        assertEquals("20490 руб.", price(app));
        app.tap("button1");
        assertTrue(app.screen(), app.screen().contains("Необходимо выбрать: Память"));
        app.tap("ОК");
        app.tap("Память");
        app.tap("128 ГБ");
        assertEquals("23490 руб.", price(app));
    }

    private static void openLink(App app, String url) {
        app.open(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** A product link opens that product, loaded from the server; a link to a product the shop lacks says so and closes. */
    @Test
    public void productByLink() {
        App app = TestSupport.launch();
        openLink(app, "http://shop.example/mlink/shop/products/201");
        assertEquals(GoodsActivity.class, app.top().getClass());
        assertEquals("Наушники «Тишина» с шумоподавлением", ((TextView) app.find("textView1")).getText().toString());
        assertEquals("12990 руб.", price(app));
        assertFalse(Backend.get().received("/api/v15/products/201").isEmpty());

        openLink(app, "http://shop.example/mlink/shop/products/999");
        assertEquals("Товар не найден", ShadowToast.getTextOfLatestToast());
        assertEquals("201", app.top().getIntent().getData().getLastPathSegment());
    }

    /** A product's page lists the goods of its rubric from the server, itself left out, not goods seen before; a tap on one opens it. */
    @Test
    public void relatedGoods() {
        App app = TestSupport.launch();
        openLink(app, "http://shop.example/mlink/shop/products/201");
        openLink(app, "http://shop.example/mlink/shop/products/401");
        assertFalse(Backend.get().received("/api/v15/related_products/401").isEmpty());
        ViewPager related = (ViewPager) app.find("linked_pager");
        assertEquals(4, related.getAdapter().getCount());
        for (int i = 0; i < related.getChildCount(); i++) {
            int id = ((GoodsCursorCardView) related.getChildAt(i)).getGoodsId();
            assertTrue(String.valueOf(id), id > 401 && id <= 405);
        }
        app.swipe("content_fragment", "up");
        app.swipe("content_fragment", "up");
        app.tap("Тихоня");
        assertEquals(GoodsActivity.class, app.top().getClass());
        assertEquals("Беспроводная мышь «Тихоня»", ((TextView) app.find("textView1")).getText().toString());
    }
}
