/*
 * Adapts a goods cursor to list rows built as GoodsCursorCardView on the list row layout. It
 * starts with no cursor, so rows appear only after one is supplied; each view is bound at creation
 * and again when reused.
 */
package ru.renteno.app.mobileshop.views;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import ru.renteno.app.mobileshop.R;

public class GoodsCursorListAdapter extends CursorAdapter {
	
	public GoodsCursorListAdapter(Context context) {
		super(context, null, true);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		GoodsCursorCardView v = new GoodsCursorCardView(context, R.layout.shop__view_goods_list, 0 );
		v.bindCursor(cursor);
		return v;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((GoodsCursorCardView)view).bindCursor(cursor);
	}

}
