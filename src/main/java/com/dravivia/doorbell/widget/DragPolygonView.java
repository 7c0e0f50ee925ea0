package com.dravivia.doorbell.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * One detection zone of the zone editor: a four-cornered polygon over the video whose corners the finger drags.
 * Corners are kept as fractions (0 to 1) of the view's width and height.
 */
public class DragPolygonView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] points = new float[8];
    private int dragged = -1;

    public DragPolygonView(Context context) {
        super(context);
        reset();
    }

    public DragPolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset();
    }

    /** Back to the middle half of the picture. */
    public void reset() {
        System.arraycopy(new float[]{0.25f, 0.25f, 0.75f, 0.25f, 0.75f, 0.75f, 0.25f, 0.75f}, 0, points, 0, 8);
        invalidate();
    }

    /** x0, y0, ... x3, y3 as fractions of the view. */
    public void setPoints(float[] points) {
        System.arraycopy(points, 0, this.points, 0, 8);
        invalidate();
    }

    /** x0, y0, ... x3, y3 as fractions of the view. */
    public float[] getPoints() {
        return points.clone();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || getHeight() == 0) return false;
        float x = event.getX() / getWidth(), y = event.getY() / getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = 0;
                for (int i = 1; i < 4; i++) {
                    if (Math.hypot(points[2 * i] - x, points[2 * i + 1] - y)
                            < Math.hypot(points[2 * dragged] - x, points[2 * dragged + 1] - y)) dragged = i;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged >= 0) {
                    points[2 * dragged] = Math.max(0, Math.min(1, x));
                    points[2 * dragged + 1] = Math.max(0, Math.min(1, y));
                    invalidate();
                }
                return true;
            default:
                dragged = -1;
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        path.moveTo(points[0] * getWidth(), points[1] * getHeight());
        for (int i = 1; i < 4; i++) path.lineTo(points[2 * i] * getWidth(), points[2 * i + 1] * getHeight());
        path.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(60, 0, 200, 0));
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        canvas.drawPath(path, paint);
    }
}
