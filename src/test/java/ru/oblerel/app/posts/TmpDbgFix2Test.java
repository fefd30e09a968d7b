package ru.oblerel.app.posts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import ru.oblerel.app.TestSupport;
import start.App;

@RunWith(RobolectricTestRunner.class)
public class TmpDbgFix2Test {
    @Test
    public void dbg() throws Exception {
        TestSupport.newShopProcess();
        App app = TestSupport.launch();
        app.tap("button_shop");
        app.tap("custom_menu_item");
        app.tap("Смартфоны и планшеты");
        app.tap("Альфа 6");
        app.tap("Цвет");
        android.widget.ListPopupWindow p = org.robolectric.Shadows.shadowOf(App.application()).getLatestListPopupWindow();
        System.out.println("POPUP " + p + " showing=" + (p == null ? null : p.isShowing()) + " list=" + (p == null ? null : p.getListView()) + " dialog=" + app.dialog());
        System.out.println("SCREENP " + app.screen());
    }
}
