package com.dravivia.doorbell.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.coderfly.mediacodec.EZCloudStoragePlayer;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.CoverDownloadState;
import com.dravivia.doorbell.bean.DayEvent;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.bean.RectInfo;
import com.dravivia.doorbell.widget.AdsConsentManager;
import com.dravivia.doorbell.widget.CountDownView;
import com.dravivia.doorbell.widget.ListDialog;
import com.dravivia.doorbell.widget.SurfaceViewDrawShape;
import com.dravivia.doorbell.widget.ToastUtil;
import com.google.android.gms.ads.nativead.NativeAd;

import app.adapter.DeviceAdapter;
import app.adapter.DownloadAdapter;
import adapter.HistoricalAdapter;
import app.base.AppInitializer;
import app.base.AppPaths;
import app.base.BaseActivity;
import app.base.CacheFileUtils;
import app.base.Logger;
import app.base.WifiUtils;
import controller.DeviceController;
import app.databinding.HistoricalBinding;
import timeline.TimelineItem;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * History screen that plays cloud-stored clips inline. Single-camera devices play on this screen;
 * dual-camera devices hand each clip to a separate preview activity.
 */
public class Historical2ChannelVideosForPlayOnline extends BaseActivity  implements HistoricalAdapter.MsgActionListener, DeviceAdapter.OnDeviceSelectListener, DeviceController.PlayerListener {

    @BindView(R.id.mSF)
    SurfaceView mSF;

    @BindView(R.id.play_img)
    ImageView mImageViewPlayImg;

    @BindView(R.id.mAdsAreaBG)
    View adsBG;

    @BindView(R.id.mAdsHolder)
    FrameLayout adsHolder;

    @BindView(R.id.mAdsLoading)
    ProgressBar adsLoading;

    @BindView(R.id.mBtnNegative)
    TextView adsVip;

    @BindView(R.id.mTVClose)
    TextView adsClose;

    @BindView(R.id.circle_progress_view)
    CountDownView countDownView;

    @BindView(R.id.mDuration)
    TextView mDuration;//播放总时间s

    @BindView(R.id.mTimePro)
    TextView mTimePro;//播放进度s

    @BindView(R.id.mPlayProgressBar)
    ProgressBar mPlayProgressBar;

    @BindView(R.id.mImgDeviceInditor)
    ImageView mImgDeviceInditor;

    @BindView(R.id.mImgDateInditor)
    ImageView mImgDateInditor;

    @BindView(R.id.mCategoryViews)
    RelativeLayout mCategoryViews;

    @BindView(R.id.mCalendarViews)
    LinearLayout mCalendarViews;

    @BindView(R.id.mPlayOrPause)
    ImageButton mPlayOrPause;

    @BindView(R.id.mRightBtn)
    ImageButton mRightBtn;

    @BindView(R.id.mSelectAll)
    ImageButton mSelectAll;

    @BindView(R.id.mPlayBottomViews)
    RelativeLayout mPlayBottomViews;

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

    @BindView(R.id.mSurfaceViewDrawShape)
    SurfaceViewDrawShape mSurfaceViewDrawShape;

    private NativeAd nativeAd;

    Surface surface;

    Surface secondSurface;

    SurfaceHolder surfaceHolder;
    private HistoricalBinding binding;
    ImageView coverImage;

    /**
     * Holds the week strip's days. refreshWeekDots only draws when it holds exactly seven entries.
     */
    List<DayEvent> dayEvents;
    List<DayEvent> dayEvents2;
    String currentFileName;
    HistoricalMsg currentMsg;
    HistoricalMsg currentMsg2;
    HistoricalMsg currentMsg3;
    HistoricalAdapter adapter;
    DownloadAdapter adapter2;
    private AdsConsentManager adsManager;
    Handler uiHandler, backgroundHandler;
    List<HistoricalMsg> cachedMsgs;
    boolean adEnabled;
    private long adIntervalTime;
    private Runnable hideControlsRunnable;
    private Runnable pendingTask;
    int lastClickIndex;
    boolean editMode, playing, hasMore, allSelected;
    private List<Device> devices;
    private List<HistoricalMsg> checkedList;
    private ArrayList<TimelineItem> timelineItems;
    private Device currentDevice;
    private final ArrayList<String> popularTimes = new ArrayList<>();
    private ArrayList<TimelineItem> selectedEvents;

    private com.dravivia.doorbell.widget.dialog.CalendarDialog calendarDialog;
    long lastClickTime;
    private TimerTask hideTask;

