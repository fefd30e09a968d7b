/*
 * Shows the available discounts as a list the user can tick, and collects the ticked ones in a map
 * keyed by coupon code. The map starts from the coupons already attached to products in the shop
 * basket, so those rows open as chosen. Each tap adds or removes the row's discount and redraws
 * the list. getView then reads the map again to set each row's chosen tag, dimmed image and gray
 * text, and callers read the result through getPickedCoupons.
 */
package ru.oblerel.app.PersonalAccount.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import ru.renteno.app.mobileshop.Shop;
import ru.renteno.app.mobileshop.objects.Basket;
import ru.renteno.app.mobileshop.objects.DiscountResponse;
import ru.oblerel.app.R;
import ru.oblerel.app.utils.TimeStampUtils;

public class ChoseDiscountsListAdapter extends BaseAdapter {

    ArrayList<DiscountResponse> promotionsArrayList = new ArrayList<>();
    private Context mContext;
    private ViewHolder holder = null;
    /**
     * Keyed by coupon code, so two basket products carrying the same code give one entry, with the
     * later product's coupon replacing the earlier one.
     */
    HashMap<String, DiscountResponse> pickedCoupons = new HashMap< >();
    ArrayList<String> activeCoupons = new ArrayList<String>();

    public ChoseDiscountsListAdapter(Context c) {
        mContext = c;
        // Runs only at construction, so just the basket contents at that moment seed the chosen
        // set.
        for(Basket.Product p : Shop.getInstance().getBasket().getProducts()){
            if(p.getCoupon() != null){
                if(!activeCoupons.contains(p.getCoupon().getCode())){
                    pickedCoupons.put(p.getCoupon().getCode(), p.getCoupon());
                }
            }
        }
    }

    /**
     * Returns the field itself, so the caller sees later taps, and any change it makes alters
     * which rows render as chosen.
     */
    public HashMap<String, DiscountResponse> getPickedCoupons(){
        return pickedCoupons;
    }


    public void setPromotionsArrayList(ArrayList<DiscountResponse> promotionsArrayList) {
        this.promotionsArrayList = promotionsArrayList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return promotionsArrayList.size();
    }

    @Override
    public DiscountResponse getItem(int i) {
        return promotionsArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            // The context is cast to Activity to get its inflater, so this adapter needs an
            // Activity context.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            view = inflater.inflate(R.layout.account_promotion_chose_list_item,
                    viewGroup, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.imageView1);
            holder.imageViewChosen = (ImageView) view.findViewById(R.id.imageViewChosen);
            holder.description = (TextView) view.findViewById(R.id.description1);
            holder.date = (TextView) view.findViewById(R.id.date1);
            view.setTag(R.id.coupon_chosen, false);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final DiscountResponse item = getItem(i);
        // the chosen flag of a recycled view must follow the current item
        if(pickedCoupons.containsKey(item.getCode())){
            view.setTag(R.id.coupon_chosen, true);
        } else {
            view.setTag(R.id.coupon_chosen, false);
        }

        holder.description.setText(item.getName());
        holder.date.setText("Дата окончания: " + TimeStampUtils.getDateFromTimeStamp(item.getDate_end(), "dd.MM.yyyy"));

        // Chosen rows show the check mark, fade the image to 30% opacity and gray both texts. The
        // other branch resets all four properties because a reused view may still carry the
        // previous item's styling.
        if((Boolean) view.getTag(R.id.coupon_chosen)){
            holder.imageViewChosen.setVisibility(View.VISIBLE);
            holder.imageView.setAlpha(0.3f);
            holder.description.setTextColor(Color.GRAY);
            holder.date.setTextColor(Color.GRAY);
        }else {
            holder.imageViewChosen.setVisibility(View.GONE);
            holder.imageView.setAlpha(1.0f);
            holder.description.setTextColor(Color.WHITE);
            holder.date.setTextColor(Color.WHITE);
        }

        // With no image URL, only the local coupon drawable is loaded. Otherwise the URL is loaded
        // and cropped, with that drawable as both placeholder and error fallback.
        if(item.getImageUrl() == null || item.getImageUrl().isEmpty()){
            Picasso.with(mContext).load(R.drawable.loading_coupon).error(R.drawable.loading_coupon).fit()
                    .into(holder.imageView);
        }else {
            Picasso.with(mContext).load(item.getImageUrl())
                    .placeholder(R.drawable.loading_coupon)
                    .fit().centerCrop().error(R.drawable.loading_coupon).into(holder.imageView);
        }

        // A new listener replaces the old one on every bind. At tap time it reads the flag from
        // the tapped view and the item through position i, flips that code's membership in the
        // map, and notifyDataSetChanged makes getView repaint from the map.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if((Boolean) view.getTag(R.id.coupon_chosen)){
                    pickedCoupons.remove(getItem(i).getCode());
                    view.setTag(R.id.coupon_chosen, false);
                    ChoseDiscountsListAdapter.this.notifyDataSetChanged();
                }else {
                    pickedCoupons.put(getItem(i).getCode(), getItem(i));
                    view.setTag(R.id.coupon_chosen, true);
                    ChoseDiscountsListAdapter.this.notifyDataSetChanged();
                }
            }
        });
        return view;
    }


    static class ViewHolder {
        ImageView imageView;
        ImageView imageViewChosen;
        TextView description;
        TextView date;

    }
}
