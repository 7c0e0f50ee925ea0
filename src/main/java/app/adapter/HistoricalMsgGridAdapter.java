/*
 * Binds history records into card_grid_item rows held by a ViewHolder that finds its views once.
 * Each bind sets margins, device name, clock time, a type-specific status and icon, one cover
 * decoded from a file after its header bytes, and edit-mode and highlight state. Row and checkbox
 * taps go to MsgGridActionListener.onItemClick, and outside multi-select the tapped row also
 * becomes the only highlighted one via selectItem. playButton reports onItemShare and shareButton
 * reports onItemDelete, and selectItem writes the hasClick flag onto the caller's own
 * HistoricalMsg objects.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.CoverDownloadState;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.bean.TypeMode;
import com.dravivia.doorbell.widget.roundimageview.RoundedImageView;

import app.base.ScreenUtils;

import app.base.WifiUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoricalMsgGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<HistoricalMsg> messages = new ArrayList<>();
    private boolean multiSelect = false;
    private boolean showActions = false;
    private boolean hideIcons = false;
    private Context context;
    private MsgGridActionListener listener;
    /**
     * Each record's time is fully parsed with dateTimeFormat, then only its HH:mm:ss part is
     * shown.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    // Stored cover files start with this header; it is skipped when decoding.
    byte[] keyBytes = new String("LiveHome").getBytes();


    /**
     * Holds the card's child views, found once per created row, so rebinding does no view lookups.
     */
    class HistoricalMsgGridViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout container;
        TextView name, time,status,duration;
        ImageView checkBox,typeIcon,downloadIcon,divider;
        RoundedImageView cover;
        RelativeLayout coverFrameLayout;
        ImageButton playButton,shareButton;
        public HistoricalMsgGridViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            name = view.findViewById(R.id.name);
            time = view.findViewById(R.id.time);
            status = view.findViewById(R.id.status);
            cover = view.findViewById(R.id.cover);
            checkBox = view.findViewById(R.id.checkbox);
            typeIcon = view.findViewById(R.id.typeIcon);
            duration = view.findViewById(R.id.duration);
            downloadIcon = view.findViewById(R.id.iv_download);
            coverFrameLayout = view.findViewById(R.id.rl_play_button);
            playButton = view.findViewById(R.id.btn_play);
            shareButton = view.findViewById(R.id.shareButton);
            divider = view.findViewById(R.id.divider);
        }
    }

    public HistoricalMsgGridAdapter(Context context, List<HistoricalMsg> messages, MsgGridActionListener listener, boolean showActions, boolean hideIcons) {
        this.context = context;
        this.messages = messages;
        this.listener = listener;
        this.showActions = showActions;
        this.hideIcons = hideIcons;
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.card_grid_item, parent, false);
        return new HistoricalMsgGridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The first row gets a 60-pixel top margin; every other margin is the value
        // ScreenUtils.dp2px returns for 5.
        int marginItemDp = ScreenUtils.dp2px(context, 5);

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
        if(position == 0){
            lp.setMargins(marginItemDp,60,marginItemDp,marginItemDp);
        }else {
            lp.setMargins(marginItemDp,marginItemDp,marginItemDp,marginItemDp);
        }
        holder.itemView.setLayoutParams(lp);

        HistoricalMsgGridViewHolder vh = (HistoricalMsgGridViewHolder)holder;
        vh.name.setText(messages.get(position).getDeviceName());
        try {

            // A time that fails to parse is wrapped in a RuntimeException, which ends the bind.
            Date date = dateTimeFormat.parse(messages.get(position).getTime());
            String time = timeFormat.format(date.getTime());
            vh.time.setText(time);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

        // hideIcons takes playButton and duration out of the layout entirely instead of just
        // hiding them.
        if(hideIcons){
            vh.playButton.setVisibility(View.GONE);
            vh.duration.setVisibility(View.GONE);
        }else {
            vh.playButton.setVisibility(View.VISIBLE);
            vh.duration.setVisibility(View.VISIBLE);
        }

        // The divider is invisible, keeping its space, only on the first item.
        if(position == 0){
            vh.divider.setVisibility(View.INVISIBLE);
        }else {
            vh.divider.setVisibility(View.VISIBLE);
        }

        // PIR treats accept 1 as desirable, Phone always shows the incoming-phone text in the scan
        // colour, and all other types read accept 1 as an answered call and anything else as
        // missed.
        if(messages.get(position).getType() == TypeMode.PIR){
            vh.status.setText(context.getResources().getString(messages.get(position).getAccept() == 1? R.string.desirable:R.string.undesirable));
            vh.status.setTextColor(context.getResources().getColor(messages.get(position).getAccept() == 1? R.color.scan:R.color.switchNat));
            vh.typeIcon.setImageResource(2131624370);
            vh.time.setTextColor(context.getResources().getColor(R.color.activitySubname));
        }else if(messages.get(position).getType() == TypeMode.Phone){
            vh.status.setText(R.string.phone_incoming);
            vh.status.setTextColor(context.getResources().getColor(R.color.scan));
            vh.typeIcon.setImageResource(R.drawable.icon_small_dot_blue);
            vh.time.setTextColor(context.getResources().getColor(R.color.keybutton));
        }else {
            vh.status.setText(context.getResources().getString(messages.get(position).getAccept() == 1? R.string.accept_call:R.string.missed_call));
            vh.status.setTextColor(context.getResources().getColor(messages.get(position).getAccept() == 1? R.color.scan:R.color.switchNat));
            vh.typeIcon.setImageResource(messages.get(position).getAccept() == 1? R.drawable.icon_small_dot_green:R.drawable.icon_small_dot_red);
            vh.time.setTextColor(messages.get(position).getAccept() == 1? context.getResources().getColor(R.color.activitySubname):context.getResources().getColor(R.color.logSize));
        }

        // Only one cover path is read here; records whose download state is anything but
        // Downloaded get default_icon.
        if(messages.get(position).getCoverDownloadState() == CoverDownloadState.Downloaded){
            byte[] allBytes = WifiUtils.readFileBytes(messages.get(position).getCoverPicPath());
            if(allBytes != null){
               try{
                   // The header bytes are skipped before decoding. A file shorter than the header
                   // gives a negative length, which throws and is caught, so default_icon shows. A
                   // null read also shows default_icon.
                   Bitmap bitmap = BitmapFactory.decodeByteArray(allBytes, keyBytes.length, allBytes.length - keyBytes.length);
                   if(bitmap != null){
                       vh.cover.setImageBitmap(bitmap);
                   }else{
                       vh.cover.setImageResource(R.drawable.default_icon);
                   }
               }catch (Exception e){
                   vh.cover.setImageResource(R.drawable.default_icon);
               }
            }else{
                vh.cover.setImageResource(R.drawable.default_icon);
            }
        }else{
            vh.cover.setImageResource(R.drawable.default_icon);
        }



        // In edit mode the checkbox image follows isCheck; outside edit mode the view is removed
        // and its image left as it was.
        if(messages.get(position).isEditMode()) {
            vh.checkBox.setVisibility(View.VISIBLE);
            if (messages.get(position).isCheck()){
                vh.checkBox.setImageResource(R.mipmap.his_item_check);
            }else {
                vh.checkBox.setImageResource(R.mipmap.his_item_uncheck);
            }
        }else {
            vh.checkBox.setVisibility(View.GONE);
        }
        // Both tap handlers use the position from this bind and skip the callback if the list no
        // longer reaches it.
        vh.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(messages.size() > 0 && messages.size() > position){
                    listener.onItemClick(messages.get(position));
                }
            }
        });
        vh.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(messages.size() > 0 && messages.size() > position){
                    // onItemClick is reported in both modes; single-select mode then highlights
                    // only this row through selectItem.
                    if(multiSelect){
                        listener.onItemClick(messages.get(position));
                    }else {
                        listener.onItemClick(messages.get(position));
                        selectItem(position);
                    }

                }
            }
        });
        // Only the background depends on hasClick; the time text is bold in both branches.
        if(messages.get(position).isHasClick()){
            vh.container.setBackgroundResource(R.drawable.btn_shape);
            vh.time.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            vh.time.setTypeface(Typeface.DEFAULT_BOLD);
            vh.container.setBackgroundResource(R.drawable.selector_item);
        }
        if(messages.get(position).isHasDownload()){
            vh.downloadIcon.setVisibility(View.VISIBLE);
        }else {
            vh.downloadIcon.setVisibility(View.GONE);
        }

        // getDuration is divided by 1000 before WifiUtils.formatHours, so 90000 is passed as 90.
        vh.duration.setText(WifiUtils.formatHours(messages.get(position).getDuration()/1000));
        vh.playButton.setImageResource(messages.get(position).isExpire()?R.mipmap.his_download:R.mipmap.his_share);
        // Share and delete taps read getAdapterPosition when tapped, and the handlers drop -1 or
        // out-of-range values.
        vh.playButton.setOnClickListener(view -> onShareClick(holder.getAdapterPosition(), view));


        // shareButton appears only when showActions is set, and its tap is reported as
        // onItemDelete.
        vh.shareButton.setVisibility(showActions?View.VISIBLE:View.GONE);
        vh.shareButton.setOnClickListener(view -> onDeleteClick(holder.getAdapterPosition(), view));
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
        // A null list gives zero rows.
        return messages != null ? messages.size():0;
    }

    /**
     * Leaves hasClick true on the given index and false on every other record, e.g. position 0 of
     * three sets only the first; an out-of-range position clears all of them. notifyDataSetChanged
     * then rebinds every visible card.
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
     * Each callback gets the record object itself, taken from the list.
     */
    public interface MsgGridActionListener{
        void onItemClick(HistoricalMsg msg);
        void onItemShare(HistoricalMsg msg);
        void onItemDelete(HistoricalMsg msg);
    }
}
