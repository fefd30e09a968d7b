/*
 * Shows promotions as a grid of cards with name, end date and image, and opens the detail screen
 * for a tapped card. The flow matches the coupon list: the whole list is replaced through
 * setPromotionsArrayList, cells are reused through a tagged holder, and a tap sends the discount
 * to PromotionActivity with a scale-up animation. Two things differ here. Items flagged in stock
 * get a fixed used-coupon picture instead of their own, and a vertical divider is toggled by
 * position.
 */
package ru.oblerel.app.PersonalAccount.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ru.renteno.app.mobileshop.objects.DiscountResponse;
import ru.oblerel.app.PersonalAccount.activities.PromotionActivity;
import ru.oblerel.app.R;
import ru.oblerel.app.utils.TimeStampUtils;

public class PromotionGridAdapter extends BaseAdapter {
    ArrayList<DiscountResponse> promotionsArrayList = new ArrayList<>();
    private Context mContext;
    private ViewHolder holder = null;

    public PromotionGridAdapter(Context c) {
        mContext = c;
    }

    public void setPromotionsArrayList(ArrayList<DiscountResponse> promotionsArrayList) {
        this.promotionsArrayList = promotionsArrayList;
        // Keeps the caller's list rather than a copy; notifyDataSetChanged makes the grid rebind
        // its visible cells.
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
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            // Needs an Activity context, both for this inflater and for the animated start on tap.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            view = inflater.inflate(R.layout.account_promotion_grid_item,
                    viewGroup, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.imageView1);
            holder.description = (TextView) view.findViewById(R.id.description1);
            holder.date = (TextView) view.findViewById(R.id.date1);
            holder.verticalLine = view.findViewById(R.id.vertical_view1);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final DiscountResponse item = getItem(i);
        holder.date.setText("Дата окончания: " + TimeStampUtils.getDateFromTimeStamp(item.getDate_end(), "dd.MM.yyyy"));
        holder.description.setText(item.getName());

        // The in-stock check comes first, so such an item never shows its own image, even when it
        // has a URL.
        if (item.isInStock()) {
            Picasso.with(mContext).load(R.drawable.used_coupon).error(R.drawable.used_coupon).fit()
                    .into(holder.imageView);
        } else if (item.getImageUrl() == null || item.getImageUrl().isEmpty()) {
            Picasso.with(mContext).load(R.drawable.loading_coupon).error(R.drawable.loading_coupon).fit()
                    .into(holder.imageView);
        } else {
            Picasso.with(mContext).load(item.getImageUrl())
                    .placeholder(R.drawable.loading_coupon)
                    .fit().centerCrop().error(R.drawable.loading_coupon).into(holder.imageView);
        }

        // the divider is shown only for items in the left column
        if (i % 2 != 0) {
            // Odd positions such as 5 (5 % 2 = 1) hide the line, and even ones such as 4 show it.
            // Both branches set visibility because cells are reused.
            holder.verticalLine.setVisibility(View.GONE);
        } else {
            holder.verticalLine.setVisibility(View.VISIBLE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PromotionActivity.class);
                Bundle b = new Bundle();
                // Same extra key as in the coupon list adapter, so both screens hand over the
                // discount the same way.
                b.putSerializable("extra_promotion_discount", item);
                intent.putExtras(b);
                // The animation grows the new screen from the tapped card's bounds.
                Bundle options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle();
                ActivityCompat.startActivity((Activity) mContext, intent, options);

            }
        });

        return view;
    }

    static class ViewHolder {
        ImageView imageView;
        TextView description;
        TextView date;
        View verticalLine;

    }
}
