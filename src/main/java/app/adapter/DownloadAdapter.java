/*
 * Shows one row per historical message: its time, a type icon, a cover thumbnail, a duration and
 * download progress. The icon and time color come from the message type and from whether accept
 * equals 1; Phone rows ignore accept. Covers are read from a file and decoded after skipping a
 * prefix as long as the bytes of liveHomeKey. The adapter has no click handling and no update
 * methods of its own.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravivia.aiwit.R;

import com.dravivia.doorbell.bean.CoverDownloadState;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.bean.TypeMode;

import java.util.ArrayList;
import java.util.List;

import app.base.WifiUtils;

public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<HistoricalMsg> messages = new ArrayList<HistoricalMsg>();

    public DownloadAdapter(Context context, List<HistoricalMsg> list) {
        this.context = context;
        // Keeps the caller's list itself, not a copy, so the caller's edits show up once a notify
        // method is called.
        this.messages = list;
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DownloadViewHolder holder = (DownloadViewHolder) viewHolder;
        holder.timeText.setText(messages.get(position).getTimePopular());
        if (messages.get(position).getType() == TypeMode.PIR) {
            holder.typeIcon.setImageResource(messages.get(position).getAccept() == 1 ? 2131624369 : 2131624371);
            holder.timeText.setTextColor(messages.get(position).getAccept() == 1 ? context.getResources().getColor(2131100164) : context.getResources().getColor(2131100166));
        } else if (messages.get(position).getType() == TypeMode.Phone) {
            holder.typeIcon.setImageResource(2131624360);
            holder.timeText.setTextColor(context.getResources().getColor(2131099701));
        } else {
            holder.typeIcon.setImageResource(messages.get(position).getAccept() == 1 ? 2131624356 : 2131624358);
            holder.timeText.setTextColor(messages.get(position).getAccept() == 1 ? context.getResources().getColor(2131100164) : context.getResources().getColor(2131100166));
        }

        // The placeholder is set first, so a failed read or decode never leaves a recycled row's
        // old bitmap in place.
        if (messages.get(position).getCoverDownloadState() == CoverDownloadState.Downloaded) {
            holder.coverImage.setImageResource(2131624342);
            byte[] bytes = WifiUtils.readFileBytes(messages.get(position).getCoverPicPath());
            // The length check keeps offset and length inside the array. With the 8-byte prefix, a
            // 1000-byte file decodes 992 bytes starting at index 8, while a file shorter than 8
            // bytes is not decoded at all.
            Bitmap bitmap = bytes != null && bytes.length >= liveHomeKey.length
                    ? BitmapFactory.decodeByteArray(bytes, liveHomeKey.length, bytes.length - liveHomeKey.length) : null;
            if (bitmap != null) {
                holder.coverImage.setImageBitmap(bitmap);
            }
        } else {
            holder.coverImage.setImageResource(2131624342);
        }

        // Duration is divided by 1000 with truncation before formatting, so 65999 becomes 65.
        holder.durationText.setText(WifiUtils.formatHours((messages.get(position).getDuration() / 1000L)));
        holder.progressBar.setProgress(messages.get(position).getDownloadPro());
        // The bar and the label show the same value; the label only appends a percent sign.
        holder.progressText.setText(messages.get(position).getDownloadPro() + "%");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(2131493131, parent, false);
        return new DownloadViewHolder(view);
    }

    /**
     * Only its length is used: the size of the prefix skipped before decoding each cover.
     */
    byte[] liveHomeKey = new String("LiveHome").getBytes();


    class DownloadViewHolder extends RecyclerView.ViewHolder {
        TextView timeText, durationText, progressText;
        ImageView typeIcon, coverImage;
        ProgressBar progressBar;

        public DownloadViewHolder(View v) {
            super(v);
            timeText = v.findViewById(R.id.time);
            coverImage = v.findViewById(R.id.history_im);
            typeIcon = v.findViewById(R.id.avi_state);
            durationText = v.findViewById(R.id.tv_end_time);
            progressText = v.findViewById(R.id.tv_progess);
            progressBar = v.findViewById(R.id.tv_progessbar);
        }
    }
}
