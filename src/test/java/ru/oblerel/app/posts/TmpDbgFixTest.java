package ru.oblerel.app.posts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import ru.oblerel.app.TestSupport;
import ru.oblerel.app.utils.Database;
import ru.oblerel.app.data.Post;
import start.App;

@RunWith(RobolectricTestRunner.class)
public class TmpDbgFixTest {
    static void reads(String at) {
        StringBuilder s = new StringBuilder("READS " + at + ":");
        for (int n = 1; n <= 24; n++) { Post p = Database.getInstance().getPostByNid(n); if (p != null && p.isRead()) s.append(' ').append(n); }
        System.out.println(s);
    }
    @Test
    public void dbg() throws Exception {
        TestSupport.newSettingsProcess();
        App app = TestSupport.launch();
        reads("launch");
        app.tap("Новый язык программирования набирает популярность");
        reads("tap");
        for (Object r : backend.Backend.get().received("/img")) System.out.println("IMGREQ " + r);
        System.out.println("SCREEN1 " + app.screen());
        app.swipe("swipe_pager", "left");
        reads("swipe");
        System.out.println("SCREEN2 " + app.screen());
        app.back();
        reads("back");
        app.tap("custom_menu_item");
        app.tap("Гаджеты");
        reads("gadgets");
        java.util.List<android.view.View> found = new java.util.ArrayList<>();
        ru.oblerel.app.utils.UIUtils.findViewsWithId(app.top().getWindow().getDecorView(), ru.oblerel.app.R.id.q_imageView1, found);
        for (android.view.View v : found) if (v.getTag() instanceof Post) { android.graphics.drawable.Drawable d = ((android.widget.ImageView) v).getDrawable();
            System.out.println("IMG " + ((Post) v.getTag()).getNid() + " read=" + ((Post) v.getTag()).isRead() + " " + d + " cs=" + d.getConstantState() + " cf=" + d.getColorFilter() + " ivcf=" + ((android.widget.ImageView) v).getColorFilter()); }
    }
}