    private int checkedCount;

    AudioTrack audioTrack;
    int colorFormat;
    boolean calendarOpen;
    /**
     * Every downloaded cover file begins with this many bytes, which are skipped before decoding,
     * so a cover file must be at least this long.
     */
    byte[] coverPrefix;
    EZCloudStoragePlayer et;
    private int currentIndex;
    private int pendingSeek;
    boolean isFirstLoad;
    /**
     * Volatile because player callbacks and the UI thread can both read it.
     */
    volatile boolean isDestroyed;
    private long lastActionTime;
    private long expireDelay;
    /**
     * Highest playback position shown so far, in seconds. The progress label never moves backwards
     * past it.
     */
    float lastProgress;
    float dayWidth;
    /**
     * Player time of the first onPlaying callback. Positions are measured from it, and 0 means it
     * has not been set yet.
     */
    float downX;
    /**
     * Buffered fraction from onCached. updateProgress turns it into a percentage from 0 to 100 for
     * the secondary bar.
     */
    float cachedProgress;
    boolean adsReady;
    boolean hasRenderInfo;
    OSSAsyncTask ossTask;
    private void refreshWeekDots() {
        // With any other count the labels and dots are left as they were.
        if (dayEvents.size() == 7) {
            // ---------- 第 1 天 ----------
            mDayTV1.setText("" + Integer.parseInt(dayEvents.get(0).getDate().substring(6, 8)));
            if (dayEvents.get(0).getCount() > 0) {
                mDot1.setVisibility(View.VISIBLE);
                if(dayEvents.get(0).isExpire()){
                    // Expired days get a separate dot style from days that can still be played.
                    mDot1.setBackground(getResources().getDrawable(R.drawable.shape_round_blue3));
                }else{
                    mDot1.setBackground(getResources().getDrawable(R.drawable.shape_round_blue));
                }
            }

            // ---------- 第 2 天 ----------
            mDayTV2.setText("" + Integer.parseInt(dayEvents.get(1).getDate().substring(6, 8)));
            if (dayEvents.get(1).getCount() > 0) {
                mDot2.setVisibility(View.VISIBLE);
                if(dayEvents.get(1).isExpire()){
                    mDot2.setBackground(getResources().getDrawable(R.drawable.shape_round_blue3));
                }else{
                    mDot2.setBackground(getResources().getDrawable(R.drawable.shape_round_blue));
                }
            }

            // ---------- 第 3 天 ----------
            mDayTV3.setText("" + Integer.parseInt(dayEvents.get(2).getDate().substring(6, 8)));
            if (dayEvents.get(2).getCount() > 0) {
                mDot3.setVisibility(View.VISIBLE);
                if(dayEvents.get(2).isExpire()){
                    mDot3.setBackground(getResources().getDrawable(R.drawable.shape_round_blue3));
                }else{
                    mDot3.setBackground(getResources().getDrawable(R.drawable.shape_round_blue));
                }
            }

            // ---------- 第 4 天 ----------
            mDayTV4.setText("" + Integer.parseInt(dayEvents.get(3).getDate().substring(6, 8)));
            if (dayEvents.get(3).getCount() > 0) {
                mDot4.setVisibility(View.VISIBLE);
                if(dayEvents.get(3).isExpire()){
                    mDot4.setBackground(getResources().getDrawable(R.drawable.shape_round_blue3));
                }else{
                    mDot4.setBackground(getResources().getDrawable(R.drawable.shape_round_blue));
                }
            }

            // ---------- 第 5 天 ----------
            mDayTV5.setText("" + Integer.parseInt(dayEvents.get(4).getDate().substring(6, 8)));
            if (dayEvents.get(4).getCount() > 0) {
                mDot5.setVisibility(View.VISIBLE);
                if(dayEvents.get(4).isExpire()){
                    mDot5.setBackground(getResources().getDrawable(R.drawable.shape_round_blue3));
                }else{
                    mDot5.setBackground(getResources().getDrawable(R.drawable.shape_round_blue));
                }
            }

            // ---------- 第 6 天 ----------
            mDayTV6.setText("" + Integer.parseInt(dayEvents.get(5).getDate().substring(6, 8)));
            if (dayEvents.get(5).getCount() > 0) {
                mDot6.setVisibility(View.VISIBLE);
                if(dayEvents.get(5).isExpire()){
                    mDot6.setBackground(getResources().getDrawable(R.drawable.shape_round_blue3));
                }else{
                    mDot6.setBackground(getResources().getDrawable(R.drawable.shape_round_blue));
                }
            }

            // ---------- 第 7 天 ----------
            mDayTV7.setText("" + Integer.parseInt(dayEvents.get(6).getDate().substring(6, 8)));
            if (dayEvents.get(6).getCount() > 0) {
                mDot7.setVisibility(View.VISIBLE);
                if(dayEvents.get(6).isExpire()){
                    mDot7.setBackground(getResources().getDrawable(R.drawable.shape_round_blue3));
                }else{
                    mDot7.setBackground(getResources().getDrawable(R.drawable.shape_round_blue));
                }
            }
            refreshDayViews();
        }
    }

