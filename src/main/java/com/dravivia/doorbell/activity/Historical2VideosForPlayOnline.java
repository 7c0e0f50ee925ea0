package com.dravivia.doorbell.activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.coderfly.mediacodec.EZCloudStoragePlayer;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.DayEvent;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.bean.TypeMode;
import com.dravivia.doorbell.pay.PurchaseOnlineActivity;
import com.dravivia.doorbell.pay.PurchaseServiceH5Activity;
import com.dravivia.doorbell.widget.CircleProgressBar;
import com.dravivia.doorbell.widget.SignCalendar;
import com.dravivia.doorbell.widget.SurfaceViewDrawShape;
import com.dravivia.doorbell.widget.PurchaseDialog;
import com.dravivia.doorbell.widget.LoadingDialog;
import com.dravivia.doorbell.widget.dialog.CalendarDialog;
import com.dravivia.onlinehelp.views.CustomerServiceCenter;

import app.adapter.HistoricalMsgGridAdapter;
import app.adapter.DeviceAdapter;
import app.adapter.DownloadAdapter;
import app.base.BaseActivity;
import app.databinding.ActivityBinding;
import model.CloudStoragePlan;
import app.model.SkuItem;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import billing.BillingManager;

import controller.DeviceController;

import timeline.TimelineItem;

/**
 * This activity lists history messages and plays them on one surface, or on two for dual-camera
 * devices. It also opens purchase and service screens. Many paths read devices.get(0), so the
 * device list must be filled before they run.
 */
