/*
 * Shows the shop basket as a list. The constructor copies the basket's current products into the
 * adapter, and each row's holder fills in the name, price, image, coupon and chosen options for
 * its product. Rows hand interaction back to the caller: the delete button carries the row
 * position as its tag and the counter carries the product, so the listeners given here can tell
 * which product was touched. The delete listener is read when a row is first bound, so
 * setDeleteListener has to be called before the list creates its rows.
 */
package ru.renteno.app.mobileshop.views;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import ru.renteno.app.mobileshop.R;
import ru.renteno.app.mobileshop.Shop;
import ru.renteno.app.mobileshop.objects.AttributeOptions;
import ru.renteno.app.mobileshop.objects.Basket;

public class BasketAdapter extends ArrayAdapterWithHolder<Basket.Product> {
    private View.OnClickListener mDeleteListener;
    private CounterView.OnCountClickListener mOnCountListener;
    private Context context;

    public BasketAdapter(Context context, CounterView.OnCountClickListener onCountListener) {
        super(context);
        this.context=context;
        mOnCountListener = onCountListener;
        // Only the products present now are added to the adapter's own list, so products added to
        // or removed from the basket later are not seen here.
        List<Basket.Product> items = Shop.getInstance().getBasket().getProducts();
        addAll(items);
    }

    @Override
    public int getResListItemId() {
        return R.layout.shop_item_list_basket;
    }

    @Override
    public ViewHolder<Basket.Product> getNewViewHolder() {
        return new ViewHolder<Basket.Product>() {
            TextView name;
            TextView totalCost;
            TextView oldCost;
            CounterView counter;
            ImageView image;
            ImageView delete;
            ViewGroup options;
            ImageView coupon;
            LinearLayout oldPriceLayout;

            @Override
            public void bindView(View convertView) {
                name = (TextView) convertView.findViewById(R.id.shop_textView1);
                totalCost = (TextView) convertView.findViewById(R.id.shop_textView2);
                oldCost = (TextView) convertView.findViewById(R.id.shop_textView_old);
                // The old price is always struck through, but it is shown only when a coupon
                // applies.
                oldCost.setPaintFlags(oldCost.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                image = (ImageView) convertView.findViewById(R.id.shop_imageView1);
                counter = (CounterView) convertView.findViewById(R.id.shop__counterView1);
                counter.setOnCountClickListener(mOnCountListener);
                options = (ViewGroup) convertView.findViewById(R.id.shop_options);
                delete = (ImageView) convertView.findViewById(R.id.shop_remove_textView1);
                // The listener in the field at bind time is kept. Recycled rows are not bound
                // again, so a later setDeleteListener does not reach them.
                delete.setOnClickListener(mDeleteListener);
                coupon = (ImageView) convertView.findViewById(R.id.shop_coupon);
                oldPriceLayout = (LinearLayout) convertView.findViewById(R.id.oldPriceLayout);
            }

            @Override
            public void attachItem(Basket.Product item, int position) {
                name.setText(item.name);
                // Lets the delete listener read which row was tapped. It is reset on every attach
                // because rows are reused across positions.
                delete.setTag(position);
                // Price before any coupon, e.g. cost 500 plus extraCost 150 gives 650. With a
                // coupon this figure moves to the struck-through old price.
                int cost = item.cost + item.extraCost;
                totalCost.setText(""+cost);

                if (item.imageUrl != null && !item.imageUrl.isEmpty()) {
                    Picasso
                            .with(context)
                            .load(item.imageUrl)
                            .placeholder(R.drawable.loadingpic)
                            .error(R.drawable.loadingpic)
                            .fit()
                            .into(image);
                } else {
                    // Without a URL the placeholder is still loaded through Picasso, which also
                    // replaces any image a recycled row was still loading.
                    Picasso
                            .with(context)
                            .load(R.drawable.loadingpic)
                            .error(R.drawable.loadingpic)
                            .fit()
                            .into(image);
                }


                if (item.getCoupon()!=null) {
                    coupon.setVisibility(View.VISIBLE);
                    if (item.getCoupon().getImageUrl()!=null && !item.getCoupon().getImageUrl().isEmpty()) {
                        Picasso
                                .with(context)
                                .load(item.getCoupon().getImageUrl())
                                .placeholder(R.drawable.loading_coupon)
                                .fit()
                                .error(R.drawable.loading_coupon)
                                .into(coupon);
                    } else {
                        Picasso
                                .with(context)
                                .load(R.drawable.loading_coupon)
                                .error(R.drawable.loading_coupon)
                                .fit()
                                .into(coupon);
                    }
                    oldCost.setText(String.valueOf(cost));
                    // A coupon worth more than the price would give a negative total, so zero is
                    // shown instead: a result of -50 shows 0.
                    if(item.getResultCoast()<0){
                        totalCost.setText("0");
                    }
                    else {
                        totalCost.setText(String.valueOf(item.getResultCoast()));
                    }
                    oldPriceLayout.setVisibility(View.VISIBLE);
                } else {
                    // Both views are hidden explicitly because a recycled row may still show the
                    // previous product's coupon.
                    coupon.setVisibility(View.GONE);
                    oldPriceLayout.setVisibility(View.GONE);
                }

                counter.setCount(item.qty);
                // The count listener receives the CounterView, and this tag lets it find the
                // product the row stands for.
                counter.setTag(item);
                // Cleared first so a reused row does not keep labels from the product it showed
                // before. Each option then becomes a small gray "label : name" line.
                options.removeAllViews();
                if (item.attributeOptions.size() > 0) {
                    for (AttributeOptions attributeOptions : item.attributeOptions) {
                        TextView tv = new TextView(getContext());
                        tv.setTextColor(getContext().getResources().getColor(R.color.shop_gray));
                        tv.setTextSize(12);
                        tv.setText(attributeOptions.get_label() + " : " + attributeOptions.get_name());
                        options.addView(tv);
                    }
                }
            }
        };
    }

    public void setDeleteListener(View.OnClickListener mDeleteListener) {
        this.mDeleteListener = mDeleteListener;
    }
}
