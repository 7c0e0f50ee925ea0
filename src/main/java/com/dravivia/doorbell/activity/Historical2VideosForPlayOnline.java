/*
 * Browses cloud-stored event clips of the given devices for one day and plays them in place.
 * onCreate builds the day strip, initViews wires the clip list, time ruler and device list, and
 * initDeviceData starts the first query through loadDevices and loadHistory. The
 * handleHistoricalResponse overloads append parsed clips to allMsgs, dayKeys and cursorTimes in
 * one order, so an index names the same clip in all three, and filterMessages copies allMsgs into
 * msgList for the adapter. A tap loads STS keys into AppPaths through prepareOssCredentials, then
 * playHistoricalMsg builds an EZCloudStoragePlayer that loadVideo feeds from a cache file or an
 * OSS download.
 */
package com.dravivia.doorbell.activity;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.coderfly.mediacodec.EZCloudStoragePlayer;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.DayEvent;
import com.dravivia.doorbell.bean.CoverDownloadState;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.bean.RectInfo;
import com.dravivia.doorbell.bean.TypeMode;
import com.dravivia.doorbell.pay.PurchaseOnlineActivity;
import com.dravivia.doorbell.pay.PurchaseServiceH5Activity;
import com.dravivia.doorbell.widget.CircleProgressBar;
import com.dravivia.doorbell.widget.SignCalendar;
import com.dravivia.doorbell.widget.SurfaceViewDrawShape;
import com.dravivia.doorbell.widget.PurchaseDialog;
import com.dravivia.doorbell.widget.LoadingDialog;
import com.dravivia.doorbell.widget.ListDialog;
import com.dravivia.doorbell.widget.LoadingDialog2;
import com.dravivia.doorbell.widget.SpacingItemDecoration;
import com.dravivia.doorbell.widget.ToastUtil;
import com.dravivia.doorbell.widget.dialog.CalendarDialog;
import com.dravivia.doorbell.widget.timeruler.TimeRulerView;
import com.dravivia.onlinehelp.views.CustomerServiceCenter;

import api.ApiClient;
import api.ValueListener;

import app.adapter.HistoricalMsgGridAdapter;
import app.adapter.DeviceAdapter;
import app.adapter.DownloadAdapter;
import app.base.BaseActivity;
import app.base.ActivityStack;
import app.base.AppInitializer;
import app.base.AppPaths;
import app.base.CacheFileUtils;
import app.base.Logger;
import app.base.PrefsUtil;
import app.base.ScreenUtils;
import app.base.WifiUtils;
import app.databinding.ActivityHistorical2MsgsMediaplayerPlayOnlineBinding;
import app.model.CloudStoragePlan;
import app.model.SkuItem;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import billing.BillingManager;

import controller.DeviceController;

import timeline.TimelineItem;

/**
 * This activity lists history messages and plays them on one surface, or on two for dual-camera
 * devices. It also opens purchase and service screens. Many paths read devices.get(0), so the
 * device list must be filled before they run.
 * <p>
 * 在线播放历史视屏
 * <p>
 * Lists historical messages for a chosen day, with a 7-day strip and a 14-day calendar. It also
 * receives grid actions, device selection and player events.
 * <p>
 * Activity showing a strip of day cells (seven or fourteen) with event dots, loading day events
 * for a comma-joined list of device serials and hosting the playback controls. It is also the
 * callback target for the message grid, device selection and player events.
 * <p>
 * 在线
 */
