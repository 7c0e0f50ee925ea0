package com.dravivia.doorbell.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The grid form of the detection zones: the picture cut into COLUMNS x ROWS cells that the finger marks (or, as an
 * eraser, unmarks).
 */
public class CutGrideView extends View {
    public static final int COLUMNS = 16, ROWS = 9;

    private final Paint paint = new Paint();
    private final boolean[] cells = new boolean[COLUMNS * ROWS];
    private boolean eraser;

    public CutGrideView(Context context) {
        super(context);
    }

    public CutGrideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Touches unmark (true) or mark (false) cells. */
    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public void clear() {
        java.util.Arrays.fill(cells, false);
        invalidate();
    }

    /** Marked cells become unmarked and the others marked. */
    public void reverse() {
        for (int i = 0; i < cells.length; i++) cells[i] = !cells[i];
        invalidate();
    }

    /** Row by row, "1" for a marked cell and "0" for the others. */
    public String getCells() {
        StringBuilder s = new StringBuilder();
        for (boolean cell : cells) s.append(cell ? '1' : '0');
        return s.toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || getHeight() == 0) return false;
        int column = (int) (event.getX() * COLUMNS / getWidth()), row = (int) (event.getY() * ROWS / getHeight());
        if (column >= 0 && column < COLUMNS && row >= 0 && row < ROWS) {
            cells[row * COLUMNS + column] = !eraser;
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) COLUMNS, h = getHeight() / (float) ROWS;
        paint.setColor(Color.argb(90, 255, 0, 0));
        for (int i = 0; i < cells.length; i++) {
            if (cells[i]) {
                float x = i % COLUMNS * w, y = i / COLUMNS * h;
                canvas.drawRect(x, y, x + w, y + h, paint);
            }
        }
    }
}
