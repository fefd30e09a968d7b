/*
 * Dialog that lets the user choose how many bonus points to spend. newInstance packs the available
 * sum, the discount percent and the cost into the arguments, and onCreate reads and clamps them.
 * onCreateView caps the spendable amount at the smaller of the sum and that percent of the cost,
 * and starts the counter at that cap. The button hands the counter's value to the host activity,
 * which onAttach requires to implement OnBonusChangeListener.
 */
package ru.oblerel.app.PersonalAccount.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ru.oblerel.app.PersonalAccount.view.BonusCounterView;
import ru.oblerel.app.R;

public class DialogBonusFragment extends DialogFragment {

    /**
     * Bonus points available to the user, shown as is and used as one bound of the cap.
     */
    int mSum;

    int mCost;

    /**
     * Largest share of the cost, in percent, that points may cover.
     */
    int mDiscount;

    TextView mActiveBonusTextView;

    TextView mMaxSpendBonusTextView;

    /**
     * Counter widget whose current count is the number of points returned on confirm.
     */
    BonusCounterView counter;

    Button mButton;

    private BonusCounterView.OnCountClickListener mOnCountListener = new BonusCounterView.OnCountClickListener() {
        @Override
        public void onCountClick(BonusCounterView counterPurchasesView, int newValue) {

        }
    };

    /**
     * The host activity, set in onAttach; the button handler calls it without a null check.
     */
    OnBonusChangeListener onBonusChangeListener;


    /**
     * Values are stored in the arguments Bundle so they come back when the fragment is recreated.
     */
    public static DialogBonusFragment newInstance(int sum,int discount,int cost) {
        DialogBonusFragment f = new DialogBonusFragment();

        Bundle args = new Bundle();
        args.putInt("sum", sum);
        args.putInt("cost", cost);
        args.putInt("discount", discount);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSum = getArguments().getInt("sum");
        mCost = getArguments().getInt("cost");
        mDiscount = getArguments().getInt("discount");
        // Zero or negative cost is raised to 1 and a negative discount to 0, so the cap never comes out negative.
        if (mCost<=0) {
            mCost = 1;
        }
        if (mDiscount<0) {
            mDiscount = 0;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog keeps its title bar here, unlike the rank and interests dialogs.
        getDialog().setTitle("Бонусные баллы");
        View v = inflater.inflate(R.layout.account_dialog_bonus_fragment, null);
        counter = (BonusCounterView) v.findViewById(R.id.bonus__counterView1);
        mButton = (Button) v.findViewById(R.id.button1);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the counter's value at the moment of the tap, then closes the dialog.
                onBonusChangeListener.onBonusChanged(counter.getCount());
                dismiss();
            }
        });
        mActiveBonusTextView = (TextView) v.findViewById(R.id.textView_active_bonus);
        mMaxSpendBonusTextView = (TextView) v.findViewById(R.id.textView_max_spend);

        mActiveBonusTextView.setText(String.valueOf(mSum));

        // Example: sum 500, discount 20, cost 1999 gives percent 0.2, 1999 × 0.2 = 399.8,
        // truncated to 399, and min(500, 399) = 399. With cost clamped to 1, any discount under
        // 100 yields 0.
        float percent = (float)(mDiscount)/100;
        int max = Math.min(mSum,(int)(mCost*percent));
        mMaxSpendBonusTextView.setText(String.valueOf(max));
        counter.setMaxCount(max);
        // The counter opens at the maximum, so confirming at once spends the full allowed amount.
        counter.setCount(max);

        return v;
    }
    public interface OnBonusChangeListener {
        void onBonusChanged(int bonus);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            onBonusChangeListener = (OnBonusChangeListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnBonusChangeListener");
        }
    }

}
