/*
 * Shows one bonus rank in a dialog without a title and with a transparent window: name,
 * description, a message built from the rank's points, and a robot image chosen by rank number.
 * The rank object travels as a Serializable argument from newInstance to onCreate, and
 * onCreateView reads it to fill the layout. A close icon dismisses the dialog.
 */
package ru.oblerel.app.PersonalAccount.fragments;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import ru.oblerel.app.PersonalAccount.data.BonusRankResponse;
import ru.oblerel.app.R;

/**
 * Built on the platform DialogFragment, not the support one used by DialogBonusFragment.
 */
public class DialogInfoRankFragment extends DialogFragment {
    private ImageView mCloseImageButton;
    private BonusRankResponse mRankInfo;

    /**
     * The rank is put in the arguments Bundle, so BonusRankResponse must be Serializable and it is
     * restored on recreation.
     */
    public static DialogInfoRankFragment newInstance(BonusRankResponse rankInfo) {
        DialogInfoRankFragment f = new DialogInfoRankFragment();
        Bundle args = new Bundle();
        args.putSerializable("rank", rankInfo);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mRankInfo is read here and used unchecked in onCreateView, so the rank argument must be
        // present.
        mRankInfo = (BonusRankResponse)getArguments().getSerializable("rank");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The points value is passed as a format argument to the account_bonus_rank_dialog_message
        // string.
        View view = inflater.inflate(R.layout.account_rank_dialog_info, container, false);
        ((TextView)view.findViewById(R.id.rank_name)).setText(mRankInfo.getName());
        ((TextView)view.findViewById(R.id.rank_description)).setText(mRankInfo.getDescription());
        ((TextView)view.findViewById(R.id.rank_message)).setText(getActivity().getString(R.string.account_bonus_rank_dialog_message, mRankInfo.getPoints()));
        ImageView imageView = (ImageView) view.findViewById(R.id.rank_image);

        // The robot is set as the view's background, not its image source. A rank outside 1 to 8
        // leaves it with no robot.
        switch (mRankInfo.getRank())
        {
            case 1:
                imageView.setBackgroundResource(R.drawable.o_robot_1);
                break;
            case 2:
                imageView.setBackgroundResource(R.drawable.o_robot_2);
                break;
            case 3:
                imageView.setBackgroundResource(R.drawable.o_robot_3);
                break;
            case 4:
                imageView.setBackgroundResource(R.drawable.o_robot_4);
                break;
            case 5:
                imageView.setBackgroundResource(R.drawable.o_robot_5);
                break;
            case 6:
                imageView.setBackgroundResource(R.drawable.o_robot_6);
                break;
            case 7:
                imageView.setBackgroundResource(R.drawable.o_robot_7);
                break;
            case 8:
                imageView.setBackgroundResource(R.drawable.o_robot_8);
                break;
        }
        // The title is removed here, before the fragment's view is put into the dialog, since
        // window features must be requested before content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mCloseImageButton = (ImageView) view.findViewById(R.id.close_image_button);
        mCloseImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }
}
