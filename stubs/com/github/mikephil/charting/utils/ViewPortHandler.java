// Stand-in for MPAndroidChart, which cannot be had here: the content rectangle that values are drawn in.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    protected final RectF mContentRect = new RectF();

    public void setContentRect(float left, float top, float right, float bottom) { mContentRect.set(left, top, right, bottom); }

    public RectF getContentRect() { return mContentRect; }

    public float contentTop() { return mContentRect.top; }

    public float contentBottom() { return mContentRect.bottom; }

    /**
     * No one-pixel tolerance here, unlike the library's bounds checks.
     */
    public boolean isInBoundsLeft(float x) { return x >= mContentRect.left; }

    public boolean isInBoundsRight(float x) { return x <= mContentRect.right; }
}