public class Historical2VideosForPlayOnline extends BaseActivity implements
        HistoricalMsgGridAdapter.MsgGridActionListener,
        DeviceAdapter.OnDeviceSelectListener ,
        DeviceController.PlayerListener{


    /**
     * View binding of the same layout that ButterKnife binds in onCreate. The time ruler, date
     * text, next-day button and timeline layout are reached through it rather than through bound
     * fields, so both must point at the one content view.
     */
    private ActivityHistorical2MsgsMediaplayerPlayOnlineBinding binding;

    public final String TAG = ">>>*HMS";
    String deviceSn;
    /**
     * Day being listed, as "yyyy-MM-dd". initViews sets it to today; a server item_date, a strip
     * click or a calendar broadcast replace it. Callers strip the dashes to send "yyyyMMdd" or
     * swap them for slashes to build titles.
     */
    private String selectedDate;
    //分页控制
    int pageIndex;

    /**
     * The next five fields point into whichever progress dialog showCoverProgressDialog or
     * showLoadingDialog built last. Both fill them from the same layout, so the download callbacks
     * that write to them expect one of those dialogs to have been shown.
     */
    ImageButton cancelButton;
    // ----------- 下载对话框 -----------
    Dialog loadingDialog;
    TextView progressText ;
    CircleProgressBar circleProgressBar;
    ImageView doneIcon;
    TextView dateText;

    //日历相关
    @BindView(R.id.container)
    LinearLayout daysViews;
    @BindView(R.id.daysViews2)
    LinearLayout daysViews2;
    @BindView(R.id.event_month_last)
    ImageButton eventMonthLast;
    @BindView(R.id.event_month_next)
    ImageButton eventMonthNext;
    /**
     * Timer and task are created together by startPlaybackTimer and cleared together by
     * cancelTimers, which acts only when both are set.
     */
    private Timer playTimer;
    private TimerTask playTimerTask;
    private int duration;
    private volatile boolean isReleased;
    boolean isEditMode = false;
    boolean isProgressBarSlide = false;
    boolean isPlaying = false;
    // 为 false 时停止读取下载中的数据
    boolean isAutoHide = true;
    /**
     * True from onResume on. A storage-permission request and a new-event broadcast clear it, so
     * the onPause and onStop that follow skip releasing the player and finishing; markSeekPending
     * sets it again 200 ms after a permission request.
     */
    boolean eventPending = true;
    /**
     * Picks the 14-day strip (dayEvents2) over the 7-day one (dayEvents). onCreate sets it when
     * the first device's getPlaybackOssRowCount() is above 1, and loadDayEvents, requestDayCounts
     * and onDayClicked branch on it.
     */
    boolean isCalendarShown = false;

    /**
     * Surfaces are captured in surfaceCreated and handed to the player in startPlayback, so they
     * stay null until the views' surfaces exist. The second pair is used only for dual-camera
     * devices.
     */
    SurfaceHolder surfaceHolder;
    Surface surface;
    Surface surface2;
    SurfaceHolder holderSecond;
    /**
     * Total clips the server reports in item_count, not an audio channel count. It drives the
     * count label and paging (more pages load only when it is above 30) and shrinks by
     * checkedCount after each delete.
     */
    private int channelCount;
    // 播放器
    EZCloudStoragePlayer player;

    @BindView(R.id.actions)
    RelativeLayout mActionViews;
    @BindView(R.id.actions_date)
    RelativeLayout mActionViewsDate;
    @BindView(R.id.actions_devices)
    RelativeLayout mActionViewsDevices;
    @BindView(R.id.right_btn)
    ImageButton mRightBtn;
    @BindView(R.id.right_cloud)
    ImageButton rightCloud;
    @BindView(R.id.right_services)
    ImageButton mRightServiceBtn;
    @BindView(R.id.calendar )
    SignCalendar mCalendar;
    @BindView(R.id.calendar_date )
    TextView mCalendarDate;
    // ----------- 日历区域 -----------
    @BindView(R.id.calendar_views)
    LinearLayout mCalendarViews;
    @BindView(R.id.date_info )
    TextView mDateTitle;
    @BindView(R.id.category_info)
    TextView mCategoryTitle;
    // ----------- 设备选择 -----------
    @BindView(R.id.category_views)
    RelativeLayout mCategoryViews;
    @BindView(R.id.img_date_inditor)
    ImageView mImgDateInditor;
    @BindView(R.id.img_device_inditor)
    ImageView mImgDeviceInditor;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.recycle_view)
    RecyclerView mRecycleView;
    @BindView(R.id.rv_devices)
    RecyclerView mRecycleViewForDevices;
    @BindView(R.id.title_view )
    RelativeLayout mTitleView;
    @BindView(R.id.top_views )
    RelativeLayout mTopViews;

    @BindView(R.id.play_views )
    RelativeLayout mPlayViews;
    @BindView(R.id.click_view)
    View mClickView;
    @BindView(R.id.play06views)
    RelativeLayout mPlayBottomViews;
    @BindView(R.id.play06back5)
    ImageButton mPlayBack5;
    @BindView(R.id.iv_play_img)//播放第一帧封面图片
    ImageView mImageViewPlayImg;
    @BindView(R.id.play06font5)
    ImageButton mPlayFont5;
    @BindView(R.id.play_pause)
    ImageButton mPlayOrPause;
    @BindView(R.id.play_seekbar)
    ProgressBar mPlayProgressBar;
    @BindView(R.id.delete_duration)
    TextView mDuration;
    @BindView(R.id.play_time_progress)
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
    @BindView(R.id.btn_fullScreen )
    ImageButton mFullScreen;

    @BindView(R.id.tv_videoCount)
    TextView mVideoCount;
    @BindView(R.id.rl_videoCount)
    RelativeLayout mVideoCountViews;
    @BindView(R.id.tv_time)
    TextView mVideoDate;
    @BindView(R.id.frameLayout_videoCount)
    LinearLayout videoLayout;
    /**
     * currentPage and pageSize are copied from the billing listener's onStateChanged. delayFirst
     * and delayRemaining are the purchase-delay state that checkPurchaseDelay stores under
     * "Purchase_Delay_" plus the first device's serial, and initDeviceData restores.
     */
    int currentPage=0, pageSize=0, delayFirst =0, delayRemaining=0;
    /**
     * Written with a ruler time by the response handler for later pages and by seekToCursorTime,
     * and with the current epoch second by checkPurchaseDelay, which also reads it back as the
     * time of its last step.
     */
    long cursorTime=0;
    int maxPages = 19;
    /**
     * Event-type code sent with every history request. selectTypeFilter sets it; loadHistory and
     * loadPage pass it on unchanged.
     */
    int eventType=0;
    /**
     * Both handlers are built during field initialization on the thread that creates the activity,
     * the main thread, so tasks posted to them run there and may touch views. uiHandler carries
     * the auto-hide task and the dialog timing tasks.
     */
    Handler uiHandler = new Handler() {};
    /**
     * Carries only hideControlsTask, so removeCallbacks on it cancels the free-preview timer
     * without disturbing uiHandler's tasks.
     */
    Handler workHandler = new Handler();
    /**
     * Receives MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar from
     * detectEncoderColorFormat when the AVC decoder lists that format; otherwise it keeps 0.
     */
    private int dayOfMonth;
    private int calendarMonth;
    @BindView(R.id.day01 )
    ImageView mDayBG1;
    @BindView(R.id.day02 )
    ImageView mDayBG2;
    @BindView(R.id.day03)
    ImageView mDayBG3;
    @BindView(R.id.day04 )
    ImageView mDayBG4;
    @BindView(R.id.day05 )
    ImageView mDayBG5;
    @BindView(R.id.day06)
    ImageView mDayBG6;
    @BindView(R.id.day07)
    ImageView mDayBG7;
    @BindView(2131296768)
    ImageView mDayBG8;
    @BindView(2131296780)
    ImageView mDayBG9;
    @BindView(2131296769)
    ImageView mDayBG10;
    @BindView(2131296770)
    ImageView mDayBG11;
    @BindView(2131296771)
    ImageView mDayBG12;
    @BindView(2131296772)
    ImageView mDayBG13;
    @BindView(2131296773)
    ImageView mDayBG14;
    @BindView(R.id.day1)
    TextView mDayTV1;
    @BindView(R.id.day2 )
    TextView mDayTV2;
    @BindView(R.id.day3 )
    TextView mDayTV3;
    @BindView(R.id.day4 )
    TextView mDayTV4;
    @BindView(R.id.day5 )
    TextView mDayTV5;
    @BindView(R.id.day6 )
    TextView mDayTV6;
    @BindView(R.id.day7 )
    TextView mDayTV7;
    @BindView(R.id.day8 )
    TextView mDayTV8;
    @BindView(R.id.day9 )
    TextView mDayTV9;
    @BindView(R.id.day10)
    TextView mDayTV10;
    @BindView(R.id.day11)
    TextView mDayTV11;
    @BindView(R.id.day12)
    TextView mDayTV12;
    @BindView(R.id.day13)
    TextView mDayTV13;
    @BindView(R.id.day14)
    TextView mDayTV14;

    @BindView(R.id.dot01)
    View mDot1;
    @BindView(R.id.dot02)
    View mDot2;
    @BindView(R.id.dot03)
    View mDot3;
    @BindView(R.id.dot04)
    View mDot4;
    @BindView(R.id.dot05)
    View mDot5;
    @BindView(R.id.dot06)
    View mDot6;
    @BindView(R.id.dot07)
    View mDot7;
    @BindView(R.id.dot8)
    View mDot8;
    @BindView(R.id.dot9)
    View mDot9;
    @BindView(R.id.dot10)
    View mDot10;
    @BindView(R.id.dot11)
    View mDot11;
    @BindView(R.id.dot12)
    View mDot12;
    @BindView(R.id.dot13)
    View mDot13;
    @BindView(R.id.dot14)
    View mDot14;

    @BindView(R.id.surface_view)
    SurfaceView mSF;
    @BindView(R.id.sf2)
    SurfaceView mSF2;
    @BindView(R.id.surfaceviewdrawshapeview)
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
    private SimpleDateFormat secondFormat = new SimpleDateFormat("ss");
    SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");


    /**
     * Seven-day strip, oldest day first and today last. loadDayEvents replaces the list object on
     * each rebuild, so code must read the field rather than keep an older reference.
     */
    List<DayEvent> dayEvents = new ArrayList<>();
    List<DayEvent> monthEvents = new ArrayList<>();
    /**
     * Date-panel state that many actions clear while resetting the date indicator icon. It is
     * separate from isCalendarShown, which picks the strip length.
     */
    boolean calendarShown = false;
    boolean calendarExpanded = false;
    /**
     * Dates with events in the calendar month, as "yyyy-MM-dd", paired by index with the counts
     * that onDayListReceived passes to showDatePicker.
     */
    private List<String> dayLabels = new ArrayList<>();

    /**
     * Clips being deleted. checkSelectedForDelete fills it and removeDeletedItems removes them
     * from allMsgs and msgList once the server reports success.
     */
    List<HistoricalMsg> selectedMsgs = new ArrayList<>();
    // ----------- 主显示区域 -----------
    private List<Device> devices = new ArrayList<>();
    private List<HistoricalMsg> allMsgs = new ArrayList<>();    // 全部数据
    /**
     * The adapter holds this same list instance, so filterMessages and refreshDayList clear and
     * refill it in place; assigning a new list here would leave the adapter showing the old one.
     */
    private List<HistoricalMsg> msgList = new ArrayList<>();    //当前界面列表
    private TypeMode typeMode = TypeMode.All;
    HistoricalMsgGridAdapter adapter;
    /**
     * One ruler entry per parsed clip, appended in allMsgs order, so index i here, in allMsgs and
     * in dayKeys is the same clip. Deletion and edit-mode clicks look entries up by the allMsgs
     * index, so the lists must change together.
     */
    private ArrayList<TimelineItem> cursorTimes = new ArrayList<>();
    boolean isAllSelected = false;
    /**
     * Replaced in onCreate by the "FROM_WHERE" extra, which may be null. "FROM_CUSTOMER_SERVICE"
     * hides the purchase, cloud and service buttons and is passed to the adapter as a flag.
     */
    private String fromDevicesKey = "FROM_DEVICES";
    /**
     * showFirstVideo sets it on the run that shows the first clip's cover and skips that work
     * while it is set.
     */
    boolean isDateSelecting = false;
    DeviceAdapter deviceAdapter ;
    LinearLayoutManager deviceLayoutManager;

    /**
     * Created only when cloud service is enabled. onDestroy releases it inside a try, so a null
     * here is tolerated there.
     */
    BillingManager cloudFilter = null;
    /**
     * SKUs from the billing listener. When non-empty, openPurchase shows the in-app purchase
     * dialog instead of starting a purchase screen.
     */
    private List<SkuItem> dayFiles=new ArrayList<>();
    private CalendarDialog calendarDialog;
    /**
     * Device filter for the type filters in filterMessages; null means all devices. onCreate sets
     * the first device and onDeviceSelected replaces it.
     */
    private Device currentDevice = null;
    LinearLayoutManager historyLayoutManager;
    DeviceController controller;

    /**
     * "HH:mm" label of each clip in allMsgs order. seekToCursorTime turns a cursor time into a
     * list index through indexOf, so two clips in the same minute both resolve to the first.
     */
    private final ArrayList<String> dayKeys = new ArrayList<>();
    private  final ArrayList<String> deleteDate = new ArrayList<>();
    /**
     * Ruler entries of the clips marked for deletion; removeDeletedItems takes them out of
     * cursorTimes after the server confirms.
     */
    private ArrayList<TimelineItem> dayPhotoList = new ArrayList<>();
    /**
     * Start of the first ruler entry after a first-page load. The ruler's idle handler compares
     * the cursor against it to pick which neighboring clip to snap to.
     */
    private long cursorBoundary = 0;
    private int currentSegmentIndex = 0;
    /**
     * Set by seekToCursorTime: true while the cursor sits on a minute with no clip, false once it
     * lands on one. currentSegmentIndex keeps the last matched index for the snap.
     */
    private boolean isPlayingTrial = false;
    private int checkedCount = 0;
    /**
     * msgList index of the highlighted row; seekToCursorTime and onItemClick move it.
     */
    private int frameIndex = 0;
    private int clickIndex = 0;

    /**
     * Only the length of this array is used: every cover file starts with that many bytes (8),
     * which are skipped before the rest is decoded as an image.
     */
    byte[] coverPrefix = new String("LiveHome").getBytes();
    /**
     * Both formats use Locale.US, so reading times from file names and building the "HH:mm" keys
     * in dayKeys do not depend on the device locale; seekToCursorTime formats with the same
     * popularFormat to find keys.
     */
    SimpleDateFormat secondsFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    SimpleDateFormat popularFormat = new SimpleDateFormat("HH:mm", Locale.US);
    /**
     * Trial plans from "trial_cloud_storage", rebuilt on each successful response and attached to
     * the purchase screens by openPurchase.
     */
    ArrayList<CloudStoragePlan> trialDetails = new ArrayList<>();
    /**
     * Time of the last accepted normal-mode tap; onItemClick ignores taps within 600 ms of it.
     */
    long lastClickTime=0;
    boolean isFirstLoad = true;
    /**
     * Set whenever a purchase or service screen is opened; while it is false, onPause finishes the
     * activity.
     */
    boolean isPurchaseChecked = false;
    /**
     * Set when the two-camera screen is started, so the onPause that follows does not finish this
     * activity.
     */
    volatile boolean isStopped = false;

    String lastDeviceSn = "";

    /**
     * Target of share and download actions; downloadSelected reassigns it to step through
     * downloadList.
     */
    HistoricalMsg selectedMsg;
    /**
     * Clip loaded into the player, or shown as the first clip. Delete, progress, cancel and resume
     * code read it.
     */
    HistoricalMsg currentMsg;
    HistoricalMsg playingMsg = null;
    /**
     * Checked clips gathered by allDownload and shown in the list dialog; each row's download
     * percent marks whether it is done, 0 meaning not started.
     */
    List<HistoricalMsg> downloadList = new ArrayList<>();
    private boolean hasPendingRefresh; //是否有待刷新
    private boolean cursorFromScroll;  // 滚动时 true，受 cursorDirty 约束
    /**
     * Set when the cursor moves for a reason other than the list scroll; while set, the
     * idle-scroll handler leaves the cursor alone. The handler clears it 20 ms after each idle.
     */
    private boolean cursorDirty;

    private int pendingScrollPosition; // 动画结束后需要滚动到的位置
    /**
     * Holds the "sn" extra of the last new-event broadcast, which is passed on to
     * IncomingTelegram.
     */
    String selectedDayText;
    ActionReceiver deviceReceiver = new ActionReceiver();
    /**
     * Highest position in seconds shown so far; updateProgress never shows a smaller one. Cleared
     * on each clip tap and on player start.
     */
    float seekPosition=0;
    boolean isSurfaceReady=false;
    int videoWidth = 1280, videoHeight = 720; //视频原始尺寸
    private long lastTouchTime = 0;
    float touchStartX = 0;
    float touchStartY = 0;
    float touchLastX = 0;

    // 延时隐藏
    private Runnable autoHideTask = this::hidePlayControls;

    // 免费播放时长到期
    private long freeDurationMs = 5000;
    /**
     * Runs showConfirmDialog. openMessage posts it on workHandler for freeDurationMs when an
     * expired clip plays, which ends the free preview.
     */
    private Runnable hideControlsTask = this::showConfirmDialog;
    /**
     * Set by showConfirmDialog. While set, updateProgress returns at once, the play button opens
     * the purchase flow and onResume shows the clip's cover in place of the video; onItemClick
     * clears it.
     */
    boolean isAlertShown = false;
    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Starts true and is cleared by the billing callbacks. Response handlers skip dismissing the
     * loading dialog and refiltering only while this and autoPlay are both true.
     */
    boolean isFirstPage = true;

    /**
     * Billing results. Callbacks that touch views post through runOnUiThread, since they may
     * arrive on another thread.
     */
    private BillingManager.BillingListener cloudListener = new BillingManager.BillingListener() {
        @Override
        public void onPurchaseResult(int code, @Nullable List<SkuItem> list) {
            // Code 100 closes this screen, the same code the callback in registerStorageCallback
            // finishes on.
            runOnUiThread(() -> LoadingDialog.dismiss());
            isFirstPage = false;
            if (code == 100) {
                finish();
            }
        }

        @Override
        public void onStateChanged(int page, int size) {
            // These values feed checkPurchaseDelay as the interval in hours and the number of
            // repeats.
            currentPage = page;
            pageSize = size;
        }

        @Override
        public void onSkuListLoaded(int code, @Nullable List<SkuItem> list) {
            // A failed or null result keeps the previous SKUs.
            if (code == 0 && list != null) {
                dayFiles.clear();
                dayFiles.addAll(list);
            }
            runOnUiThread(() -> {
                rightCloud.setVisibility(View.VISIBLE);
                LoadingDialog.dismiss();
                // The purchase dialog opens here only when checkPurchaseDelay reports a new delay
                // step and SKUs are present; isPurchaseChecked then stops onPause from finishing
                // behind the dialog.
                boolean showPurchase = checkPurchaseDelay();
                if (showPurchase && dayFiles.size() > 0) {
                    isPurchaseChecked = true;
                    PurchaseDialog.show(Historical2VideosForPlayOnline.this, dayFiles, devices.get(0), cloudFilter, showPurchase);
                }
            });
            isFirstPage = false;
        }

        @Override
        public void onCurrentSkuDetail(@NonNull String sku, int value1, int value2, int value3, int value4) {}

        @Override
        public void onSkuDetailsFromServer(@NonNull List<SkuItem> list, boolean flag) {}
    };

    String startTimeText = "";
    String endTimeText = "";
    int startIndex = 0;
    int endIndex = 0;
    int currentIndex = 0;

    /**
     * Year and month of the calendar page. registerDeviceCallback builds its "yyyyMM" key from
     * them; item_date and the calendar broadcast move them.
     */
    private int calendarYear;
    private int currentMonth;
    private int calendarDay;
    /**
     * Third field of the stored purchase-delay string, restored by initDeviceData.
     */
    long purchaseDelayTime;
    /**
     * "HH:mm" keys of the clips marked for deletion, removed from dayKeys after a successful
     * delete.
     */
    private final ArrayList<String> deletedFileNames = new ArrayList<>();
    /**
     * Select-all state. parseMessage pre-checks every clip parsed while it is set, so pages loaded
     * after select-all arrive checked and counted.
     */
    boolean allSelected;
    Dialog playSelectDialog;
    /**
     * OSS download in progress and the clip it writes. stopDownloadFileFromOSS cancels the first
     * and deletes the second's cache file.
     */
    OSSAsyncTask downloadTask;
    HistoricalMsg downloadingMsg;
    /**
     * 是否正在下载
     */
    private volatile boolean downloading;
    String originalPrice;
    int pageIndex2;
    /**
     * Guard so the first-page handler queries the latest event at most once.
     */
    boolean latestEventQueried;
    private long lastActionTime;
    /**
     * Set by resetPlaybackUi and cleared by onPlaying. While set, the play button reloads the clip
     * through prepareOssCredentials instead of resuming.
     */
    boolean isBuffering;
    boolean autoPlay;
    /**
     * Same one-shot guard for the later-page handler.
     */
    boolean deviceRequested;
    /**
     * Date and comma-joined serials of the last loadHistory call, reused by loadPage and
     * selectTypeFilter.
     */
    String querySns;
    String queryDate;
    List<DayEvent> dayEvents2;
    /**
     * startPosition is the player's first reported position and playedSeconds the distance from
     * it; cachedPosition is the share of the clip buffered, from 0 to 1.
     */
    float startPosition;
    float playedSeconds;
    float cachedPosition;

    private void showPlayControls() {
        mPlayBottomViews.setVisibility(View.VISIBLE);
        mPlayOrPause.setVisibility(View.VISIBLE);

    }

    // 重置隐藏定时器
    private void resetHideControlsTimer() {
        showPlayControls();

        // Removing the pending hide first keeps only one task queued, so each tap restarts the
        // 3-second window; while paused nothing is queued and the controls stay up.
        uiHandler.removeCallbacks(autoHideTask);
        if(isPlaying) {
            uiHandler.postDelayed(autoHideTask, 3000); // 3秒后隐藏
        }
    }

    /**
     * Chooses how to offer a purchase: the in-app dialog when billing SKUs are loaded, else a
     * purchase screen with the trial plans attached when any exist. isFromService goes out as the
     * GOOGLEADS extra, and every path passes the first device.
     */
    private void openPurchase(boolean isFromService) {

        if(dayFiles.size()>0){
            isPurchaseChecked = true;
            PurchaseDialog.show(this, dayFiles, devices.get(0), cloudFilter, false);
        }else {
            if(trialDetails != null && trialDetails.size()>0){
                // PurchaseServiceH5Activity needs both h5PurchaseEnabled and cloudServiceEnabled;
                // otherwise PurchaseOnlineActivity opens with the same extras.
                if(DoorbellApplication.h5PurchaseEnabled && DoorbellApplication.cloudServiceEnabled){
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
                if(DoorbellApplication.h5PurchaseEnabled && DoorbellApplication.cloudServiceEnabled){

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
        // Marked after any branch so the onPause caused by the new screen does not finish this
        // activity.
        isPurchaseChecked = true;

    }

    /**
     * Opens CustomerServiceCenter unless h5ServiceEnabled is set, in which case
     * UserSupportActivity gets the serial and a service-display string. All data comes from the
     * first device.
     */
    private void openServiceCenter() {
        if(!DoorbellApplication.h5ServiceEnabled) {
            Intent intent = new Intent(this, CustomerServiceCenter.class);
            intent.putExtra("DEVICE_EXTRA", devices.get(0));
            intent.putExtra("DEVICE_UNREAD_COUNT_ARRAY", devices.get(0).getUnReadCountArray());
            startActivity(intent);
        }else {
            String string = null;
            int[] serviceDisplay = devices.get(0).getServiceDisplay();
            // Four values are joined with dashes, so {1,0,1,0} becomes "1-0-1-0"; a missing or
            // differently sized array falls back to "1-0-0-0".
            if(serviceDisplay!=null && serviceDisplay.length==4){
                string = serviceDisplay[0]+"-"+serviceDisplay[1]+"-"+serviceDisplay[2]+"-"+serviceDisplay[3];
            }else {
                string = "1-0-0-0";
            }
            Intent intent = new Intent(this, UserSupportActivity.class);
            intent.putExtra(DoorbellApplication.KEY_SN, devices.get(0).getSn());
            intent.putExtra(DoorbellApplication.KEY_SERVICE_DISPLAY, string);
            intent.putExtra("DEVICE_UNREAD_COUNT_ARRAY", devices.get(0).getUnReadCountArray());
            intent.putExtra("DEVICE_EXTRA", devices.get(0));
            intent.putExtra("src", "0");
            startActivity(intent);
        }
        // Keeps onPause from finishing the activity while the service screen covers it.
        isPurchaseChecked = true;
    }

    //自适应视频Surface尺寸
    private void adjustSurfaceSize(int videoWidth, int videoHeight) {

        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;

        // The size is stored before this check, so the fields always hold the
        // last reported size, even 0x0. When the product is 1 or less (a zero, negative or 1x1
        // size), no view is touched and the division below never sees a zero height.
        if (videoWidth * videoHeight <= 1) {
            return;
        }

        // The decor view's size, the window, is the box the video must fit. The swap below puts
        // the long side where the current orientation expects it if the decor has not been laid
        // out again yet.
        int width = getWindow().getDecorView().getWidth();
        int height = getWindow().getDecorView().getHeight();
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // 窗口宽高与当前方向不一致时交换
        if ((width > height && isPortrait) || (width < height && !isPortrait)) {
            int tmpW = width; width = height; height = tmpW;
        }

        // Letterbox fit: the side that would overflow is shrunk. A 1280x720 video in a 1080x1920
        // portrait window gives 1.78 against 0.56, so height becomes 1080/1.78 = 607 and the view
        // is 1080x607; in a 1920x1080 window the ratios match and width stays 1920.
        float aspectRatio = (float) videoWidth / videoHeight;
        float scaleW = (float) width / height;

        if (scaleW < aspectRatio) {
            height = (int) (width / aspectRatio);
        } else {
            width = (int) (height * aspectRatio);
        }

        // 1. 调整硬解的底层缓冲区
        if (surfaceHolder != null) {
            // The decoder buffer keeps the video's own size while the view is scaled, so frames
            // are not resampled to the view size.
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
        }
        // This needs devices to be non-empty. The second surface is sized only for dual-camera
        // devices, with the video size stored in the fields at the top.
        if( devices.get(0).getDualcamera() == 1) {
            if (holderSecond != null) {
                holderSecond.setFixedSize(this.videoWidth, this.videoHeight);
            }
        }

        // 2. 重设置硬解的显示布局
        ViewGroup.LayoutParams lp = mSF.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mSF.setLayoutParams(lp);
        mSF.invalidate();
        // The cover image takes the same layout params and the overlay below gets the same size,
        // so detection boxes line up with the picture.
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

        // Any previous track is stopped and released before a new one is built. stop is skipped
        // when already stopped, and an IllegalStateException from it is only logged.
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

        // More than one channel selects stereo output, otherwise mono.
        int channelConfig = (channelCount > 1) ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int bufSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        // Stream mode with the minimum buffer: PCM arrives later through onPCMCallback and is
        // written as it comes, and play() starts now so those writes render at once.
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat, bufSize, AudioTrack.MODE_STREAM);
        audioTrack.play();
    }

    private void setFullScreenFlag(boolean flag) {
        Window window = getWindow();
        if (flag) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Binds a BillingManager to the first device and starts its service-info query; results arrive
     * in cloudListener and in the callback registerStorageCallback supplies.
     */
    private void initCloudStorage() {
        cloudFilter = new BillingManager();
        cloudFilter.setDevice(devices.get(0));
        registerStorageCallback();
    }

    /**
     * 智能跳转（传统方案）
     */
    private void scrollToPosition(RecyclerView recyclerView, int targetPosition) {
        // Adapter positions of the first and last attached children; the branches below compare
        // the target with this range.
        int firstVisible = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastVisible = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));

        // Above or below the range, smoothScrollToPosition does the work; inside it, the list
        // scrolls by the target child's top. With rows 5 to 9 visible and target 7, the offset is
        // 2 and the list scrolls by the third child's top.
        if (targetPosition < firstVisible) {
            // 目标在可见区域上方，向上平滑滚动
            recyclerView.smoothScrollToPosition(targetPosition);
        } else if (targetPosition <= lastVisible) {
            // 目标在可见区域内，计算精确偏移量
            int offset = targetPosition - firstVisible;
            if (offset >= 0 && offset < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(offset).getTop();
                recyclerView.smoothScrollBy(0, top); // 平滑滚动到目标位置
            }
        } else {
            // 目标在可见区域下方，向下平滑滚动
            recyclerView.smoothScrollToPosition(targetPosition);
            // 标记需要滚动到目标位置
            pendingScrollPosition = targetPosition;
            // The idle-scroll handler clears this flag once scrolling stops; pendingScrollPosition
            // is only stored here.
            hasPendingRefresh = true; // 设置刷新标志
        }
    }

    /**
     * Simulated progress for a clip already cached: each call shows start+10 and, below 100, calls
     * itself again through onItemSelected after 50 ms. From 0 it shows 10, 20 and so on to 100 in
     * ten steps, then switches to the done state and dismisses 500 ms later. The float overload of
     * the same name drives the player bar.
     */
    private void updateProgress(int startValue) {
        int progress = startValue + 10;
        // 更新进度
        int currentProgress = progress;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                circleProgressBar.setProgress(currentProgress);
                progressText.setText(currentProgress + "%");
            }
        });

        // At 100 the done icon replaces the percent and the cancel button hides.
        if (progress < 100) {
            // 继续更新
            uiHandler.postDelayed(() -> onItemSelected(currentProgress), 50);
        } else {
            // 进度达到100%时，切换UI
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    progressText.setVisibility(View.GONE);
                    doneIcon.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    dateText.setText(R.string.video_date_reset);
                    ToastUtil.show(Historical2VideosForPlayOnline.this, R.string.video_date_reset, Toast.LENGTH_LONG);
                }
            });
            uiHandler.postDelayed(() -> dismissProgressDialog(), 500);
        }
    }

    /**
     * True when no row is unchecked, which includes an empty msgList.
     */
    private boolean isAllChecked() {
        boolean checkedAll = true;
        for (HistoricalMsg _msg : msgList) {
            if (!_msg.isCheck()) {
                checkedAll = false;
                break;
            }
        }
        return checkedAll;
    }

    /**
     * Starts cover downloads for the rows likely on screen before any scroll. Rows are estimated
     * as list height over 93 dp plus one: a 930 px list with 279 px rows at 3x density gives
     * 930/279 = 3, so 4 rows, capped at the list size.
     */
    private void loadVisibleCovers() {
        int rvHeight = mRecycleView.getHeight();
        int coverHeight = ScreenUtils.dp2px(this, 93);
        int showCount = rvHeight / coverHeight + 1;
        if (msgList.size() <= showCount) {
            showCount = msgList.size();
        }
        for (int i = 0; i < showCount; i++) {
            if (msgList.get(i).getCoverDownloadState() != CoverDownloadState.Downloaded) {
                // The cover name swaps a known video extension for ".jpg"; any other name is cut
                // at its first dot. The result goes to startDownload as its first argument.
                String name = msgList.get(i).getFileName();
                if (name.contains(".v6ts")) {
                    name = name.replace(".v6ts", ".jpg");
                } else if (name.contains(".ts2")){
                    name = name.replace(".ts2", ".jpg");
                } else if (name.contains(".ts4")){
                    name = name.replace(".ts4", ".jpg");
                } else if (name.contains(".mAudioTS")){
                    name = name.replace(".mAudioTS", ".jpg");
                } else {
                    name = name.substring(0, name.indexOf("."));
                }
                startDownload(name, msgList.get(i));
            }
        }
    }

    /**
     * Clears the calendar dialog's labels and counts, then loads the selected day on a new thread.
     * That thread reads selectedDate, so initViews must run first. It also restores the
     * purchase-delay state.
     */
    private void initDeviceData() {
        CalendarDialog.DatePickerController calendarCompanion = CalendarDialog.instance;
        calendarCompanion.setDayLabels(new ArrayList<>());
        calendarCompanion.setDayCounts(new int[0]);
        LoadingDialog2.showWithMessage(this, R.string.searching_for_device_list);
        new Thread() {
            @Override
            public void run() {
                if (devices != null) {
                    // The false here reaches handleHistoricalResponse as isRefresh, so the first
                    // page is appended to the still empty lists.
                    loadDevices(selectedDate.replace("-", ""), devices, false);
                }
            }
        }.start();
        String delays;
        // With a single device the device picker has nothing to choose, so its indicator is
        // hidden.
        if (devices.size() < 2) {
            mImgDeviceInditor.setVisibility(View.GONE);
        }
        // Stored as "first_remaining_time": "6_2_1000" gives delayFirst 6, delayRemaining 2 and
        // purchaseDelayTime 1000. A string without exactly three parts is ignored.
        delays = PrefsUtil.getString(this, "Purchase_Delay_" + devices.get(0).getSn(), "");
        if (delays != null && delays.length() > 0) {
            String[] keys = delays.split("_");
            if (keys != null && keys.length == 3) {
                delayFirst = Integer.parseInt(keys[0]);
                delayRemaining = Integer.parseInt(keys[1]);
                purchaseDelayTime = Long.parseLong(keys[2]);
            }
        }
    }

    /**
     * Confirm hands msg back to the calling screen in an Intent with result code 10001 and
     * finishes; cancel only closes the dialog. A dialog already showing blocks a second one.
     */
    private void showPlaySelectDialog(HistoricalMsg msg) {
        if (playSelectDialog != null && playSelectDialog.isShowing()) {
            return;
        }
        playSelectDialog = new Dialog(this, R.style.FunctionDialog);
        playSelectDialog.setCancelable(false);
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_save_dialog, null);
        playSelectDialog.setContentView(layout);
        Window window = playSelectDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.dp2px(this, 300);
        params.height = ScreenUtils.dp2px(this, 140);
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        Button leftBtn = layout.findViewById(R.id.cancel);
        Button rightBtn = layout.findViewById(R.id.confirm);
        leftBtn.setOnClickListener(v -> dismissSecondDialog(v));
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("from video list");
                intent.putExtra("msg", msg);
                setResult(10001, intent);
                finish();
                playSelectDialog.dismiss();
            }
        });
        playSelectDialog.show();
    }

    /**
     * Progress dialog for a clip already cached: it fills itself through updateProgress(0) and
     * onItemSelected, and its cancel button only closes it. A dialog already showing is left
     * alone.
     */
    private void showCoverProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = new Dialog(this, R.style.FunctionDialog);
        loadingDialog.setCancelable(false);
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_progress3, null);
        loadingDialog.setContentView(layout);
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.dp2px(this, 200);
        params.height = ScreenUtils.dp2px(this, 200);
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        circleProgressBar = layout.findViewById(R.id.loading_progress);
        progressText = layout.findViewById(R.id.loading_progress_text);
        cancelButton = layout.findViewById(R.id.btn_cancel);
        dateText = layout.findViewById(R.id.loading_text);
        doneIcon = layout.findViewById(R.id.error_image);
        cancelButton.setOnClickListener(v -> onDownloadDialogClose(v));
        loadingDialog.show();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                updateProgress(0); // 模拟进度更新
            }
        });
    }

    /**
     * Same dialog driven by real download progress from onDownloadProgress; its cancel button
     * stops the controller download and deletes the cache file of currentMsg.
     */
    private void showLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = new Dialog(this, R.style.FunctionDialog);
        loadingDialog.setCancelable(false);
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_progress3, null);
        loadingDialog.setContentView(layout);
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.dp2px(this, 200);
        params.height = ScreenUtils.dp2px(this, 200);
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        circleProgressBar = layout.findViewById(R.id.loading_progress);
        progressText = layout.findViewById(R.id.loading_progress_text);
        cancelButton = layout.findViewById(R.id.btn_cancel);
        dateText = layout.findViewById(R.id.loading_text);
        doneIcon = layout.findViewById(R.id.error_image);
        cancelButton.setOnClickListener(v -> onShareClicked(v));
        loadingDialog.show();
    }

    /**
     * Runs when the free preview of an expired clip ends: playOrPause pauses the playing clip,
     * then the player and any OSS download are torn down. isAlertShown is set before the showing
     * check, so progress updates stop even when the dialog is already up.
     */
    private void showConfirmDialog() {
        playOrPause();
        releasePlayer();
        stopDownloadFileFromOSS();

        isAlertShown = true;
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(R.string.online_no_service);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), (dialog, which) -> onAlertDialogClick(dialog, which));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.purchase), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openPurchase(false);
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Sizes the player to 16:9 of the screen width (1080 px gives 607 px), sets selectedDate to
     * today and wires the clip list, time ruler, device list and buttons. Several steps read
     * devices.get(0).
     */
    private void initViews() {
        int[] screenSizes = ScreenUtils.getScreenSize(this);
        int playerHeight = screenSizes[0] * 9 / 16;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPlayViews.getLayoutParams();
        params.height = playerHeight;
        mPlayViews.setLayoutParams(params);
        calendarDialog = new CalendarDialog();

        CalendarDialog.instance.setNeedRefresh(true);
        Calendar calendar = Calendar.getInstance();
        // Builds today as "yyyy-MM-dd" with zero padding: month 3 and day 7 become "-03-07".
        selectedDate = calendar.get(Calendar.YEAR) + "";
        int month = calendar.get(Calendar.MONTH) + 1;
        if (month < 10) {
            selectedDate = selectedDate + "-" + "0" + month;
        } else {
            selectedDate = selectedDate + "-" + month;
        }
        calendarDay = calendar.get(Calendar.DAY_OF_MONTH);

        if (calendarDay < 10) {
            selectedDate = selectedDate + "-" + "0" + calendarDay;
        } else {
            selectedDate = selectedDate + "-" + calendarDay;
        }
        currentMonth = month;

        SignCalendar.selectedDateText = "";

        calendarYear = calendar.get(Calendar.YEAR);
        calendarMonth = calendar.get(Calendar.MONTH) + 1;
        mImgDeviceInditor.setImageResource(R.mipmap.indicator_down);
        updateDateTitle();
        mVideoDate.setText(selectedDate.replace("-", "/"));
        // The adapter shares msgList, so later changes need only a notify call.
        adapter = new HistoricalMsgGridAdapter(this, msgList, this, ("FROM_CUSTOMER_SERVICE".equals(fromDevicesKey)), false);
        historyLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(historyLayoutManager);
        // Change animations are turned off next, so a notifyItemChanged for the highlight swaps
        // the row in place instead of cross-fading it.
        mRecycleView.setAdapter(adapter);
        ((SimpleItemAnimator) mRecycleView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private void resetFlags() {
                cursorDirty = false;
                cursorFromScroll = false;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int first = historyLayoutManager.findFirstVisibleItemPosition();
                int last = historyLayoutManager.findLastVisibleItemPosition();
                int visibleItems = last - first;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (hasPendingRefresh) {
                        hasPendingRefresh = false;
                    }
                    // When scrolling stops, the ruler follows the first visible row unless
                    // cursorDirty says the cursor was set elsewhere; cursorFromScroll tells
                    // seekToCursorTime not to mark the cursor dirty for this move.
                    if (!cursorTimes.isEmpty() && first >= 0 && first <= cursorTimes.size() - 1) {
                        long scrollCursor = cursorTimes.get(first).getStartTime();
                        if (!cursorDirty) {
                            cursorFromScroll = true;
                            binding.timeRuler.setCursorTimeValue(scrollCursor);
                        }
                    }
                    // Flags reset 20 ms later so the cursor callback raised by setCursorTimeValue
                    // still sees cursorFromScroll set.
                    mRecycleView.postDelayed(this::resetFlags, 20);
                    // last minus first is above 0 only with two or more visible rows, so a single
                    // visible row starts no cover downloads here.
                    if (visibleItems > 0) {
                        for (int i = first; i <= last; i++) {
                            if (msgList == null || msgList.isEmpty() || msgList.size() <= i) {
                                continue;
                            }
                            if (msgList.get(i).getCoverDownloadState() != CoverDownloadState.Downloaded) {
                                String name = msgList.get(i).getFileName();
                                String imgName;
                                if (name.contains(".v6ts")) {
                                    imgName = name.replace(".v6ts", ".jpg");
                                } else if (name.contains(".ts2")){
                                    imgName = name.replace(".ts2", ".jpg");
                                } else if (name.contains(".ts4")){
                                    imgName = name.replace(".ts4", ".jpg");
                                } else if (name.contains(".mAudioTS")){
                                    imgName = name.replace(".mAudioTS", ".jpg");
                                }else {
                                    imgName = name.substring(0, name.indexOf("."));
                                }
                                startDownload(imgName, msgList.get(i));
                            }
                        }
                    }
                    // load the next page of 30 when the list nears its end
                    if (channelCount > 30) {
                        // The next page loads when the last visible row comes within 3 of the
                        // loaded end. With 75 clips, page 2 loads once row 27 shows and page 3 at
                        // row 57; page 4 would need row 87, so loading stops.
                        if (last >= pageIndex * 30 - 3) {
                            loadPage(++pageIndex);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        binding.timeRuler.setOnScrollListener(new TimeRulerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(int newState) {
                // When the ruler stops (state 0) on a minute with no clip, the cursor snaps to a
                // neighboring clip: past cursorBoundary it goes to the one before
                // currentSegmentIndex, otherwise the one after, both clamped to the list.
                if (newState == 0) {
                    if (isPlayingTrial && !cursorTimes.isEmpty()) {
                        int lastIdx = cursorTimes.size() - 1;
                        long value = binding.timeRuler.getCursorTimeValue();
                        if (value > cursorBoundary) {
                            binding.timeRuler.setCursorTimeValue(
                                    cursorTimes.get(Math.max(currentSegmentIndex - 1, 0)).getStartTime());
                        } else {
                            binding.timeRuler.setCursorTimeValue(
                                    cursorTimes.get(Math.min(currentSegmentIndex + 1, lastIdx)).getStartTime());
                        }
                    }
                }
            }

            @Override
            public void onScrolled(int dx, int dy) {
            }
        });
        // Every cursor change is matched to a clip by seekToCursorTime.
        binding.timeRuler.setOnCursorListener(time -> seekToCursorTime(time));

        deviceAdapter = new DeviceAdapter(this, devices, this);
        deviceLayoutManager = new LinearLayoutManager(this);
        mRecycleViewForDevices.setLayoutManager(deviceLayoutManager);
        mRecycleViewForDevices.addItemDecoration(new SpacingItemDecoration(ScreenUtils.dp2px(this, 1)));
        mRecycleViewForDevices.setAdapter(deviceAdapter);

        // A single device the user does not own hides the right button.
        if (devices != null && devices.size() == 1) {
            if (!devices.get(0).isOwner()) {
                mRightBtn.setVisibility(View.GONE);
            }
        }
        if (fromDevicesKey != null && fromDevicesKey.equals("FROM_CUSTOMER_SERVICE")) {
            mRightBtn.setVisibility(View.GONE);
            rightCloud.setVisibility(View.GONE);
            mRightServiceBtn.setVisibility(View.GONE);
        }
        // The skip buttons stay hidden, so their click handlers only refresh the icon and the hide
        // timer.
        mPlayBack5.setVisibility(View.GONE);
        mPlayFont5.setVisibility(View.GONE);
        handleNoop();

        if (!devices.get(0).isHasRingButton()) {
            mTypeDoorbell.setVisibility(View.GONE);
        }

        if (!devices.get(0).isHasPir()) {
            mTypePir.setVisibility(View.GONE);
        }
        // These steps need the first device: the clock check, the month day-list request and, when
        // cloud service is on, the billing setup.
        checkTimeOffset();
        registerDeviceCallback(devices);
        if (DoorbellApplication.cloudServiceEnabled)
            initCloudStorage();
        mImgDateInditor.setImageResource(R.mipmap.indicator_down);
    }

    /**
     * Only code 0 changes state. Deleted clips leave every list in step, and the count drops by
     * the checked number, floored at 0: 40 with 3 checked gives 37, 2 with 5 gives 0.
     */
    private void removeDeletedItems(int code) {
        LoadingDialog2.dismiss();
        if (code == 0) {
            allMsgs.removeAll(selectedMsgs);
            msgList.removeAll(selectedMsgs);
            cursorTimes.removeAll(dayPhotoList);
            dayKeys.removeAll(deletedFileNames);
            // If the open clip was deleted, the player UI resets; updateProgress(0, 0) is the
            // float overload, which clears the bar and time labels.
            if (selectedMsgs.contains(currentMsg)) {
                isPlaying = false;
                updateProgress(0.0F, 0.0F);
                currentMsg = null;
                mImageViewPlayImg.setVisibility(View.VISIBLE);
                mImageViewPlayImg.setImageResource(R.mipmap.play_btn);
                if (!allMsgs.isEmpty()) {
                    filterMessages(typeMode);
                }
            }
            channelCount = channelCount >= checkedCount ? channelCount - checkedCount : 0;
            mVideoCount.setText(String.format(getResources().getString(R.string.video_count), channelCount));
            checkedCount = 0;
            // The loaded page is now empty but the server still has items, so paging restarts from
            // page 1.
            if (channelCount > 0 && msgList.isEmpty()) {
                pageIndex = 1;
                loadPage(pageIndex);
            } else {
                // Otherwise the ruler is reloaded from what remains with the cursor on the first
                // entry, or cleared and hidden when nothing remains.
                if (!msgList.isEmpty() && !cursorTimes.isEmpty()) {
                    TimelineItem cursor = cursorTimes.get(0);
                    binding.timeRuler.setData(cursorTimes);
                    binding.timeRuler.setCursorTimeValue(cursor.getStartTime());
                } else {
                    binding.timeRuler.setData(new ArrayList<>());
                    binding.timeRuler.setVisibility(View.GONE);
                }
            }
            // Reloads the month's day counts so the calendar reflects the deletion.
            registerDeviceCallback(devices);
            // toggleEditMode flips the flag, so edit mode ends.
            isEditMode = true;
            allSelected = false;
            toggleEditMode();
            dayPhotoList.clear();
            deletedFileNames.clear();
            selectedMsgs.clear();
        }
    }

    /**
     * Order matters: the old player and download are stopped first, startPlayback then builds the
     * new player and starts feeding it, and only after that are the format flag, key and source
     * set before play(). The cache reader in loadVideo waits 200 ms before its first read.
     */
    private void playHistoricalMsg(HistoricalMsg historicalMsg) {
        releasePlayer();
        stopDownloadFileFromOSS();
        Logger.debug(">>>*", "historicalMsg.pk=***");
        currentMsg = historicalMsg;
        startPlayback();
        Device device = new Device();
        device.setSn(historicalMsg.getDeviceSn());
        mDuration.setText(WifiUtils.formatHours(currentMsg.getDuration() / 1000));
        // The extension picks the format flag: ".v6ts" 3, ".ts2" 1, ".ts4" 5, ".ts3" 2; other
        // names leave it unset here.
        if (currentMsg.getFileName().contains(".v6ts")) {
            player.setFormatFlag(3);
        } else if (currentMsg.getFileName().contains(".ts2")) {
            player.setFormatFlag(1);
        } else if (currentMsg.getFileName().contains(".ts4")) {
            player.setFormatFlag(5);
        } else if (currentMsg.getFileName().contains(".ts3")) {
            player.setFormatFlag(2);
        }

        player.setPKey(currentMsg.getpKey());
        Logger.debug(">>>*", "historicalMsg.getpKey()***" + "__historicalMsg.Endpoint="
                + historicalMsg.getEndpoint()
                + "__historicalMsg.getBucket=" + historicalMsg.getBucket() + "__historicalMsg.getFileName()="
                + historicalMsg.getFileName());
        player.play(historicalMsg.getEndpoint(), historicalMsg.getBucket(), historicalMsg.getFileName());
    }

    /**
     * Only an unfinished download is cancelled. Its cache file is deleted because loadVideo treats
     * any cache file over 100 bytes as complete.
     */
    private void stopDownloadFileFromOSS() {
        if (downloadTask != null && !downloadTask.isCompleted()) {
            downloadTask.cancel();
            if (downloadingMsg != null) {//delete the partly downloaded file
                String cachePath = CacheFileUtils.getCachePath(this, downloadingMsg);
                File file = new File(cachePath);
                Logger.info("stopDownloadFileFromOSS", cachePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }
    private void reloadByType() {
        filterMessages(typeMode);
    }

    /**
     * Only code is used; msg is ignored. The list change runs on the UI thread because callers
     * may be on a worker thread.
     */
    private void postDeleteResult(int code, Object msg) {
        runOnUiThread(() -> removeDeletedItems(code));
    }

    /**
     * Saves or downloads selectedMsg. With a cache copy it copies it to the save path if missing,
     * marks the clip downloaded and shows simulated progress; without one it pauses playback and
     * asks the controller to fetch it, with progress reported through onDownloadProgress.
     */
    private void playSelectedMsg() {
        String tempPath = CacheFileUtils.getCachePath(this, selectedMsg);
        if (CacheFileUtils.exists(tempPath)) {
            File cacheFile = new File(CacheFileUtils.getSavePath(selectedMsg));
            if (!cacheFile.exists()) {
                File tempFile = new File(tempPath);
                CacheFileUtils.copyFile(this, tempFile, cacheFile);
                int location = msgList.indexOf(selectedMsg);
                if (location > -1) {
                    msgList.get(location).setHasDownload(true);
                    // selectedMsg is in msgList here, and msgList is filled from allMsgs, so
                    // indexOf in allMsgs finds it.
                    allMsgs.get(allMsgs.indexOf(selectedMsg)).setHasDownload(true);
                    adapter.notifyDataSetChanged();
                }
            }
            showCoverProgressDialog();
        } else {
            showLoadingDialog();
            if (isPlaying && null != player) {
                isPlaying = false;
                player.pause(true);
                mPlayOrPause.setImageResource(R.mipmap.play_btn);
            }
            // Dual-camera devices use the two-stream request.
            if (devices.get(0).getDualcamera() == 1) {
                controller.requestPlaybackDual(selectedMsg, true);
            } else {
                controller.requestPlayback(selectedMsg, true);
            }
        }
    }

    /**
     * Batch variant. A cached clip is copied and its row set to 100, then the next row still at 0
     * is handled by recursion while the list dialog shows; an uncached clip goes to the
     * controller, whose progress fills its row. The "already exists" toast shows for every cached
     * clip.
     */
    private void downloadSelected() {
        String tempPath = CacheFileUtils.getCachePath(this, selectedMsg);
        if (CacheFileUtils.exists(tempPath)) {
            File cacheFile = new File(CacheFileUtils.getSavePath(selectedMsg));
            if (!cacheFile.exists()) {
                File tempFile = new File(tempPath);
                CacheFileUtils.copyFile(this, tempFile, cacheFile);
                if (ListDialog.isShowing()) {
                    if (downloadAdapter != null) {
                        int location = downloadList.indexOf(selectedMsg);
                        if (location > -1) {
                            downloadList.get(location).setDownloadPro(100);
                            downloadAdapter.notifyDataSetChanged();

                            // continue with the next item that has not been downloaded yet
                            boolean isNext = false;
                            for (HistoricalMsg item : downloadList) {
                                if (item.getDownloadPro() == 0) {
                                    selectedMsg = item;
                                    isNext = true;
                                    break;
                                }
                            }
                            if (isNext) {
                                downloadSelected();
                            }
                        }
                    }
                }
            }
            ToastUtil.showToast(this, R.string.goal_local_exist, Toast.LENGTH_LONG);
        } else {
            if (isPlaying && null != player) {
                isPlaying = false;
                player.pause(true);
                mPlayOrPause.setImageResource(R.mipmap.play_btn);
            }
            if (devices.get(0).getDualcamera() == 1) {
                controller.requestPlaybackDual(selectedMsg, true);
            } else {
                controller.requestPlayback(selectedMsg, true);
            }
        }
    }

    /**
     * Highlights item's row through the adapter; a clip not in the current list is ignored.
     */
    private void selectInList(HistoricalMsg item) {
        if (null != msgList && !msgList.isEmpty()) {
            int location = msgList.indexOf(item);
            if (location >= 0) {
                adapter.selectItem(location);
            }
        }
    }

    private void startDrawing() {
        mSurfaceViewDrawShape.setRunning(true);
        mSurfaceViewDrawShape.startDraw();
    }

    /**
     * Clears DoorbellApplication.lastPushTime first. Only a content object with both deviceSn and
     * fileName is parsed, and JSON errors are dropped without notice.
     */
    private void onLatestEventResult(int resultCode, Object data) {
        DoorbellApplication.lastPushTime = 0L;
        try {
            JSONObject json = ((JSONObject) data).getJSONObject("content");
            if (json != null && json.has("deviceSn") && json.has("fileName")) {
                // parseMessage returns null for incomplete entries, which are dropped here.
                HistoricalMsg historicalMsg = parseMessage(json);
                if (null != historicalMsg) {
                    runOnUiThread(() -> selectInList(historicalMsg));
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Code 100 here closes the screen, as in onPurchaseResult; the loading dialog is dismissed
     * either way.
     */
    private void registerStorageCallback() {
        cloudFilter.startGetCloudServiceInfoFromHistory(this, cloudListener, new BillingManager.PurchaseCallback() {
            @Override
            public void onResult(int code, @Nullable Objects objects) {
                runOnUiThread(() -> {
                    LoadingDialog2.dismiss();
                });
                if (code == 100) {
                    finish();
                }
            }
        });
    }

    /**
     * Labels and counts go both to the shared picker controller and to this activity's dialog
     * instance.
     */
    private void showDatePicker(int[] dayCounts) {
        CalendarDialog.DatePickerController controller = CalendarDialog.instance;
        controller.setDayLabels(dayLabels);
        controller.setDayCounts(dayCounts);
        calendarDialog.updateData(dayLabels, dayCounts);
    }

    /**
     * Counts played time in 20 ms ticks on a Timer thread while isPlaying; when the sum reaches
     * the clip duration in ms the UI is reset as finished, so a 30000 ms clip ends after 1500
     * ticks. cancelTimers runs first, so a fresh timer and task are always made.
     */
    private void startPlaybackTimer() {
        cancelTimers();
        if (null == playTimer && null == playTimerTask) {
            playTimer = new Timer();
            lastActionTime = 0;
            playTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (isPlaying) {
                        lastActionTime += 20;
                        if (lastActionTime >= currentMsg.getDuration()) {
                            resetPlaybackUi(true);
                        }
                    }
                }
            };
        }
        playTimer.schedule(playTimerTask, 0, 20);
    }

    /**
     * Code 0 is success. content is an array of [yyyyMMdd number, count] pairs: the number is
     * split into "yyyy-MM-dd" and the count is stored at the same index. A number shorter than 8
     * digits throws and is only logged.
     */
    private void onDayListReceived(int resultCode, Object data) {
        if (resultCode == 0) {
            try {
                JSONObject json = (JSONObject) data;
                JSONArray temps = json.getJSONArray("content");
                if (temps.length() > 0) {
                    // dayLabels and the counts array are rebuilt together; an empty content array
                    // leaves the previous labels.
                    dayLabels.clear();
                    int days[] = new int[temps.length()];
                    for (int i = 0; i < temps.length(); i++) {
                        JSONArray object = temps.getJSONArray(i);
                        int oo = object.getInt(0);
                        int pp = object.getInt(1);
                        String dd = String.valueOf(oo);
                        String ddd = dd.substring(0, 4) + "-" + dd.substring(4, 6) + "-" + dd.substring(6, 8);
                        dayLabels.add(ddd);
                        days[i] = pp;
                    }
                    runOnUiThread(() -> showDatePicker(days));
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    /**
     * First-page handler for loadHistory. With isRefresh the lists are rebuilt, otherwise
     * appended; it also aligns the date with item_date, fills the ruler, reloads trial plans, may
     * query the latest event, and makes sure OSS keys are in AppPaths before refiltering.
     */
    private void handleHistoricalResponse(int resultCode, Object data, boolean isRefresh) {
        if (!isFirstPage || !autoPlay) {
            LoadingDialog2.dismiss();
        }
        if (resultCode == 0) {
            try {
                JSONObject object = ((JSONObject) data).getJSONObject("content");
                // item_count is applied on the UI thread, not before the lists change below.
                if (object != null && object.has("item_count")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                channelCount = object.getInt("item_count");
                                mVideoCount.setText(String.format(getResources().getString(R.string.video_count), channelCount));
                            } catch (JSONException e) {
                            }
                        }
                    });
                }
                // A refresh replaces allMsgs, dayKeys and cursorTimes; otherwise the page is
                // appended.
                if (isRefresh) {
                    allMsgs.clear();
                    dayKeys.clear();
                    cursorTimes.clear();
                }
                if (object.has("item_date")) {
                    // item_date is an 8-digit number parsed as yyyyMMdd. It sets the visible date,
                    // selectedDate and the calendar page, so the view follows whatever day the
                    // server answered with.
                    Date date = compactDateFormat2.parse(String.valueOf(object.getLong("item_date")));
                    String temp = dateFormat.format(date);
                    binding.dateText.setText(temp);
                    String current = temp.replace("/", "-");
                    selectedDate = current;
                    String formatted = SignCalendar.selectedDateText = compactDateFormat2.format(date);
                    try {
                        Date resultDate = compactDateFormat2.parse(formatted);
                        // Date.getYear counts from 1900 and getMonth from 0, hence the
                        // corrections.
                        int year = resultDate.getYear() + 1900;
                        int month = resultDate.getMonth() + 1;
                        calendarYear = year;
                        calendarMonth = month;

                        registerDeviceCallback(devices);

                        CalendarDialog.DatePickerController controller = CalendarDialog.instance;
                        controller.setYear(year);
                        controller.setMonth(month);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                if (object.has("items") && object.getJSONArray("items") != null && object.getJSONArray("items").length() > 0) {
                    JSONArray jsonArray = object.getJSONArray("items");
                    binding.timeRuler.setVisibility(jsonArray.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                    //fill data to timeline
                    for (int j = 0; j < jsonArray.length(); j++) {
                        HistoricalMsg historicalMsg = parseMessage(jsonArray.getJSONObject(j));
                        if (historicalMsg == null) {
                            continue;
                        }
                        allMsgs.add(historicalMsg);
                        dayKeys.add(historicalMsg.getTimePopular());
                        // The ruler is a single-day axis: each clip's hour, minute and second are
                        // set on today's calendar, so entries share one scale whatever their date.
                        Date date1 = fullDateTimeFormat.parse(historicalMsg.getTime());
                        String hours = hourFormat.format(date1);
                        String minutes = minuteFormat.format(date1);
                        String second = secondFormat.format(date1);
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hours));
                        cal.set(Calendar.MINUTE, Integer.parseInt(minutes));
                        cal.set(Calendar.SECOND, Integer.parseInt(second));
                        TimelineItem timelineItem = new TimelineItem();
                        timelineItem.setLabel(historicalMsg.getTimePopular());
                        // Colors by type; doorbell clips differ by whether they were answered
                        // (accept 1).
                        if (historicalMsg.getType() == TypeMode.PIR) {
                            timelineItem.setColor(R.color.time_color_2);
                        } else if (historicalMsg.getType() == TypeMode.Phone) {
                            timelineItem.setColor(R.color.c_52b1f9);
                        } else {
                            if (historicalMsg.getAccept() == 1) {
                                timelineItem.setColor(R.color.c_55cd);
                            } else {
                                timelineItem.setColor(R.color.logSize);
                            }
                        }
                        timelineItem.setStartTime(cal.getTimeInMillis());
                        // End is start plus duration, reduced to time of day the same way: a clip
                        // at 10:15:30 lasting 45000 ms ends at 10:16:15.
                        long milliSecond = date1.getTime() + historicalMsg.getDuration();
                        String hours1 = hourFormat.format(milliSecond);
                        String minutes1 = minuteFormat.format(milliSecond);
                        String second1 = secondFormat.format(milliSecond);
                        Calendar cal2 = Calendar.getInstance();
                        cal2.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hours1));
                        cal2.set(Calendar.MINUTE, Integer.parseInt(minutes1));
                        cal2.set(Calendar.SECOND, Integer.parseInt(second1));
                        timelineItem.setEndTime(cal2.getTimeInMillis());
                        cursorTimes.add(timelineItem);
                    }
                    //push data to timeline
                    if (!cursorTimes.isEmpty()){
                        // The cursor goes to the first clip, which also becomes cursorBoundary for
                        // the ruler's snap logic.
                        long start = cursorTimes.get(0).getStartTime();
                        binding.timeRuler.setCursorTimeValue(start);
                        cursorBoundary = start;
                        cursorDirty = false;
                        binding.timeRuler.setData(cursorTimes);
                    }
                } else {
                    // An empty page hides the ruler, shows a zero count and a toast.
                    binding.timeRuler.setVisibility(View.INVISIBLE);
                    mVideoCount.setText(String.format(getResources().getString(R.string.video_count), 0));
                    ToastUtil.showToast(this, R.string.videos_not_available_tip, Toast.LENGTH_SHORT);
                    adapter.notifyDataSetChanged();
                }
                // Trial plans are rebuilt from each response; optional fields are read only when
                // present.
                trialDetails.clear();
                if (object.has("trial_cloud_storage") && object.getJSONArray("trial_cloud_storage") != null && object.getJSONArray("trial_cloud_storage").length() > 0) {
                    JSONArray trialArray = object.getJSONArray("trial_cloud_storage");
                    for (int i = 0; i < trialArray.length(); i++) {
                        JSONObject itemObject = trialArray.getJSONObject(i);
                        CloudStoragePlan entity = new CloudStoragePlan();
                        entity.setTitle(itemObject.getString("title"));
                        entity.setInfo(itemObject.getString("info"));
                        entity.setCycleDays(itemObject.getInt("cycle_days"));
                        entity.setTrialDays(itemObject.getInt("trial_days"));
                        entity.setServiceDays(itemObject.getInt("service_days"));
                        entity.setOsPayId(itemObject.getString("os_pay_id"));
                        entity.setPrice(itemObject.getString("price"));
                        entity.setIsSubscribe(itemObject.getInt("is_subscribe"));
                        entity.setHot(itemObject.getInt("hot"));
                        entity.setGroup(itemObject.getInt("group"));
                        if (itemObject.has("price2")){
                            entity.setPrice2(itemObject.getString("price2"));
                            // originalPrice keeps the "price" of the last plan that also has
                            // price2.
                            originalPrice = itemObject.getString("price");
                        }
                        if (itemObject.has("discount")){
                            entity.setDiscount(itemObject.getInt("discount"));
                        }
                        if (itemObject.has("is_first_sale")){
                            entity.setIsFirstSale(itemObject.getInt("is_first_sale"));
                        }
                        trialDetails.add(entity);
                    }
                } else {
                    LoadingDialog2.dismiss();
                }
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }

            // The latest event is queried once per activity, only while pageIndex2 is
            // negative and deviceSn is set.
            if (pageIndex2 < 0 && !TextUtils.isEmpty(deviceSn) && !latestEventQueried) {
                if (pageIndex2 < 0) {
                    latestEventQueried = true;
                    queryLatestEvent(deviceSn);
                }
            }

            // Before refiltering, OSS keys must be in AppPaths, because filterMessages requests
            // covers and startDownload does nothing while AppPaths.securityToken equals "". Keys
            // cached under serial + endpoint + ossFromId are reused; otherwise fresh ones are
            // fetched, stored with Expiration converted to ms, and the refilter runs on the UI
            // thread after they arrive.
            if (null != allMsgs && allMsgs.size() > 0) {
                if (!ToastUtil.hasCachedOssConfig(allMsgs.get(0), this)) {
                    // fetch a fresh OSS token and cache it for this device and endpoint
                    ApiClient client = ApiClient.ApiClientHolder.get();
                    client.fetchOssCredentials(this, allMsgs.get(0).getBucket(), allMsgs.get(0)
                            .getEndpoint(), "" + allMsgs.get(0).getOssFromId(), new ValueListener() {
                        @Override
                        public void onValue(int resultCode, @org.jetbrains.annotations.Nullable Object data) {
                            if (resultCode == 0) {
                                try {
                                    JSONObject object = ((JSONObject) data).getJSONObject("content");
                                    if (null != object) {
                                        String key1 = object.has("AccessKeyId") ? object.get("AccessKeyId").toString() : "";
                                        String key2 = object.has("AccessKeySecret") ? object.get("AccessKeySecret").toString() : "";
                                        String key3 = object.has("Expiration") ? object.get("Expiration").toString() : "";
                                        String key4 = object.has("SecurityToken") ? object.get("SecurityToken").toString() : "";
                                        long timeStamp = ToastUtil.parseToMillis(key3, "yyyy-MM-dd'T'HH:mm:ss'Z'");
                                        JSONObject object1 = new JSONObject();
                                        object1.put("AccessKeyId", key1);
                                        object1.put("AccessKeySecret", key2);
                                        object1.put("Expiration", timeStamp);
                                        object1.put("SecurityToken", key4);
                                        PrefsUtil.putString(Historical2VideosForPlayOnline.this, allMsgs.get(0).getDeviceSn() + allMsgs.get(0)
                                                .getEndpoint() + allMsgs.get(0).getOssFromId(), object1.toString());
                                        AppPaths.accessKeyId = key1;
                                        AppPaths.accessKeySecret = key2;
                                        AppPaths.securityToken = key4;
                                    }
                                } catch (Exception ignore) {
                                }
                                // A failed fetch skips the refilter, so msgList stays as it was.
                                if (!isFirstPage || !autoPlay) {
                                    runOnUiThread(() -> {
                                        filterMessages(typeMode);
                                    });
                                }
                            }
                        }
                    });
                } else {
                    // reuse the cached OSS token
                    String cacheTokenStr = PrefsUtil.getString(Historical2VideosForPlayOnline.this,
                            allMsgs.get(0).getDeviceSn() + allMsgs.get(0).getEndpoint() + allMsgs.get(0).getOssFromId(), "");
                    try {
                        JSONObject json = new JSONObject(cacheTokenStr);
                        String key1 = json.has("AccessKeyId") ? json.getString("AccessKeyId") : "";
                        String key2 = json.has("AccessKeySecret") ? json.getString("AccessKeySecret") : "";
                        String key4 = json.has("SecurityToken") ? json.getString("SecurityToken") : "";
                        AppPaths.accessKeyId = key1;
                        AppPaths.accessKeySecret = key2;
                        AppPaths.securityToken = key4;
                    } catch (JSONException ignore) {
                    }
                    if (!isFirstPage || !autoPlay) {
                        runOnUiThread(() -> {
                            reloadByType();
                        });
                    }
                }
            } else if (isRefresh) {
                // A refresh with no clips empties the shown list too.
                msgList.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Posted so callers on any thread can use it; failures of clearShapes are dropped.
     */
    private void clearSurfaceShapes() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mSurfaceViewDrawShape.clearShapes();
                } catch (Exception e) {
                    // ignored
                }
            }
        });
    }

    private void postStateOnUiThread(boolean remote, int errorCode, Object value) {
        // Reorders the arguments to the order handleHistoricalResponse expects and runs it on the UI
        // thread.
        runOnUiThread(() -> Historical2VideosForPlayOnline.this.handleHistoricalResponse(errorCode, value, remote));
    }

    /**
     * Acts only when both exist, then nulls both so startPlaybackTimer builds new ones.
     */
    private void cancelTimers() {
        if (playTimer != null && playTimerTask != null) {
            playTimer.cancel();
            playTimerTask.cancel();
            playTimer = null;
            playTimerTask = null;
        }
    }

    /**
     * Handler for pages from loadPage. It always appends, skips the item_date and OSS key handling
     * of the first-page handler, and refilters directly. Only code 0 is handled.
     */
    private void handleHistoricalResponse(int errorCode, Object value) {
        if (!isFirstPage || !autoPlay) {
            LoadingDialog2.dismiss();
        }
        switch (errorCode) {
            case 0:
                try {
                    JSONObject content = ((JSONObject) value).getJSONObject("content");
                    if (content.has("items") && content.getJSONArray("items") != null && content.getJSONArray("items").length() > 0) {
                        JSONArray items = content.getJSONArray("items");
                        // Index of the last entry before this page; the cursor goes there after
                        // appending. With 30 entries loaded it is 29, the end of the earlier
                        // pages.
                        int size = cursorTimes.isEmpty() ? 0 : cursorTimes.size() - 1;
                        for (int i = 0; i < items.length(); i++) {
                            HistoricalMsg videoDate = parseMessage(items.getJSONObject(i));
                            if (videoDate == null)
                                continue;
                            allMsgs.add(videoDate);

                            dayKeys.add(videoDate.getTimePopular());
                            Date startTime = fullDateTimeFormat.parse(videoDate.getTime());
                            String hour = hourFormat.format(startTime);
                            String minute = minuteFormat.format(startTime);
                            String second = secondFormat.format(startTime);

                            Calendar instance = Calendar.getInstance();
                            instance.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
                            instance.set(Calendar.MINUTE, Integer.parseInt(minute));
                            instance.set(Calendar.SECOND, Integer.parseInt(second));
                            TimelineItem timelineItem = new TimelineItem();
                            timelineItem.setLabel(videoDate.getTimePopular());
                            if (videoDate.getType() == TypeMode.PIR) {
                                timelineItem.setColor(2131100165);
                            } else if (videoDate.getType() == TypeMode.Phone) {
                                timelineItem.setColor(2131099729);
                            } else {
                                if (videoDate.getAccept() == 1) {
                                    timelineItem.setColor(2131099728);
                                } else {
                                    timelineItem.setColor(2131100166);
                                }
                            }
                            timelineItem.setStartTime(instance.getTimeInMillis());

                            long l = startTime.getTime() + videoDate.getDuration();

                            String hour2 = hourFormat.format(l);
                            String minute2 = minuteFormat.format(l);
                            String second2 = secondFormat.format(l);
                            Calendar instance2 = Calendar.getInstance();
                            instance2.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour2));
                            instance2.set(Calendar.MINUTE, Integer.parseInt(minute2));
                            instance2.set(Calendar.SECOND, Integer.parseInt(second2));
                            timelineItem.setEndTime(instance2.getTimeInMillis());
                            cursorTimes.add(timelineItem);
                        }

                        if (!cursorTimes.isEmpty()) {
                            long time = cursorTimes.get(size).getStartTime();
                            binding.timeRuler.setCursorTimeValue(time);
                            cursorTime = time;
                            cursorDirty = false;
                            binding.timeRuler.setData(cursorTimes);
                        }

                        filterMessages(typeMode);
                    } else {
                        mVideoCount.setText(String.format(getResources().getString(2131820958), 0));
                        ToastUtil.show(this, 2131821080, Toast.LENGTH_SHORT);

                        if (!isFirstPage || !autoPlay) {
                            filterMessages(typeMode);
                        }
                    }


                    trialDetails.clear();

                    if (content.has("trial_cloud_storage") && content.getJSONArray("trial_cloud_storage") != null && content.getJSONArray("trial_cloud_storage").length() > 0) {
                        JSONArray trialCloudStorage = content.getJSONArray("trial_cloud_storage");

                        int length = trialCloudStorage.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject trial = trialCloudStorage.getJSONObject(i);
                            CloudStoragePlan cloudStoragePlan = new CloudStoragePlan();
                            cloudStoragePlan.setTitle(trial.getString("title"));
                            cloudStoragePlan.setInfo(trial.getString("info"));
                            cloudStoragePlan.setCycleDays(trial.getInt("cycle_days"));
                            cloudStoragePlan.setTrialDays(trial.getInt("trial_days"));
                            cloudStoragePlan.setServiceDays(trial.getInt("service_days"));
                            cloudStoragePlan.setOsPayId(trial.getString("os_pay_id"));
                            cloudStoragePlan.setPrice(trial.getString("price"));
                            cloudStoragePlan.setIsSubscribe(trial.getInt("is_subscribe"));
                            cloudStoragePlan.setHot(trial.getInt("hot"));
                            cloudStoragePlan.setGroup(trial.getInt("group"));

                            if (trial.has("price2")) {
                                cloudStoragePlan.setPrice2(trial.getString("price2"));
                                lastDeviceSn = trial.getString("price");
                            }

                            if (trial.has("discount")) {
                                cloudStoragePlan.setDiscount(trial.getInt("discount"));
                            }

                            if (trial.has("is_first_sale")) {
                                cloudStoragePlan.setIsFirstSale(trial.getInt("is_first_sale"));
                            }

                            trialDetails.add(cloudStoragePlan);
                        }
                    } else {
                        LoadingDialog2.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }

                // The query happens at most once per activity. deviceRequested keeps later
                // pages with a negative pageIndex2 from querying again.
                if (pageIndex2 < 0 && !TextUtils.isEmpty(deviceSn) && !deviceRequested) {
                    if (pageIndex2 < 0) {
                        deviceRequested = true;
                        queryLatestEvent(deviceSn);
                    }
                }
                break;
        }
    }

    private void postHistoricalResponse(int errorCode, Object value) {

        this.runOnUiThread(() -> handleHistoricalResponse(errorCode, value));
    }

    /**
     * Matches the cursor to a clip by its "HH:mm" key, so a cursor at 10:15:42 looks up "10:15". A
     * hit records the index and, when nothing plays and the row differs, moves the highlight and
     * scrolls there; a miss sets isPlayingTrial for the ruler's snap logic.
     */
    private void seekToCursorTime(long time) {
        String historical = popularFormat.format(new Date(time));
        int indexOf = dayKeys.indexOf(historical);
        Logger.info("nice", "cursorTimeValue:" + historical);
        if (indexOf != -1) {
            isPlayingTrial = false;
            currentSegmentIndex = indexOf;
            if (!cursorFromScroll) {
                cursorDirty = true;
            }
            if (frameIndex != indexOf && !msgList.isEmpty() && !isPlaying) {
                int i = msgList.size() - 1;
                int i2 = cursorTimes.size() - 1;
                if (!isEditMode) {
                    // Indices come from allMsgs order, so they are clamped to msgList's last row
                    // when a filter has shortened it.
                    msgList.get(Math.min(frameIndex, i)).setHasClick(false);
                    adapter.notifyItemChanged(Math.min(frameIndex, i));
                    msgList.get(Math.min(indexOf, i)).setHasClick(true);
                    adapter.notifyItemChanged(Math.min(indexOf, i));
                }
                // cursorTime keeps the start of the previously highlighted clip.
                cursorTime = cursorTimes.get(Math.min(frameIndex, i2)).getStartTime();
                frameIndex = indexOf;
                Historical2VideosForPlayOnline.this.scrollToPosition(mRecycleView, indexOf);
            }
        } else {
            isPlayingTrial = true;
        }
    }

    /**
     * Puts the UI into the stopped state on the UI thread, so the Timer thread and player
     * callbacks can call it. isBuffering makes the next play tap reload the clip; state true also
     * fills the bar and cancels the auto-hide so the controls stay.
     */
    private void resetPlaybackUi(boolean state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentMsg != null && !isAlertShown) {
                    mTimePro.setText(WifiUtils.formatHours(currentMsg.getDuration() / 1000L));
                }
                isBuffering = true;
                isPlaying = false;
                mPlayOrPause.setImageResource(2131624721);
                Logger.debug("....", "restProgress=" + state);
                if (state) {
                    uiHandler.removeCallbacks(autoHideTask);
                    mPlayProgressBar.setProgress(100);
                }
                mSurfaceViewDrawShape.setRunning(false);
                showPlayControls();
                clearSurfaceShapes();
            }
        });
    }

    /**
     * Posted 200 ms after a permission request to restore onPause teardown.
     */
    private void markSeekPending() {
        eventPending = true;
    }

    /**
     * Runs on the UI thread after a controller download; success marks the row downloaded and
     * shows 100% in any open progress dialog.
     */
    private void onDownloadFinished(boolean success) {
        if (success) {
            int iIndexOf = msgList.indexOf(selectedMsg);
            if (iIndexOf > -1) {
                msgList.get(iIndexOf).setHasDownload(true);

                allMsgs.get(allMsgs.indexOf(selectedMsg)).setHasDownload(true);
                adapter.notifyDataSetChanged();
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                if (circleProgressBar != null && progressText != null) {
                    circleProgressBar.setProgress(100);
                    progressText.setText("100%");
                }
            }

        }
    }

    /**
     * Called 500 ms after the done state; it expects loadingDialog to have been built.
     */
    private void dismissDownloadDialog() {
        loadingDialog.dismiss();
    }

    /**
     * Updates both the single progress dialog and, in batch mode, the row of selectedMsg in the
     * list dialog.
     */
    private void updateDownloadProgress(int percent) {
        if (loadingDialog != null && loadingDialog.isShowing() && selectedMsg != null) {
            circleProgressBar.setProgress(percent);
            progressText.setText(percent + "%");
        }
        if (ListDialog.isShowing() && downloadAdapter != null) {
            int iIndexOf = downloadList.indexOf(selectedMsg);
            if (iIndexOf > -1) {
                downloadList.get(iIndexOf).setDownloadPro(percent);
                downloadAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same as onDownloadFinished, reached through onPlayStateChanged, and it logs the end either
     * way.
     */
    private void onDownloadStopped(boolean success) {
        if (success) {
            int iIndexOf = msgList.indexOf(selectedMsg);
            if (iIndexOf > -1) {
                msgList.get(iIndexOf).setHasDownload(true);
                allMsgs.get(allMsgs.indexOf(selectedMsg)).setHasDownload(true);
                adapter.notifyDataSetChanged();
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                if (circleProgressBar != null && progressText != null) {
                    circleProgressBar.setProgress(100);
                    progressText.setText("100%");
                }
            }
        }
        Logger.info("JJJJJJJJJJJ", "onTSMuxerStop,下载完毕");
    }

    private void dismissProgressDialog() {
        loadingDialog.dismiss();
    }

    /**
     * Static, so the delayed lambda that calls it holds no reference to the activity.
     */
    private static void dismissLoadingAfterDelay() {
        LoadingDialog2.dismiss();
    }

    private static void dismissLoadingAfterDelayTwo() {
        LoadingDialog2.dismiss();
    }

    /**
     * Same loading-dialog rule as the response handlers.
     */
    private void hideLoading() {
        if (!isFirstPage || !autoPlay) {
            LoadingDialog2.dismiss();
        }
    }

    /**
     * Makes the first row of msgList the current clip and shows its cover when already downloaded,
     * on the first call only. With no clips, or on later calls, the loading dialog is dismissed
     * instead.
     */
    private void showFirstVideo() {
        if (msgList != null && msgList.size() > 0 && !isDateSelecting) {
            isDateSelecting = true;
            currentMsg = msgList.get(0);
            mDuration.setText(WifiUtils.formatHours(currentMsg.getDuration() / 1000L));
            if (mImageViewPlayImg.getVisibility() == View.VISIBLE && currentMsg.getCoverDownloadState() == CoverDownloadState.Downloaded) {
                byte[] cover = WifiUtils.readFileBytes(currentMsg.getCoverPicPath());
                // Cover files shorter than the prefix are skipped.
                if (cover != null && cover.length >= coverPrefix.length) {
                    // The cover file starts with a fixed prefix that is skipped before decoding
                    Bitmap bitmap = BitmapFactory.decodeByteArray(cover, coverPrefix.length, cover.length - coverPrefix.length);
                    if (bitmap != null) {
                        mImageViewPlayImg.setImageBitmap(bitmap);
                    }
                }
                if (LoadingDialog2.isShowing() && !autoPlay) {
                    LoadingDialog2.dismiss();
                }
            }
        } else {
            runOnUiThread(() -> hideLoading());
        }
    }

    private void dismissSecondDialog(View view) {
        playSelectDialog.dismiss();
    }

    private void onDownloadDialogClose(View view) {
        loadingDialog.dismiss();
    }


    /**
     * Cancel button of showLoadingDialog: stops the controller download and deletes the cache file
     * of currentMsg before closing.
     */
    private void onShareClicked(View view) {
        controller.cancelDownload();
        CacheFileUtils.deleteFile(CacheFileUtils.getCachePath(this, currentMsg));
        loadingDialog.dismiss();
    }

    /**
     * Flips edit mode on every clip in allMsgs. Leaving it clears all checks and every highlight
     * except the first clip's, resets select-all and forgets the pending delete lists. Clips are
     * touched only when msgList is non-empty.
     */
    private void toggleEditMode() {
        if (calendarShown) {
            calendarShown = false;
            mImgDateInditor.setImageResource(2131623941);
        }
        isEditMode = !isEditMode;
        mSurfaceViewDrawShape.setRunning(false);
        if (!msgList.isEmpty()) {
            for (int i = 0; i < allMsgs.size(); i++) {
                HistoricalMsg historicalMsg = allMsgs.get(i);
                historicalMsg.setEditMode(isEditMode);
                if (!isEditMode) {
                    if (i != 0) {
                        historicalMsg.setHasClick(false);
                    }
                    historicalMsg.setCheck(false);
                }
            }

            adapter.setMultiSelect(isEditMode);
        }
        adapter.notifyDataSetChanged();
        if (isEditMode) {
            mEditViews.setVisibility(View.VISIBLE);
        } else {
            allSelected = false;
            mSelectAll.setImageResource(2131624327);
            mEditViews.setVisibility(View.GONE);
            deletedFileNames.clear();
            dayPhotoList.clear();
        }
    }

    private void onAlertDialogClick(DialogInterface dialogInterface, int which) {
        alertDialog.dismiss();
    }

    /**
     * Compares device and server clocks in seconds; more than one day apart (86400 s), for example
     * a 90000 s gap, shows a warning.
     */
    private void checkTimeOffset() {
        long timeOff = System.currentTimeMillis() / 1000L - DoorbellApplication.serverTime;
        Logger.debug("timeOff", "timeOff=" + timeOff);
        if (Math.abs(timeOff) > 86400L) {
            ToastUtil.show(this, 2131821661, Toast.LENGTH_LONG);
        }
    }

    /**
     * Repeat step of the simulated progress in updateProgress(int).
     */
    private void onItemSelected(int position) {
        updateProgress(position);
    }

    /**
     * Turns a strip cell index into selectedDate, splitting the cell's 8-character date 4-2-2 into
     * "yyyy-MM-dd", and rebinds the strip. The strip must be full (14 or 7 cells); refreshDayList
     * runs in any case and reloads whatever selectedDate holds.
     */
    private void onDayClicked(int position) {
        if (isCalendarShown) {
            if (dayEvents2.size() == 14) {
                DayEvent dayEvent = dayEvents2.get(position);
                selectedDate = dayEvent.getDate().substring(0, 4) + "-" + dayEvent.getDate().substring(4, 6) + "-" + dayEvent.getDate().substring(6, 8);
                Logger.debug(">>>s", selectedDate);
                bindTwoWeeks();
            }
        } else {
            if (dayEvents.size() == 7) {
                DayEvent dayEvent = dayEvents.get(position);
                selectedDate = dayEvent.getDate().substring(0, 4) + "-" + dayEvent.getDate().substring(4, 6) + "-" + dayEvent.getDate().substring(6, 8);
                Logger.debug(">>>s", selectedDate);
                bindWeekDays();
            }
        }
        refreshDayList();
    }

    private void dismissDialogOnCancel() {
        loadingDialog.dismiss();
    }

    /**
     * File names go comma-joined; the result returns through postDeleteResult.
     */
    private void deleteEvents(String fileNames) {
        ApiClient.Companion.getInstance().deleteEvents(this, fileNames, this::postDeleteResult);
    }

    /**
     * Puts OSS STS keys into AppPaths before opening msg. Keys cached under serial + endpoint +
     * ossFromId are reused at once; otherwise they are fetched, cached with Expiration in ms, and
     * msg opens on the UI thread. A fetch with a nonzero code opens nothing.
     */
    private void prepareOssCredentials(HistoricalMsg msg) {
        // Fetch fresh STS credentials from the server, or reuse the cached ones
        if (!ToastUtil.hasCachedOssConfig(msg, this)) {
            ApiClient.Companion.getInstance().fetchOssCredentials(this, msg.getBucket(), msg.getEndpoint(), msg.getOssFromId() + "", new ValueListener() {

                @Override
                public void onValue(int code, @org.jetbrains.annotations.Nullable Object o) {
                    if (code == 0) {
                        try {
                            JSONObject returnData = (JSONObject) o;
                            JSONObject stsToken = returnData.getJSONObject("content");
                            if (stsToken != null) {
                                String AccessKeyId = stsToken.has("AccessKeyId") ? stsToken.get("AccessKeyId").toString() : "";
                                String AccessKeySecret = stsToken.has("AccessKeySecret") ? stsToken.get("AccessKeySecret").toString() : "";
                                String Expiration = stsToken.has("Expiration") ? stsToken.get("Expiration").toString() : "";
                                String SecurityToken = stsToken.has("SecurityToken") ? stsToken.get("SecurityToken").toString() : "";
                                long time = ToastUtil.parseToMillis(Expiration, "yyyy-MM-dd'T'HH:mm:ss'Z'");
                                JSONObject jsonDate = new JSONObject();
                                jsonDate.put("AccessKeyId", AccessKeyId);
                                jsonDate.put("AccessKeySecret", AccessKeySecret);
                                jsonDate.put("Expiration", time);
                                jsonDate.put("SecurityToken", SecurityToken);
                                PrefsUtil.putString(
                                        Historical2VideosForPlayOnline.this,
                                        msg.getDeviceSn() + msg.getEndpoint() + msg.getOssFromId(),
                                        jsonDate.toString()
                                );
                                AppPaths.accessKeyId = AccessKeyId;
                                AppPaths.accessKeySecret = AccessKeySecret;
                                AppPaths.securityToken = SecurityToken;
                            }
                        } catch (Exception e) {
                            // ignored
                        }
                        Historical2VideosForPlayOnline.this.runOnUiThread(() -> openMessageAfterAuth(msg));
                    }
                }

                private void openMessageAfterAuth(HistoricalMsg msg) {
                    Historical2VideosForPlayOnline.this.openMessage(msg);
                }
            });
        } else {
            String configure = PrefsUtil.getString(this, msg.getDeviceSn() + msg.getEndpoint() + msg.getOssFromId(), "");
            try {
                String ak = "", sks = "", token = "";
                JSONObject jsonObject = new JSONObject(configure);
                ak = jsonObject.has("AccessKeyId") ? jsonObject.getString("AccessKeyId") : "";
                sks = jsonObject.has("AccessKeySecret") ? jsonObject.getString("AccessKeySecret") : "";
                token = jsonObject.has("SecurityToken") ? jsonObject.getString("SecurityToken") : "";
                AppPaths.accessKeyId = ak;
                AppPaths.accessKeySecret = sks;
                AppPaths.securityToken = token;
            } catch (JSONException e) {
                // ignored
            }
            openMessage(msg);
        }
    }

    /**
     * An expired clip plays only as a free preview: hideControlsTask is queued for freeDurationMs
     * (5000 ms when getPlaybackFree is 5) and ends it with the purchase dialog; with no free time
     * the purchase flow opens. Both playing paths show a loading dialog that closes after 800 ms.
     */
    private void openMessage(HistoricalMsg item) {
        if (item.isExpire()) {
            if (freeDurationMs > 0L) {
                workHandler.removeCallbacks(hideControlsTask);
                workHandler.postDelayed(hideControlsTask, freeDurationMs);
                LoadingDialog2.showWithMessage(this, 0);
                uiHandler.postDelayed(() -> dismissLoadingAfterDelay(), 800L);
                playHistoricalMsg(item);
            } else {
                openPurchase(false);

            }
        } else {
            LoadingDialog2.showWithMessage(this, 0);
            uiHandler.postDelayed(() -> dismissLoadingAfterDelayTwo(), 800L);
            playHistoricalMsg(item);
        }
    }

    /**
     * Reloads selectedDate from scratch. Titles update, next-day is disabled when the day is today
     * (compared as "yyyy/MM/dd"), all lists are emptied, and edit mode is dropped by flag without
     * touching clips, since they are cleared anyway.
     */
    private void refreshDayList() {
        String today = dateFormat.format(System.currentTimeMillis());
        String currentDay = selectedDate.replace("-", "/");
        binding.nextDayButton.setAlpha(today.equals(currentDay) ? 0.4f : 1f);
        binding.nextDayButton.setEnabled(!today.equals(currentDay));
        mDateTitle.setText(currentDay);
        mVideoDate.setText(currentDay.replace("-", "/"));
        mCalendarViews.setVisibility(View.GONE);
        mImgDateInditor.setImageResource(2131623941);


        cursorTimes.clear();
        dayKeys.clear();
        allMsgs.clear();
        msgList.clear();
        if (!isFinishing()) {
            LoadingDialog2.showWithMessage(this, 2131821015);
        }


        mCalendarViews.setVisibility(View.GONE);
        calendarShown = false;
        isEditMode = false;
        mEditViews.setVisibility(View.GONE);
        // false means append; the lists were just emptied, so the new day starts clean.
        loadDevices(selectedDate.replace("-", ""), devices, false);
    }

    /**
     * Sends a synthetic ACTION_CANCEL so a touch in progress on the list ends before the calendar
     * dialog takes focus.
     */
    public static void cancelRecyclerTouch(RecyclerView rv) {
        rv.dispatchTouchEvent(MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL,
                0f,
                0f,
                0));
    }

    /**
     * Builds "yyyy/MM/dd" with zero padding from the calendar fields, disables next-day for today
     * and moves the picker to that month.
     */
    private void updateDateTitle() {
        String today = dateFormat.format(System.currentTimeMillis());
        String selected = calendarYear + "/" + (calendarMonth < 10 ? "0" + calendarMonth : calendarMonth) + "/" + (calendarDay < 10 ? "0" + calendarDay : calendarDay);
        mDateTitle.setText(selected);
        binding.nextDayButton.setAlpha(today.equals(selected) ? 0.4f : 1f);
        binding.nextDayButton.setEnabled(!today.equals(selected));

        CalendarDialog.DatePickerController controller = CalendarDialog.instance;
        controller.setYear(calendarYear);
        controller.setMonth(calendarMonth);
    }

    /**
     * Resets all 14 cells, then marks the one whose date equals selectedDate: highlighted text,
     * hidden dot and a background chosen by its expired flag. It reads dayEvents2 for 14 entries,
     * which bindTwoWeeks checks before calling.
     */
    private void refreshDayViews() {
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
        mDayTV1.setTextColor(getResources().getColor(2131099700));
        mDayTV2.setTextColor(getResources().getColor(2131099700));
        mDayTV3.setTextColor(getResources().getColor(2131099700));
        mDayTV4.setTextColor(getResources().getColor(2131099700));
        mDayTV5.setTextColor(getResources().getColor(2131099700));
        mDayTV6.setTextColor(getResources().getColor(2131099700));
        mDayTV7.setTextColor(getResources().getColor(2131099700));
        mDayTV8.setTextColor(getResources().getColor(2131099700));
        mDayTV9.setTextColor(getResources().getColor(2131099700));
        mDayTV10.setTextColor(getResources().getColor(2131099700));
        mDayTV11.setTextColor(getResources().getColor(2131099700));
        mDayTV12.setTextColor(getResources().getColor(2131099700));
        mDayTV13.setTextColor(getResources().getColor(2131099700));
        mDayTV14.setTextColor(getResources().getColor(2131099700));
        for (int i = 0; i < 14; i++) {
            if (TextUtils.isEmpty(selectedDate) || !selectedDate.replace("-", "").equals(dayEvents2.get(i).getDate())) {
                continue;
            }
            // Each case does the same work on that cell's views; a failure reading isExpire falls
            // back to the normal background.
            switch (i) {
                case 0:
                    mDayBG1.setVisibility(View.VISIBLE);
                    mDayTV1.setTextColor(getResources().getColor(2131100244));
                    mDot1.setVisibility(View.INVISIBLE);
                    try {
                        if (dayEvents2.get(i).isExpire()) {
                            mDayBG1.setBackground(getResources().getDrawable(2131231565));
                        } else {
                            mDayBG1.setBackground(getResources().getDrawable(2131230823));
                        }
                    } catch (Exception e) {
                        mDayBG1.setBackground(getResources().getDrawable(2131230823));
                    }
                    break;
                case 1:
                    mDayBG2.setVisibility(View.VISIBLE);
                    mDayTV2.setTextColor(getResources().getColor(2131100244));
                    mDot2.setVisibility(View.INVISIBLE);
                    try {
                        if (dayEvents2.get(i).isExpire()) {
                            mDayBG2.setBackground(getResources().getDrawable(2131231565));
                        } else {
                            mDayBG2.setBackground(getResources().getDrawable(2131230823));
                        }
                    } catch (Exception e) {
                        mDayBG2.setBackground(getResources().getDrawable(2131230823));
                    }
                    break;
                case 2:
                    mDayBG3.setVisibility(View.VISIBLE);
                    mDayTV3.setTextColor(getResources().getColor(2131100244));
                    mDot3.setVisibility(View.INVISIBLE);
                    try {
                        if (dayEvents2.get(i).isExpire()) {
                            mDayBG3.setBackground(getResources().getDrawable(2131231565));
                        } else {
                            mDayBG3.setBackground(getResources().getDrawable(2131230823));
                        }
                    } catch (Exception e) {
                        mDayBG3.setBackground(getResources().getDrawable(2131230823));
                    }
                    break;
                case 3:
                    mDayBG4.setVisibility(View.VISIBLE);
                    mDayTV4.setTextColor(getResources().getColor(2131100244));
                    mDot4.setVisibility(View.INVISIBLE);
                    try {
                        if (dayEvents2.get(i).isExpire()) {
                            mDayBG4.setBackground(getResources().getDrawable(2131231565));
                        } else {
                            mDayBG4.setBackground(getResources().getDrawable(2131230823));
                        }
                    } catch (Exception e) {
                        mDayBG4.setBackground(getResources().getDrawable(2131230823));
                    }
                    break;
                case 4:
                    mDayBG5.setVisibility(View.VISIBLE);
                    mDayTV5.setTextColor(getResources().getColor(2131100244));
                    mDot5.setVisibility(View.INVISIBLE);
                    try {
                        if (dayEvents2.get(i).isExpire()) {
                            mDayBG5.setBackground(getResources().getDrawable(2131231565));
                        } else {
                            mDayBG5.setBackground(getResources().getDrawable(2131230823));
                        }
                    } catch (Exception e) {
                        mDayBG5.setBackground(getResources().getDrawable(2131230823));
                    }
                    break;
                case 5:
                    mDayBG6.setVisibility(View.VISIBLE);
                    mDayTV6.setTextColor(getResources().getColor(2131100244));
                    mDot6.setVisibility(View.INVISIBLE);
                    try {
                        if (dayEvents2.get(i).isExpire()) {
                            mDayBG6.setBackground(getResources().getDrawable(2131231565));
                        } else {
                            mDayBG6.setBackground(getResources().getDrawable(2131230823));
                        }
                    } catch (Exception e) {
                        mDayBG6.setBackground(getResources().getDrawable(2131230823));
                    }
                    break;
                case 6:
                    mDayBG7.setVisibility(View.VISIBLE);
                    mDayTV7.setTextColor(getResources().getColor(2131100244));
                    mDot7.setVisibility(View.INVISIBLE);
                    try {
                        if (dayEvents2.get(i).isExpire()) {
                            mDayBG7.setBackground(getResources().getDrawable(2131231565));
                        } else {
                            mDayBG7.setBackground(getResources().getDrawable(2131230823));
                        }
                    } catch (Exception e) {
                        mDayBG7.setBackground(getResources().getDrawable(2131230823));
                    }
                    break;
                case 7:
                    mDayBG8.setVisibility(View.VISIBLE);
                    mDayTV8.setTextColor(getResources().getColor(2131100244));
                    mDot8.setVisibility(View.INVISIBLE);
                    try {
                        if (dayEvents2.get(i).isExpire()) {
                            mDayBG8.setBackground(getResources().getDrawable(2131231565));
                        } else {
                            mDayBG8.setBackground(getResources().getDrawable(2131230823));
                        }
                    } catch (Exception e) {
                        mDayBG8.setBackground(getResources().getDrawable(2131230823));
                    }
                    break;
                case 8:
                    mDayBG9.setVisibility(View.VISIBLE);
                    mDayTV9.setTextColor(getResources().getColor(2131100244));
                    mDot9.setVisibility(View.INVISIBLE);
                    try {
                        if (dayEvents2.get(i).isExpire()) {
                            mDayBG9.setBackground(getResources().getDrawable(2131231565));
                        } else {
                            mDayBG9.setBackground(getResources().getDrawable(2131230823));
                        }
                    } catch (Exception e) {
                        mDayBG9.setBackground(getResources().getDrawable(2131230823));
                    }
                    break;
                case 9:
                    mDayBG10.setVisibility(View.VISIBLE);
                    mDayTV10.setTextColor(getResources().getColor(2131100244));
                    mDot10.setVisibility(View.INVISIBLE);
                    try {
                        if (dayEvents2.get(i).isExpire()) {
                            mDayBG10.setBackground(getResources().getDrawable(2131231565));
                        } else {
                            mDayBG10.setBackground(getResources().getDrawable(2131230823));
                        }
                    } catch (Exception e) {
                        mDayBG10.setBackground(getResources().getDrawable(2131230823));
                    }
                    break;
                case 10:
                    mDayBG11.setVisibility(View.VISIBLE);
                    mDayTV11.setTextColor(getResources().getColor(2131100244));
                    mDot11.setVisibility(View.INVISIBLE);
                    try {
                        if (dayEvents2.get(i).isExpire()) {
                            mDayBG11.setBackground(getResources().getDrawable(2131231565));
                        } else {
                            mDayBG11.setBackground(getResources().getDrawable(2131230823));
                        }
                    } catch (Exception e) {
                        mDayBG11.setBackground(getResources().getDrawable(2131230823));
                    }
                    break;
                case 11:
                    mDayBG12.setVisibility(View.VISIBLE);
                    mDayTV12.setTextColor(getResources().getColor(2131100244));
                    mDot12.setVisibility(View.INVISIBLE);
                    try {
                        if (dayEvents2.get(i).isExpire()) {
                            mDayBG12.setBackground(getResources().getDrawable(2131231565));
                        } else {
                            mDayBG12.setBackground(getResources().getDrawable(2131230823));
                        }
                    } catch (Exception e) {
                        mDayBG12.setBackground(getResources().getDrawable(2131230823));
                    }
                    break;
                case 12:
                    mDayBG13.setVisibility(View.VISIBLE);
                    mDayTV13.setTextColor(getResources().getColor(2131100244));
                    mDot13.setVisibility(View.INVISIBLE);
                    try {
                        if (dayEvents2.get(i).isExpire()) {
                            mDayBG13.setBackground(getResources().getDrawable(2131231565));
                        } else {
                            mDayBG13.setBackground(getResources().getDrawable(2131230823));
                        }
                    } catch (Exception e) {
                        mDayBG13.setBackground(getResources().getDrawable(2131230823));
                    }
                    break;
                case 13:
                    mDayBG14.setVisibility(View.VISIBLE);
                    mDayTV14.setTextColor(getResources().getColor(2131100244));
                    mDot14.setVisibility(View.INVISIBLE);
                    try {
                        if (dayEvents2.get(i).isExpire()) {
                            mDayBG14.setBackground(getResources().getDrawable(2131231565));
                        } else {
                            mDayBG14.setBackground(getResources().getDrawable(2131230823));
                        }
                    } catch (Exception e) {
                        mDayBG14.setBackground(getResources().getDrawable(2131230823));
                    }
                    break;
            }
        }
    }

    // Updates the stored purchase-delay state (interval, remaining count, last time)
    // and returns whether it was updated.
    private boolean checkPurchaseDelay() {
        // Times here are epoch seconds. With currentPage 6 and pageSize 3 and no state yet, 6 and
        // 3 are stored and true returned; 7 hours later the count drops to 2 and true again;
        // within 6 hours of the last step, false; over a day after it, the state starts over.
        long time = System.currentTimeMillis() / 1000;
        // Nothing known from billing yet, so no dialog.
        if (currentPage <= 0 || pageSize <= 0) {
            return false;
        }
        if (!(time - cursorTime <= 24 * 60 * 60
                && (delayFirst != 0 || delayRemaining != 0))) {
            delayFirst = currentPage;
            delayRemaining = pageSize;
            cursorTime = time;
            String delayStr = delayFirst + "_" + delayRemaining + "_" + cursorTime;
            PrefsUtil.putString(this, "Purchase_Delay_" + devices.get(0).getSn(), delayStr);
            return true;
        } else if (delayRemaining > 0 && delayFirst > 0
                && time - cursorTime > (delayFirst * 60 * 60)) {
            delayRemaining--;
            // A changed interval from billing restarts the count at pageSize - 1, this step
            // counting as one.
            if (currentPage != delayFirst) {
                delayFirst = currentPage;
                delayRemaining = pageSize - 1;
            }
            cursorTime = time;
            String delayStr = delayFirst + "_" + delayRemaining + "_" + cursorTime;
            PrefsUtil.putString(this, "Purchase_Delay_" + devices.get(0).getSn(), delayStr);
            return true;
        }
        return false;
    }


    /**
     * Builds the strip on the UI thread: one DayEvent per day with count 0, index 0 the oldest and
     * the last today, then binds it and asks for counts. Called from onCreate on the UI thread,
     * runOnUiThread runs it at once.
     */
    private void loadDayEvents() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                int length;
                if (isCalendarShown) {
                    dayEvents2 = new ArrayList<>();
                    length = 14;
                } else {
                    dayEvents = new ArrayList<>();
                    length = 7;
                }
                DayEvent event;
                // oldest day first, today last
                for (int i = length; i > 0; i--) {
                    // Offsets run from length-1 days down to 0; the int product peaks at 13 *
                    // 86400000 = 1123200000 ms, inside int range.
                    String date = ToastUtil.formatDate(time - ((i - 1) * 24 * 60 * 60 * 1000));
                    event = new DayEvent();
                    event.setDate(date);
                    event.setCount(0);
                    if (isCalendarShown) dayEvents2.add(event);
                    else dayEvents.add(event);
                }
                if (isCalendarShown) bindTwoWeeks();
                else bindWeekDays();
                requestDayCounts();
            }
        });
    }

    /**
     * Asks the server for the counts of the strip's days (the last 7, or 14, of the first device) and shows them
     * with their expired flags.
     */
    private void requestDayCounts() {
        if (devices == null || devices.isEmpty()) return;
        final boolean twoWeeks = isCalendarShown;
        ValueListener listener = (code, data) -> {
            if (code != 0) return;
            // The list is read when the answer arrives, from the field matching the strip length
            // at request time.
            List<DayEvent> strip = twoWeeks ? dayEvents2 : dayEvents;
            try {
                JSONArray days = ((JSONObject) data).getJSONArray("content");
                for (int i = 0; i < days.length() && i < strip.size(); i++) {
                    // Each entry reads "[yyyyMMdd,count,expired]", oldest day first as the strip.
                    String[] parts = days.getString(i).replace("[", "").replace("]", "").split(",");
                    // An entry whose date does not match its cell is skipped, so a shifted server
                    // list cannot put counts on the wrong day. For a matching entry ending ",3,1"
                    // the count becomes 3 and the cell is marked expired.
                    if (!parts[0].equals(strip.get(i).getDate())) continue;
                    strip.get(i).setCount(Integer.parseInt(parts[1]));
                    strip.get(i).setExpire("1".equals(parts[2]));
                }
            } catch (JSONException | RuntimeException e) {
                // A malformed entry stops parsing and skips the rebind; counts already set stay.
                return;
            }
            if (twoWeeks) bindTwoWeeks();
            else bindWeekDays();
        };
        if (twoWeeks) ApiClient.instance.getDayEvents(this, devices.get(0).getSn(), listener);
        else ApiClient.instance.queryWeekEvents(this, devices.get(0).getSn(), listener);
    }

    private void queryLatestEvent(String deviceSn) {
        // Results arrive in onLatestEventResult.
        ApiClient.ApiClientHolder.getInstance().queryVideos(this, deviceSn,
                (resultCode, data) -> onLatestEventResult(resultCode, data));
    }

    /**
     * Rebuilds msgList from allMsgs for targetType. All takes every clip whatever the device; the
     * other types also match currentDevice by name when one is chosen. Then the first row is
     * previewed, highlights follow currentMsg, and covers for the visible rows are requested.
     */
    private void filterMessages(TypeMode targetType) {
        msgList.clear();
        if (allMsgs != null && allMsgs.size() > 0) {
            for (HistoricalMsg t : allMsgs) {
                switch (targetType) {
                    case All:
                        if (currentDevice != null) {
                            msgList.add(t);
                        } else {
                            msgList.add(t);
                        }
                        break;
                    case PIR:
                    case Phone:
                    case Doorbell: {
                        if (currentDevice != null) {
                            if (t.getDeviceName().equals(currentDevice.getName()) && t.getType() == targetType) {
                                msgList.add(t);
                            }
                        } else {
                            if (t.getType() == targetType)
                                msgList.add(t);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        runOnUiThread(() -> showFirstVideo());

        try {
            // With a current clip and no select-all, row 0 is highlighted if it was not; every
            // other row, and row 0 if already highlighted, is highlighted only when it equals
            // currentMsg.
            if (msgList != null && msgList.size() > 0 && currentMsg != null && !allSelected) {
                for (int i = 0; i < msgList.size(); i++) {
                    HistoricalMsg msg = msgList.get(i);
                    if (i == 0 && !msg.isHasClick()) {
                        msg.setHasClick(true);
                    } else {
                        msg.setHasClick(currentMsg.equals(msg));
                    }
                }
            }
        } catch (Exception ignore) {
        }

        adapter.notifyDataSetChanged();
        loadVisibleCovers();
    }

    /**
     * Asks for the month's day list for the first device only, keyed "yyyyMM": month 3 gives the
     * year followed by "03", month 11 the year followed by "11". Results go to onDayListReceived.
     */
    private void registerDeviceCallback(List<Device> devices) {
        String yearMonth = (calendarMonth < 10 ? ("" + calendarYear + "0") : calendarYear) + "" +
                calendarMonth;
        ApiClient.ApiClientHolder.getInstance().loadDayList(this, yearMonth,
                devices.get(0).getSn(), (resultCode, data) -> onDayListReceived(resultCode, data));
    }

    /**
     * Seven-cell version of refreshDayViews, reading dayEvents, which bindWeekDays checks has 7
     * entries.
     */
    private void updateDayViews() {
        mDayBG1.setVisibility(View.GONE);
        mDayBG2.setVisibility(View.GONE);
        mDayBG3.setVisibility(View.GONE);
        mDayBG4.setVisibility(View.GONE);
        mDayBG5.setVisibility(View.GONE);
        mDayBG6.setVisibility(View.GONE);
        mDayBG7.setVisibility(View.GONE);

        mDayTV1.setTextColor(getResources().getColor(2131099700));
        mDayTV2.setTextColor(getResources().getColor(2131099700));
        mDayTV3.setTextColor(getResources().getColor(2131099700));
        mDayTV4.setTextColor(getResources().getColor(2131099700));
        mDayTV5.setTextColor(getResources().getColor(2131099700));
        mDayTV6.setTextColor(getResources().getColor(2131099700));
        mDayTV7.setTextColor(getResources().getColor(2131099700));

        // Highlight the day of the week that matches the selected date
        for (int i = 0; i < 7; i++) {
            if (!TextUtils.isEmpty(selectedDate) && selectedDate.replace("-", "").equals(dayEvents.get(i).getDate())) {
                switch (i) {
                    case 0:
                        mDayBG1.setVisibility(View.VISIBLE);
                        mDayTV1.setTextColor(getResources().getColor(2131100244));

                        mDot1.setVisibility(View.INVISIBLE);

                        try {
                            if (dayEvents.get(i).isExpire()) {
                                mDayBG1.setBackground(getResources().getDrawable(2131231565));
                            } else {
                                mDayBG1.setBackground(getResources().getDrawable(2131230823));
                            }
                        } catch (Exception e) {
                            mDayBG1.setBackground(getResources().getDrawable(2131230823));
                        }
                        break;
                    case 1:
                        mDayBG2.setVisibility(View.VISIBLE);
                        mDayTV2.setTextColor(getResources().getColor(2131100244));

                        mDot2.setVisibility(View.INVISIBLE);
                        try {
                            if (dayEvents.get(i).isExpire()) {
                                mDayBG2.setBackground(getResources().getDrawable(2131231565));
                            } else {
                                mDayBG2.setBackground(getResources().getDrawable(2131230823));
                            }
                        } catch (Exception e) {
                            mDayBG2.setBackground(getResources().getDrawable(2131230823));
                        }
                        break;
                    case 2:
                        mDayBG3.setVisibility(View.VISIBLE);
                        mDayTV3.setTextColor(getResources().getColor(2131100244));
                        mDot3.setVisibility(View.INVISIBLE);
                        try {
                            if (dayEvents.get(i).isExpire()) {
                                mDayBG3.setBackground(getResources().getDrawable(2131231565));
                            } else {
                                mDayBG3.setBackground(getResources().getDrawable(2131230823));
                            }
                        } catch (Exception e) {
                            mDayBG3.setBackground(getResources().getDrawable(2131230823));
                        }
                        break;
                    case 3:
                        mDayBG4.setVisibility(View.VISIBLE);
                        mDayTV4.setTextColor(getResources().getColor(2131100244));
                        mDot4.setVisibility(View.INVISIBLE);
                        try {
                            if (dayEvents.get(i).isExpire()) {
                                mDayBG4.setBackground(getResources().getDrawable(2131231565));
                            } else {
                                mDayBG4.setBackground(getResources().getDrawable(2131230823));
                            }
                        } catch (Exception e) {
                            mDayBG4.setBackground(getResources().getDrawable(2131230823));
                        }
                        break;
                    case 4:
                        mDayBG5.setVisibility(View.VISIBLE);
                        mDayTV5.setTextColor(getResources().getColor(2131100244));
                        mDot5.setVisibility(View.INVISIBLE);
                        try {
                            if (dayEvents.get(i).isExpire()) {
                                mDayBG5.setBackground(getResources().getDrawable(2131231565));
                            } else {
                                mDayBG5.setBackground(getResources().getDrawable(2131230823));
                            }
                        } catch (Exception e) {
                            mDayBG5.setBackground(getResources().getDrawable(2131230823));
                        }
                        break;
                    case 5:
                        mDayBG6.setVisibility(View.VISIBLE);
                        mDayTV6.setTextColor(getResources().getColor(2131100244));
                        mDot6.setVisibility(View.INVISIBLE);
                        try {
                            if (dayEvents.get(i).isExpire()) {
                                mDayBG6.setBackground(getResources().getDrawable(2131231565));
                            } else {
                                mDayBG6.setBackground(getResources().getDrawable(2131230823));
                            }
                        } catch (Exception e) {
                            mDayBG6.setBackground(getResources().getDrawable(2131230823));
                        }
                        break;
                    case 6:
                        mDayBG7.setVisibility(View.VISIBLE);
                        mDayTV7.setTextColor(getResources().getColor(2131100244));
                        mDot7.setVisibility(View.INVISIBLE);
                        try {
                            if (dayEvents.get(i).isExpire()) {
                                mDayBG7.setBackground(getResources().getDrawable(2131231565));
                            } else {
                                mDayBG7.setBackground(getResources().getDrawable(2131230823));
                            }
                        } catch (Exception e) {
                            mDayBG7.setBackground(getResources().getDrawable(2131230823));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // Joins the serial numbers of the devices into a comma-separated list
    private void loadDevices(String date, List<Device> list, boolean isFirstPage) {
        // Serials A and B give "A,B"; an empty list sends an empty string. isFirstPage is passed
        // on to loadHistory and ends up as handleHistoricalResponse's isRefresh.
        StringBuilder sns = new StringBuilder();
        for (Device cloudDevice : list) {
            if ("".equals(sns.toString())) {
                sns.append(cloudDevice.getSn());
            } else {
                sns.append("," + cloudDevice.getSn());
            }
        }

        loadHistory(date, sns.toString(), isFirstPage);
    }

    /**
     * Binds the 14-day strip: each cell shows the day of month without a leading zero ("07" shows
     * 7) and a dot when it has events. The first cell's dot also checks the first device's
     * free-service flag. Only a full 14-entry list is bound.
     */
    private void bindTwoWeeks() {
        if (dayEvents2.size() == 14) {
            mDayTV1.setText("" + Integer.parseInt(dayEvents2.get(0).getDate().substring(6, 8)));
            if (dayEvents2.get(0).getCount() > 0) {
                mDot1.setVisibility(View.VISIBLE);
                try {
                    if (devices.get(0).getIsFreeService() == 1) {
                        if (dayEvents2.get(0).isExpire()) {
                            mDot1.setBackground(getResources().getDrawable(2131231564));
                        } else {
                            mDot1.setBackground(getResources().getDrawable(2131230821));
                        }
                    } else {
                        mDot1.setBackground(getResources().getDrawable(2131230821));
                    }
                } catch (Exception e) {
                    mDot1.setBackground(getResources().getDrawable(2131230821));
                }

            }
            mDayTV2.setText("" + Integer.parseInt(dayEvents2.get(1).getDate().substring(6, 8)));
            if (dayEvents2.get(1).getCount() > 0) {
                mDot2.setVisibility(View.VISIBLE);
                try {
                    if (dayEvents2.get(1).isExpire()) {
                        mDot2.setBackground(getResources().getDrawable(2131231564));
                    } else {
                        mDot2.setBackground(getResources().getDrawable(2131230821));
                    }
                } catch (Exception e) {
                    mDot2.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV3.setText("" + Integer.parseInt(dayEvents2.get(2).getDate().substring(6, 8)));
            if (dayEvents2.get(2).getCount() > 0) {
                mDot3.setVisibility(View.VISIBLE);
                try {
                    if (dayEvents2.get(2).isExpire()) {
                        mDot3.setBackground(getResources().getDrawable(2131231564));
                    } else {
                        mDot3.setBackground(getResources().getDrawable(2131230821));
                    }
                } catch (Exception e) {
                    mDot3.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV4.setText("" + Integer.parseInt(dayEvents2.get(3).getDate().substring(6, 8)));
            if (dayEvents2.get(3).getCount() > 0) {
                mDot4.setVisibility(View.VISIBLE);
                try {
                    if (dayEvents2.get(3).isExpire()) {
                        mDot4.setBackground(getResources().getDrawable(2131231564));
                    } else {
                        mDot4.setBackground(getResources().getDrawable(2131230821));
                    }
                } catch (Exception e) {
                    mDot4.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV5.setText("" + Integer.parseInt(dayEvents2.get(4).getDate().substring(6, 8)));
            if (dayEvents2.get(4).getCount() > 0) {
                mDot5.setVisibility(View.VISIBLE);
                try {
                    if (dayEvents2.get(4).isExpire()) {
                        mDot5.setBackground(getResources().getDrawable(2131231564));
                    } else {
                        mDot5.setBackground(getResources().getDrawable(2131230821));
                    }
                } catch (Exception e) {
                    mDot5.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV6.setText("" + Integer.parseInt(dayEvents2.get(5).getDate().substring(6, 8)));
            if (dayEvents2.get(5).getCount() > 0) {
                mDot6.setVisibility(View.VISIBLE);
                try {
                    if (dayEvents2.get(5).isExpire()) {
                        mDot6.setBackground(getResources().getDrawable(2131231564));
                    } else {
                        mDot6.setBackground(getResources().getDrawable(2131230821));
                    }
                } catch (Exception e) {
                    mDot6.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV7.setText("" + Integer.parseInt(dayEvents2.get(6).getDate().substring(6, 8)));
            if (dayEvents2.get(6).getCount() > 0) {
                mDot7.setVisibility(View.VISIBLE);
                try {
                    if (dayEvents2.get(6).isExpire()) {
                        mDot7.setBackground(getResources().getDrawable(2131231564));
                    } else {
                        mDot7.setBackground(getResources().getDrawable(2131230821));
                    }
                } catch (Exception e) {
                    mDot7.setBackground(getResources().getDrawable(2131230821));
                }
            }

            mDayTV8.setText("" + Integer.parseInt(dayEvents2.get(7).getDate().substring(6, 8)));
            if (dayEvents2.get(7).getCount() > 0) {
                mDot8.setVisibility(View.VISIBLE);
                try {
                    if (dayEvents2.get(7).isExpire()) {
                        mDot8.setBackground(getResources().getDrawable(2131231564));
                    } else {
                        mDot8.setBackground(getResources().getDrawable(2131230821));
                    }
                } catch (Exception e) {
                    mDot8.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV9.setText("" + Integer.parseInt(dayEvents2.get(8).getDate().substring(6, 8)));
            if (dayEvents2.get(8).getCount() > 0) {
                mDot9.setVisibility(View.VISIBLE);
                try {
                    if (dayEvents2.get(8).isExpire()) {
                        mDot9.setBackground(getResources().getDrawable(2131231564));
                    } else {
                        mDot9.setBackground(getResources().getDrawable(2131230821));
                    }
                } catch (Exception e) {
                    mDot9.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV10.setText("" + Integer.parseInt(dayEvents2.get(9).getDate().substring(6, 8)));
            if (dayEvents2.get(9).getCount() > 0) {
                mDot10.setVisibility(View.VISIBLE);
                try {
                    if (dayEvents2.get(9).isExpire()) {
                        mDot10.setBackground(getResources().getDrawable(2131231564));
                    } else {
                        mDot10.setBackground(getResources().getDrawable(2131230821));
                    }
                } catch (Exception e) {
                    mDot10.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV11.setText("" + Integer.parseInt(dayEvents2.get(10).getDate().substring(6, 8)));
            if (dayEvents2.get(10).getCount() > 0) {
                mDot11.setVisibility(View.VISIBLE);
                try {
                    if (dayEvents2.get(10).isExpire()) {
                        mDot11.setBackground(getResources().getDrawable(2131231564));
                    } else {
                        mDot11.setBackground(getResources().getDrawable(2131230821));
                    }
                } catch (Exception e) {
                    mDot11.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV12.setText("" + Integer.parseInt(dayEvents2.get(11).getDate().substring(6, 8)));
            if (dayEvents2.get(11).getCount() > 0) {
                mDot12.setVisibility(View.VISIBLE);
                try {
                    if (dayEvents2.get(11).isExpire()) {
                        mDot12.setBackground(getResources().getDrawable(2131231564));
                    } else {
                        mDot12.setBackground(getResources().getDrawable(2131230821));
                    }
                } catch (Exception e) {
                    mDot12.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV13.setText("" + Integer.parseInt(dayEvents2.get(12).getDate().substring(6, 8)));
            if (dayEvents2.get(12).getCount() > 0) {
                mDot13.setVisibility(View.VISIBLE);
                try {
                    if (dayEvents2.get(12).isExpire()) {
                        mDot13.setBackground(getResources().getDrawable(2131231564));
                    } else {
                        mDot13.setBackground(getResources().getDrawable(2131230821));
                    }
                } catch (Exception e) {
                    mDot13.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV14.setText("" + Integer.parseInt(dayEvents2.get(13).getDate().substring(6, 8)));
            if (dayEvents2.get(13).getCount() > 0) {
                mDot14.setVisibility(View.VISIBLE);
                try {
                    if (dayEvents2.get(13).isExpire()) {
                        mDot14.setBackground(getResources().getDrawable(2131231564));
                    } else {
                        mDot14.setBackground(getResources().getDrawable(2131230821));
                    }
                } catch (Exception e) {
                    mDot14.setBackground(getResources().getDrawable(2131230821));
                }
            }

            refreshDayViews();
        }
    }

    /**
     * Starts a fresh query. The date and serial list are stored so loadPage can page
     * through the same results. The response goes to onHistoryLoaded with the isFirstPage value
     * captured at call time. eventType is passed through unchanged, not reset.
     */
    private void loadHistory(String date, final String sns, boolean isFirstPage) {
        this.queryDate = date;
        this.pageIndex = 1;
        this.querySns = sns;
        // ToastUtil.cancel drops a pending toast before the new query. isFirstPage travels through
        // postStateOnUiThread and becomes handleHistoricalResponse's isRefresh.
        ToastUtil.cancel();
        ApiClient.ApiClientHolder.getInstance().requestHistoricalVideos(this, date, sns, pageIndex, eventType, (responseCode, o) -> postStateOnUiThread(isFirstPage, responseCode, o));
    }

    /**
     * Seven-day version of bindTwoWeeks, without the free-service check.
     */
    private void bindWeekDays() {
        if (dayEvents.size() == 7) {
            mDayTV1.setText("" + Integer.parseInt(dayEvents.get(0).getDate().substring(6, 8)));
            if (dayEvents.get(0).getCount() > 0) {
                mDot1.setVisibility(View.VISIBLE);
                if (dayEvents.get(0).isExpire()) {
                    mDot1.setBackground(getResources().getDrawable(2131231564));
                } else {
                    mDot1.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV2.setText("" + Integer.parseInt(dayEvents.get(1).getDate().substring(6, 8)));
            if (dayEvents.get(1).getCount() > 0) {
                mDot2.setVisibility(View.VISIBLE);
                if (dayEvents.get(1).isExpire()) {
                    mDot2.setBackground(getResources().getDrawable(2131231564));
                } else {
                    mDot2.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV3.setText("" + Integer.parseInt(dayEvents.get(2).getDate().substring(6, 8)));
            if (dayEvents.get(2).getCount() > 0) {
                mDot3.setVisibility(View.VISIBLE);
                if (dayEvents.get(2).isExpire()) {
                    mDot3.setBackground(getResources().getDrawable(2131231564));
                } else {
                    mDot3.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV4.setText("" + Integer.parseInt(dayEvents.get(3).getDate().substring(6, 8)));
            if (dayEvents.get(3).getCount() > 0) {
                mDot4.setVisibility(View.VISIBLE);
                if (dayEvents.get(3).isExpire()) {
                    mDot4.setBackground(getResources().getDrawable(2131231564));
                } else {
                    mDot4.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV5.setText("" + Integer.parseInt(dayEvents.get(4).getDate().substring(6, 8)));
            if (dayEvents.get(4).getCount() > 0) {
                mDot5.setVisibility(View.VISIBLE);
                if (dayEvents.get(4).isExpire()) {
                    mDot5.setBackground(getResources().getDrawable(2131231564));
                } else {
                    mDot5.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV6.setText("" + Integer.parseInt(dayEvents.get(5).getDate().substring(6, 8)));
            if (dayEvents.get(5).getCount() > 0) {
                mDot6.setVisibility(View.VISIBLE);
                if (dayEvents.get(5).isExpire()) {
                    mDot6.setBackground(getResources().getDrawable(2131231564));
                } else {
                    mDot6.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV7.setText("" + Integer.parseInt(dayEvents.get(6).getDate().substring(6, 8)));
            if (dayEvents.get(6).getCount() > 0) {
                mDot7.setVisibility(View.VISIBLE);
                if (dayEvents.get(6).isExpire()) {
                    mDot7.setBackground(getResources().getDrawable(2131231564));
                } else {
                    mDot7.setBackground(getResources().getDrawable(2131230821));
                }
            }
            updateDayViews();
        }
    }


    /**
     * Reuses queryDate and querySns from the last loadHistory call, so loadHistory must have
     * run first. Responses go to postHistoricalResponse, not onHistoryLoaded, so follow-up pages
     * are handled apart from the first load.
     */
    private void loadPage(int page) {
        this.pageIndex = page;
        ApiClient.ApiClientHolder.getInstance().requestHistoricalVideos(this, queryDate, querySns, pageIndex, eventType, (code, obj) -> postHistoricalResponse(code, obj));
    }


    /**
     * Runs as autoHideTask 3 s after the controls appear while playing.
     */
    private void hidePlayControls() {
        mPlayBottomViews.setVisibility(View.GONE);
        mPlayOrPause.setVisibility(View.GONE);
    }

    /**
     * Releases the player before finishing so the feeders and the playback timer stop.
     */
    void exitActivity() {
        releasePlayer();
        finish();
    }

    /**
     * New player with the current STS keys and the cache path of currentMsg, so AppPaths and
     * currentMsg must be set first. Listener callbacks come from the player's threads, so view
     * work is posted to the UI thread.
     */
    void initPlayer() {
        this.player = null;
        this.player = new EZCloudStoragePlayer(AppPaths.accessKeyId, AppPaths.accessKeySecret, CacheFileUtils.getCachePath(this, this.currentMsg), false);
        this.player.setListener(new EZCloudStoragePlayer.Listener() {
            @Override
            public void onError(int what, String error) {
            }

            @Override
            public void onPCMCallback(byte[] data, final int length, final float da) {
                AudioTrack t = Historical2VideosForPlayOnline.this.audioTrack;
                // PCM is written only while the track exists and is not in play state 1, which is
                // AudioTrack.PLAYSTATE_STOPPED.
                if (t != null && data != null && data.length > 0 && t.getPlayState() != 1) {
                    Historical2VideosForPlayOnline.this.audioTrack.write(data, 0, data.length);
                }
            }

            @Override
            public void onPlaying(final float d) {
                Historical2VideosForPlayOnline.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cover stays 1 s after the first frame, then hides to reveal the
                        // video.
                        if (Historical2VideosForPlayOnline.this.mImageViewPlayImg.getVisibility() == View.VISIBLE) {
                            Historical2VideosForPlayOnline.this.uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Historical2VideosForPlayOnline.this.mImageViewPlayImg.setVisibility(View.GONE);
                                }
                            }, 1000L);
                        }
                        // The first reported position becomes the origin: a first report of 3.2
                        // and a later one of 8.2 give 5.0 s played.
                        if (Historical2VideosForPlayOnline.this.startPosition == 0.0f) {
                            Historical2VideosForPlayOnline.this.startPosition = d;
                        }
                        Historical2VideosForPlayOnline.this.playedSeconds = d - Historical2VideosForPlayOnline.this.startPosition;
                        Historical2VideosForPlayOnline.this.isBuffering = false;
                        Historical2VideosForPlayOnline.this.mPlayOrPause.setEnabled(true);
                        Historical2VideosForPlayOnline.this.isPlaying = true;
                        Historical2VideosForPlayOnline.this.mPlayOrPause.setImageResource(2131624720);
                        Historical2VideosForPlayOnline.this.updateProgress(Historical2VideosForPlayOnline.this.playedSeconds, Historical2VideosForPlayOnline.this.startPosition);
                    }
                });
            }

            @Override
            public void onCached(float da) {
                Historical2VideosForPlayOnline.this.cachedPosition = da;
            }

            @Override
            public void onStart() {
                // A new stream resets the position fields and starts the playback timer.
                Historical2VideosForPlayOnline.this.startPosition = 0.0f;
                Historical2VideosForPlayOnline.this.playedSeconds = 0.0f;
                Historical2VideosForPlayOnline.this.seekPosition = 0.0f;
                Historical2VideosForPlayOnline.this.isPlaying = true;
                Historical2VideosForPlayOnline.this.startPlaybackTimer();
                Logger.error(">>>>>$$", "onStart");
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onPerpare() {
                Logger.error(">>>>>$$", "onPerpare");
            }

            @Override
            public void onCheckoutInfo(int n1, int n2, final float position) {
                Historical2VideosForPlayOnline.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A position reported here goes through the same progress path, with no
                        // origin.
                        Historical2VideosForPlayOnline.this.updateProgress(position, 0.0f);
                    }
                });
            }

            @Override
            public void onComplete() {
                Logger.debug("....", "restProgress false onComplete");
                Historical2VideosForPlayOnline.this.resetPlaybackUi(false);
            }

            @Override
            public void onPCMParamCallback(int channel, int samplerate, int bit) {
                Historical2VideosForPlayOnline.this.initAudioTrack(channel, samplerate, bit);
            }

            @Override
            public void onRenderNNInfo(String json) {
                // Detection boxes arrive as JSON with obj_num and a roi array of x, y, w, h and
                // conf; each becomes a RectInfo and the overlay draws them. A parse error is
                // logged and nothing is drawn.
                try {
                    JSONObject mOBJ = new JSONObject(json);
                    if (mOBJ.getInt("obj_num") > 0) {
                        List<RectInfo> list_rect = new ArrayList<>();
                        JSONArray array = mOBJ.getJSONArray("roi");
                        if (array != null && array.length() > 0) {
                            for (int i2 = 0; i2 < array.length(); i2++) {
                                RectInfo info = new RectInfo();
                                JSONObject itemObj = array.getJSONObject(i2);
                                info.setXOffset(itemObj.getInt("x"));
                                info.setYOffset(itemObj.getInt("y"));
                                info.setWidthOffset(itemObj.getInt("w"));
                                info.setHeightOffset(itemObj.getInt("h"));
                                info.setConf(itemObj.getInt("conf"));
                                list_rect.add(info);
                            }
                        }
                        if (list_rect.size() > 0) {
                            Historical2VideosForPlayOnline.this.mSurfaceViewDrawShape.drawRects(list_rect);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resets the surface by hiding and showing it, builds the player, attaches surfaces (the
     * second only for dual-camera), starts feeding with loadVideo, shows controls for 3 s and
     * clears the overlay. Drawing restarts 30 ms later so the posted clear runs first.
     */
    void startPlayback() {
        this.mSF.setVisibility(View.INVISIBLE);
        this.mSF.setVisibility(View.VISIBLE);
        this.cachedPosition = 0.0f;
        initPlayer();
        this.player.setSurface(this.surface);

        if (devices.get(0).getDualcamera() == 1) {
            this.player.setSurface2(this.surface2);
        }
        loadVideo(currentMsg.getFileName(), currentMsg);
        showPlayControls();
        this.uiHandler.postDelayed(this.autoHideTask, 3000L);
        this.mSurfaceViewDrawShape.setRunning(false);
        clearSurfaceShapes();
        this.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Historical2VideosForPlayOnline.this.startDrawing();
            }
        }, 30L);
    }

    /**
     * isAutoHide false stops the OSS chunk loop and the null player stops the cache reader. The
     * audio track is released but the field is kept; initAudioTrack checks its state before
     * replacing it.
     */
    protected void releasePlayer() {
        this.isAutoHide = false;
        this.isPlaying = false;
        if (this.player != null) {
            this.player.stop();
            this.player.release();
        }
        this.player = null;
        cancelTimers();
        if (this.audioTrack != null && this.audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            this.audioTrack.release();
        }
        System.gc();
    }

    /**
     * Updates the time label and bar from a position in seconds; startPosition is not read. The
     * position never goes below seekPosition or past the clip length, and reaching 100 or the
     * duration label ends playback through resetPlaybackUi(true).
     */
    void updateProgress(float positionSeconds, float startPosition) {
        if (this.isAlertShown) {
            return;
        }
        int seekPct;
        if (positionSeconds < this.seekPosition) {
            positionSeconds = this.seekPosition;
        }
        this.seekPosition = positionSeconds;
        if (this.currentMsg != null) {
            // the shown position never runs past the clip's length
            if (positionSeconds > ((float) (this.currentMsg.getDuration() / 1000L))) {
                positionSeconds = this.currentMsg.getDuration() / 1000L;
            }
            this.mTimePro.setText(WifiUtils.formatHours(positionSeconds));
            // Percent of the clip shown. Duration is in milliseconds, the position in seconds, so
            // 12.5 s of a 30000 ms clip gives 12.5*1000*100/30000 = 41.
            seekPct = (int) (((positionSeconds * 1000.0f) * 100.0f) / ((float) this.currentMsg.getDuration()));
        } else {
            this.mTimePro.setText("00:00");
            this.mDuration.setText("00:00");
            seekPct = 0;
        }
        // Secondary progress is the buffered share: 0.37 gives 37, clamped to 0 through 100.
        int secondary = (int) (this.cachedPosition * 100.0f);
        if (secondary < 0) {
            secondary = 0;
        }
        if (secondary > 100) {
            secondary = 100;
        }
        this.mPlayProgressBar.setSecondaryProgress(secondary);
        int progress = seekPct;
        if (seekPct > 100) {
            progress = 100;
        }
        this.mPlayProgressBar.setProgress(progress);
        String currentTime = this.mTimePro.getText().toString();
        String endTime = this.mDuration.getText().toString();
        // When both labels read "00:30", the clip ends even if the bar is under 100.
        if (this.mPlayProgressBar.getProgress() == 100 || (!TextUtils.isEmpty(endTime) && endTime.equals(currentTime))) {
            resetPlaybackUi(true);
        }
    }

    /**
     * In edit mode a tap toggles the check and records the clip for deletion. Otherwise, after a
     * 600 ms debounce, expired or non-VIP clips open the purchase flow, dual-camera devices open
     * the two-camera screen, and the rest show the cover, move the ruler and play through
     * prepareOssCredentials.
     */
    @Override
    public void onItemClick(HistoricalMsg msg) {
        if (this.calendarShown) {
            this.calendarShown = false;
            this.mImgDateInditor.setImageResource(2131623941);
        }
        this.seekPosition = 0.0f;
        this.isAlertShown = false;
        if (this.isEditMode) {
            msg.setCheck(!msg.isCheck());
            msg.setHasClick(msg.isCheck());
            if (msg.isCheck()) {
                // checkedCount later lowers channelCount after a delete.
                this.checkedCount++;
            } else {
                this.checkedCount--;
            }
            this.adapter.notifyDataSetChanged();
            this.allSelected = isAllChecked();
            if (this.allSelected) {
                this.mSelectAll.setImageResource(2131624326);
            } else {
                this.mSelectAll.setImageResource(2131624327);
            }
            int index = this.allMsgs.indexOf(msg);
            this.deletedFileNames.add(msg.getTimePopular());
            if (index != -1) {
                // cursorTimes is indexed in step with allMsgs, so the same index picks this
                // message's timeline entry. A message not in allMsgs adds nothing here.
                this.dayPhotoList.add(this.cursorTimes.get(index));
                return;
            }
            return;
        }
        // ignore clicks that follow each other within 600 ms
        if (System.currentTimeMillis() - this.lastClickTime >= 600) {
            this.lastClickTime = System.currentTimeMillis();
            if (msg.isExpire() || !msg.isVip()) {
                openPurchase(false);
            } else if (this.devices.get(0).getDualcamera() == 1) {
                this.isStopped = true;
                Intent intent = new Intent(this, HistoryVideoForTwoCameraPreviewActivity.class);
                intent.putExtra(DoorbellApplication.EXTRA_DEVICES, new ArrayList<>(this.devices));
                intent.putExtra("history", msg);
                startActivity(intent);
            } else {
                if (this.mImageViewPlayImg.getVisibility() == View.GONE) {
                    this.mImageViewPlayImg.setVisibility(View.VISIBLE);
                }
                if (msg.getCoverDownloadState() == CoverDownloadState.Downloaded) {
                    byte[] bts = WifiUtils.readFileBytes(msg.getCoverPicPath());
                    if (bts != null && bts.length >= this.coverPrefix.length) {
                        // the image data starts after coverPrefix.length bytes
                        Bitmap map = BitmapFactory.decodeByteArray(bts, this.coverPrefix.length, bts.length - this.coverPrefix.length);
                        if (map != null) {
                            mImageViewPlayImg.setImageBitmap(map);
                        }
                    }
                }
                this.isPlaying = true;
                // Row index in msgList; -1 leaves the ruler where it is.
                this.frameIndex = this.msgList.indexOf(msg);
                this.clickIndex = this.frameIndex;
                if (this.frameIndex != -1) {
                    this.binding.timeRuler.setCursorTimeValue(this.cursorTimes.get(this.frameIndex).getStartTime());
                }
                prepareOssCredentials(msg);
            }
        }
    }

    /**
     * Collects checked rows into downloadList, shows them in the list dialog and starts with the
     * first; confirm clears the list and closes the dialog.
     */
    @OnClick(R.id.allDownload)
    void allDownload() {
        this.downloadList.clear();
        List<HistoricalMsg> list = this.msgList;
        if (list != null && list.size() >= 1) {
            for (HistoricalMsg msg : this.msgList) {
                if (msg.isCheck()) {
                    this.downloadList.add(msg);
                }
            }
            if (this.downloadList.size() > 0) {
                this.downloadAdapter = new DownloadAdapter(this, this.downloadList);
                ListDialog.show(this, this.downloadAdapter, new ListDialog.OnActionListener() {
                    @Override
                    public void onConfirm() {
                        downloadList.clear();
                        ListDialog.dismiss();
                    }
                });
                this.selectedMsg = this.downloadList.get(0);
                downloadSelected();
            }
        }
    }

    /**
     * Hands msg back to the caller through showPlaySelectDialog.
     */
    @Override
    public void onItemDelete(HistoricalMsg msg) {
        if (this.calendarShown) {
            this.calendarShown = false;
            this.mImgDateInditor.setImageResource(2131623941);
        }
        showPlaySelectDialog(msg);
    }

    @OnClick(2131296535)
    void back() {
        exitActivity();
    }

    /**
     * The storage permission is checked only on API 23 to 28; other levels act at once. When it is
     * denied the request is made and the clip is not handled, so the user taps again. eventPending
     * is cleared so the permission dialog's onPause keeps this screen, and restored after 200 ms.
     */
    @Override
    public void onItemShare(HistoricalMsg msg) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < Build.VERSION_CODES.M || sdkInt >= Build.VERSION_CODES.Q) {
            workHandler.removeCallbacks(hideControlsTask);
            if (msg.isExpire() || !msg.isVip()) {
                openPurchase(false);
            } else {
                selectedMsg = msg;
                playSelectedMsg();
            }
        } else {
            AppInitializer.PermissionHelper helper = AppInitializer.permissionHelper;
            if (helper.isDenied(Historical2VideosForPlayOnline.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ToastUtil.show(Historical2VideosForPlayOnline.this, 2131821205, Toast.LENGTH_LONG);
                helper.request(Historical2VideosForPlayOnline.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                eventPending = false;
                new Handler().postDelayed(() -> markSeekPending(), 200L);
            } else {
                workHandler.removeCallbacks(hideControlsTask);
                if (msg.isExpire() || !msg.isVip()) {
                    openPurchase(false);
                } else {
                    selectedMsg = msg;
                    playSelectedMsg();
                }
            }
        }
        mSurfaceViewDrawShape.setRunning(false);
    }

    @OnClick(2131298616)
    void clickActionDevicesAll() {
        selectTypeFilter(2131298616);
    }

    @OnClick(2131298619)
    void clickActionDevicesDoor() {
        selectTypeFilter(2131298619);
    }

    @OnClick(2131298627)
    void clickActionDevicesPhone() {
        selectTypeFilter(2131298627);
    }

    @OnClick(2131298629)
    void clickActionDevicesPir() {
        selectTypeFilter(2131298629);
    }

    /**
     * The list's touch is cancelled before the calendar dialog opens.
     */
    @OnClick(2131296353)
    void clickActionViewsDate() {
        cancelRecyclerTouch(binding.recyclerView);
        calendarDialog.show(getSupportFragmentManager(), "calendar_dialog");
    }

    /**
     * The device panel opens only with more than one device; opening it closes the calendar panel.
     */
    @OnClick(2131296359)
    void clickActionViewsDevices() {
        if (devices.size() > 1) {
            if (mCategoryViews.getVisibility() == View.VISIBLE) {
                mCategoryViews.setVisibility(View.GONE);
                mImgDeviceInditor.setImageResource(2131623941);
            } else {
                mCategoryViews.setVisibility(View.VISIBLE);
                mCalendarViews.setVisibility(View.GONE);
                mImgDeviceInditor.setImageResource(2131623943);
                mImgDateInditor.setImageResource(2131623941);
            }
        }
    }

    @OnClick(2131296563)
    void clickCloudBtn() {
        openPurchase(false);
    }

    /**
     * Confirm dialog; only the positive button runs checkSelectedForDelete.
     */
    @OnClick(2131296810)
    void clickDelete() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(2131820791);
        dialog.setMessage(getString(2131820784));
        dialog.setButton(-1, getResources().getString(2131820544), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                Historical2VideosForPlayOnline.this.checkSelectedForDelete();
                dialog.dismiss();
            }
        });
        dialog.setButton(-2, getString(2131820705), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @OnClick(2131296988)
    void clickDownload() {
        playSelectedMsg();
    }

    /**
     * Select-all toggles every row's check; row 0 keeps its highlight, and checkedCount becomes
     * the row count or 0.
     */
    @OnClick(R.id.btn_selectall)
    void clickSelectAll() {
        this.allSelected = !this.allSelected;
        if (this.allSelected) {
            this.mSelectAll.setImageResource(2131624326);
        } else {
            this.mSelectAll.setImageResource(2131624327);
        }
        for (int i2 = 0; i2 < this.msgList.size(); i2++) {
            HistoricalMsg msg = this.msgList.get(i2);
            if (i2 != 0) {
                msg.setHasClick(this.allSelected);
            }
            msg.setCheck(this.allSelected);
        }
        if (this.allSelected) {
            this.checkedCount = this.msgList.size();
        } else {
            this.checkedCount = 0;
        }
        this.adapter.notifyDataSetChanged();
    }

    @OnClick(2131296562)
    void clickSelectBtn() {
        toggleEditMode();
    }

    @OnClick(2131296564)
    void clickServiceBtn() {
        openServiceCenter();
    }

    @Override
    public void onDataError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(Historical2VideosForPlayOnline.this, 2131821292, Toast.LENGTH_LONG);
            }
        });
    }

    @OnClick(2131296785)
    void dayViews10Click() {
        // Each strip cell handler passes its zero-based cell index to onDayClicked.
        onDayClicked(9);
    }

    @OnClick(2131296786)
    void dayViews11Click() {
        onDayClicked(10);
    }

    @OnClick(2131296787)
    void dayViews12Click() {
        onDayClicked(11);
    }

    @OnClick(2131296788)
    void dayViews13Click() {
        onDayClicked(12);
    }

    @OnClick(2131296789)
    void dayViews14Click() {
        onDayClicked(13);
    }

    @OnClick(2131296784)
    void dayViews1Click() {
        onDayClicked(0);
    }

    @OnClick(2131296790)
    void dayViews2Click() {
        onDayClicked(1);
    }

    @OnClick(2131296791)
    void dayViews3Click() {
        onDayClicked(2);
    }

    @OnClick(2131296792)
    void dayViews4Click() {
        onDayClicked(3);
    }

    @OnClick(2131296793)
    void dayViews5Click() {
        onDayClicked(4);
    }

    @OnClick(2131296794)
    void dayViews6Click() {
        onDayClicked(5);
    }

    @OnClick(2131296795)
    void dayViews7Click() {
        onDayClicked(6);
    }

    @OnClick(2131296796)
    void dayViews8Click() {
        onDayClicked(7);
    }

    @OnClick(2131296797)
    void dayViews9Click() {
        onDayClicked(8);
    }

    @OnClick(R.id.event_month_last)
    void eventMonthLastClick() {
        this.mCalendar.showLastMonth();
    }

    @OnClick(R.id.event_month_next)
    void eventMonthNextClick() {
        this.mCalendar.showNextMonth();
    }

    @OnClick(2131297131)
    @SuppressLint("SourceLockedOrientationActivity")
    void goFullScreen() {
        // 0 and 1 are ActivityInfo's landscape and portrait orientations; the tap switches between
        // them and onConfigurationChanged lays the screen out again.
        if (getRequestedOrientation() == 0) {
            setRequestedOrientation(1);
        } else {
            setRequestedOrientation(0);
        }
    }

    @Override
    public void onDeviceSelected(int position) {
        // position 0 stands for all devices
        if (position == 0) {
            currentDevice = null;
            mCategoryTitle.setText(2131821069);
        } else {
            // Device rows are shifted by one, so row 2 is devices.get(1).
            Device device = currentDevice = devices.get(position - 1);
            mCategoryTitle.setText(device.getName());
        }
        mCategoryViews.setVisibility(View.GONE);
        mImgDeviceInditor.setImageResource(2131623941);
        filterMessages(typeMode);
    }

    @Override
    public void onDownloadProgress(int progress) {
        runOnUiThread(() -> updateDownloadProgress(progress));
    }

    /**
     * Collects checked rows into selectedMsgs with their comma-joined file names, keys and ruler
     * entries. A clip the user does not own blocks the delete first, then a selected clip that is
     * playing; otherwise the request goes out, or a toast says nothing is selected.
     */
    void checkSelectedForDelete() {
        this.selectedMsgs.clear();
        boolean playingClipSelected = false;
        this.deletedFileNames.clear();
        this.dayPhotoList.clear();
        StringBuilder fileNames = new StringBuilder();
        boolean hasUnownedClip = false;
        int index = 0;
        while (true) {
            if (index >= this.msgList.size()) {
                break;
            }
            HistoricalMsg msg = this.msgList.get(index);
            if (msg.isCheck()) {
                if (!msg.isOwner()) {
                    hasUnownedClip = true;
                }
                if ("".equals(fileNames.toString())) {
                    fileNames.append(msg.getFileName());
                } else {
                    fileNames.append("," + msg.getFileName());
                }
                if (this.player != null && this.isPlaying && msg.equals(this.currentMsg)) {
                    playingClipSelected = true;
                }
                this.deletedFileNames.add(msg.getTimePopular());
                // Uses the message's position in allMsgs, which cursorTimes lines up with by index.
                this.dayPhotoList.add(this.cursorTimes.get(this.allMsgs.indexOf(msg)));
                this.selectedMsgs.add(msg);
            }
            index++;
        }
        if (hasUnownedClip) {
            ToastUtil.show(this, 2131821081, Toast.LENGTH_SHORT);
        } else if (playingClipSelected) {
            ToastUtil.show(this, 2131821083, Toast.LENGTH_SHORT);
        } else if (!this.selectedMsgs.isEmpty()) {
            LoadingDialog2.showWithMessage(this, 2131821015);
            deleteEvents(fileNames.toString());
        } else {
            ToastUtil.show(this, 2131821071, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Resets all four filter buttons, highlights the chosen one and sets typeMode and eventType,
     * then reloads queryDate with refresh on, so the server filters by eventType and
     * filterMessages by typeMode.
     */
    void selectTypeFilter(int id) {
        mTypeAll.setBackgroundColor(getResources().getColor(2131100174));
        mTypeAll.setImageResource(2131624348);
        mTypeDoorbell.setBackgroundColor(getResources().getColor(2131100174));
        mTypeDoorbell.setImageResource(2131624353);
        mTypePir.setBackgroundColor(getResources().getColor(2131100174));
        mTypePir.setImageResource(2131624366);
        mTypePhone.setBackgroundColor(getResources().getColor(2131100174));
        mTypePhone.setImageResource(2131624361);
        switch (id) {
            case R.id.typeAll:
                mTypeAll.setImageResource(2131624350);
                typeMode = TypeMode.All;
                // eventType gets a fixed code per filter: 0 all, 3 doorbell, 2 PIR, 1 phone.
                eventType = 0;
                break;
            case R.id.typeDoorbell:
                mTypeDoorbell.setImageResource(2131624355);
                typeMode = TypeMode.Doorbell;
                eventType = 3;
                break;
            case R.id.typePir:
                mTypePir.setImageResource(2131624368);
                typeMode = TypeMode.PIR;
                eventType = 2;
                break;
            case R.id.typePhone:
                mTypePhone.setImageResource(2131624363);
                typeMode = TypeMode.Phone;
                eventType = 1;
                break;
        }
        mCategoryViews.setVisibility(View.GONE);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (devices != null) {
                    // true reaches handleHistoricalResponse as isRefresh, so the lists are cleared
                    // before the filtered page is added.
                    loadDevices(queryDate, devices, true);
                }
            }
        });
    }

    /**
     * Builds a clip from a JSON entry. deviceSn, fileName, length and type are required; a missing
     * one, or a name whose time cannot be read, returns null and callers skip the entry. Cover
     * path, start time, "HH:mm" key and download flags all come from the file name.
     */
    HistoricalMsg parseMessage(JSONObject jsonObject)
    {
        try
        {
            HistoricalMsg historicalMsg = new HistoricalMsg();
            if (allSelected)
            {
                checkedCount++;
                historicalMsg.setCheck(true);
                historicalMsg.setHasClick(true);
                historicalMsg.setEditMode(true);
            }
            String mSN = jsonObject.getString("deviceSn");
            historicalMsg.setDeviceSn(mSN);
            Device dv = new Device();
            dv.setSn(mSN);
            if (DoorbellApplication.deviceList != null && !DoorbellApplication.deviceList.isEmpty())
            {
                // Ownership comes from the app device list, found by indexOf with a Device holding
                // only this serial.
                int selectIndex = DoorbellApplication.deviceList.indexOf(dv);
                if (selectIndex >= 0)
                    historicalMsg.setOwner(DoorbellApplication.deviceList.get(selectIndex).isOwner());
            }
            if (jsonObject.has("deviceName"))
                historicalMsg.setDeviceName(jsonObject.getString("deviceName"));
            String strFileName = jsonObject.getString("fileName");
            historicalMsg.setFileName(strFileName);
            historicalMsg.setLength(jsonObject.getLong("length"));
            // "pir" maps to PIR and "wifi" to Phone; any other type is a doorbell clip.
            if ("pir".equals(jsonObject.getString("type")))
                historicalMsg.setType(TypeMode.PIR);
            else
            if ("wifi".equals(jsonObject.getString("type")))
                historicalMsg.setType(TypeMode.Phone);
            else
                historicalMsg.setType(TypeMode.Doorbell);
            if (jsonObject.has("duration"))
                historicalMsg.setDuration(jsonObject.getLong("duration"));

            if (jsonObject.has("pk"))
                historicalMsg.setpKey(jsonObject.getString("pk"));
            if (jsonObject.has("bucket"))
                historicalMsg.setBucket(jsonObject.getString("bucket"));

            if (jsonObject.has("endpoint"))
                historicalMsg.setEndpoint(jsonObject.getString("endpoint"));
            if (jsonObject.has("accept"))
                historicalMsg.setAccept(jsonObject.getInt("accept"));
            if (jsonObject.has("expire"))
                historicalMsg.setExpire(jsonObject.getInt("expire")==1);
            if (jsonObject.has("is_vip"))
                historicalMsg.setVip(jsonObject.getBoolean("is_vip"));
            if (jsonObject.has("ossFromId"))
                historicalMsg.setOssFromId(jsonObject.getInt("ossFromId"));
            try
            {
                // Only the last path segment is used. Its video extension becomes ".livehome" for
                // the cover name, which is prefixed with the serial.
                String[] str = strFileName.split("/");
                Logger.log(">>>str", strFileName);
                String fname;
                if (str[str.length - 1].contains(".v6ts"))
                    fname = str[str.length - 1].replace(".v6ts", ".livehome");
                else if (str[str.length - 1].contains(".ts2"))
                    fname = str[str.length - 1].replace(".ts2", ".livehome");
                else if (str[str.length - 1].contains(".ts4"))
                    fname = str[str.length - 1].replace(".ts4", ".livehome");
                else if (str[str.length - 1].contains(".js2"))
                    fname = str[str.length - 1].replace(".js2", ".livehome");
                else if(str[str.length - 1].contains(".mAudioTS"))
                    fname = str[str.length - 1].replace(".mAudioTS", ".livehome");
                else
                {
                    int index = str[str.length - 1].indexOf(".");
                    fname = str[str.length - 1].substring(0, index);
                }
                String imagefileName = mSN + fname;
                String mImgPath = WifiUtils.getCachePath(this)
                        + AppPaths.coverDir + imagefileName;
                historicalMsg.setCoverPicPath(mImgPath);
                // The second camera's cover sits beside the first ("-2.livehome"); the two-camera player reads it.
                historicalMsg.setCover2PicPath(mImgPath.replace(".livehome", "-2.livehome"));
                // An existing cover file marks the cover downloaded so no fetch starts for it.
                File cacheImageFile = new File(WifiUtils.getCachePath(this)
                        + AppPaths.coverDir + imagefileName);
                if (cacheImageFile.exists())
                    historicalMsg.setCoverDownloadState(CoverDownloadState.Downloaded);
                if (str[str.length - 1].contains(".v6ts"))
                    fname = str[str.length - 1].replace(".v6ts", "");
                else if (str[str.length - 1].contains(".ts2"))
                    fname = str[str.length - 1].replace(".ts2", "");
                else if (str[str.length - 1].contains(".ts4"))
                    fname = str[str.length - 1].replace(".ts4", "");
                else if(str[str.length - 1].contains(".mAudioTS"))
                    fname = str[str.length - 1].replace(".mAudioTS", "");
                else if (str[str.length - 1].contains(".js2"))
                    fname = str[str.length - 1].replace(".js2", "");
                else
                {
                    int index = str[str.length - 1].indexOf(".");
                    fname = str[str.length - 1].substring(0, index);
                }
                // The first 14 characters of the bare name are read as yyyyMMddHHmmss and
                // rewritten "yyyy-MM-dd HH:mm:ss"; a shorter name throws and the clip is dropped.
                fname = fname.substring(0, 4) + "-" + fname.substring(4, 6) + "-"
                        + fname.substring(6, 8) + " "
                        + fname.substring(8, 10) + ":" + fname.substring(10, 12)
                        + ":" + fname.substring(12, 14);
                historicalMsg.setTime(fname);
                Date date = secondsFormat.parse(fname);
                historicalMsg.setDate(date);
                historicalMsg.setTimePopular(popularFormat
                        .format(date));
                // A copy at the save path marks the clip downloaded.
                String mLocalPath = CacheFileUtils.getSavePath(historicalMsg);
                File cacheVideoFile = new File(mLocalPath);
                if (cacheVideoFile.exists())
                    historicalMsg.setHasDownload(true);
                return historicalMsg;
            }
            catch (ParseException e)
            {
                e.printStackTrace();
                return null;
            }
            catch (Exception e)
            {
                return null;
            }
        }
        catch (JSONException e)
        {
            return null;
        }
    }

    /**
     * Tapping the video toggles the controls; showing them restarts the auto-hide timer.
     */
    @OnClick(R.id.clickView)
    void onClickViewClick()
    {
        if (mPlayBottomViews.getVisibility() == View.GONE)
            resetHideControlsTimer();
        else hidePlayControls();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onBackPressed()
    {
        // Back in landscape returns to portrait first; otherwise the player is released and the
        // activity finishes.
        if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            exitActivity();
    }

    /**
     * Landscape sets the full-screen flag, gives the player area the full screen size and hides
     * title, actions, list and any open panel. Portrait restores 16:9 of the width below the title
     * and the hidden views. Either way the surfaces are refitted to the stored video size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏处理
            setFullScreenFlag(true);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayViews.getLayoutParams();
            int[] shape = ScreenUtils.getScreenSize(this);
            layoutParams.height = shape[1];
            layoutParams.width = shape[0];
            layoutParams.removeRule(RelativeLayout.BELOW);
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;

            mTitleView.setVisibility(View.GONE);
            mActionViews.setVisibility(View.GONE);
            mRecycleView.setVisibility(View.GONE);
            if (mCategoryViews.getVisibility() == View.VISIBLE) {
                mCategoryViews.setVisibility(View.GONE);
                mImgDeviceInditor.setImageResource(2131623941);
            }
            if (mCalendarViews.getVisibility() == View.VISIBLE) {
                mCalendarViews.setVisibility(View.GONE);
                mImgDateInditor.setImageResource(2131623941);
            }
            if (isEditMode) {
                mEditViews.setVisibility(View.GONE);
            }
            mFullScreen.setImageResource(2131624337);
            RelativeLayout.LayoutParams templeLayoutLayoutParams = (RelativeLayout.LayoutParams) mPlayFont5.getLayoutParams();
            templeLayoutLayoutParams.leftMargin = ScreenUtils.dp2px(this, 90.0F);
            mPlayFont5.setLayoutParams(templeLayoutLayoutParams);
            RelativeLayout.LayoutParams templeLayoutLayoutParams1 = (RelativeLayout.LayoutParams) mPlayBack5.getLayoutParams();
            templeLayoutLayoutParams1.rightMargin = ScreenUtils.dp2px(this, 90.0F);
            mPlayBack5.setLayoutParams(templeLayoutLayoutParams1);
        } else {
            //竖屏处理
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayViews.getLayoutParams();
            layoutParams.height = ScreenUtils.getScreenSize(this)[0] * 9 / 16;
            layoutParams.addRule(RelativeLayout.BELOW, R.id.historical_videos_Title);
            mPlayViews.setLayoutParams(layoutParams);

            mTitleView.setVisibility(View.VISIBLE);
            mActionViews.setVisibility(View.VISIBLE);
            mRecycleView.setVisibility(View.VISIBLE);
            if (isEditMode) {
                mEditViews.setVisibility(View.VISIBLE);
            }
            mFullScreen.setImageResource(2131624334);
            RelativeLayout.LayoutParams templeLayoutLayoutParams = (RelativeLayout.LayoutParams) mPlayFont5.getLayoutParams();
            templeLayoutLayoutParams.leftMargin = ScreenUtils.dp2px(this, 50.0F);
            mPlayFont5.setLayoutParams(templeLayoutLayoutParams);
            RelativeLayout.LayoutParams templeLayoutLayoutParams1 = (RelativeLayout.LayoutParams) mPlayBack5.getLayoutParams();
            templeLayoutLayoutParams1.rightMargin = ScreenUtils.dp2px(this, 50.0F);
            mPlayBack5.setLayoutParams(templeLayoutLayoutParams1);
            setFullScreenFlag(false);
        }
        adjustSurfaceSize(videoWidth, videoHeight);
    }

    /**
     * Devices come first, and an empty list finishes at once; then strip, views, cache folders,
     * receivers and the first query, then surface callbacks. initViews must precede
     * initDeviceData, whose thread reads selectedDate.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (WifiUtils.hasNavigationBar(getApplicationContext())) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().setAttributes(attributes);
        }
        binding = ActivityHistorical2MsgsMediaplayerPlayOnlineBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ButterKnife.bind(this);

        ViewGroup.LayoutParams layoutParams = binding.timelineLayout.getLayoutParams();
        // The timeline width leaves room past the ruler's baseline: a 1080 px screen with baseline
        // 0.3 gives 1080 * (1 - 0.35) = 702.
        layoutParams.width = (int) (ScreenUtils.getScreenSize(this)[0] * (1.0f - (binding.timeRuler.getBaselinePositionPercentage() + 0.05f)));
        binding.timelineLayout.setLayoutParams(layoutParams);

        Intent intent = getIntent();
        // Devices come from the intent extra when present, else from the app-wide list.
        if (intent.hasExtra(DoorbellApplication.EXTRA_DEVICES))
            devices = intent.getParcelableArrayListExtra(DoorbellApplication.EXTRA_DEVICES);
        else
            devices = DoorbellApplication.deviceList;
        if(devices != null && !devices.isEmpty() && devices.get(0).getPlaybackOssRowCount()>1)
            isCalendarShown = true;
        else isCalendarShown = false;
        controller = new DeviceController(this, uiHandler, this);
        // An IOException while creating the AVC decoder is rethrown as RuntimeException and ends
        // onCreate.
        detectEncoderColorFormat();
        fromDevicesKey = intent.getStringExtra("FROM_WHERE");
        if (devices == null || devices.size() == 0) {
            finish();
            return;
        }
        currentDevice = devices.get(0);
        mCategoryTitle.setText(currentDevice.getName());
        mTitle.setText(2131821099);
        // playbackFree is in seconds: 5 gives 5000 ms of free preview.
        freeDurationMs = devices.get(0).getPlaybackFree()*1000;
        ApiClient.ApiClientHolder.getInstance().queryCloudStatus(this, currentDevice.getSn());
        loadDayEvents();
        initViews();
        File coverDir = new File(WifiUtils.getCachePath(this)
                + AppPaths.coverDir);
        if (!coverDir.exists()) {
            coverDir.mkdirs();
        }
        File file = new File(WifiUtils.getCachePath(this)
                + AppPaths.tempDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        registerReceivers();
        initDeviceData();
        surfaceHolder = mSF.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                // The surface is only captured here; startPlayback hands it to the player later.
                surface = holder.getSurface();
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
            }
        });
        if (devices.get(0).getDualcamera() == 1) {
            holderSecond = mSF2.getHolder();
            holderSecond.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(@NonNull SurfaceHolder holder) {
                    surface2 = holder.getSurface();
                }

                @Override
                public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                }
            });
        }
        // Announces which device's playback screen is open, by serial.
        Intent intent2 = new Intent(DoorbellApplication.ACTION_PLAYBACK_DEVICE);
        intent2.putExtra("sn", devices.get(0).getSn());
        sendBroadcast(intent2);
        // Dual-camera devices hide the full-screen button.
        mFullScreen.setVisibility(devices.get(0).getDualcamera() == 1 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * A failure in unregistering or releasing billing, such as a null cloudFilter, is swallowed so
     * the cleanup below still runs: the temp folder is removed, the preview timer cancelled and
     * the player released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(deviceReceiver);
            cloudFilter.release();
        }
        catch (Exception e)
        {
        }

        File tmpFile = new File(WifiUtils.getCachePath(this) + AppPaths.tempDir);
        if(tmpFile.exists())
        {
            WifiUtils.deleteRecursively(WifiUtils.getCachePath(this) + AppPaths.tempDir);
        }
        workHandler.removeCallbacks(hideControlsTask);
        releasePlayer();
    }

    /**
     * Teardown runs only while eventPending. The player stops, a running controller download is
     * cancelled and its cache file deleted, and the activity finishes unless a purchase or service
     * screen, or the two-camera screen, was opened.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (eventPending) {
            releasePlayer();
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    controller.cancelDownload();
                    CacheFileUtils.deleteFile(CacheFileUtils.getCachePath(this, currentMsg));
                    loadingDialog.dismiss();
                }
            }
            if (!isPurchaseChecked) {
                if (isStopped)
                    return;
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        eventPending = true;
        // After the free-preview alert, the clip's cover replaces the video surface on return.
        if (isAlertShown) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            byte[] bitmapArray = WifiUtils.readFileBytes(currentMsg.getCoverPicPath());

                            if (bitmapArray != null && bitmapArray.length >= coverPrefix.length) {
                                byte[] prefix = coverPrefix;
                                int prefixLength = prefix.length;
                                // The cover file begins with coverPrefix, so decoding starts after
                                // it. A 1000-byte file with a 16-byte prefix decodes 984 bytes
                                // from offset 16. A file shorter than the prefix is skipped.
                                int dataLength = bitmapArray.length - prefixLength;

                                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, prefixLength, dataLength);
                                if (bitmap != null) {
                                    mImageViewPlayImg.setVisibility(View.VISIBLE);
                                    mSF.setVisibility(View.GONE);
                                    mImageViewPlayImg.setImageBitmap(bitmap);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Overlay drawing stops unless eventPending was cleared.
        if (!eventPending)
            return;
        mSurfaceViewDrawShape.setRunning(false);
        clearSurfaceShapes();
    }

    /**
     * Both skip buttons stay hidden after initViews; their handlers only reset the play icon and
     * the hide timer.
     */
    @OnClick(R.id.play06back5)
    void playBack5() {
        mPlayOrPause.setImageResource(2131624720);
        resetHideControlsTimer();
    }

    @OnClick(R.id.play06font5)
    void playFont5() {
        mPlayOrPause.setImageResource(2131624720);
        resetHideControlsTimer();
    }

    /**
     * Dual-camera devices always go to the two-camera screen or the purchase flow. Otherwise the
     * purchase flow opens after the preview alert, a buffering clip is reloaded, a playing one
     * pauses with controls pinned, and a paused one resumes and restarts the hide timer.
     */
    @OnClick(R.id.play06)
    void playOrPause() {
        if (devices.get(0).getDualcamera() == 1) {
            if (currentMsg == null)
                return;
            if (!currentMsg.isExpire() && currentMsg.isVip()) {
                isStopped = true;
                Intent intent2 = new Intent(this, HistoryVideoForTwoCameraPreviewActivity.class);
                intent2.putExtra(DoorbellApplication.EXTRA_DEVICES, new ArrayList<Device>(devices));
                intent2.putExtra("history", currentMsg);
                startActivity(intent2);
            } else {
                openPurchase(false);
            }
            return;
        }
        if (isAlertShown) {
            workHandler.removeCallbacks(hideControlsTask);
            openPurchase(false);
            return;
        }
        if (calendarShown) {
            calendarShown = false;
            mImgDateInditor.setImageResource(2131623941);
        }
        if (currentMsg == null)
            return;
        if (isBuffering) {
            if (currentMsg == null)
                return;
            prepareOssCredentials(currentMsg);
        } else if (isPlaying) {
            isPlaying = false;
            player.pause(true);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPlayOrPause.setImageResource(2131624721);
                }
            });
            showPlayControls();
            uiHandler.removeCallbacks(autoHideTask);
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPlayOrPause.setImageResource(2131624720);
                }
            });
            isPlaying = true;
            player.pause(false);
            resetHideControlsTimer();
        }
    }

    /**
     * Entry for cover fetches; loadVisibleCovers and the idle-scroll handler pass a cover name
     * derived from the clip's file name as the first argument.
     */
    public void startDownload(String deviceSn, HistoricalMsg msg) {

        if (AppPaths.securityToken.equals("")) {
            return;
        }
        // Each call starts a new cover thread, passing its first argument on as given.
        new Historical2CoverDownloadThread(this, msg, deviceSn).start();
    }

    public void registerReceivers() {
        // These are the actions ActionReceiver handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_DEVICE_HAS_BEEN_DELETED");
        filter.addAction("ACTION_NEW_EVENT_BD");
        filter.addAction("TO_DISMISS_NEW_EVENT_DIALOG");
        filter.addAction("ACTION_UPDATE_CALENDAR_DATE_VIEW");
        filter.addAction("ACTION_UPDATE_CALENDAR_ALL_VIEW");
        // The flag overload of registerReceiver exists from API 26. Newer Android versions require
        // an exported or not-exported flag for receivers of non-system broadcasts.
        // The flag acts from API 33; below it the app's signature permission keeps other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(deviceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(deviceReceiver, filter, DoorbellApplication.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * The controller signals the end of a playback download; the row is marked on the UI thread,
     * and an open dialog shows the done state after 10 ms and closes after 500 ms.
     */
    @Override
    public void onPlayStateChanged(final String sn, final boolean success) {
        runOnUiThread(() -> onDownloadStopped(success));
        final Dialog _fDialog = loadingDialog;
        if(_fDialog !=null&& _fDialog.isShowing()) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressText.setVisibility(View.GONE);
                    doneIcon.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    dateText.setText(R.string.preview_play_completetext);
                }
            },10);
            uiHandler.postDelayed(() -> dismissProgressDialog(),500);
        }
    }

    /**
     * Feeds the current player with the clip's bytes. A cache file over 100 bytes is read in
     * 2048-byte chunks on a new thread after 200 ms; otherwise the object is fetched from OSS and
     * each chunk goes to the player and the cache file. Both feeders stop once the player changes.
     */
    public void loadVideo(final String key, final HistoricalMsg msg){
        final File file = new File(CacheFileUtils.getCachePath(this, msg));
        final EZCloudStoragePlayer feedPlayer = player;
        if (file.exists() && file.length() > 100) { // 本地已有缓存文件，不需要联网下载
            new Thread() {
                @Override
                public void run(){
                    byte[] bs = new byte[2048];
                    int len;
                    FileInputStream fis = null;
                    try {
                        Thread.sleep(200);
                        fis = new FileInputStream(file);
                        // The whole clip is local, so the buffered share shows as full.
                        cachedPosition = 1;
                        while ((len = fis.read(bs)) != -1) {
                            if (player != null && player == feedPlayer) {
                                try {
                                    feedPlayer.readData(bs, len);
                                } catch (Exception e) {
                                }
                                Logger.debug(">><>:","下载完成，len="+ len);
                            } else {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                    // Reached after a full read, an early stop when the player becomes null or is
                    // replaced, or an exception, so the flag never stays set once this thread ends.
                    downloading = false;
                }
            }.start();
        } else { // 缓存为空，联网下载
            isAutoHide = true;
            downloadingMsg = msg;
            // The client is built from the STS keys in AppPaths, so prepareOssCredentials must
            // have run.
            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(AppPaths.accessKeyId, AppPaths.accessKeySecret, AppPaths.securityToken);
            OSSClient oss = new OSSClient(getApplicationContext(), msg.getEndpoint(), credentialProvider);
            GetObjectRequest getObjectRequest = new GetObjectRequest(msg.getBucket(), key);
            getObjectRequest.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
                @Override
                public void onProgress(GetObjectRequest getObjectRequest, long currentSize, long totalSize) {
                }
            });
            // Kept so stopDownloadFileFromOSS can cancel it.
            downloadTask = oss.asyncGetObject(getObjectRequest,
                    new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                        @Override
                        public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                            InputStream is = null;
                            FileOutputStream fos = null;
                            is = result.getObjectContent();
                            byte[] bs = new byte[2048];
                            int len;
                            boolean complete = false;
                            try {
                                int totalReadLen = 0;
                                fos = new FileOutputStream(file); // 缓存到文件
                                while ((len = is.read(bs)) != -1) {
                                    // Each chunk goes to the player first and then to the cache
                                    // file. Both stop together as soon as the player is gone or
                                    // replaced or isAutoHide is cleared.
                                    if (player != null && player == feedPlayer && isAutoHide) {
                                        feedPlayer.readData(bs, len);
                                        fos.write(bs, 0, len);
                                        totalReadLen += len;
                                        // Buffered share with msg.getLength() as the total: 512000
                                        // of 1024000 gives 0.5, shown as 50.
                                        cachedPosition = totalReadLen * 1.0F / msg.getLength();
                                    } else {
                                        break;
                                    }
                                }
                                fos.flush();
                                // Complete only when the stream reached its end; a break or error
                                // leaves it false and the file is deleted below, so no partial
                                // copy stays as cache.
                                complete = len == -1;
                            } catch (IOException e) {
                            } finally {
                                if (is != null) {
                                    try {
                                        is.close();
                                    } catch (IOException e) {
                                    }
                                }
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                    }
                                }
                                if (!complete && file.exists()) {
                                    file.delete();
                                }
                                downloading = false;
                            }
                        }

                        @Override
                        public void onFailure(GetObjectRequest request,
                                              ClientException clientExcepion, ServiceException serviceException) {
                            // A failed fetch deletes any cache file for the clip.
                            downloading = false;
                            String filePath = CacheFileUtils.getCachePath(Historical2VideosForPlayOnline.this, msg);
                            File file = new File(filePath);
                            if (file.exists()) { // 下载失败，不能让失败的文件产生
                                file.delete();
                            }
                            if (clientExcepion != null) {
                                // 本地异常，如网络异常等
                                clientExcepion.printStackTrace();
                            }
                            if (serviceException != null) {
                                // 服务异常。
                                Logger.info("ErrorCode", serviceException.getErrorCode());
                                Logger.info("RequestId", serviceException.getRequestId());
                                Logger.info("HostId", serviceException.getHostId());
                                Logger.info("RawMessage", serviceException.getRawMessage());
                            }
                        }
                    });
        }
    }
    /**
     * Empty handler so taps on the calendar backdrop are consumed.
     */
    @OnClick(R.id.bgView_calendar) void clickCalendarViewsBG() {
    }


    private void handleNoop() {}

    @OnClick(R.id.close_calendar) void setCalendarGone() {
        mCalendarViews.setVisibility(View.GONE);
        mImgDateInditor.setImageResource(R.mipmap.indicator_down);
    }
    @OnClick(R.id.close_category) void setCategoryGone() {
        mCategoryViews.setVisibility(View.GONE);
        mImgDeviceInditor.setImageResource(R.mipmap.indicator_down);
    }

    /**
     * Creates an AVC decoder only to read its color formats, releases it, and records semi-planar
     * YUV420 in dayOfMonth when listed.
     */
    public void detectEncoderColorFormat(){
        MediaCodecInfo mediaCodecInfo;
        MediaCodecInfo.CodecCapabilities codecCapabilities;
        try {
            MediaCodec codec = MediaCodec.createDecoderByType("video/avc");
            mediaCodecInfo = codec.getCodecInfo();
            codec.release();
            codecCapabilities = mediaCodecInfo.getCapabilitiesForType("video/avc");
            for (int f : codecCapabilities.colorFormats) {
                if (f == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                    dayOfMonth =MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                    break;
                }
            }
        }catch (IOException e) {
            throw new RuntimeException("failed init encoder", e);
        }
    }

    /**
     * Same done-state sequence as onPlayStateChanged, for a finished download.
     */
    @Override
    public void onDownloadSucceeded(final String localVideoPath, String previewImgPath, final boolean success) {
        runOnUiThread(() -> onDownloadFinished(success));
        final Dialog _fDialog = loadingDialog;
        if(_fDialog !=null&& _fDialog.isShowing()) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressText.setVisibility(View.GONE);
                    doneIcon.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    dateText.setText(R.string.preview_play_completetext);
                }
            },10);
            uiHandler.postDelayed(() -> dismissDownloadDialog(),500);
        }
    }

    @Override
    public void onDownloadStart() {
    }

    ////////////////////////////////////////////////////////

    private class ActionReceiver extends BroadcastReceiver {

        /**
         * Handles the actions registered in registerReceivers; each branch compares the action
         * string.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Calendar page change: an int array of year and month moves the calendar fields, then
            // the month's day list reloads.
            if (Objects.equals(intent.getAction(), "ACTION_UPDATE_CALENDAR_ALL_VIEW")) {
                int[] recentDate = intent.getIntArrayExtra("scrollCurrentMoth");
                if(recentDate != null && recentDate.length > 0){
                    calendarYear = recentDate[0];
                    calendarMonth = recentDate[1];
                }
                registerDeviceCallback(devices);
            } else if (Objects.equals(intent.getAction(), "ACTION_UPDATE_CALENDAR_DATE_VIEW")) {
                // Date chosen in the calendar: "currentDate" becomes selectedDate and the day
                // reloads.
                Logger.info("nice", "====================================");
                selectedDate = intent.getStringExtra("currentDate");
                refreshDayList();
            } else if ("ACTION_DEVICE_HAS_BEEN_DELETED".equals(intent.getAction())){
                // Reacts only when this screen shows one device and it is the deleted one: a
                // dialog if this activity is on top, else finish at once.
                String sn = intent.getStringExtra("udid");
                if(devices != null && devices.size() == 1 && devices.get(0).getSn().equals(sn)) {
                    Activity topActivity =  ActivityStack.getInstance().getTopActivity();
                    if(topActivity!=null&&topActivity instanceof Historical2VideosForPlayOnline) {
                        String name = "";
                        AlertDialog alertDialog = new AlertDialog.Builder(Historical2VideosForPlayOnline.this).create();
                        if(DoorbellApplication.deviceList!=null && DoorbellApplication.deviceList.size()>0){
                            Device d = new Device();
                            d.setSn(sn);
                            int index = DoorbellApplication.deviceList.indexOf(d);
                            if(index>=0)
                                name = DoorbellApplication.deviceList.get(index).getName();
                        }
                        alertDialog.setTitle(getResources().getString(R.string.device_has_been_deleted) + name);
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                                Historical2VideosForPlayOnline.this.finish();
                            }
                        });
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                    }else
                        Historical2VideosForPlayOnline.this.finish();
                }
            }else if (intent.getAction().equals("ACTION_NEW_EVENT_BD")) {
                // eventPending is cleared before stopping playback so the coming onPause does not
                // finish this screen; a running download is cancelled and IncomingTelegram opens
                // for the event's serial.
                eventPending = false;
                releasePlayer();
                Dialog dialog = loadingDialog;
                if(dialog!=null&&dialog.isShowing()) {
                    controller.cancelDownload();
                    CacheFileUtils.deleteFile(CacheFileUtils.getCachePath(Historical2VideosForPlayOnline.this, currentMsg));
                    loadingDialog.dismiss();
                }
                selectedDayText = intent.getStringExtra("sn");
                Intent intent2 = new Intent(Historical2VideosForPlayOnline.this,IncomingTelegram.class);
                intent2.putExtra("sn", selectedDayText);
                startActivity(intent2);
            }else if(intent.getAction().equals("TO_DISMISS_NEW_EVENT_DIALOG")) {
                // isClose defaults to true, which finishes this activity through the activity
                // stack.
                boolean result = intent.getBooleanExtra("isClose", true);
                if (result) {
                    ActivityStack.getInstance().finishActivity(Historical2VideosForPlayOnline.class);
                }
            }
        }

    }

    ////////////////////////////////////////////////////////
}
