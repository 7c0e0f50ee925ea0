package com.dravivia.doorbell.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The detection pages' distance scale: three marks from top (far, index 2) to bottom (near, index 0). A tap picks
 * the nearest mark and hands its index to the callback; a cursor circle marks the value set, when shown.
 */
public class VerticalScaleViewByDistanceForDoorbell extends View {
    private static final int MARKS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SetValueCallBack callBack;
    private boolean touchable = true;
    private boolean showCursorCircle = true;
    private int value;

    /** Told the index (0 to 2) of the mark tapped. */
    public interface SetValueCallBack {
        void onValue(int index);
    }

    public VerticalScaleViewByDistanceForDoorbell(Context context) {
        this(context, null);
    }

    public VerticalScaleViewByDistanceForDoorbell(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    public void setSetValueCallBack(SetValueCallBack callBack) {
        this.callBack = callBack;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setShowCursorCircle(boolean show) {
        showCursorCircle = show;
        invalidate();
    }

    /** The mark the cursor circle stands at (clamped to 0..2). */
    public void setValue(int value) {
        this.value = Math.max(0, Math.min(MARKS - 1, value));
        invalidate();
    }

    private float markY(int index) {
        return getHeight() - (index + 0.5f) * getHeight() / MARKS;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable) return false;
        if (event.getAction() == MotionEvent.ACTION_UP && getHeight() > 0) {
            int index = (int) ((getHeight() - event.getY()) * MARKS / getHeight());
            setValue(index);
            if (callBack != null) callBack.onValue(value);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        for (int i = 0; i < MARKS; i++) canvas.drawLine(cx - 10, markY(i), cx + 10, markY(i), paint);
        if (showCursorCircle) canvas.drawCircle(cx, markY(value), 8, paint);
    }
}
