/*
 * Feeds a ListView with bonus categories. setBonusesArrayList stores the list and triggers a
 * redraw. getView inflates or recycles a row, colours the name and points by category, picks a
 * label or an arrow for the button, and attaches a click handler. That handler checks sign-in
 * first, then opens a screen chosen by category and by whether the row has points (or, for
 * category 2, wasted points). Each row keeps its child views in a ViewHolder stored in the view's
 * tag, and the holder field is reassigned on every getView call.
 */
package ru.oblerel.app.PersonalAccount.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import ru.renteno.app.mobileshop.objects.User;
import ru.oblerel.app.PersonalAccount.activities.BonusEmptyFeedActivity;
import ru.oblerel.app.PersonalAccount.activities.BonusEmptyProfileActivity;
import ru.oblerel.app.PersonalAccount.activities.BonusEmptyShopActivity;
import ru.oblerel.app.PersonalAccount.activities.BonusEmptyTestActivity;
import ru.oblerel.app.PersonalAccount.activities.BonusFeedActivity;
import ru.oblerel.app.PersonalAccount.activities.BonusPromocodeActivity;
import ru.oblerel.app.PersonalAccount.activities.BonusRankActivity;
import ru.oblerel.app.PersonalAccount.activities.BonusShopActivity;
import ru.oblerel.app.PersonalAccount.activities.BonusTestActivity;
import ru.oblerel.app.PersonalAccount.activities.UserProfilePollActivity;
import ru.oblerel.app.PersonalAccount.data.BonusResponse;
import ru.oblerel.app.R;
import ru.oblerel.app.registration.Utils.RegistrationUtils;

