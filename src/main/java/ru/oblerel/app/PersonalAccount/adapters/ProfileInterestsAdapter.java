/*
 * Lists profile interests as rows with a title and a checkbox, where each row's check state comes
 * from the item's own checked flag. Callers read that flag by position and change it through
 * updateItemAtPosition, which writes into the item and redraws the list so the checkbox follows.
 */
package ru.oblerel.app.PersonalAccount.adapters;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import ru.renteno.app.mobileshop.views.ArrayAdapterWithHolder;
import ru.oblerel.app.PersonalAccount.data.ProfileResponse;
import ru.oblerel.app.R;

public class ProfileInterestsAdapter extends ArrayAdapterWithHolder<ProfileResponse.Interests> {

    public ProfileInterestsAdapter(Context mContext) {
        super(mContext);
    }

    public boolean isCheckedItem(int position) {
        return getItem(position).getChecked();
    }

    /**
     * The item object itself is changed, so the state lives in the adapter's data rather than in
     * the CheckBox, and it survives row reuse.
     */
    public void updateItemAtPosition(int position, boolean check) {
        getItem(position).setChecked(check);
        this.notifyDataSetChanged();
    }

    @Override
    public ProfileResponse.Interests getItem(int i) {
        return super.getItem(i);
    }

    @Override
    public int getResListItemId() {
        return R.layout.account_interests_list_item;
    }

    @Override
    public ViewHolder<ProfileResponse.Interests> getNewViewHolder() {
        return new ViewHolder<ProfileResponse.Interests>() {

            TextView title;
            CheckBox checkBox;

            @Override
            public void bindView(View view) {
                title = (TextView) view.findViewById(R.id.name);
                checkBox = (CheckBox) view.findViewById(R.id.check_button);
            }

            @Override
            public void attachItem(ProfileResponse.Interests item, int position) {
                title.setText(item.getTitle());
                // Set from the model on every bind, so a reused row never keeps the previous
                // interest's tick.
                checkBox.setChecked(item.getChecked());
            }
        };
    }
}
