package com.dravivia.doorbell.activity;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DeviceAdapter;
import app.adapter.DownloadAdapter;
import app.adapter.HistoricalMsgAdapter;
import api.ApiClient;
import app.base.BaseActivity;
import app.base.Logger;
import app.base.PrefsUtil;
import butterknife.BindView;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.DayEvent;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.widget.AdsConsentManager;
import com.dravivia.doorbell.widget.CountDownView;
import com.dravivia.doorbell.widget.LoadingDialog2;
import com.dravivia.doorbell.widget.dialog.CalendarDialog;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import app.databinding.HistoricalBinding;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import player.DeviceController;
import timeline.TimelineItem;

public class Historical2ChannelVideosForPlayOnline extends BaseActivity implements HistoricalMsgAdapter.MsgActionListener, DeviceAdapter.OnDeviceSelectListener, DeviceController.PlayerListener {
    @BindView(R.id.adsBG)
    View adsBG;
    @BindView(R.id.countDownView)
    CountDownView countDownView;
    @BindView(R.id.adsHolder)
    FrameLayout adsHolder;
    @BindView(R.id.adsClose)
    TextView adsClose;
    @BindView(R.id.adsLoading)
    ProgressBar adsLoading;
    @BindView(R.id.adsVip)
    TextView adsVip;
    private List<Device> devices;
    private List<HistoricalMsg> allMsgs;
    private List<HistoricalMsg> checkedList;

    DownloadAdapter adapter2;

    LinearLayoutManager deviceLayoutManager;

    private HistoricalBinding binding;
    private AdsConsentManager adsManager;

