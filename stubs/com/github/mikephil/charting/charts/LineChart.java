/*
 * Stand-in for MPAndroidChart's LineChart, which no registry here serves: a plain, empty view so that
 * layouts holding the chart inflate. It draws nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LineChart extends View {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
