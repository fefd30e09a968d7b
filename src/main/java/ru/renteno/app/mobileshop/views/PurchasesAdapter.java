/*
 * Adapts a cart list. The constructor wraps each Goods in a Purchases item, and getView inflates
 * or reuses a cart row, then fills its image, name, price and CounterPurchasesView from that item.
 * Subclasses decide how images load through loadImage. Each close button carries its Purchases as
 * its tag and sends clicks to this adapter's onClick, which passes that item to the close
 * listener; count changes go from the counter straight to the listener given at construction.
 */
package ru.renteno.app.mobileshop.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.renteno.app.mobileshop.R;
import ru.renteno.app.mobileshop.objects.Goods;
import ru.renteno.app.mobileshop.objects.Purchases;

public abstract class PurchasesAdapter extends ArrayAdapter<Purchases> implements View.OnClickListener {

    private static final int ITEM_RES_ID = R.layout.shop_item_cart;

    private final OnClickCloseListener mOnClickCloseListener;
    private final CounterPurchasesView.OnCountChangeListener mOnCountChangeListener;

    public PurchasesAdapter(Context context, List<Goods> goodsObjects, OnClickCloseListener onClickCloseListener, CounterPurchasesView.OnCountChangeListener onCountChangeListener) {
        // The helper is static because it runs inside the super call, before any field is set; a
        // null list throws there.
        super(context, 0, getPurchasesFromGoods(goodsObjects));
        mOnClickCloseListener = onClickCloseListener;
        mOnCountChangeListener = onCountChangeListener;
    }

    public abstract void loadImage(ImageView imageView, List<String> strings);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row gets its holder and listeners wired once; a recycled row takes its holder back
        // from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(ITEM_RES_ID, parent, false);

            vh = new ViewHolder();
            vh.image = (ImageView) convertView.findViewById(R.id.imageView1);
            vh.closeButton = (ImageButton) convertView.findViewById(R.id.imageButton1);
            vh.closeButton.setOnClickListener(this);
            vh.name = (TextView) convertView.findViewById(R.id.textView1);
            vh.price = (TextView) convertView.findViewById(R.id.textView2);
            vh.counter = (CounterPurchasesView) convertView.findViewById(R.id.counterPurchasesView1);
            vh.counter.setOnCountListener(mOnCountChangeListener);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // The current holder and item are kept in the adapter's fields and are overwritten on
        // every getView call.
        item = getItem(position);

        loadImage(vh.image, item.getGoods().getImages());

        // Re-tagged on every bind, so after recycling a click reports the item now shown, not the
        // one the row was created for.
        vh.closeButton.setTag(item);
        vh.name.setText(item.getGoods().getName());
        vh.price.setText(getContext().getString(R.string.price, item.getGoods().getPrice()));
        vh.counter.setPurchases(item);

        return convertView;
    }

    Purchases item;
    ViewHolder vh;

    private class ViewHolder {

        ImageView image;
        ImageButton closeButton;
        TextView name;
        TextView price;
        CounterPurchasesView counter;
    }



    // Statics Utils
    private static List<Purchases> getPurchasesFromGoods(List<Goods> goodsObjects){
        List<Purchases> purchases= new ArrayList<Purchases>(goodsObjects.size());
        for (Goods goods : goodsObjects) purchases.add(new Purchases(goods));
        return purchases;
    }


    // Click close

    public interface OnClickCloseListener {
        void onClickClose(Purchases purchases);
    }

    @Override
    public void onClick(View v) {
        // Without a close listener the click is ignored.
        if (mOnClickCloseListener != null) {
            mOnClickCloseListener.onClickClose((Purchases) v.getTag());
        }
    }
}
