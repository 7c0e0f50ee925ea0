/*
 * Lists WiFiInfoFromDoorbell networks by SSID, with a check mark shown for entries whose check
 * flag is set. The tapped entry goes to an OnWiFiSelectListener. The list given to the constructor
 * is kept and read directly, so a change to it shows after the adapter is notified.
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

import com.dravivia.doorbell.bean.WiFiInfoFromDoorbell;

import java.util.ArrayList;
import java.util.List;

public class WiFiInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Replaced by the constructor argument; the empty list here only exists until then.
     */
    private List<WiFiInfoFromDoorbell> wifiList = new ArrayList<>();
    OnWiFiSelectListener listener;

    public WiFiInfoAdapter(Context context, List<WiFiInfoFromDoorbell> wifiList, OnWiFiSelectListener onWiFiSelectListener) {
        this.context = context;
        this.wifiList = wifiList;
        this.listener = onWiFiSelectListener;
    }

    public interface OnWiFiSelectListener{
        void onWiFiSelected(WiFiInfoFromDoorbell selected);
    }

    @Override
    public int getItemCount() {
        return wifiList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WiFiViewHolder viewHolder = (WiFiViewHolder) holder;
        viewHolder.ssidText.setText(wifiList.get(position).getSsid());
        // Visibility is set in both branches because a recycled row still carries the mark state
        // of the entry it showed before.
        if (wifiList.get(position).isCheck()) {
            viewHolder.checkImage.setVisibility(View.VISIBLE);
        }else {
            viewHolder.checkImage.setVisibility(View.GONE);
        }

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is looked up at tap time by the position captured at bind time.
                listener.onWiFiSelected(wifiList.get(position));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(2131493174, parent, false);
        return new WiFiViewHolder(view);
    }




    /**
     * Holds the container, SSID text and check mark of one row.
     */
    class WiFiViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        TextView ssidText;
        ImageView checkImage;

        public WiFiViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(2131298227);
            ssidText = itemView.findViewById(2131298738);
            checkImage = itemView.findViewById(2131296634);
        }
    }


}
