/*
 * Builds rows that ignore the cursor's data: getView inflates the given layout and writes the same
 * fixed text into android.R.id.text1 for every row, so only the row count comes from the cursor.
 */
package ru.renteno.app.mobileshop.views;

import android.content.Context;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class RubricStaticCursorAdapter extends SimpleCursorAdapter {

    /**
     * Kept because getView inflates rows itself instead of going through the superclass's newView.
     */
    int _layout;

    public RubricStaticCursorAdapter(Context context, int layout) {
        super(context, layout, null, new String[] {"name" },
                new int[] {android.R.id.text1 }, CursorAdapter.FLAG_AUTO_REQUERY);
        _layout=layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView ==null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(_layout, null);
        }

        TextView t= (TextView) convertView.findViewById(android.R.id.text1);
        t.setText("Инновашки");

        return convertView;
    }

}
