package ru.oblerel.app.PersonalAccount.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ru.renteno.app.mobileshop.views.ArrayAdapterWithHolder;
import ru.oblerel.app.PersonalAccount.data.BonusFeedResponse;
import ru.oblerel.app.R;
import ru.oblerel.app.utils.TimeStampUtils;

/**
 * List adapter for bonus feed entries; views are recycled through the holder created in
 * getNewViewHolder.
 */
public class BonusFeedAdapter extends ArrayAdapterWithHolder<BonusFeedResponse.BonusFeeds> {

    public BonusFeedAdapter(Context context) {
        super(context);
    }

    @Override
    public int getResListItemId() {
        return R.layout.account_bonus_feed_list_item;
    }

    @Override
    public ViewHolder<BonusFeedResponse.BonusFeeds> getNewViewHolder() {
        return new ViewHolder<BonusFeedResponse.BonusFeeds>() {
            TextView name;
            TextView points;
            TextView date;

            @Override
            public void bindView(View v) {
                name = (TextView) v.findViewById(R.id.bonus_name);
                points = (TextView) v.findViewById(R.id.bonus_points);
                date = (TextView) v.findViewById(R.id.bonus_date);
            }

            @Override
            public void attachItem(BonusFeedResponse.BonusFeeds item, int position) {
                name.setText(item.getName());
                points.setText(String.valueOf(item.getPoint()));
                // Visibility is set for every item here, so a recycled row whose previous
                // item had a date hides that old date when the new item's date is null.
                if(item.getDate() != null) {
                    // The timestamp is formatted with the pattern "dd.MM.yyyy" and inserted into
                    // the account_bonus_feed_date string resource.
                    date.setText(getContext().getResources().getString(R.string.account_bonus_feed_date, TimeStampUtils.getDateFromTimeStamp(item.getDate(), "dd.MM.yyyy")));
                    date.setVisibility(View.VISIBLE);
                } else {
                    date.setVisibility(View.GONE);
                }
            }
        };
    }
}
