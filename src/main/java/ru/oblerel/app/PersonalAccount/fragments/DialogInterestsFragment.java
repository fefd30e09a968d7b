/*
 * Dialog for editing the user's interests as a checkable list. newInstance passes the list as a
 * Serializable argument and onCreate restores it into the interests field. onCreateView fills a
 * ProfileInterestsAdapter from that list, and each item tap flips the checked flag on both the
 * adapter item and the entry at the same index. Save hands the edited list to the host activity,
 * which onAttach requires to implement OnInterestsChangeListener. Exit closes without calling it.
 */
package ru.oblerel.app.PersonalAccount.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import ru.oblerel.app.PersonalAccount.adapters.ProfileInterestsAdapter;
import ru.oblerel.app.PersonalAccount.data.ProfileResponse;
import ru.oblerel.app.R;
import ru.oblerel.app.utils.MyLog;

public class DialogInterestsFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    OnInterestsChangeListener onInterestsChangeListener;
    ProfileInterestsAdapter adapter;
    /**
     * The working copy of the list; toggles are written here, and this list is what save reports.
     */
    private ArrayList<ProfileResponse.Interests> interests;


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ProfileResponse.Interests i1  = adapter.getItem(i);
        if (i1.getChecked())
        {
            i1.setChecked(false);
            interests.get(i).setChecked(false);
        }
        else {
            i1.setChecked(true);
            interests.get(i).setChecked(true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Implemented by the host activity and called only from the save button.
     */
    public interface OnInterestsChangeListener {
        void onInterestsChanged(ArrayList<ProfileResponse.Interests> interests);
    }



    public static DialogInterestsFragment newInstance(ArrayList<ProfileResponse.Interests> interests) {
        DialogInterestsFragment f = new DialogInterestsFragment();
        Bundle args = new Bundle();
        args.putSerializable("interests", interests);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast: the argument is assumed to be an ArrayList of Interests, as newInstance
        // stores it.
        interests = (ArrayList<ProfileResponse.Interests>)getArguments().getSerializable("interests");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.account_dialog_interests_fragment, null);
        // The title is removed before the view is placed in the dialog, since window features must
        // be requested before content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ListView listView = (ListView) v.findViewById(R.id.listView);
        adapter = new ProfileInterestsAdapter(getActivity());
        // The adapter is filled before it is attached to the ListView.
        adapter.addAll(interests);
        v.findViewById(R.id.button_exit).setOnClickListener(this);
        v.findViewById(R.id.button_save).setOnClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            // Exit only closes the dialog. Toggles made so far stay in this fragment's list and
            // are not reported.
            case R.id.button_exit:
                dismiss();
                break;
            case R.id.button_save:
                // If the listener throws, the error is logged and dismiss is skipped, so the
                // dialog stays open for another try.
                try {
                    onInterestsChangeListener.onInterestsChanged(interests);
                    dismiss();
                } catch (Exception e) {
                    MyLog.L.e(e, false);
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            onInterestsChangeListener = (OnInterestsChangeListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnChangeListener");
        }
    }
}
