/*
 * Draws the bars of a combined chart styled by their Fast: a completed one is filled, an
 * unfinished one is outlined with a 4-pixel stroke, both with 100-pixel rounded corners. The
 * drawing method fills the data set's buffer, transforms it to pixels, then walks the bars in
 * order, reusing the base class's paints for every bar.
 */
package app.garvavan.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.charts.CombinedChart;
import com.torlera.garvavan.persistence.entity.Fast;

public final class FastBarRenderer extends t1.b_2 {

	public final int cornerRadius;

	public FastBarRenderer(CombinedChart chart, j1.a_2 animator, u1.h_2 viewPortHandler) {
		super(chart, animator, viewPortHandler);
		cornerRadius = 100;
	}

	@Override
	public final void q(Canvas canvas, n1.b_2 dataSet, int index) {
		u1.f_2 trans = ((l1.a_2) q).f(dataSet.d);
		Paint renderPaint = t;
		renderPaint.setColor(dataSet.w);
		k1.a_2 buffer = s[index];
		buffer.c = 1f;
		buffer.d = 1f;
		buffer.f = q.getBarData().j;
		((l1.a_2) q).g(dataSet.d);
		buffer.e = false;
		buffer.a(dataSet);
		trans.f(buffer.b);
		Paint border = m;
		border.setColor(dataSet.c());

		// Each bar takes four floats in buffer.b, used as left, top, right and bottom, so i / 4 is
		// its entry index: i = 8 reads entry 2.
		for (int i = 0; i < buffer.b.length; i += 4) {
			Fast fast = (Fast) ((n1.c_2) dataSet.f(i / 4)).l;
			// An entry without a Fast leaves the border paint with the style set for the previous
			// bar.
			if (fast != null) {
				if (fast.isFastCompleted()) {
					border.setStyle(Paint.Style.FILL);
				} else {
					border.setStyle(Paint.Style.STROKE);
					border.setStrokeWidth(4);
				}
			}

			u1.h_2 viewPort = (u1.h_2) k;
			if (viewPort.a(buffer.b[i + 2])) {
				if (!viewPort.b(buffer.b[i])) {
					break;
				}

				// When z0 is set, a rounded backdrop spanning the full viewport height is drawn
				// first in the data set's colour, so the bar is painted over it.
				if (((CombinedChart) q).z0) {
					if (cornerRadius > 0) {
						canvas.drawRoundRect(
								new RectF(buffer.b[i], viewPort.b.top, buffer.b[i + 2], viewPort.b.bottom),
								cornerRadius, cornerRadius, renderPaint
						);
					} else {
						canvas.drawRect(buffer.b[i], buffer.b[i + 1], buffer.b[i + 2], buffer.b[i + 3],
								border);
					}
				}

				if (cornerRadius > 0) {
					canvas.drawRoundRect(
							new RectF(buffer.b[i], buffer.b[i + 1], buffer.b[i + 2], buffer.b[i + 3]),
							cornerRadius, cornerRadius, border
					);
				} else {
					canvas.drawRect(buffer.b[i], buffer.b[i + 1], buffer.b[i + 2], buffer.b[i + 3], border);
				}
			}
		}
	}

}
