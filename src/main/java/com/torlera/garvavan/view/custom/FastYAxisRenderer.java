/*
 * Draws the y-axis labels of a chart turned a quarter turn so they run along the axis. It replaces
 * the library's label-drawing step but keeps its settings for skipping the bottom and top entries.
 */
package com.torlera.garvavan.view.custom;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class FastYAxisRenderer extends YAxisRenderer {
    public FastYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }

    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        // The from and to values pick which labels to draw. With 5 entries, the bottom label off
        // and the top label on, i runs from 1 to 4. Turning the top label off as well stops the
        // loop after index 3.
        final int from = !mYAxis.isDrawBottomYLabelEntryEnabled() ? 1 : 0;
        final int to = mYAxis.isDrawTopYLabelEntryEnabled() ? mYAxis.mEntryCount : (mYAxis.mEntryCount - 1);

        for (int i = from; i < to; i++) {
            String text = mYAxis.getFormattedLabel(i);
            if (!text.isEmpty()) { // draw the label rotated along the axis
                // Saving the canvas state lets restore undo the translate and rotate, so each
                // label starts from the unrotated canvas.
                c.save();
                // The positions array holds x,y pairs, so the y value of entry i sits at index
                // i*2+1.
                c.translate(fixedPosition, positions[i * 2 + 1] + offset);
                c.rotate(-90);
                // After the -90 degree rotation the x direction points up the screen. The x
                // argument therefore shifts the text along the axis by a rough half width: the
                // width of a space times the character count.
                c.drawText(text,
                        (Utils.calcTextWidth(mAxisLabelPaint, " ") * text.length()) / 2, // approximate half of the label width
                        0f,
                        mAxisLabelPaint);
                c.restore();
            } else {
                c.drawText(text, fixedPosition, positions[i * 2 + 1] + offset, mAxisLabelPaint);
            }
        }
    }
}
