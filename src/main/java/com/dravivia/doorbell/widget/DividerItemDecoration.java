/*
 * Reserves a gap of dividerHeight px below every list item and paints bars in the paint's color in
 * the gaps between visible items, spanning the list's width inside its horizontal padding.
 */
package com.dravivia.doorbell.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ScreenUtils;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    // - Paint to control the color
    private Paint dividerPaint;
    // - Thickness of the divider line in pixels
    private int dividerHeight;

    /**
     * color is a color resource id, and lindHeight is a height in dp.
     */
    public DividerItemDecoration(Context context, int color, int lindHeight) {
        // - Initialize Paint
        dividerPaint = new Paint();
        dividerPaint.setColor(context.getResources().getColor(color));
        dividerHeight = ScreenUtils.dp2px(context, lindHeight);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Stops one short, so no bar is drawn below the last visible child even though its gap is
        // still reserved; with 3 children, bars go under children 0 and 1.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            int bottom = top + dividerHeight;
            canvas.drawRect(left, top, right, bottom, dividerPaint);
        }
    }
}
