/*
 * Lists ShareEmail entries as rows showing the address, a time, a padded running number and a
 * checked or unchecked image, and reports the tapped row's index to an OnItemClickListener. Rows
 * come from the adapter's own list. setEmails fills that list and removeEmails shrinks it, each
 * followed by a full redraw. getEmails hands out the same list, so a caller reads the current
 * entries and their check flags from it.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravivia.aiwit.R;

import com.dravivia.doorbell.bean.ShareEmail;

import java.util.ArrayList;
import java.util.List;

public class ShareEmailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The adapter's own list; setEmails copies entries into it instead of keeping the caller's
     * list.
     */
    private ArrayList<ShareEmail> emails = new ArrayList<>();
    /**
     * Holds the number last worked out in onBindViewHolder and is set back to zero whenever the
     * list is replaced or shrunk.
     */
    int checkedCount = 0;
    OnItemClickListener listener;

    public ShareEmailAdapter(Context context, List<ShareEmail> emails, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.listener = onItemClickListener;
        checkedCount = 0;
    }

    public interface OnItemClickListener{
        void onItemClick(int index);
    }


    private void onItemClick(int index, View v){
        listener.onItemClick(index);
    }


    /**
     * Returns the internal list itself, not a copy; changes made through it show on screen only
     * after the adapter is notified.
     */
    public List<ShareEmail> getEmails() {
        return emails;
    }

    @Override
    public int getItemCount() {
        return emails.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void removeEmails(List<ShareEmail> emails) {
        checkedCount = 0;
        this.emails.removeAll(emails);
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setEmails(ArrayList<ShareEmail> emails) {
        // Resets the counter; each row's number comes from its position when bound.
        checkedCount = 0;
        // The entries are copied after clearing, so later changes to the argument list do not
        // affect the rows, and an empty argument leaves no rows.
        this.emails.clear();
        this.emails.addAll(emails);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareEmailViewHolder viewHolder = (ShareEmailViewHolder) holder;
        viewHolder.emailText.setText(emails.get(position).getEmail());
        viewHolder.timeText.setText(emails.get(position).getTime());
        // running number shown beside each email: zero-padded below 10, capped at "99+"
        checkedCount = position + 1;
        String num;
        if (checkedCount < 10) {
            num = "0" + checkedCount;
        } else if (checkedCount > 99) {
            num = "99+";
        } else {
            num = "" + checkedCount;
        }
        viewHolder.countText.setText(num);

        // Each row is set one way or the other, so a recycled row never keeps the previous entry's
        // image.
        if (emails.get(position).isCheck()) {
            viewHolder.checkImage.setImageResource(2131624856);
        }else {
            viewHolder.checkImage.setImageResource(2131624860);
        }

        // Reports the bind-time index; after removeEmails or setEmails the full redraw rebinds
        // every row, so the indices match the list again.
        viewHolder.container.setOnClickListener(v -> onItemClick(position, v));


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the Context given to the constructor rather than the parent's.
        View view = LayoutInflater.from(context).inflate(2131493153, parent, false);
        return new ShareEmailViewHolder(view);
    }




    /**
     * Holds the address, time, number, check image and tappable container of one row.
     */
    class ShareEmailViewHolder extends RecyclerView.ViewHolder {

        TextView emailText, timeText, countText;
        ImageView checkImage;
        RelativeLayout container;

        public ShareEmailViewHolder(View itemView) {
            super(itemView);

            emailText = itemView.findViewById(2131297078);
            timeText = itemView.findViewById(R.id.time);
            checkImage = itemView.findViewById(2131296634);
            countText = itemView.findViewById(2131298341);
            container = itemView.findViewById(2131297459);
        }
    }


}
