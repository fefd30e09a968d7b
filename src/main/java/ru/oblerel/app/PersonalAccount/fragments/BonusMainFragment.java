/*
 * Shows the user's bonus points: the total with its word form, the rank name and robot image, an
 * info text, a per-bonus list and a ring chart of points by category. onCreateView builds the
 * views and sets up the chart, then loadData starts the loader. onLoadFinished fills the views,
 * the adapter and the chart from the BonusResponse, or on null shows an error dialog whose retry
 * calls loadData again. The same loader ID is used by loadData, onCreateLoader and onDestroy, so a
 * retry or a new view replaces the running load instead of adding a second one. Tapping the rank
 * block or the info menu item opens another activity.
 */
package ru.oblerel.app.PersonalAccount.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;

import ru.renteno.app.braintest.ui.GifAnimatedView;
import ru.renteno.app.mobileshop.analytics.GA;
import ru.oblerel.app.PersonalAccount.activities.BonusRankActivity;
import ru.oblerel.app.PersonalAccount.activities.InfoActivity;
import ru.oblerel.app.PersonalAccount.adapters.BonusMainAdapter;
import ru.oblerel.app.PersonalAccount.data.BonusResponse;
import ru.oblerel.app.PersonalAccount.loaders.AllBonusLoader;
import ru.oblerel.app.R;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.TextUtils;
import ru.oblerel.app.utils.UIUtils;

public class BonusMainFragment extends Fragment implements  View.OnClickListener, LoaderManager.LoaderCallbacks<BonusResponse> {
    /**
     * Identifies the single bonus loader in this fragment's LoaderManager; onCreateLoader only
     * builds a loader for this ID.
     */
    static final int LOADER_BONUS_ID = 4;

    MyLog logger = new MyLog("BonusMainFragment");
    private TextView bonusSumTextView;
    private TextView bonusHintTextView;

    TextView mRankName;
    TextView mInfoTextView;
    ImageView rankImageView;
    LinearLayout rankLayout;

    View header;
    private ListView mListView;

    LinearLayout bonusLinearLayout;

    BonusMainAdapter bonusMainAdapter;
    GifAnimatedView gifAnimatedProgress;
    @Override
    public void onResume() {
        super.onResume();
        GA.trackScreenView("Бонусы");
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        getActivity().getActionBar().setTitle("Бонусные баллы");
    }
    /**
     * Inflated with a null parent because the ListView, not a ViewGroup here, takes ownership of
     * the header.
     */
    View createHeader(){
        return getActivity().getLayoutInflater().inflate(R.layout.bonus_main_listview_header, null);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_bonus_main_fragment, container, false);
        bonusSumTextView = (TextView) view.findViewById(R.id.points_sum);
        bonusHintTextView = (TextView) view.findViewById(R.id.points_hint);
        mRankName = (TextView) view.findViewById(R.id.rank_name);
        mInfoTextView = (TextView) view.findViewById(R.id.info_textView);
        gifAnimatedProgress = (GifAnimatedView) view.findViewById(R.id.gifProgressBar);
        bonusLinearLayout = (LinearLayout) view.findViewById(R.id.bonus_linearLayout);
        rankImageView = (ImageView) view.findViewById(R.id.rank_imageView);
        rankLayout = (LinearLayout) view.findViewById(R.id.top_rank_layout);
        rankLayout.setOnClickListener(this);
        mListView =(ListView) view.findViewById(R.id.bonusListView);
        header = createHeader();
        mListView.addHeaderView(header);
        bonusMainAdapter = new BonusMainAdapter(getActivity());
        mListView.setAdapter(bonusMainAdapter);
        // The chart is a display-only ring: touch and focus are off, and slice text, centre text,
        // values and legend are hidden. A hole radius of 89 percent leaves a thin outer band.
        mListView.setScrollContainer(false);
        mChart= (PieChart) view.findViewById(R.id.chart1);
        mChart.setUsePercentValues(false);
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColorTransparent(true);
        mChart.setDescription("");
        mChart.setTouchEnabled(false);
        mChart.setFocusable(false);
        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setHoleRadius(89f);
        mChart.setTransparentCircleRadius(61f);
        mChart.setDrawCenterText(false);

