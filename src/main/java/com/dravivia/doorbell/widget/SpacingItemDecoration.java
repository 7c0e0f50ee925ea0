package com.dravivia.doorbell.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * spacing is used as raw pixels, with no dp conversion.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    int spacing;
    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(
        @NonNull Rect outRect,
        @NonNull View view,
        @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {

        outRect.left = 0;
        outRect.right = 0;
        // Every item gets a gap below it. Only adapter position 0 also gets one above, which
        // matches the gaps between items.
        outRect.bottom = spacing;

        // Apply specific spacing for the first item in the RecyclerView
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacing; // Add top spacing for the first item
        }
    }
}
