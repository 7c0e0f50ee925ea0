/*
 * Binds SD card recording rows for one device, so every row shows that device's name. Each row
 * also shows a reformatted time, duration, status, an optional cover and a download marker. Row
 * and checkbox taps send the message to onItemSelected, and the download button sends it to
 * onItemDownload. Row taps outside edit mode and download taps share lastClickTime, so an accepted
 * tap on either blocks both for 2000 ms. Edit-mode row taps are not held back but still reset that
 * time.
 */
package app.adapter;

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
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsgForSDCard;
import com.dravivia.doorbell.bean.TypeMode;
import com.dravivia.doorbell.widget.roundimageview.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.base.WifiUtils;

public class SdCardHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * This is the caller's list itself. getItemCount reads it with no null check, so it must not
     * be null.
     */
    private List<HistoricalMsgForSDCard> messages;
    Device device;
    OnSdCardActionListener listener;
    private boolean editMode = false;
    private boolean showCover = false;
    /**
     * Starts at 0, so the first tap always passes the 2000 ms check.
     */
    long lastClickTime;
    SimpleDateFormat parser;
    /**
     * The parser reads times shaped yyyy-MM-dd HH:mm:ss and the formatter writes yyyy/MM/dd HH:mm,
     * dropping the seconds. Locale.US keeps digits and parsing the same on any device locale.
     */
    SimpleDateFormat formatter;

    public SdCardHistoryAdapter(Context context, Device device, List<HistoricalMsgForSDCard> list, OnSdCardActionListener listener, boolean showCover) {
        parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
        this.context = context;
        this.device = device;
        this.messages = list;
        this.listener = listener;
        this.showCover = showCover;
    }

    /**
     * Marks only the given position as clicked and redraws all rows. A value out of range, such as
     * -1, clears every highlight.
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

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Stores the flag without a redraw; it is read only when a row is tapped.
     */
    public void setEditMode(boolean isOpen) {
        this.editMode = isOpen;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SdCardViewHolder holder = (SdCardViewHolder) viewHolder;

        holder.deviceNameText.setText(device.getName());

        String timeFormat = "";
        try {
            // Any parse failure leaves timeFormat empty, so the row shows no time instead of
            // crashing.
            Date date = parser.parse(messages.get(position).getTime());
            timeFormat = formatter.format(date);
        } catch (Exception e) {

        }

        holder.timeText.setText(timeFormat);

        // Passed as stored, with no division by 1000 as in the other history adapters.
        holder.durationText.setText(WifiUtils.formatHours(messages.get(position).getDuration()));

        if (messages.get(position).getType() == TypeMode.Phone) {
            holder.typeIcon.setImageResource(2131624360);
        } else if (messages.get(position).getType() == TypeMode.Doorbell) {
            holder.typeIcon.setImageResource(2131624356);
        } else if (messages.get(position).getType() == TypeMode.PIR) {
            holder.typeIcon.setImageResource(2131624369);
        }

        // Status, colors and icon follow isHasReceive. PIR rows and the catch-all branch each have
        // a received look and a not-received look, while Phone rows have one look.
        if (messages.get(position).getType() == TypeMode.PIR) {
            holder.statusText.setText(context.getResources().getString(messages.get(position).isHasReceive() ? 2131821067 : 2131821078));
            holder.statusText.setTextColor(context.getResources().getColor(messages.get(position).isHasReceive() ? 2131099700 : 2131099722));
            holder.typeIcon.setImageResource(messages.get(position).isHasReceive() ? 2131624369 : 2131624371);
            holder.timeText.setTextColor(messages.get(position).isHasReceive() ? context.getResources().getColor(2131100164) : context.getResources().getColor(2131100166));
        } else if (messages.get(position).getType() == TypeMode.Phone) {
            holder.statusText.setText(2131821102);
            holder.statusText.setTextColor(context.getResources().getColor(2131099700));
            holder.typeIcon.setImageResource(2131624360);
            holder.timeText.setTextColor(context.getResources().getColor(2131099701));
        } else {
            holder.statusText.setText(context.getResources().getString(messages.get(position).isHasReceive() ? 2131821066 : 2131821077));
            holder.statusText.setTextColor(context.getResources().getColor(messages.get(position).isHasReceive() ? 2131099700 : 2131099722));
            holder.typeIcon.setImageResource(messages.get(position).isHasReceive() ? 2131624356 : 2131624358);
            holder.timeText.setTextColor(messages.get(position).isHasReceive() ? context.getResources().getColor(2131100164) : context.getResources().getColor(2131100166));
        }


        // Visibility follows each message's own isEditMode flag, and the checked icon comes from
        // isChecked.
        if (messages.get(position).isEditMode()) {
            holder.checkBox.setVisibility(View.VISIBLE);

            if (messages.get(position).isChecked()) {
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
                // Checkbox taps skip the 2000 ms wait and do not move the highlight.
                listener.onItemSelected(messages.get(position));
            }
        });

        holder.highlightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode reports every tap at once but still resets lastClickTime, so a
                // download tap right after it must wait.
                if (editMode) {
                    listener.onItemSelected(messages.get(position));
                    selectPosition(position);
                    lastClickTime = System.currentTimeMillis();
                } else {
                    // The check is strictly greater than: with the last accepted tap at 10000 ms,
                    // a tap at 12000 is ignored and one at 12001 goes through.
                    long currentClickTime = System.currentTimeMillis();
                    // 两次点击间隔不能少于2000ms
                    if (currentClickTime - lastClickTime > 2000) {
                        listener.onItemSelected(messages.get(position));
                        selectPosition(position);
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            }
        });

        // Both branches set a background so recycled rows lose a stale highlight.
        if (messages.get(position).isHasClick()) {
            holder.highlightLayout.setBackgroundResource(2131231009);
        } else {
            holder.highlightLayout.setBackgroundResource(2131231010);
        }


        // With showCover false, the cover view is GONE and no file is read.
        if (showCover) {
            holder.coverImage.setVisibility(View.VISIBLE);
            if (messages.get(position).getCoverDownloadState() == CoverDownloadState.Downloaded) {
                // The placeholder is set first, so a null read or a failed decode never leaves a
                // recycled row's bitmap.
                holder.coverImage.setImageResource(2131624342);
                byte[] bytes = WifiUtils.readFileBytes(messages.get(position).getCoverPicPath());
                // The length check keeps offset and length in range. With the 8-byte prefix, a
                // 500-byte file decodes 492 bytes starting at index 8.
                if (bytes != null && bytes.length >= liveHomeKey.length) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, liveHomeKey.length, bytes.length - liveHomeKey.length);
                    if (bitmap != null) {
                        holder.coverImage.setImageBitmap(bitmap);
                    }
                }
            } else {
                holder.coverImage.setImageResource(2131624342);
            }
        } else {
            holder.coverImage.setVisibility(View.GONE);
        }

        // The download marker follows isHasDownload and is set both ways for recycled rows.
        if (messages.get(position).isHasDownload()) {
            holder.downloadIcon.setVisibility(View.VISIBLE);
        } else {
            holder.downloadIcon.setVisibility(View.GONE);
        }

        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shares lastClickTime with row taps, so a download within 2000 ms of an accepted
                // row tap is dropped.
                long currentClickTime = System.currentTimeMillis();
                // 两次点击间隔不能少于2000ms
                if (currentClickTime - lastClickTime > 2000) {
                    listener.onItemDownload(messages.get(position));
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is no cast here, so unlike the other adapters the layout root can be any View.
        return new SdCardViewHolder(LayoutInflater.from(context).inflate(2131493127, parent, false));
    }

    /**
     * Only its length is used: the number of bytes skipped at the start of each cover file.
     */
    byte[] liveHomeKey = new String("LiveHome").getBytes();

    class SdCardViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container, highlightLayout;
        TextView deviceNameText, statusText, timeText, durationText;
        ImageView typeIcon, downloadIcon, checkBox;
        RoundedImageView coverImage;
        ImageButton downloadButton;

        public SdCardViewHolder(View v) {
            super(v);
            container = v.findViewById(2131298227);
            timeText = v.findViewById(R.id.time);
            typeIcon = v.findViewById(R.id.avi_state);
            durationText = v.findViewById(R.id.tv_end_time);
            deviceNameText = v.findViewById(R.id.tv_device_name);
            statusText = v.findViewById(R.id.tv_suc);
            checkBox = v.findViewById(R.id.check_image);
            coverImage = v.findViewById(R.id.history_im);
            highlightLayout = v.findViewById(R.id.rel_click);
            downloadIcon = v.findViewById(R.id.download_image);
            downloadButton = v.findViewById(2131296988);
        }
    }

    /**
     * Both callbacks get the message object, so callers need no position mapping.
     */
    public interface OnSdCardActionListener {
        void onItemSelected(HistoricalMsgForSDCard data);

        void onItemDownload(HistoricalMsgForSDCard data);
    }
}
