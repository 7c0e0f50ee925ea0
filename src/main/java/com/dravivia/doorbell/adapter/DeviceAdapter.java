/*
 * Binds a list of Device records to RecyclerView rows, runs the actions each row offers and keeps
 * the list order in step with drag gestures. The constructor fixes row sizes from the screen
 * width, and onBindViewHolder rebuilds a whole row from its Device: LED switch and countdown,
 * advertisement pager, badges, cached snapshot cover, status, update and purchase buttons, and
 * battery display. Taps pass through shared state (the clickTime debounce, the dialog fields, and
 * the LED countdown map and list) into activities started by intent, dialogs, device commands,
 * server calls and a broadcast. Live view opens only through startLiveView, which checks the
 * battery level before goLiveView picks the screen. Drag callbacks swap entries of the caller's
 * list in onMove and report the final order as JSON through OnDragViewClick from onDragFinished.
 */
package com.dravivia.doorbell.adapter;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dravivia.aiwit.R;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.activity.DeviceSettingActivity;
import com.dravivia.doorbell.activity.HistoricalVideosForPlayOnline;
import com.dravivia.doorbell.activity.HistoricalVideosForPlayOnlineJs2;
import com.dravivia.doorbell.activity.HistoricalVideosSupportSDCardPro;
import com.dravivia.doorbell.activity.LiveView;
import com.dravivia.doorbell.activity.LiveViewForAMBADevice;
import com.dravivia.doorbell.activity.LiveViewForArgus;
import com.dravivia.doorbell.activity.LiveViewForArgus2Channel;
import com.dravivia.doorbell.activity.LiveViewForPanTiltDevice;
import com.dravivia.doorbell.activity.LiveViewForTwoWayIntercom;
import com.dravivia.doorbell.activity.OTAUpgrade;
import com.dravivia.doorbell.activity.UpgradeSDCardToCloudStorage;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.DeviceAdvertisement;
import com.dravivia.doorbell.bean.ExpandItemClick;
import command.DeviceCommander;
import com.dravivia.doorbell.pay.PurchaseOnlineActivity;
import com.dravivia.doorbell.widget.AutoPlayViewPager;
import com.dravivia.doorbell.widget.ItemTouchCallback;
import com.dravivia.doorbell.widget.EUtils;
import com.dravivia.doorbell.widget.GifView;
import com.dravivia.doorbell.widget.LedTextView;
import com.dravivia.doorbell.widget.roundimageview.RoundedImageView;
import com.dravivia.onlinehelp.net.RequestCallBack;
import com.dravivia.onlinehelp.views.CustomerServiceCenter;
import com.github.ybq.android.spinkit.SpinKitView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import app.adapter.AdvertisementPagerAdapter;
import app.base.AppInitializer;
import app.base.AppPaths;
import app.base.Logger;
import app.base.PrefsUtil;
import app.base.ScreenUtils;
import app.base.WifiUtils;

/**
 * Adapter for the device list. Each row shows one Device: cover, status, battery, LED,
 * advertisements and purchase banners. Rows can be reordered by drag and removed by swipe through
 * ItemTouchCallback.
 */
