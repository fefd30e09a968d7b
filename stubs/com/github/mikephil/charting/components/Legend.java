// Stand-in for MPAndroidChart (com.github.mikephil.charting): the legend of a chart (a coloured
// square and label per slice), drawn by the chart when enabled.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
