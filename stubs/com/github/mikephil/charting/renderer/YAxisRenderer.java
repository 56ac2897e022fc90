// Stand-in for MPAndroidChart, which cannot be had here: draws a y axis, its grid lines and labels.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRenderer {

    protected ViewPortHandler mViewPortHandler;
    protected YAxis mYAxis;
    protected Transformer mTrans;
    protected Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mYAxis = yAxis;
        mTrans = trans;
    }

    /** Grid lines across the content at the label values, and the axis line at its side. */
    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled()) return;
        RectF r = mViewPortHandler.getContentRect();
        float[] positions = positions();
        if (mYAxis.isDrawGridLinesEnabled()) {
            mLinePaint.setColor(mYAxis.getGridColor());
            // The axis's grid line width and dash effect are not applied, unlike the library.
            for (int i = 1; i < positions.length; i += 2) c.drawLine(r.left, positions[i], r.right, positions[i], mLinePaint);
        }
        // The axis line is drawn here, where the library draws it in a separate renderAxisLine.
        if (mYAxis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(mYAxis.getAxisLineColor());
            float x = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT ? r.left : r.right;
            c.drawLine(x, r.top, x, r.bottom, mLinePaint);
        }
    }

    /** Labels outside the content, right-aligned on the left axis, left-aligned on the right one. */
    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) return;
        boolean left = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
        mAxisLabelPaint.setColor(mYAxis.getTextColor());
        mAxisLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float pad = Utils.convertDpToPixel(8f);
        // Labels always sit outside the content; the library's inside-chart label position is not
        // read.
        float x = left ? mViewPortHandler.getContentRect().left - pad : mViewPortHandler.getContentRect().right + pad;
        drawYLabels(c, x, positions(), mYAxis.getTextSize() / 3f);
    }

    /** positions holds x,y pixel pairs, one per label value; offset centres the text on y. */
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        int from = mYAxis.isDrawBottomYLabelEntryEnabled() ? 0 : 1;
        int to = mYAxis.isDrawTopYLabelEntryEnabled() ? mYAxis.mEntryCount : mYAxis.mEntryCount - 1;
        for (int i = from; i < to; i++) {
            c.drawText(mYAxis.getFormattedLabel(i), fixedPosition, positions[i * 2 + 1] + offset, mAxisLabelPaint);
        }
    }

    private float[] positions() {
        float[] positions = new float[mYAxis.mEntryCount * 2];
        for (int i = 0; i < mYAxis.mEntryCount; i++) positions[i * 2 + 1] = mYAxis.mEntries[i];
        mTrans.pointValuesToPixel(positions);
        return positions;
    }
}
