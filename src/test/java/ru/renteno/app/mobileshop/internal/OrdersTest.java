package ru.renteno.app.mobileshop.internal;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Backend;
import backend.OrdersApi;
import backend.Reply;
import backend.Request;
import by.fentaria.libs.async.AsyncTaskManager;
import ru.oblerel.app.TestSupport;
import ru.oblerel.app.utils.MyApplication;
import ru.renteno.app.mobileshop.Shop;
import ru.renteno.app.mobileshop.objects.OfflineOrder;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop's ordering jobs, from the shop tab: basket, checkout, offline orders, preorder, one click, history, terms. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    @Before
    public void newProcess() throws ReflectiveOperationException {
        TestSupport.newShopProcess();
        // a new process also has no tasks of an earlier app (a finished history load would be handed back)
        java.lang.reflect.Field tasks = AsyncTaskManager.class.getDeclaredField("sInstance");
        tasks.setAccessible(true);
        tasks.set(null, null);
    }

    private static String text(App app, String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** Shop tab → the product → "Купить": the product goes into the basket and the basket opens. */
    private static void buy(App app, String product) {
        app.tap("button_shop");
        app.tap(product);
        app.tap("button1");
    }

    /** Fills the order form's recipient and address and asks for the shipping cost. */
    private static void fillAndCountDelivery(App app, String city) {
        app.type("editText_name", "Иван Петров");
        app.type("editText_phone", "9123456789");
        app.type("editText_email", "ivan@mail.example");
        app.type("editText_country", "Россия");
        app.type("editText_city", city);
        app.tap("button_delivery");
    }

    /** The HTML the terms pages (the shown tab and its neighbour) were loaded with. */
    private static String pages(View v) {
        if (v instanceof WebView) return shadowOf((WebView) v).getLastLoadDataWithBaseURL().data;
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(pages(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** The total shown in the history row whose title is that text. */
    private static String rowTotal(App app, String title) {
        View row = app.find(title);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        return ((TextView) row.findViewById(ru.oblerel.app.R.id.shop_textView2)).getText().toString();
    }

    private static Request last(String path) {
        List<Request> sent = Backend.get().received(path);
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    private static int offlineOrders() {
        Cursor c = Shop.getInstance().getDatabase().getAllOfflineOrders();
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void basketChangesQuantitiesAndTotal() {
        App app = TestSupport.launch();
        buy(app, "Капля");
        assertEquals(BasketActivity.class, app.top().getClass());
        assertEquals("4990 руб.", text(app, "textView1"));

        app.tap("shop_counterPurchases_imageButton1");
        assertEquals("2", text(app, "shop_counterPurchases_textView1"));
        assertEquals("9980 руб.", text(app, "textView1"));

        // a line opens its product
        app.tap("shop_textView1");
        assertEquals(GoodsActivity.class, app.top().getClass());
        assertEquals("Беспроводные наушники «Капля»", text(app, "textView1"));
        app.back();

        // down to zero asks before removing; the emptied basket closes
        app.tap("shop_counterPurchases_imageButton2");
        assertEquals("4990 руб.", text(app, "textView1"));
        app.tap("shop_counterPurchases_imageButton2");
        assertTrue(text(app, "message").contains("Капля"));
        app.tap("button1");
        assertEquals(GoodsActivity.class, app.top().getClass());
        assertTrue(Shop.getInstance().getBasket().getProducts().isEmpty());
    }

    @Test
    public void checkoutWithShippingOptionsPlacesOrderSeenInHistory() {
        App app = TestSupport.launchSignedIn();
        buy(app, "Капля");
        app.tap("button1");
        assertEquals(BuyBasketActivity.class, app.top().getClass());
        fillAndCountDelivery(app, "Казань");

        // three services for Kazan; nothing can be ordered before one is chosen
        assertEquals("Курьер до двери", text(app, "radio1"));
        assertEquals("530", text(app, "radio1_price"));
        assertEquals("Почта России", text(app, "radio2"));
        assertEquals("360", text(app, "radio2_price"));
        assertEquals("720", text(app, "radio3_price"));
        assertFalse(app.find("button_order_buy").isClickable());
        app.tap("button_order_buy"); // a finger's tap does nothing yet
        assertNull(app.dialog());

        app.tap("radio2");
        assertEquals("5350", text(app, "shop__totalPriceTextView1"));
        app.tap("button_order_buy");
        assertEquals("Заказ оформлен", text(app, "alertTitle"));
        Request order = last("/api/v15/order");
        assertEquals("russianpost", order.param("delivery_type"));
        assertEquals("360", order.param("delivery_cost"));
        assertEquals("+7(912) 345-67-89", order.param("phone"));
        assertEquals("russianpost", last("/api/v34/user/save").param("delivery_code"));
        String number = text(app, "message").replaceAll("^\\D*(\\d+).*$", "$1");

        app.tap("ОК");
        assertEquals(GoodsActivity.class, app.top().getClass());
        assertTrue(Shop.getInstance().getBasket().getProducts().isEmpty());

        app.tap("button_lk");
        app.tap("button_history");
        app.find("Заказ №" + number);
    }

    @Test
    public void failedOrderIsKeptOfflineAndResent() {
        App app = TestSupport.launchSignedIn();
        buy(app, "Капля");
        app.tap("button1");
        fillAndCountDelivery(app, "Москва");
        app.tap("radio1");
        int sent = Backend.get().received("/api/v15/order").size();
        Backend.get().route("/api/v15/order", r -> Reply.error(503, "unavailable"));
        try {
            app.tap("button_order_buy");
            assertEquals("Заказ добавлен в историю заказов", text(app, "alertTitle"));
        } finally {
            OrdersApi.register(Backend.get());
        }
        app.tap("ОК");
        assertTrue(Shop.getInstance().getBasket().getProducts().isEmpty());
        assertEquals(1, offlineOrders());
        app.tap("button_lk");
        app.tap("button_history");
        assertEquals("4990", rowTotal(app, "Заказ ожидает подтверждения"));

        // more than ten minutes later the app leaves the screen and comes back: the order is sent again
        MyApplication.getAppSharedPreferences().edit()
                .putLong("last_news_local_time_update", System.currentTimeMillis() - 11 * 60_000L).commit();
        app.leave();
        app.comeBack();
        long end = System.currentTimeMillis() + 15000;
        while (offlineOrders() > 0 && System.currentTimeMillis() < end) app.settle(500);
        assertEquals(0, offlineOrders());
        List<Request> orders = Backend.get().received("/api/v15/order");
        assertEquals(sent + 2, orders.size());
        Request resent = orders.get(orders.size() - 1);
        assertEquals("+7(912) 345-67-89", resent.param("phone"));
        assertEquals("Москва", resent.param("delivery_city"));
        assertTrue(resent.param("products").contains("202"));
    }

    @Test
    public void preorderOfAProductNotInStock() {
        App app = TestSupport.launchSignedIn();
        buy(app, "Гамма Про");
        assertEquals(PreorderActivity.class, app.top().getClass());
        app.tap("shop_counterPurchases_imageButton1");
        fillAndCountDelivery(app, "Москва");
        app.tap("radio1");
        assertEquals("79980", text(app, "shop__totalPriceTextView1"));
        app.tap("button_order_buy");
        assertEquals("Предзаказ оформлен", text(app, "alertTitle"));
        Request order = last("/api/v15/order");
        assertEquals("pre_order", order.param("order_type"));
        assertTrue(order.param("products").replace(" ", "").contains("\"qty\":2"));
        app.tap("ОК");
        assertEquals(GoodsActivity.class, app.top().getClass());

        // a second one, refused by the server: the form remembers the recipient; the pending preorder is listed
        app.tap("button1");
        assertEquals("Иван Петров", text(app, "editText_name"));
        app.tap("button_delivery");
        app.tap("radio1");
        Backend.get().route("/api/v15/order", r -> Reply.error(503, "unavailable"));
        try {
            app.tap("button_order_buy");
            app.tap("ОК");
        } finally {
            OrdersApi.register(Backend.get());
        }
        app.tap("button_lk");
        app.tap("button_history");
        app.tap("Предзаказы");
        assertEquals("39990", rowTotal(app, "Предзаказ ожидает подтверждения"));
        app.tap("Предзаказ ожидает подтверждения");
        app.find("Смартфон «Гамма Про»");
    }

    @Test
    public void oneClickOrderNeedsAPhone() {
        App app = TestSupport.launch();
        app.tap("button_shop");
        app.tap("Капля");
        app.tap("buy_one_click_top");
        int sent = Backend.get().received("/api/v15/order").size();
        app.tap("button_order_buy");
        assertEquals("Поле должно быть заполнено", String.valueOf(((EditText) app.find("editText_phone")).getError()));
        assertEquals(sent, Backend.get().received("/api/v15/order").size());

        app.type("editText_phone", "9123456789");
        app.tap("button_order_buy");
        assertEquals("Заказ оформлен", text(app, "alertTitle"));
        Request order = last("/api/v15/order");
        assertEquals("other", order.param("payment"));
        assertEquals("+7(912) 345-67-89", order.param("phone"));
        app.tap("ОК");
        assertNull(app.dialog());

        // refused by the server: kept offline, the phone in its own slot
        app.tap("buy_one_click_top");
        assertEquals("(912) 345-67-89", text(app, "editText_phone"));
        Backend.get().route("/api/v15/order", r -> Reply.error(503, "unavailable"));
        try {
            app.tap("button_order_buy");
            assertEquals("Заказ добавлен в историю заказов", text(app, "alertTitle"));
        } finally {
            OrdersApi.register(Backend.get());
        }
        Cursor c = Shop.getInstance().getDatabase().getAllOfflineOrders();
        assertTrue(c.moveToFirst());
        OfflineOrder kept = new Gson().fromJson(c.getString(c.getColumnIndex("params")), OfflineOrder.class);
        c.close();
        assertEquals("+7(912) 345-67-89", kept.getPhone());
        assertEquals("", kept.getEmail());
        assertEquals(4990, kept.getTotalCost());
    }

    @Test
    public void historyShowsOrderDetails() {
        App app = TestSupport.launchSignedIn();
        app.tap("button_shop");
        app.tap("Капля");
        app.tap("buy_one_click_top");
        app.type("editText_phone", "9123456789");
        app.tap("button_order_buy");
        String number = text(app, "message").replaceAll("^\\D*(\\d+).*$", "$1");
        app.tap("ОК");

        app.menu("action_histiry");
        assertEquals(HistoryOrderActivity.class, app.top().getClass());
        app.tap("Заказ №" + number);
        assertEquals(OrderProductsActivity.class, app.top().getClass());
        assertEquals("Заказ №" + number, app.top().getTitle().toString());
        assertEquals("4990", text(app, "shop_textView2"));
        assertEquals("0", text(app, "shop_bonuses"));
        app.find("Беспроводные наушники «Капля»");

        app.tap("Задать вопрос по заказу");
        assertEquals("Заказ №" + number, app.top().getIntent().getStringExtra("data2"));
    }

    @Test
    public void deliveryTermsFromServerThenCache() {
        App app = TestSupport.launch();
        buy(app, "Капля");
        app.menu("action_delivery");
        assertEquals(DeliveryLicenseActivity.class, app.top().getClass());
        app.find("Доставка");
        app.find("Оплата и возврат");
        assertTrue(pages(app.find("swipe_pager")).contains("Курьер по Москве"));
        assertTrue(pages(app.find("swipe_pager")).contains("Возврат"));

        app.back();
        app.menu("action_delivery");
        // the second time the app sends the date it holds; nothing newer comes, the cached terms show
        assertEquals("1765800000", last("/api/v33/shop/information").param("date"));
        app.find("Оплата и возврат");
        assertTrue(pages(app.find("swipe_pager")).contains("Курьер по Москве"));
    }
}
