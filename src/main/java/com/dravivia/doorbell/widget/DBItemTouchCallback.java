package com.dravivia.doorbell.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reorders the device list's cards by dragging them up or down. The drag is started by the host (a long press on a
 * card asks it to); when a card is let go, the adapter is asked to report the new order.
 */
public class DBItemTouchCallback extends ItemTouchHelper.Callback {

    /** The list's side of a drag. */
    public interface ItemTouchAdapter {
        /** The card at fromPosition is dragged over toPosition. */
        void onMove(int fromPosition, int toPosition);

        void onSwiped(int position);

        /** The dragged card was let go. */
        void onFinishSort();
    }

    private final ItemTouchAdapter adapter;

    public DBItemTouchCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        adapter.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        adapter.onFinishSort();
    }
}
