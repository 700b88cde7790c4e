/*
 * Stand-in for MPAndroidChart's BarChart, which no registry here serves: a plain, empty view so that
 * layouts holding the chart inflate. It draws nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BarChart extends View {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
