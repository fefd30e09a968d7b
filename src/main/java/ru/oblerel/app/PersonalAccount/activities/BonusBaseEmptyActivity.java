/*
 * Base screen for the bonus sections. A subclass supplies a layout, a colour and a click handler.
 * onCreate inflates that layout, styles the PieChart found in it as a thin ring and fills it with
 * one full slice in the subclass colour. Touch, legend, slice labels and centre text are all off,
 * so the chart is only a decorative animated ring, and loadAnimation replays the same one-second Y
 * animation used at creation. The options menu adds an info item that opens InfoActivity with a
 * URL and two key strings as extras.
 */
package ru.oblerel.app.PersonalAccount.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;

import ru.oblerel.app.R;
import ru.oblerel.app.tests.BaseActivityForTests;
import ru.oblerel.app.utils.MyLog;

public abstract class BonusBaseEmptyActivity extends BaseActivityForTests {

    /**
     * Set in onCreate from R.id.chart1, so every subclass layout must contain a PieChart with that
     * id, and loadAnimation must not run before onCreate.
     */
    private PieChart mChart;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from the subclass, so subclasses that find their own views must do so
        // after calling super.onCreate.
        setContentView(getLayout());

        mChart = (PieChart) findViewById(R.id.chart1);
        mChart.setUsePercentValues(false);
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColorTransparent(true);

        mChart.setDescription("");

        mChart.setTransparentCircleColor(Color.WHITE);
        // With a hole radius of 89, the single slice shows only as the outer band of the circle,
        // which gives the ring look.
        mChart.setHoleRadius(89f);
        mChart.setTransparentCircleRadius(61f);

        mChart.setDrawCenterText(false);

        mChart.setDrawSliceText(false);
        mChart.setTouchEnabled(false);
        mChart.setFocusable(false);


        // Failures while building the data, for example a missing colour resource, are logged and
        // swallowed, so the screen still opens with an empty chart.
        try {
            setData();
        } catch (Exception e) {
            MyLog.L.e(e, false);
        }

        Legend l = mChart.getLegend();
        l.setEnabled(false);

        mChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);

    }


    /**
     * Builds one entry of value 100 at x-index 0 with a blank x label. With percent values off and
     * values not drawn, that one slice fills the whole ring in the getBonusColor colour.
     */
    private void setData() {

        ArrayList<Entry> yVals1 = new ArrayList<>();
        yVals1.add(new Entry(100f, 0));

        ArrayList<String> xVals = new ArrayList<>();
        xVals.add("");

        PieDataSet dataSet = new PieDataSet(yVals1, "Election Results");

        ArrayList<Integer> colors = new ArrayList<>();
        // getBonusColor returns a colour resource id, not an ARGB value, so it is resolved here
        // through getResources.
        colors.add(getResources().getColor(getBonusColor()));
        dataSet.setColors(colors);
        PieData data = new PieData(xVals, dataSet);
        data.setDrawValues(false);
        mChart.setData(data);
        // undo all highlights
        mChart.highlightValues(null);
        mChart.invalidate();
    }

    public void loadAnimation() {
        mChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);
    }


    /**
     * Layout resource id passed to setContentView; it must contain R.id.chart1.
     */
    public abstract int getLayout();

    /**
     * Colour resource id for the ring, resolved in setData.
     */
    public abstract int getBonusColor();

    /**
     * Click handler each subclass supplies; several leave it empty.
     */
    public abstract void onClick(View v);


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bonus_fragment, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_bonus_info:

                // The info item opens InfoActivity with a fixed points-information URL and two key
                // strings passed as info_message and info_timestamp.
                Intent intent = new Intent(this, InfoActivity.class);
                intent.putExtra("info_url", "http://api.app.example/api/v33/points/information");
                intent.putExtra("info_message", "promotion_points_message");
                intent.putExtra("info_timestamp", "promotion_points_timestamp");
                startActivity(intent);


                return true;
            default:
                // Other items, including home, fall through to the base activity.
                return super.onOptionsItemSelected(item);
        }
    }
}
