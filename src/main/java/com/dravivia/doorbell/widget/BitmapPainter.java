/*
 * Holds one bitmap and draws its src region, scaled into the dst rectangle, on a given canvas
 * using the given paint.
 */
package com.dravivia.doorbell.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapPainter {
    private Bitmap bitmap;

    public BitmapPainter(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void draw(Canvas canvas, Paint paint, Rect src, Rect dst) {
        canvas.drawBitmap(bitmap, src, dst, paint);
    }
}
