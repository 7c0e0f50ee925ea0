/*
 * Draws a filled 90-degree wedge pointing up from the bottom centre. setPIRDistanceValue clamps
 * the distance and redraws, and onDraw scales the radius from it.
 */
package com.dravivia.doorbell.widget.SectorZoneView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The detection pages' picture of the zone the doorbell watches: a sector from the bottom centre whose radius grows
 * with the distance set (0 draws none, 15 the most).
 */
public class MotionDetectionZoneViewByDistanceForDoorbell extends View {
    private static final int MAX_DISTANCE = 15;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int distance;

    public MotionDetectionZoneViewByDistanceForDoorbell(Context context) {
        this(context, null);
    }

    public MotionDetectionZoneViewByDistanceForDoorbell(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(0x66, 0x21, 0x96, 0xF3));
    }

    public void setPIRDistanceValue(int distance) {
        // Out-of-range values are clamped: -3 becomes 0, so nothing is drawn, and 20 becomes 15.
        this.distance = Math.max(0, Math.min(MAX_DISTANCE, distance));
        invalidate();
    }

    public void redraw() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (distance == 0) return;
        // With height 300 and distance 5, 1500 / 15f gives a radius of 100; at 15 the radius
        // equals the height.
        float radius = getHeight() * distance / (float) MAX_DISTANCE;
        float cx = getWidth() / 2f, cy = getHeight();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Angles run clockwise from 3 o'clock, so 225 to 315 is the quarter centred straight up;
        // true closes the wedge at the centre.
        canvas.drawArc(oval, 225, 90, true, paint);
    }
}
