package ru.renteno.app.mobileshop.internal;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Titles of the action-bar drop-down menu (rubrics), one plain text row each; the row position is
 * the index in the list given.
 */
public class CustomAbMenuAdapter extends ArrayAdapter<String> {

    public CustomAbMenuAdapter(Context context, ArrayList<String> titles) {
        super(context, android.R.layout.simple_list_item_1, titles);
    }
}
