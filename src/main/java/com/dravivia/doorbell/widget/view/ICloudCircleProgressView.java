package com.dravivia.doorbell.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring showing how much of a cloud-storage period is left: the arc covers value / total of the
 * circle, in the colour of the plan's level (1 basic, 2 standard, 3 premium).
 */
public class ICloudCircleProgressView extends View {

    private static final int[] LEVEL_COLORS = {0xFF800000, 0xFFFF9800, 0xFF4CAF50};

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float fraction = 0f;

    public ICloudCircleProgressView(Context context) {
        this(context, null);
    }

    public ICloudCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 6 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(LEVEL_COLORS[0]);
    }

    /** value (days left, as text) out of total days; a value that is not a number counts as 0. */
    public ICloudCircleProgressView setValue(String value, int total) {
        float left;
        try {
            left = Float.parseFloat(value);
        } catch (NumberFormatException | NullPointerException e) {
            left = 0f;
        }
        fraction = total > 0 ? Math.max(0f, Math.min(1f, left / total)) : 0f;
        invalidate();
        return this;
    }

    /** The plan level, 1 to 3, that picks the arc's colour. */
    public ICloudCircleProgressView setLevel(int level) {
        arcPaint.setColor(LEVEL_COLORS[Math.max(1, Math.min(3, level)) - 1]);
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = arcPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        canvas.drawArc(oval, -90, 360 * fraction, false, arcPaint);
    }
}
