/*
 * Shows an ordered list of Device items whose rows can be dragged to reorder, and implements
 * ItemTouchCallback's listener so that callback can move or remove rows by position. Touching a
 * row's drag handle hands that row's holder to the OnStartDragListener, which is asked to start
 * the drag. As the drag proceeds, onMove reorders the device list step by step and tells
 * RecyclerView about each move. Rows show the device name and an icon loaded by Glide with the
 * Context captured in onCreateViewHolder, with an OEM-based default as both fallback and error
 * image.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.widget.ItemTouchCallback;

import java.util.Collections;
import java.util.List;

public class DeviceSwipeAdapter extends RecyclerView.Adapter<DeviceSwipeAdapter.DeviceSwipeViewHolder> implements
        ItemTouchCallback.ItemTouchListener {

    /**
     * The caller's list itself, so the reorders and removals made here change the caller's data as
     * well.
     */
    private List<Device> devices;
    OnStartDragListener listener;
    private Context context;

    public interface OnStartDragListener {
        /**
         * Called when a view is requesting a start of a drag.
         *
         * @param viewHolder The holder of the view to drag.
         */
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    public DeviceSwipeAdapter(List<Device> devices, OnStartDragListener onStartDragListener) {
        this.devices = devices;
        this.listener = onStartDragListener;
    }

    /**
     * Moves one item from `from` to `to` by swapping it with each neighbour in turn, which shifts
     * every item in between by one place; from 1 to 3 on [A,B,C,D] swaps 1–2 then 2–3, giving
     * [A,C,D,B].
     */
    @Override
    public void onMove(int from, int to) {
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(devices, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(devices, i, i - 1);
            }
        }
        // Sent after the list has changed, so the positions RecyclerView animates match the data.
        notifyItemMoved(from, to);
    }

    @Override
    public void removeItem(int position) {
        // The position must lie inside the list, or remove throws before any notification is sent.
        devices.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Whatever the event's action, any touch on the handle asks the listener to start a drag and
     * consumes the event by returning true.
     */
    private boolean onItemTouch(DeviceSwipeViewHolder viewHolder, View v, MotionEvent e) {
        listener.onStartDrag(viewHolder);
        return true;
    }

    @Override
    public void onBindViewHolder(final DeviceSwipeViewHolder holder, final int position) {
        holder.nameText.setText(devices.get(position).getName());
        // Only the handle gets the touch listener, so a drag starts from the handle and not from
        // anywhere on the row.
        holder.dragHandle.setOnTouchListener((view, motionEvent) -> onItemTouch(holder, view, motionEvent));

        // The same OEM default covers both a null image value and a failed load.
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.fallback(DoorbellApplication.getDefaultDeviceImage(devices.get(position).getOem(), false));
        options.error(DoorbellApplication.getDefaultDeviceImage(devices.get(position).getOem(), false));
        Glide.with(context)
                .load(devices.get(position).getSortImg())
                .apply(options)
                .into(holder.iconImage);

    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public DeviceSwipeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Remembered for the Glide calls in onBindViewHolder.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(2131493123, parent, false);
        return new DeviceSwipeViewHolder(view);
    }

    /**
     * Does nothing when a drag ends, because onMove has already updated the list at each step.
     */
    @Override
    public void onDragFinished() {

    }

    /**
     * Holds the name text, the drag handle and the icon of one row.
     */
    public class DeviceSwipeViewHolder extends RecyclerView.ViewHolder{

        public TextView nameText;
        public ImageView dragHandle, iconImage;

        public DeviceSwipeViewHolder(View view) {
            super(view);
            nameText = (TextView)view.findViewById(2131296892);
            dragHandle = (ImageView)view.findViewById(2131296909);
            iconImage = (ImageView)view.findViewById(2131296720);
        }
    }

}
