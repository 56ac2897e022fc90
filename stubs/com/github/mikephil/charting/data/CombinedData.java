// Stand-in for MPAndroidChart, which cannot be had here: line and bar data shown in one chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CombinedData extends ChartData<IDataSet<? extends Entry>> {

    private LineData mLineData;
    private BarData mBarData;

    public CombinedData() { super(Collections.emptyList()); }

    public void setData(LineData data) {
        mLineData = data;
        notifyDataChanged();
    }

    public void setData(BarData data) {
        mBarData = data;
        notifyDataChanged();
    }

    public LineData getLineData() { return mLineData; }

    public BarData getBarData() { return mBarData; }

    /** The line data then the bar data, those that are set; a Highlight's data index points here. */
    public List<ChartData<?>> getAllData() {
        List<ChartData<?>> all = new ArrayList<>();
        if (mLineData != null) all.add(mLineData);
        if (mBarData != null) all.add(mBarData);
        return all;
    }

    /** Gathers the data sets of all parts, so the ranges cover them all. */
    public void notifyDataChanged() {
        mDataSets.clear();
        for (ChartData<?> data : getAllData()) mDataSets.addAll(data.getDataSets());
    }

    /**
     * An index past getAllData() throws here, whereas the library's CombinedData returns null for
     * it.
     */
    @Override
    public Entry getEntryForHighlight(Highlight h) { return getAllData().get(h.getDataIndex()).getEntryForHighlight(h); }
}
