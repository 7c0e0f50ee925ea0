// Stand-in for the "meituan demo" sample's floating group title (com.ziwenl.meituan_detail), which is not served: the
// title of the group at the top of the add-device catalogue's grid, drawn over the grid's top edge.
package com.ziwenl.meituan_detail.ui.shop.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Draws the title view (layoutId) of the group of the first visible item over the list's top. */
public class FloatDecoration extends RecyclerView.ItemDecoration {

    public interface DecorationCallback {
        /** The group of the item at position. */
        String getDecorationFlag(int position);

        /** Fills the title view for the group of the item at position. */
        void onBindView(View decorationView, int position);
    }

    private final View titleView;
    private final DecorationCallback callback;

    public FloatDecoration(Context context, RecyclerView recyclerView, int layoutId, DecorationCallback callback) {
        this.titleView = LayoutInflater.from(context).inflate(layoutId, recyclerView, false);
        this.callback = callback;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildCount() == 0) return;
        int position = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (position == RecyclerView.NO_POSITION) return;
        callback.onBindView(titleView, position);
        titleView.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        titleView.layout(0, 0, parent.getWidth(), titleView.getMeasuredHeight());
        titleView.draw(c);
    }
}