public class BonusMainAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 before any data is set; it must not be set to null,
     * because getCount and getItem use it directly.
     */
    ArrayList<BonusResponse.Bonuses> bonusesArrayList = new ArrayList<>();
    private Context mContext;
    ViewHolder holder;

    public BonusMainAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy; notifyDataSetChanged then makes the list
     * view ask for the count and the rows again.
     */
    public void setBonusesArrayList(ArrayList<BonusResponse.Bonuses> bonusesArrayList) {
        this.bonusesArrayList = bonusesArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bonusesArrayList.size();
    }

    @Override
    public BonusResponse.Bonuses getItem(int position) {
        return bonusesArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no row is available for reuse, so the layout is inflated and
        // its children are looked up once and stored in the tag; otherwise the holder is read back
        // from the tag and the findViewById calls are skipped.
        if(convertView == null){
            // The context is cast to Activity to reach its inflater, so the adapter must be built
            // with an Activity context or this cast throws.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.account_bonus_list_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.bonus_name);
            holder.point = (TextView) convertView.findViewById(R.id.bonus_points);
            holder.button = (TextView) convertView.findViewById(R.id.bonus_button);
            holder.wasted = (TextView) convertView.findViewById(R.id.wasted_points);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listener below can read it when the row is clicked.
        final int category = getItem(position).getCategory();
        // Each category from 1 to 8 gets its own colour for both name and points; any other value
        // sets no colour, so the row keeps the colour its view last had.
        switch (category){
            case 1:
                holder.name.setTextColor(mContext.getResources().getColor(R.color.bonus_red));
                holder.point.setTextColor(mContext.getResources().getColor(R.color.bonus_red));
                break;
            case 2:
                holder.name.setTextColor(mContext.getResources().getColor(R.color.bonus_purple));
                holder.point.setTextColor(mContext.getResources().getColor(R.color.bonus_purple));
                break;
            case 3:
                holder.name.setTextColor(mContext.getResources().getColor(R.color.bonus_blue));
                holder.point.setTextColor(mContext.getResources().getColor(R.color.bonus_blue));
                break;
            case 4:
                holder.name.setTextColor(mContext.getResources().getColor(R.color.bonus_green));
                holder.point.setTextColor(mContext.getResources().getColor(R.color.bonus_green));
                break;
            case 5:
                holder.name.setTextColor(mContext.getResources().getColor(R.color.bonus_orange));
                holder.point.setTextColor(mContext.getResources().getColor(R.color.bonus_orange));
                break;
            case 6:
                holder.name.setTextColor(mContext.getResources().getColor(R.color.bonus_dark_orange));
                holder.point.setTextColor(mContext.getResources().getColor(R.color.bonus_dark_orange));
                break;
            case 7:
                holder.name.setTextColor(mContext.getResources().getColor(R.color.bonus_teal));
                holder.point.setTextColor(mContext.getResources().getColor(R.color.bonus_teal));
                break;
            case 8:
                holder.name.setTextColor(mContext.getResources().getColor(R.color.bonus_dark_blue));
                holder.point.setTextColor(mContext.getResources().getColor(R.color.bonus_dark_blue));
                break;
        }

        // The same item the category came from, kept final so the listener acts on this row's
        // values.
        final BonusResponse.Bonuses item = getItem(position);

        holder.name.setText(item.getName());
        holder.point.setText(String.valueOf(item.getPoint()));
        holder.wasted.setText(String.valueOf(item.getWasted()));
        if(item.getPoint() == 0){
            // The drawable is cleared on this path, so a recycled row that showed the arrow
            // earlier shows only the label.
            holder.button.setText("Получить");
            holder.button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // Category 2 with spent points still shows the arrow: point 0 and wasted 5 give the
            // arrow, while point 0 and wasted 0 keep the label.
            if(item.getCategory() == 2 && item.getWasted() != 0){
                holder.button.setText("");
                holder.button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shop_more_light, 0);
            }
        } else {
            // Any nonzero point shows only the arrow, with the label text cleared.
            holder.button.setText("");
            holder.button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shop_more_light, 0);
        }

        // A new listener is set on every call, replacing the one from the row's previous item, so
        // a click always acts on the category and item of the row now shown.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-out users get the registration prompt (REQUEST_BONUS) and no category screen
                // opens.
                if(!User.isAuth()){
                    RegistrationUtils.showRegisterAlertWithCode(mContext, RegistrationUtils.REQUEST_BONUS);
                } else {
                    // Categories 1, 3 and 4 open an empty screen when point is 0 and the full
                    // screen otherwise. Category 2 opens its empty screen only if both point and
                    // wasted are 0, which matches the button's label case. Categories 5 and 6
                    // always open one screen, and any other category opens nothing.
                    switch (category){
                        case 1:
                            if(item.getPoint() == 0){
                                mContext.startActivity(new Intent(mContext, BonusEmptyShopActivity.class));
                            } else {
                                mContext.startActivity(new Intent(mContext, BonusShopActivity.class));
                            }
                            break;
                        case 2:
                            if(item.getWasted() == 0 && item.getPoint() == 0){
                                mContext.startActivity(new Intent(mContext, BonusEmptyProfileActivity.class));
                            } else {
                                mContext.startActivity(new Intent(mContext, UserProfilePollActivity.class));
                            }
                            break;
                        case 3:
                            if(item.getPoint() == 0){
                                mContext.startActivity(new Intent(mContext, BonusEmptyFeedActivity.class));
                            } else {
                                mContext.startActivity(new Intent(mContext, BonusFeedActivity.class));
                            }
                            break;
                        case 4:
                            if(item.getPoint() == 0){
                                mContext.startActivity(new Intent(mContext, BonusEmptyTestActivity.class));
                            } else {
                                mContext.startActivity(new Intent(mContext, BonusTestActivity.class));
                            }
                            break;
                        case 5:
                            mContext.startActivity(new Intent(mContext, BonusRankActivity.class));
                            break;
                        case 6:
                            mContext.startActivity(new Intent(mContext, BonusPromocodeActivity.class));
                            break;
                    }

                }
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views so that recycled rows skip the lookups; one instance is stored
     * in each row's tag.
     */
    private class ViewHolder {
        TextView name;
        TextView point;
        TextView button;
        TextView wasted;
        Button mButton;
    }

}
