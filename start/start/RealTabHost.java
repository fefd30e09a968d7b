// Robolectric's own TabHost stand-in keeps tabs in a list and looks the tab row up in the activity's content only, so
// a tab host built inside a fragment's view (FavoriteTabHostFragment) finds no tab row. These shadows let the
// platform's TabHost and TabSpec run as on a device. Registered in src/test/resources/robolectric.properties.
package start;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    /** Robolectric's TabSpec stand-in keeps the indicator to itself; the platform's TabSpec runs instead. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