public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchCallback.ItemTouchListener {
    /**
     * Holds the caller's own list, because the constructor assigns the passed list without copying
     * it. Drag moves in onMove and removals in removeItem therefore reorder or shrink the same
     * list the caller sees, and every position given to the binding and drag methods indexes into
     * it.
     */
    private List<Device> mDevices = new ArrayList<>();

    /**
     * Row heights in pixels, fixed once in the constructor from the screen width.
     * itemNoBottomHeight sizes the cover, GIF and center areas. The other two size the
     * advertisement pager container, and the 90dp band is added only when the first advertisement
     * has a title.
     */
    private int itemNoBottomHeight = 0;
    private int itemAdvertisementHeight = 0;
    private int itemAdvertisementTopBottomHeight = 0;

    /**
     * Returned by getItemViewType. onCreateViewHolder ignores the type and inflates item_device
     * for both values.
     */
    private final int VIEW_TYPE_DATA = 0;
    private final int VIEW_TYPE_FOOTER = 1;
    /**
     * Receives long presses on the cover, the GIF layout and the content area, so the host can
     * start a drag. It also receives the final order JSON from onDragFinished.
     */
    OnDragViewClick mOnDragViewClick;

    private int mTotalAdvertiseViewHeight = 0;

    /**
     * Set by the constructor when the screen's width-to-height ratio is at least 9:16. viewW keeps
     * the screen width in pixels and is used to size the purchase banners in onBindViewHolder.
     */
    boolean isNeedHight = false;
    int viewW = 0;

    /**
     * Only the byte length of this value is used: the cover loader skips that many leading bytes
     * of the cached preview file and shortens the decoded length by the same amount. For these
     * ASCII characters the length is 8.
     */
    byte[] nameb = new String("LiveHome").getBytes();

    /**
     * Time of the last accepted tap. It is shared between the cover click (1000 ms window) and the
     * online help click (200 ms window), so a tap on either counts toward both windows.
     */
    long clickTime = 0;

    /**
     * Holds every LedTextView whose countdown onBindViewHolder started. Entries are added here and
     * never removed by this class, and clearTimer stops all of them.
     */
    private List<LedTextView> allLedTextView = new ArrayList<>();

    /**
     * Maps a device serial to the LedTextView running its countdown. The LED-off paths look up
     * this entry, stop its timer and remove the key, so each serial has at most one tracked view.
     */
    private Map<String, LedTextView> allLedTextViewMap = new HashMap<>();

    public int getmTotalAdvertiseViewHeight() {
        return mTotalAdvertiseViewHeight;
    }

    /**
     * Takes the screen size from ScreenUtils.getScreenSize, with width at index 0 and height at
     * index 1, and derives the fixed row sizes. On a 1080 x 1920 screen, itemNoBottomHeight =
     * 1080*9/16 = 607 (integer division drops the .5) and itemAdvertisementHeight = 540. The ratio
     * 1080/1920 = 0.5625 meets the threshold, so isNeedHight becomes true. On 1080 x 2340 the
     * ratio is about 0.46 and isNeedHight stays false.
     */
    public DeviceAdapter(Activity context, List<Device> devices, ItemClick itemClick, OnDragViewClick onDragViewClick) {
        mContext = context;
        mDevices = devices;
        mItemClick = itemClick;
        this.mOnDragViewClick = onDragViewClick;
        int[] size = ScreenUtils.getScreenSize(context);
        viewW = size[0];
        itemNoBottomHeight = size[0] * 9 / 16;
        itemAdvertisementHeight = size[0] * 1 / 2; //横版图片高度减去一半

        // 90dp converted to pixels for the current density, for example 270 px at density 3. It is
        // added to the advertisement container when the first advertisement has a title.
        itemAdvertisementTopBottomHeight = ScreenUtils.dp2px(mContext, 90f);

        // The length check guards the size[1] read against a one-element array.
        if (size.length >= 2 && (size[0] / (float) size[1]) >= 0.5625) {
            isNeedHight = true;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With a non-empty list, the position one past the last device maps to the footer type and
        // every other position maps to data. An empty list yields the data type for any position.
        if (mDevices.size() > 0) {
            if (position == mDevices.size()) {
                return VIEW_TYPE_FOOTER;
            } else {
                return VIEW_TYPE_DATA;
            }
        } else {
            return VIEW_TYPE_DATA;
        }
    }

    @Override
    public int getItemCount() {
        // The count equals the number of devices, with no extra row added for a footer.
        return mDevices.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Every row, whatever its viewType, is inflated from item_device and wrapped in
        // MyViewHolder, whose constructor looks up all views once. Inflating with the parent but
        // attachToRoot set to false gives the root proper layout params without adding it to the
        // parent.
        RelativeLayout layout = (RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.item_device, parent, false);
        return new MyViewHolder(layout);
    }

    /**
     * Holder for a row layout containing devices_add_views; it looks up only that one view.
     */
    class MyViewHolderFooter extends RecyclerView.ViewHolder {
        RelativeLayout deviceAddViews;

        private MyViewHolderFooter(View itemView) {
            super(itemView);
            deviceAddViews = itemView.findViewById(R.id.devices_add_views);
        }
    }

    /**
     * Holder that caches row views by the same IDs MyViewHolder uses for name, cover, status,
     * badges, update buttons and advertisement views. It adds its own cloud purchase, device image
     * and pager views, and has no LED, GIF, battery text or purchase banner fields.
     */
    class SingleDeviceViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout deviceViews;
        TextView nameText;
        ImageView cover;
        ImageView isOwner;
        ImageButton more;
        TextView mStatus;
        ImageButton deviceUpdate;
        ImageButton updateToCloudDevice;
        ImageButton appUpdate;
        SpinKitView progressBar;
        TextView redDot;
        View redDotBG;
        TextView uReadEventsCount;
        RelativeLayout historyGo;
        ImageView wifiImg;
        ImageView batteryImg;
        ImageView noCard;
        TextView updating;
        View updatingBG;
        RelativeLayout onlineHelpViews;
        TextView onlineHelpTv;
        RelativeLayout statusViews;
        ImageView deivceType;
        ImageView playSine;
        RelativeLayout bottomViews;
        RelativeLayout topViews;
        ImageView deviceImg;
        TextView cloudCycleValue;
        ImageButton purchaseCloundImg;
        TextView exceptionPIR;
        ViewPager viewPager;
        ScrollView imageActionViews;
        RelativeLayout advertisementMsgUnreadViews;
        TextView uReadAdvertisementCount;

        public SingleDeviceViewHolder(View itemView) {
            super(itemView);
            deviceViews = itemView.findViewById(R.id.device_views);
            nameText = itemView.findViewById(R.id.position);
            cover = itemView.findViewById(R.id.cover);
            isOwner = itemView.findViewById(R.id.is_owner);
            more = itemView.findViewById(R.id.item_more);
            mStatus = itemView.findViewById(R.id.status);
            deviceUpdate = itemView.findViewById(R.id.update_btn);
            updateToCloudDevice = itemView.findViewById(R.id.update_cloud_device_btn);
            appUpdate = itemView.findViewById(R.id.update_app_btn);
            progressBar = itemView.findViewById(R.id.progress_bar);
            redDot = itemView.findViewById(R.id.red_dot);
            redDotBG = itemView.findViewById(R.id.red_dot_bg);
            uReadEventsCount = itemView.findViewById(R.id.unread_events_count);
            historyGo = itemView.findViewById(R.id.item_history_go);
            wifiImg = itemView.findViewById(R.id.item_wifi);
            batteryImg = itemView.findViewById(R.id.item_battery);
            noCard = itemView.findViewById(R.id.unread_events_no_card);
            updating = itemView.findViewById(R.id.updating);
            updatingBG = itemView.findViewById(R.id.updating_bg);
            onlineHelpViews = itemView.findViewById(R.id.online_help_views);
            onlineHelpTv = itemView.findViewById(R.id.online_help_tv);
            statusViews = itemView.findViewById(R.id.status_view);
            deivceType = itemView.findViewById(R.id.device_item_type);
            playSine = itemView.findViewById(R.id.play_sine);
            bottomViews = itemView.findViewById(R.id.bottom_views);
            topViews = itemView.findViewById(R.id.top_views);
            deviceImg = itemView.findViewById(R.id.device_img);
            cloudCycleValue = itemView.findViewById(R.id.purchase_cloud_cycle_value);
            purchaseCloundImg = itemView.findViewById(R.id.purchase_cloud_btn);
            exceptionPIR = itemView.findViewById(R.id.pir_exception_tips);
            viewPager = itemView.findViewById(R.id.view_pager);
            imageActionViews = itemView.findViewById(R.id.device_img_views);
            advertisementMsgUnreadViews = itemView.findViewById(R.id.advertisement_msg_unread_views);
            uReadAdvertisementCount = itemView.findViewById(R.id.advertisement_msg_unread_red_dot);
        }
    }

    /**
     * Rebuilds one row from the Device at position, covering LED controls, sizes, the
     * advertisement pager, name and badges, click handlers, the cover image, status, update
     * buttons, purchase banners and battery. All the work sits in one try block. Any exception is
     * logged by its message and stops binding at that step, so the views after it keep their
     * previous state.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        try {
            // The cast expects the MyViewHolder built by onCreateViewHolder. Any other holder type
            // throws ClassCastException, which the outer catch logs.
            final MyViewHolder holder = (MyViewHolder) viewHolder;
            final Device device = mDevices.get(position);

            Logger.debug("onBindViewHolder","device name=" + device.getName());
            if(DoorbellApplication.isEKENZ20Device(device.getOem()) || DoorbellApplication.isEKENZ20SDevice(device.getOem())){

            }

            // LED controls appear only for LED-capable OEMs with enableLedLight equal to 1. The
            // else branch hides all four LED views, so a row bound again does not keep them from
            // an earlier state.
            if(DoorbellApplication.isLEDDevices(device.getOem()) && device.getEnableLedLight() == 1){
                Logger.debug("onBindViewHolder","device oem=" + device.getOem() + "_device name=" + device.getName() + "_device.getLedState() == 1=" + (device.getLedState() == 1));
                holder.itemLed.setVisibility(View.VISIBLE);
                holder.itemLed.setChecked((device.getLedState() == 1));

                //新led显示ui
                holder.itemLedLy.setContext(mContext);

                holder.itemLedLy.setVisibility(View.VISIBLE);
                holder.ledSwitchIm.setVisibility(View.VISIBLE);
                // A ledState of 1 shows the on switch image and the glow background. Any other
                // value shows the off image and hides the glow.
                if(device.getLedState() == 1){
                    holder.ledSwitchIm.setBackground(mContext.getDrawable(R.mipmap.led_on));
                    holder.ledBgIm.setVisibility(View.VISIBLE);
                }else{
                    holder.ledSwitchIm.setBackground(mContext.getDrawable(R.mipmap.led_off));
                    holder.ledBgIm.setVisibility(View.GONE);
                }

                // The stored open time, in seconds, is formatted by EUtils.secondToStrTime and
                // shown even before any countdown starts.
                int time = device.getLedOpenTime();
                holder.itemLedLy.setText(EUtils.secondToStrTime(time));

                if(device.getLedState() == 1){
                    // A countdown starts only when the LED is on, the device is not already
                    // flagged as running, and a positive open time remains. The view is then
                    // registered in both the serial-keyed map and the list that clearTimer walks.
                    if(!device.isRun && device.getLedOpenTime() > 0){
                        holder.itemLedLy.setDevice(device);
                        holder.itemLedLy.startTimer();
                        holder.itemLedLy.setVisibility(View.VISIBLE);
                        allLedTextViewMap.put(device.getSn(), holder.itemLedLy);
                        allLedTextView.add(holder.itemLedLy);
                    }
                }else{
                    // LED off: the running flag is cleared so a later bind with the LED on can
                    // start a new countdown. When a positive open time exists, the tracked view
                    // for this serial and this holder's view are stopped, the key is dropped and
                    // the countdown view is hidden.
                    device.setRun(false);
                    holder.itemLedLy.setText("");
                    if(device.getLedOpenTime() > 0){
                        if(allLedTextViewMap.get(device.getSn()) != null){
                            allLedTextViewMap.get(device.getSn()).stopTimer();
                            holder.itemLedLy.stopTimer();
                            allLedTextViewMap.remove(device.getSn());
                        }
                        holder.itemLedLy.setVisibility(View.GONE);
                    }
                }

            }else{
                holder.itemLed.setVisibility(View.GONE);
                holder.itemLedLy.setVisibility(View.GONE);
                holder.ledSwitchIm.setVisibility(View.GONE);
                holder.ledBgIm.setVisibility(View.GONE);
            }

            // The cover, GIF container, GIF view and center overlay all take itemNoBottomHeight, a
            // 16:9 band of the screen width. The cover's LayoutParams object is also set on
            // coverGifLayout, so both views share one instance.
            RelativeLayout.LayoutParams paramsItemImage = (RelativeLayout.LayoutParams)holder.cover.getLayoutParams();
            paramsItemImage.height = itemNoBottomHeight;
            holder.cover.setLayoutParams(paramsItemImage);
            holder.coverGifLayout.setLayoutParams(paramsItemImage);

            RelativeLayout.LayoutParams paramsItemGif = (RelativeLayout.LayoutParams)holder.coverGif.getLayoutParams();
            paramsItemGif.height = itemNoBottomHeight;
            holder.coverGif.setLayoutParams(paramsItemGif);

            RelativeLayout.LayoutParams paramsItemViews = (RelativeLayout.LayoutParams)holder.centerViews.getLayoutParams();
            paramsItemViews.height = itemNoBottomHeight;
            holder.centerViews.setLayoutParams(paramsItemViews);


            RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams)holder.topViews.getLayoutParams();

            RelativeLayout.LayoutParams bottomViews = (RelativeLayout.LayoutParams)holder.bottomViews.getLayoutParams();

            // All three long-press handlers pass this holder to OnDragViewClick so the host can
            // start a drag. Returning true consumes the press, so no click follows it.
            holder.contentViews.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnDragViewClick.OnDragViewClick(holder);
                    return true;
                }
            });

            holder.cover.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnDragViewClick.OnDragViewClick(holder);
                    return true;
                }
            });

            holder.coverGifLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnDragViewClick.OnDragViewClick(holder);
                    return true;
                }
            });

            // The advertisement section shows only for a non-empty advertisement list, and its
            // height depends on the first entry's title. With a title it is
            // itemAdvertisementHeight plus the 90dp band, for example 540 + 270 = 810 px at width
            // 1080 and density 3. Without a title it is 540.
            if (device.getDeviceAdvertisementList() != null && device.getDeviceAdvertisementList().size() > 0) {
                holder.viewPagerContainer.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams paramsItemIamgeAdvertisement = (RelativeLayout.LayoutParams)holder.viewPagerContainer.getLayoutParams();
                if(!TextUtils.isEmpty(((DeviceAdvertisement) device.getDeviceAdvertisementList().get(0)).getTitle())){
                    paramsItemIamgeAdvertisement.height = itemAdvertisementHeight + itemAdvertisementTopBottomHeight;
                }else{
                    paramsItemIamgeAdvertisement.height = itemAdvertisementHeight;
                }
                holder.viewPagerContainer.setLayoutParams(paramsItemIamgeAdvertisement);

                RelativeLayout.LayoutParams arParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                arParams.leftMargin = ScreenUtils.dp2px(mContext, 10);
                arParams.rightMargin = ScreenUtils.dp2px(mContext, 10);

                arParams.topMargin = ScreenUtils.dp2px(mContext, 15);
                arParams.bottomMargin = ScreenUtils.dp2px(mContext, 15);

                // A new AutoPlayViewPager is built on every bind and replaces whatever the
                // container held. It sits inside the container with 10dp side margins and 15dp top
                // and bottom margins.
                AutoPlayViewPager autoPlayViewPager = new AutoPlayViewPager(mContext);
                autoPlayViewPager.setBackground(mContext.getDrawable(R.drawable.device_info_advertise_bg));

                autoPlayViewPager.setLayoutParams(arParams);
                holder.viewPagerContainer.removeAllViews();
                holder.viewPagerContainer.addView(autoPlayViewPager);

                autoPlayViewPager.setAdapter(new AdvertisementPagerAdapter(mContext, device));

                // Restores the page saved on the Device, so a rebind shows the same advertisement
                // instead of page 0.
                autoPlayViewPager.setCurrentItem(device.getAdvertisementPosition(), true);
                autoPlayViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        // Saves the selected page on this Device and on the matching entry in
                        // DoorbellApplication.deviceList, which indexOf finds through
                        // Device.equals. When no entry matches, only this object is updated.
                        device.setAdvertisementPosition(i);
                        int findIndex = DoorbellApplication.deviceList.indexOf(device);
                        if(findIndex > -1){
                            DoorbellApplication.deviceList.get(findIndex).setAdvertisementPosition(i);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });

                // Automatic paging starts only with two or more advertisements; a single
                // advertisement stays static.
                if(device.getDeviceAdvertisementList().size() > 1) {
                    autoPlayViewPager.setContext(mContext);
                    autoPlayViewPager.startPlay();
                }
                holder.advertisementMsgUnreadViews.setVisibility(View.VISIBLE);
                // Unread advertisement badge: the count is drawn at 11sp below 10 and at 8sp from
                // 10 upward, and it blinks through initAnswerAnimator. A count of zero hides and
                // clears the badge.
                if(device.getUnReadAdvertiseCount() > 0){
                    ObjectAnimator animator = initAnswerAnimator(holder.uReadAdvertisementCount);
                    holder.uReadAdvertisementCount.setText(device.getUnReadAdvertiseCount() + "");

                    if(device.getUnReadAdvertiseCount() < 10){
                        holder.uReadAdvertisementCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    }else{
                        holder.uReadAdvertisementCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                    }

                    holder.uReadAdvertisementCount.setVisibility(View.VISIBLE);
                    animator.start();
                }else{
                    holder.uReadAdvertisementCount.setText("");
                    holder.uReadAdvertisementCount.setVisibility(View.GONE);
                }
            }else{
                // Without advertisements, the badge and container are cleared and hidden, and the
                // old pager is removed from the container.
                holder.advertisementMsgUnreadViews.setVisibility(View.GONE);
                holder.uReadAdvertisementCount.setText("");
                holder.uReadAdvertisementCount.setVisibility(View.GONE);

                holder.viewPagerContainer.removeAllViews();
                holder.viewPagerContainer.setVisibility(View.GONE);
            }

            String devName = "";
            // A per-user local rename, stored under the key rename_for_<username>_<serial>, takes
            // precedence over the server name. For user u1 and serial S9 the key is
            // rename_for_u1_S9. With no logged-in user name or no stored rename, device.getName()
            // is used.
            String userName = PrefsUtil.getString(mContext, "login_username", "");
            if(!TextUtils.isEmpty(userName)){
                devName = PrefsUtil.getString(mContext, "rename_for_" + userName + "_" + device.getSn(),"");


            }
            if(TextUtils.isEmpty(devName)){
                devName = device.getName();
            }

            // Text shrinks for two-digit counts: the unread events badge drops from 11sp to 8sp,
            // and the red dot from 11sp to 9sp, once the count reaches 10.
            if(device.getUnReadEventsCount() < 10){
                holder.uReadEventsCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }else{
                holder.uReadEventsCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            }

            if(device.getUnReadCount() < 10){
                holder.redDot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }else{
                holder.redDot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            }

            // An SD-card device reporting both free space and volume at or below 0 is treated as
            // cardless, and the no-card icon replaces the unread events badge. Otherwise the badge
            // shows the count, written as 99+ above 99: 150 shows 99+ and 42 shows 42. A count of
            // zero hides the badge.
            if(device.isSDCardSupport() && (device.getTFFreeSpace() <= 0 && device.getTFVolume() <= 0)){
                holder.noCard.setVisibility(View.VISIBLE);
                holder.uReadEventsCount.setVisibility(View.GONE);
            }else{
                holder.noCard.setVisibility(View.GONE);

                if(device.getUnReadEventsCount() > 0){
                    holder.uReadEventsCount.setVisibility(View.VISIBLE);
                    if(device.getUnReadEventsCount() > 99){
                        holder.uReadEventsCount.setText("99+");
                    }else
                        holder.uReadEventsCount.setText(device.getUnReadEventsCount() + "");
                }else{
                    holder.uReadEventsCount.setVisibility(View.GONE);
                    holder.uReadEventsCount.setText("");
                }
            }


            // Devices with init equal to 0 get the dev_ready string appended to the name. The name
            // set right after this block is the one the row shows.
            if(device.getInit() == 0){
                devName = devName + mContext.getResources().getString(R.string.dev_ready);
            }else{
                holder.nameText.setText(devName);
            }


            holder.nameText.setText(devName);
            int ledStatus = device.getLedState();
            // Clickability follows the status at bind time. When the device is offline (status 0),
            // the switch is disabled and no listener is attached on this bind.
            if(device.getStatus() == 0){
                holder.itemLed.setClickable(false);
            }else{
                holder.itemLed.setClickable(true);
                holder.itemLed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The status is checked again at click time, because the listener reads
                        // the live Device object rather than the value at bind time.
                        if(device.getStatus() == 0){
                            return;
                        }
                        // The switch has already toggled when onClick runs, so isChecked gives the
                        // requested state. Turning on asks for a 300-second open time and turning
                        // off sends 0.
                        boolean enable = holder.itemLed.isChecked();
                        int ledOpenTime = 300;
                        if(!enable){
                            ledOpenTime = 0;
                        }

                        // Only OEMs flagged by isShowLedMessage get the battery_light toast, and
                        // only when switching on.
                        if(DoorbellApplication.isShowLedMessage(device.getOem())) {
                            if(enable)
                                Toast.makeText(mContext, R.string.battery_light, Toast.LENGTH_SHORT).show();
                        }

                        if(enable){
                            holder.ledSwitchIm.setBackground(mContext.getDrawable(R.mipmap.led_on));
                            holder.ledBgIm.setVisibility(View.VISIBLE);
                        }else{
                            holder.ledSwitchIm.setBackground(mContext.getDrawable(R.mipmap.led_off));
                            holder.ledBgIm.setVisibility(View.GONE);
                        }

                        // The new state goes to the device as the ir_led property (1 for on, 0 for
                        // off) through DeviceCommander, before the local countdown cleanup and the
                        // server updates.
                        DeviceCommander.setProperty(device.getSn(), "ir_led",  enable? 1 : 0);

                        // Switching off repeats the bind-time off path. It clears the running
                        // flag, stops and hides this row's countdown when an open time exists,
                        // then stops and untracks the view registered for the serial.
                        if(!enable){
                            device.setRun(false);
                            if(device.getLedOpenTime() > 0){
                                holder.itemLedLy.stopTimer();
                                holder.itemLedLy.setVisibility(View.GONE);
                            }

                            if(allLedTextViewMap.get(device.getSn()) != null){
                                allLedTextViewMap.get(device.getSn()).stopTimer();
                                allLedTextViewMap.remove(device.getSn());
                            }
                        }

                        // Broadcasts the new state with the extras led_status and sn, so receivers
                        // of ACTION_UPDATE_DEVICE_LED_STATUS can update.
                        Intent intent = new Intent();
                        intent.setAction(DoorbellApplication.ACTION_UPDATE_DEVICE_LED_STATUS);
                        intent.putExtra("led_status", enable? 1 : 0);
                        intent.putExtra("sn", device.getSn());
                        mContext.sendBroadcast(intent);

                        // The server LED state is updated with an empty callback, and its result
                        // code is not checked.
                        ApiClient.Companion.getInstance().updateDeviceLED(mContext, device.getSn(), enable? 1 : 0, new RequestCallBack() {
                            @Override
                            public void onResult(int code, Object result) {
                            }
                        });

                        // The open time (300 or 0) is also sent to the server. On return, when
                        // switching on and enableSetLedTime is 1, the local Device gets 300
                        // seconds, whatever the result code, so the next bind meets the positive
                        // open time that its countdown requires.
                        ApiClient.Companion.getInstance().setDeviceLEDTime(mContext, device.getSn(), ledOpenTime, new RequestCallBack() {
                            @Override
                            public void onResult(int code, Object result) {
                                if(enable){
                                    if(device.getEnableSetLedTime() == 1){//如果是同步设备
                                        device.setLedOpenTime(300);
                                    }
                                }
                            }
                        });

                    }
                });

            }

            // Tapping the GIF placeholder hides the default image, shows the GifView, passes it
            // the caption, the default image and itself, and starts playback.
            holder.coverGifLayout.setOnClickListener((View view) -> {
                holder.coverGifDefault.setVisibility(View.GONE);
                holder.coverGif.setVisibility(View.VISIBLE);
                holder.coverGif.setTitleView(holder.coverTxt, holder.coverGifDefault, holder.coverGif);
                holder.coverGif.play();
            });

            // A cover tap decides whether live view may open. EKENZ20 devices skip the debounce:
            // they open only at status 1 and otherwise show a press_ring hint. Other devices are
            // debounced, then checked in order for an outdated app, mode 6, status 3, a forced
            // firmware update, offline status and microphone permission. The first check that
            // matches shows its message or dialog, and only a device that passes them all reaches
            // startLiveView.
            holder.cover.setOnClickListener((final View view) -> {
                if(DoorbellApplication.isEKENZ20Device(device.getOem())){
                    if(device.getStatus() == 1){
                        startLiveView(device);
                    }else{
                        Toast.makeText(mContext, R.string.press_ring, Toast.LENGTH_LONG).show();
                    }
                }else{

                    // Taps within 1000 ms of the last accepted tap are dropped; clickTime is
                    // updated only for accepted taps.
                    if(System.currentTimeMillis() - clickTime < 1000){
                        return;
                    }

                    clickTime = System.currentTimeMillis();
                    if(DoorbellApplication.isDeviceNeedNewAPK(device, mContext)){
                        Toast.makeText(mContext, R.string.app_need_upgrade, Toast.LENGTH_LONG).show();
                    }else if(device.getMode() == 6){
                        // 固件更新中
                        Toast.makeText(mContext, R.string.device_busy, Toast.LENGTH_LONG).show();
                    }else if(device.getStatus() == 3){
                        Toast.makeText(mContext, R.string.device_switch_status, Toast.LENGTH_LONG).show();
                    }else if(!TextUtils.isEmpty(device.getMcuVer()) && !TextUtils.isEmpty(device.getFirmwareVer()) && !TextUtils.isEmpty(device.getDownloadURL()) && device.getIsForce() == 1){
                        showNeedUpdateDoorbellDialog(device);
                    }else if(device.getStatus() == 0) {
                        // 设备状态不在线

                        Toast.makeText(mContext, R.string.device_offline, Toast.LENGTH_LONG).show();
                    }else{
                        // 检查是否有手机麦克风权限
                        if(AppInitializer.permissionHelper.isDenied(mContext, Manifest.permission.RECORD_AUDIO)){//无录音权限
                            // Without RECORD_AUDIO, the hint is shown and the permission is
                            // requested, and this tap returns without opening live view. A later
                            // tap opens it once the permission has been granted.
                            Toast.makeText(mContext, R.string.preview_mic_previlege, Toast.LENGTH_LONG).show();
                            AppInitializer.permissionHelper.request(mContext, Manifest.permission.RECORD_AUDIO);
                            return;
                        }else {
                            startLiveView(device);
                        }
                    }
                }
            });


            if(device.isOwner()){
                holder.isOwner.setVisibility(View.VISIBLE);
            }else{
                holder.isOwner.setVisibility(View.GONE);
            }

            // 读取缓存的预览封面
            Bitmap bitmap = null;
            // The cached preview path is the cache directory + previewDir + serial + .livehome.
            // The first nameb.length bytes are skipped and the rest is decoded. A read error
            // leaves bitmap null, as does a file shorter than the header, which makes the length
            // negative and throws into the catch. Undecodable data also yields null from
            // decodeByteArray.
            String snapImagePath = WifiUtils.getCachePath(mContext) + AppPaths.previewDir + device.getSn() + ".livehome";
            if(new File(snapImagePath).exists()){
                try {
                    byte[] data = WifiUtils.readFileBytes(snapImagePath);
                    bitmap = BitmapFactory.decodeByteArray(data, nameb.length , data.length - nameb.length );
                }catch (Exception e){

                }
            }

            // EKENZ20 online rows show the cover, with the snapshot if one was read. Offline rows
            // show the GIF container and make the cover INVISIBLE, so it keeps its space. Other
            // devices always show the cover: the default image when nothing was cached, otherwise
            // the snapshot, blurred when the status is below 1, for example 0 or -1.
            if(DoorbellApplication.isEKENZ20Device(device.getOem())){
                if(device.getStatus() == 1) {
                    holder.cover.setScaleType(ImageView.ScaleType.FIT_XY);
                    if(bitmap != null){
                        holder.cover.setImageBitmap(bitmap);
                    }
                    holder.coverGifLayout.setVisibility(View.GONE);
                    holder.cover.setVisibility(View.VISIBLE);
                }else{
                    holder.coverGifLayout.setVisibility(View.VISIBLE);
                    holder.cover.setVisibility(View.INVISIBLE);
                }
            }else{
                holder.cover.setVisibility(View.VISIBLE);
                holder.coverGifLayout.setVisibility(View.GONE);
                if(bitmap == null){
                    holder.cover.setScaleType(ImageView.ScaleType.FIT_XY);
                    holder.cover.setImageResource(R.mipmap.view_default);
                }else{
                    holder.cover.setScaleType(ImageView.ScaleType.FIT_XY);
                    if(device.getStatus() < 1){
                        bitmap = getBlurryBitmap(bitmap);
                    }
                    holder.cover.setImageBitmap(bitmap);
                }
            }

            // The play icon is hidden in mode 6, shown for EKENZ20 only when online, and shown for
            // every other device.
            if (device.getMode() == 6) {
                holder.playSine.setVisibility(View.GONE);
            } else {
                if(DoorbellApplication.isEKENZ20Device(device.getOem())){
                    if(device.getStatus() == 1){
                        holder.playSine.setVisibility(View.VISIBLE);
                    }else{
                        holder.playSine.setVisibility(View.GONE);
                    }
                }else{
                    holder.playSine.setVisibility(View.VISIBLE);
                }
            }

            // A new blinking animator is made for the unread red dot on each bind. It starts when
            // there are unread items and is cancelled otherwise.
            ObjectAnimator animator = initAnswerAnimator(holder.redDot);
            if (device.getUnReadCount() > 0) {
                holder.redDotBG.setVisibility(View.VISIBLE);
                holder.redDot.setVisibility(View.VISIBLE);
                holder.redDot.setText(device.getUnReadCount() + "");
                animator.start();
            } else {
                holder.redDotBG.setVisibility(View.GONE);
                holder.redDot.setVisibility(View.GONE);
                animator.cancel();
            }

            // When a mandatory update is pending, the settings button opens the forced-update
            // dialog instead. Otherwise DeviceSettingActivity receives the device and the
            // track-mode flag, plus the version and download extras only when all three values are
            // non-empty.
            holder.more.setOnClickListener((View view) -> {
                if (!TextUtils.isEmpty(device.getMcuVer()) && !TextUtils.isEmpty(device.getFirmwareVer()) && !TextUtils.isEmpty(device.getDownloadURL()) && device.getIsForce() == 1){
                    showNeedUpdateDoorbellDialog(device);
                }else{
                    Intent intent=new Intent(mContext, DeviceSettingActivity.class);
                    intent.putExtra("DEVICE_EXTRA", device);
                    intent.putExtra("BSTRACKMODEENABLED", device.getBsTrackModeEnabled());
                    if (!TextUtils.isEmpty(device.getMcuVer()) && !TextUtils.isEmpty(device.getFirmwareVer()) && !TextUtils.isEmpty(device.getDownloadURL())) {
                        intent.putExtra("MCU_VER_EXTRA", device.getMcuVer());
                        intent.putExtra("FIRMWARE_VER_EXTRA", device.getFirmwareVer());
                        intent.putExtra("DOWNLOAD_URL_EXTRA", device.getDownloadURL());
                    }
                    mContext.startActivity(intent);
                }
            });


            // History opens one of three screens, with the device wrapped in a one-element list.
            // SD-card devices are refused in mode 6, at status 3, when online in mode 2 unless
            // they are AMBA monitoring devices, and at status 0 or below; otherwise they open
            // HistoricalVideosSupportSDCardPro. Non-SD devices open the Js2 screen for EKENZ20 and
            // EKENZ20S OEMs and HistoricalVideosForPlayOnline for the rest, with no status checks.
            holder.historyGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<Device> dList = new ArrayList<>();
                    dList.add(device);
                    Intent intent = new Intent();

                    if(device.isSDCardSupport()){
                        if(device.getMode() == 6){
                            Toast.makeText(mContext, R.string.firmware_update_tips,Toast.LENGTH_LONG).show();
                            return;
                        }else if(device.getStatus() == 3){
                            Toast.makeText(mContext, R.string.device_switch_status, Toast.LENGTH_LONG).show();
                            return;
                        }else if(device.getStatus() == 1 && device.getMode() == 2 && !DoorbellApplication.isAMBAMonitoringDevice(device)){
                            Toast.makeText(mContext, R.string.device_busy, Toast.LENGTH_LONG).show();
                            return;
                        }else if(device.getStatus() <= 0){
                            Toast.makeText(mContext, R.string.device_offline, Toast.LENGTH_LONG).show();
                            return;
                        }else{
                            intent.setClass(mContext, HistoricalVideosSupportSDCardPro.class);
                        }

                    }else{
                        if(DoorbellApplication.isEKENZ20Device(device.getOem()) || DoorbellApplication.isEKENZ20SDevice(device.getOem())){
                            intent.setClass(mContext, HistoricalVideosForPlayOnlineJs2.class);
                        }else{
                            intent.setClass(mContext, HistoricalVideosForPlayOnline.class);

                        }
                    }

                    // The history screen receives the list under ACTION_INTENT_DEVICES, with
                    // FROM_WHERE set to FROM_DEVICES.
                    intent.putParcelableArrayListExtra(DoorbellApplication.ACTION_INTENT_DEVICES, (ArrayList<? extends Parcelable>) dList);
                    intent.putExtra("FROM_WHERE", "FROM_DEVICES");
                    mContext.startActivity(intent);
                }
            });


            // The help click listener is attached only for the customer role; its visibility is
            // set separately later in this method. Taps are debounced to 200 ms using the shared
            // clickTime. The chat screen then opens with the device and its unread count array,
            // and msgClick notifies the host.
            if(DoorbellApplication.userRole == DoorbellApplication.ROLE_CUSTOMER){//仅普通用户显示
                holder.onlineHelpViews.setOnClickListener((View view) -> {
                    if(System.currentTimeMillis() - clickTime < 200){
                        return;
                    }
                    clickTime = System.currentTimeMillis();
                    Intent chatIntent = new Intent(mContext, CustomerServiceCenter.class);
                    chatIntent.putExtra("DEVICE_EXTRA", device);
                    chatIntent.putExtra("DEVICE_UNREAD_COUNT_ARRAY", device.getUnReadCountArray());
                    mContext.startActivity(chatIntent);

                    mItemClick.msgClick(device);
                });
            }


            // Glide loads the icon from device.getIconImg. A null URL shows the fallback image and
            // a failed load shows the error image, both chosen by device kind: monitoring devices
            // use the _m icon and the others use _d.
            RequestOptions options = new RequestOptions();
            options.fallback(DoorbellApplication.isMonitoringDevice(device.getOem()) ? R.mipmap.device_item_icon_m : R.mipmap.device_item_icon_d);
            options.error(DoorbellApplication.isMonitoringDevice(device.getOem()) ? R.mipmap.device_item_icon_m : R.mipmap.device_item_icon_d);
            Glide.with(mContext).load(device.getIconImg()).apply(options).into(holder.deivceType);

            // In mode 6 the blue status and an updating label show. States 3 and 4 show the
            // upgrade progress as a percentage, so progress 42 ends in ...42%. States 16 and 18
            // show rebooting, and any other state keeps the label's earlier text.
            if (device.getMode() == 6) {
                holder.mStatus.setBackgroundResource(R.drawable.btn_blue_bg);
                holder.mStatus.setVisibility(View.VISIBLE);
                holder.statusViews.setVisibility(View.VISIBLE);
                holder.updating.setVisibility(View.VISIBLE);

                if(device.getState() == 3 || device.getState() == 4){
                    holder.updating.setText(mContext.getResources().getString(R.string.preview_mode_upgrad) + "..." + device.getUpdatePro() + "%");
                } else if(device.getState() == 16 || device.getState() == 18) {
                    holder.updating.setText(mContext.getResources().getString(R.string.device_rebooting));
                }
            } else {

                holder.updating.setVisibility(View.GONE);
                // Outside mode 6 the status value picks the look. Values -1 and 3 show the spinner
                // and make the status label INVISIBLE, which keeps its layout space. Value 1 is
                // blue, 2 is green, and any other value is gray.
                switch (device.getStatus()) {
                    case -1: {
                        if(holder.progressBar.getVisibility() != View.VISIBLE){
                            holder.progressBar.setVisibility(View.VISIBLE);
                        }
                        if(holder.mStatus.getVisibility() != View.INVISIBLE){
                            holder.statusViews.setVisibility(View.INVISIBLE);
                            holder.mStatus.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
                    case 1: {
                        holder.mStatus.setBackgroundResource(R.drawable.btn_blue_bg);
                        holder.mStatus.setVisibility(View.VISIBLE);
                        holder.statusViews.setVisibility(View.VISIBLE);

                    }
                    break;
                    case 2: {
                        holder.mStatus.setBackgroundResource(R.drawable.btn_green_bg);
                        holder.mStatus.setVisibility(View.VISIBLE);
                        holder.statusViews.setVisibility(View.VISIBLE);
                    }
                    break;
                    case 3: {
                        if(holder.progressBar.getVisibility() != View.VISIBLE){
                            holder.progressBar.setVisibility(View.VISIBLE);
                        }
                        if(holder.mStatus.getVisibility() != View.INVISIBLE){
                            holder.statusViews.setVisibility(View.INVISIBLE);
                            holder.mStatus.setVisibility(View.INVISIBLE);
                        }

                    }
                    break;
                    default: {
                        holder.mStatus.setBackgroundResource(R.drawable.btn_gray_big_bg);
                        holder.mStatus.setVisibility(View.VISIBLE);
                        holder.statusViews.setVisibility(View.VISIBLE);
                    }
                    break;
                }

            }
            // EKENZ20 devices override the result above: online forces the blue status, and
            // offline hides both the status area and the spinner.
            if(DoorbellApplication.isEKENZ20Device(device.getOem())){
                if(device.getStatus() == 1) {
                    holder.mStatus.setBackgroundResource(R.drawable.btn_blue_bg);
                    holder.mStatus.setVisibility(View.VISIBLE);
                    holder.statusViews.setVisibility(View.VISIBLE);
                }else{
                    holder.statusViews.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                }
            }

            /**
             * 只有测试角色才显示设备更新按钮
             */
            if(!DoorbellApplication.isEKENZ20Device(device.getOem()) && device.getMode() != 6 && !TextUtils.isEmpty(device.getMcuVer()) && !TextUtils.isEmpty(device.getFirmwareVer()) && !TextUtils.isEmpty(device.getDownloadURL()) && (DoorbellApplication.masterRole == DoorbellApplication.ROLE_TESTER)) {
                // Besides the tester role, the button requires a device that is not EKENZ20 and
                // not in mode 6, with MCU version, firmware version and download URL all
                // non-empty.
                holder.deviceUpdate.setVisibility(View.VISIBLE);
            } else {
                holder.deviceUpdate.setVisibility(View.GONE);
            }
            // The app update button follows isDeviceNeedNewAPK, the same check that blocks the
            // cover tap.
            if (DoorbellApplication.isDeviceNeedNewAPK(device, mContext)) {
                holder.appUpdate.setVisibility(View.VISIBLE);
            } else {
                holder.appUpdate.setVisibility(View.GONE);
            }



            // The help entry is visible only when chat is enabled (mChatServiceEnable equal to 1)
            // and the role is customer. Otherwise it is hidden, and the LED switch visibility is
            // set again by the same LED rule used at the top of this method.
            if(DoorbellApplication.mChatServiceEnable == 1 && DoorbellApplication.userRole == DoorbellApplication.ROLE_CUSTOMER){
                holder.onlineHelpViews.setVisibility(View.VISIBLE);
            }else{
                holder.onlineHelpViews.setVisibility(View.GONE);
                if(DoorbellApplication.isLEDDevices(device.getOem()) && device.getEnableLedLight() == 1){
                    holder.itemLed.setVisibility(View.VISIBLE);
                }else{
                    holder.itemLed.setVisibility(View.GONE);
                }
            }

            // Purchase banners appear only when the subscription status is 0 or the subscription
            // ID is empty. The ExpandItemClick event code picks one of four layouts: 2 a price
            // card, 1 and 3 large animated images, and 4 a customer-service banner. A null
            // ExpandItemClick or any other code hides all four.
            if(device.getSubscriptionStatus() == 0 || TextUtils.isEmpty(device.getSubscriptionID())){
                ExpandItemClick expandItemClick = device.getExpandItemClick();
                if(expandItemClick != null){
                    ExpandItemClick.Data data = expandItemClick.getData();
                    if(expandItemClick.getEvent() == 2 ){//通用
                        holder.goPurchaseLayout3.setVisibility(View.VISIBLE);
                        holder.goPurchaseLayout4.setVisibility(View.GONE);
                        holder.goPurchaseLayout5.setVisibility(View.GONE);
                        holder.goPurchaseLayout6.setVisibility(View.GONE);

                        // The price card texts are filled only when data is present. With null
                        // data the texts keep what they held, but the card still opens the
                        // purchase page.
                        if(data != null){
                            holder.purchaseItemSaleTxt.setText("" + data.getDiscount());
                            holder.purchaseTotlePrice.setText(data.getCurrency() + data.getPrice());
                        }

                        holder.goPurchaseLayout3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                purchasePage(device);
                            }
                        });

                    }else if(expandItemClick.getEvent() == 1 ){//大图
                        holder.goPurchaseLayout3.setVisibility(View.GONE);
                        holder.goPurchaseLayout4.setVisibility(View.VISIBLE);
                        holder.goPurchaseLayout5.setVisibility(View.GONE);
                        holder.goPurchaseLayout6.setVisibility(View.GONE);

                        if(data != null){
                            // The cycle days are formatted into the caption, so 30 gives 30-Day
                            // Loop Recording, and they are also shown alone.
                            holder.itemPurchaseCycleTxt.setText(String.format("%s-Day Loop Recording", data.getCycleDays() + ""));
                            holder.itemPurchaseCycleNum.setText(data.getCycleDays() + "");
                        }
                        Activity activity = mContext;

                        // Called from onBindViewHolder on the main thread, runOnUiThread runs this
                        // block at once. The width is the screen width minus 20dp, and the height
                        // keeps a 2.54:1 ratio. At width 1080 and density 3 the banner is 1080 -
                        // 60 = 1020 wide, and 1020 / 2.54 = 401.57, cut to 401 high.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {//大图改用固定宽高比
                                float desWFloat =  viewW - ScreenUtils.dp2px(mContext, 20);
                                RelativeLayout.LayoutParams paramsItemGif4 = (RelativeLayout.LayoutParams)holder.goPurchaseLayout4.getLayoutParams();
                                paramsItemGif4.width = (int)(desWFloat);
                                paramsItemGif4.height = Integer.valueOf((int) (desWFloat / 2.54));
                                holder.goPurchaseLayout4.setLayoutParams(paramsItemGif4);
                            }
                        });

                        // Glide plays the animated banner resource into the image, scaled with
                        // fitCenter.
                        Glide.with(mContext).asGif().load(R.mipmap.go_purchase_bt4).fitCenter().
                                into(holder.itemPurchaseImg4);


                        holder.goPurchaseLayout4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                purchasePage(device);
                            }
                        });

                    }else if(expandItemClick.getEvent() == 3 ){//大图
                        holder.goPurchaseLayout3.setVisibility(View.GONE);
                        holder.goPurchaseLayout4.setVisibility(View.GONE);
                        holder.goPurchaseLayout5.setVisibility(View.VISIBLE);
                        holder.goPurchaseLayout6.setVisibility(View.GONE);

                        if(data != null) {
                            holder.itemPurchaseCycleTxt5.setText(String.format("%s-Day Loop Recording", data.getCycleDays() + ""));
                            holder.itemPurchaseCycleNum5.setText(data.getCycleDays() + "");
                        }

                        Activity activity = mContext;

                        // Same sizing as event 1 for the second large banner: the screen width
                        // minus 20dp, with the height at a 2.54:1 ratio.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {//大图改用固定宽高比
                                float desWFloat =  viewW - ScreenUtils.dp2px(mContext, 20);
                                RelativeLayout.LayoutParams paramsItemGif5 = (RelativeLayout.LayoutParams)holder.goPurchaseLayout5.getLayoutParams();
                                paramsItemGif5.width = (int)(desWFloat);
                                paramsItemGif5.height = Integer.valueOf((int) (desWFloat / 2.54));
                                holder.goPurchaseLayout5.setLayoutParams(paramsItemGif5);
                            }
                        });
                        Glide.with(mContext).asGif().load(R.mipmap.go_purchase_bt5).fitCenter().
                                into(holder.itemPurchaseImg5);


                        holder.goPurchaseLayout5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                purchasePage(device);
                            }
                        });

                    }else if(expandItemClick.getEvent() == 4 ){
                        holder.goPurchaseLayout3.setVisibility(View.GONE);
                        holder.goPurchaseLayout4.setVisibility(View.GONE);
                        holder.goPurchaseLayout5.setVisibility(View.GONE);
                        holder.goPurchaseLayout6.setVisibility(View.VISIBLE);

                        Activity activity = mContext;

                        // For event 4, the image itself is resized to a height of the width
                        // divided by 4, so 1020 wide gives 255 high. The GIF is loaded here, after
                        // the size is applied.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {//大图改用固定宽高比
                                float desWFloat =  viewW - ScreenUtils.dp2px(mContext, 20);
                                RelativeLayout.LayoutParams paramsItemGif6 = (RelativeLayout.LayoutParams)holder.goPurchaseImg6.getLayoutParams();
                                paramsItemGif6.width = (int)(desWFloat);
                                paramsItemGif6.height = (int)(desWFloat / 4);
                                holder.goPurchaseImg6.setLayoutParams(paramsItemGif6);
                                Glide.with((Activity) mContext).asGif().load(R.mipmap.go_purchase_bg).fitCenter().
                                        into(holder.goPurchaseImg6);
                            }
                        });

                        // Both the layout and its image open the customer service center, so a tap
                        // on either one reaches it.
                        holder.goPurchaseLayout6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                customerServiceCenterPage(device);
                            }
                        });

                        holder.goPurchaseImg6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                customerServiceCenterPage(device);
                            }
                        });
                    }else{
                        // An unknown event code hides all four banners, so a row bound again loses
                        // any earlier banner.
                        holder.goPurchaseLayout3.setVisibility(View.GONE);
                        holder.goPurchaseLayout4.setVisibility(View.GONE);
                        holder.goPurchaseLayout5.setVisibility(View.GONE);
                        holder.goPurchaseLayout6.setVisibility(View.GONE);
                    }
                }else{
                    holder.goPurchaseLayout3.setVisibility(View.GONE);
                    holder.goPurchaseLayout4.setVisibility(View.GONE);
                    holder.goPurchaseLayout5.setVisibility(View.GONE);
                    holder.goPurchaseLayout6.setVisibility(View.GONE);
                }
            }else{
                holder.goPurchaseLayout3.setVisibility(View.GONE);
                holder.goPurchaseLayout4.setVisibility(View.GONE);
                holder.goPurchaseLayout5.setVisibility(View.GONE);
                holder.goPurchaseLayout6.setVisibility(View.GONE);
            }

            /**
             * 设备更新
             */
            holder.deviceUpdate.setOnClickListener((View view) -> {
                // The update button does nothing unless all three version fields are set. A forced
                // update opens the blocking dialog. Otherwise settings opens with the versions,
                // the URL, and the closeCloudStorageInlet value under CLOUD_VISIBLE_EXTRA.
                if(!TextUtils.isEmpty(device.getMcuVer()) && !TextUtils.isEmpty(device.getFirmwareVer()) && !TextUtils.isEmpty(device.getDownloadURL())){
                    if(device.getIsForce() == 1){
                        showNeedUpdateDoorbellDialog(device);
                    }else{
                        Intent intent=new Intent(mContext, DeviceSettingActivity.class);
                        intent.putExtra("DEVICE_EXTRA", device);
                        intent.putExtra("MCU_VER_EXTRA", device.getMcuVer());
                        intent.putExtra("FIRMWARE_VER_EXTRA", device.getFirmwareVer());
                        intent.putExtra("DOWNLOAD_URL_EXTRA", device.getDownloadURL());
                        intent.putExtra("CLOUD_VISIBLE_EXTRA", device.getCloseCloudStorageInlet());
                        mContext.startActivity(intent);
                    }
                }
            });

            // The cloud upgrade button shows when upgradeCloud is 1 and the device is not in mode
            // 6. Its listener is attached either way and opens UpgradeSDCardToCloudStorage with
            // the device.
            if(device.getUpgradeCloud() == 1 && (device.getMode() != 6)){
                holder.updateToCloudDevice.setVisibility(View.VISIBLE);
            }else{
                holder.updateToCloudDevice.setVisibility(View.GONE);
            }
            holder.updateToCloudDevice.setOnClickListener((View view) -> {
                Intent intent = new Intent(mContext, UpgradeSDCardToCloudStorage.class);
                intent.putExtra("DEVICE_EXTRA", device);
                mContext.startActivity(intent);
            });

            /**
             * app更新
             */
            holder.appUpdate.setOnClickListener((View view) -> {
                DoorbellApplication.openUrl("market://details?id=" + mContext.getPackageName(), mContext);
            });

            // The Wi-Fi and battery icons come from WifiUtils lookups on the device. Text and icon
            // are made visible first, so updateBatteryInfo can hide them again by OEM and status.
            holder.wifiImg.setImageResource(WifiUtils.getWifiSignalIcon(device.getWifi(), device));
            holder.batteryImg.setImageResource(WifiUtils.getBatteryIconRes(device));
            holder.batteryTv.setVisibility(View.VISIBLE);
            holder.batteryImg.setVisibility(View.VISIBLE);

            updateBatteryInfo(holder.batteryTv, holder.batteryImg , device);

            // The PIR exception hint shows only when exceptionPir is 1.
            if(device.getExceptionPir() == 1){
                holder.exceptionPIR.setVisibility(View.VISIBLE);
            }else{
                holder.exceptionPIR.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Only the message is logged; the row keeps whatever was set before the exception.
            Logger.debug("adapter", e.getMessage());
        }

    }

    /**
     * When the second byte (bits 8..15) is zero, the low byte is the percentage. For example,
     * 0x0050 gives "80%". Otherwise WifiUtils.getBatteryLevel decodes the value. Either way the result is
     * clamped to 0..100.
     */
    private void updateBatteryInfo(TextView textView, ImageView icon,  Device device){
        textView.setVisibility(View.VISIBLE);
        int level = device.getBatteryLevel();
        // A level equal to NO_BATTERY_DATA_DEFAULT shows a dash and skips both decoding branches,
        // though the OEM rules at the end still apply.
        if(level == DoorbellApplication.NO_BATTERY_DATA_DEFAULT){
            textView.setText("-");
        }else{
            if(((level >> 8) & 0xff) == 0){
                // For example, 0x0078 is 120 and is clamped to 100%. This branch leaves visibility
                // unchanged.
                int battery = level & 0xff;
                if(battery < 0){
                    battery = 0;
                }
                if(battery > 100){
                    battery = 100;
                }
                textView.setText(battery + "%");
            }else{
                // Encoded values are decoded by WifiUtils and clamped. OEM rules may then hide the
                // text: for BSD devices below 100%, and for no-show devices at any level. Offline
                // devices matching isOfflineNotBatteryDevice lose both text and icon.
                int battery = WifiUtils.getBatteryLevel(level);
                if(battery < 0){
                    battery = 0;
                }
                if(battery > 100){
                    battery = 100;
                }
                textView.setText(battery + "%");
                if(battery < 100){
                    if(DoorbellApplication.isBSDDevice(device.getOem())){
                        textView.setVisibility(View.GONE);
                    }else if(DoorbellApplication.isNoShowBatteryDevice(device.getOem())){
                        textView.setVisibility(View.GONE);
                    }
                }else if(DoorbellApplication.isNoShowBatteryDevice(device.getOem())){
                    textView.setVisibility(View.GONE);
                }

                if(device.getStatus() == 0){
                    if(DoorbellApplication.isOfflineNotBatteryDevice(device.getOem())){
                        textView.setVisibility(View.GONE);
                        icon.setVisibility(View.GONE);
                    }
                }


            }
        }

         // These OEM rules run last, after either branch, and only the first match applies.
         // isNoAllBatteryDevice hides both text and icon; the other two rules hide only the text.
         if(DoorbellApplication.isNoAllBatteryDevice(device.getOem())){
            textView.setVisibility(View.GONE);
             icon.setVisibility(View.GONE);
        }else if(DoorbellApplication.isNoShowBatteryNumDevice(device.getOem())){
             textView.setVisibility(View.GONE);
        }else if(DoorbellApplication.isNoShowBatteryNumOnLiveView(device.getOem())) {
             textView.setVisibility(View.GONE);
         }

    }

    /**
     * 拖动item交换数据
     *
     * @param fromPosition 来自 position
     * @param toPosition   去向 position
     */
    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Both positions must lie inside the list, or nothing moves and no change is notified.
        // Adjacent swaps carry the item to its target and shift the others by one. Moving 0 to 3
        // in [A, B, C, D] swaps (0,1), (1,2), (2,3) and gives [B, C, D, A]. Moving 3 to 0 swaps
        // (3,2), (2,1), (1,0) and gives [D, A, B, C].
        if (fromPosition >= 0 && toPosition >= 0 && fromPosition < mDevices.size() && toPosition < mDevices.size()) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    if (i >= 0 && i < mDevices.size()) {
                        Collections.swap(mDevices, i, i + 1);
                    }
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    if (i >= 0 && i < mDevices.size()) {
                        Collections.swap(mDevices, i, i - 1);
                    }
                }
            }
            // A single notifyItemMoved matches the net effect of the swaps, so RecyclerView
            // animates one move.
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void removeItem(int position) {
        // The position must be a valid index, or List.remove throws IndexOutOfBoundsException. The
        // removal applies to the caller's list, which mDevices references.
        mDevices.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 拖动结束，将当前排序回调出去
     */
    @Override
    public void onDragFinished() {
        // The order is sent as a JSON array with one object per device in the current list order,
        // for example [{"order":0,"deviceId":12},{"order":1,"deviceId":7}]. Nothing is sent when
        // the listener is null or a JSONException occurs.
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < mDevices.size(); i++) {
                JSONObject js = new JSONObject();
                js.put("order", i);
                js.put("deviceId", mDevices.get(i).getId());
                array.put(js);
            }

            if(mOnDragViewClick != null)
                mOnDragViewClick.OnDragFinish(array.toString());

        } catch (JSONException e) {
        }
    }

    public void clearTimer(){
        // Stops every countdown this adapter has started, walking the list rather than the map, so
        // views already removed from the map are stopped again.
        if(allLedTextView != null && allLedTextView.size() > 0){
            for(LedTextView ledTextView: allLedTextView){
                ledTextView.stopTimer();
            }
        }
    }

    /**
     * One dialog instance shared across rows. While it is showing, further requests return early,
     * so taps on several rows open only one dialog.
     */
    AlertDialog needUpdateDoorbell;
    private void showNeedUpdateDoorbellDialog(final Device device) {
        if (needUpdateDoorbell != null) {
            if(needUpdateDoorbell.isShowing()){
                return;
            }
        }
        // The dialog is not cancelable and has only a positive button, so the user leaves it only
        // through OK. OK opens OTAUpgrade with the device, both versions, the download URL and
        // extra_upgrade_state set to false.
        needUpdateDoorbell =  new AlertDialog.Builder(mContext).create();
        needUpdateDoorbell.setCancelable(false);

        needUpdateDoorbell.setTitle(mContext.getResources().getString(R.string.device_need_upgrade));

        needUpdateDoorbell.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getResources().getString(R.string.OK), (dialog, which) -> {
            needUpdateDoorbell.dismiss();
            Intent intent = new Intent(mContext, OTAUpgrade.class);
            intent.putExtra("DEVICE_EXTRA", device);
            intent.putExtra("MCU_VER_EXTRA", device.getMcuVer());
            intent.putExtra("FIRMWARE_VER_EXTRA", device.getFirmwareVer());
            intent.putExtra("DOWNLOAD_URL_EXTRA", device.getDownloadURL());
            intent.putExtra("extra_upgrade_state", false);
            mContext.startActivity(intent);
        });
        needUpdateDoorbell.show();
    }

    /**
     * The title depends on ownership: owners see delete_device and shared users see ignore_device.
     * OK passes the device to ItemClick.deleteClick, and Cancel only dismisses the dialog.
     */
    private void showDeleteDeviceDialog(final Device device){
        AlertDialog dialog =  new AlertDialog.Builder(mContext).create();
        if(device.isOwner()){
            dialog.setTitle(mContext.getResources().getString(R.string.delete_device));
        }else{
            dialog.setTitle(mContext.getResources().getString(R.string.ignore_device));
        }
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getString(R.string.OK), (dialog1, which) -> {
            mItemClick.deleteClick(device);
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getString(R.string.cancel), (dialog12, which) -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Picks the live view screen. New-UI devices with an SD card go to LiveViewForAMBADevice if
     * they are AMBA monitoring devices. Otherwise mode 5 shows device_busy and opens nothing, and
     * other modes try pan-tilt, intercom, then Argus. New-UI devices without a card try AMBA,
     * pan-tilt, two-channel (isShowDoubleVideo), intercom, then Argus. All other devices open
     * LiveView.
     */
    private void goLiveView(final Device device){
        Intent intent = new Intent();
        intent.putExtra("DEVICE_EXTRA", device);
        if(DoorbellApplication.isNewLiveViewUI(device)){
            if(device.isSDCardSupport()){
                if(DoorbellApplication.isAMBAMonitoringDevice(device)){
                    intent.setClass(mContext, LiveViewForAMBADevice.class);
                    mContext.startActivity(intent);
                }else{
                    if(device.getMode() == 5){
                        Toast.makeText(mContext, R.string.device_busy,Toast.LENGTH_LONG).show();
                    }else{
                        if(device.getPantiltDeviceEnabled() == 1){
                            intent.setClass(mContext, LiveViewForPanTiltDevice.class);
                        }else if(device.getIntercom() == 1){
                            intent.setClass(mContext, LiveViewForTwoWayIntercom.class);
                        }else{
                            intent.setClass(mContext, LiveViewForArgus.class);
                        }
                        mContext.startActivity(intent);
                    }
                }
            }else {
                if(DoorbellApplication.isAMBAMonitoringDevice(device)){
                    intent.setClass(mContext, LiveViewForAMBADevice.class);
                }else if(device.getPantiltDeviceEnabled() == 1){
                    intent.setClass(mContext, LiveViewForPanTiltDevice.class);
                }else if(DoorbellApplication.isShowDoubleVideo(device.getOem())){
                    intent.setClass(mContext, LiveViewForArgus2Channel.class);
                }
                else if(device.getIntercom() == 1){
                    intent.setClass(mContext, LiveViewForTwoWayIntercom.class);
                }else{
                    intent.setClass(mContext, LiveViewForArgus.class);
                }
                mContext.startActivity(intent);
            }
        }else{
            intent.setClass(mContext, LiveView.class);
            mContext.startActivity(intent);
        }
    }

    AlertDialog lowBatteryToPreviewDialog;
    /**
     * Battery check before goLiveView; a level of -2 opens nothing. For a plain percentage (second
     * byte zero), 10% or less asks first through the low battery dialog: 0x0008 gives 8 and asks,
     * while 0x000B gives 11 and opens directly. If that dialog is already showing, the tap is
     * dropped. Encoded levels (second byte nonzero) open directly, including -1, whose second byte
     * is 0xff.
     */
    private void startLiveView(final Device device){
        int level = device.getBatteryLevel();
        if(level != -2){
            if(((level >> 8) & 0xff) == 0){
                int battery = level  &  0xff;
                if(battery <= 10){
                    if(lowBatteryToPreviewDialog != null){
                        if(lowBatteryToPreviewDialog.isShowing()){
                            return;
                        }
                    }
                    showLowBatteryDialog(device);
                    return;
                }
            }
            goLiveView(device);
        }
    }

    /**
     * Replaces the shared lowBatteryToPreviewDialog field with a new dialog. Yes dismisses it and
     * continues to goLiveView, and No only dismisses it.
     */
    private void showLowBatteryDialog(final Device device){
        lowBatteryToPreviewDialog =  new AlertDialog.Builder(mContext).create();
        lowBatteryToPreviewDialog.setTitle(R.string.preview_low_watch);
        lowBatteryToPreviewDialog.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                lowBatteryToPreviewDialog.dismiss();
                goLiveView(device);
            }
        });
        lowBatteryToPreviewDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                lowBatteryToPreviewDialog.dismiss();
            }
        });
        lowBatteryToPreviewDialog.show();
    }

    private ItemClick mItemClick;
    /**
     * The hosting Activity, used for inflation, resources, intents, toasts and runOnUiThread.
     */
    private Activity mContext;
    ViewPager viewPager;
    /**
     * A non-daemon java.util.Timer, whose background thread starts when the adapter is
     * constructed.
     */
    public Timer timer = new Timer(false);

    /**
     * 启动timer
     */
    private void startPlay(){
        // The first run comes after 5 s, then one run every 5 s with a fixed delay. A TimerTask
        // can be scheduled only once, so a second call throws IllegalStateException.
        timer.schedule(task, 5 * 1000, 5 * 1000); //延时5000ms后执行，每5000ms执行一次
    }

    /**
     * 停止定时任务
     */
    public void stopPlay(){
        // Cancelling ends the timer thread and drops its tasks. The field is then set to null, so
        // later calls skip the cancel.
        if(timer != null){
            timer.cancel();//关闭timer
            timer = null;
        }
    }

    /**
     * 定时任务
     */
    TimerTask task = new TimerTask(){
        // Runs on the timer thread and posts to the UI thread. There viewPager moves forward one
        // page, unless it is null or the app is in the background.
        public void run() {
            mContext.runOnUiThread(new Runnable(){// UI thread
                @Override
                public void run() {
                    if(viewPager != null){
                        if(DoorbellApplication.appHasBackground) return;
                        int currentItem = viewPager.getCurrentItem();
                        viewPager.setCurrentItem(++currentItem);
                    }
                }
            });
        }
    };

    /**
     * 自定义viewholder
     *
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout deviceViews;
        TextView nameText;
        /**
         * cover is a RoundedImageView. coverGif, coverGifDefault and coverTxt form the GIF
         * placeholder that bind shows for offline EKENZ20 devices.
         */
        RoundedImageView cover;
        GifView coverGif;
        ImageView coverGifDefault;
        TextView coverTxt;
        ImageView isOwner;
        ImageButton more;
        TextView mStatus;
        ImageButton deviceUpdate;
        ImageButton updateToCloudDevice;
        ImageButton appUpdate;
        SpinKitView progressBar;
        TextView redDot;
        View redDotBG;
        TextView uReadEventsCount;
        RelativeLayout historyGo;
        ImageView wifiImg;
        ImageView batteryImg;
        TextView batteryTv;
        ImageView noCard;
        TextView updating;
        View updatingBG;
        RelativeLayout onlineHelpViews;
        ImageButton onlineHelpImages;
        RelativeLayout statusViews;
        ImageView deivceType;
        ImageView playSine;
        RelativeLayout bottomViews;
        RelativeLayout topViews;
        RelativeLayout share;
        TextView exceptionPIR;
        RelativeLayout contentViews;
        RelativeLayout viewPagerContainer;


        RelativeLayout advertisementMsgUnreadViews;
        TextView uReadAdvertisementCount;

        RelativeLayout centerViews;

        RelativeLayout coverGifLayout;
        /**
         * itemLed is the switch that receives clicks. ledSwitchIm and ledBgIm draw the on/off
         * state and the glow, and itemLedLy shows the countdown.
         */
        Switch itemLed;

        LedTextView itemLedLy;
        ImageView ledSwitchIm;
        ImageView ledBgIm;

        RelativeLayout mPowerSavingModeViews;

        /**
         * Four purchase banners, shown one at a time and chosen by the ExpandItemClick event codes
         * 2, 1, 3 and 4 in that order.
         */
        RelativeLayout goPurchaseLayout3;
        RelativeLayout goPurchaseLayout4;
        RelativeLayout goPurchaseLayout5;
        RelativeLayout goPurchaseLayout6;
        TextView purchaseItemSaleTxt;
        TextView purchaseTotlePrice;
        ImageView itemPurchaseImg4;
        ImageView itemPurchaseImg5;
        TextView  itemPurchaseCycleTxt;
        TextView  itemPurchaseCycleTxt5;
        TextView itemPurchaseCycleNum;
        TextView itemPurchaseCycleNum5;
        ImageView goPurchaseImg6;
        private MyViewHolder(View itemView) {
            super(itemView);
            // Turning off recycling keeps RecyclerView from putting this holder in its pool for
            // other rows. The listeners, animators and LED countdowns set in onBindViewHolder
            // therefore stay with the row they were made for.
            setIsRecyclable(false);
            bottomViews = itemView.findViewById(R.id.bottom_views);
            topViews = itemView.findViewById(R.id.top_views);
            deviceViews = itemView.findViewById(R.id.device_views);

            coverGifDefault = itemView.findViewById(R.id.cover_default_img);
            coverGifLayout = itemView.findViewById(R.id.cover_gif_layout);
            centerViews = itemView.findViewById(R.id.center_views);
            nameText = itemView.findViewById(R.id.position);
            cover = itemView.findViewById(R.id.cover);
            coverGif = itemView.findViewById(R.id.cover_gif);
            coverTxt = itemView.findViewById(R.id.cover_gif_txt);
            isOwner = itemView.findViewById(R.id.is_owner);

            more = itemView.findViewById(R.id.item_more);
            mStatus = itemView.findViewById(R.id.status);
            deviceUpdate = itemView.findViewById(R.id.update_btn);
            updateToCloudDevice = itemView.findViewById(R.id.update_cloud_device_btn);
            appUpdate = itemView.findViewById(R.id.update_app_btn);
            progressBar = itemView.findViewById(R.id.progress_bar);
            redDotBG = itemView.findViewById(R.id.red_dot_bg);
            redDot = itemView.findViewById(R.id.red_dot);
            uReadEventsCount = itemView.findViewById(R.id.unread_events_count);
            historyGo = itemView.findViewById(R.id.item_history_go);
            wifiImg = itemView.findViewById(R.id.item_wifi);
            batteryImg = itemView.findViewById(R.id.item_battery);
            batteryTv = itemView.findViewById(R.id.item_battery_txt);
            noCard = itemView.findViewById(R.id.unread_events_no_card);
            updating = itemView.findViewById(R.id.updating);
            updatingBG = itemView.findViewById(R.id.updating_bg);
            itemLed = itemView.findViewById(R.id.item_set_led);

            itemLedLy = itemView.findViewById(R.id.item_led_time_tv);

            ledSwitchIm = itemView.findViewById(R.id.led_switch_im);
            ledBgIm = itemView.findViewById(R.id.led_bg_im);

            onlineHelpViews = itemView.findViewById(R.id.online_help_views);
            onlineHelpImages = itemView.findViewById(R.id.item_online_help);


            statusViews = itemView.findViewById(R.id.status_view);
            deivceType = itemView.findViewById(R.id.device_item_type);
            playSine = itemView.findViewById(R.id.play_sine);
            exceptionPIR = itemView.findViewById(R.id.pir_exception_tips);
            contentViews = itemView.findViewById(R.id.contentViews);

            viewPagerContainer = itemView.findViewById(R.id.view_pager_container);
            mPowerSavingModeViews = itemView.findViewById(R.id.item_device_pm_on_views);


            advertisementMsgUnreadViews = itemView.findViewById(R.id.advertisement_msg_unread_views);
            uReadAdvertisementCount = itemView.findViewById(R.id.advertisement_msg_unread_red_dot);

            goPurchaseLayout3 = itemView.findViewById(R.id.go_purchase_ly3);
            goPurchaseLayout4 = itemView.findViewById(R.id.go_purchase_ly4);
            goPurchaseLayout5 = itemView.findViewById(R.id.go_purchase_ly5);
            goPurchaseLayout6 = itemView.findViewById(R.id.go_purchase_ly6);
            purchaseItemSaleTxt = itemView.findViewById(R.id.purchase_item_sale_txt);
            purchaseTotlePrice = itemView.findViewById(R.id.purchase_total_price);
            itemPurchaseImg4 = itemView.findViewById(R.id.item_purchase_img4);
            itemPurchaseImg5 = itemView.findViewById(R.id.item_purchase_img5);
            itemPurchaseCycleTxt = itemView.findViewById(R.id.item_purchase_cycle_txt);
            itemPurchaseCycleTxt5 = itemView.findViewById(R.id.item_purchase_cycle_txt5);
            itemPurchaseCycleNum = itemView.findViewById(R.id.item_purchase_cycle_num);
            itemPurchaseCycleNum5 = itemView.findViewById(R.id.item_purchase_cycle_num5);

            goPurchaseImg6 = itemView.findViewById(R.id.go_purchase_img6);
        }
    }


    /**
     * Opens the purchase screen for this device with DEVICE_ITEM_PURCHASE set to true; the banners
     * for events 1, 2 and 3 use it.
     */
    private void purchasePage(Device device) {
        Intent intent = new Intent(mContext, PurchaseOnlineActivity.class);
        intent.putExtra("DEVICE_EXTRA", device);
        intent.putExtra("DEVICE_ITEM_PURCHASE", true);
        mContext.startActivity(intent);
    }

    /**
     * Opens the customer service center with the device, DEVICE_ITEM_PURCHASE set to true and its
     * unread counts; the event 4 banner uses it.
     */
    private void customerServiceCenterPage(Device device) {
        Intent intentChat = new Intent(mContext, CustomerServiceCenter.class);
        intentChat.putExtra("DEVICE_EXTRA", device);
        intentChat.putExtra("DEVICE_ITEM_PURCHASE", true);
        intentChat.putExtra("DEVICE_UNREAD_COUNT_ARRAY", device.getUnReadCountArray());
        mContext.startActivity(intentChat);
    }

    ObjectAnimator objectAnimator;
    /**
     * Builds a blink that takes the view's alpha from 0.1 to 1 and back, 500 ms per direction,
     * repeating forever, so one full blink lasts one second. Each call overwrites the
     * objectAnimator field, and callers start or cancel only the returned animator. The attached
     * listener has empty callbacks.
     */
    private ObjectAnimator initAnswerAnimator(View view) {
        objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.1f, 1f);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);//无限重复
        objectAnimator.setRepeatMode(ValueAnimator.REVERSE);//设置反向播放
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        objectAnimator.setDuration(500);
        return objectAnimator;
    }

    /**
     * Wraps the drawable for tinting and mutates it, so the tint does not spread to other
     * drawables sharing the same resource state. Callers use the returned wrapper in place of the
     * argument.
     */
    public Drawable drawColor(Drawable drawable, int color){
        Drawable wrapDrawble = DrawableCompat.wrap(drawable);
        wrapDrawble.mutate();
        DrawableCompat.setTint(wrapDrawble, color);
        return wrapDrawble;
    }

    /**
     * Blurs a copy of the bitmap with RenderScript's intrinsic Gaussian blur at radius 20, where
     * the intrinsic's maximum is 25. The U8_4 element expects four bytes per pixel, as in
     * ARGB_8888. Input and output allocations both come from the copy, the result is copied back
     * into it, and the argument is left unchanged. All RenderScript objects are destroyed before
     * returning.
     */
    private Bitmap getBlurryBitmap(Bitmap bitmap){
        Bitmap overlay = bitmap.copy(bitmap.getConfig(), true);

        RenderScript rs = RenderScript.create(mContext);

        // 创建输入类型，用于设置输入数据
        Allocation input = Allocation.createFromBitmap(rs, overlay, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

        // 创建输出类型，用于接收输出数据
        Allocation output = Allocation.createTyped(rs, input.getType());

        // 初始化高斯模糊对象
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        // 设置模糊半径
        blur.setRadius(20);

        // 设置输入类型
        blur.setInput(input);

        // 执行模糊处理
        blur.forEach(output);

        // 将输出转换为Bitmap
        output.copyTo(overlay);

        input.destroy();
        output.destroy();
        blur.destroy();
        rs.destroy();

        return overlay;
    }

    /**
     * Callbacks to the host. The first receives the holder on a long press so a drag can begin;
     * the second receives the order JSON built by onDragFinished.
     */
    public interface OnDragViewClick{
        void OnDragViewClick(RecyclerView.ViewHolder holder);
        void OnDragFinish(String orderJsonArray);
    }

    /**
     * Row actions sent to the host. deleteClick is called from the delete dialog's OK button, and
     * msgClick after the chat screen opens from the help entry. powerModeChanged carries the new
     * checked state along with the device.
     */
    public interface ItemClick {
        void deleteClick(Device device);

        void pirSettingClick(Device device);

        void powerModeChanged(Device device, boolean isChecked);

        void msgClick(Device device);
    }

}
