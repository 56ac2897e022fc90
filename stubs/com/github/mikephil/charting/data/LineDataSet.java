// Stand-in for MPAndroidChart, which cannot be had here: a line through entries in list order.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    /** Straight segments between points, the only way lines are drawn here. */
    public enum Mode { LINEAR }

    /**
     * The mode is only stored; lines are always straight here, where the library also draws
     * stepped and curved lines.
     */
    private Mode mMode = Mode.LINEAR;
    private float mLineWidth = Utils.convertDpToPixel(1f);
    private boolean mDrawCircles = true;
    private int mCircleColor = Color.GRAY;
    // Kept for the caller; a selected point gets no indicator lines here, only the marker.
    private boolean mDrawHighlightIndicators = true;

    public LineDataSet(List<Entry> entries, String label) { super(entries, label); }

    public void setMode(Mode mode) { mMode = mode; }

    /** The width is in dp. */
    public void setLineWidth(float width) { mLineWidth = Utils.convertDpToPixel(width); }

    @Override
    public float getLineWidth() { return mLineWidth; }

    public void setDrawCircles(boolean enabled) { mDrawCircles = enabled; }

    @Override
    public boolean isDrawCirclesEnabled() { return mDrawCircles; }

    public void setCircleColor(int color) { mCircleColor = color; }

    @Override
    public int getCircleColor() { return mCircleColor; }

    /**
     * Only stored, whereas the library draws highlight lines when this is on.
     */
    public void setDrawHighlightIndicators(boolean enabled) { mDrawHighlightIndicators = enabled; }
}
