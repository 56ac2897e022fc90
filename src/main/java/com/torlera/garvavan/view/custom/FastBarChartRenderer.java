/*
 * Draws each bar of a data set with optional rounded corners, filling bars whose entry holds a
 * completed Fast and outlining the others. The shared bar buffer is fed from the data set and
 * converted to pixels. It is then walked bar by bar from left to right, and bars outside the view
 * port are skipped.
 */
package com.torlera.garvavan.view.custom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.torlera.garvavan.persistence.entity.Fast;

public class FastBarChartRenderer extends BarChartRenderer {

    public static final String TAG = FastBarChartRenderer.class.getName();

    /**
     * Corner radius in pixels, used for both x and y; zero or less draws plain rectangles.
     */
    private int mRadius;

    FastBarChartRenderer(BarDataProvider chart, ChartAnimator animator,
                         ViewPortHandler viewPortHandler, int radius) {
        super(chart, animator, viewPortHandler);
        this.mRadius = radius;
    }

    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        mShadowPaint.setColor(dataSet.getBarShadowColor());

        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();

        // initialize the buffer
        BarBuffer buffer = mBarBuffers[index];
        buffer.setPhases(phaseX, phaseY);
        buffer.setDataSet(index);
        buffer.setBarWidth(mChart.getBarData().getBarWidth());
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));

        buffer.feed(dataSet);

        // Converts the fed chart values to screen pixels in place; after this each bar occupies
        // four floats: left, top, right, bottom.
        trans.pointValuesToPixel(buffer.buffer);

        mRenderPaint.setColor(dataSet.getColor());

        // Each bar takes four buffer slots, so slot j belongs to entry j / 4; for j = 8 that is
        // the third entry.
        for (int j = 0; j < buffer.size(); j += 4) {

            // completed fasts are drawn filled, uncompleted ones as outlines
            Entry entryForIndex = dataSet.getEntryForIndex(j / 4);
            Fast data = (Fast) entryForIndex.getData();
            // An entry with no Fast keeps the paint style set for the previous bar.
            if (data != null) {
                if (data.isFastCompleted()) {
                    mRenderPaint.setStyle(Paint.Style.FILL);
                } else {
                    mRenderPaint.setStyle(Paint.Style.STROKE);
                    mRenderPaint.setStrokeWidth(4f);
                }
            }

            // A bar whose right edge is left of the view port is skipped, but later bars may still
            // be visible.
            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2]))
                continue;

            // Bars run left to right, so once a left edge lies past the right bound no later bar
            // can be visible.
            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j]))
                break;

            if (mChart.isDrawBarShadowEnabled()) {
                if (this.mRadius > 0) {
                    final RectF rect = new RectF(buffer.buffer[j], mViewPortHandler.contentTop(), buffer.buffer[j + 2],
                            mViewPortHandler.contentBottom());
                    c.drawRoundRect(rect, mRadius, mRadius, mShadowPaint);
                } else {
                    c.drawRect(buffer.buffer[j], mViewPortHandler.contentTop(), buffer.buffer[j + 2],
                            mViewPortHandler.contentBottom(), mShadowPaint);
                }
            }

            if (this.mRadius > 0) {
                final RectF rect = new RectF(buffer.buffer[j], buffer.buffer[j + 1],
                        buffer.buffer[j + 2], buffer.buffer[j + 3]);
                c.drawRoundRect(rect, mRadius, mRadius, mRenderPaint);
            } else {
                c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2],
                        buffer.buffer[j + 3], mRenderPaint);
            }
        }
    }
}
