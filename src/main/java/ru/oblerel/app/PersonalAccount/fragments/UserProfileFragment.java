package ru.oblerel.app.PersonalAccount.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ru.renteno.app.braintest.ui.GifAnimatedView;
import ru.renteno.app.mobileshop.analytics.GA;
import ru.oblerel.app.PersonalAccount.activities.BonusRankActivity;
import ru.oblerel.app.PersonalAccount.activities.UserProfilePollActivity;
import ru.oblerel.app.PersonalAccount.data.ProfileResponse;
import ru.oblerel.app.PersonalAccount.loaders.UserProfileLoader;
import ru.oblerel.app.R;
import ru.oblerel.app.ui.Dialogs;

/**
 * Profile tab: who the user is, what the user has (points, coupons, rank) as the server
 * describes it, and the way into the profile form. The form returns the saved profile under
 * UPDATED_USER_DATA and, when the save earned points, POINTS_RECEIVED = true.
 */
public class UserProfileFragment extends Fragment implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<ProfileResponse> {

    public static final String UPDATED_USER_DATA = "updated_user_data";
    public static final String POINTS_RECEIVED = "points_received";

    static final int LOADER_PROFILE_ID = 21;
    static final int REQUEST_EDIT_PROFILE = 1;

    private static final int[] RANK_IMAGES = {R.drawable.o_robot_1, R.drawable.o_robot_2,
            R.drawable.o_robot_3, R.drawable.o_robot_4, R.drawable.o_robot_5, R.drawable.o_robot_6,
            R.drawable.o_robot_7, R.drawable.o_robot_8};

    private GifAnimatedView gifAnimatedProgress;
    private View mContentLayout;
    private TextView mNameTextView;
    private TextView mEmailTextView;
    private TextView mPointsTextView;
    private TextView mInfoPointsTextView;
    private TextView mInfoCouponsTextView;
    private TextView mRankNameTextView;
    private TextView mRankDescriptionTextView;
    private ImageView mRankImageView;
    private TextView mMessageTextView;

    @Override
    public void onResume() {
        super.onResume();
        GA.trackScreenView("Профиль");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity().getActionBar() != null) {
            getActivity().getActionBar().setTitle(getString(R.string.account_profile_title));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_user_profile_fragment, container, false);
        gifAnimatedProgress = (GifAnimatedView) view.findViewById(R.id.gifProgressBar);
        mContentLayout = view.findViewById(R.id.content_layout);
        mNameTextView = (TextView) view.findViewById(R.id.profile_name);
        mEmailTextView = (TextView) view.findViewById(R.id.profile_email);
        mPointsTextView = (TextView) view.findViewById(R.id.points_sum);
        mInfoPointsTextView = (TextView) view.findViewById(R.id.profile_info_points);
        mInfoCouponsTextView = (TextView) view.findViewById(R.id.profile_info_coupons);
        mRankNameTextView = (TextView) view.findViewById(R.id.rank_name);
        mRankDescriptionTextView = (TextView) view.findViewById(R.id.rank_description);
        mRankImageView = (ImageView) view.findViewById(R.id.rank_imageView);
        mMessageTextView = (TextView) view.findViewById(R.id.messageTextView);
        view.findViewById(R.id.top_rank_layout).setOnClickListener(this);
        view.findViewById(R.id.button_edit_profile).setOnClickListener(this);
        loadData();
        return view;
    }

    private void loadData() {
        getLoaderManager().restartLoader(LOADER_PROFILE_ID, null, this).forceLoad();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_edit_profile:
                startActivityForResult(new Intent(getActivity(), UserProfilePollActivity.class), REQUEST_EDIT_PROFILE);
                break;
            case R.id.top_rank_layout:
                startActivity(new Intent(getActivity(), BonusRankActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_EDIT_PROFILE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ProfileResponse profile = (ProfileResponse) data.getSerializableExtra(UPDATED_USER_DATA);
        if (profile != null) {
            showName(profile);
        }
        if (data.getBooleanExtra(POINTS_RECEIVED, false)) {
            mMessageTextView.setText(getString(R.string.account_profile_points_received));
            // The points and the server's texts about them have changed.
            loadData();
        } else {
            mMessageTextView.setText(getString(R.string.account_profile_saved));
        }
        mMessageTextView.setVisibility(View.VISIBLE);
    }

    private void showName(ProfileResponse profile) {
        String name = (profile.getLastName() + " " + profile.getName() + " " + profile.getMiddleName()).trim().replaceAll(" +", " ");
        mNameTextView.setText(name.isEmpty() ? getString(R.string.account_profile_no_name) : name);
        mEmailTextView.setText(profile.getEmail());
    }

    @Override
    public Loader<ProfileResponse> onCreateLoader(int id, Bundle args) {
        gifAnimatedProgress.setVisibility(View.VISIBLE);
        mContentLayout.setVisibility(View.GONE);
        return new UserProfileLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<ProfileResponse> loader, ProfileResponse data) {
        gifAnimatedProgress.setVisibility(View.GONE);
        if (data == null) {
            Dialogs.showLoadingErrorDialog(getActivity(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            loadData();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.cancel();
                            break;
                    }
                }
            });
            return;
        }
        showName(data);
        mPointsTextView.setText(String.valueOf(data.getPoints() == null ? 0 : data.getPoints().getPoints()));
        setTextOrHide(mInfoPointsTextView, data.getInfoPoints());
        setTextOrHide(mInfoCouponsTextView, data.getInfoCoupons());
        ProfileResponse.Rating rating = data.getRating();
        if (rating != null) {
            mRankNameTextView.setText(rating.getName());
            setTextOrHide(mRankDescriptionTextView, rating.getDescription());
            if (rating.getRank() >= 1 && rating.getRank() <= RANK_IMAGES.length) {
                mRankImageView.setImageResource(RANK_IMAGES[rating.getRank() - 1]);
            }
        }
        mContentLayout.setVisibility(View.VISIBLE);
    }

    private static void setTextOrHide(TextView textView, String text) {
        if (text == null || text.isEmpty()) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<ProfileResponse> loader) {

    }
}