        mChart.setDrawSliceText(false);
        Legend l = mChart.getLegend();
        l.setEnabled(false);
        // Each new view starts a fresh load, so recreating the view refetches the data.
        loadData();
        return view;
    }

    /**
     * restartLoader drops any earlier loader with this ID and builds a new one through
     * onCreateLoader. forceLoad then starts loading at once.
     */
    private void loadData() {
        getLoaderManager().restartLoader(LOADER_BONUS_ID, null, this).forceLoad();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_bonus_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        boolean b;
        switch (item.getItemId()) {
            case R.id.action_bonus_info:
                // InfoActivity receives a source URL plus two extra string values that it reads
                // under the keys info_message and info_timestamp.
                intent = new Intent(getActivity(), InfoActivity.class);
                intent.putExtra("info_url", "http://api.example/api/v33/points/information");
                intent.putExtra("info_message", "promotion_points_message");
                intent.putExtra("info_timestamp", "promotion_points_timestamp");
                startActivity(intent);
                b = true;
                break;
            default:
                b = super.onOptionsItemSelected(item);
        }
        return b;
    }
    private PieChart mChart;

    /**
     * yVals1 and colors are matched by position: colors.get(k) paints entry k.
     */
    private void setData(ArrayList<Entry> yVals1, ArrayList<Integer> colors) {


        // PieData takes x labels next to the data set; one blank label is made per entry, since
        // slice text is not drawn anyway.
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < yVals1.size(); i++)
            xVals.add("");


        // create pie data set
        PieDataSet dataSet = new PieDataSet(yVals1, "Bonuses");
        dataSet.setColors(colors);
        // instantiate pie data object now
        PieData data = new PieData(xVals, dataSet);
        data.setDrawValues(false);
        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);
        mChart.invalidate();

    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_rank_layout:
                startActivity(new Intent(getActivity(), BonusRankActivity.class));
                break;

            default:
                break;
        }
    }


    @Override
    public Loader<BonusResponse> onCreateLoader(int id, Bundle args) {
        Loader<BonusResponse> loader = null;
        switch (id) {
            case LOADER_BONUS_ID:
                gifAnimatedProgress.setVisibility(View.VISIBLE);
                loader = new AllBonusLoader(getActivity());
                break;
            default:
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<BonusResponse> loader, BonusResponse data) {
        gifAnimatedProgress.setVisibility(View.GONE);
        if (data != null) {
            bonusLinearLayout.setVisibility(View.VISIBLE);
            bonusMainAdapter.setBonusesArrayList(data.getBonusesArrayList());
            bonusSumTextView.setText(String.valueOf(data.getSumm()));
            bonusHintTextView.setText(TextUtils.getTerminationNoNumber(data.getSumm(), "балл", "балла", "баллов"));
            mRankName.setText(data.getRank().getName());
            mInfoTextView.setText(data.getInfo());
            // Only ranks 1 to 8 have an image; any other value leaves the previous image in place.
            switch (data.getRank().getRank()) {
                case 1:
                    rankImageView.setImageResource(R.drawable.o_robot_1);
                    break;
                case 2:
                    rankImageView.setImageResource(R.drawable.o_robot_2);
                    break;
                case 3:
                    rankImageView.setImageResource(R.drawable.o_robot_3);
                    break;
                case 4:
                    rankImageView.setImageResource(R.drawable.o_robot_4);
                    break;
                case 5:
                    rankImageView.setImageResource(R.drawable.o_robot_5);
                    break;
                case 6:
                    rankImageView.setImageResource(R.drawable.o_robot_6);
                    break;
                case 7:
                    rankImageView.setImageResource(R.drawable.o_robot_7);
                    break;
                case 8:
                    rankImageView.setImageResource(R.drawable.o_robot_8);
                    break;
            }
            // Any exception while sizing the list or building the chart is logged, and the chart
            // is made INVISIBLE, which keeps its space in the layout.
            try {
                int i = 0;
                ArrayList<Entry> yVals1 = new ArrayList<Entry>();
                ArrayList<Integer> colors = new ArrayList<Integer>();
                // Called after the adapter has the new list, so the height is measured from the
                // new rows.
                UIUtils.setListViewHeightBasedOnChildren(mListView);
                // With a non-zero sum, each bonus with non-zero points becomes a slice. i counts
                // every bonus, including skipped ones: points 30, 0, 70 give entries (30, 0) and
                // (70, 2).
                if (data.getSumm()!=0){
                    for (BonusResponse.Bonuses b : data.getBonusesArrayList()) {
                        if (b.getPoint()!=0) {
                            yVals1.add(new Entry(b.getPoint(), i));
                            // Categories 1 to 8 each map to a fixed colour; for any other category
                            // no colour is added.
                            switch (b.getCategory()) {
                                case 1:
                                    colors.add(getActivity().getResources().getColor(R.color.bonus_red));
                                    break;
                                case 2:
                                    colors.add(getActivity().getResources().getColor(R.color.bonus_purple));
                                    break;
                                case 3:
                                    colors.add(getActivity().getResources().getColor(R.color.bonus_blue));
                                    break;
                                case 4:
                                    colors.add(getActivity().getResources().getColor(R.color.bonus_green));
                                    break;
                                case 5:
                                    colors.add(getActivity().getResources().getColor(R.color.bonus_orange));
                                    break;
                                case 6:
                                    colors.add(getActivity().getResources().getColor(R.color.bonus_dark_orange));
                                    break;
                                case 7:
                                    colors.add(getActivity().getResources().getColor(R.color.bonus_teal));
                                    break;
                                case 8:
                                    colors.add(getActivity().getResources().getColor(R.color.bonus_dark_blue));
                                    break;
                                default:
                                    break;
                            }
                        }

                        i++;
                    }
                }
                else {
                    // A zero sum is drawn as one slice of value 1 in the no-points colour, so the
                    // ring shows as a full grey band instead of being empty.
                    yVals1.add(new Entry(1, 0));
                    colors.add(getActivity().getResources().getColor(R.color.bonus_no_poins));
                }

                setData(yVals1, colors);

                // The animation runs after setData so the new slices grow in over 1.5 seconds.
                mChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);
            } catch (Exception e) {
                MyLog.L.e(e, false);
                mChart.setVisibility(View.INVISIBLE);
            }
        } else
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
                        default:
                            break;
                    }
                }
            });
    }

    @Override
    public void onLoaderReset(Loader<BonusResponse> loader) {

    }

    @Override
    public void onDestroy() {
        logger.d("DESTROY BONUS MAIN FRAGMENT");
        // The loader is destroyed through the fragment's own loader manager, the one loadData uses.
        getLoaderManager().destroyLoader(LOADER_BONUS_ID);
        super.onDestroy();
    }
}