    private void hidePlayControls() {
        mPlayBottomViews.setVisibility(View.GONE);
        mPlayOrPause.setVisibility(View.GONE);
    }
    void createPlayer() {
        et = null;
        // The cache path comes from currentMsg2, so currentMsg2 must be set before this runs.
        et = new EZCloudStoragePlayer(AppPaths.playerDir, AppPaths.playerTempDir, CacheFileUtils.getCachePath(this, currentMsg2), false);
        et.setListener(new EZCloudStoragePlayer.Listener() {

            @Override
            public void onCached(float value) {
                cachedProgress = value;
            }

            @Override
            public void onPerpare() {
                Logger.e(">>>>>$$", "onPerpare");
            }

            @Override
            public void onStart() {
                // These are reset so the first onPlaying callback of the new clip sets a fresh
                // baseline.
                downX = 0;
                dayWidth = 0;
                lastProgress = 0;

                playing = true;
                startCursorTimer();
                Logger.e(">>>>>$$", "onStart");
            }

            @Override
            public void onPCMCallback(byte[] data, int startOffset, float ptsThisFrame)
            {

                // PCM that arrives before playAudio has created the track is dropped.
                if (audioTrack != null && data != null && data.length > 0)
                {
                    int state = audioTrack.getPlayState();


                    if ( state != 1) // 1 = AudioTrack.PLAYSTATE_STOPPED
                    {
                        audioTrack.write(data, 0, data.length);

                    }

                }
            }
            @Override
            public void onPCMParamCallback(int sampleRate, int channels, int format) {
                // The audio track is built from the stream's own sample rate, channel count and
                // format.
                playAudio(sampleRate, channels, format);
            }

            @Override
            public void onCheckoutInfo(final int connect, final int finalTime, final float currentTime) {
                // Player callbacks can arrive off the UI thread, so view updates are posted to it.
                runOnUiThread(() -> {
                    updateProgress(currentTime, 0);
                });

            }

            @Override
            public void onPlaying(final float currentTime) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cover image is kept for one second after the first frame, then
                        // hidden.
                        if(mImageViewPlayImg.getVisibility()==View.VISIBLE){
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mImageViewPlayImg.setVisibility(View.GONE);
                                }
                            },1000);

                        }

