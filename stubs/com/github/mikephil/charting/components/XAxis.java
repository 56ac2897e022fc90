// Stand-in for MPAndroidChart, which cannot be had here: the x axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /**
     * TOP_INSIDE and BOTTOM_INSIDE are missing here, unlike MPAndroidChart.
     */
    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) { mPosition = position; }

    public XAxisPosition getPosition() { return mPosition; }
}
