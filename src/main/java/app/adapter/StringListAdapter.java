/*
 * Shows a selectable list of StringListBean entries, each row with its text and a check mark
 * visible only while the entry's check flag is set. The tapped entry goes to an
 * OnStringSelectListener. Entries arrive only through setItems, which copies them into the
 * adapter's own list and redraws every row.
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

import com.dravivia.doorbell.bean.StringListBean;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Owned by the adapter; it starts empty, so nothing shows until setItems is called.
     */
    private List<StringListBean> items = new ArrayList<>();
    OnStringSelectListener listener;

    public StringListAdapter(Context context, OnStringSelectListener onStringSelectListener) {
        this.context = context;
        this.listener = onStringSelectListener;
    }

    public interface OnStringSelectListener{
        void onStringSelected(StringListBean selected);
    }

    /**
     * Clearing first makes repeated calls replace rather than append; an empty argument leaves no
     * rows.
     */
    public void setItems(List<StringListBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StringViewHolder viewHolder = (StringViewHolder) holder;
        // GONE rather than INVISIBLE, so a hidden mark takes no layout space, and setting it on
        // every bind resets recycled rows.
        viewHolder.checkImage.setVisibility(items.get(position).isCheck() ? View.VISIBLE : View.GONE);
        viewHolder.contentText.setText(items.get(position).getContent());
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is read at tap time from the bind-time position, so the listener gets
                // whatever entry sits there when the row is tapped.
                listener.onStringSelected(items.get(position));
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(2131493170, parent, false);
        return new StringViewHolder(view);
    }




    /**
     * Holds the container, text and check mark of one row.
     */
    class StringViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        TextView contentText;
        ImageView checkImage;

        public StringViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(2131298227);
            contentText = itemView.findViewById(2131298738);
            checkImage = itemView.findViewById(2131296634);
        }
    }


}
