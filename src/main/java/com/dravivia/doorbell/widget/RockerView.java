package com.dravivia.doorbell.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A joystick for pan-tilt cameras: pushing the knob away from the centre gives a direction ("up", "down", "left",
 * "right", by the larger offset), told once each time it changes while the finger is down.
 */
public class RockerView extends View {

    public interface OnDirectionListener {
        void onDirection(String direction);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnDirectionListener listener;
    private String direction;
    private float knobX = -1, knobY = -1;

    public RockerView(Context context) {
        super(context);
    }

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDirectionListener(OnDirectionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                knobX = event.getX();
                knobY = event.getY();
                // a push shorter than a fifth of the view is no direction yet
                String now = Math.hypot(dx, dy) < Math.min(getWidth(), getHeight()) / 5f ? null
                        : Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? "right" : "left") : (dy > 0 ? "down" : "up");
                if (now != null && !now.equals(direction) && listener != null) listener.onDirection(now);
                direction = now;
                break;
            default:
                knobX = knobY = -1;
                direction = null;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        paint.setColor(Color.argb(80, 255, 255, 255));
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(knobX < 0 ? cx : knobX, knobY < 0 ? cy : knobY, r / 3, paint);
    }
}
