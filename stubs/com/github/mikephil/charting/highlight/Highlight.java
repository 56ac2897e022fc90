// Stand-in for MPAndroidChart, which cannot be had here: a selected value and where it came from.
package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.components.YAxis;

public class Highlight {

    private final float mX;
    private final float mY;
    private final int mDataIndex;
    private final int mDataSetIndex;
    private final YAxis.AxisDependency mAxis;

    /** dataIndex counts in CombinedData.getAllData(), dataSetIndex in that data's sets. */
    public Highlight(float x, float y, int dataIndex, int dataSetIndex, YAxis.AxisDependency axis) {
        mX = x;
        mY = y;
        mDataIndex = dataIndex;
        mDataSetIndex = dataSetIndex;
        mAxis = axis;
    }

    public float getX() { return mX; }

    public float getY() { return mY; }

    public int getDataIndex() { return mDataIndex; }

    public int getDataSetIndex() { return mDataSetIndex; }

    public YAxis.AxisDependency getAxis() { return mAxis; }
}
