// Stand-in for the "meituan demo" sample's left menu adapter (com.ziwenl.meituandemo), which is not served: the
// group tabs of the add-device catalogue, one text row each, the current one in bold.
package com.ziwenl.meituandemo.ui.store.adapter;

import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ziwenl.meituandemo.bean.MenuTabBean;

import java.util.List;

/** The tabs of a two-list menu; a tap is handed to the callback, which moves the grid and the current tab. */
public class MenuLeftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface Callback {
        void onClickItem(int position);
    }

    private final List<MenuTabBean> data;
    private Callback callback;
    private int currentPosition;

    public MenuLeftAdapter(List<MenuTabBean> data) {
        this.data = data;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView text = (TextView) holder.itemView;
        text.setText(data.get(position).getGroupName());
        text.setTypeface(null, position == currentPosition ? Typeface.BOLD : Typeface.NORMAL);
        text.setOnClickListener(v -> {
            if (callback != null) callback.onClickItem(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
