/*
 * Backs a list or grid widget with ChildNote entries, showing each entry's image and name and
 * passing the tapped entry to the supplied listener. setItems swaps in a new list and asks the
 * widget to redraw.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.ChildNote;

import java.util.ArrayList;
import java.util.List;

public class ChildNoteAdapter extends BaseAdapter {

    private Context context;
    ChildNoteClickListener listener;
    LayoutInflater inflater;
    private List<ChildNote> items = new ArrayList<>();


    public interface ChildNoteClickListener{
        void onNoteClick(ChildNote childNote);
    }

    public ChildNoteAdapter(Context mContext, List<ChildNote> items, ChildNoteClickListener listener) {
        this.context = mContext;
        this.items = items;
        this.listener = listener;
        inflater = LayoutInflater.from( this.context);
    }

    @Override
    public int getCount() {
        return items.size();

    }

    /**
     * Stores the passed list reference itself; later changes to that list show after the next
     * refresh.
     */
    public void setItems(List<ChildNote> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {


        // A new row is inflated on every call; the recycled view argument is not reused.
        View v = inflater.inflate(R.layout.item_follow_me, null);
        ImageView imageView = (ImageView) v.findViewById(R.id.img);
        TextView textView = (TextView) v.findViewById(R.id.tv);
        LinearLayout row = (LinearLayout) v.findViewById(R.id.ll_row);

        // Glide decodes the image as a bitmap bounded to 248 by 392 pixels and fits it centred in
        // the ImageView.
        Glide.with(context).asBitmap().load(items.get(i).getMenuImg())
                .fitCenter().override(248, 392).into(imageView);
        textView.setText(items.get(i).getName());

        // The lambda keeps this bind's index, so a tap hands the listener the entry at that index.
        row.setOnClickListener(view1 -> onRowClick(i,view1));
        return v;
    }


    private void onRowClick(int pos, View view){
        listener.onNoteClick(items.get(pos));
    }

    @Override
    public ChildNote getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
