package com.dravivia.doorbell.widget.timeruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import timeline.TimelineItem;

/**
 * A day's time ruler: the clips of the day as coloured bars along it and a cursor at a time (epoch ms). Dragging
 * moves the time under the cursor; each change of the cursor, by a drag or by setCursorTimeValue, is told to the
 * cursor listener, and the scroll listener is told the drag's state (1 dragging, 0 at rest) and steps.
 */
public class TimeRulerView extends View {
    /** Told how the ruler scrolls: newState 1 while dragged, 0 once at rest. */
    public interface OnScrollListener {
        void onScrollStateChanged(int newState);

        void onScrolled(int dx, int dy);
    }

    /** Told the time under the cursor each time it changes. */
    public interface OnCursorListener {
        void onCursor(long time);
    }

    /** How much time one pixel of the ruler spans. */
    private static final long MS_PER_PIXEL = 10_000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<TimelineItem> items = new ArrayList<>();
    private long cursorTime;
    private float lastX;
    private OnScrollListener scrollListener;
    private OnCursorListener cursorListener;

    public TimeRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnCursorListener(OnCursorListener listener) {
        cursorListener = listener;
    }

    /** The clips to show (a copy is kept). */
    public void setData(List<TimelineItem> items) {
        this.items = new ArrayList<>(items);
        invalidate();
    }

    public long getCursorTimeValue() {
        return cursorTime;
    }

    /** Moves the cursor to time (epoch ms) and tells the cursor listener. */
    public void setCursorTimeValue(long time) {
        cursorTime = time;
        invalidate();
        if (cursorListener != null) cursorListener.onCursor(time);
    }

    /** Where the cursor line stands, as a part (0 to 1) of the ruler's width from its left. */
    public float getBaselinePositionPercentage() {
        return 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                if (scrollListener != null) scrollListener.onScrollStateChanged(1);
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = Math.round(event.getX() - lastX);
                lastX = event.getX();
                if (dx != 0) {
                    if (scrollListener != null) scrollListener.onScrolled(dx, 0);
                    setCursorTimeValue(cursorTime - dx * MS_PER_PIXEL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrollListener != null) scrollListener.onScrollStateChanged(0);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float baseline = getWidth() * getBaselinePositionPercentage();
        float top = getHeight() * 0.3f, bottom = getHeight() * 0.7f;
        for (TimelineItem item : items) {
            float left = baseline + (item.getStartTime() - cursorTime) / (float) MS_PER_PIXEL;
            float right = Math.max(left + 2, baseline + (item.getEndTime() - cursorTime) / (float) MS_PER_PIXEL);
            if (right < 0 || left > getWidth()) continue;
            paint.setColor(getContext().getColor(item.getColor()));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        paint.setColor(Color.RED);
        canvas.drawRect(baseline - 1, 0, baseline + 1, getHeight(), paint);
    }
}
