/*
 * Hosts the favorites screen as a FragmentTabHost with two tabs that share one argument bundle:
 * the first shows FavoriteGoodsFragment and the second FavoriteFragment. onCreate sets the action
 * bar title and declares an options menu. Each tab indicator is styled right after its tab is
 * added. If inflation or setup throws, the error is logged and no view is returned.
 */
package ru.oblerel.app.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.oblerel.app.R;
import ru.oblerel.app.data.Fragments;
import ru.oblerel.app.utils.MyLog;

public class FavoriteTabHostFragment extends Fragment {

    private FragmentTabHost mTabHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        // Needs an attached activity with an action bar; it runs before super.onCreate.
        getActivity().getActionBar().setTitle("Избранное");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root;
        try {

            root = inflater.inflate(R.layout.fragment_tabhost, container, false);
            mTabHost = (FragmentTabHost) root.findViewById(android.R.id.tabhost);
            // Must come before addTab; tab fragments are children of this fragment, shown in
            // realtabcontent.
            mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
            Bundle bundle = new Bundle();
            // The same bundle instance goes to both tabs, so both see these two keys.
            bundle.putString("fragment_type", "lk_favorite");
            bundle.putString("fragment_title", Fragments.getLinkedObject("lk_favorite"));

            // The child indexes 0 and 1 used for styling follow the order of the addTab calls.
            mTabHost.addTab(mTabHost.newTabSpec("fav_news").setIndicator("Товары"), FavoriteGoodsFragment.class, bundle);
            // Styling only works after addTab, because the indicator view is created by that call.
            mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.selector_tab_indicator);
            TextView txv = (TextView) mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
            txv.setTypeface(Typeface.SANS_SERIF);
            txv.setTextSize(14);
            txv.setAllCaps(false);
            mTabHost.addTab(mTabHost.newTabSpec("fav_goods").setIndicator("Новости"), FavoriteFragment.class, bundle);
            mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.selector_tab_indicator);
            TextView txv2 = (TextView) mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
            txv2.setTypeface(Typeface.SANS_SERIF);
            txv2.setTextSize(14);
            txv2.setAllCaps(false);
        }  catch (Exception e) {
            MyLog.L.e(e,true);
            // With a null view the fragment shows nothing.
            root = null;
        }
        return  root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
