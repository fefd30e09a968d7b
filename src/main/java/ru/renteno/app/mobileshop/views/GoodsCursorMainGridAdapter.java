/*
 * Adapts a goods cursor to main-grid tiles and passes each tile the sale flag and the banner list
 * stored for its row position. Banners are looked up by the cursor's current position at creation
 * and on every rebind, so a tile shows the banners of whichever row it now holds.
 */
package ru.renteno.app.mobileshop.views;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;

import ru.renteno.app.mobileshop.R;
import ru.renteno.app.mobileshop.objects.RubricBanners;

public class GoodsCursorMainGridAdapter extends CursorAdapter {

    private boolean isSale;
    /**
     * Keys are cursor positions: {0: [a, b]} gives the tile at position 0 a two-banner slider,
     * while other tiles get null and hide their slider.
     */
    private HashMap<Integer, List<RubricBanners>> banners = new HashMap<>();

    public GoodsCursorMainGridAdapter(Context context) {
        super(context, null, true);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        GoodsCursorGridItem v = new GoodsCursorGridItem(context, R.layout.shop__main_gridview_item, 0);

        if (banners.containsKey(cursor.getPosition())) {
            v.bindCursor(cursor, isSale, banners.get(cursor.getPosition()));
        } else {
            v.bindCursor(cursor, isSale, null);
        }

        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (banners.containsKey(cursor.getPosition())) {
            ((GoodsCursorGridItem) view).bindCursor(cursor, isSale, banners.get(cursor.getPosition()));
        } else {
            ((GoodsCursorGridItem) view).bindCursor(cursor, isSale, null);
        }
    }

    public void setIsSale(boolean isSale) {
        this.isSale = isSale;
    }

    /**
     * Stores the caller's map itself; new banners and a new sale flag reach tiles as they are next
     * bound.
     */
    public void setRubricBanners(HashMap<Integer, List<RubricBanners>> banners) {
        this.banners = banners;
    }
}