    /**
     * Attaches a loaded native ad to its view. The media view is registered and given its content
     * before setNativeAd, so the view already has a place to render the media when the ad is
     * bound.
     */
    private void bindNativeAd(NativeAd ad, NativeAdView view) {
        // The aspect ratio and duration are only logged, and only for video ads.
        if (ad.getMediaContent().hasVideoContent()) {
            //有视频
            float ratio = ad.getMediaContent().getAspectRatio();
            Logger.debug(">>>*HMS", "时长：" + ad.getMediaContent().getDuration() + "   宽高比：" + ratio);
        }
        view.setMediaView(view.findViewById(R.id.ad_media));
        view.getMediaView().setMediaContent(ad.getMediaContent());
        view.setNativeAd(ad);
        VideoController videoController = ad.getMediaContent().getVideoController();
        if (ad.getMediaContent() != null && ad.getMediaContent().hasVideoContent()) {
            // Only the end of the video is handled, and it is logged. Play and pause do nothing.
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoPlay() {
                }

                @Override
                public void onVideoPause() {
                }

                @Override
                public void onVideoEnd() {
                    Logger.debug(">>>*HMS", "onVideoEnd");
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Taken from the first device's ad configuration when an ad starts, and reset to 0 when
     * loading the ad fails.
     */
    private long adIntervalTime;
    boolean adEnabled;
    private void loadNativeAd() {
        Logger.debug(">>>*HMS","开始获取广告对象");
        adsManager.loadNativeAd(new AdsConsentManager.AdCallback() {
            @Override
            public void onReady() {
            }

            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                Logger.debug(">>>*HMS","获取到广告对象");
                // The loaded ad is kept in a static field on the application before loadPlaybackAd
                // runs.
                DoorbellApplication.nativeAd = ad;
                loadPlaybackAd();
            }

            @Override
            public void onError(String error) {
                Logger.debug(">>>*HMS","获取广告对象失败:"+error);
                // The ad failed, so every ad view is hidden and the content returns. The right
                // button is shown only when the current device is owned.
                adsHolder.setVisibility(View.GONE);
                adsClose.setVisibility(View.GONE);
                binding.contentLayout.setVisibility(View.VISIBLE);

                if (currentDevice.isOwner()){
                    mRightBtn.setVisibility(View.VISIBLE);
                }
                countDownView.setVisibility(View.GONE);
                adsBG.setVisibility(View.GONE);
                binding.adsPanel.setVisibility(View.GONE);
                adsLoading.setVisibility(View.GONE);
                adsVip.setVisibility(View.GONE);

                // Setting the interval to 0 marks that no ad is in effect after the failure.
                adIntervalTime = 0;
                openPurchaseScreen(false);
            }
        });
    }

    /**
     * Sends a synthetic ACTION_CANCEL to the list so any touch or scroll gesture in progress is
     * dropped. For a cancel event the position 0,0 does not matter.
     */
    public static void cancelTouchEvents(RecyclerView recyclerView) {
        long now = SystemClock.uptimeMillis();
        MotionEvent cancelEvent = MotionEvent.obtain(now, now,
                MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
        recyclerView.dispatchTouchEvent(cancelEvent);
    }

    /**
     * Reloads the selected day. The lists are cleared first so entries from the previous day
     * cannot mix with the new result. It may then cover the content with a native ad.
     */
    private void reloadHistory() {
        // selectedDate uses dashes. After the dashes become slashes it is compared with
        // dateFormat's output, so both must use the same field order and padding for the "today"
        // check to work.
        String today = dateFormat.format(System.currentTimeMillis());
        String chooseDate = selectedDate.replace("-","/");
        // The next-day button is dimmed and disabled when today is shown, so the user cannot move
        // to a future date.
        binding.nextDayButton.setAlpha(today.equals(chooseDate) ? 0.4f: 1.0f);
        binding.nextDayButton.setEnabled(!today.equals(chooseDate));
        //刷新一下heads中的日期
        mDateTitle.setText(chooseDate);
        mVideoDate.setText(chooseDate.replace("-","/"));

        //reset
        mCalendarViews.setVisibility(View.GONE);
        mImgDateInditor.setImageResource(R.mipmap.ic_arrow_down_white);

        timelineItems.clear();
        dateList.clear();
        allMsgs.clear();
        checkedList.clear();

        // A dialog cannot be attached to an activity that is already finishing, so the loading
        // dialog is skipped in that case.
        if (!isFinishing()){
            LoadingDialog2.showWithMessage(this, R.string.ps_loading);
        }
        mCalendarViews.setVisibility(View.GONE);
        calendarOpen = false;

        editMode = false;
        mEditViews.setVisibility(View.GONE);

        // The dashes are stripped. This is the same compact form that updateCalendarDots compares
        // with DayEvent.getDate().
        requestHistory(selectedDate.replace("-",""),devices,false);
        if (adEnabled){
            // A visible countdown means an ad is already showing, so no second ad is requested for
            // this reload.
            if (countDownView.getVisibility() == View.VISIBLE){
                return;
            }
            // The ad interval always comes from the first device in the list.
            adIntervalTime = devices.get(0).getAdmobConfigModel().getAdIntervalTime();
            adsHolder.setVisibility(View.VISIBLE);
            adsClose.setVisibility(View.GONE);
            adsLoading.setVisibility(View.VISIBLE);
            // The content stays hidden until loadNativeAd either shows the ad or fails. On
            // failure, onError makes it visible again.
            binding.contentLayout.setVisibility(View.GONE);
            loadNativeAd();
        }
    }

    AlertDialog alertDialog;
    private long expireDelay;
    /**
     * Rebuilds the title from currentYear, currentMonth and currentDay. Month and day are
     * zero-padded, so month 5 and day 7 become "/05/07". The same string is compared with today's
     * dateFormat output to enable or disable the next-day button.
     */
    private void updateDateTitle() {
        String today = dateFormat.format(System.currentTimeMillis());
        String selected = currentYear+"/"+(currentMonth <10 ? "0"+currentMonth : currentMonth)+"/"+
                (currentDay <10 ? "0"+currentDay : currentDay);

        mDateTitle.setText(selected);

        binding.nextDayButton.setAlpha(today.equals(selected) ? 0.4f: 1.0f);
        binding.nextDayButton.setEnabled(!today.equals(selected));

        // Also moves the shared CalendarDialog date picker to the same year and month, so
        // CalendarDialog.datePicker must already exist.
        CalendarDialog.datePicker.setYear(currentYear);
        CalendarDialog.datePicker.setMonth(currentMonth);
    }
    private final ArrayList<String> dateList;

    boolean hasMore;
    boolean editMode;
    boolean calendarOpen;

    private Device currentDevice;

    /**
     * In seconds, the same unit as currentTime in checkPurchaseDelay.
     */
    long lastPurchaseTime;
    int purchaseCount;
    int purchaseLimit;
    int delayHours;
    int remainingCount;
    // state is saved as delayHours_remainingCount_lastPurchaseTime
    private boolean checkPurchaseDelay(){
        // Seconds, not milliseconds, matching the seconds stored in lastPurchaseTime and the
        // hour-to-second conversions below.
        long currentTime = System.currentTimeMillis()/1000;
        if (purchaseLimit>0 && purchaseCount>0){
            // The 24-hour window is measured from the last grant, and each grant moves
            // lastPurchaseTime forward. The window therefore only ends after a full day with no
            // grant.
            if (currentTime - lastPurchaseTime <= 24*60*60 &&
                    (delayHours!=0 || remainingCount != 0)){
                // Inside the window, a grant needs both a remaining count and more than delayHours
                // hours since the last grant. Once remainingCount reaches 0, every call returns
                // false until the 24 hours have passed.
                if (remainingCount>0 && delayHours>0 && currentTime-lastPurchaseTime> delayHours*60*60){
                    remainingCount--;

                    // If the stored delay differs from the current limit, the limit takes over.
                    // The count restarts at purchaseCount-1 because this call already uses one
                    // grant.
                    if (purchaseLimit != delayHours){
                        delayHours = purchaseLimit;
                        remainingCount = purchaseCount-1;
                    }
                }else {
                    return false;
                }
            }else {
                // Outside the window, or when both counters are 0, a fresh allowance starts. The
                // grant made here does not reduce remainingCount.
                delayHours = purchaseLimit;
                remainingCount = purchaseCount;
            }
            lastPurchaseTime=currentTime;
            // Stored in the order delayHours, remainingCount, lastPurchaseTime, joined by
            // underscores, as the comment above the method says.
            String state = delayHours+"_"+remainingCount+"_"+lastPurchaseTime;
            PrefsUtil.putString(this, "Purchase_Delay_"+devices.get(0).getSn(), state);
            return true;
        }
        return false;
    }

    private Runnable hideTask;
    private SimpleDateFormat dateFormat;
    private ArrayList<TimelineItem> timelineItems;
    boolean adsReady;

    /**
     * Redraws the 14-day strip. All cells are reset first, then only the cell whose date equals
     * selectedDate is highlighted.
     */
    private void updateCalendarDots() {
        // Every background is hidden and every label is greyed first, so the highlight from a
        // previously selected day does not remain.
        mDayBG1.setVisibility(View.GONE);
        mDayBG2.setVisibility(View.GONE);
        mDayBG3.setVisibility(View.GONE);
        mDayBG4.setVisibility(View.GONE);
        mDayBG5.setVisibility(View.GONE);
        mDayBG6.setVisibility(View.GONE);
        mDayBG7.setVisibility(View.GONE);
        mDayBG8.setVisibility(View.GONE);
        mDayBG9.setVisibility(View.GONE);
        mDayBG10.setVisibility(View.GONE);
        mDayBG11.setVisibility(View.GONE);
        mDayBG12.setVisibility(View.GONE);
        mDayBG13.setVisibility(View.GONE);
        mDayBG14.setVisibility(View.GONE);

        mDayTV1.setTextColor(getResources().getColor(R.color.color_9));
        mDayTV2.setTextColor(getResources().getColor(R.color.color_9));
        mDayTV3.setTextColor(getResources().getColor(R.color.color_9));
        mDayTV4.setTextColor(getResources().getColor(R.color.color_9));
        mDayTV5.setTextColor(getResources().getColor(R.color.color_9));
        mDayTV6.setTextColor(getResources().getColor(R.color.color_9));
        mDayTV7.setTextColor(getResources().getColor(R.color.color_9));
        mDayTV8.setTextColor(getResources().getColor(R.color.color_9));
        mDayTV9.setTextColor(getResources().getColor(R.color.color_9));
        mDayTV10.setTextColor(getResources().getColor(R.color.color_9));
        mDayTV11.setTextColor(getResources().getColor(R.color.color_9));
        mDayTV12.setTextColor(getResources().getColor(R.color.color_9));
        mDayTV13.setTextColor(getResources().getColor(R.color.color_9));
        mDayTV14.setTextColor(getResources().getColor(R.color.color_9));

        // dayEvents2 must hold at least 14 entries, one for each cell in order. Index i maps to
        // the cell numbered i+1.
        for (int i = 0; i < 14; i++) {
            // An empty selectedDate highlights nothing. The dashes are stripped so it matches the
            // compact date from getDate().
            if (!TextUtils.isEmpty(selectedDate) && selectedDate.replace("-","").equals(dayEvents2.get(i).getDate())){
                switch (i){
                    case 0:
                        mDayBG1.setVisibility(View.VISIBLE);
                        mDayTV1.setTextColor(getResources().getColor(R.color.white));
                        // The selected day's dot is hidden but keeps its space, so the strip
                        // layout does not shift.
                        mDot1.setVisibility(View.INVISIBLE);

                        // Expired days get the red background. If reading the expiry throws, the
                        // cell falls back to the normal style instead of staying without a
                        // background.
                        try {
                            if (dayEvents2.get(i).isExpire()){
                                mDayBG1.setBackground(getResources().getDrawable(R.drawable.calendar_pager_red_style));
                            }else {
                                mDayBG1.setBackground(getResources().getDrawable(R.drawable.calendar_pager_style));
                            }
                        }catch (Exception e){
                            mDayBG1.setBackground(getResources().getDrawable(R.drawable.calendar_pager_style));
                        }
                        break;
                    case 1:
                        mDayBG2.setVisibility(View.VISIBLE);
                        mDayTV2.setTextColor(getResources().getColor(R.color.white));
                        mDot2.setVisibility(View.INVISIBLE);

                        try {
                            if (dayEvents2.get(i).isExpire()){
                                mDayBG2.setBackground(getResources().getDrawable(R.drawable.calendar_pager_red_style));
                            }else {
                                mDayBG2.setBackground(getResources().getDrawable(R.drawable.calendar_pager_style));
                            }
                        }catch (Exception e){
                            mDayBG2.setBackground(getResources().getDrawable(R.drawable.calendar_pager_style));
                        }
                        break;
                    case 2:
                        mDayBG3.setVisibility(View.VISIBLE);
                        mDayTV3.setTextColor(getResources().getColor(R.color.white));
                        mDot3.setVisibility(View.INVISIBLE);

                        try {
                            if (dayEvents2.get(i).isExpire()){
                                mDayBG3.setBackground(getResources().getDrawable(R.drawable.calendar_pager_red_style));
                            }else {
                                mDayBG3.setBackground(getResources().getDrawable(R.drawable.calendar_pager_style));
                            }
                        }catch (Exception e){
                            mDayBG3.setBackground(getResources().getDrawable(R.drawable.calendar_pager_style));
                        }
                        break;
                    case 3:
                        mDayBG4.setVisibility(View.VISIBLE);
                        mDayTV4.setTextColor(getResources().getColor(R.color.white));
                        mDot4.setVisibility(View.INVISIBLE);

                        try {
                            if (dayEvents2.get(i).isExpire()){
                                mDayBG4.setBackground(getResources().getDrawable(R.drawable.calendar_pager_red_style));
                            }else {
                                mDayBG4.setBackground(getResources().getDrawable(R.drawable.calendar_pager_style));
                            }
                        }catch (Exception e){
                            mDayBG4.setBackground(getResources().getDrawable(R.drawable.calendar_pager_style));
                        }
                        break;
                    case 4:
                        mDayBG5.setVisibility(View.VISIBLE);
                        mDayTV5.setTextColor(getResources().getColor(R.color.white));
                        mDot5.setVisibility(View.INVISIBLE);

                        try {
                            if (dayEvents2.get(i).isExpire()){
                                mDayBG5.setBackground(getResources().getDrawable(R.drawable.calendar_pager_red_style));
                            }else {
                                mDayBG5.setBackground(getResources().getDrawable(R.drawable.calendar_pager_style));
                            }
                        }catch (Exception e){
                            mDayBG5.setBackground(getResources().getDrawable(R.drawable.calendar_pager_style));
                        }
                        break;
                    case 5:
                        mDayBG6.setVisibility(View.VISIBLE);
                        mDayTV6.setTextColor(getResources().getColor(R.color.white));
                        mDot6.setVisibility(View.INVISIBLE);

                        try {
                            if (dayEvents2.get(i).isExpire()){
                                mDayBG6.setBackground(getResources().getDrawable(R.drawable.calendar_pager_red_style));
                            }else {
                                mDayBG6.setBackground(getResources().getDrawable(R.drawable.calendar_pager_style));
                            }
                        }catch (Exception e){
                            mDayBG6.setBackground(getResources().getDrawable(R.drawable.calendar_pager_style));
                        }
                        break;
                    case 6:
                        mDayBG7.setVisibility(View.VISIBLE);
                        mDayTV7.setTextColor(getResources().getColor(R.color.white));
                        mDot7.setVisibility(View.INVISIBLE);

                        try {
                            if (dayEvents2.get(i).isExpire()){
                                mDayBG7.setBackground(getResources().getDrawable(R.drawable.calendar_pager_red_style));
                            }else {
                                mDayBG7.setBackground(getResources().getDrawable(R.drawable.calendar_pager_style));
                            }
                        }catch (Exception e){
                            mDayBG7.setBackground(getResources().getDrawable(R.drawable.calendar_pager_style));
                        }
                        break;
                    case 7:
                        mDayBG8.setVisibility(View.VISIBLE);
                        mDayTV8.setTextColor(getResources().getColor(R.color.white));
                        mDot8.setVisibility(View.INVISIBLE);

                        try {
                            if (dayEvents2.get(i).isExpire()){
                                mDayBG8.setBackground(getResources().getDrawable(R.drawable.calendar_pager_red_style));
                            }else {
                                mDayBG8.setBackground(getResources().getDrawable(R.drawable.calendar_pager_style));
                            }
                        }catch (Exception e){
                            mDayBG8.setBackground(getResources().getDrawable(R.drawable.calendar_pager_style));
                        }
                        break;
                    case 8:
                        mDayBG9.setVisibility(View.VISIBLE);
                        mDayTV9.setTextColor(getResources().getColor(R.color.white));
                        mDot9.setVisibility(View.INVISIBLE);

                        try {
                            if (dayEvents2.get(i).isExpire()){
                                mDayBG9.setBackground(getResources().getDrawable(R.drawable.calendar_pager_red_style));
                            }else {
                                mDayBG9.setBackground(getResources().getDrawable(R.drawable.calendar_pager_style));
                            }
                        }catch (Exception e){
                            mDayBG9.setBackground(getResources().getDrawable(R.drawable.calendar_pager_style));
                        }
                        break;
                    case 9:
                        mDayBG10.setVisibility(View.VISIBLE);
                        mDayTV10.setTextColor(getResources().getColor(R.color.white));
                        mDot10.setVisibility(View.INVISIBLE);

                        try {
                            if (dayEvents2.get(i).isExpire()){
                                mDayBG10.setBackground(getResources().getDrawable(R.drawable.calendar_pager_red_style));
                            }else {
                                mDayBG10.setBackground(getResources().getDrawable(R.drawable.calendar_pager_style));
                            }
                        }catch (Exception e){
                            mDayBG10.setBackground(getResources().getDrawable(R.drawable.calendar_pager_style));
                        }
                        break;
                    case 10:
                        mDayBG11.setVisibility(View.VISIBLE);
                        mDayTV11.setTextColor(getResources().getColor(R.color.white));
                        mDot11.setVisibility(View.INVISIBLE);

                        try {
                            if (dayEvents2.get(i).isExpire()){
                                mDayBG11.setBackground(getResources().getDrawable(R.drawable.calendar_pager_red_style));
                            }else {
                                mDayBG11.setBackground(getResources().getDrawable(R.drawable.calendar_pager_style));
                            }
                        }catch (Exception e){
                            mDayBG11.setBackground(getResources().getDrawable(R.drawable.calendar_pager_style));
                        }
                        break;
                    case 11:
                        mDayBG12.setVisibility(View.VISIBLE);
                        mDayTV12.setTextColor(getResources().getColor(R.color.white));
                        mDot12.setVisibility(View.INVISIBLE);

                        try {
                            if (dayEvents2.get(i).isExpire()){
                                mDayBG12.setBackground(getResources().getDrawable(R.drawable.calendar_pager_red_style));
                            }else {
                                mDayBG12.setBackground(getResources().getDrawable(R.drawable.calendar_pager_style));
                            }
                        }catch (Exception e){
                            mDayBG12.setBackground(getResources().getDrawable(R.drawable.calendar_pager_style));
                        }
                        break;
                    case 12:
                        mDayBG13.setVisibility(View.VISIBLE);
                        mDayTV13.setTextColor(getResources().getColor(R.color.white));
                        mDot13.setVisibility(View.INVISIBLE);

                        try {
                            if (dayEvents2.get(i).isExpire()){
                                mDayBG13.setBackground(getResources().getDrawable(R.drawable.calendar_pager_red_style));
                            }else {
                                mDayBG13.setBackground(getResources().getDrawable(R.drawable.calendar_pager_style));
                            }
                        }catch (Exception e){
                            mDayBG13.setBackground(getResources().getDrawable(R.drawable.calendar_pager_style));
                        }
                        break;
                    case 13:
                        mDayBG14.setVisibility(View.VISIBLE);
                        mDayTV14.setTextColor(getResources().getColor(R.color.white));
                        mDot14.setVisibility(View.INVISIBLE);

                        try {
                            if (dayEvents2.get(i).isExpire()){
                                mDayBG14.setBackground(getResources().getDrawable(R.drawable.calendar_pager_red_style));
                            }else {
                                mDayBG14.setBackground(getResources().getDrawable(R.drawable.calendar_pager_style));
                            }
                        }catch (Exception e){
                            mDayBG14.setBackground(getResources().getDrawable(R.drawable.calendar_pager_style));
                        }
                        break;
                }
            }
        }
    }
    List<HistoricalMsg> cachedMsgs;
    List<DayEvent> dayEvents2;
    SimpleDateFormat dayFormat;
    float dayWidth;
    @BindView(R.id.mCalendarViews)
    LinearLayout mCalendarViews;
    @BindView(R.id.mImgDateInditor)
    ImageView mImgDateInditor;
    @BindView(R.id.mDateTitle)
    TextView mDateTitle;
    @BindView(R.id.mDayBG1)
    ImageView mDayBG1;
    @BindView(R.id.mDayBG2)
    ImageView mDayBG2;
    @BindView(R.id.mDayBG3)
    ImageView mDayBG3;
    @BindView(R.id.mDayBG4)
    ImageView mDayBG4;
    @BindView(R.id.mDayBG5)
    ImageView mDayBG5;
    @BindView(R.id.mDayBG6)
    ImageView mDayBG6;
    @BindView(R.id.mDayBG7)
    ImageView mDayBG7;
    @BindView(R.id.mDayBG8)
    ImageView mDayBG8;
    @BindView(R.id.mDayBG9)
    ImageView mDayBG9;
    @BindView(R.id.mDayBG10)
    ImageView mDayBG10;
    @BindView(R.id.mDayBG11)
    ImageView mDayBG11;
    @BindView(R.id.mDayBG12)
    ImageView mDayBG12;
    @BindView(R.id.mDayBG13)
    ImageView mDayBG13;
    @BindView(R.id.mDayBG14)
    ImageView mDayBG14;

    @BindView(R.id.mDayTV1)
    TextView mDayTV1;
    @BindView(R.id.mDayTV2)
    TextView mDayTV2;
    @BindView(R.id.mDayTV3)
    TextView mDayTV3;
    @BindView(R.id.mDayTV4)
    TextView mDayTV4;
    @BindView(R.id.mDayTV5)
    TextView mDayTV5;
    @BindView(R.id.mDayTV6)
    TextView mDayTV6;
    @BindView(R.id.mDayTV7)
    TextView mDayTV7;
    @BindView(R.id.mDayTV8)
    TextView mDayTV8;
    @BindView(R.id.mDayTV9)
    TextView mDayTV9;
    @BindView(R.id.mDayTV10)
    TextView mDayTV10;
    @BindView(R.id.mDayTV11)
    TextView mDayTV11;
    @BindView(R.id.mDayTV12)
    TextView mDayTV12;
    @BindView(R.id.mDayTV13)
    TextView mDayTV13;
    @BindView(R.id.mDayTV14)
    TextView mDayTV14;

    @BindView(R.id.mDot1)
    View mDot1;
    @BindView(R.id.mDot2)
    View mDot2;
    @BindView(R.id.mDot3)
    View mDot3;
    @BindView(R.id.mDot4)
    View mDot4;
    @BindView(R.id.mDot5)
    View mDot5;
    @BindView(R.id.mDot6)
    View mDot6;
    @BindView(R.id.mDot7)
    View mDot7;
    @BindView(R.id.mDot8)
    View mDot8;
    @BindView(R.id.mDot9)
    View mDot9;
    @BindView(R.id.mDot10)
    View mDot10;
    @BindView(R.id.mDot11)
    View mDot11;
    @BindView(R.id.mDot12)
    View mDot12;
    @BindView(R.id.mDot13)
    View mDot13;
    @BindView(R.id.mDot14)
    View mDot14;

    @BindView(R.id.mEditViews)
    RelativeLayout mEditViews;
    @BindView(R.id.mVideoDate)
    TextView mVideoDate;
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    @BindView(R.id.mRightBtn)
    ImageButton mRightBtn;

    private String selectedDate;

    /**
     * Subscribes this activity to pushed events for the given serial number. Each event is passed
     * to onHistoricalPushReceived.
     */
    private void registerEventListener(String sn) {
        ApiClient.ApiClientHolder.getInstance().subscribeEvents(this, sn, this::onHistoricalPushReceived);
    }

    OSSAsyncTask ossTask;
}
