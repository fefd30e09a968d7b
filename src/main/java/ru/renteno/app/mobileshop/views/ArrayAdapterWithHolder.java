/*
 * Base list adapter that reuses row views through a holder. getView inflates the subclass's row
 * layout only when no view is recycled, lets the subclass's holder bind it once and stores that
 * holder in the view's tag. Every call then passes the item and its position to the holder.
 */
package ru.renteno.app.mobileshop.views;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.Collection;

public abstract class ArrayAdapterWithHolder<T> extends ArrayAdapter<T> {

    private final LayoutInflater mLayoutInflater;

    public ArrayAdapterWithHolder(Context context) {
        // Resource id 0 is never used for inflation, because getView inflates getResListItemId()
        // itself.
        super(context, 0);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder<T> vh;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(getResListItemId(), parent, false);
            vh = getNewViewHolder();
            vh.bindView(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder<T>) convertView.getTag();
        }
        vh.attachItem(getItem(position), position);
        return convertView;
    }

    @Override
    public void addAll(Collection<? extends T> collection) {
        // ArrayAdapter.addAll exists only from API 11, so older devices add the items one at a
        // time.
        if (Build.VERSION.SDK_INT < 11) {
            for (T o : collection) {
                add(o);
            }
        } else
            super.addAll(collection);
    }

    public abstract int getResListItemId();

    public abstract ViewHolder<T> getNewViewHolder();

    public interface ViewHolder<T> {
        void bindView(View view);

        void attachItem(T item, int position);
    }
}
