/*
 * Image span that draws its drawable vertically centered between the line's top and bottom.
 */
package com.dravivia.doorbell.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        int lineHeight = bottom - top;
        // Uses bounds.bottom as the drawable height; for example, top 0, bottom 60 and height 40
        // give y = 0 + (60 - 40) / 2 = 10.
        int centeredY = top + (lineHeight - drawable.getBounds().bottom) / 2;
        canvas.translate(x, centeredY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
