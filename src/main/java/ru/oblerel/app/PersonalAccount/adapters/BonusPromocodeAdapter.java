/*
 * Shows promo code history rows through the holder-based array adapter. bindView looks up the
 * code, date and points views and saves their starting text colours. attachItem fills those views
 * from one item and tints the row green when the code was added. Saving the colours at binding
 * time is what lets a recycled row return to the layout's own colours.
 */
package ru.oblerel.app.PersonalAccount.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import ru.renteno.app.mobileshop.views.ArrayAdapterWithHolder;
import ru.oblerel.app.PersonalAccount.data.BonusPromocodResponse;
import ru.oblerel.app.R;

public class BonusPromocodeAdapter extends ArrayAdapterWithHolder<BonusPromocodResponse> {

    public BonusPromocodeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getResListItemId() {
        return R.layout.account_bonus_promocode_history_item;
    }

    @Override
    public ViewHolder<BonusPromocodResponse> getNewViewHolder() {
        return new ViewHolder<BonusPromocodResponse>() {
            TextView code;
            TextView date;
            TextView points;
            ColorStateList codeColors;
            ColorStateList dateColors;
            ColorStateList pointsColors;
            @Override
            public void bindView(View v) {
                code = (TextView) v.findViewById(R.id.code);
                date = (TextView) v.findViewById(R.id.date);
                points = (TextView) v.findViewById(R.id.points);
                // Read before any tint is applied, so these hold the layout's colours that
                // attachItem restores for codes that were not added.
                codeColors = code.getTextColors();
                dateColors = date.getTextColors();
                pointsColors = points.getTextColors();
            }

            @Override
            public void attachItem(BonusPromocodResponse item, int position) {
                // Added codes are tinted green; other codes get the layout's original colours
                // back, since row views are recycled.
                if(item.isAdded()){
                    code.setTextColor(getContext().getResources().getColor(R.color.bonus_green_light));
                    date.setTextColor(getContext().getResources().getColor(R.color.bonus_green_light));
                    points.setTextColor(getContext().getResources().getColor(R.color.bonus_green_light));
                } else {
                    code.setTextColor(codeColors);
                    date.setTextColor(dateColors);
                    points.setTextColor(pointsColors);
                }

                // Text is set for every item after the colours, so nothing from the row's previous
                // item remains visible.
                code.setText(item.getCode());
                date.setText(item.getActivation());
                points.setText(item.getPoints());
            }
        };
    }
}
