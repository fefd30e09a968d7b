package ru.oblerel.calendarofevents.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.GregorianCalendar;

import ru.oblerel.calendarofevents.R;

/**
 * One month grid of CalendarActivity's pager. Page 100 is the current month and each page is one
 * month before or after it. A tap on a day reaches the host only if it implements
 * CalendarPickerDialog.OnDateClickListener.
 */
public class CalendarFragment extends Fragment {

    private static final String ARG_PAGE = "page";

    public static CalendarFragment newInstance(int page) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle(1);
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        LinearLayout weeks = (LinearLayout) view.findViewById(R.id.cal_layout);

        GregorianCalendar data = new GregorianCalendar();
        data.setTimeInMillis(System.currentTimeMillis());
        data.add(GregorianCalendar.MONTH, getArguments().getInt(ARG_PAGE) - 100);

        CalendarPickerDialog.OnDateClickListener listener = getActivity() instanceof CalendarPickerDialog.OnDateClickListener
                ? (CalendarPickerDialog.OnDateClickListener) getActivity() : null;
        for (View week : new MyCalendarGridAdapter(getActivity(), data, listener).getViews()) {
            weeks.addView(week);
        }
        return view;
    }
}
