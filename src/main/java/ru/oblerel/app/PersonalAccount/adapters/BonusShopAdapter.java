/*
 * Binds bonus-shop products to list rows built from account_bonus_shop_list_item. The holder from
 * getNewViewHolder first finds the row's views in bindView, then attachItem fills them from one
 * product. It sets the title, price and points, a quantity badge when there is more than one unit,
 * an expiry date when one is set, a Picasso-loaded picture, and one text line per attribute.
 * attachItem relies on bindView having run on the same holder, since its view fields start null.
 */
package ru.oblerel.app.PersonalAccount.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ru.renteno.app.mobileshop.views.ArrayAdapterWithHolder;
import ru.oblerel.app.PersonalAccount.data.BonusShopResponse;
import ru.oblerel.app.R;
import ru.oblerel.app.ui.CountDrawable;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.TimeStampUtils;
import ru.oblerel.app.utils.UIUtils;

public class BonusShopAdapter extends ArrayAdapterWithHolder<BonusShopResponse.BonusShopProduct>{
    /**
     * Used only for the Picasso calls; the other lookups go through the adapter's getContext().
     */
    private Context mContext;

    public BonusShopAdapter(Context context) {
        super(context);
        mContext=context;
    }

    @Override
    public int getResListItemId() {
        // Row layout resource; it must contain every id looked up in bindView.
        return R.layout.account_bonus_shop_list_item;
    }

    @Override
    public ArrayAdapterWithHolder.ViewHolder<BonusShopResponse.BonusShopProduct> getNewViewHolder() {
        return new ArrayAdapterWithHolder.ViewHolder<BonusShopResponse.BonusShopProduct>(){

            TextView title;
            TextView totalCost;
            TextView date;
            TextView count;
            ImageView image;
            ImageView itemCount;
            TextView points;
            ViewGroup options;

            @Override
            public void bindView(View view){
                title = (TextView) view.findViewById(R.id.shop_textView1);
                totalCost = (TextView) view.findViewById(R.id.shop_textView2);
                count = (TextView) view.findViewById(R.id.textView_count);
                date=(TextView) view.findViewById(R.id.date_textView);
                points = (TextView)view.findViewById(R.id.points_textView);
                options =(ViewGroup) view.findViewById(R.id.shop_options);
                image = (ImageView) view.findViewById(R.id.shop_imageView1);
                itemCount = (ImageView) view.findViewById(R.id.item_count);
            }

            @Override
            public void attachItem(BonusShopResponse.BonusShopProduct item, int position){
                try {
                    title.setText(item.getTitle());
                    totalCost.setText(String.valueOf(item.getPrice()));
                    // Parsed to an int, and a value that is not a number throws, so the catch
                    // below skips the rest of the binding. Example: qty 3 shows the count text and
                    // a badge drawing 3, while qty 1 or 0 hides both views.
                    int qty=Integer.valueOf(item.getQty());
                    if(qty>1) {
                        count.setText(BonusShopAdapter.this.getContext().getResources().getString(R.string.account_bonus_shop_count,item.getQty()));

                        // A new badge drawable is made on each bind, with sizes converted from dp
                        // to pixels for this screen.
                        CountDrawable mHistoryCountDrawable = new CountDrawable(
                                R.drawable.circle_blan, R.drawable.circle_blan,
                                UIUtils.convertDpToPixel(10.63f, BonusShopAdapter.this.getContext()),
                                UIUtils.convertDpToPixel(14.63f, BonusShopAdapter.this.getContext()), UIUtils.dp2Px(12, BonusShopAdapter.this.getContext()), BonusShopAdapter.this.getContext().getResources(), false);
                        mHistoryCountDrawable.setCount(qty);
                        itemCount.setImageDrawable(mHistoryCountDrawable);
                        count.setVisibility(View.VISIBLE);
                        itemCount.setVisibility(View.VISIBLE);
                    }
                    else{
                        count.setVisibility(View.GONE);
                        itemCount.setVisibility(View.GONE);
                    }
                    // A timestamp of 0 means no expiry date is shown. Otherwise the date is
                    // formatted as dd.MM.yyyy after a fixed label.
                    if(item.getDate()!=0) {
                        date.setText("Активны до: "+TimeStampUtils.getDateFromTimeStamp(item.getDate(), "dd.MM.yyyy"));
                        date.setVisibility(View.VISIBLE);
                    }
                    else{
                        date.setVisibility(View.GONE);
                    }
                    points.setText(String.valueOf(item.getPoint()));

                    // A null or empty URL loads the placeholder itself, so the ImageView always
                    // gets a new request and never keeps the previous row's picture.
                    if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
                        Picasso.with(mContext).load(item.getImageUrl())
                                .placeholder(R.drawable.loadingpic)
                                .fit()
                                .error(R.drawable.loadingpic)
                                .into(image);

                    } else {
                        Picasso.with(mContext)
                                .load(R.drawable.loadingpic)
                                .error(R.drawable.loadingpic)
                                .fit()
                                .into(image);
                    }
                    // a recycled row may still hold the previous item's attributes
                    options.removeAllViews();
                    // Each attribute becomes a 12sp gray TextView reading "name : option", added
                    // in list order.
                    if (item.getAttributes().size() > 0) {
                        for ( BonusShopResponse.BonusShopProduct.BonusProductAttributes attributeOptions : item.getAttributes()) {
                            TextView tv=new TextView(BonusShopAdapter.this.getContext());
                                tv.setTextColor(BonusShopAdapter.this.getContext().getResources().getColor(R.color.shop_gray));
                                tv.setTextSize(12f);
                                tv.setText(attributeOptions.getName()+" : "+attributeOptions.getOption());
                            options.addView(tv);
                        }
                    }

                } catch (Exception e){
                    // Any binding error is logged, and the views not yet set keep what they showed
                    // before.
                    MyLog.L.e(e, false);
                }

            }
        };
    }


}
