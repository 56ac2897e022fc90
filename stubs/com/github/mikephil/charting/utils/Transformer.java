// Stand-in for MPAndroidChart, which cannot be had here: maps values on two axes to pixels.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

import com.github.mikephil.charting.components.AxisBase;

public class Transformer {

    private final ViewPortHandler mViewPortHandler;
    private final AxisBase mXAxis;
    private final AxisBase mYAxis;

    public Transformer(ViewPortHandler viewPortHandler, AxisBase xAxis, AxisBase yAxis) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mYAxis = yAxis;
    }

    /** Turns x,y value pairs in place into pixels; the axis ranges span the content rectangle. */
    public void pointValuesToPixel(float[] pts) {
        RectF r = mViewPortHandler.getContentRect();
        float xMin = mXAxis.getAxisMinimum(), yMin = mYAxis.getAxisMinimum();
        float scaleX = r.width() / (mXAxis.getAxisMaximum() - xMin);
        float scaleY = r.height() / (mYAxis.getAxisMaximum() - yMin);
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = r.left + (pts[i] - xMin) * scaleX;
            pts[i + 1] = r.bottom - (pts[i + 1] - yMin) * scaleY;
        }
    }
}
