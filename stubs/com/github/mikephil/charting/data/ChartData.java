// Stand-in for MPAndroidChart, which cannot be had here: the data sets of one kind and their ranges.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class ChartData<T extends IDataSet<? extends Entry>> {

    protected final List<T> mDataSets = new ArrayList<>();
    private boolean mHighlightEnabled = true;

    public ChartData(List<T> dataSets) { mDataSets.addAll(dataSets); }

    public List<T> getDataSets() { return mDataSets; }

    public int getDataSetCount() { return mDataSets.size(); }

    public T getDataSetByIndex(int index) { return mDataSets.get(index); }

    /** Whether a tap may select these entries. */
    public void setHighlightEnabled(boolean enabled) { mHighlightEnabled = enabled; }

    public boolean isHighlightEnabled() { return mHighlightEnabled; }

    /** The entry nearest to the highlight's x in its data set, or null. */
    public Entry getEntryForHighlight(Highlight h) {
        return h.getDataSetIndex() < mDataSets.size()
                ? mDataSets.get(h.getDataSetIndex()).getEntryForXValue(h.getX()) : null;
    }

    public float getXMin() { return bounds(null)[0]; }

    public float getXMax() { return bounds(null)[1]; }

    public float getYMin(YAxis.AxisDependency axis) { return bounds(axis)[2]; }

    public float getYMax() { return bounds(null)[3]; }

    public float getYMax(YAxis.AxisDependency axis) { return bounds(axis)[3]; }

    /**
     * x min, x max, y min, y max of the entries on the axis (all when null). An axis without
     * entries takes the bounds of all entries; no entries at all give zeros.
     */
    private float[] bounds(YAxis.AxisDependency axis) {
        // Recomputed on every call, so entries added later count at once, while MPAndroidChart
        // caches these bounds until notifyDataChanged() is called.
        float[] b = {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE};
        for (T set : mDataSets) {
            if (axis != null && set.getAxisDependency() != axis) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                b[0] = Math.min(b[0], e.getX());
                b[1] = Math.max(b[1], e.getX());
                b[2] = Math.min(b[2], e.getY());
                b[3] = Math.max(b[3], e.getY());
            }
        }
        if (b[0] <= b[1]) return b;
        return axis == null ? new float[4] : bounds(null);
    }
}
