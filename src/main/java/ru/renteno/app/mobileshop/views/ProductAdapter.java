/*
 * Renders basket products as list rows through ArrayAdapterWithHolder: the holder's bindView looks
 * up a row's views once, and attachItem fills them from a Basket.Product each time the row is
 * shown. A row shows the name, the cost, a read-only quantity counter, a product image loaded with
 * Picasso and the product's attribute options as text lines. When the product carries a coupon,
 * the row shows the coupon image, strikes through the original cost and puts the discounted price
 * in the total. Because views are recycled, attachItem sets every visibility and clears the option
 * list on each call.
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

import ru.renteno.app.mobileshop.R;
import ru.renteno.app.mobileshop.objects.Basket;
import ru.renteno.app.mobileshop.objects.HistoryAttributes;

public class ProductAdapter extends ArrayAdapterWithHolder<Basket.Product> {

    /**
     * Kept for the Picasso calls; it is the same context that is passed to the superclass.
     */
    private Context context;

    public ProductAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getResListItemId() {
        return R.layout.shop_item_list_product;
    }

    @Override
    public ViewHolder<Basket.Product> getNewViewHolder() {
        return new ViewHolder<Basket.Product>() {
            TextView name;
            TextView totalCost;
            ImageView image;
            ImageView coupon;
            CounterView countView;
            View divider;
            ViewGroup options;

            LinearLayout oldPriceLayout;
            TextView oldCost;

            @Override
            public void bindView(View convertView) {
                name = (TextView) convertView.findViewById(R.id.shop_textView1);
                totalCost = (TextView) convertView.findViewById(R.id.shop_textView2);
                image = (ImageView) convertView.findViewById(R.id.shop_imageView1);
                countView = (CounterView) convertView.findViewById(R.id.shop__counterView1);
                coupon = (ImageView) convertView.findViewById(R.id.shop_coupon);
                divider = convertView.findViewById(R.id.shop_divider);
                // Reset to visible at creation; attachItem hides it only for the last row and
                // shows it for the others.
                divider.setVisibility(View.VISIBLE);
                options = (ViewGroup) convertView.findViewById(R.id.shop_options);

                oldPriceLayout = (LinearLayout)convertView.findViewById(R.id.oldPriceLayout);
                oldCost = (TextView) convertView.findViewById(R.id.shop_textView_old);
                // Set once per created row; the flag stays on the TextView across recycling, so
                // attachItem does not set it again.
                oldCost.setPaintFlags(oldCost.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            @Override
            public void attachItem(Basket.Product item, int position) {
                name.setText(item.name);
                // Shows the undiscounted cost; the coupon branch below overwrites it with the
                // discounted price.
                totalCost.setText(item.cost + "");
                // Last row hides its divider; every other row shows it.
                if (getCount() == position + 1) {
                    if (divider != null)
                        divider.setVisibility(View.GONE);
                } else if (divider != null) {
                    divider.setVisibility(View.VISIBLE);
                }
                // The counter is disabled, so the quantity is display-only in this list.
                countView.setCount(item.qty);
                countView.setEnabled(false);


                // With a usable URL, Picasso shows the loading drawable while fetching and also on
                // failure; fit() scales the image to the ImageView's measured size, so loading
                // waits until the view is laid out.
                if (item.imageUrl != null && !item.imageUrl.isEmpty()) {
                    Picasso
                            .with(context)
                            .load(item.imageUrl)
                            .placeholder(R.drawable.loadingpic) // Loading image
                            .fit()
                            .error(R.drawable.loadingpic)      // Error image
                            .into(image);                        // View for image loading
                } else {
                    // Without a URL the drawable is loaded directly, so a recycled row does not
                    // keep the previous product's picture.
                    Picasso
                            .with(context)
                            .load(R.drawable.loadingpic)
                            .error(R.drawable.loadingpic)      // Error image
                            .fit()
                            .into(image);
                }

                if(item.getCoupon()!=null)
                {
                    coupon.setVisibility(View.VISIBLE);
                    // Uses the same URL check as the product image, with the coupon drawable as
                    // placeholder and fallback.
                    if (item.getCoupon().getImageUrl()!=null && !item.getCoupon().getImageUrl().isEmpty()) {
                        Picasso
                                .with(context)
                                .load(item.getCoupon().getImageUrl())
                                .placeholder(R.drawable.loading_coupon) // Loading image
                                .fit()
                                .error(R.drawable.loading_coupon)      // Error image
                                .into(coupon);
                    }
                    else
                    {
                        Picasso
                                .with(context)
                                .load(R.drawable.loading_coupon)
                                .error(R.drawable.loading_coupon)      // Error image
                                .fit()
                                .into(coupon);
                    }
                    oldCost.setText(item.cost + "");
                    // As in Basket.addCoupons: a percentage (cost 1000 with discount 15 gives
                    // round(0.85 × 1000) = 850) or a fixed amount off; other types leave the cost.
                    // The old cost keeps the undiscounted value.
                    int price = item.cost;
                    switch (item.getCoupon().getDiscount_type()) {
                        case Basket.DISCOUNT_TYPE_COST_GOODS:
                            price = Math.round((1 - (item.getCoupon().getDiscount_value() / 100f)) * item.cost);
                            break;
                        case Basket.DISCOUNT_TYPE_FIXED:
                            // A fixed coupon subtracts its value: a cost of 1000 with a value of
                            // 150 gives 850.
                            price = item.cost - item.getCoupon().getDiscount_value();
                            break;
                    }
                    totalCost.setText(price + "");
                    oldPriceLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    // Both coupon parts are hidden, so a recycled row that showed a coupon does
                    // not carry it over.
                    coupon.setVisibility(View.GONE);
                    oldPriceLayout.setVisibility(View.GONE);
                }

                // The container is cleared first, so a recycled row shows only this item's options.
                options.removeAllViews();
                if (options.getChildCount() == 0) {
                    if (item.historyAttributes.size() > 0) {
                        for (HistoryAttributes ha : item.historyAttributes) {
                            // Adds one gray 12 sp line per attribute, reading the name, a spaced
                            // colon, then the option; a product with no attributes leaves the
                            // container empty.
                            TextView tv = new TextView(getContext());
                            tv.setTextColor(getContext().getResources().getColor(R.color.shop_gray));
                            tv.setTextSize(12);
                            tv.setText(ha.name + " : " + ha.option);
                            options.addView(tv);
                        }
                    }
                } else {
                    if (item.historyAttributes.size() == 0) {
                        options.removeAllViews();
                    }
                }
            }
        };
    }
}
