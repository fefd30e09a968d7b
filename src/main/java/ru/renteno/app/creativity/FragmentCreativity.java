/*
 * Builds one question page of the creativity test: newInstance stores the page index in the
 * fragment's arguments, and onCreateView reads it back to show that question's text from Data in
 * textView1.
 */
package ru.renteno.app.creativity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One question of the creativity test. Its four answer buttons call the activity's clickAnswer
 * (android:onClick in the layout).
 */
public class FragmentCreativity extends Fragment {

    private static final String ARG_PAGE = "page";

    /**
     * Passing the index through arguments rather than a constructor keeps it when the system
     * recreates the fragment.
     */
    public static Fragment newInstance(int page) {
        FragmentCreativity fragment = new FragmentCreativity();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.crt__question_page, container, false);
        // Expects a fragment made by newInstance; one without arguments would fail here.
        int page = getArguments().getInt(ARG_PAGE);
        ((TextView) view.findViewById(R.id.textView1)).setText(Data.getQuestion(page, getActivity()));
        return view;
    }
}
