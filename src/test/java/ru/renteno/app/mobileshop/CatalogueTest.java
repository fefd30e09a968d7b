/*
 * UI tests of the shop catalogue, run with Robolectric against the test backend: each taps through
 * the app, reads the screen text and counts the requests the backend received. Connectivity is
 * switched off and on through the shadow ConnectivityManager to check what the shop shows offline.
 * Request counts are compared with counts taken at the start of a test, so requests from earlier
 * tests in the same JVM do not matter.
 */
package ru.renteno.app.mobileshop;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Backend;
import backend.Request;
import ru.oblerel.app.TestSupport;
import ru.renteno.app.mobileshop.internal.MainActivity;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    /**
     * Runs before each test; offlineWithoutCopyAsksToRetry and rubricByLinkOnFreshStart depend on
     * starting with no kept front copy and no stored rubrics.
     */
    @Before
    public void newProcess() throws ReflectiveOperationException {
        TestSupport.newShopProcess();
    }

    /** The bottom bar's shop shows the front from the server; offline, the shop shows the copy it kept. */
    @Test
    public void frontFromServerThenFromCacheOffline() {
        App app = TestSupport.launch();
        // Baseline for the check below: if 4 front requests came before, exactly 5 must exist
        // after opening the shop once.
        int asked = Backend.get().received("/api/v15/front_products").size();
        app.tap("button_shop");
        // This is the app's own MainActivity, not the shop's internal one imported above.
        assertEquals("IN_APP_shop", ((ru.oblerel.app.activities.MainActivity) app.top()).currentType);
        String screen = app.screen();
        assertTrue(screen, screen.contains("Новинки") && screen.contains("Альфа 6") && screen.contains("-17%"));
        assertEquals(3, ((SliderLayout) app.find("shop_top_banner_pager")).getWrapperAdapter().getCount());
        assertEquals(asked + 1, Backend.get().received("/api/v15/front_products").size());

        // A null active network makes the app see no connection; the unchanged count at the end
        // shows the second visit drew on the kept copy, not the server.
        shadowOf((ConnectivityManager) App.application().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        app.tap("button_news");
        app.tap("button_shop");
        screen = app.screen();
        assertTrue(screen, screen.contains("Новинки") && screen.contains("Альфа 6"));
        assertEquals(asked + 1, Backend.get().received("/api/v15/front_products").size());
    }

    /** Offline with no kept copy, the shop asks to retry; the retry, once online, loads the front. */
    @Test
    public void offlineWithoutCopyAsksToRetry() {
        App app = TestSupport.launch();
        ConnectivityManager cm = (ConnectivityManager) App.application().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same connection can be restored before the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.tap("button_shop");
        assertTrue(app.screen(), app.screen().contains("Интернет-соединение отсутствует"));
        shadowOf(cm).setActiveNetworkInfo(online);
        app.tap("Повторить");
        String screen = app.screen();
        assertTrue(screen, screen.contains("Новинки") && screen.contains("Альфа 6"));
    }

    /** A rubric picked in the shop's action bar opens its goods grid with the rubric's banners, also when the device turns; the bar switches rubrics. */
    @Test
    public void rubricGridWithBanners() {
        App app = TestSupport.launch();
        app.tap("button_shop");
        app.tap("custom_menu_item");
        app.tap("Аудио");
        // Here MainActivity is the shop's internal activity from the import.
        assertEquals(MainActivity.class, app.top().getClass());
        assertEquals("Аудио", ((TextView) app.find("custom_menu_text")).getText().toString());
        assertEquals(5, ((GridView) app.find("shop__gridView1")).getCount());
        String screen = app.screen();
        assertTrue(screen, screen.contains("Тишина") && screen.contains("Капля") && screen.contains("5990"));
        // both banners of position 1 in one slider above the first goods
        assertEquals(2, ((SliderLayout) app.find("shop_banner")).getWrapperAdapter().getCount());
        List<Request> banners = Backend.get().received("/api/v15/banners");
        // Only the latest banners request is checked, since earlier tests may have asked for other
        // rubrics.
        assertEquals("3", banners.get(banners.size() - 1).param("rubric"));

        // Rotation recreates the activity; the rubric title and the 5 goods must survive it.
        app.rotate();
        assertEquals("Аудио", ((TextView) app.find("custom_menu_text")).getText().toString());
        assertEquals(5, ((GridView) app.find("shop__gridView1")).getCount());

        app.tap("custom_menu_item");
        app.tap("Часы и браслеты");
        screen = app.screen();
        assertTrue(screen, screen.contains("Пульс 2"));
        // Switching rubrics replaces the grid rather than adding to it.
        assertFalse(screen, screen.contains("Тишина"));
    }

    /** A rubric link opened first after launch (the shop's rubrics not yet stored) shows that rubric's goods. */
    @Test
    public void rubricByLinkOnFreshStart() {
        App app = TestSupport.launch();
        // The link names the rubric only by its last path segment, here 38; the title must still
        // resolve to its name.
        app.open(new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/mlink/shop/catalog/38")));
        assertEquals("Распродажа", ((TextView) app.find("custom_menu_text")).getText().toString());
        assertEquals(5, ((GridView) app.find("shop__gridView1")).getCount());
    }
}
