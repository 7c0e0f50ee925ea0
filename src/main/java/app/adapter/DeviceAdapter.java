/*
 * Drives a single-choice device list in a RecyclerView. The constructor copies the given devices
 * and puts an extra entry at index 0, checked and named from a string resource. Tapping a row
 * first reports its index to the listener, then moves the checkmark to that row. So index 0 is the
 * added entry and index n is list.get(n - 1).
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravivia.aiwit.R;

import com.dravivia.doorbell.bean.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * This is a copy the adapter owns, so later changes to the caller's list are not seen here.
     * The Device objects themselves are shared.
     */
    private List<Device> devices = new ArrayList<Device>();
    private OnDeviceSelectListener listener;

    public DeviceAdapter(Context context, List<Device> list, OnDeviceSelectListener listener) {
        this.context = context;
        this.devices.addAll(list);

        Device alldevice = new Device();
        alldevice.setChecked(true);
        alldevice.setName(this.context.getResources().getString(2131821069));
        // The entry is inserted after the copy, so it sits first and every given device shifts
        // down by one.
        this.devices.add(0, alldevice);
        this.listener = listener;
    }

    /**
     * Checks only the given position and clears all others, so exactly one row stays checked. A
     * full redraw follows because any row's icon may change.
     */
    private void selectPosition(int position) {
        for (int i = 0; i < devices.size(); i++) {
            if (position == i) {
                devices.get(i).setChecked(true);
            } else {
                devices.get(i).setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return devices != null ? devices.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DeviceViewHolder holder = (DeviceViewHolder) viewHolder;
        holder.nameText.setText(devices.get(position).getName());

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told before the checkmark moves. The position is the one
                // captured when this row was bound.
                listener.onDeviceSelected(position);
                selectPosition(position);
            }
        });


        // Both branches set visibility because a recycled holder keeps whatever the last bind
        // left.
        if (devices.get(position).isChecked()) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout root must be a RelativeLayout, or this cast throws.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(2131493130, parent, false);
        return new DeviceViewHolder(view);
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView nameText;
        ImageView checkIcon;

        public DeviceViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.rel_bg);
            nameText = v.findViewById(R.id.tv_device_name);
            checkIcon = v.findViewById(R.id.check_image);
        }
    }

    public interface OnDeviceSelectListener {
        void onDeviceSelected(int index);
    }
}
