/*
 * Shows the timed memorising page: a grid and a round progress view whose counter fills over about
 * twenty-one seconds, after which the host activity is asked to move to the next page. The host
 * must implement OnNextItemSwipeListener, which onAttach checks. The view fields exist only after
 * onCreateView, so startTimer, which the pager adapter calls when this page is selected, depends
 * on both having run. One CountDownTimer per fragment instance drives the counter and is cancelled
 * in onDestroy.
 */
package ru.oblerel.app.tests.memory;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import ru.oblerel.app.R;
import ru.oblerel.app.utils.MyLog;

public class MemoryFragmentStart extends Fragment {

    MyLog                   log = new MyLog("MemoryFragmentStart");
    MemoryProgressView roundProgressView;
    /**
     * Host activity, set in onAttach; it receives onNextItem when the countdown ends.
     */
    OnNextItemSwipeListener mCallback;
    TextView hintText;

    Button     endTestButton;
    GridAdapter gridAdapter;
    CountDownTimer timer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.memory_fragment_start, container, false);

        hintText = (TextView) v.findViewById(R.id.memory_hint_textview);
        endTestButton = (Button) v.findViewById(R.id.memory_end_button);

        GridView gridview = (GridView) v.findViewById(R.id.gridview);
        gridAdapter = new GridAdapter(getActivity());
        gridview.setAdapter(gridAdapter);


        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
            }
        });


        roundProgressView = (MemoryProgressView) v.findViewById(R.id.roundProgressView1);
        // Twenty steps against a 21-second countdown that ticks each second, so the ring reaches
        // about full as the countdown ends.
        roundProgressView.setMax(20);
        // Argument order is the empty-ring colour first, then the filled colour.
        roundProgressView.setProgressColor(Color.parseColor("#D7D7D7"), Color.parseColor("#009DC6"));

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failing cast is rethrown with a message naming the required interface, so a wrong
            // host fails at attach time rather than when the timer finishes.
            mCallback = (OnNextItemSwipeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnNextItemSwipeListener");
        }
    }

    /**
     * Call only after onCreateView, since roundProgressView is set there. The timer starts once;
     * showing the page again does not restart it.
     */
    public void startTimer() {
        if (timer != null) {
            return;
        }
        roundProgressView.setProgress(0);

        timer = new CountDownTimer(21000, 1000) {
            // The counter lives inside the timer, so it restarts from zero only when a new timer
            // is made. Each tick adds one before display, so the first tick shows 1.
            int progress = 0;

            public void onTick(long millisUntilFinished_) {
                log.d("progress = " + progress);
                progress++;
                roundProgressView.setProgress(progress);
            }

            public void onFinish() {
                // Moves the pager on from this page to the end page at position 2.
                mCallback.onNextItem();
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        // A pending onFinish must not move the pager of a closed test.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
