/*
 * Displays ShareEmail entries as rows with the address, a time and a check image chosen by each
 * entry's check flag. It passes the tapped row's index to an OnItemClickListener. The adapter
 * keeps the list passed to its constructor and reads it directly, so a change made to that list
 * shows once the adapter is notified.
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

import com.dravivia.doorbell.bean.ShareEmail;

import java.util.ArrayList;
import java.util.List;

public class ShareEmailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Replaced in the constructor by the caller's list; the empty list here only exists until
     * then.
     */
    private List<ShareEmail> emails = new ArrayList<>();
    OnItemClickListener listener;

    public ShareEmailListAdapter(Context context, List<ShareEmail> emails, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.emails = emails;
        this.listener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(int index);
    }


    private void onItemClick(int index, View v){
        listener.onItemClick(index);
    }


    /**
     * Returns the same list the rows are drawn from, not a copy.
     */
    public List<ShareEmail> getEmails() {
        return emails;
    }

    @Override
    public int getItemCount() {
        return emails.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareEmailListViewHolder viewHolder = (ShareEmailListViewHolder) holder;
        viewHolder.emailText.setText(emails.get(position).getEmail());
        viewHolder.timeText.setText(emails.get(position).getTime());



        // The image is set in both branches, so a recycled row always shows the state of the entry
        // now bound to it.
        if (emails.get(position).isCheck()) {
            viewHolder.checkImage.setImageResource(2131624126);
        }else {
            viewHolder.checkImage.setImageResource(2131624207);
        }

        // The index captured at bind time is what the listener receives.
        viewHolder.container.setOnClickListener(v -> onItemClick(position, v));


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the Context given to the constructor.
        View view = LayoutInflater.from(context).inflate(2131493154, parent, false);
        return new ShareEmailListViewHolder(view);
    }




    /**
     * Holds the address, time, check image and tappable container of one row.
     */
    class ShareEmailListViewHolder extends RecyclerView.ViewHolder {

        TextView emailText, timeText;
        ImageView checkImage;
        RelativeLayout container;

        public ShareEmailListViewHolder(View itemView) {
            super(itemView);

            emailText = itemView.findViewById(2131297078);
            timeText = itemView.findViewById(R.id.time);
            checkImage = itemView.findViewById(2131296634);
            container = itemView.findViewById(2131297459);
        }
    }


}
