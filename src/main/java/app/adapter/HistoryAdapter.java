/*
 * Binds history rows with device name, time, status, cover, duration, and optional play, delete
 * and checkbox controls. Row and checkbox taps send the message to onItemClick. Outside edit mode,
 * a row tap also calls selectPosition, which highlights that one message through its hasClick flag
 * and redraws. Play and delete look up the row's current adapter position at tap time and check
 * its bounds. Checkbox visibility follows each message's own isEditMode flag, while the adapter's
 * editMode field only decides whether a row tap moves the highlight.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravivia.aiwit.R;

import com.dravivia.doorbell.bean.CoverDownloadState;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.bean.TypeMode;
import com.dravivia.doorbell.widget.roundimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import app.base.WifiUtils;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<HistoricalMsg> messages = new ArrayList<HistoricalMsg>();
    /**
     * Every tap handler calls this without a null check, so it must be set.
     */
    private OnHistoryActionListener listener;
    private boolean editMode = false;
    /**
     * Both flags are fixed at construction: showDelete shows the delete button, and hideActions
     * hides play and duration on every row.
     */
    private boolean showDelete = false;
    private boolean hideActions = false;

    public HistoryAdapter(Context context, List<HistoricalMsg> list, OnHistoryActionListener listener, boolean showDelete, boolean hideActions) {
        this.context = context;
        this.messages = list;
        this.listener = listener;
        this.showDelete = showDelete;
        this.hideActions = hideActions;
    }

    /**
     * getAdapterPosition returns RecyclerView.NO_POSITION (-1) for a removed row or while a
     * data-set change is pending, so the bounds check drops such taps.
     */
    private void onDeleteClicked(int position, View v) {
        if (position < 0 || position >= messages.size()) return;
        listener.onItemDelete(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    /**
     * Sets hasClick on one message and clears it on all others. A position outside 0..size-1, such
     * as -1, clears every highlight.
     */
    public void selectPosition(int position) {

        for (int i = 0; i < messages.size(); i++) {
            if (position == i) {
                messages.get(i).setHasClick(true);
            } else {
                messages.get(i).setHasClick(false);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Only stores the flag; no row is redrawn, and the value takes effect on the next row tap.
     */
    public void setEditMode(boolean isOpen) {
        this.editMode = isOpen;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        HistoryViewHolder holder = (HistoryViewHolder) viewHolder;
        holder.deviceNameText.setText(messages.get(position).getDeviceName());
        holder.timeText.setText(messages.get(position).getTimePopular());

        // Both branches set visibility because a recycled holder keeps whatever the last bind
        // left.
        if (hideActions) {
            holder.playButton.setVisibility(View.GONE);
            holder.durationText.setVisibility(View.GONE);
        } else {
            holder.playButton.setVisibility(View.VISIBLE);
            holder.durationText.setVisibility(View.VISIBLE);
        }

        // INVISIBLE, unlike GONE, keeps the divider's space in the layout.
        if (position == 0) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        // PIR rows vary only the status text and its color with accept; the icon and time color
        // are the same either way.
        if (messages.get(position).getType() == TypeMode.PIR) {
            holder.statusText.setText(context.getResources().getString(messages.get(position).getAccept() == 1 ? 2131821067 : 2131821078));
            holder.statusText.setTextColor(context.getResources().getColor(messages.get(position).getAccept() == 1 ? 2131099700 : 2131099722));
            holder.typeIcon.setImageResource(messages.get(position).getAccept() == 1 ? 2131624370 : 2131624370);
            holder.timeText.setTextColor(messages.get(position).getAccept() == 1 ? context.getResources().getColor(2131100165) : context.getResources().getColor(2131100165));
        } else if (messages.get(position).getType() == TypeMode.Phone) {
            holder.statusText.setText(2131821102);
            holder.statusText.setTextColor(context.getResources().getColor(2131099700));
            holder.typeIcon.setImageResource(2131624361);
            holder.timeText.setTextColor(context.getResources().getColor(2131099701));
        } else {
            holder.statusText.setText(context.getResources().getString(messages.get(position).getAccept() == 1 ? 2131821066 : 2131821077));
            holder.statusText.setTextColor(context.getResources().getColor(messages.get(position).getAccept() == 1 ? 2131099700 : 2131099722));
            holder.typeIcon.setImageResource(messages.get(position).getAccept() == 1 ? 2131624357 : 2131624359);
            holder.timeText.setTextColor(messages.get(position).getAccept() == 1 ? context.getResources().getColor(2131100165) : context.getResources().getColor(2131100166));
        }

        if (messages.get(position).getCoverDownloadState() == CoverDownloadState.Downloaded) {
            // Each file holds a prefix the length of liveHomeKey before the image data, and that
            // prefix is skipped. A file shorter than the prefix gives a negative length, which
            // decodeByteArray rejects with an exception, so the catch shows the placeholder.
            byte[] bytes = WifiUtils.readFileBytes(messages.get(position).getCoverPicPath());
            try {
                if (bytes != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, liveHomeKey.length, bytes.length - liveHomeKey.length);
                    if (bitmap != null) {
                        holder.coverImage.setImageBitmap(bitmap);
                    } else {
                        holder.coverImage.setImageResource(2131624342);
                    }
                }
            } catch (Exception e) {
                holder.coverImage.setImageResource(2131624342);
            }
        } else {
            holder.coverImage.setImageResource(2131624342);
        }

        // Each message's own flag decides here, not the adapter's editMode field.
        if (messages.get(position).isEditMode()) {
            holder.checkBox.setVisibility(View.VISIBLE);

            if (messages.get(position).isCheck()) {
                holder.checkBox.setImageResource(2131624340);
            } else {
                holder.checkBox.setImageResource(2131624341);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }


        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position was captured at bind time and may be past the end if the list
                // shrank without a rebind, which is why the size is checked.
                if (messages.size() > 0 && messages.size() > position) {
                    listener.onItemClick(messages.get(position));
                }
            }
        });

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (messages.size() > 0 && messages.size() > position) {
                    // Both modes report the tap; only outside edit mode does the highlight move to
                    // this row.
                    if (editMode) {
                        listener.onItemClick(messages.get(position));
                    } else {
                        listener.onItemClick(messages.get(position));
                        selectPosition(position);
                    }
                }
            }
        });


        // The background is set in both cases so recycled rows drop an old highlight.
        if (messages.get(position).isHasClick()) {
            holder.highlightLayout.setBackgroundResource(2131230819);
        } else {
            holder.highlightLayout.setBackgroundResource(2131231011);
        }

        if (messages.get(position).isHasDownload()) {
            holder.downloadIcon.setVisibility(View.VISIBLE);
        } else {
            holder.downloadIcon.setVisibility(View.GONE);
        }

        // Divided by 1000 with truncation before formatting, so 65999 becomes 65.
        holder.durationText.setText(WifiUtils.formatHours((messages.get(position).getDuration() / 1000L)));

        // The play icon depends on isExpire; the tap is still delivered either way.
        holder.playButton.setImageResource(messages.get(position).isExpire() ? 2131624332 : 2131624330);
        holder.playButton.setOnClickListener(view -> {
            // The position is read at tap time rather than captured at bind, so it stays correct
            // after inserts or removes that did not rebind this row.
            this.onPlayClicked(holder.getAdapterPosition(), view);
        });

        holder.deleteButton.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        // Same tap-time lookup as play; onDeleteClicked drops -1 and other out-of-range positions.
        holder.deleteButton.setOnClickListener(v -> {
            onDeleteClicked(holder.getAdapterPosition(), v);
        });
    }

    private void onPlayClicked(int position, View v) {
        if (position < 0 || position >= messages.size()) return;
        listener.onItemPlay(messages.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout root must be a RelativeLayout, or this cast throws.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(2131493129, parent, false);
        return new HistoryViewHolder(view);
    }

    /**
     * Only its length matters: the count of bytes skipped at the start of each cover file.
     */
    byte[] liveHomeKey = new String("LiveHome").getBytes();

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container, highlightLayout;
        TextView deviceNameText, statusText, timeText, durationText;
        ImageView typeIcon, downloadIcon, checkBox, dividerView;
        RoundedImageView coverImage;
        ImageButton playButton, deleteButton;

        public HistoryViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.rel_bg);
            deviceNameText = v.findViewById(R.id.tv_device_name);
            timeText = v.findViewById(R.id.time);
            statusText = v.findViewById(R.id.tv_suc);
            coverImage = v.findViewById(R.id.history_im);
            checkBox = v.findViewById(R.id.check_image);
            typeIcon = v.findViewById(R.id.avi_state);
            durationText = v.findViewById(R.id.tv_end_time);
            downloadIcon = v.findViewById(R.id.download_image);
            highlightLayout = v.findViewById(R.id.rel_click);
            playButton = v.findViewById(R.id.btnPlay);
            deleteButton = v.findViewById(R.id.btnDelete);
            dividerView = v.findViewById(R.id.iv_divide_view);
        }
    }

    /**
     * The callbacks receive the message object, not its index, so callers need no position
     * mapping.
     */
    public interface OnHistoryActionListener {
        void onItemClick(HistoricalMsg data);

        void onItemDelete(HistoricalMsg data);

        void onItemPlay(HistoricalMsg data);
    }
}
