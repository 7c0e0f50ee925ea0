/*
 * Shows a list of Device items in a RecyclerView, one row each with the device name and an icon,
 * and passes row taps to an OnDeviceClickListener. onCreateViewHolder records the parent's
 * Context, which onBindViewHolder then uses for Glide to load each device's sort image. When that
 * image is null or fails to load, Glide shows a default picked from the device's OEM value. A tap
 * goes through onItemClick, which checks the bind-time position against the current list size
 * before handing the device to the listener.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.bean.Device;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceListViewHolder> {

    /**
     * The caller's list itself, not a copy; every count, bind and tap reads it directly.
     */
    private List<Device> devices;
    /**
     * Set in onCreateViewHolder from the parent view and needed by Glide in onBindViewHolder, so a
     * row is never bound before one is created.
     */
    private Context context;
    OnDeviceClickListener listener;

    public DeviceListAdapter(List<Device> devices, OnDeviceClickListener onDeviceClickListener) {
        this.devices = devices;
        this.listener = onDeviceClickListener;
    }

    /**
     * The position was captured when the row was bound, so the list may have shrunk since then;
     * with 3 items, a stale position 3 is ignored instead of throwing.
     */
    private void onItemClick(int pos, View v) {
        if (pos < devices.size()) {
            listener.onDeviceClick(devices.get(pos));
        }
    }

    public interface OnDeviceClickListener {
        void onDeviceClick(Device device);
    }

    @Override
    public void onBindViewHolder(DeviceListViewHolder holder, final int position) {
        if (devices.isEmpty()) {
            return;
        }
        holder.nameText.setText(devices.get(position).getName());
        // The lambda keeps the bind-time position and looks the device up again by that index when
        // tapped.
        holder.container.setOnClickListener(v -> onItemClick(position, v));

        // Fallback covers a null image value and error covers a failed load; both use the same
        // OEM-based default with false as the second argument.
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
    public DeviceListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        View view = LayoutInflater.from(parent.getContext())
                .inflate(2131493121, parent, false);
        return new DeviceListViewHolder(view);
    }

    /**
     * Holds the name text, icon and tappable container of one row, looked up once when the row is
     * created.
     */
    public class DeviceListViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public ImageView iconImage;
        public RelativeLayout container;

        public DeviceListViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(2131296892);
            iconImage = (ImageView) view.findViewById(2131296720);
            container = (RelativeLayout) view.findViewById(2131297308);
        }
    }

}
