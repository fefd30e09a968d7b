/*
 * Robolectric tests drive the shop's goods screens through the App helper and check both what is
 * shown and which requests reached the in-process Backend. One test marks a product as a
 * favourite, lists the favourites and unmarks the product. The other searches goods. Request
 * checks read only the newest request recorded for a path through last(), so earlier requests to
 * the same path don't disturb them.
 */
package ru.oblerel.app.fragments;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;
import backend.Request;
import backend.ShopApi;
import ru.oblerel.app.TestSupport;
import ru.oblerel.app.activities.FavoriteGoodsActivity;
import ru.oblerel.app.activities.SearchGoodsActivity;
import ru.renteno.app.mobileshop.internal.GoodsActivity;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GoodsFragmentsTest {
    /**
     * Runs before every test, so each test begins from what newShopProcess sets up; a reflective
     * failure there fails the test.
     */
    @Before
    public void newProcess() throws ReflectiveOperationException {
        TestSupport.newShopProcess();
    }

    /**
     * Takes the newest request the backend recorded for path and returns its param; for example,
     * after add requests with goods_id 100 and then 101 it gives "101". It returns null when
     * nothing was sent to that path.
     */
    private static String last(String path, String param) {
        List<Request> sent = Backend.get().received(path);
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).param(param);
    }

    /** A signed-in user marks a product as favourite, finds it in the shop's favourite goods, and unmarks it there. */
    @Test
    public void favouriteToggleAndList() {
        // Empties the server's favourites so the product starts unmarked and the first tap on the
        // menu item sends an add request, not a delete.
        ShopApi.FAVORITES.clear();
        App app = TestSupport.launchSignedIn();
        app.tap("button_shop");
        app.tap("Альфа 6");
        assertEquals(GoodsActivity.class, app.top().getClass());
        // On the product screen this menu item toggles the favourite mark.
        app.menu("action_favorite");
        assertEquals("101", last("/api/v34/favorites/goods/add", "goods_id"));
        app.back();

        // After going back, the same menu id on the shop screen opens the favourite goods list,
        // which asks for products filtered by the favourite ids, here only [101].
        app.menu("action_favorite");
        assertEquals(FavoriteGoodsActivity.class, app.top().getClass());
        assertEquals("[101]", last("/api/v15/products", "filter[goods_id]"));
        app.tap("Смартфон «Альфа 6»");
        assertEquals(GoodsActivity.class, app.top().getClass());
        // Opened from the list, the product is already a favourite, so the tap now sends a delete.
        app.menu("action_favorite");
        assertEquals("101", last("/api/v34/favorites/goods/delete", "goods_id"));
        app.back();
        assertEquals(FavoriteGoodsActivity.class, app.top().getClass());
        // Coming back, the list no longer shows the unmarked product.
        assertFalse(app.screen(), app.screen().contains("Альфа 6"));
    }

    /** The shop's goods search lists the server's matches for the query and opens a tapped one; a too short query is not sent. */
    @Test
    public void goodsSearch() {
        App app = TestSupport.launch();
        app.tap("button_shop");
        app.menu("action_search");
        assertEquals(SearchGoodsActivity.class, app.top().getClass());
        // Expands the search view so that search_src_text exists and can take text.
        app.tap("action_search");
        // Product requests sent so far; a refused query must leave this count unchanged.
        int sent = Backend.get().received("/api/v15/products").size();
        // A two-letter query is refused with a toast and no request.
        app.type("search_src_text", "на");
        app.enter("search_src_text");
        assertEquals("Слишком короткий запрос", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, Backend.get().received("/api/v15/products").size());

        app.type("search_src_text", "наушники");
        app.enter("search_src_text");
        assertEquals("наушники", last("/api/v15/products", "filter[search]"));
        String screen = app.screen();
        assertTrue(screen, screen.contains("Наушники «Тишина» с шумоподавлением") && screen.contains("Проводные наушники «Классика»"));
        // The list holds only the server's matches, so a product outside the query is absent.
        assertFalse(screen, screen.contains("Волна"));
        app.tap("Беспроводные наушники «Капля»");
        assertEquals(GoodsActivity.class, app.top().getClass());
        assertEquals("4990 руб.", ((TextView) app.find("textView3")).getText().toString());
    }
}
