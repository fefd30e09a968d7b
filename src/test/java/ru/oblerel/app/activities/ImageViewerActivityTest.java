/*
 * Opens product 101 by its shop link, then opens its image viewer. The StepPagerStrip's page count
 * must equal the product's number of images in ShopApi. Its marker starts at 0 and moves to 1
 * after a left swipe. Clicking the shown page returns to GoodsActivity.
 */
package ru.oblerel.app.activities;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.oblerel.app.TestSupport;
import ru.oblerel.app.ui.StepPagerStrip;
import ru.renteno.app.mobileshop.internal.GoodsActivity;
import start.App;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {
    /** A product's images button opens the viewer: one marker a picture, the marker follows a swipe, a tap closes it. */
    @Test
    public void showsTheProductImages() {
        App app = TestSupport.launch();
        app.open(new Intent(Intent.ACTION_VIEW, Uri.parse("http://shop.example/mlink/shop/products/101")));
        app.tap("imageButton1");
        assertEquals(ImageViewerActivity.class, app.top().getClass());
        ViewPager pager = (ViewPager) app.find("pager");
        // The strip is taken as the second child of the pager's parent, so this depends on that
        // layout order.
        StepPagerStrip strip = (StepPagerStrip) ((ViewGroup) pager.getParent()).getChildAt(1);
        // The expected count comes from the same product data the app loaded.
        assertEquals(backend.ShopApi.product(101).getAsJsonArray("images").size(), strip.getPageCount());
        assertEquals(0, strip.getCurrentPage());
        app.swipe("pager", "left");
        // A left swipe moves forward one page, from 0 to 1.
        assertEquals(1, strip.getCurrentPage());
        pager.getChildAt(0).performClick();
        // settle lets the viewer finish before the top activity is checked.
        app.settle();
        assertEquals(GoodsActivity.class, app.top().getClass());
    }
}
