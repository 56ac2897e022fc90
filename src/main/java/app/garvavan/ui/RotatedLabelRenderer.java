/*
 * Draws x-axis labels turned 90 degrees counter-clockwise, each at the given x and at its height
 * from labelRotatedSize plus offset.
 */
package app.garvavan.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;

public final class RotatedLabelRenderer extends t1.k_2 {

	public RotatedLabelRenderer(u1.h_2 viewPortHandler, m1.j_2 xAxis, u1.f_2 trans) {
		super(viewPortHandler, xAxis, trans);
	}

	@Override
	public final void l(Canvas c, float x, float[] labelRotatedSize, float offset) {
		m1.j_2 axis = r;

		// Starts at 0 when B is set, otherwise 1, and stops before l, or before l - 1 when C is
		// clear.
		int i = axis.B ? 0 : 1;
		int count = axis.C ? axis.l : axis.l - 1;

		Paint p = o;
		for (; i < count; ++i) {
			String label = axis.c(i);
			if (!label.isEmpty()) {
				// save and restore undo the translate and rotate, so each label starts from the
				// unrotated canvas.
				c.save();
				c.translate(x, labelRotatedSize[i * 2 + 1] + offset);
				c.rotate(-90f);
				DisplayMetrics metrics = u1.g_2.a;
				// Approximates half the label width as space width times length over 2: a 4-pixel
				// space and 6 characters give 12.
				int universalSpaceWith = (int) p.measureText(" ");
				c.drawText(label, (universalSpaceWith * label.length()) / 2f, 0f, p);
				c.restore();
			} else {
				c.drawText(label, x, labelRotatedSize[i * 2 + 1] + offset, p);
			}
		}
	}

}
