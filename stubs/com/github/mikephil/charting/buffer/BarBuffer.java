// Stand-in for MPAndroidChart, which cannot be had here: bar rectangles (left, top, right, bottom) in values.
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarBuffer {

    public float[] buffer;
    protected int index;
    protected int mDataSetIndex;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected float mBarWidth = 1f;
    protected boolean mInverted;

    public BarBuffer(int size) { buffer = new float[size]; }

    public void setPhases(float phaseX, float phaseY) { this.phaseX = phaseX; this.phaseY = phaseY; }

    public void setDataSet(int index) { mDataSetIndex = index; }

    public void setBarWidth(float barWidth) { mBarWidth = barWidth; }

    public void setInverted(boolean inverted) { mInverted = inverted; }

    public int size() { return index; }

    /** Fills four floats per entry; phaseX limits how many bars, phaseY scales their heights. */
    public void feed(IBarDataSet data) {
        int count = (int) Math.ceil(data.getEntryCount() * phaseX);
        if (buffer.length < count * 4) buffer = new float[count * 4];
        index = 0;
        float half = mBarWidth / 2f;
        for (int i = 0; i < count; i++) {
            BarEntry e = data.getEntryForIndex(i);
            // Stacked entries are not split here, unlike MPAndroidChart, which gives each stack
            // value its own rectangle.
            float y = e.getY() * phaseY;
            float top = Math.max(y, 0f), bottom = Math.min(y, 0f);
            buffer[index++] = e.getX() - half;
            buffer[index++] = mInverted ? bottom : top;
            buffer[index++] = e.getX() + half;
            buffer[index++] = mInverted ? top : bottom;
        }
    }
}