                        if(downX==0){
                            // The first reported time becomes the zero point, and later times are
                            // shown relative to it. For example, if the first callback reports
                            // 12.0 and a later one reports 15.5, the label shows 3.5 s.
                            downX=currentTime;
                        }
                        dayWidth=currentTime-downX;
                        hasMore=false;
                        mPlayOrPause.setEnabled(true);
                        Historical2ChannelVideosForPlayOnline.this.playing=true;
                        mPlayOrPause.setImageResource(R.drawable.ic_play_pause);
                        updateProgress(dayWidth, downX);
                    }
                });
            }
            @Override
            public void onRenderNNInfo(String info) {
                try {
                    // This expects "obj_num" plus a "roi" array of objects with integer x, y, w, h
                    // and conf. Malformed JSON is only printed, and drawing is skipped.
                    JSONObject nnJson = new JSONObject(info);
                    if (nnJson.getInt("obj_num") > 0) {
                        List<RectInfo> infos=new ArrayList<>();
                        JSONArray arr = nnJson.getJSONArray("roi");
                        if (arr != null && arr.length() > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                RectInfo info_ = new RectInfo();
                                JSONObject data = arr.getJSONObject(i);
                                info_.setXOffset(data.getInt("x"));
                                info_.setYOffset(data.getInt("y"));
                                info_.setWidthOffset(data.getInt("w"));
                                info_.setHeightOffset(data.getInt("h"));
                                info_.setConf(data.getInt("conf"));
                                infos.add(info_);
                            }
                        }
                        // Rectangles are drawn only when at least one box was parsed.
                        if(infos.size()>0) {
                            mSurfaceViewDrawShape.drawRects(infos);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onStop() {
            }

            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onComplete() {
                Logger.d("....","restProgress false onComplete");
                resetPlaybackState(false);
            }
        });
    }

    void startPlayback() {
        mSF.setVisibility(View.INVISIBLE);
        mSF.setVisibility(View.VISIBLE);
        cachedProgress = 0;
        createPlayer();
        et.setSurface(surface);
        // devices must not be empty. The second surface is attached only for dual-camera devices.
        if(devices.get(0).getDualcamera()==1){
            et.setSurface2(secondSurface);
        }
        loadVideo(currentMsg2.getFileName(), currentMsg2);
        showPlayControls();
        // Controls auto-hide 3000 ms after playback starts.
        uiHandler.postDelayed(hideControlsRunnable, 3000);
        // Shape drawing is stopped first and restarted 30 ms later, so boxes from the previous
        // clip are not drawn over the new one.
        mSurfaceViewDrawShape.setRunning(false);
        stopDrawShapeLater();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startDrawShape();
            }
        },30);
    }

    protected void releasePlayer() {
        playing=false;
        if (et != null) {
            // The player is stopped before it is released. Clearing et afterwards makes later null
            // checks treat the player as gone.
            et.stop();
            et.release();
        }
        et = null;
        System.gc();
    }

    void updateProgress(float offset, float tempTime) {
        // While an ad is showing, progress updates are ignored.
        if(adsReady) return;
        // Takes the larger of the new offset and the last shown value, so the displayed time only
        // moves forward.
        float dx=offset>lastProgress?offset:lastProgress;
        lastProgress=dx;
        if (currentMsg2 != null) {
            // getDuration is in milliseconds. The shown time is capped at the clip length in
            // seconds.
            long totalSeconds = currentMsg2.getDuration() / 1000;
            if(dx > totalSeconds){
                dx = totalSeconds;
            }
            mTimePro.setText(WifiUtils.formatTime(dx));//左边当前播放的时间
        }else{
            mTimePro.setText("00:00");
            mDuration.setText("00:00");
        }

        int mVideoDuration = 0;
        if (currentMsg2 != null){
            // Percentage of the clip played. For example, 15 s of a 60000 ms clip gives
            // 15*1000*100/60000 = 25.
            mVideoDuration = (int) (dx*1000 * 100 / currentMsg2.getDuration());
        }

        // For example, a cached fraction of 0.375 gives 37. The result is clamped to the range 0
        // to 100.
        int number = (int) (cachedProgress * 100);
        number = number > 0 ? number:0;
        if(number>100) number = 100;
        mPlayProgressBar.setSecondaryProgress(number);//副进度

        mVideoDuration = mVideoDuration > 100 ? 100:mVideoDuration;
        mPlayProgressBar.setProgress(mVideoDuration);//主进度

        String playTime = mTimePro.getText().toString();
        String durationTime = mDuration.getText().toString();
        // Playback counts as finished when the bar reaches 100 or both time labels read the same.
        // With no current message, both labels are set to "00:00", so this reset also runs then.
        if(mPlayProgressBar.getProgress() == 100|| (!TextUtils.isEmpty(durationTime) && durationTime.equals(playTime))){
            resetPlaybackState(true);
        }
    }

    @Override
    public void onItemClick(HistoricalMsg msg) {
        if(calendarOpen){
            calendarOpen = false;
            mImgDateInditor.setImageResource(R.drawable.icon_datesbottom);
        }
        lastProgress=0;
        adsReady=false;
        if (editMode) {
            msg.setCheck(!msg.isCheck());
            msg.setHasClick(msg.isCheck());
            // The count moves by one in either direction, matching the new check state.
            checkedCount += msg.isCheck() ? 1 : -1;
            adapter.notifyDataSetChanged();
            allSelected = isAllChecked();
            if (allSelected) {
                mSelectAll.setImageResource(R.drawable.icon_selectionall);
            } else {
                mSelectAll.setImageResource(R.drawable.icon_selectallcancel);
            }
            // checkedList and timelineItems are indexed in parallel, so the message's position
            // selects its timeline entry.
            int index = checkedList.indexOf(msg);
            popularTimes.add(msg.getTimePopular());
            if (index != -1) {
                selectedEvents.add(timelineItems.get(index));
            }
        }
        else {
            // Taps within 600 ms of the last accepted tap are ignored.
            if(System.currentTimeMillis()-lastClickTime<600)return;
            lastClickTime=System.currentTimeMillis();
            if(adEnabled){
                // Clicks are ignored while the ad countdown is visible.
                if(countDownView.getVisibility()==View.VISIBLE) return;
                // Once the ad budget is used up, an ad is shown instead of the clip. The current
                // player is paused, and the method returns without starting playback.
                if(adIntervalTime<=0){
                    adsHolder.setVisibility(View.VISIBLE);
                    adsClose.setVisibility(View.GONE);
                    adsLoading.setVisibility(View.VISIBLE);
                    binding.contentLayout.setVisibility(View.GONE);
                    EZCloudStoragePlayer prePlayer = et;

                    playing = false;//设备当前为暂停状态
                    if (prePlayer != null) {
                        prePlayer.pause(true);
                    }
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mPlayOrPause.setImageResource(R.drawable.icon_playplay);
                        }
                    });
                    showPlayControls();
                    uiHandler.removeCallbacks(hideControlsRunnable);
                    loadNativeAd();
                    return;
                }else{
                    adsHolder.setVisibility(View.GONE);
                    adsClose.setVisibility(View.GONE);
                    countDownView.setVisibility(View.GONE);
                    binding.contentLayout.setVisibility(View.VISIBLE);
                    if (currentDevice.isOwner()) mRightBtn.setVisibility(View.VISIBLE);
                    adsBG.setVisibility(View.GONE);
                    binding.adsLayout.setVisibility(View.GONE);
                    adsLoading.setVisibility(View.GONE);
                    adsVip.setVisibility(View.GONE);
                    if(DoorbellApplication.cachedNativeAd != null){
                        DoorbellApplication.cachedNativeAd.destroy();
                    }
                }
                // The clip's length in seconds is charged against the ad budget. For example, a
                // budget of 30 and a 12000 ms clip leave 18.
                long playDuration=(msg.getDuration() / 1000);
                adIntervalTime-=playDuration;
            }else if(msg.isExpire()||!msg.isVip()){
                openPurchaseScreen(false);
                return;
            }
            if(devices.get(0).getDualcamera()==1){
                // Set before handing off, because this activity does not play dual-camera clips
                // itself.
                isDestroyed = true;
                Intent intent = new Intent(Historical2ChannelVideosForPlayOnline.this, HistoryVideoForTwoCameraPreviewActivity.class);
                intent.putExtra(DoorbellApplication.KEY_DEVICES, new ArrayList<>(devices));
                intent.putExtra("history", msg);
                startActivity(intent);
                return;
            }

            if (mImageViewPlayImg.getVisibility() == View.GONE) {
                mImageViewPlayImg.setVisibility(View.VISIBLE);
            }
            if(msg.getCoverDownloadState()==CoverDownloadState.Downloaded){
                byte[] bytes=WifiUtils.readBytes(msg.getCoverPicPath());
                if(bytes!=null){
                    // the cover file starts with a prefix that is skipped before decoding
                    Bitmap orgCoverPic= BitmapFactory.decodeByteArray(bytes, coverPrefix.length, bytes.length - coverPrefix.length);
                    if(orgCoverPic!=null){
                        mImageViewPlayImg.setImageBitmap(orgCoverPic);
                    }
                }
            }

            playing=false;
            // The index is -1 when the message is not in checkedList. In that case the timeline
            // cursor is left unchanged.
            int index = checkedList.indexOf(msg);
            currentIndex = index;
            pendingSeek = index;
            if(index!=-1) binding.timeline.setCursorTimeValue(timelineItems.get(index).getTimeValue());
            prepareAndPlay(msg);
        }
    }

    @OnClick(R.id.mRightNews)
    void allDownload() {
        // The list is rebuilt from the current check marks on every call.
        cachedMsgs.clear();
        if(checkedList==null||checkedList.size()<1){
            return;
        }
        for (HistoricalMsg n:checkedList){
            if(n.isCheck()) cachedMsgs.add(n);
        }
        if(cachedMsgs.size()>0){
            ListDialog.show(this, (adapter2 = new DownloadAdapter(this, cachedMsgs)), new ListDialog.OnActionListener() {
                @Override
                public void onConfirm() {
                    cachedMsgs.clear();
                    ListDialog.dismiss();
                }
            });
            // Only the first checked message is passed on here. The dialog's confirm button clears
            // the list.
            currentMsg = cachedMsgs.get(0);
            playOrDownloadCurrent();
        }
    }

    @OnClick(R.id.mDownloadBtn)
    void clickDownload() {
        downloadCurrentMsg();
    }

    @Override
    public void onItemDelete(HistoricalMsg msg) {
        if(calendarOpen){
            calendarOpen = false;
            mImgDateInditor.setImageResource(R.drawable.icon_datesbottom);
        }
        showResultDialog(msg);
    }

    @OnClick(R.id.iv_back)
    void back() {
        exit();
    }

    @Override
    public void onItemShare(HistoricalMsg msg) {
        // On API 23 to 28, writing the file needs storage permission. If it is denied, the
        // permission is requested and nothing is downloaded this time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && AppInitializer.permissionHelper.isDenied(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastUtil.show(this, R.string.please_allow_app_saves_a_file_to_the_phone_history, Toast.LENGTH_LONG);
            AppInitializer.permissionHelper.request(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            isFirstLoad = false;
            new Handler().postDelayed(Historical2ChannelVideosForPlayOnline.this::markListLoaded, 200);
        } else {
            // Any pending background task is cancelled before the download starts.
            backgroundHandler.removeCallbacks(pendingTask);
            if(msg.isExpire()||!msg.isVip()){
                openPurchaseScreen(false);
            }else{
                currentMsg = msg;
                downloadCurrentMsg();
            }
        }
        mSurfaceViewDrawShape.setRunning(false);
    }

    @OnClick(R.id.mAddImg)
    void clickActionViewsDevices() {
        // The device panel can only be toggled when there is more than one device.
        if (devices.size() > 1) {
            if (mCategoryViews.getVisibility()==View.VISIBLE) {
                mCategoryViews.setVisibility(View.GONE);
                mImgDeviceInditor.setImageResource(R.drawable.icon_datesbottom);
            } else {
                mCategoryViews.setVisibility(View.VISIBLE);
                // Opening the device panel closes the calendar panel so the two never show
                // together.
                mCalendarViews.setVisibility(View.GONE);
                mImgDeviceInditor.setImageResource(R.drawable.icon_datesbottom2);
                mImgDateInditor.setImageResource(R.drawable.icon_datesbottom);
            }
        }
    }

    @OnClick(R.id.mLeftDate)
    void clickActionViewsDate() {
        // The calendar cannot open while an ad's countdown or close button is on screen.
        if(adEnabled && (countDownView.getVisibility() == View.VISIBLE || adsClose.getVisibility() == View.VISIBLE)){
            return;
        }
        cancelTouchEvents(binding.recyclerView);
        calendarDialog.show(getSupportFragmentManager(), "calendar_dialog");
    }

    @OnClick(R.id.mDoorbell)
    void clickActionDevicesDoor() {
        setTypeFilter(R.id.mDoorbell);
    }

    @OnClick(R.id.mPhoneCall)
    void clickActionDevicesPhone() {
        setTypeFilter(R.id.mPhoneCall);
    }

    @OnClick(R.id.mPir)
    void clickActionDevicesPir() {
        setTypeFilter(R.id.mPir);
    }

    @OnClick(R.id.mAll)
    void clickActionDevicesAll() {
        setTypeFilter(R.id.mAll);
    }

    @OnClick(R.id.mCloudBtn)
    void clickCloudBtn() {
        openPurchaseScreen(false);
    }

    @OnClick(R.id.mDeleteBtn)
    void clickDelete() {
        final AlertDialog dialog = new AlertDialog.Builder(Historical2ChannelVideosForPlayOnline.this).create();
        dialog.setTitle(R.string.delete_videos);
        dialog.setMessage(getString(R.string.delete_these_videos));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.comfirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                // Messages are deleted only from the confirm button. Cancel just closes the
                // dialog.
                deleteCheckedMessages();
                dialog.dismiss();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancelT), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @OnClick(R.id.mSelectAll)
    void clickSelectAll() {
        allSelected = !allSelected;
        if (allSelected) {
            mSelectAll.setImageResource(R.drawable.icon_selectionall);
        } else {
            mSelectAll.setImageResource(R.drawable.icon_selectallcancel);
        }
        for (int i = 0; i < checkedList.size(); i++) {
            HistoricalMsg msg = checkedList.get(i);
            // the first item keeps its click state
            if (i != 0) {
                msg.setHasClick(allSelected);
            }
            msg.setCheck(allSelected);
        }
        // Every item now has the same state, so the count is either the full list size or zero.
        checkedCount = allSelected ? checkedList.size() : 0;
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.mRightBtn)
    void clickSelectBtn() {
        toggleEditMode();
    }

}
