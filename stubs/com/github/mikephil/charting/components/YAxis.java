// Stand-in for MPAndroidChart, which cannot be had here: a y axis on the left or right side.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency mAxisDependency;
    /**
     * Always true here, while MPAndroidChart has setters to turn these off.
     */
    private boolean mDrawBottomYLabelEntry = true;
    private boolean mDrawTopYLabelEntry = true;

    public YAxis(AxisDependency position) { mAxisDependency = position; }

    public AxisDependency getAxisDependency() { return mAxisDependency; }

    public boolean isDrawBottomYLabelEntryEnabled() { return mDrawBottomYLabelEntry; }

    public boolean isDrawTopYLabelEntryEnabled() { return mDrawTopYLabelEntry; }
}
