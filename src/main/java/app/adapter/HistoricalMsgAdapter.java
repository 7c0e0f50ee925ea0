/*
 * Binds a RecyclerView of history records to data-bound card rows. Each bind sets the row margins,
 * the record's clock time, a status text and icon chosen by type, up to two cover images read from
 * files with their leading header bytes skipped, and edit-mode and highlight state. Taps on a row
 * or its checkbox go to MsgActionListener.onItemClick, and in single-select mode also make that
 * row the only highlighted one through selectItem; the action and menu buttons report share and
 * delete. The message list passed in is used directly, so flags that selectItem writes land on the
 * caller's objects.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.CardItemBinding;

import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.CoverDownloadState;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.bean.TypeMode;

import app.base.ScreenUtils;

import app.base.WifiUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoricalMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<HistoricalMsg> messages = new ArrayList<>();
    /**
     * multiSelect only changes whether a row tap also calls selectItem; setMultiSelect sets it.
     */
    private boolean multiSelect = false;
    /**
     * showActions controls menuButton visibility and hideIcons hides actionButton and nameText;
     * both are fixed at construction.
     */
    private boolean showActions = false;
    private boolean hideIcons = false;
    private Context context;
    private MsgActionListener listener;
    /**
     * Record times are parsed with dateTimeFormat and reformatted with timeFormat, so only the
     * clock part is shown.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    // Stored cover files start with this header; it is skipped when decoding.
    byte[] keyBytes = new String("LiveHome").getBytes();


    class HistoricalMsgViewHolder extends RecyclerView.ViewHolder{
        CardItemBinding binding;

        public HistoricalMsgViewHolder(@NonNull CardItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public HistoricalMsgAdapter(Context context, List<HistoricalMsg> messages, MsgActionListener listener,boolean showActions,boolean hideIcons) {
        this.context = context;
        this.messages = messages;
        this.listener = listener;
        this.showActions = showActions;
        this.hideIcons = hideIcons;
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CardItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),R.layout.item_historical2_channel_msg,parent,false);
        return new HistoricalMsgViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Side and bottom margins use the value ScreenUtils.dp2px returns for 5, while the first
        // row's top margin is 60 raw pixels, leaving extra space above the list.
        int marginItemDp = ScreenUtils.dp2px(context, 5);

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
        if(position == 0){
            lp.setMargins(marginItemDp,60,marginItemDp,marginItemDp);
        }else {
            lp.setMargins(marginItemDp,marginItemDp,marginItemDp,marginItemDp);
        }
        holder.itemView.setLayoutParams(lp);

        HistoricalMsgViewHolder vh = (HistoricalMsgViewHolder)holder;
        vh.binding.durationText.setText(messages.get(position).getDeviceName());
        try {

            // A time string that does not match dateTimeFormat is rethrown unchecked, so the bind
            // fails rather than showing a blank time.
            Date date = dateTimeFormat.parse(messages.get(position).getTime());
            String time = timeFormat.format(date.getTime());
            vh.binding.priceText.setText(time);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

        if(hideIcons){
            vh.binding.actionButton.setVisibility(View.GONE);
            vh.binding.nameText.setVisibility(View.GONE);
        }else {
            vh.binding.actionButton.setVisibility(View.VISIBLE);
            vh.binding.nameText.setVisibility(View.VISIBLE);
        }

        // badgeImage is hidden on the first row only, but it keeps its space there.
        if(position == 0){
            vh.binding.badgeImage.setVisibility(View.INVISIBLE);
        }else {
            vh.binding.badgeImage.setVisibility(View.VISIBLE);
        }

        // A null or empty mark becomes an empty string, so a recycled row never keeps an older
        // mark.
        vh.binding.subtitleText.setText(TextUtils.isEmpty(messages.get(position).getMark()) ? "" : messages.get(position).getMark());
        // Type picks the status text, its colour, the dot icon and the time colour: PIR reads
        // accept 1 as desirable, Phone always shows the incoming-phone text, and any other type
        // counts as an answered or missed call by accept.
        if(messages.get(position).getType() == TypeMode.PIR){
            vh.binding.ratingText.setText(context.getResources().getString(messages.get(position).getAccept() == 1? R.string.desirable:R.string.undesirable));
            vh.binding.ratingText.setTextColor(context.getResources().getColor(messages.get(position).getAccept() == 1? R.color.scan:R.color.switchNat));
            vh.binding.starImage.setImageResource(2131624370);
            vh.binding.priceText.setTextColor(context.getResources().getColor(R.color.activitySubname));
        }else if(messages.get(position).getType() == TypeMode.Phone){
            vh.binding.ratingText.setText(R.string.phone_incoming);
            vh.binding.ratingText.setTextColor(context.getResources().getColor(R.color.scan));
            vh.binding.starImage.setImageResource(R.drawable.icon_small_dot_blue);
            vh.binding.priceText.setTextColor(context.getResources().getColor(R.color.keybutton));
        }else {
            vh.binding.ratingText.setText(context.getResources().getString(messages.get(position).getAccept() == 1? R.string.accept_call:R.string.missed_call));
            vh.binding.ratingText.setTextColor(context.getResources().getColor(messages.get(position).getAccept() == 1? R.color.scan:R.color.switchNat));
            vh.binding.starImage.setImageResource(messages.get(position).getAccept() == 1? R.drawable.icon_small_dot_green:R.drawable.icon_small_dot_red);
            vh.binding.priceText.setTextColor(messages.get(position).getAccept() == 1? context.getResources().getColor(R.color.activitySubname):context.getResources().getColor(R.color.logSize));
        }

        // Covers are read only once the download state is Downloaded; any other state puts
        // default_icon in both image slots.
        if(messages.get(position).getCoverDownloadState() == CoverDownloadState.Downloaded){
            byte[] allBytes = WifiUtils.readFileBytes(messages.get(position).getCoverPicPath());
            if(allBytes != null){
                try{
                    // Decoding starts after the header. A file shorter than the header gives a
                    // negative length, which throws and is caught, so the default icon shows. A
                    // null file read also shows the default icon.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(allBytes, keyBytes.length, allBytes.length - keyBytes.length);
                    if(bitmap != null){
                        vh.binding.avatarImage.setImageBitmap(bitmap);
                    }else{
                        vh.binding.avatarImage.setImageResource(R.drawable.default_icon);
                    }
                }catch (Exception e){
                    vh.binding.avatarImage.setImageResource(R.drawable.default_icon);
                }
            }else{
                vh.binding.avatarImage.setImageResource(R.drawable.default_icon);
            }

            // The second cover goes through the same header skip and fallbacks, into thumbImage.
            byte[] allBytes1 = WifiUtils.readFileBytes(messages.get(position).getCover2PicPath());
            if(allBytes1 != null){
                try{
                    Bitmap bitmap = BitmapFactory.decodeByteArray(allBytes1, keyBytes.length, allBytes1.length - keyBytes.length);
                    if(bitmap != null){
                        vh.binding.thumbImage.setImageBitmap(bitmap);
                    }else{
                        vh.binding.thumbImage.setImageResource(R.drawable.default_icon);
                    }
                }catch (Exception e){
                    vh.binding.thumbImage.setImageResource(R.drawable.default_icon);
                }
            }else{
                vh.binding.thumbImage.setImageResource(R.drawable.default_icon);
            }
        }else{
            vh.binding.avatarImage.setImageResource(R.drawable.default_icon);
            vh.binding.thumbImage.setImageResource(R.drawable.default_icon);
        }



        // The checkbox shows only in edit mode; outside it the unchecked image is reset so a
        // recycled view starts clean.
        if(messages.get(position).isEditMode()) {
            if (messages.get(position).isCheck()){
                vh.binding.leftImage.setImageResource(R.mipmap.his_item_check);
            }else {
                vh.binding.leftImage.setImageResource(R.mipmap.his_item_uncheck);
            }
            vh.binding.leftImage.setVisibility(View.VISIBLE);
        }else {
            vh.binding.leftImage.setImageResource(R.mipmap.his_item_uncheck);
            vh.binding.leftImage.setVisibility(View.GONE);
        }
        // These two listeners capture the bind-time position and check it against the current list
        // size before use, since the list may shrink after binding.
        vh.binding.leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(messages.size() > 0 && messages.size() > position){
                    listener.onItemClick(messages.get(position));
                }
            }
        });
        vh.binding.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(messages.size() > 0 && messages.size() > position){
                    // Both modes report the tap; single-select mode then moves the highlight to
                    // this row.
                    if(multiSelect){
                        listener.onItemClick(messages.get(position));
                    }else {
                        listener.onItemClick(messages.get(position));
                        selectItem(position);
                    }

                }
            }
        });
        // The hasClick flag written by selectItem picks the highlighted or the normal background.
        vh.binding.containerLayout.setBackgroundResource(messages.get(position).isHasClick()?R.drawable.btn_shape:R.drawable.selector_item);

        vh.binding.priceText.setTypeface(Typeface.DEFAULT_BOLD);
        if(messages.get(position).isHasDownload()){
            vh.binding.iconImage.setVisibility(View.VISIBLE);
        }else {
            vh.binding.iconImage.setVisibility(View.GONE);
        }

        // Duration is divided by 1000 before formatting, e.g. 65000 is passed as 65.
        vh.binding.nameText.setText(WifiUtils.formatHours(messages.get(position).getDuration()/1000));
        // Expired records show the download icon and others the share icon; either way a tap
        // reports onItemShare.
        vh.binding.actionButton.setImageResource(messages.get(position).isExpire()?R.mipmap.his_download:R.mipmap.his_share);
        // These read getAdapterPosition at tap time, so they follow the row after it moves; the
        // handlers ignore -1 or an out-of-range value.
        vh.binding.actionButton.setOnClickListener(view -> onShareClick(holder.getAdapterPosition(), view));


        vh.binding.menuButton.setVisibility(showActions?View.VISIBLE:View.GONE);
        vh.binding.menuButton.setOnClickListener(view -> onDeleteClick(holder.getAdapterPosition(), view));
    }

    private void onShareClick(int position,View view){
        if(position < 0 || position >= messages.size()) return;
        listener.onItemShare(messages.get(position));
    }

    private void onDeleteClick(int position,View view){
        if(position < 0 || position >= messages.size()) return;
        listener.onItemDelete(messages.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no bind runs for it.
        return messages != null ? messages.size():0;
    }

    /**
     * Marks exactly one record as clicked and clears the flag on all others, e.g. selectItem(2) on
     * four records leaves only index 2 set; a position outside the list clears them all. The full
     * refresh rebinds every row so backgrounds update.
     */
    public void selectItem(int position){
        for(int i = 0;i< messages.size();i++){
            if(position == i){
                messages.get(i).setHasClick(true);
            }else {
                messages.get(i).setHasClick(false);
            }
        }

        notifyDataSetChanged();
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Callbacks receive the HistoricalMsg object from the list, not a position.
     */
    public interface MsgActionListener{
        void onItemClick(HistoricalMsg msg);
        void onItemShare(HistoricalMsg msg);
        void onItemDelete(HistoricalMsg msg);
    }
}
