// Stand-in for MPAndroidChart, which cannot be had here: draws one kind of data into the content rectangle.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class DataRenderer {

    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DataRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
    }

    /** Called when the chart gets new data. */
    public abstract void initBuffers();

    public abstract void drawData(Canvas c);

    /**
     * Draws nothing by default, and there is no drawHighlighted or drawExtras, unlike the
     * library's abstract methods.
     */
    public void drawValues(Canvas c) {
    }
}
