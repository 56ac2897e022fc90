// Stand-in for MPAndroidChart, which cannot be had here: animation phases (this chart never animates).
package com.github.mikephil.charting.animation;

public class ChartAnimator {

    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    public float getPhaseX() { return mPhaseX; }

    public float getPhaseY() { return mPhaseY; }
}
