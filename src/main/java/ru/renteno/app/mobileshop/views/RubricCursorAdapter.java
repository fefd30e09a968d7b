/*
 * Binds the "name" column of each cursor row to android.R.id.text1 in the given layout; it starts
 * with no cursor and is created with FLAG_AUTO_REQUERY.
 */
package ru.renteno.app.mobileshop.views;

import android.content.Context;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;

public class RubricCursorAdapter extends SimpleCursorAdapter {

    public RubricCursorAdapter(Context context, int layout) {
        super(context, layout, null, new String[] {"name" },
                new int[] {android.R.id.text1 }, CursorAdapter.FLAG_AUTO_REQUERY);
    }

}
