package com.dravivia.doorbell.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The A/B/C mode picker: a triangle whose corners are the circles A (top), B (bottom left) and C (bottom right),
 * and one line per circle from the triangle's centre towards it. A touch is reported as the circle area it falls
 * in and the MotionEvent action.
 *
 * <p>The line properties are ObjectAnimator targets: each getter gives an end of the line's full extent (computed
 * from the view's size), each setter moves the drawn end of that line. A line is drawn retracted (at its start)
 * until it is animated out.
 */
public class TriangleView extends View {
    public static final int AREA_CIRCLE_A = 1;
    public static final int AREA_CIRCLE_B = 2;
    public static final int AREA_CIRCLE_C = 3;
    private static final int AREA_NONE = 0;

    private final Paint trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchRadius;
    private Function2<? super Integer, ? super Integer, Unit> touchListener;
    private int selectedMode = 1;
    /** The drawn line ends; onSizeChanged puts them at the lines' start. */
    private float circleALineY;
    private float circleBLineX;
    private float circleBLineY;
    private float circleCLineX;
    private float circleCLineY;

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchRadius = 30 * density;
        trianglePaint.setStyle(Paint.Style.STROKE);
        trianglePaint.setStrokeWidth(2 * density);
        trianglePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(3 * density);
        linePaint.setColor(Color.BLUE);
    }

    /**
     * Takes a touch listener of (area, action): the circle area the touch falls in (AREA_CIRCLE_A/B/C, or 0 outside
     * them) and the MotionEvent action. A Kotlin function type, so that a Kotlin caller's two-argument lambda means
     * this and not View's own touch listener.
     */
    public void setOnTouchListener(Function2<? super Integer, ? super Integer, Unit> listener) {
        touchListener = listener;
    }

    /** Detection switched off: the lines are drawn grey. */
    public void setClosed(boolean closed) {
        linePaint.setColor(closed ? Color.LTGRAY : Color.BLUE);
        invalidate();
    }

    public void setSelectedMode(int mode) {
        selectedMode = mode;
        invalidate();
    }

    public int getSelectedMode() {
        return selectedMode;
    }

    /** The y of the triangle's centre, where every line starts. */
    public float getStartY() {
        return getHeight() * 2f / 3;
    }

    private float getStartX() {
        return getWidth() / 2f;
    }

    public float getCircleALineStopY() {
        return getHeight() / 3f;
    }

    public void setCircleALineStopY(float y) {
        circleALineY = y;
        invalidate();
    }

    public float getCircleBLineStartX() {
        return getStartX();
    }

    public float getCircleBLineStartY() {
        return getStartY();
    }

    public float getCircleBLineStopX() {
        return getWidth() / 4f;
    }

    public void setCircleBLineStopX(float x) {
        circleBLineX = x;
        invalidate();
    }

    public float getCircleBLineStopY() {
        return getHeight() * 5f / 6;
    }

    public void setCircleBLineStopY(float y) {
        circleBLineY = y;
        invalidate();
    }

    public float getCircleCLineStartX() {
        return getStartX();
    }

    public float getCircleCLineStartY() {
        return getStartY();
    }

    public float getCircleCLineStopX() {
        return getWidth() * 3f / 4;
    }

    public void setCircleCLineStopX(float x) {
        circleCLineX = x;
        invalidate();
    }

    public float getCircleCLineStopY() {
        return getHeight() * 5f / 6;
    }

    public void setCircleCLineStopY(float y) {
        circleCLineY = y;
        invalidate();
    }

    /** The circle whose touch area holds (x, y). */
    private int areaAt(float x, float y) {
        if (Math.hypot(x - getStartX(), y - getCircleALineStopY()) <= touchRadius) return AREA_CIRCLE_A;
        if (Math.hypot(x - getCircleBLineStopX(), y - getCircleBLineStopY()) <= touchRadius) return AREA_CIRCLE_B;
        if (Math.hypot(x - getCircleCLineStopX(), y - getCircleCLineStopY()) <= touchRadius) return AREA_CIRCLE_C;
        return AREA_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int area = areaAt(event.getX(), event.getY());
        if (touchListener != null) touchListener.invoke(area, event.getAction());
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        circleALineY = circleBLineY = circleCLineY = getStartY();
        circleBLineX = circleCLineX = getStartX();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getStartX();
        float y = getStartY();
        canvas.drawLine(x, getCircleALineStopY(), getCircleBLineStopX(), getCircleBLineStopY(), trianglePaint);
        canvas.drawLine(getCircleBLineStopX(), getCircleBLineStopY(), getCircleCLineStopX(), getCircleCLineStopY(),
                trianglePaint);
        canvas.drawLine(getCircleCLineStopX(), getCircleCLineStopY(), x, getCircleALineStopY(), trianglePaint);
        canvas.drawLine(x, y, x, circleALineY, linePaint);
        canvas.drawLine(x, y, circleBLineX, circleBLineY, linePaint);
        canvas.drawLine(x, y, circleCLineX, circleCLineY, linePaint);
    }
}