public class Historical2VideosForPlayOnline extends BaseActivity implements
        HistoricalMsgGridAdapter.MsgGridActionListener,
        DeviceAdapter.OnDeviceSelectListener ,
        DeviceController.PlayerListener{


    private ActivityBinding binding;

    public final String TAG = ">>>*HMS";
    String deviceSn;
    private String selectedDate;
    int pageIndex;

    ImageButton cancelButton;
    Dialog loadingDialog;
    TextView progressText ;
    CircleProgressBar circleProgressBar;
    ImageView doneIcon;
    TextView dateText;

    //日历相关
    @BindView(R.id.container)
    LinearLayout daysViews;
    @BindView(R.id.container2)
    LinearLayout daysViews2;
    @BindView(R.id.title_last)
    ImageButton eventMonthLast;
    @BindView(R.id.title_next)
    ImageButton eventMonthNext;
    private Timer playTimer;
    private TimerTask playTimerTask;
    private int duration;
    private volatile boolean isReleased;
    boolean editMode = false;
    boolean isProgressBarSlide = false;
    boolean isPlaying = false;
    boolean isAutoHide = true;
    boolean eventPending = true;
    boolean isCalendarShown = false;

    SurfaceHolder surfaceHolder;
    Surface surface;
    Surface surface2;
    SurfaceHolder holderSecond;
    private int channelCount;
    EZCloudStoragePlayer player;

    @BindView(R.id.actionViews)
    RelativeLayout mActionViews;
    @BindView(R.id.action_views_for_dates)
    RelativeLayout mActionViewsDate;
    @BindView(R.id.action_views_for_devices)
    RelativeLayout mActionViewsDevices;
    @BindView(R.id.money2_history)
    ImageButton mRightBtn;
    @BindView(R.id.money5_history)
    ImageButton rightCloud;
    @BindView(R.id.service_for_history)
    ImageButton mRightServiceBtn;
    @BindView(R.id.calendar )
    SignCalendar mCalendar;
    @BindView(R.id.textview_calendar_date )
    TextView mCalendarDate;
    @BindView(R.id.calendar_views)
    LinearLayout mCalendarViews;
    @BindView(R.id.textview_date )
    TextView mDateTitle;
    @BindView(R.id.textview_belong_to)
    TextView mCategoryTitle;
    @BindView(R.id.category_views)
    RelativeLayout mCategoryViews;
    @BindView(R.id.imageview_indictor_date)
    ImageView mImgDateInditor;
    @BindView(R.id.imageview_indictor_belong_to)
    ImageView mImgDeviceInditor;
    @BindView(R.id.textview_title)
    TextView mTitle;
    @BindView(R.id.recycle_view)
    RecyclerView mRecycleView;
    @BindView(R.id.recycle_view_for_devices)
    RecyclerView mRecycleViewForDevices;
    @BindView(R.id.title_view )
    RelativeLayout mTitleView;
    @BindView(R.id.top_views )
    RelativeLayout mTopViews;

    @BindView(R.id.big_view )
    RelativeLayout mPlayViews;
    @BindView(R.id.click_view)
    View mClickView;
    @BindView(R.id.play_bottom_views)
    RelativeLayout mPlayBottomViews;
    @BindView(R.id.play_rwnd)
    ImageButton mPlayBack5;
    @BindView(R.id.play_img)
    ImageView mImageViewPlayImg;
    @BindView(R.id.play_ffwd)
    ImageButton mPlayFont5;
    @BindView(R.id.play_pause)
    ImageButton mPlayOrPause;
    @BindView(R.id.play_pro)
    ProgressBar mPlayProgressBar;
    @BindView(R.id.duration)
    TextView mDuration;
    @BindView(R.id.timer_pro)
    TextView mTimePro;
    @BindView(R.id.edit_views)
    RelativeLayout mEditViews;
    @BindView(R.id.select_all)
    ImageButton mSelectAll;
    @BindView(R.id.type_all)
    ImageButton mTypeAll;
    @BindView(R.id.type_pir )
    ImageButton mTypePir;
    @BindView(R.id.type_phone )
    ImageButton mTypePhone;
    @BindView(R.id.type_doorbell )
    ImageButton mTypeDoorbell;
    @BindView(R.id.fullscreen )
    ImageButton mFullScreen;

    @BindView(R.id.textview_video_count)
    TextView mVideoCount;
    @BindView(R.id.videocount_views)
    RelativeLayout mVideoCountViews;
    @BindView(R.id.textview_video_date)
    TextView mVideoDate;
    @BindView(R.id.videosView)
    LinearLayout videoLayout;
    int currentPage=0, pageSize=0, delayFirst =0, delayRemaining=0;
    long cursorTime=0;
    int maxPages = 19;
    int loadedCount=0;
    /**
     * Both handlers bind to the looper of the thread that builds the activity, which is the main
     * thread. Tasks posted to them may therefore touch views.
     */
    Handler uiHandler = new Handler() {};
    Handler workHandler = new Handler();
    private int dayOfMonth;
    private int calendarMonth;
    @BindView(R.id.imageview_day_bg_first )
    ImageView mDayBG1;
    @BindView(R.id.imageview_day_bg_second )
    ImageView mDayBG2;
    @BindView(R.id.imageview_day_bg_third)
    ImageView mDayBG3;
    @BindView(R.id.imageview_day_bg_four )
    ImageView mDayBG4;
    @BindView(R.id.imageview_day_bg_five )
    ImageView mDayBG5;
    @BindView(R.id.imageview_day_bg_six)
    ImageView mDayBG6;
    @BindView(R.id.imageview_day_bg_seven)
    ImageView mDayBG7;
    @BindView(R.id.imageview_day_bg_8)
    ImageView mDayBG8;
    @BindView(R.id.imageview_day_bg_9)
    ImageView mDayBG9;
    @BindView(R.id.imageview_day_bg_10)
    ImageView mDayBG10;
    @BindView(R.id.imageview_day_bg_11)
    ImageView mDayBG11;
    @BindView(R.id.imageview_day_bg_12)
    ImageView mDayBG12;
    @BindView(R.id.imageview_day_bg_13)
    ImageView mDayBG13;
    @BindView(R.id.imageview_day_bg_14)
    ImageView mDayBG14;
    @BindView(R.id.textview_day_first)
    TextView mDayTV1;
    @BindView(R.id.textview_day_2 )
    TextView mDayTV2;
    @BindView(R.id.textview_day_3 )
    TextView mDayTV3;
    @BindView(R.id.textview_day_4 )
    TextView mDayTV4;
    @BindView(R.id.textview_day_5 )
    TextView mDayTV5;
    @BindView(R.id.textview_day_6 )
    TextView mDayTV6;
    @BindView(R.id.textview_day_7 )
    TextView mDayTV7;
    @BindView(R.id.textview_day_8 )
    TextView mDayTV8;
    @BindView(R.id.textview_day_9 )
    TextView mDayTV9;
    @BindView(R.id.textview_day_10)
    TextView mDayTV10;
    @BindView(R.id.textview_day_11)
    TextView mDayTV11;
    @BindView(R.id.textview_day_12)
    TextView mDayTV12;
    @BindView(R.id.textview_day_13)
    TextView mDayTV13;
    @BindView(R.id.textview_day_14)
    TextView mDayTV14;

    @BindView(R.id.shape_dot_1)
    View mDot1;
    @BindView(R.id.shape_dot_2)
    View mDot2;
    @BindView(R.id.shape_dot_3)
    View mDot3;
    @BindView(R.id.shape_dot_4)
    View mDot4;
    @BindView(R.id.shape_dot_5)
    View mDot5;
    @BindView(R.id.shape_dot_6)
    View mDot6;
    @BindView(R.id.shape_dot_7)
    View mDot7;
    @BindView(R.id.shape_dot_8)
    View mDot8;
    @BindView(R.id.shape_dot_9)
    View mDot9;
    @BindView(R.id.shape_dot_10)
    View mDot10;
    @BindView(R.id.shape_dot_11)
    View mDot11;
    @BindView(R.id.shape_dot_12)
    View mDot12;
    @BindView(R.id.shape_dot_13)
    View mDot13;
    @BindView(R.id.shape_dot_14)
    View mDot14;

    @BindView(R.id.surface_view)
    SurfaceView mSF;
    @BindView(R.id.surface_view_svr)
    SurfaceView mSF2;
    @BindView(R.id.surfaceViewShape)
    SurfaceViewDrawShape mSurfaceViewDrawShape;
    Dialog progressDialog;
    AlertDialog alertDialog;

    DownloadAdapter downloadAdapter;
    OSSAsyncTask ossTask;
    AudioTrack audioTrack;

    //时间格式化
    private SimpleDateFormat fullDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat compactDateFormat2 = new SimpleDateFormat("yyyyMMdd");
    private SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
    private SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
    private SimpleDateFormat dateFormat2 = new SimpleDateFormat("ss");
    SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");


    List<DayEvent> dayEvents = new ArrayList<>();
    List<DayEvent> monthEvents = new ArrayList<>();
    boolean calendarShown = false;
    boolean calendarExpanded = false;
    private List<String> dayLabels = new ArrayList<>();

    List<HistoricalMsg> selectedMsgs = new ArrayList<>();
    private List<Device> devices = new ArrayList<>();
    private List<HistoricalMsg> allMsgs = new ArrayList<>();
    private List<HistoricalMsg> msgList = new ArrayList<>();
    private TypeMode typeMode = TypeMode.All;
    HistoricalMsgGridAdapter adapter;
    private ArrayList<TimelineItem> cursorTimes = new ArrayList<>();
    boolean isAllSelected = false;
    private String fromDevicesKey = "FROM_DEVICES";
    boolean isDateSelecting = false;
    DeviceAdapter deviceAdapter ;
    LinearLayoutManager deviceLayoutManager;

    BillingManager cloudFilter = null;
    private List<SkuItem> dayFiles=new ArrayList<>();
    private CalendarDialog calendarDialog;
    private Device currentDevice = null;
    LinearLayoutManager historyLayoutManager;
    DeviceController controller;

    private final ArrayList<String> dayKeys = new ArrayList<>();
    private  final ArrayList<String> deleteDate = new ArrayList<>();
    private ArrayList<TimelineItem> dayPhotoList = new ArrayList<>();
    private long cursorBoundary = 0;
    private int currentSegmentIndex = 0;
    private boolean isPlayingTrial = false;
    private int checkedCount = 0;
    private int frameIndex = 0;
    private int clickIndex = 0;

    byte[] coverPrefix = new String("LiveHome").getBytes();
    /**
     * Locale.US keeps digits and field text the same on every device, while the formatters above
     * without a Locale follow the device default. SimpleDateFormat is not thread-safe, so each
     * instance should be used from one thread at a time.
     */
    SimpleDateFormat secondsFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    SimpleDateFormat popularFormat = new SimpleDateFormat("HH:mm", Locale.US);
    ArrayList<CloudStoragePlan> trialDetails = new ArrayList<>();
    long lastClickTime=0;
    boolean isFirstLoad = true;
    boolean isPurchaseChecked = false;
    volatile boolean isStopped = false;

    String lastDeviceSn = "";

    HistoricalMsg selectedMsg;
    HistoricalMsg currentMsg;
    HistoricalMsg playingMsg = null;
    List<HistoricalMsg> playList = new ArrayList<>();
    private boolean hasPendingRefresh;
    private boolean cursorFromScroll;
    private boolean cursorDirty;

    private int pendingScrollPosition;
    String selectedDayText;
    ActionReceiver deviceReceiver = new ActionReceiver();
    float seekPosition=0;
    boolean isSurfaceReady=false;
    int screenWidth = 1280, screenHeight = 720; //视频原始尺寸
    private long lastTouchTime = 0;
    float touchStartX = 0;
    float touchStartY = 0;
    float touchLastX = 0;

    // 延时隐藏
    private Runnable autoHideTask = this::hidePlayControls;

    // 免费播放时长到期
    private long freeDurationMs = 5000;
    /**
     * Runs onFreeDurationEnd. The matching freeDurationMs of 5000 is 5 seconds.
     */
    private Runnable freeDurationTask = this::onFreeDurationEnd;
    boolean isAlertShown = false;
    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    boolean isLoadingSku = true;

    /**
     * View work is posted through runOnUiThread so these callbacks can arrive on any thread.
     */
    private BillingManager.BillingListener billingListener = new BillingManager.BillingListener() {
        @Override
        public void onQueryError(int code, @Nullable List<SkuItem> list) {
            runOnUiThread(() -> LoadingDialog.dismiss());
            isLoadingSku = false;
            // Error code 100 closes this screen. Any other code only dismisses the loading dialog.
            if (code == 100) {
                finish();
            }
        }

        @Override
        public void onCountChanged(int page, int size) {
            currentPage = page;
            pageSize = size;
        }

        @Override
        public void onSkuDetailsLoaded(int code, @Nullable List<SkuItem> list) {
            // On a non-zero code or a null list, the products loaded earlier are kept.
            if (code == 0 && list != null) {
                dayFiles.clear();
                dayFiles.addAll(list);
            }
            runOnUiThread(() -> {
                rightCloud.setVisibility(View.VISIBLE);
                LoadingDialog.dismiss();
                boolean showPurchase = shouldShowPurchase();
                // The purchase dialog opens only when a purchase is due and at least one product
                // is loaded. It reads devices.get(0), so devices must be non-empty.
                if (showPurchase && dayFiles.size() > 0) {
                    isPurchaseChecked = true;
                    PurchaseDialog.show(Historical2VideosForPlayOnline.this, dayFiles, devices.get(0), cloudFilter, showPurchase);
                }
            });
            // This is cleared on the calling thread, which can happen before the posted UI block
            // has run.
            isLoadingSku = false;
        }

        @Override
        public void onPurchaseUpdated(@NonNull String sku, int value1, int value2, int value3, int value4) {}

        @Override
        public void onPurchasesLoaded(@NonNull List<SkuItem> list, boolean flag) {}
    };

    String startTimeText = "";
    String endTimeText = "";
    int startIndex = 0;
    int endIndex = 0;
    int currentIndex = 0;

    /**
     * This only shows the controls. Hiding is scheduled by resetHideControlsTimer.
     */
    private void showPlayControls() {
        mPlayBottomViews.setVisibility(View.VISIBLE);
        mPlayOrPause.setVisibility(View.VISIBLE);

    }

    // 重置隐藏定时器
    private void resetHideControlsTimer() {
        showPlayControls();

        // Removing first stops repeated calls from stacking hide tasks, so each call restarts the
        // 3 second countdown. While paused nothing is scheduled, so the controls stay visible.
        uiHandler.removeCallbacks(autoHideTask);
        if(isPlaying) {
            uiHandler.postDelayed(autoHideTask, 3000); // 3秒后隐藏
        }
    }

    private void openPurchase(boolean isFromService) {

        // The order of choice is: loaded in-app products first, then the server's trial plans,
        // then the plain purchase page. The H5 page is used only when both h5PayEnabled and
        // h5PayAvailable are true. Every path reads devices.get(0), so devices must be non-empty.
        if(dayFiles.size()>0){
            isPurchaseChecked = true;
            PurchaseDialog.show(this, dayFiles, devices.get(0), cloudFilter, false);
        }else {
            if(trialDetails != null && trialDetails.size()>0){
                if(DoorbellApplication.h5PayEnabled && DoorbellApplication.h5PayAvailable){
                    Intent purchase = new Intent(this,  PurchaseServiceH5Activity.class);
                    purchase.putParcelableArrayListExtra("SKU_TRIAL_DETAILS_FROM_SERVER", trialDetails);
                    purchase.putExtra("FROMACTIVITY",true);
                    purchase.putExtra("GOOGLEADS", isFromService);
                    purchase.putExtra("DEVICE_EXTRA", devices.get(0));
                    startActivity(purchase);

                }else {
                    Intent purchase = new Intent(this, PurchaseOnlineActivity.class);
                    purchase.putParcelableArrayListExtra("SKU_TRIAL_DETAILS_FROM_SERVER", trialDetails);
                    purchase.putExtra("FROMACTIVITY",true);
                    purchase.putExtra("GOOGLEADS", isFromService);
                    purchase.putExtra("DEVICE_EXTRA", devices.get(0));
                    startActivity(purchase);
                }

            }else {
                if(DoorbellApplication.h5PayEnabled && DoorbellApplication.h5PayAvailable){

                    Intent purchase = new Intent(this,  PurchaseServiceH5Activity.class);
                    purchase.putExtra("DEVICE_EXTRA", devices.get(0));
                    purchase.putExtra("FROMACTIVITY",true);
                    purchase.putExtra("GOOGLEADS", isFromService);
                    startActivity(purchase);
                }else {
                    Intent purchase = new Intent(this, PurchaseOnlineActivity.class);
                    purchase.putExtra("DEVICE_EXTRA", devices.get(0));
                    purchase.putExtra("FROMACTIVITY",true);
                    purchase.putExtra("GOOGLEADS", isFromService);
                    startActivity(purchase);
                }

            }
        }
        // This is set on every path, marking that the purchase offer has been shown.
        isPurchaseChecked = true;

    }

    private void openServiceCenter() {
        // useH5Service picks the native or the H5 service screen. Both are given the first device
        // and its unread count array.
        if(!DoorbellApplication.useH5Service) {
            Intent intent = new Intent(this, CustomerServiceCenter.class);
            intent.putExtra("DEVICE_EXTRA", devices.get(0));
            intent.putExtra("DEVICE_UNREAD_COUNT_ARRAY", devices.get(0).getUnReadCountArray());
            startActivity(intent);
        }else {
            String string = null;
            int[] serviceDisplay = devices.get(0).getServiceDisplay();
            // Only an array of exactly four entries is used, joined with dashes: {1,0,2,0} gives
            // "1-0-2-0". A null array or any other length falls back to "1-0-0-0".
            if(serviceDisplay!=null && serviceDisplay.length==4){
                string = serviceDisplay[0]+"-"+serviceDisplay[1]+"-"+serviceDisplay[2]+"-"+serviceDisplay[3];
            }else {
                string = "1-0-0-0";
            }
            Intent intent = new Intent(this, UserOnelineH5Activity.class);
            intent.putExtra(DoorbellApplication.KEY_SN, devices.get(0).getSn());
            intent.putExtra(DoorbellApplication.KEY_SERVICE_DISPLAY, string);
            intent.putExtra("DEVICE_UNREAD_COUNT_ARRAY", devices.get(0).getUnReadCountArray());
            intent.putExtra("DEVICE_EXTRA", devices.get(0));
            intent.putExtra("src", "0");
            startActivity(intent);
        }
        // Opening the service center also counts as the purchase check, as on the purchase paths.
        isPurchaseChecked = true;
    }

    //自适应视频Surface尺寸
    private void adjustSurfaceSize(int videoWidth, int videoHeight) {

        screenWidth = videoWidth;
        screenHeight = videoHeight;

        // The size is stored before this check, so screenWidth and screenHeight always hold the
        // last reported size, even 0x0. When the product is 1 or less (a zero, negative or 1x1
        // size), no view is touched and the division below never sees a zero height.
        if (videoWidth * videoHeight <= 1) {
            return;
        }

        int width = getWindow().getDecorView().getWidth();
        int height = getWindow().getDecorView().getHeight();
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // 窗口宽高与当前方向不一致时交换
        if ((width > height && isPortrait) || (width < height && !isPortrait)) {
            int tmpW = width; width = height; height = tmpW;
        }

        // Division by zero cannot happen here. This line is reached only when videoWidth times
        // videoHeight exceeds 1, so videoHeight is non-zero.
        float aspectRatio = (float) videoWidth / videoHeight;
        float scaleW = (float) width / height;

        // Fits the video inside the window and keeps its aspect ratio. Example: a 1280x720 video
        // (ratio 1.78) in a 1080x2340 portrait window gives 0.46 < 1.78, so height becomes 1080 /
        // 1.78 = 607 and width stays 1080. In a 2340x1080 landscape window, 2.17 >= 1.78, so width
        // becomes 1080 * 1.78 = 1920.
        if (scaleW < aspectRatio) {
            height = (int) (width / aspectRatio);
        } else {
            width = (int) (height * aspectRatio);
        }

        // 1. 调整硬解的底层缓冲区
        if (surfaceHolder != null) {
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
        }
        // This needs devices to be non-empty. The second surface is sized only for dual-camera
        // devices, and screenWidth and screenHeight equal the video size stored at the top.
        if( devices.get(0).getDualcamera() == 1) {
            if (holderSecond != null) {
                holderSecond.setFixedSize(screenWidth, screenHeight);
            }
        }

        // 2. 重设置硬解的显示布局
        ViewGroup.LayoutParams lp = mSF.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mSF.setLayoutParams(lp);
        mSF.invalidate();
        mImageViewPlayImg.setLayoutParams(lp);

        // 3. 调整SurfaceViewDrawShape
        ViewGroup.LayoutParams drawParams = mSurfaceViewDrawShape.getLayoutParams();
        drawParams.width = width;
        drawParams.height = height;
        mSurfaceViewDrawShape.setLayoutParams(drawParams);
        mSurfaceViewDrawShape.invalidate();
    }

    //播放声音
    private void initAudioTrack(int sampleRate, int channelCount, int audioFormat) {

        // Any previous track is stopped, unless it is already stopped, and then released before a
        // new one replaces it. stop() is wrapped because it throws IllegalStateException in some
        // states.
        if (audioTrack != null) {
            if (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                    try {
                        audioTrack.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                audioTrack.release();
            }
        }

        // The parameter channelCount shadows the field of the same name. Any count above 1 plays
        // stereo, while 1, 0 or a negative count falls back to mono.
        int channelConfig = (channelCount > 1) ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        // The buffer is the platform minimum for these settings. An unsupported rate or format
        // makes this return a negative error code, which the AudioTrack constructor rejects.
        int bufSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat, bufSize, AudioTrack.MODE_STREAM);
        // Playback starts at once. In stream mode the track is silent until PCM data is written to
        // it.
        audioTrack.play();
    }

    /**
     * Adds or clears FLAG_FULLSCREEN on this window only.
     */
    private void setFullScreenFlag(boolean flag) {
        Window window = getWindow();
        if (flag) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
