/*
 * Renders order-history rows by plugging a layout id and an anonymous view holder into
 * ArrayAdapterWithHolder. The holder's bindView caches a row's three text views, and its
 * attachItem fills them from one HistoryOrderItem. Offline orders get a fixed pending-confirmation
 * label at 14 sp, and online ones get a formatted order or preorder number at the layout's own
 * text size. The timestamp is shown as a local date and time.
 */
package ru.renteno.app.mobileshop.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import ru.renteno.app.mobileshop.R;
import ru.renteno.app.mobileshop.objects.HistoryOrderItem;

public class HistoryOrderAdapter extends ArrayAdapterWithHolder<HistoryOrderItem> {

    public HistoryOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public int getResListItemId() {
        return R.layout.shop_item_list_order;
    }

    @Override
    public ViewHolder<HistoryOrderItem> getNewViewHolder() {
        return  new ViewHolder<HistoryOrderItem>() {
            TextView name;
            TextView totalCost;
            TextView date;
            float nameTextSize;

            @Override
            public void bindView(View convertView) {
                name = (TextView) convertView.findViewById(R.id.shop_textView1);
                // Captured once per row view, in pixels, from the layout, so attachItem can
                // restore it after an offline item has changed it.
                nameTextSize = name.getTextSize();
                totalCost = (TextView) convertView.findViewById(R.id.shop_textView2);
                date = (TextView) convertView.findViewById(R.id.shop_textView3);
            }

            @Override
            public void attachItem(HistoryOrderItem item, int position) {

                if (item.offlineOrder) {
                    if (item.type == HistoryOrderItem.TYPE_ORDER) {
                        name.setText("Заказ ожидает подтверждения");
                    } else {
                        name.setText("Предзаказ ожидает подтверждения");
                    }
                    // The online branch restores the layout's size when a recycled row is reused.
                    name.setTextSize(14);



                } else {
                    name.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
                    if (item.type == HistoryOrderItem.TYPE_ORDER) {
                        name.setText(getContext().getString(R.string.shop__order_format,
                                item.order_number));
                    } else {
                        name.setText(getContext().getString(R.string.shop__preorder_format,
                                item.order_number));
                    }
                }
                // Rounded to a whole number, so 1249.5 shows as 1250.
                totalCost.setText(Math.round(item.total_cost) + "");
                date.setText(getDate(item.date));
            }
        };
    }

    /**
     * Expects seconds since the epoch and scales them to milliseconds, so 1500 becomes 1,500,000
     * ms. It formats in the device's default time zone and returns an empty string if formatting
     * throws.
     */
    private String getDate(long timestampSeconds){
        String date = "";
        try{
            DateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
            Date netDate = (new Date(timestampSeconds*1000));
            date = sdf.format(netDate);
        }
        catch(Exception ex){
        }
        return date;
    }
}
