// Stand-in for the "meituan demo" sample's right menu adapter (com.ziwenl.meituandemo), which is not served: the
// cells of the add-device catalogue, one text cell per model (padding cells stay blank).
package com.ziwenl.meituandemo.ui.store.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ziwenl.meituandemo.bean.MenuChildBean;

import java.util.List;

/** The cells of a two-list menu; a tap on one is handed to the callback with its position. */
public class MenuRightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ClickDeviceCallBack {
        void clickCallBack(int position);
    }

    private final List<MenuChildBean> data;
    private ClickDeviceCallBack callBack;

    public MenuRightAdapter(List<MenuChildBean> data) {
        this.data = data;
    }

    public void setOnItemClick(ClickDeviceCallBack callBack) {
        this.callBack = callBack;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        int pad = (int) (16 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(pad / 4, pad, pad / 4, pad);
        text.setGravity(Gravity.CENTER);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(data.get(position).getChildName());
        holder.itemView.setOnClickListener(v -> {
            if (callBack != null) callBack.clickCallBack(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
