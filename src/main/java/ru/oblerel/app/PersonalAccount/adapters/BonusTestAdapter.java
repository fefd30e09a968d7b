/*
 * Fills each row of a bonus test list with the test's name and a points cell, and can turn that
 * cell into a launcher for the matching test. The base adapter takes the row layout id and a fresh
 * view holder; the holder finds the two text views in bindView and fills them in attachItem. The
 * points value picks one of three displays: blank, a tappable label, or the number itself. For the
 * tappable label, the item's test type picks which start activity the tap opens.
 */
package ru.oblerel.app.PersonalAccount.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import ru.renteno.app.mobileshop.views.ArrayAdapterWithHolder;
import ru.oblerel.app.PersonalAccount.data.BonusTestResponse;
import ru.oblerel.app.R;
import ru.oblerel.app.tests.brain.StartActivityBrain;
import ru.oblerel.app.tests.creativity.StartActivityCreativity;
import ru.oblerel.app.tests.eq.StartActivityEQ;
import ru.oblerel.app.tests.iqtest.StartActivityIq;
import ru.oblerel.app.tests.jung.StartActivityJung;
import ru.oblerel.app.tests.memory.MemoryStartActivity;
import ru.oblerel.app.tests.mindspeed.MindSpeedStartActivity;
import ru.oblerel.app.tests.szondi.SzondiStartActivity;

public class BonusTestAdapter extends ArrayAdapterWithHolder<BonusTestResponse.BonusTests> {

    public BonusTestAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getResListItemId() {
        // Row layout used for every entry; it must contain the bonus_name and bonus_points views
        // that bindView looks up.
        return R.layout.account_bonus_test_list_item;
    }

    @Override
    public ViewHolder<BonusTestResponse.BonusTests> getNewViewHolder() {
        // Each holder keeps its own two view references, so attachItem only works after bindView
        // has run on the same row view.
        return new ViewHolder<BonusTestResponse.BonusTests>() {
            TextView name;
            TextView points;

            @Override
            public void bindView(View view) {
                name = (TextView) view.findViewById(R.id.bonus_name);
                points = (TextView) view.findViewById(R.id.bonus_points);
            }

            @Override
            public void attachItem(final BonusTestResponse.BonusTests item, int position) {
                name.setText(item.getName());
                // Rows are reused, so a listener left by an earlier item is dropped before the new
                // item decides whether it needs one.
                points.setOnClickListener(null);
                switch(item.getPoint()){
                    // This case shows no label text and no click listener.
                    case -1: points.setText(""); break;
                    case 0:
                        points.setText("Получить");
                        // The listener is set only in this case and is cleared for every other
                        // item bound to the row.
                        points.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Each test type code maps to one start activity. A code with no
                                // case, such as 7, makes the tap do nothing.
                                switch (item.getTestType()){
                                    case 1: BonusTestAdapter.this.getContext().startActivity(new Intent(BonusTestAdapter.this.getContext(), StartActivityIq.class)); break;
                                    case 2: BonusTestAdapter.this.getContext().startActivity(new Intent(BonusTestAdapter.this.getContext(), MemoryStartActivity.class));break;
                                    case 3: BonusTestAdapter.this.getContext().startActivity(new Intent(BonusTestAdapter.this.getContext(), StartActivityCreativity.class)); break;
                                    case 4: BonusTestAdapter.this.getContext().startActivity(new Intent(BonusTestAdapter.this.getContext(), SzondiStartActivity.class));break;
                                    case 5: BonusTestAdapter.this.getContext().startActivity(new Intent(BonusTestAdapter.this.getContext(), StartActivityBrain.class));break;
                                    case 6: BonusTestAdapter.this.getContext().startActivity(new Intent(BonusTestAdapter.this.getContext(), StartActivityJung.class));break;
                                    case 10: BonusTestAdapter.this.getContext().startActivity(new Intent(BonusTestAdapter.this.getContext(), StartActivityEQ.class));break;
                                    case 12: BonusTestAdapter.this.getContext().startActivity(new Intent(BonusTestAdapter.this.getContext(), MindSpeedStartActivity.class));break;
                                    default: break;
                                }
                            }
                        });
                        break;
                    default:
                        // Any value other than -1 and 0 is shown as plain digits with no listener;
                        // for example, 25 shows as "25".
                        points.setText(String.valueOf(item.getPoint()));
                        break;
                }
            }
        };
    }
}
