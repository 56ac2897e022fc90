// Stand-in for MPAndroidChart, which cannot be had here: a bar and line chart with axes, tap selection and a marker.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class CombinedChart extends Chart implements BarDataProvider, LineDataProvider {

    /** BUBBLE is never drawn here; it keeps LINE's ordinal at 2. */
    public enum DrawOrder { BAR, BUBBLE, LINE }

    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final ChartAnimator mAnimator = new ChartAnimator();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Transformer mLeftTransformer = new Transformer(mViewPortHandler, mXAxis, mAxisLeft);
    private final Transformer mRightTransformer = new Transformer(mViewPortHandler, mXAxis, mAxisRight);
    private YAxisRenderer mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftTransformer);
    private final YAxisRenderer mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightTransformer);
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bars then lines by default, while MPAndroidChart's default order also lists bubble, candle
     * and scatter.
     */
    private DrawOrder[] mDrawOrder = {DrawOrder.BAR, DrawOrder.LINE};
    private DataRenderer mRenderer;
    private CombinedData mData;
    private boolean mDrawBarShadow;
    private String mNoDataText = "No chart data";
    private int mNoDataTextColor = Color.BLACK;
    private OnChartValueSelectedListener mSelectionListener;
    private IMarker mMarker;
    private Highlight mHighlight;

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRenderer = new CombinedChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public Description getDescription() { return mDescription; }

    public Legend getLegend() { return mLegend; }

    // This chart neither drags nor zooms, so these settings change nothing.
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void fitScreen() {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { mSelectionListener = l; }

    /** Selects the first highlight, or nothing for null; the listener is not told. */
    public void highlightValues(Highlight[] highs) {
        mHighlight = highs == null || highs.length == 0 ? null : highs[0];
        invalidate();
    }

    /** Takes effect with the next setData or setRenderer. */
    public void setDrawOrder(DrawOrder[] order) { mDrawOrder = order; }

    public DrawOrder[] getDrawOrder() { return mDrawOrder; }

    public XAxis getXAxis() { return mXAxis; }

    public YAxis getAxisLeft() { return mAxisLeft; }

    public YAxis getAxisRight() { return mAxisRight; }

    public void setRendererLeftYAxis(YAxisRenderer renderer) { mAxisRendererLeft = renderer; }

    public void setRenderer(DataRenderer renderer) { mRenderer = renderer; }

    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }

    public ChartAnimator getAnimator() { return mAnimator; }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftTransformer : mRightTransformer;
    }

    /** Null shows the no-data text. Clears the selection. */
    public void setData(CombinedData data) {
        mData = data;
        mHighlight = null;
        mRenderer.initBuffers();
        prepare();
        invalidate();
    }

    @Override
    public BarData getBarData() { return mData == null ? null : mData.getBarData(); }

    @Override
    public LineData getLineData() { return mData == null ? null : mData.getLineData(); }

    // No axis is ever upside down here.
    @Override
    public boolean isInverted(YAxis.AxisDependency axis) { return false; }

    @Override
    public boolean isDrawBarShadowEnabled() { return mDrawBarShadow; }

    public void setNoDataText(String text) { mNoDataText = text; }

    public void setNoDataTextColor(int color) { mNoDataTextColor = color; }

    public void setMarker(IMarker marker) { mMarker = marker; }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        prepare();
    }

    /** Fits the axes to the data and leaves room around the content rectangle for the labels. */
    private void prepare() {
        if (mData == null) return;
        mXAxis.calculate(mData.getXMin(), mData.getXMax(), 0f);
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT), 0.1f);
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT), 0.1f);
        float pad = Utils.convertDpToPixel(8f);
        mPaint.setTextSize(mXAxis.getTextSize());
        float xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? mPaint.getFontSpacing() : 0f;
        XAxis.XAxisPosition position = mXAxis.getPosition();
        mViewPortHandler.setContentRect(axisWidth(mAxisLeft, pad),
                pad + (position == XAxis.XAxisPosition.BOTTOM ? 0f : xLabels),
                getWidth() - axisWidth(mAxisRight, pad),
                getHeight() - pad - (position == XAxis.XAxisPosition.TOP ? 0f : xLabels));
    }

    private float axisWidth(YAxis axis, float pad) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return pad;
        mPaint.setTextSize(axis.getTextSize());
        float width = 0f;
        for (int i = 0; i < axis.mEntryCount; i++) width = Math.max(width, mPaint.measureText(axis.getFormattedLabel(i)));
        return width + 2 * pad;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            mPaint.setColor(mNoDataTextColor);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(Utils.convertDpToPixel(12f));
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        prepare();
        RectF content = mViewPortHandler.getContentRect();
        drawXAxis(canvas, content);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);
        canvas.save();
        canvas.clipRect(content);
        mRenderer.drawData(canvas);
        for (LimitLine l : mXAxis.getLimitLines()) {
            float[] pt = {l.getLimit(), 0f};
            mLeftTransformer.pointValuesToPixel(pt);
            mPaint.setColor(l.getLineColor());
            mPaint.setStrokeWidth(l.getLineWidth());
            canvas.drawLine(pt[0], content.top, pt[0], content.bottom, mPaint);
        }
        canvas.restore();
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        mRenderer.drawValues(canvas);
        Entry e = mHighlight == null || mMarker == null ? null : mData.getEntryForHighlight(mHighlight);
        if (e != null) {
            float[] pt = {e.getX(), e.getY()};
            getTransformer(mHighlight.getAxis()).pointValuesToPixel(pt);
            mMarker.refreshContent(e, mHighlight);
            mMarker.draw(canvas, pt[0], pt[1]);
        }
    }

    /** Grid lines, axis line (bottom, top or both) and labels of the x axis. */
    private void drawXAxis(Canvas c, RectF content) {
        if (!mXAxis.isEnabled()) return;
        float[] pts = new float[mXAxis.mEntryCount * 2];
        for (int i = 0; i < mXAxis.mEntryCount; i++) pts[i * 2] = mXAxis.mEntries[i];
        mLeftTransformer.pointValuesToPixel(pts);
        XAxis.XAxisPosition position = mXAxis.getPosition();
        boolean bottom = position != XAxis.XAxisPosition.TOP, top = position != XAxis.XAxisPosition.BOTTOM;
        mPaint.setStrokeWidth(0f);
        mPaint.setColor(mXAxis.getGridColor());
        for (int i = 0; mXAxis.isDrawGridLinesEnabled() && i < pts.length; i += 2) {
            c.drawLine(pts[i], content.top, pts[i], content.bottom, mPaint);
        }
        mPaint.setColor(mXAxis.getAxisLineColor());
        if (mXAxis.isDrawAxisLineEnabled() && bottom) c.drawLine(content.left, content.bottom, content.right, content.bottom, mPaint);
        if (mXAxis.isDrawAxisLineEnabled() && top) c.drawLine(content.left, content.top, content.right, content.top, mPaint);
        if (!mXAxis.isDrawLabelsEnabled()) return;
        mPaint.setColor(mXAxis.getTextColor());
        mPaint.setTextSize(mXAxis.getTextSize());
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            String label = mXAxis.getFormattedLabel(i);
            if (bottom) c.drawText(label, pts[i * 2], content.bottom + mPaint.getFontSpacing(), mPaint);
            if (top) c.drawText(label, pts[i * 2], content.top - mPaint.descent(), mPaint);
        }
    }

    /**
     * On lifting a finger, selects the entry nearest to it in x (then in y) among the data that
     * allows highlighting, and tells the listener; the same entry again, or none, clears it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP || mData == null) return true;
        Entry found = null;
        Highlight high = null;
        float bestX = Float.MAX_VALUE, bestY = Float.MAX_VALUE;
        List<ChartData<?>> all = mData.getAllData();
        // No distance limit applies here, so a tap anywhere selects the nearest entry, while
        // MPAndroidChart ignores taps farther than its maximum highlight distance.
        for (int d = 0; d < all.size(); d++) {
            for (int s = 0; all.get(d).isHighlightEnabled() && s < all.get(d).getDataSetCount(); s++) {
                IDataSet<? extends Entry> set = all.get(d).getDataSetByIndex(s);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    float[] pt = {e.getX(), e.getY()};
                    getTransformer(set.getAxisDependency()).pointValuesToPixel(pt);
                    float dx = Math.abs(pt[0] - event.getX()), dy = Math.abs(pt[1] - event.getY());
                    if (dx < bestX || dx == bestX && dy < bestY) {
                        bestX = dx;
                        bestY = dy;
                        found = e;
                        high = new Highlight(e.getX(), e.getY(), d, s, set.getAxisDependency());
                    }
                }
            }
        }
        boolean same = high != null && mHighlight != null && high.getX() == mHighlight.getX()
                && high.getDataIndex() == mHighlight.getDataIndex() && high.getDataSetIndex() == mHighlight.getDataSetIndex();
        mHighlight = same ? null : high;
        if (mSelectionListener != null && mHighlight == null) mSelectionListener.onNothingSelected();
        else if (mSelectionListener != null) mSelectionListener.onValueSelected(found, high);
        invalidate();
        return true;
    }
}
