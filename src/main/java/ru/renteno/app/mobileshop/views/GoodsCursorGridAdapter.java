/*
 * Makes a card view for each new grid cell and rebinds recycled views to the cursor's current row.
 * The adapter starts with no cursor, so no cells appear until one is supplied.
 */
package ru.renteno.app.mobileshop.views;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import ru.renteno.app.mobileshop.R;

/**
 * Адаптер сетки карточек товаров по курсору с колонками {@link ru.renteno.app.mobileshop.ShopDB#COLUMNS_FOR_CARD}.
 */
public class GoodsCursorGridAdapter extends CursorAdapter {

	public GoodsCursorGridAdapter(Context context) {
		// The true flag turns on auto-requery, so the adapter reloads its cursor when the data
		// changes.
		super(context, null, true);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		GoodsCursorCardView v = new GoodsCursorCardView(context, R.layout.shop__view_goods_grid, GoodsCursorCardView.DEFAULT_ASPECT_RATIO);
		v.bindCursor(cursor);
		return v;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((GoodsCursorCardView) view).bindCursor(cursor);
	}
}
