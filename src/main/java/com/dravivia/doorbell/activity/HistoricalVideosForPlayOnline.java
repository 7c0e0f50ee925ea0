/*
 * Lets the user browse and play one or more devices' cloud-recorded event clips. It queries the
 * server for one day's clips page by page and filters them by device and event type. It then
 * fetches covers and streams a chosen clip from object storage into a decoding player while
 * caching it to a local file. allMsgs keeps every parsed clip of the current query, and cloudList
 * is the filtered view the list adapter shows, so any change to allMsgs must be followed by
 * filterMessages. Playback needs storage credentials first: loadOssCredentials fills the shared
 * AppPaths fields from prefs or the server, then playMessage and playHistoricalMsg release the old
 * player and build a new one. Purchase prompts, native ads, saving clips, multi-select deletion
 * and a two-camera preview screen hang off the same list.
 */
package com.dravivia.doorbell.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.media.AudioTrack;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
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

import app.adapter.DeviceAdapter;
import app.adapter.DownloadAdapter;

import app.base.BaseActivity;
import app.base.Logger;

import butterknife.BindView;


import cn.coderfly.mediacodec.EZCloudStoragePlayer;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.bean.DayEvent;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.bean.TypeMode;
import com.dravivia.doorbell.widget.AdsConsentManager;
import com.dravivia.doorbell.widget.CircleProgressBar;
import com.dravivia.doorbell.widget.CountDownView;
import com.dravivia.doorbell.widget.LoadingDialog2;
import com.dravivia.doorbell.widget.PurchaseDialog;
import com.dravivia.doorbell.widget.SignCalendar;
import com.dravivia.doorbell.widget.SurfaceViewDrawShape;
import com.google.android.gms.ads.nativead.NativeAd;

import controller.DeviceController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.SkuItem;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;
import api.ApiClient;
import api.ValueListener;
import app.adapter.HistoryAdapter;
import app.base.ActivityStack;
import app.base.AppPaths;
import app.base.CacheFileUtils;
import app.base.PrefsUtil;
import app.base.ScreenUtils;
import app.base.WifiUtils;
import app.model.CloudStoragePlan;
import billing.BillingManager;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.CoverDownloadState;
import com.dravivia.doorbell.bean.RectInfo;
import com.dravivia.doorbell.pay.PurchaseOnlineActivity;
import com.dravivia.doorbell.pay.PurchaseServiceH5Activity;
import com.dravivia.doorbell.widget.ListDialog;
import com.dravivia.doorbell.widget.SpacingItemDecoration;
import com.dravivia.doorbell.widget.ToastUtil;
import com.dravivia.doorbell.widget.VoidCallback;
import com.dravivia.onlinehelp.views.CustomerServiceCenter;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import app.base.AppInitializer;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import org.json.JSONArray;

/**
 * 历史视频界面在线版
 */
/**
 * 回看云空间 页面
 */
/**
 * Plays back a device's recorded event videos from cloud storage.
 */
public class HistoricalVideosForPlayOnline extends BaseActivity implements HistoryAdapter.OnHistoryActionListener, DeviceAdapter.OnDeviceSelectListener, DeviceController.PlayerListener {
    /**
     * Loaded each time showWithAnim runs, after the show animation has been started.
     */
    private Animation enterAnim;
    Dialog progressDialog;
    CircleProgressBar downloadProgressBar;
    TextView downloadPercentText;
    TextView downloadTitleText;
    ImageButton downloadCancelButton;
    ImageView downloadCover;
    /**
     * Layout manager of the clip list; its first and last visible positions drive cover downloads
     * and paging in the scroll listener set up in initView.
     */
    LinearLayoutManager msgLayoutManager;
    /**
     * adapter
     */
    HistoryAdapter adapter;
    /**
     * Created together with progressTimerTask by startProgressTimer and dropped together with it
     * by cancelTimers, so the two are either both set or both null.
     */
    private Timer progressTimer;
    /**
     * Serial taken from a new-event broadcast and passed on to the incoming event screen.
     */
    private String deviceSn;
    private TimerTask progressTimerTask;
    LinearLayoutManager deviceLayoutManager;
    DeviceAdapter deviceAdapter;
    int selectedDevicePosition;
    String selectedSn;
    /**
     * Player for the clip in currentMsg2. initPlayer replaces it, and releasePlayer stops,
     * releases and nulls it. The feed threads in downloadVideo compare this field with the player
     * they started with and stop once it differs.
     */
    EZCloudStoragePlayer player;
    /**
     * Controller that performs full-file downloads when a clip is saved; its progress and
     * completion come back through onDownloadProgress and onPlayStateChanged.
     */
    DeviceController presenter;
    /**
     * Purchase prompt built by showPurchaseDialog; kept so that a second prompt is not stacked
     * while one is showing.
     */
    AlertDialog alertDialog;
    /**
     * Holds the save dialog built by showSaveDialog; a new one is built only when none is showing.
     */
    Dialog adDialog;
    /**
     * The ad overlay views; initAds, showNativeAd and the ad callbacks show and hide them
     * together.
     */
    @BindView(2131296385)
    View adsBG;
    @BindView(2131297119)
    TextView adsClose;
    @BindView(2131297118)
    FrameLayout adsHolder;
    @BindView(2131296413)
    ProgressBar adsLoading;
    @BindView(2131296414)
    TextView adsVip;
    DownloadAdapter downloadAdapter;
    /**
     * While this countdown is visible an ad is being watched, and both onItemClick and selectDay
     * ignore taps.
     */
    @BindView(2131296716)
    CountDownView countDownView;
    private Animation showAnim;
    /**
     * Storage request started by downloadVideo; cancelDownload cancels it if it has not completed
     * and deletes the partial cache file.
     */
    OSSAsyncTask downloadTask;
    /**
     * Rows of day slots; the second row is shown only in trial mode, which uses fourteen slots
     * instead of seven.
     */
    @BindView(2131296798)
    LinearLayout daysViews;
    @BindView(2131296799)
    LinearLayout daysViews2;
    private Animation hideAnim;
    AudioTrack audioTrack;// 用于播放音频。
    /**
     * The month arrows are visible only while the calendar panel is open; the show and hide
     * animations toggle them.
     */
    @BindView(2131297088)
    ImageButton eventMonthLast;
    @BindView(2131297090)
    ImageButton eventMonthNext;
    int screenWidth;
    int screenHeight;
    /**
     * Holder of the main SurfaceView; its callback stores surface, which startPlayback hands to
     * the player, so a clip can only render after the surface was created.
     */
    SurfaceHolder surfaceHolder;
    Surface surface;
    SurfaceHolder surfaceHolder2;
    @BindView(2131296371)
    RelativeLayout mActionViews;//底部按钮
    @BindView(2131296355)
    RelativeLayout mActionViewsDate;
    @BindView(2131296359)
    RelativeLayout mActionViewsDevices;
    /**
     * Month calendar; taps go to onPlayUrlReady and month changes to onResolutionChanged, both
     * wired in setCalendarListeners.
     */
    @BindView(2131296596)
    SignCalendar mCalendar;
    @BindView(2131296598)
    TextView mCalendarDate;
    @BindView(2131296600)
    LinearLayout mCalendarViews;//日历
    @BindView(2131296357)
    TextView mCategoryTitle;//设备名称
    @BindView(2131296612)
    RelativeLayout mCategoryViews;//设备列表
    @BindView(2131296666)
    View mClickView;
    @BindView(2131296353)
    TextView mDateTitle;
    /**
     * Highlight behind each of the fourteen day slots; only the slot of the selected day shows its
     * highlight.
     */
    @BindView(2131296767)
    ImageView mDayBG1;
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
    @BindView(2131296774)
    ImageView mDayBG2;
    @BindView(2131296775)
    ImageView mDayBG3;
    @BindView(2131296776)
    ImageView mDayBG4;
    @BindView(2131296777)
    ImageView mDayBG5;
    @BindView(2131296778)
    ImageView mDayBG6;
    @BindView(2131296779)
    ImageView mDayBG7;
    @BindView(2131296768)
    ImageView mDayBG8;
    @BindView(2131296780)
    ImageView mDayBG9;
    /**
     * Day-of-month labels of the fourteen slots, filled by updateWeekDots or updateTwoWeekDots.
     */
    @BindView(2131296753)
    TextView mDayTV1;
    @BindView(2131296754)
    TextView mDayTV10;
    @BindView(2131296755)
    TextView mDayTV11;
    @BindView(2131296756)
    TextView mDayTV12;
    @BindView(2131296757)
    TextView mDayTV13;
    @BindView(2131296758)
    TextView mDayTV14;
    @BindView(2131296759)
    TextView mDayTV2;
    @BindView(2131296760)
    TextView mDayTV3;
    @BindView(2131296761)
    TextView mDayTV4;
    @BindView(2131296762)
    TextView mDayTV5;
    @BindView(2131296763)
    TextView mDayTV6;
    @BindView(2131296764)
    TextView mDayTV7;
    @BindView(2131296765)
    TextView mDayTV8;
    @BindView(2131296766)
    TextView mDayTV9;
    /**
     * Dots under the day slots, made visible when that day has events; grey for expired days,
     * yellow otherwise.
     */
    @BindView(2131296974)
    View mDot1;
    @BindView(2131296975)
    View mDot10;
    @BindView(2131296976)
    View mDot11;
    @BindView(2131296977)
    View mDot12;
    @BindView(2131296978)
    View mDot13;
    @BindView(2131296979)
    View mDot14;
    @BindView(2131296980)
    View mDot2;
    @BindView(2131296981)
    View mDot3;
    @BindView(2131296982)
    View mDot4;
    @BindView(2131296983)
    View mDot5;
    @BindView(2131296984)
    View mDot6;
    @BindView(2131296985)
    View mDot7;
    @BindView(2131296986)
    View mDot8;
    @BindView(2131296987)
    View mDot9;
    /**
     * 播放的总时间
     */
    @BindView(2131297069)
    TextView mDuration;
    /**
     * Edit bar, visible only while editMode is on and the screen is in portrait.
     */
    @BindView(2131297075)
    RelativeLayout mEditViews;
    @BindView(2131297131)
    ImageButton mFullScreen;//全屏按钮
    /**
     * 播放imageview封面
     */
    @BindView(2131298000)
    ImageView mImageViewPlayImg;
    @BindView(2131296354)
    ImageView mImgDateInditor;
    @BindView(2131296358)
    ImageView mImgDeviceInditor;
    /**
     * Skip buttons; initView hides them, and their click handlers only set the pause icon and
     * restart the hide timer.
     */
    @BindView(2131297996)
    ImageButton mPlayBack5;
    @BindView(2131296510)
    RelativeLayout mPlayBottomViews;
    @BindView(2131298001)
    ImageButton mPlayFont5;
    /**
     * 播放或暂停
     */
    @BindView(2131298002)
    ImageButton mPlayOrPause;
    /**
     * Primary progress is the played share of the clip in percent; secondary progress is the
     * cached share, from cachedPercent.
     */
    @BindView(2131298060)
    ProgressBar mPlayProgressBar;
    @BindView(2131298009)
    RelativeLayout mPlayViews;//播放器
    /**
     * recycle view控件
     */
    @BindView(2131298154)
    RecyclerView mRecycleView;//列表
    @BindView(2131298158)
    RecyclerView mRecycleViewForDevices;
    @BindView(2131296562)
    ImageButton mRightBtn;
    @BindView(2131296564)
    ImageButton mRightServiceBtn;//客服图标
    /** 显示视频的SurfaceView。 */
    @BindView(2131298004)
    SurfaceView mSF;
    /**
     * Second surface, given to the player only on dual-camera devices.
     */
    @BindView(2131298005)
    SurfaceView mSF2;
    /**
     * 全选
     */
    @BindView(2131298289)
    ImageButton mSelectAll;
    /**
     * 屏幕控件
     */
    @BindView(2131298426)
    SurfaceViewDrawShape mSurfaceViewDrawShape;
    /**
     * 已经播放的时间
     */
    @BindView(2131298058)
    TextView mTimePro;
    @BindView(2131296380)
    TextView mTitle;
    @BindView(2131298536)
    RelativeLayout mTitleView;//头部
    @BindView(2131298549)
    RelativeLayout mTopViews;
    /**
     * 全部视频
     */
    @BindView(2131298616)
    ImageButton mTypeAll;
    /**
     * 门铃视频
     */
    @BindView(2131298619)
    ImageButton mTypeDoorbell;
    /**
     * Phone视频
     */
    @BindView(2131298627)
    ImageButton mTypePhone;
    /**
     * PIR视频
     */
    @BindView(2131298629)
    ImageButton mTypePir;
    @BindView(2131298671)
    TextView mVideoCount;
    @BindView(2131298672)
    RelativeLayout mVideoCountViews;
    @BindView(2131298673)
    TextView mVideoDate;
    Surface surface2;
    /**
     * Ad currently bound to the overlay; destroyed when a newer one replaces it and in onDestroy.
     */
    private NativeAd nativeAd;
    HistoricalMsg pendingMsg;
    @BindView(2131296563)
    ImageButton rightCloud;
    @BindView(2131298674)
    LinearLayout videoLayout;
    /**
     * Date of the current query. loadVideos sets it and loadVideosByPage reuses it for later
     * pages.
     */
    String queryDate;
    /**
     * Clip selected for playback; the progress timer, progress display, delete check, pause button
     * and onResume cover all read it.
     */
    HistoricalMsg currentMsg2;
    /**
     * Cleared when a feed from cache or storage ends or the storage request fails.
     */
    private volatile boolean active;
    public final String logTag = ">>>*HMS";
    /**
     * Entry marker; onCreate overwrites it with the FROM_WHERE extra before initView runs.
     * FROM_CUSTOMER_SERVICE hides the top-right buttons and is passed to the list adapter.
     */
    private String deviceId = "FROM_DEVICES";
    //UI变量
    Handler uiHandler = new Handler() {};
    /**
     * Carries only hideRunnable, the end of the free preview of an expired clip.
     */
    Handler workHandler = new Handler();
    private final AtomicBoolean released = new AtomicBoolean(false);
    private long lastClickTime = 0L;
    boolean fullScreen = false;
    /**
     * Set by the billing listener's onStateChanged; with pageSize2 it gives the two limits that
     * checkPurchaseDelay throttles the purchase prompt with.
     */
    int loadedCount = 0;
    int pageSize2 = 0;
    int viewWidth = 0;
    int viewHeight = 0;
    /**
     * Time of the last accepted item tap outside edit mode; a tap within 600 ms of it is ignored.
     */
    long lastRefreshTime = 0L;
    int retryCount = 0;
    boolean isDownloading = false;
    /**
     * 是否在编辑模式
     */
    boolean editMode = false;//编辑模式 选中
    /**标识视频是否播放中。*/
    boolean isPlaying = false; // 当前是否在播放中
    /**
     * When false, onPause and onStop skip their teardown; it is cleared while a permission request
     * or the new-event screen is opening, and set again by onResume or 200 ms later.
     */
    boolean firstLoad = true;
    // true 日历视图正在显示
    boolean allSelected = false;
    /**
     * Clips chosen for deletion by collectAndDownload; onDeleteResult removes them from both lists
     * when the server reports success.
     */
    List<HistoricalMsg> selectedMsgs = new ArrayList<>();
    private List<Device> devices = new ArrayList<>();
    /**
     * Every clip parsed for the current query, across all pages loaded so far; cloudList is
     * filtered from it.
     */
    private List<HistoricalMsg> allMsgs = new ArrayList<>();
    private List<HistoricalMsg> cloudList = new ArrayList<>();//历史视频列表的数据来源
    // 当前视频类型
    private TypeMode typeMode = TypeMode.All;
    boolean isLoadingMore = false;
    boolean isLoadingDevices = false;
    /**
     * SKU list from billing; when it is not empty, openPurchase shows the in-app purchase dialog
     * instead of opening a purchase screen.
     */
    private List<SkuItem> cloudFiles = new ArrayList<>();
    /**
     * Created in initPlayer2, which runs only when cloud service is enabled; onDestroy releases it
     * inside a try block.
     */
    private BillingManager cloudQuery = null;
    private Device currentDevice = null;
    boolean playerReady = false;
    /**
     * Dates with clips in the month shown, as yyyy-MM-dd, handed to the calendar with a matching
     * array of marks.
     */
    List<String> calendarDates = new ArrayList<>();
    /**
     * Length of the prefix that is skipped before a cover file is decoded as an image.
     */
    // header bytes in front of the cover image data
    byte[] coverHeader = new String("LiveHome").getBytes();
    /**
     * Parses the yyyy-MM-dd HH:mm:ss time built from the file name; Locale.US keeps the parse
     * independent of the user's locale.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
    /**
     * Trial plans from the last list response; openPurchase passes them to the purchase screen
     * when no SKU list is loaded.
     */
    ArrayList<CloudStoragePlan> dayBlocks = new ArrayList<>();
    long lastProgressTime = 0L;
    /**
     * Number of checked clips; onDeleteResult subtracts it from totalCount. For example, 40 total
     * with 3 checked leaves 37, and a count above the total gives 0.
     */
    private int checkedCount = 0;
    boolean firstDownload = true;
    boolean cloudShown = false;
    volatile boolean isReleasing = false;
    /**
     * Day being shown, as yyyy-MM-dd; removing the dashes gives the yyyyMMdd form that queries and
     * DayEvent dates use.
     */
    String selectedDate = "";
    DeviceEventReceiver deviceReceiver = new DeviceEventReceiver();
    /**
     * Highest position shown so far; updateProgress raises any smaller reported position to it so
     * the time never goes backwards.
     */
    float lastProgress = 0.0F;
    boolean fromNotification = false;
    int videoWidth = 1280;
    int videoHeight = 720;// 视频真实的宽和高
    /**
     * Posted 3 s after playback starts or after a tap while playing, and removed when the controls
     * must stay.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hidePlayControls();
        }
    };
    /**
     * While true, updateProgress leaves the display alone, playOrPause opens purchase, and
     * onResume redraws the current cover over the surface.
     */
    boolean controlsVisible = false;
    List<DayEvent> dayEvents = new ArrayList<>();
    List<DayEvent> weekDayEvents = new ArrayList<>();
    int eventDayCount = 19;
    /**
     * Milliseconds counted by the progress timer in 20 ms steps, reset to 0 each time the timer
     * starts.
     */
    private long playedMs = 0L;
    /**
     * First time the player reports for a clip, so that playedTime is measured from the clip's own
     * start.
     */
    float playStartTime = 0.0F;
    float playedTime = 0.0F;
    float zoomScale = 0.0F;
    /**
     * Length of the free preview of an expired clip; onCreate sets it from the device's free
     * seconds times 1000, and 0 sends expired clips straight to purchase.
     */
    private long freeDurationMillis = 5000L;
    /**
     * Shows the purchase prompt when the free preview of an expired clip is over; playMessage
     * posts it on workHandler.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            showPurchaseDialog();
        }
    };
    /**
     * Set when the device's playback row count is above 1; selects the fourteen-day strip and
     * twoWeekEvents over the seven-day strip and weekEvents.
     */
    boolean isTrial = false;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Queue of a bulk save; each item's download progress marks it done at 100 and still pending
     * at 0.
     */
    List<HistoricalMsg> pendingMsgs = new ArrayList<>();
    /**
     * Clip the current save is for; progress and completion callbacks look it up by equals in
     * cloudList, allMsgs and pendingMsgs.
     */
    HistoricalMsg firstMsg = null;
    /**
     * Starts true and the billing callbacks clear it; the list handlers dismiss the loading dialog
     * unless both this and loadDone are true.
     */
    boolean loadingMore = true;
    /**
     * Billing listener; the work that touches views is posted with runOnUiThread, while the plain
     * field updates run on the calling thread.
     */
    private BillingManager.BillingListener callback = new BillingManager.BillingListener() {
        @Override
        public void onPurchaseResult(int code, @Nullable List<SkuItem> data) {
            runOnUiThread(() -> LoadingDialog2.dismiss());
            loadingMore = false;
            // Result code 100 closes this screen.
            if (code == 100) {
                finish();
            }
        }

        @Override
        public void onStateChanged(int loaded, int total) {
            // Stored as the two limits used by checkPurchaseDelay.
            loadedCount = loaded;
            pageSize2 = total;
        }

        @Override
        public void onSkuListLoaded(int code, @Nullable List<SkuItem> data) {
            // A failed or empty result keeps the SKU list from before.
            if (code == 0 && data != null) {
                cloudFiles.clear();
                cloudFiles.addAll(data);
            }
            runOnUiThread(() -> {
                rightCloud.setVisibility(View.VISIBLE);
                LoadingDialog2.dismiss();
                // checkPurchaseDelay saves its throttle state whenever it allows a prompt, so it
                // runs once per SKU load here.
                boolean canPurchase = checkPurchaseDelay();
                if (canPurchase && cloudFiles.size() > 0) {
                    cloudShown = true;
                    // The purchase is for the first device of the list.
                    PurchaseDialog.show(HistoricalVideosForPlayOnline.this, cloudFiles, devices.get(0), cloudQuery, canPurchase);
                }
            });
            // Cleared after the UI work has been posted, not after it has run.
            loadingMore = false;
        }

        @Override
        public void onCurrentSkuDetail(@NonNull String sn, int year, int month, int day, int count) {}

        @Override
        public void onSkuDetailsFromServer(@NonNull List<SkuItem> data, boolean isLoaded) {}
    };
    String currentUrl = "";
    String downloadPath = "";
    int pageIndex = 0;
    int totalCount = 0;//历史视频查询结果数量
    int fetchTimes = 0;
    private AdsConsentManager adLoader = null;
    CircleProgressBar downloadProgress;
    DownloadAdapter coverAdapter = null;
    Dialog loadingDialog;
    /**
     * When non-empty and dayCount is negative, the list handlers query the latest event for this
     * serial once.
     */
    String pendingPath;
    String originalPrice;
    boolean loadDone;
    /**
     * Clip downloadVideo is fetching from storage; cancelDownload deletes its cache file when the
     * request is cancelled.
     */
    HistoricalMsg currentMsg; /** 当前展示视频信息 */
    boolean latestEventQueried;
    boolean coverShown;
    /**
     * True when the clip has ended or not yet started; playOrPause then reloads credentials and
     * starts again, otherwise it pauses or resumes the player.
     */
    boolean autoPlay;
    /**
     * Set in onCreate when the first device's ad config asks for display.
     */
    boolean adEnabled;
    /**
     * Ad budget; onItemClick subtracts each played clip's duration in seconds and requests an ad
     * once it is 0 or below. For example, 60 left and a 25 s clip leave 35.
     */
    private long adIntervalMillis;
    /**
     * Month the calendar shows; month is 1-based, as set from Calendar.MONTH + 1.
     */
    int year;
    int month;
    int dayCount;
    /**
     * Surface of the second view, given to the player as its second surface on dual-camera
     * devices.
     */
    Surface previewSurface;
    /**
     * Page number of the current query. Paging starts at 1, and loadVideos resets it to 1 for
     * every new query.
     * One-based index of the last loaded page of 30 history items.
     */
    int page;
    /**
     * Holds the epoch second of the last allowed prompt, since checkPurchaseDelay compares it with
     * currentTimeMillis divided by 1000.
     */
    long durationMs;//从"Purchase_Delay_"缓存读取的值
    private final AtomicBoolean cancelFlag = new AtomicBoolean(false);
    int pageCount, pageSize3;//从"Purchase_Delay_"缓存读取的值
    int dayCount2;
    private Device device;
    /**
     * Serials of the current query. loadVideosByPage reuses them, so they have to be set by loadVideos
     * before any later page is fetched.
     */
    String querySns;
    /**
     * When not in trial mode, weekEvents holds 7 days ordered from oldest to today.
     * Expected to hold exactly seven days, oldest first, matching day views 1 to 7. updateWeekDots
     * does nothing for any other size.
     */
    List<DayEvent> weekEvents;
    /**
     * Used only when isTrial is set. It holds 14 days ordered from oldest to today, one per day
     * slot.
     * Expected to hold exactly fourteen days, matching day views 1 to 14. updateTwoWeekDots does
     * nothing for any other size.
     */
    List<DayEvent> twoWeekEvents;
    String extraInfo;
    int eventType;
    /**
     * Holder of the second surface; set up only for dual-camera devices, and setVideoSize sizes it
     * alongside the first.
     */
    SurfaceHolder dualSurfaceHolder;
    boolean waitingForLoad;/*标识是否等待加载完成。*/
    boolean purchaseDialogRequested;
    TextView messageText;
    ImageButton cancelButton;
    ImageView errorImage;
    volatile boolean leavingForPreview = false; // 正在跳转到双摄预览页
    /**
     * Cached share of the clip, from 0 to 1; updateProgress scales it to the secondary progress,
     * clamped to 0..100.
     */
    float cachedPercent;
    /**
     * Select-all state; while it is set, parseHistoricalMsg checks and counts every newly parsed
     * clip.
     */
    boolean allSelected2;
    /**
     * Set to the semi-planar YUV 420 format if the AVC decoder lists it, otherwise left at 0.
     */
    int colorFormat;
    boolean hasNotRemiding;
    int currentIndex;
    boolean coverLoaded;

    /**
     * Runs on the UI thread with the delete request's code. On 0 it drops the deleted clips from
     * both lists; if the playing clip was among them it clears it and shows the placeholder cover.
     * Any other code only dismisses the loading dialog.
     */
    private void onDeleteResult(int code) {
        LoadingDialog2.dismiss();
        if (code == 0) {
            allMsgs.removeAll(selectedMsgs);
            cloudList.removeAll(selectedMsgs);
            if (selectedMsgs.contains(currentMsg2)) {
                playerReady = false;
                updateProgress(0.0F, 0.0F);
                currentMsg2 = null;
                mImageViewPlayImg.setVisibility(View.VISIBLE);
                mImageViewPlayImg.setImageResource(2131624947);
                if (!allMsgs.isEmpty()) {
                    // Rebuilds cloudList from what remains after the removal.
                    filterMessages(typeMode);
                }
            }
            this.totalCount = totalCount >= checkedCount ? totalCount - checkedCount : 0;
            mVideoCount.setText(String.format(getResources().getString(2131820958), totalCount));
            checkedCount = 0;
            // If every loaded clip was deleted but the server still reports more, page 1 is
            // fetched again, and handleItemsResult appends its clips to allMsgs.
            if (totalCount > 0 && cloudList.isEmpty()) {
                pageIndex = 0;
                loadVideosByPage(1);
            }
            // toggleEditMode flips the flag only while the list has items, so edit mode ends either way.
            editMode = !cloudList.isEmpty();
            allSelected = false;
            toggleEditMode();
            selectedMsgs.clear();
        }
    }

    /**
     * Restarts drawing of detection boxes on the overlay view.
     */
    private void startDrawShape() {
        mSurfaceViewDrawShape.setRunning(true);
        mSurfaceViewDrawShape.startDraw();
    }

    /**
     * Selects in the list adapter the row of the clip equal to msg; nothing happens when the list
     * is empty or the clip is absent.
     */
    private void removeMsgFromList(HistoricalMsg msg) {
        List<HistoricalMsg> list = cloudList;
        if (list != null && !list.isEmpty()) {
            int pos = cloudList.indexOf(msg);
            if (pos >= 0) {
                adapter.selectPosition(pos);
            }
        }
    }

    /**
     * Starts the billing query for cloud-service info; SKUs come back through callback, and the
     * final result through this PurchaseCallback.
     */
    private void queryCloudStorage() {
        cloudQuery.startGetCloudServiceInfoFromHistory(this, callback, new BillingManager.PurchaseCallback() {
            @Override
            public void onResult(int code, @Nullable Objects data) {
                runOnUiThread(() -> LoadingDialog2.dismiss());
                // Code 100 closes the screen, as in the listener's onPurchaseResult.
                if (code == 100) {
                    finish();
                }
            }
        });
    }

    /**
     * Handles the latest-event query: clears the app-wide push time, parses the content object as
     * a clip and selects it in the list. JSON errors are ignored.
     */
    private void onLatestEventResult(int code, Object data) {
        DoorbellApplication.lastPushTime = 0L;
        try {
            JSONObject obj = ((JSONObject) data).getJSONObject("content");
            if (obj != null && obj.has("deviceSn") && obj.has("fileName")) {
                HistoricalMsg message = parseHistoricalMsg(obj);
                if (message != null) {
                    runOnUiThread(() -> removeMsgFromList(message));
                }
            }
        } catch (JSONException ignored) {}
    }

    // Advances the played time every 20 ms while playing and resets at the end of the clip
    private void startProgressTimer() {
        // Any earlier timer is cancelled first so that only one ticks.
        cancelTimers();
        // With the pair cleared, a new timer and task are made and the played count restarts at 0.
        if (progressTimer == null && progressTimerTask == null) {
            progressTimer = new Timer();
            playedMs = 0L;
            progressTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Counts only while playing. At 20 ms per tick, a 10000 ms clip reaches its
                    // end after 500 playing ticks, and resetProgress then shows the end state.
                    if (isPlaying) {
                        playedMs += 20L;
                        if (playedMs >= currentMsg2.getDuration()) {
                            resetProgress(true);
                        }
                    }
                }
            };
        }
        // The task runs on the Timer's own thread; resetProgress moves its view work to the UI
        // thread.
        progressTimer.schedule(progressTimerTask, 0L, 20L);
    }

    private void reloadByType() {
        filterMessages(typeMode);
    }

    /**
     * Starts a clip: releases the old player and cancels any storage download, makes msg the
     * current clip, then startPlayback builds a new player and starts feeding it. The format flag,
     * key and play call follow.
     */
    private void playHistoricalMsg(HistoricalMsg msg) {
        releasePlayer();
        cancelDownload();
        Logger.error(">>>*", "historicalMsg.pk=" + msg.getpKey());
        this.currentMsg2 = msg;
        startPlayback();
        new Device().setSn(msg.getDeviceSn());
        // The duration is stored in milliseconds, as formatDuration takes it: 65000 shows as 01:05.
        mDuration.setText(WifiUtils.formatDuration(currentMsg2.getDuration()));
        // The file extension selects the stream format
        if (currentMsg2.getFileName().contains(".v6ts")) {
            player.setFormatFlag(3);
        } else if (currentMsg2.getFileName().contains(".ts2")) {
            player.setFormatFlag(1);
        } else if (currentMsg2.getFileName().contains(".ts4")) {
            player.setFormatFlag(5);
        } else if (currentMsg2.getFileName().contains(".ts3")) {
            // Any other extension leaves the player's format flag unset here.
            player.setFormatFlag(2);
        }
        // The clip's key goes to the player before play is called.
        player.setPKey(currentMsg2.getpKey());
        Logger.error(">>>*",
                "historicalMsg.getpKey()" + msg.getpKey() + "__historicalMsg.Endpoint=" + msg.getEndpoint()
                + "__historicalMsg.getBucket=" + msg.getBucket() + "__historicalMsg.getFileName()=" + msg.getFileName());
        // Endpoint, bucket and file name together identify the object in storage.
        player.play(msg.getEndpoint(), msg.getBucket(), msg.getFileName());
    }

    /**
     * Handles the first page of a query on the UI thread. It updates the total, clears allMsgs
     * when asked, appends the parsed clips and refreshes the trial plans. It then makes sure
     * storage credentials are set before filtering the list. A non-zero code only dismisses the
     * loading dialog.
     */
    private void handleVideoListResult(int code, Object data, boolean resetList) {
        if (!(loadingMore && loadDone)) {
            LoadingDialog2.dismiss();
        }
        if (code != 0) return;

        try {
            JSONObject root = (JSONObject) data;
            JSONObject content = root.getJSONObject("content");
            // item_count is the total over all pages; the scroll listener uses it to decide
            // whether more pages exist.
            if (content != null && content.has("item_count")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            totalCount = content.getInt("item_count");
                            mVideoCount.setText(String.format(getResources().getString(R.string.video_count), totalCount));
                        } catch (JSONException e) {
                        }
                    }
                });
            }
            // resetList is the refresh flag passed to loadVideos; a day change clears allMsgs
            // itself in resetDateUi and passes false.
            if (resetList) {
                allMsgs.clear();
            }
            if (content.has("items") && content.getJSONArray("items") != null && content.getJSONArray("items").length() > 0) {
                JSONArray arr = content.getJSONArray("items");
                for (int i = 0; i < arr.length(); i++) {
                    HistoricalMsg m = parseHistoricalMsg(arr.getJSONObject(i));
                    // Clips whose JSON fields or file-name time can't be parsed come back null and
                    // are dropped.
                    if (m != null) {
                        allMsgs.add(m);
                    }
                }
            } else {
                // A missing or empty items array shows a zero count and a toast, but leaves
                // whatever allMsgs already holds.
                mVideoCountViews.setVisibility(View.VISIBLE);
                mVideoCount.setText(String.format(getResources().getString(R.string.video_count), 0));
                ToastUtil.showToast(this, R.string.videos_not_available_tip, Toast.LENGTH_SHORT);
            }
            // Trial cloud-storage plans delivered along with the list
            dayBlocks.clear();
            if (content.has("trial_cloud_storage") && content.getJSONArray("trial_cloud_storage") != null && content.getJSONArray("trial_cloud_storage").length() > 0) {
                JSONArray arr2 = content.getJSONArray("trial_cloud_storage");
                for (int i2 = 0; i2 < arr2.length(); i2++) {
                    JSONObject item = arr2.getJSONObject(i2);
                    CloudStoragePlan p = new CloudStoragePlan();
                    p.setTitle(item.getString("title"));
                    p.setInfo(item.getString("info"));
                    p.setCycleDays(item.getInt("cycle_days"));
                    p.setTrialDays(item.getInt("trial_days"));
                    p.setServiceDays(item.getInt("service_days"));
                    p.setOsPayId(item.getString("os_pay_id"));
                    p.setPrice(item.getString("price"));
                    p.setIsSubscribe(item.getInt("is_subscribe"));
                    p.setHot(item.getInt("hot"));
                    p.setGroup(item.getInt("group"));
                    if (item.has("price2")) {
                        p.setPrice2(item.getString("price2"));
                        // originalPrice keeps the plain price of the last plan that also has a
                        // second price.
                        originalPrice = item.getString("price");
                    }
                    if (item.has("discount")) {
                        p.setDiscount(item.getInt("discount"));
                    }
                    if (item.has("is_first_sale")) {
                        p.setIsFirstSale(item.getInt("is_first_sale"));
                    }
                    dayBlocks.add(p);
                }
            } else {
                LoadingDialog2.dismiss();
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        if (dayCount < 0) {
            // latestEventQueried is set before loading, so this follow-up load runs at most once per
            // pending path.
            if (!TextUtils.isEmpty(pendingPath) && !latestEventQueried && dayCount < 0) {
                latestEventQueried = true;
                queryLatestEvent(pendingPath);
            }
        }
        // The first clip decides the bucket, endpoint and storage id whose credentials are used
        // for all clips.
        List<HistoricalMsg> list = allMsgs;
        if (list != null && list.size() > 0) {
            // Without cached credentials for that key they are fetched; the answer is stored in
            // prefs under serial + endpoint + storage id, and copied into the AppPaths fields that
            // covers and the player read.
            if (!ToastUtil.hasCachedOssConfig(allMsgs.get(0), this)) {
                ApiClient.ApiClientHolder.getInstance().fetchOssCredentials(HistoricalVideosForPlayOnline.this, allMsgs.get(0).getBucket(), allMsgs.get(0).getEndpoint(), allMsgs.get(0).getOssFromId() + "", new ValueListener() {

                    private void refreshType() {
                        filterMessages(typeMode);
                    }

                    @Override
                    public void onValue(int code, @Nullable Object data) {
                        if (code == 0) {
                            try {
                                JSONObject json = (JSONObject) data;
                                JSONObject content = json.getJSONObject("content");
                                if (content != null) {
                                    String AccessKeyId = "";
                                    if (content.has("AccessKeyId")) {
                                        AccessKeyId = content.get("AccessKeyId").toString();
                                    }
                                    String AccessKeySecret = "";
                                    if (content.has("AccessKeySecret")) {
                                        AccessKeySecret = content.get("AccessKeySecret").toString();
                                    }
                                    String Expiration = "";
                                    if (content.has("Expiration")) {
                                        Expiration = content.get("Expiration").toString();
                                    }
                                    String SecurityToken = "";
                                    if (content.has("SecurityToken")) {
                                        SecurityToken = content.get("SecurityToken").toString();
                                    }
                                    // Expiration arrives as a UTC time string and is stored as
                                    // milliseconds.
                                    long time = ToastUtil.parseToMillis(Expiration, "yyyy-MM-dd'T'HH:mm:ss'Z'");
                                    
                                    JSONObject jsobj = new JSONObject();
                                    jsobj.put("AccessKeyId", AccessKeyId);
                                    jsobj.put("AccessKeySecret", AccessKeySecret);
                                    jsobj.put("Expiration", time);
                                    jsobj.put("SecurityToken", SecurityToken);
                                    PrefsUtil.putString(HistoricalVideosForPlayOnline.this, allMsgs.get(0).getDeviceSn() + allMsgs.get(0).getEndpoint() + allMsgs.get(0).getOssFromId(), jsobj.toString());
                                    AppPaths.accessKeyId = AccessKeyId;
                                    AppPaths.accessKeySecret = AccessKeySecret;
                                    AppPaths.securityToken = SecurityToken;
                                }
                            } catch (Exception e) {
                            }
                            // Filtering runs whenever the code was 0, even if parsing the
                            // credentials failed.
                            if (!(loadingMore && loadDone)) {
                                runOnUiThread(() -> refreshType());
                            }
                        }
                    }
                });
            } else {
                // Reuse the OSS credentials cached for this device and endpoint
                String jsOssCredentials = PrefsUtil.getString(HistoricalVideosForPlayOnline.this, allMsgs.get(0).getDeviceSn() + allMsgs.get(0).getEndpoint() + allMsgs.get(0).getOssFromId(), "");
                // A malformed cache entry throws before any assignment, so the AppPaths fields
                // keep their previous values.
                try {
                    JSONObject jsobj = new JSONObject(jsOssCredentials);
                    String AccessKeyId = "";
                    if (jsobj.has("AccessKeyId")) {
                        AccessKeyId = jsobj.getString("AccessKeyId");
                    }
                    String AccessKeySecret = "";
                    if (jsobj.has("AccessKeySecret")) {
                        AccessKeySecret = jsobj.getString("AccessKeySecret");
                    }
                    String SecurityToken = "";
                    if (jsobj.has("SecurityToken")) {
                        SecurityToken = jsobj.getString("SecurityToken");
                    }
                    AppPaths.accessKeyId = AccessKeyId;
                    AppPaths.accessKeySecret = AccessKeySecret;
                    AppPaths.securityToken = SecurityToken;
                } catch (JSONException e3) {
                }
                // As in the fetch branch, filtering goes through runOnUiThread.
                if (!(loadingMore && loadDone)) {
                    runOnUiThread(() -> reloadByType());
                }
            }
        } else if (resetList) {
            // With no clips and a refresh requested, the shown list is emptied too.
            cloudList.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancels an unfinished storage download and deletes the partial cache file of currentMsg, so
     * a later play does not take it as cached. A completed or absent task is left alone.
     */
    private void cancelDownload() {
        if (downloadTask != null && !downloadTask.isCompleted()) {
            downloadTask.cancel();
            if (currentMsg != null) {
                String fileName = CacheFileUtils.getCachePath(this, currentMsg);
                File file = new File(fileName);
                Logger.debug("stopDownloadFileFromOSS", fileName);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Hands the list response to handleVideoListResult on the UI thread.
     */
    private void postVideoListResult(boolean resetList, int code, Object data) {
        runOnUiThread(() -> handleVideoListResult(code, data, resetList));
    }

    /**
     * Clears detection boxes from the overlay through uiHandler; any error from the view is
     * ignored.
     */
    private void clearDrawShape() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mSurfaceViewDrawShape.clearShapes();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Handles later pages: appends parsed clips to allMsgs without clearing and re-filters at
     * once. It leaves totalCount and the credentials alone and refreshes the trial plans.
     */
    private void handleItemsResult(int code, Object data) {
        if (!(loadingMore && loadDone)) {
            LoadingDialog2.dismiss();
        }
        if (code != 0) return;

        try {
            JSONObject root = (JSONObject) data;
            JSONObject content = root.getJSONObject("content");
            if (content.has("items") && content.getJSONArray("items") != null && content.getJSONArray("items").length() > 0) {
                JSONArray arr = content.getJSONArray("items");
                for (int i = 0; i < arr.length(); i++) {
                    HistoricalMsg m = parseHistoricalMsg(arr.getJSONObject(i));
                    if (m != null) {
                        allMsgs.add(m);
                    }
                }
                // The credentials set for page 1 are still in AppPaths, so the covers of the new
                // rows can be fetched.
                filterMessages(typeMode);
            } else {
                mVideoCountViews.setVisibility(View.VISIBLE);
                mVideoCount.setText(String.format(getResources().getString(R.string.video_count), 0));
                ToastUtil.showToast(this, R.string.videos_not_available_tip, Toast.LENGTH_SHORT);
                if (!(loadingMore && loadDone)) {
                    filterMessages(typeMode);
                }
            }
            dayBlocks.clear();
            if (content.has("trial_cloud_storage") && content.getJSONArray("trial_cloud_storage") != null && content.getJSONArray("trial_cloud_storage").length() > 0) {
                JSONArray arr2 = content.getJSONArray("trial_cloud_storage");
                for (int i2 = 0; i2 < arr2.length(); i2++) {
                    JSONObject item = arr2.getJSONObject(i2);
                    CloudStoragePlan p = new CloudStoragePlan();
                    p.setTitle(item.getString("title"));
                    p.setInfo(item.getString("info"));
                    p.setCycleDays(item.getInt("cycle_days"));
                    p.setTrialDays(item.getInt("trial_days"));
                    p.setServiceDays(item.getInt("service_days"));
                    p.setOsPayId(item.getString("os_pay_id"));
                    p.setPrice(item.getString("price"));
                    p.setIsSubscribe(item.getInt("is_subscribe"));
                    p.setHot(item.getInt("hot"));
                    p.setGroup(item.getInt("group"));
                    if (item.has("price2")) {
                        p.setPrice2(item.getString("price2"));
                        originalPrice = item.getString("price");
                    }
                    if (item.has("discount")) {
                        p.setDiscount(item.getInt("discount"));
                    }
                    if (item.has("is_first_sale")) {
                        p.setIsFirstSale(item.getInt("is_first_sale"));
                    }
                    dayBlocks.add(p);
                }
            } else {
                LoadingDialog2.dismiss();
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        if (dayCount < 0) {
            if (!TextUtils.isEmpty(pendingPath) && !latestEventQueried && dayCount < 0) {
                latestEventQueried = true;
                queryLatestEvent(pendingPath);
            }
        }
    }

    /**
     * Cancels and drops both timer objects; it does nothing unless both are set.
     */
    private void cancelTimers() {
        if (progressTimer != null && progressTimerTask != null) {
            progressTimer.cancel();
            progressTimerTask.cancel();
            progressTimer = null;
            progressTimerTask = null;
        }
    }

    private void postItemsResult(int code, Object data) {
        // UI-thread hand-off for later pages.
        runOnUiThread(() -> handleItemsResult(code, data));
    }

    /**
     * Calendar tap: w and h are not used. url becomes selectedDate, the dots are refreshed so the
     * highlight moves, and resetDateUi reloads clips for it.
     */
    private void onPlayUrlReady(int w, int h, String url) {
        selectedDate = url;
        if (isTrial) {
            updateTwoWeekDots();
        } else {
            updateWeekDots();
        }
        resetDateUi();
    }

    /**
     * w and h are stored as year and month, then the calendar is rebuilt for them.
     */
    private void onResolutionChanged(int w, int h) {
        year = w;
        month = h;
        loadCalendarDays(devices);
        updateDateText();
    }

    /**
     * Puts the player UI into its ended state on the UI thread. It sets the play icon and sets
     * autoPlay so the next tap starts again from storage. It stops and clears the overlay and
     * shows the controls.
     */
    private void resetProgress(boolean needRemoveCallbacks) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The total length is shown only while the controls are hidden. getDuration() is
                // in milliseconds, as formatDuration takes it: 95000 shows as 01:35.
                if (currentMsg2 != null && !controlsVisible) {
                    mTimePro.setText(WifiUtils.formatDuration(currentMsg2.getDuration()));
                }
                autoPlay = true;
                isPlaying = false;
                mPlayOrPause.setImageResource(R.mipmap.play_btn);
                Logger.debug("....", "restProgress=" + needRemoveCallbacks);
                // Only when asked, the pending hide is cancelled and the bar is forced to full.
                if (needRemoveCallbacks) {
                    uiHandler.removeCallbacks(hideControlsRunnable);
                    mPlayProgressBar.setProgress(100);
                }
                mSurfaceViewDrawShape.setRunning(false);
                showPlayControls();
                clearDrawShape();
            }
        });
    }

    /**
     * Restores firstLoad 200 ms after a permission request so that onPause and onStop teardown
     * works again.
     */
    private void markLoadFinished() {
        firstLoad = true;
    }

    /**
     * Shows save progress for firstMsg in the progress dialog and, during a bulk save, on its row
     * in the list dialog.
     */
    private void updateDownloadProgress(int progressPct) {
        if (loadingDialog != null && loadingDialog.isShowing() && firstMsg != null) {
            downloadProgress.setProgress(progressPct);
            downloadPercentText.setText(progressPct + "%");
        }
        if (ListDialog.isShowing()) {
            if (coverAdapter != null) {
                int index = pendingMsgs.indexOf(firstMsg);
                if (index > -1) {
                    pendingMsgs.get(index).setDownloadPro(progressPct);
                    coverAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * On success marks firstMsg saved in both lists and fills the dialog to 100%. During a bulk
     * save the row is set to 100 even on failure, and the next row still at 0 is started, so a
     * failure does not stop the queue.
     */
    private void onDownloadFinished(boolean isSuccess) {
        if (isSuccess) {
            int index = cloudList.indexOf(firstMsg);
            if (index > -1) {
                cloudList.get(index).setHasDownload(true);
                // cloudList is filtered from allMsgs, so the clip is present in allMsgs too.
                allMsgs.get(allMsgs.indexOf(firstMsg)).setHasDownload(true);
                adapter.notifyDataSetChanged();
            }
            if (loadingDialog != null && loadingDialog.isShowing() && downloadProgress != null && downloadPercentText != null) {
                downloadProgress.setProgress(100);
                downloadPercentText.setText("100%");
            }
        }
        if (ListDialog.isShowing() && coverAdapter != null) {
            int idx = pendingMsgs.indexOf(firstMsg);
            if (idx > -1) {
                pendingMsgs.get(idx).setDownloadPro(100);
                coverAdapter.notifyDataSetChanged();
                // Continue with the next message that has not been downloaded yet
                for (HistoricalMsg item : pendingMsgs) {
                    if (item.getDownloadPro() == 0) {
                        firstMsg = item;
                        downloadNext();
                        return;
                    }
                }
            }
        }
    }

    private void dismissDownloadDialog() {
        loadingDialog.dismiss();
    }

    /**
     * Both static wrappers only dismiss the shared loading dialog; playMessage posts them 800 ms
     * after showing it.
     */
    private static void stopLoading() {
        LoadingDialog2.dismiss();
    }

    private static void cancelLoading() {
        LoadingDialog2.dismiss();
    }

    /**
     * Dismisses the loading dialog unless both loading flags are set.
     */
    private void hideLoadingIfIdle() {
        if (!(loadingMore && loadDone)) {
            LoadingDialog2.dismiss();
        }
    }

    /**
     * Shows the first clip of the list as the current one, once per screen, with its duration.
     * When the image view is visible and the cover is downloaded, it also decodes and shows the
     * cover. When the list is empty or the first cover was already shown, the loading dialog is
     * dismissed instead.
     */
    private void showFirstCover() {
        if (cloudList != null && cloudList.size() > 0 && !coverShown) {
            coverShown = true;
            currentMsg2 = cloudList.get(0);
            mDuration.setText(WifiUtils.formatDuration(currentMsg2.getDuration()));
            if (mImageViewPlayImg.getVisibility() == View.VISIBLE && currentMsg2.getCoverDownloadState() == CoverDownloadState.Downloaded) {
                byte[] coverBytes = WifiUtils.readFileBytes(currentMsg2.getCoverPicPath());
                if (coverBytes != null) {
                    // The cover file starts with a header that is skipped before decoding
                    Bitmap coverBmp = BitmapFactory.decodeByteArray(coverBytes, coverHeader.length, coverBytes.length - coverHeader.length);
                    if (coverBmp != null) {
                        mImageViewPlayImg.setImageBitmap(coverBmp);
                    }
                }
                // The loading dialog is dismissed here only while loadDone is false.
                if (LoadingDialog2.isShowing()) {
                    if (!loadDone) {
                        LoadingDialog2.dismiss();
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }
        runOnUiThread(() -> hideLoadingIfIdle());
    }

    private void onDeleteDialogCancelClick(View view) {
        // Cancel of the save dialog only closes it.
        adDialog.dismiss();
    }

    private void onDownloadCancelClick(View view) {
        loadingDialog.dismiss();
    }

    /**
     * Closes the calendar if it is open and stops box drawing. It then flips editMode on every
     * parsed clip and on the adapter. With an empty list the flag keeps its value, and the edit
     * bar follows the flag either way.
     */
    private void toggleEditMode() {
        if (allSelected) {
            allSelected = false;
            hideViewWithAnim(mCalendarViews);
            mImgDateInditor.setImageResource(R.mipmap.indicator_down);
        }
        mSurfaceViewDrawShape.setRunning(false);
        if (!cloudList.isEmpty()) {
            editMode = !editMode;
            for (HistoricalMsg m : allMsgs) {
                m.setEditMode(editMode);
            }
            adapter.setEditMode(editMode);
        }
        adapter.notifyDataSetChanged();
        if (editMode) {
            mEditViews.setVisibility(View.VISIBLE);
        } else {
            mEditViews.setVisibility(View.GONE);
        }
    }

    /**
     * Cancel of the save-progress dialog: stops the controller download, deletes the cache file of
     * the current clip and closes the dialog.
     */
    private void onDeleteClick(View view) {
        presenter.cancelDownload();
        CacheFileUtils.deleteFile(CacheFileUtils.getCachePath(HistoricalVideosForPlayOnline.this, currentMsg2));
        loadingDialog.dismiss();
    }

    /**
     * Compares device time with the server time saved app-wide, both in seconds. More than 86400 s
     * apart shows a warning; for example, a phone 30 hours ahead gives 108000 and warns.
     */
    private void checkTimeOffset() {
        long diff = (System.currentTimeMillis() / 1000) - DoorbellApplication.serverTime;
        Logger.debug("timeOff", "timeOff=" + diff);
        if (Math.abs(diff) > 86400L) {
            ToastUtil.showToast(this, R.string.time_setting_error, Toast.LENGTH_LONG);
        }
    }

    private void onAlertConfirmClick(DialogInterface dialog, int which) {
        alertDialog.dismiss();
    }

	/**
	 * Day-slot tap. It is ignored while an ad countdown runs. Otherwise the slot's yyyyMMdd date
	 * becomes yyyy-MM-dd by joining characters 0-4, 4-6 and 6-8 with dashes, the dots are
	 * refreshed, and the day is reloaded.
	 */
	private void selectDay(int index) {
		if(adEnabled){
			if(countDownView.getVisibility()==View.VISIBLE){
				return;
			}
		}
		if(isTrial){
			// If the list is not filled to its full size, only resetDateUi runs, with the previous
			// selectedDate.
			if(twoWeekEvents.size()==14){
				DayEvent dayEvent = twoWeekEvents.get(index);
				selectedDate = dayEvent.getDate().substring(0, 4) + "-" + dayEvent.getDate().substring(4, 6) + "-" + dayEvent.getDate().substring(6, 8);
				Logger.debug(">>>s",selectedDate);
				updateTwoWeekDots();
			}
		}else if(weekEvents.size()==7){
			DayEvent dayEvent = weekEvents.get(index);
			selectedDate = dayEvent.getDate().substring(0, 4) + "-" + dayEvent.getDate().substring(4, 6) + "-" + dayEvent.getDate().substring(6, 8);
			Logger.debug(">>>s",selectedDate);
			updateWeekDots();
		}

		// Reloads even when the list was short, so a tap always refreshes the day shown.
		resetDateUi();
	}

	/**
	 * Continues the stepped progress of updateProgress(int); each call raises it by 10.
	 */
	private void onDayClick(int index) {
		updateProgress(index);
	}


	/**
	 * Plays the hide animation on v. When it ends, v and the month arrows are hidden and the day
	 * rows shown again, the second row only in trial mode.
	 */
	private void hideViewWithAnim(View v){
		int defAnim = R.anim.calendar_hide;
		hideAnim = AnimationUtils.loadAnimation(getApplicationContext(), defAnim);
		hideAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				daysViews.setVisibility(View.VISIBLE);
				if(isTrial){
					daysViews2.setVisibility(View.VISIBLE);
				}
				eventMonthLast.setVisibility(View.INVISIBLE);
				eventMonthNext.setVisibility(View.INVISIBLE);
				v.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		v.clearAnimation();
		v.startAnimation(hideAnim);
	}

	private void dismissLoading() {
		loadingDialog.dismiss();
	}

	/**
	 * Wires the close and VIP buttons. An ad cached app-wide skips init and a new ad is loaded at
	 * once. Otherwise the consent manager is initialised with the first device's ad unit and shows
	 * the first ad it loads. On error the overlay is hidden and the ad budget restarts from the
	 * device config.
	 */
	private void initAds() {
		adsClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adsHolder.setVisibility(View.GONE);
				adsClose.setVisibility(View.GONE);
				adsLoading.setVisibility(View.GONE);
				adsVip.setVisibility(View.GONE);
				adsBG.setVisibility(View.GONE);
			}
		});
		adsVip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPurchase(true);
			}
		});
		// The manager is kept in adLoader, since onItemClick and requestAd use it later.
		AdsConsentManager adsConsentManager = AdsConsentManager.getInstance(HistoricalVideosForPlayOnline.this);
		adLoader = adsConsentManager;
		if(DoorbellApplication.cachedNativeAd!=null){
			requestAd();
			return;
		}
		adsConsentManager.init(HistoricalVideosForPlayOnline.this, devices.get(0).getAdmobConfigModel().getUnit(), new AdsConsentManager.AdCallback() {
			@Override
			public void onReady() {
				Logger.info(">>>*HMS","ads初始化完成1");
			}

			@Override
			public void onError(String msg) {
				Logger.info(">>>*HMS","获取广告对象失败:"+msg);
				adsHolder.setVisibility(View.GONE);
				adsClose.setVisibility(View.GONE);
				countDownView.setVisibility(View.GONE);
				adsBG.setVisibility(View.GONE);
				adsLoading.setVisibility(View.GONE);
				adsVip.setVisibility(View.GONE);
				adIntervalMillis = devices.get(0).getAdmobConfigModel().getAdIntervalTime();
			}

			@Override
			public void onNativeAdLoaded(NativeAd nativeAd1) {
				Logger.info(">>>*HMS","获取广告对象");

				DoorbellApplication.cachedNativeAd=nativeAd1;
				showNativeAd();
			}
		}, true);
	}

	/**
	 * Binds the cached ad into the overlay and starts the minimum-watch countdown; the close
	 * button appears when the countdown or the ad's video ends. If the activity is finishing,
	 * destroyed or changing configuration, the ad is destroyed instead.
	 */
	private void showNativeAd() {
		// Each shown ad restarts the ad budget from the device config.
		adIntervalMillis = devices.get(0).getAdmobConfigModel().getAdIntervalTime();
		adsClose.setVisibility(View.GONE);
		Logger.info(">>>*HMS","加载到视频");
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) || isFinishing() || isChangingConfigurations()) {
			DoorbellApplication.cachedNativeAd.destroy();
			return;
		}
		// The ad shown before is destroyed before the new one takes its place.
		NativeAd nativeAd = this.nativeAd;
		if (nativeAd != null) {
			nativeAd.destroy();
		}
		this.nativeAd = DoorbellApplication.cachedNativeAd;
		NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_view, adsHolder, false);
		populateAdView(DoorbellApplication.cachedNativeAd, adView);
		adsHolder.removeAllViews();
		adsHolder.addView(adView);
		int countTime =devices.get(0).getAdmobConfigModel().getMinPlayTime();
		adsLoading.setVisibility(View.GONE);
		countDownView.setVisibility(View.VISIBLE);
		adsBG.setVisibility(View.VISIBLE);
		countDownView.setCountdownTime(countTime);
		Logger.info(">>>*HMS","倒计时时长："+countTime);
		countDownView.setOnCountDownListener(new VoidCallback() {
			@Override
			public void onComplete() {
				countDownView.setVisibility(View.GONE);
				adsClose.setVisibility(View.VISIBLE);
			}
		});
		countDownView.start();
		Logger.info(">>>*HMS","加载到视频完成");

	}

	private void deleteEvents(String fileNames) {
		// The delete result is handed to postDeleteResult.
		ApiClient.Companion.getInstance().deleteEvents(this, fileNames, (code, content) -> postDeleteResult(code, content));
	}

	/**
	 * Makes sure storage credentials for the clip's serial, endpoint and storage id are in
	 * AppPaths, then plays it. The fetch path plays only when the server returns code 0; the
	 * cached path always plays.
	 */
	private void loadOssCredentials(HistoricalMsg message) {
		if(!ToastUtil.hasCachedOssConfig(message,this)){
			ApiClient.Companion.getInstance().fetchOssCredentials(HistoricalVideosForPlayOnline.this, message.getBucket(), message.getEndpoint(), message.getOssFromId() + "", new ValueListener() {
				@Override
				public void onValue(int code, @Nullable Object content) {
					if (code == 0) {
						try {
							JSONObject recordObj = ((JSONObject) content).getJSONObject("content");
							if(recordObj!=null){
								String accessKeyId="";
								if (recordObj.has("AccessKeyId")) {
									accessKeyId = recordObj.get("AccessKeyId").toString();
								}
								String accessKeySecret="";
								if (recordObj.has("AccessKeySecret")) {
									accessKeySecret = recordObj.get("AccessKeySecret").toString();
								}
								String expiration = "";
								if (recordObj.has("Expiration")) {
									expiration = recordObj.get("Expiration").toString();
								}
								String securityToken = "";
								if (recordObj.has("SecurityToken")) {
									securityToken = recordObj.get("SecurityToken").toString();
								}
								long expire = ToastUtil.parseToMillis(expiration, "yyyy-MM-dd'T'HH:mm:ss'Z'");
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("AccessKeyId", accessKeyId);
								jsonObject.put("AccessKeySecret", accessKeySecret);
								jsonObject.put("Expiration", expire);
								jsonObject.put("SecurityToken", securityToken);
								// Same prefs key and layout as handleVideoListResult writes, so
								// either path fills the cache for the other.
								PrefsUtil.putString(HistoricalVideosForPlayOnline.this, message.getDeviceSn() + message.getEndpoint() + message.getOssFromId(), jsonObject.toString());

								AppPaths.accessKeyId = accessKeyId;
								AppPaths.accessKeySecret = accessKeySecret;
								AppPaths.securityToken = securityToken;
							}


						} catch (Exception e) {
						}
						// Playback follows even if some fields were missing; they are empty
						// strings then.
						runOnUiThread(() -> playMessage(message));
					}
				}
			});
		}else{
			String jsonString = PrefsUtil.getString(HistoricalVideosForPlayOnline.this, message.getDeviceSn() + message.getEndpoint() + message.getOssFromId(), "");
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				String accessKeyId="";
				if (jsonObject.has("AccessKeyId")) {
					accessKeyId = jsonObject.getString("AccessKeyId");
				}
				String accessKeySecret="";
				if (jsonObject.has("AccessKeySecret")) {
					accessKeySecret = jsonObject.getString("AccessKeySecret");
				}

				String securityToken = "";
				if (jsonObject.has("SecurityToken")) {
					securityToken = jsonObject.getString("SecurityToken");
				}

				AppPaths.accessKeyId = accessKeyId;
				AppPaths.accessKeySecret = accessKeySecret;
				AppPaths.securityToken = securityToken;
			} catch (JSONException e) {
			}
			playMessage(message);
		}

	}




	/**
	 * Plays a clip and limits expired ones to a free preview. A positive freeDurationMillis
	 * schedules the purchase prompt after that many ms, and zero opens purchase without playing.
	 * For example, 5 free seconds give 5000 ms, after which showPurchaseDialog releases the
	 * player. Both playing paths show the loading dialog for 800 ms.
	 */
	private void playMessage(HistoricalMsg message) {
		if (message.isExpire()) {
			if(freeDurationMillis>0){
				// Removed first so that repeated plays don't stack prompts.
				workHandler.removeCallbacks(hideRunnable);
				workHandler.postDelayed(hideRunnable, freeDurationMillis);
				LoadingDialog2.showWithMessage(this, 0);
				uiHandler.postDelayed(() -> stopLoading(), 800);
				playHistoricalMsg(message);
			}else{
				openPurchase(false);
			}

		} else {
			LoadingDialog2.showWithMessage(this, 0);
			uiHandler.postDelayed(() -> cancelLoading(), 800);
			playHistoricalMsg(message);
		}
	}

	/**
	 * Attaches the ad's media and the ad itself to the inflated view. For video ads the close
	 * button appears when the video ends, even if the countdown is still running.
	 */
	private void populateAdView(NativeAd nativeAd, NativeAdView adView) {

		if (nativeAd.getMediaContent().hasVideoContent()) {
			float aspectRatio = nativeAd.getMediaContent().getAspectRatio();
			float duration = nativeAd.getMediaContent().getDuration();
			Logger.info(">>>*HMS","时长："+duration+"   宽高比："+aspectRatio);
		}

		adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

		adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

		adView.setNativeAd(nativeAd);

		VideoController vc = nativeAd.getMediaContent().getVideoController();


		if (nativeAd.getMediaContent() != null) {
			if (nativeAd.getMediaContent().hasVideoContent()) {
				vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
					@Override
					public void onVideoEnd() {
						adsClose.setVisibility(View.VISIBLE);
						adsLoading.setVisibility(View.GONE);
						countDownView.setVisibility(View.GONE);
						Logger.info(">>>*HMS","onVideoEnd");
						super.onVideoEnd();
					}

					@Override
					public void onVideoPlay() {

					}

					@Override
					public void onVideoPause() {

					}
				});
			}

		}

	}

	/**
	 * Asks the consent manager for a new native ad; a loaded ad replaces the app-wide cached one
	 * and is shown.
	 */
	private void requestAd() {
		Logger.info(">>>*HMS","开始获取广告对象");
		adLoader.loadNativeAd(new AdsConsentManager.AdCallback() {
			@Override
			public void onReady() {

			}

			@Override
			public void onError(String msg) {
				Logger.info(">>>*HMS","获取广告对象失败:"+msg);
				adsHolder.setVisibility(View.GONE);
				adsClose.setVisibility(View.GONE);
				countDownView.setVisibility(View.GONE);
				adsBG.setVisibility(View.GONE);
				adsLoading.setVisibility(View.GONE);
				adsVip.setVisibility(View.GONE);
				adIntervalMillis = devices.get(0).getAdmobConfigModel().getAdIntervalTime();
			}

			@Override
			public void onNativeAdLoaded(NativeAd nativeAd) {
				Logger.info(">>>*HMS","获取到广告对象");
				DoorbellApplication.cachedNativeAd = nativeAd;
				showNativeAd();
			}
		});
	}

	/**
	 * Opens the calendar panel; when the animation ends the month arrows are shown and both day
	 * rows hidden. v2 is not used.
	 */
	private void showWithAnim(View v, View v2) {
		int defAnim = R.anim.calendar_show;
		showAnim = AnimationUtils.loadAnimation(getApplicationContext(), defAnim);
		showAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.VISIBLE);
				eventMonthLast.setVisibility(View.VISIBLE);
				eventMonthNext.setVisibility(View.VISIBLE);
				daysViews.setVisibility(View.GONE);
				daysViews2.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		v.startAnimation(showAnim);
		enterAnim = AnimationUtils.loadAnimation(this, R.anim.calendar_enter);
	}

	/**
	 * Switches the screen to selectedDate. It updates the titles, closes the calendar and empties
	 * both lists. It then shows loading and starts a first-page query for all devices.
	 */
	private void resetDateUi() {
		mDateTitle.setText(selectedDate.replace("-", "/"));
		mVideoDate.setText(selectedDate.replace("-", "/"));
		mCalendarViews.setVisibility(View.GONE);
		mImgDateInditor.setImageResource(R.mipmap.indicator_down);
		allMsgs.clear();
		cloudList.clear();
		LoadingDialog2.showWithMessage(this, R.string.loading);
		daysViews.setVisibility(View.VISIBLE);
		if(isTrial){
			daysViews2.setVisibility(View.VISIBLE);
		}
		eventMonthLast.setVisibility(View.INVISIBLE);
		eventMonthNext.setVisibility(View.INVISIBLE);
		mCalendarViews.setVisibility(View.GONE);
		allSelected = false;
		// refresh is false because both lists were just cleared.
		loadDeviceVideos(selectedDate.replace("-", ""), devices, false);
	}

	// Throttles the purchase prompt; the state is saved per device as "count_remaining_time".
	private boolean checkPurchaseDelay() {
		// All times are epoch seconds. No prompt is allowed unless billing gave both limits above
		// 0. Within a day of the last prompt, with state saved, a prompt needs remaining count and
		// interval above 0 and more than pageCount hours gone. It then uses up one of the
		// remaining count, or restarts the count at pageSize2 - 1 when the hour limit has changed.
		// In every other case within a day, it is refused.
		long current = System.currentTimeMillis() / 1000;
		if (loadedCount > 0 && pageSize2 > 0) {
			if (current - durationMs <= 24 * 60 * 60) {
				if ((pageCount != 0 || pageSize3 != 0)) {
					if (pageSize3 > 0 && pageCount > 0 && current - durationMs > 60 * 60 * pageCount) {
						// Example: limits 2 h and 3 prompts, last prompt 3 h ago and 2 left: 3 h
						// passes the 2 h gap, so the prompt is allowed and 1 is left.
						pageSize3 = pageSize3 - 1;
						if (loadedCount != pageCount) {
							pageCount = loadedCount;
							pageSize3 = pageSize2 - 1;
						}
						durationMs = current;
						// loadData splits the saved value back into its three parts on
						// underscores.
						PrefsUtil.putString(this, "Purchase_Delay_" + devices.get(0).getSn(), pageCount + "_" + pageSize3 + "_" + durationMs);
						return true;
					}
					return false;
				}
			}
			// Reached with no saved state or more than a day after the last prompt: the counts
			// restart from billing's limits and a prompt is allowed.
			pageCount = loadedCount;
			pageSize3 = pageSize2;
			durationMs = current;
			PrefsUtil.putString(this, "Purchase_Delay_" + devices.get(0).getSn(), pageCount + "_" + pageSize3 + "_" + durationMs);
			return true;
		}
		return false;
	}


	/**
	 * Shows year/month with a two-digit month in the calendar header and both date labels; month 3
	 * shows as 03.
	 */
	private void updateDateText() {
		if (month < 10) {
			mCalendarDate.setText(year + "/0" + month);
			mDateTitle.setText(year + "/0" + month);
			mVideoDate.setText(year + "/0" + month);
		} else {
			mCalendarDate.setText(year + "/" + month);
			mDateTitle.setText(year + "/" + month);
			mVideoDate.setText(year + "/" + month);
		}

	}




	/**
	 * Fetches fourteen day summaries for the selected device. The list is replaced by an empty one
	 * at once, so the placeholders from initDayEvents are dropped until the answer arrives. An
	 * answer of any other length leaves the list empty and the dots unchanged.
	 */
	private void loadDayEvents() {
		twoWeekEvents = new ArrayList<>();
		ApiClient.Companion.getInstance().getDayEvents(this, device.getSn(), new ValueListener() {

			@Override
			public void onValue(int code, @Nullable Object content) {

				try {
					JSONObject json = ((JSONObject) content);
					if (json.has("content")) {
						JSONArray contentArr = json.getJSONArray("content");
						if (contentArr.length() == 14) {
							for (int v = 0; v < 14; v++) {
								String sub = contentArr.getString(v);
								// Example: an entry [D,5,1] splits into date D, count 5 and expiry
								// flag 1, which marks the day expired.
								String[] subStr = sub.replace("[", "").replace("]", "").split(",");
								Logger.debug(">>>s",sub);
								DayEvent event = new DayEvent();
								event.setDate(subStr[0]);
								event.setCount(Integer.parseInt(subStr[1]));
								// A missing or non-numeric third field leaves the expiry flag at
								// its default.
								try {
									int expired = Integer.parseInt(subStr[2]);
									if(expired==1){
										event.setExpire(true);
									}else {
										event.setExpire(false);
									}
								}catch (Exception e){
								}

								twoWeekEvents.add(event);
							}

							// The strip is redrawn on the UI thread only when all fourteen entries
							// were parsed.
							runOnUiThread(() -> updateTwoWeekDots());

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

    /**
     * 清空logo
     */
    private void resetDayViews() {
        // Resets all fourteen slots to unselected, then highlights the slot whose date equals
        // selectedDate, grey for an expired day. It needs twoWeekEvents to hold fourteen entries,
        // which updateTwoWeekDots checks before calling.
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
        mDayTV1.setTextColor(getResources().getColor(R.color.app_alpha80_white));
        mDayTV2.setTextColor(getResources().getColor(R.color.app_alpha80_white));
        mDayTV3.setTextColor(getResources().getColor(R.color.app_alpha80_white));
        mDayTV4.setTextColor(getResources().getColor(R.color.app_alpha80_white));
        mDayTV5.setTextColor(getResources().getColor(R.color.app_alpha80_white));
        mDayTV6.setTextColor(getResources().getColor(R.color.app_alpha80_white));
        mDayTV7.setTextColor(getResources().getColor(R.color.app_alpha80_white));
        mDayTV8.setTextColor(getResources().getColor(R.color.app_alpha80_white));
        mDayTV9.setTextColor(getResources().getColor(R.color.app_alpha80_white));
        mDayTV10.setTextColor(getResources().getColor(R.color.app_alpha80_white));
        mDayTV11.setTextColor(getResources().getColor(R.color.app_alpha80_white));
        mDayTV12.setTextColor(getResources().getColor(R.color.app_alpha80_white));
        mDayTV13.setTextColor(getResources().getColor(R.color.app_alpha80_white));
        mDayTV14.setTextColor(getResources().getColor(R.color.app_alpha80_white));
        for (int i = 0; i < 14; i++) {
            // Only the slot whose yyyyMMdd date equals selectedDate without dashes is highlighted,
            // and its dot is hidden under the highlight.
            if (!TextUtils.isEmpty(selectedDate) && selectedDate.replace("-", "").equals(twoWeekEvents.get(i).getDate())) {
                switch (i) {
                    case 0:
                        mDayBG1.setVisibility(View.VISIBLE);
                        mDayTV1.setTextColor(getResources().getColor(R.color.my_theme));
                        mDot1.setVisibility(View.INVISIBLE);
                        try{
                            if(twoWeekEvents.get(i).isExpire()){
                                mDayBG1.setBackground(getResources().getDrawable(R.drawable.shp_9e9e9e_solid_radius3));
                            }else {
                                mDayBG1.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                            }
                        }catch (Exception e){
                            mDayBG1.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                        }
                        break;
                    case 1:
                        mDayBG2.setVisibility(View.VISIBLE);
                        mDayTV2.setTextColor(getResources().getColor(R.color.my_theme));
                        mDot2.setVisibility(View.INVISIBLE);
                        try{
                            if(twoWeekEvents.get(i).isExpire()){
                                mDayBG2.setBackground(getResources().getDrawable(R.drawable.shp_9e9e9e_solid_radius3));
                            }else {
                                mDayBG2.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                            }
                        }catch (Exception e){
                            mDayBG2.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                        }
                        break;
                    case 2:
                        mDayBG3.setVisibility(View.VISIBLE);
                        mDayTV3.setTextColor(getResources().getColor(R.color.my_theme));
                        mDot3.setVisibility(View.INVISIBLE);
                        try{
                            if(twoWeekEvents.get(i).isExpire()){
                                mDayBG3.setBackground(getResources().getDrawable(R.drawable.shp_9e9e9e_solid_radius3));
                            }else {
                                mDayBG3.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                            }
                        }catch (Exception e){
                            mDayBG3.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                        }
                        break;
                    case 3:
                        mDayBG4.setVisibility(View.VISIBLE);
                        mDayTV4.setTextColor(getResources().getColor(R.color.my_theme));
                        mDot4.setVisibility(View.INVISIBLE);
                        try{
                            if(twoWeekEvents.get(i).isExpire()){
                                mDayBG4.setBackground(getResources().getDrawable(R.drawable.shp_9e9e9e_solid_radius3));
                            }else {
                                mDayBG4.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                            }
                        }catch (Exception e){
                            mDayBG4.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                        }
                        break;
                    case 4:
                        mDayBG5.setVisibility(View.VISIBLE);
                        mDayTV5.setTextColor(getResources().getColor(R.color.my_theme));
                        mDot5.setVisibility(View.INVISIBLE);
                        try{
                            if(twoWeekEvents.get(i).isExpire()){
                                mDayBG5.setBackground(getResources().getDrawable(R.drawable.shp_9e9e9e_solid_radius3));
                            }else {
                                mDayBG5.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                            }
                        }catch (Exception e){
                            mDayBG5.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                        }
                        break;
                    case 5:
                        mDayBG6.setVisibility(View.VISIBLE);
                        mDayTV6.setTextColor(getResources().getColor(R.color.my_theme));
                        mDot6.setVisibility(View.INVISIBLE);
                        try{
                            if(twoWeekEvents.get(i).isExpire()){
                                mDayBG6.setBackground(getResources().getDrawable(R.drawable.shp_9e9e9e_solid_radius3));
                            }else {
                                mDayBG6.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                            }
                        }catch (Exception e){
                            mDayBG6.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                        }
                        break;
                    case 6:
                        mDayBG7.setVisibility(View.VISIBLE);
                        mDayTV7.setTextColor(getResources().getColor(R.color.my_theme));
                        mDot7.setVisibility(View.INVISIBLE);
                        try{
                            if(twoWeekEvents.get(i).isExpire()){
                                mDayBG7.setBackground(getResources().getDrawable(R.drawable.shp_9e9e9e_solid_radius3));
                            }else {
                                mDayBG7.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                            }
                        }catch (Exception e){
                            mDayBG7.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                        }
                        break;
                    case 7:
                        mDayBG8.setVisibility(View.VISIBLE);
                        mDayTV8.setTextColor(getResources().getColor(R.color.my_theme));
                        mDot8.setVisibility(View.INVISIBLE);
                        try{
                            if(twoWeekEvents.get(i).isExpire()){
                                mDayBG8.setBackground(getResources().getDrawable(R.drawable.shp_9e9e9e_solid_radius3));
                            }else {
                                mDayBG8.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                            }
                        }catch (Exception e){
                            mDayBG8.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                        }
                        break;
                    case 8:
                        mDayBG9.setVisibility(View.VISIBLE);
                        mDayTV9.setTextColor(getResources().getColor(R.color.my_theme));
                        mDot9.setVisibility(View.INVISIBLE);
                        try{
                            if(twoWeekEvents.get(i).isExpire()){
                                mDayBG9.setBackground(getResources().getDrawable(R.drawable.shp_9e9e9e_solid_radius3));
                            }else {
                                mDayBG9.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                            }
                        }catch (Exception e){
                            mDayBG9.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                        }
                        break;
                    case 9:
                        mDayBG10.setVisibility(View.VISIBLE);
                        mDayTV10.setTextColor(getResources().getColor(R.color.my_theme));
                        mDot10.setVisibility(View.INVISIBLE);
                        try{
                            if(twoWeekEvents.get(i).isExpire()){
                                mDayBG10.setBackground(getResources().getDrawable(R.drawable.shp_9e9e9e_solid_radius3));
                            }else {
                                mDayBG10.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                            }
                        }catch (Exception e){
                            mDayBG10.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                        }
                        break;
                    case 10:
                        mDayBG11.setVisibility(View.VISIBLE);
                        mDayTV11.setTextColor(getResources().getColor(R.color.my_theme));
                        mDot11.setVisibility(View.INVISIBLE);
                        try{
                            if(twoWeekEvents.get(i).isExpire()){
                                mDayBG11.setBackground(getResources().getDrawable(R.drawable.shp_9e9e9e_solid_radius3));
                            }else {
                                mDayBG11.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                            }
                        }catch (Exception e){
                            mDayBG11.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                        }
                        break;
                    case 11:
                        mDayBG12.setVisibility(View.VISIBLE);
                        mDayTV12.setTextColor(getResources().getColor(R.color.my_theme));
                        mDot12.setVisibility(View.INVISIBLE);
                        try{
                            if(twoWeekEvents.get(i).isExpire()){
                                mDayBG12.setBackground(getResources().getDrawable(R.drawable.shp_9e9e9e_solid_radius3));
                            }else {
                                mDayBG12.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                            }
                        }catch (Exception e){
                            mDayBG12.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                        }
                        break;
                    case 12:
                        mDayBG13.setVisibility(View.VISIBLE);
                        mDayTV13.setTextColor(getResources().getColor(R.color.my_theme));
                        mDot13.setVisibility(View.INVISIBLE);
                        try{
                            if(twoWeekEvents.get(i).isExpire()){
                                mDayBG13.setBackground(getResources().getDrawable(R.drawable.shp_9e9e9e_solid_radius3));
                            }else {
                                mDayBG13.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                            }
                        }catch (Exception e){
                            mDayBG13.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                        }
                        break;
                    case 13:
                        mDayBG14.setVisibility(View.VISIBLE);
                        mDayTV14.setTextColor(getResources().getColor(R.color.my_theme));
                        mDot14.setVisibility(View.INVISIBLE);
                        try{
                            if(twoWeekEvents.get(i).isExpire()){
                                mDayBG14.setBackground(getResources().getDrawable(R.drawable.shp_9e9e9e_solid_radius3));
                            }else {
                                mDayBG14.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                            }
                        }catch (Exception e){
                            mDayBG14.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Seven-day counterpart of loadDayEvents. The dots are redrawn even when parsing fails or the
     * length differs, but updateWeekDots does nothing unless seven entries are present.
     */
    private void loadWeekEvents(){
        weekEvents = new ArrayList<>();
        ApiClient.ApiClientHolder.getInstance().queryWeekEvents(HistoricalVideosForPlayOnline.this, device.getSn(),
                new ValueListener() {
                    @Override
                    public void onValue(int resultCode, @Nullable Object data) {
                        try {
                            JSONObject jobj = (JSONObject) data;
                            if (jobj.has("content")) {
                                JSONArray contents = jobj.getJSONArray("content");
                                if (contents.length() == 7) {
                                    for (int i = 0; i < 7; i++) {
                                        String s = contents.getString(i);
                                        // Each entry looks like "[date,count,expire]"
                                        String[] sArry = s.replace("[", "").replace("]", "").split(",");
                                        Logger.log(">>>s", s);
                                        DayEvent dayEvent = new DayEvent();
                                        dayEvent.setDate(sArry[0]);
                                        dayEvent.setCount(Integer.parseInt(sArry[1]));
                                        try{
                                            int a = Integer.parseInt(sArry[2]);
                                            if(a == 1){
                                                dayEvent.setExpire(true);
                                            }else {
                                                dayEvent.setExpire(false);
                                            }
                                        }catch (Exception e){}
                                        weekEvents.add(dayEvent);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(()->updateWeekDots());
                    }
                });
    }

    /**
     * Fills the week (or two-week) event list with empty days ending today.
     */
    private void initDayEvents() {
        // runOnUiThread runs this at once when called on the UI thread, as from onCreate.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long nowTimeStamp = System.currentTimeMillis();
                int day = 7;
                if (isTrial) {
                    day = 14;
                    twoWeekEvents = new ArrayList<>();
                } else {
                    weekEvents = new ArrayList<>();
                }
                // For 7 days, i runs from 7 down to 1, giving dates from six days ago up to today,
                // oldest first, each with no events.
                for (int i = day; i > 0; i--) {
                    // The int product (i - 1) days in ms stays in range: 13 days are 1123200000
                    // ms, below the int limit.
                    String sDay = ToastUtil.formatDate(nowTimeStamp - (i - 1) * 24 * 60 * 60 * 1000);
                    DayEvent event = new DayEvent();
                    event.setDate(sDay);
                    event.setCount(0);
                    if(isTrial){
                        twoWeekEvents.add(event);
                    }else{
                        weekEvents.add(event);
                    }
                }
                if (isTrial) {
                    updateTwoWeekDots();
                } else {
                    updateWeekDots();
                }
            }
        });

    }


    private void queryLatestEvent(String deviceSn) {
        // The query result is handled by onLatestEventResult.
        ApiClient.ApiClientHolder.getInstance().queryVideos(HistoricalVideosForPlayOnline.this, deviceSn, (resultCode, data) -> onLatestEventResult(resultCode, data));
    }

    /**
     * Rebuilds cloudList from allMsgs for the type and, when a device is chosen, for that device
     * matched by name. It then marks the clip equal to currentMsg2 as clicked, shows the count and
     * notifies the adapter. Finally it starts cover downloads for the rows on screen.
     */
    private void filterMessages(TypeMode type) {
        cloudList.clear();
        if(allMsgs!=null && allMsgs.size()>0){
            for (HistoricalMsg msg : allMsgs) {
                switch (type) {
                    // With a device selected, only its messages are added.
                    case All:
                        if (device != null) {
                            if (msg.getDeviceName().equals(device.getName())) cloudList.add(msg);
                        } else {
                            cloudList.add(msg);
                        }
                        break;
                    case PIR:
                    case Phone:
                    case Doorbell:
                        if (device != null) {
                            if (msg.getDeviceName().equals(device.getName()) && msg.getType() == type) {
                                cloudList.add(msg);
                            }
                        } else {
                            if (msg.getType() == type) {
                                cloudList.add(msg);
                            }
                        }
                        break;
                }
            }
        }
        // runOnUiThread runs showFirstCover at once when this is already on the UI thread.
        runOnUiThread(()->showFirstCover());
        try {
            if (cloudList != null && cloudList.size() > 0 && currentMsg2 != null) {
                for (int i = 0; i < cloudList.size(); i++) {
                    cloudList.get(i).setHasClick(currentMsg2.equals(cloudList.get(i)));
                }
            }
        } catch (Exception exception) {
        }
        mVideoCountViews.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        generateCovers();
    }

    /**
     * Asks for the days with clips in year/month across the given serials and marks them on the
     * calendar, 1 for normal and 0 for expired. Old marks are cleared before the request, so a
     * failed request leaves none, and an empty normal list marks nothing.
     */
    private void loadCalendarDays(List<Device> deviceList) {
        String YYYYMM = "";
        // YYYYMM is the year followed by a two-digit month.
        YYYYMM += year;
        if (month < 10) {
            YYYYMM += "0" + month;
        } else {
            YYYYMM += month;
        }
        calendarDates.clear();
        mCalendar.clearMarks();
        StringBuilder snList = new StringBuilder();
        for (Device d : deviceList) {
            if ("".equals(snList.toString())) {
                snList.append(d.getSn());
            } else {
                snList.append("," + d.getSn());
            }
        }
        ApiClient.ApiClientHolder.getInstance().queryCalendarDays(HistoricalVideosForPlayOnline.this, YYYYMM,
                snList.toString(), new ValueListener() {
                    @Override
                    public void onValue(int resultCode, @Nullable Object data) {
                        if (resultCode == 0) {
                            try {
                                JSONObject jobj = (JSONObject) data;
                                JSONObject jobjContent = jobj.getJSONObject("content");
                                JSONArray exp = jobjContent.getJSONArray("exp");
                                List<String> expList = new ArrayList<>();
                                if (exp != null && exp.length() > 0) {
                                    for (int i = 0; i < exp.length(); i++) {
                                        expList.add(exp.getString(i));
                                    }
                                }
                                JSONArray normal = jobjContent.getJSONArray("normal");
                                if (normal == null || normal.length() <= 0) {
                                    return;
                                }
                                // 0 marks an expired day, 1 a normal one
                                int[] ints = new int[normal.length()];
                                for (int i = 0; i < normal.length(); i++) {
                                    String string = normal.getString(i);
                                    // yyyyMMdd becomes yyyy-MM-dd for the calendar.
                                    String s = string.substring(0, 4) + "-" + string.substring(4, 6) + "-" + string.substring(6, 8);
                                    calendarDates.add(s);
                                    if (expList.contains(string)) {
                                        ints[i] = 0;
                                    } else {
                                        ints[i] = 1;
                                    }
                                }
                                runOnUiThread(() -> mCalendar.addMarks(calendarDates, ints));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    // Highlights the selected day in the one-week strip.
    private void resetDayViews2() {
        // Works like resetDayViews over seven slots with its own colours and backgrounds; it needs
        // weekEvents to hold seven entries, which updateWeekDots checks.
        mDayBG1.setVisibility(View.GONE);
        mDayBG2.setVisibility(View.GONE);
        mDayBG3.setVisibility(View.GONE);
        mDayBG4.setVisibility(View.GONE);
        mDayBG5.setVisibility(View.GONE);
        mDayBG6.setVisibility(View.GONE);
        mDayBG7.setVisibility(View.GONE);
        mDayTV1.setTextColor(getResources().getColor(R.color.a080912));
        mDayTV2.setTextColor(getResources().getColor(R.color.a080912));
        mDayTV3.setTextColor(getResources().getColor(R.color.a080912));
        mDayTV4.setTextColor(getResources().getColor(R.color.a080912));
        mDayTV5.setTextColor(getResources().getColor(R.color.a080912));
        mDayTV6.setTextColor(getResources().getColor(R.color.a080912));
        mDayTV7.setTextColor(getResources().getColor(R.color.a080912));
        for (int i = 0; i < 7; i++) {
            if (!TextUtils.isEmpty(selectedDate) && selectedDate.replace("-", "").equals(weekEvents.get(i).getDate())) {
                switch (i) {
                    case 0:
                        mDayBG1.setVisibility(View.VISIBLE);
                        mDayTV1.setTextColor(getResources().getColor(R.color.aFFFFFF));
                        mDot1.setVisibility(View.INVISIBLE);
                        try {
                            if (weekEvents.get(i).isExpire()) {
                                mDayBG1.setBackground(getResources().getDrawable(R.drawable.one_week_grey_point_selected));
                            } else {
                                mDayBG1.setBackground(getResources().getDrawable(R.drawable.one_week_yellow_point_selected));
                            }
                        } catch (Exception e) {
                            mDayBG1.setBackground(getResources().getDrawable(R.drawable.one_week_yellow_point_selected));
                        }
                        break;
                    case 1:
                        mDayBG2.setVisibility(View.VISIBLE);
                        mDayTV2.setTextColor(getResources().getColor(R.color.aFFFFFF));
                        mDot2.setVisibility(View.INVISIBLE);
                        try {
                            if (weekEvents.get(i).isExpire()) {
                                mDayBG2.setBackground(getResources().getDrawable(R.drawable.one_week_grey_point_selected));
                            } else {
                                mDayBG2.setBackground(getResources().getDrawable(R.drawable.one_week_yellow_point_selected));
                            }
                        } catch (Exception e) {
                            mDayBG2.setBackground(getResources().getDrawable(R.drawable.one_week_yellow_point_selected));
                        }
                        break;
                    case 2:
                        mDayBG3.setVisibility(View.VISIBLE);
                        mDayTV3.setTextColor(getResources().getColor(R.color.aFFFFFF));
                        mDot3.setVisibility(View.INVISIBLE);
                        try {
                            if (weekEvents.get(i).isExpire()) {
                                mDayBG3.setBackground(getResources().getDrawable(R.drawable.one_week_grey_point_selected));
                            } else {
                                mDayBG3.setBackground(getResources().getDrawable(R.drawable.one_week_yellow_point_selected));
                            }
                        } catch (Exception e) {
                            mDayBG3.setBackground(getResources().getDrawable(R.drawable.one_week_yellow_point_selected));
                        }
                        break;
                    case 3:
                        mDayBG4.setVisibility(View.VISIBLE);
                        mDayTV4.setTextColor(getResources().getColor(R.color.aFFFFFF));
                        mDot4.setVisibility(View.INVISIBLE);
                        try {
                            if (weekEvents.get(i).isExpire()) {
                                mDayBG4.setBackground(getResources().getDrawable(R.drawable.one_week_grey_point_selected));
                            } else {
                                mDayBG4.setBackground(getResources().getDrawable(R.drawable.one_week_yellow_point_selected));
                            }
                        } catch (Exception e) {
                            mDayBG4.setBackground(getResources().getDrawable(R.drawable.one_week_yellow_point_selected));
                        }
                        break;
                    case 4:
                        mDayBG5.setVisibility(View.VISIBLE);
                        mDayTV5.setTextColor(getResources().getColor(R.color.aFFFFFF));
                        mDot5.setVisibility(View.INVISIBLE);
                        try {
                            if (weekEvents.get(i).isExpire()) {
                                mDayBG5.setBackground(getResources().getDrawable(R.drawable.one_week_grey_point_selected));
                            } else {
                                mDayBG5.setBackground(getResources().getDrawable(R.drawable.one_week_yellow_point_selected));
                            }
                        } catch (Exception e) {
                            mDayBG5.setBackground(getResources().getDrawable(R.drawable.one_week_yellow_point_selected));
                        }
                        break;
                    case 5:
                        mDayBG6.setVisibility(View.VISIBLE);
                        mDayTV6.setTextColor(getResources().getColor(R.color.aFFFFFF));
                        mDot6.setVisibility(View.INVISIBLE);
                        try {
                            if (weekEvents.get(i).isExpire()) {
                                mDayBG6.setBackground(getResources().getDrawable(R.drawable.one_week_grey_point_selected));
                            } else {
                                mDayBG6.setBackground(getResources().getDrawable(R.drawable.one_week_yellow_point_selected));
                            }
                        } catch (Exception e) {
                            mDayBG6.setBackground(getResources().getDrawable(R.drawable.one_week_yellow_point_selected));
                        }
                        break;
                    case 6:
                        mDayBG7.setVisibility(View.VISIBLE);
                        mDayTV7.setTextColor(getResources().getColor(R.color.aFFFFFF));
                        mDot7.setVisibility(View.INVISIBLE);
                        try {
                            if (weekEvents.get(i).isExpire()) {
                                mDayBG7.setBackground(getResources().getDrawable(R.drawable.one_week_grey_point_selected));
                            } else {
                                mDayBG7.setBackground(getResources().getDrawable(R.drawable.one_week_yellow_point_selected));
                            }
                        } catch (Exception e) {
                            mDayBG7.setBackground(getResources().getDrawable(R.drawable.one_week_yellow_point_selected));
                        }
                        break;
                }
            }
        }
    }

    // Joins the serial numbers of the given devices with commas.
    private void loadDeviceVideos(String date, List<Device> targetDevices, boolean refresh) {
        StringBuilder deviceSN = new StringBuilder();
        for (Device device : targetDevices) {
            if ("".equals(deviceSN.toString())) {
                deviceSN.append(device.getSn());
            } else {
                deviceSN.append("," + device.getSn());
            }
        }
        // The joined list, such as A,B for two devices, makes one query cover all of them.
        loadVideos(date, deviceSN.toString(), refresh);
    }

    // Dates are yyyyMMdd; characters 6..8 are the day of the month.
    private void updateTwoWeekDots() {
        // Fills the label and dot of each slot, then resetDayViews applies the selection
        // highlight. Dots are only ever made visible here.
        if (twoWeekEvents.size() == 14) {
            // Example: a date ending in 05 shows 5, since parseInt drops the leading zero.
            mDayTV1.setText(Integer.parseInt(twoWeekEvents.get(0).getDate().substring(6, 8)) + "");
            if (twoWeekEvents.get(0).getCount() > 0) {
                mDot1.setVisibility(View.VISIBLE);
                try {
                    // Only the first slot checks whether the device has free service; without it
                    // that dot stays yellow.
                    if (devices.get(0).getIsFreeService() == 1) {
                        if (twoWeekEvents.get(0).isExpire()) {
                            mDot1.setBackground(getResources().getDrawable(R.drawable.grey_point));
                        } else {
                            mDot1.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                        }
                    } else {
                        mDot1.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                    }

                } catch (Exception e) {
                    mDot1.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }
            mDayTV2.setText(Integer.parseInt(twoWeekEvents.get(1).getDate().substring(6, 8)) + "");
            if (twoWeekEvents.get(1).getCount() > 0) {
                mDot2.setVisibility(View.VISIBLE);
                try {
                    if (twoWeekEvents.get(1).isExpire()) {
                        mDot2.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    } else {
                        mDot2.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                    }
                } catch (Exception e) {
                    mDot2.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }
            mDayTV3.setText(Integer.parseInt(twoWeekEvents.get(2).getDate().substring(6, 8)) + "");
            if (twoWeekEvents.get(2).getCount() > 0) {
                mDot3.setVisibility(View.VISIBLE);
                try {
                    if (twoWeekEvents.get(2).isExpire()) {
                        mDot3.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    } else {
                        mDot3.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                    }
                } catch (Exception e) {
                    mDot3.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }
            mDayTV4.setText(Integer.parseInt(twoWeekEvents.get(3).getDate().substring(6, 8)) + "");
            if (twoWeekEvents.get(3).getCount() > 0) {
                mDot4.setVisibility(View.VISIBLE);
                try {
                    if (twoWeekEvents.get(3).isExpire()) {
                        mDot4.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    } else {
                        mDot4.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                    }
                } catch (Exception e) {
                    mDot4.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }
            mDayTV5.setText(Integer.parseInt(twoWeekEvents.get(4).getDate().substring(6, 8)) + "");
            if (twoWeekEvents.get(4).getCount() > 0) {
                mDot5.setVisibility(View.VISIBLE);
                try {
                    if (twoWeekEvents.get(4).isExpire()) {
                        mDot5.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    } else {
                        mDot5.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                    }
                } catch (Exception e) {
                    mDot5.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }
            mDayTV6.setText(Integer.parseInt(twoWeekEvents.get(5).getDate().substring(6, 8)) + "");
            if (twoWeekEvents.get(5).getCount() > 0) {
                mDot6.setVisibility(View.VISIBLE);
                try {
                    if (twoWeekEvents.get(5).isExpire()) {
                        mDot6.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    } else {
                        mDot6.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                    }
                } catch (Exception e) {
                    mDot6.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }
            mDayTV7.setText(Integer.parseInt(twoWeekEvents.get(6).getDate().substring(6, 8)) + "");
            if (twoWeekEvents.get(6).getCount() > 0) {
                mDot7.setVisibility(View.VISIBLE);
                try {
                    if (twoWeekEvents.get(6).isExpire()) {
                        mDot7.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    } else {
                        mDot7.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                    }
                } catch (Exception e) {
                    mDot7.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }

            mDayTV8.setText(Integer.parseInt(twoWeekEvents.get(7).getDate().substring(6, 8)) + "");
            if (twoWeekEvents.get(7).getCount() > 0) {
                mDot8.setVisibility(View.VISIBLE);
                try {
                    if (twoWeekEvents.get(7).isExpire()) {
                        mDot8.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    } else {
                        mDot8.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                    }
                } catch (Exception e) {
                    mDot8.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }
            mDayTV9.setText(Integer.parseInt(twoWeekEvents.get(8).getDate().substring(6, 8)) + "");
            if (twoWeekEvents.get(8).getCount() > 0) {
                mDot9.setVisibility(View.VISIBLE);
                try {
                    if (twoWeekEvents.get(8).isExpire()) {
                        mDot9.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    } else {
                        mDot9.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                    }
                } catch (Exception e) {
                    mDot9.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }

            mDayTV10.setText(Integer.parseInt(twoWeekEvents.get(9).getDate().substring(6, 8)) + "");
            if (twoWeekEvents.get(9).getCount() > 0) {
                mDot10.setVisibility(View.VISIBLE);
                try {
                    if (twoWeekEvents.get(9).isExpire()) {
                        mDot10.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    } else {
                        mDot10.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                    }
                } catch (Exception e) {
                    mDot10.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }

            mDayTV11.setText(Integer.parseInt(twoWeekEvents.get(10).getDate().substring(6, 8)) + "");
            if (twoWeekEvents.get(10).getCount() > 0) {
                mDot11.setVisibility(View.VISIBLE);
                try {
                    if (twoWeekEvents.get(10).isExpire()) {
                        mDot11.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    } else {
                        mDot11.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                    }
                } catch (Exception e) {
                    mDot11.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }

            mDayTV12.setText(Integer.parseInt(twoWeekEvents.get(11).getDate().substring(6, 8)) + "");
            if (twoWeekEvents.get(11).getCount() > 0) {
                mDot12.setVisibility(View.VISIBLE);
                try {
                    if (twoWeekEvents.get(11).isExpire()) {
                        mDot12.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    } else {
                        mDot12.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                    }
                } catch (Exception e) {
                    mDot12.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }

            mDayTV13.setText(Integer.parseInt(twoWeekEvents.get(12).getDate().substring(6, 8)) + "");
            if (twoWeekEvents.get(12).getCount() > 0) {
                mDot13.setVisibility(View.VISIBLE);
                try {
                    if (twoWeekEvents.get(12).isExpire()) {
                        mDot13.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    } else {
                        mDot13.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                    }
                } catch (Exception e) {
                    mDot13.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }

            mDayTV14.setText(Integer.parseInt(twoWeekEvents.get(13).getDate().substring(6, 8)) + "");
            if (twoWeekEvents.get(13).getCount() > 0) {
                mDot14.setVisibility(View.VISIBLE);
                try {
                    if (twoWeekEvents.get(13).isExpire()) {
                        mDot14.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    } else {
                        mDot14.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                    }
                } catch (Exception e) {
                    mDot14.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }
            // Applies the highlight after the labels and dots are set.
            resetDayViews();
        }
    }

    // Starts a fresh query from the first page.
    private void loadVideos(String date, String sns, boolean refresh) {
        // Remembered together with the serials so that loadVideosByPage can ask for further pages of
        // this same query.
        this.queryDate = date;
        // Page numbering restarts at 1 for every new query.
        page = 1;
        querySns = sns;
        ToastUtil.cancel();
        // eventType carries the type filter chosen in selectType, so the server filters by type as
        // well.
        ApiClient.ApiClientHolder.getInstance().requestHistoricalVideos(this, date, sns, page, eventType, (code, data) -> postVideoListResult(refresh, code, data));
    }

    private void updateWeekDots() {
        // Same filling as updateTwoWeekDots over seven slots, with no free-service check, followed
        // by resetDayViews2.
        if (weekEvents.size() == 7) {
            mDayTV1.setText(Integer.parseInt(weekEvents.get(0).getDate().substring(6, 8)) + "");
            if (weekEvents.get(0).getCount() > 0) {
                mDot1.setVisibility(View.VISIBLE);
                if (weekEvents.get(0).isExpire()) {
                    mDot1.setBackground(getResources().getDrawable(R.drawable.grey_point));
                } else {
                    mDot1.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }

            mDayTV2.setText(Integer.parseInt(weekEvents.get(1).getDate().substring(6, 8)) + "");
            if (weekEvents.get(1).getCount() > 0) {
                mDot2.setVisibility(View.VISIBLE);
                if (weekEvents.get(1).isExpire()) {
                    mDot2.setBackground(getResources().getDrawable(R.drawable.grey_point));
                } else {
                    mDot2.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }

            mDayTV3.setText(Integer.parseInt(weekEvents.get(2).getDate().substring(6, 8)) + "");
            if (weekEvents.get(2).getCount() > 0) {
                mDot3.setVisibility(View.VISIBLE);
                if (weekEvents.get(2).isExpire()) {
                    mDot3.setBackground(getResources().getDrawable(R.drawable.grey_point));
                } else {
                    mDot3.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }

            mDayTV4.setText(Integer.parseInt(weekEvents.get(3).getDate().substring(6, 8)) + "");
            if (weekEvents.get(3).getCount() > 0) {
                mDot4.setVisibility(View.VISIBLE);
                if (weekEvents.get(3).isExpire()) {
                    mDot4.setBackground(getResources().getDrawable(R.drawable.grey_point));
                } else {
                    mDot4.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }

            mDayTV5.setText(Integer.parseInt(weekEvents.get(4).getDate().substring(6, 8)) + "");
            if (weekEvents.get(4).getCount() > 0) {
                mDot5.setVisibility(View.VISIBLE);
                if (weekEvents.get(4).isExpire()) {
                    mDot5.setBackground(getResources().getDrawable(R.drawable.grey_point));
                } else {
                    mDot5.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }

            mDayTV6.setText(Integer.parseInt(weekEvents.get(5).getDate().substring(6, 8)) + "");
            if (weekEvents.get(5).getCount() > 0) {
                mDot6.setVisibility(View.VISIBLE);
                if (weekEvents.get(5).isExpire()) {
                    mDot6.setBackground(getResources().getDrawable(R.drawable.grey_point));
                } else {
                    mDot6.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }

            mDayTV7.setText(Integer.parseInt(weekEvents.get(6).getDate().substring(6, 8)) + "");
            if (weekEvents.get(6).getCount() > 0) {
                mDot7.setVisibility(View.VISIBLE);
                if (weekEvents.get(6).isExpire()) {
                    mDot7.setBackground(getResources().getDrawable(R.drawable.grey_point));
                } else {
                    mDot7.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }
            resetDayViews2();
        }
    }

    // Fetches another page of the current query.
    private void loadVideosByPage(int page) {
        // Store the page before the request so the field matches the page being fetched. The
        // parameter shadows the field, hence this.page in the call.
        this.page = page;
        ApiClient.ApiClientHolder.getInstance().requestHistoricalVideos(this, queryDate, querySns, this.page, eventType, (code, data) -> postItemsResult(code, data));
    }

    private void hidePlayControls() {
        // The bottom bar and the play button are hidden and shown together.
        mPlayBottomViews.setVisibility(View.GONE);
        mPlayOrPause.setVisibility(View.GONE);
    }

    private void showPlayControls() {
        mPlayBottomViews.setVisibility(View.VISIBLE);
        mPlayOrPause.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the save-progress dialog whose cancel button stops the controller download; skipped
     * while it is already showing, so one dialog serves the whole save.
     */
    private void showCancelDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }

        loadingDialog = new Dialog(this, R.style.FunctionDialog);
        loadingDialog.setCancelable(false);
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_progress3,
                null);
        loadingDialog.setContentView(root);

        // 设置Dialog样式
        Window dialogWindow = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.dp2px(this, 200);
        lp.height = ScreenUtils.dp2px(this, 200);
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);

        downloadProgress = root.findViewById(R.id.loading_progress);
        downloadPercentText = root.findViewById(R.id.loading_progress_text);
        cancelButton = root.findViewById(R.id.btn_cancel);
        messageText = root.findViewById(R.id.loading_text);
        errorImage = root.findViewById(R.id.error_image);

        cancelButton.setOnClickListener(this::onDeleteClick);

        loadingDialog.show();

    }

    /**
     * Confirm returns the clip to the caller with result 10001, in an intent carrying it under
     * msg, and finishes; cancel only closes the dialog.
     */
    private void showSaveDialog(HistoricalMsg msg) {

        if (adDialog != null && adDialog.isShowing()) {
            return;
        }

        adDialog = new Dialog(this, R.style.FunctionDialog);
        adDialog.setCancelable(false);
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.layout_save_dialog, null);
        adDialog.setContentView(layout);
        Button btnCancel = layout.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(this::onDeleteDialogCancelClick);
        Button btnConfirm = layout.findViewById(R.id.confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        "from video list");
                intent.putExtra("msg", msg);
                setResult(10001, intent);
                HistoricalVideosForPlayOnline.this.finish();
                adDialog.dismiss();
            }
        });

        // 设置Dialog样式
        Window dialogWindow = adDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.dp2px(this, 300);
        lp.height = ScreenUtils.dp2px(this, 140);
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);

        adDialog.show();
    }

    /**
     * Shows the controls and restarts their 3 s hide countdown only while playing; when paused
     * they stay up.
     */
    private void resetHideControlsTimer() {
        showPlayControls();
        uiHandler.removeCallbacks(hideControlsRunnable);
        // Only hide controls when video is playing.
        if (isPlaying) {
            uiHandler.postDelayed(hideControlsRunnable, 3000);
        }
    }

    /**
     * Picks the purchase path. Loaded SKUs open the in-app dialog. Otherwise a web or native
     * purchase screen opens, by app flags, and receives the trial plans when any were received.
     * fromADs tells that screen it came from the ad overlay. cloudShown is set so that onPause
     * does not finish this screen.
     */
    private void openPurchase(boolean fromADs) {
        if (cloudFiles.size() > 0) {
            cloudShown = true;
            PurchaseDialog.show(this, cloudFiles, devices.get(0), cloudQuery, false);
        } else if (dayBlocks != null && dayBlocks.size() > 0) {
            if (DoorbellApplication.cloudServiceEnabled && DoorbellApplication.h5PurchaseEnabled) {
                Intent intent2 = new Intent(this, PurchaseServiceH5Activity.class);
                intent2.putParcelableArrayListExtra("SKU_TRIAL_DETAILS_FROM_SERVER", dayBlocks);
                intent2.putExtra("FROMACTIVITY", true);
                intent2.putExtra("GOOGLEADS", fromADs);
                intent2.putExtra("DEVICE_EXTRA", devices.get(0));
                startActivity(intent2);
            } else {
                Intent intent2 = new Intent(this, PurchaseOnlineActivity.class);
                intent2.putParcelableArrayListExtra("SKU_TRIAL_DETAILS_FROM_SERVER", dayBlocks);
                intent2.putExtra("FROMACTIVITY", true);
                intent2.putExtra("GOOGLEADS", fromADs);
                intent2.putExtra("DEVICE_EXTRA", devices.get(0));
                startActivity(intent2);
            }

        } else {
            if (DoorbellApplication.cloudServiceEnabled && DoorbellApplication.h5PurchaseEnabled) {
                Intent intent2 = new Intent(this, PurchaseServiceH5Activity.class);
                intent2.putExtra("DEVICE_EXTRA", devices.get(0));
                intent2.putExtra("GOOGLEADS", fromADs);
                intent2.putExtra("FROMACTIVITY", true);
                startActivity(intent2);
            } else {
                Intent intent2 = new Intent(this, PurchaseOnlineActivity.class);
                intent2.putExtra("DEVICE_EXTRA", devices.get(0));
                intent2.putExtra("GOOGLEADS", fromADs);
                intent2.putExtra("FROMACTIVITY", true);
                startActivity(intent2);
            }
        }
        cloudShown = true;

    }

    /**
     * Opens support for the first device. The service type is its four display flags joined with
     * dashes, or 1-0-0-0 when they are missing or not four; for example flags 1,1,0,0 give
     * 1-1-0-0. cloudShown keeps onPause from finishing this screen.
     */
    private void openCustomerService() {
        if (DoorbellApplication.h5ServiceEnabled) {
            if (devices.get(0).getServiceDisplay() == null) {
                Intent intent = new Intent(this, UserSupportActivity.class);
                String mSN = devices.get(0).getSn();
                String mServiceType = "1-0-0-0";
                intent.putExtra(DoorbellApplication.KEY_SN, mSN);
                intent.putExtra(DoorbellApplication.KEY_SERVICE_TYPE, mServiceType);
                intent.putExtra("DEVICE_UNREAD_COUNT_ARRAY", devices.get(0).getUnReadCountArray());
                intent.putExtra("DEVICE_EXTRA", devices.get(0));
                intent.putExtra("src", "0");
                startActivity(intent);
            } else if (devices.get(0).getServiceDisplay().length == 4) {
                Intent intent = new Intent(this, UserSupportActivity.class);
                int[] mService = devices.get(0).getServiceDisplay();
                String mServiceType = "" + mService[0] + "-" + mService[1] + "-" + mService[2] + "-" + mService[3];
                intent.putExtra(DoorbellApplication.KEY_SN, devices.get(0).getSn());
                intent.putExtra(DoorbellApplication.KEY_SERVICE_TYPE, mServiceType);
                intent.putExtra("DEVICE_UNREAD_COUNT_ARRAY", devices.get(0).getUnReadCountArray());
                intent.putExtra("DEVICE_EXTRA", devices.get(0));
                intent.putExtra("src", "0");
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, UserSupportActivity.class);
                String mSN = devices.get(0).getSn();
                String mServiceType = "1-0-0-0";
                intent.putExtra(DoorbellApplication.KEY_SN, mSN);
                intent.putExtra(DoorbellApplication.KEY_SERVICE_TYPE, mServiceType);
                intent.putExtra("DEVICE_UNREAD_COUNT_ARRAY", devices.get(0).getUnReadCountArray());
                intent.putExtra("DEVICE_EXTRA", devices.get(0));
                intent.putExtra("src", "0");
                startActivity(intent);
            }

        } else {

            Intent intent = new Intent(this, CustomerServiceCenter.class);
            intent.putExtra("DEVICE_EXTRA", devices.get(0));
            intent.putExtra("DEVICE_UNREAD_COUNT_ARRAY", devices.get(0).getUnReadCountArray());
            startActivity(intent);

        }
        cloudShown = true;
    }

    /**
     * Fits the video into the screen while keeping its aspect ratio, and gives the surface, cover
     * image and overlay the same size. The screen width and height are swapped if they disagree
     * with the orientation.
     */
    private void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // Configure aspect ratio
        if (videoWidth * videoHeight <= 1) {
            return;
        }
        int screenWidth = getWindow().getDecorView().getWidth();
        int screenHeight = getWindow().getDecorView().getHeight();

        boolean isPortrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        if ((screenWidth > screenHeight && isPortrait) || (screenWidth < screenHeight && !isPortrait)) {
            int sh = screenWidth;
            screenWidth = screenHeight;
            screenHeight = sh;
        }

        float aspectRatio = (float) videoWidth / (float) videoHeight;
        float sWidth = screenWidth, sHeight = screenHeight;
        float surfaceRatio = sWidth / sHeight;
        int w, h;

        // Example: 1280x720 on a 1080x2340 portrait screen gives 1.78 against 0.46, so the width
        // is 1080 and the height 1080 / 1.78 = 607.
        if (surfaceRatio < aspectRatio) {
            w = screenWidth;
            h = (int) (sWidth / aspectRatio);
        } else {
            h = screenHeight;
            w = (int) (sHeight * aspectRatio);
        }

        // The surface buffer keeps the video's own size; only the view is scaled.
        if (surfaceHolder != null) {
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
        }

        if(devices.get(0).getDualcamera() == 1){
            if (dualSurfaceHolder != null) {
                dualSurfaceHolder.setFixedSize(videoWidth, videoHeight);
            }
        }


        ViewGroup.LayoutParams lps = mSF.getLayoutParams();
        lps.width = w;
        lps.height = h;
        mSF.setLayoutParams(lps);
        mSF.invalidate();

        // The cover image takes the same params object, so it gets the same size as the surface.
        mImageViewPlayImg.setLayoutParams(lps);

        ViewGroup.LayoutParams lps_shape = mSurfaceViewDrawShape.getLayoutParams();
        lps_shape.width = w;
        lps_shape.height = h;
        mSurfaceViewDrawShape.setLayoutParams(lps_shape);
        mSurfaceViewDrawShape.invalidate();

    }

    /**
     * 重新创建并启动音频播放器。
     *
     * @param audioSampleRate 音频采样率。
     * @param channels        音频通道数。
     * @param sampleBits      音频编码格式。
     */
    private void initAudioTrack(int audioSampleRate, int channels, int sampleBits) {
        if (null != audioTrack && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {//判空，后面是判断是否初始化成功
            if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                try {
                    audioTrack.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            audioTrack.release();
        }

        int channelConfig;//通道数
        if (channels > 1) {
            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        } else {
            channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        }

        // 获取最小缓冲区
        int musicLength = AudioTrack.getMinBufferSize(audioSampleRate, channelConfig, sampleBits);

        audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,//播放类型：音乐
                audioSampleRate,//采样频率，单位Hz
                channelConfig,//通道
                sampleBits,//音频编码格式
                musicLength,//最小缓冲区
                AudioTrack.MODE_STREAM);
        audioTrack.play();//开始播放
    }

    /**
     * Shows loading for at most 5 s and starts the first query for the selected day on a
     * background thread. It hides the device arrow for a single device and restores the saved
     * purchase-throttle state.
     */
    private void loadData() {

        LoadingDialog2.showWithMessage(this, R.string.loading);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingDialog2.dismiss();
                waitingForLoad = false;
            }
        }, 5000);

        new Thread() {
            @Override
            public void run() {

                if (devices != null)

                    loadDeviceVideos(selectedDate.replace("-", ""), devices, false);

            }
        }.start();

        if (devices.size() < 2) mImgDeviceInditor.setVisibility(View.GONE);


        String purchaseDelayConfig = PrefsUtil.getString(this,
                "Purchase_Delay_" + devices.get(0).getSn()
                , "");
        if (purchaseDelayConfig != null && purchaseDelayConfig.length() > 0) {
            String[] spres = purchaseDelayConfig.split("_");
            // A saved value without exactly three parts is ignored.
            if (spres != null && spres.length == 3) {
                pageCount = Integer.parseInt(spres[0]);
                pageSize3 = Integer.parseInt(spres[1]);
                durationMs = Long.parseLong(spres[2]);

            }
        }

    }

    /** 显示下载进度的对话框。 */
    private void showProgressDialog() {
        // Used when the clip is already cached: the dialog's bar runs the stepped progress of
        // updateProgress(0), and its cancel button only closes it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }

        loadingDialog = new Dialog(this, R.style.FunctionDialog);
        loadingDialog.setCancelable(false);
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_progress3,
                null);
        loadingDialog.setContentView(root);

        // 设置Dialog样式
        Window dialogWindow = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.dp2px(this, 200);
        lp.height = ScreenUtils.dp2px(this, 200);
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);

        downloadProgress = root.findViewById(R.id.loading_progress);
        downloadPercentText = root.findViewById(R.id.loading_progress_text);
        cancelButton = root.findViewById(R.id.btn_cancel);
        messageText = root.findViewById(R.id.loading_text);
        errorImage = root.findViewById(R.id.error_image);

        cancelButton.setOnClickListener(this::onDownloadCancelClick);

        loadingDialog.show();

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                updateProgress(0);
            }
        });

    }


    private void setCalendarListeners() {
        // Calendar taps and month changes are routed to the two handlers below.
        mCalendar.setOnCalendarClickListener(this::onPlayUrlReady);

        mCalendar.setOnCalendarDateChangedListener(this::onResolutionChanged);

    }

    /**
     * 弹出购买对话框
     */
    private void showPurchaseDialog() {
        // playOrPause pauses a playing clip, then the player and any storage download are released
        // before the prompt is shown.
        playOrPause();
        releasePlayer();
        cancelDownload();
        purchaseDialogRequested = true;

        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }

        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(R.string.online_no_service);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE
                , getString(R.string.cancel)
                , this::onAlertConfirmClick);

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.purchase)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openPurchase(false);
                    }
                });

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }


    private void initPlayer2() {
        // Creates the billing manager for the first device and starts the cloud-storage query;
        // callback receives the SKUs.
        cloudQuery = new BillingManager();
        cloudQuery.setDevice(devices.get(0));

        queryCloudStorage();
    }


    /**
     * Each call adds 10, so the first call with 0 shows 10%. Below 100, the new value is passed to
     * onDayClick after 50 ms. Reaching 100 counts as completion: the completed state is shown and
     * the dialog is dismissed 500 ms later.
     */
    private void updateProgress(int progress) {
        // Example: updateProgress(0) shows 10, then through onDayClick 20, 30 and so on; the call
        // with 90 shows 100 after nine 50 ms steps, about 450 ms, and then the complete state
        // appears.
        progress += 10;
        int pTmp = progress;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                downloadProgress.setProgress(pTmp);
                downloadPercentText.setText(pTmp + "%");
            }
        });

        if (progress < 100) {
            uiHandler.postDelayed(() -> onDayClick(pTmp), 50);
        } else {

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    downloadPercentText.setVisibility(View.GONE);
                    errorImage.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    messageText.setText(R.string.preview_play_completetext);
                    ToastUtil.show(HistoricalVideosForPlayOnline.this, R.string.preview_play_completetext, Toast.LENGTH_LONG);

                }
            });

            uiHandler.postDelayed(() -> dismissLoading(), 500);
        }
    }

    /**
     * Sizes the player to 16:9 of the screen width and sets today as selectedDate and as the
     * calendar month. It builds both lists with their adapters and hides buttons the entry or
     * device does not allow. Finally it starts the calendar query and, when cloud service is on,
     * billing.
     */
    private void initView() {

        int screenWidth = ScreenUtils.getScreenSize(this)[0];
        // Example: 1080 px wide gives 1080 * 9 / 16 = 607 px high.
        int screenHeight = screenWidth * 9 / 16;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPlayViews.getLayoutParams();
        lp.height = screenHeight;
        mPlayViews.setLayoutParams(lp);

        Calendar c = Calendar.getInstance();

        // Builds yyyy-MM-dd with zero-padded month and day.
        selectedDate = c.get(Calendar.YEAR) + "";
        int month = c.get(Calendar.MONTH) + 1;
        if (month < 10)
            selectedDate = selectedDate + "-0" + month;
        else selectedDate = selectedDate + "-" + month;
        int day = c.get(Calendar.DAY_OF_MONTH);
        if (day < 10)
            selectedDate = selectedDate + "-0" + day;
        else selectedDate = selectedDate + "-" + day;


        year = c.get(Calendar.YEAR);
        this.month = c.get(Calendar.MONTH) + 1;

        updateDateText();

        mDateTitle.setText(selectedDate.replace("-", "/"));
        mVideoDate.setText(selectedDate.replace("-", "/"));

        adapter = new HistoryAdapter(this, cloudList,
                this,
                "FROM_CUSTOMER_SERVICE".equals(deviceId),
                false); // 设置适配器
        msgLayoutManager = new LinearLayoutManager(this);
        mRecycleView.setLayoutManager(msgLayoutManager);
        mRecycleView.setAdapter(adapter);
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            /**
             * 滑动停止时下载可见项的封面，并在接近当前页末尾时加载下一页
             * */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstPosition = msgLayoutManager.findFirstVisibleItemPosition();
                    int lastPosition = msgLayoutManager.findLastVisibleItemPosition();
                    // 检测当前页面显示的列表项
                    if ((lastPosition - firstPosition) > 0) {
                        String fileName, coverName;
                        for (int i = firstPosition; i <= lastPosition; i++) {
                            // Rows beyond cloudList and rows whose cover is already downloaded are
                            // skipped.
                            if (cloudList != null && !cloudList.isEmpty() && cloudList.size() > i
                                    && cloudList.get(i).getCoverDownloadState() != CoverDownloadState.Downloaded) {
                                fileName = cloudList.get(i).getFileName();
                                if (fileName.contains(".v6ts")) {
                                    coverName = fileName.replace(".v6ts", ".jpg");
                                } else if (fileName.contains(".ts2")) {
                                    coverName = fileName.replace(".ts2", ".jpg");
                                } else if (fileName.contains(".ts4")) {
                                    coverName = fileName.replace(".ts4", ".jpg");
                                } else if (fileName.contains(".mAudioTS")) {
                                    coverName = fileName.replace(".mAudioTS", ".jpg");
                                } else {
                                    // For any other extension the cover name is the part before
                                    // the first dot.
                                    coverName = fileName.substring(0, fileName.indexOf("."));
                                }
                                startCoverDownload(coverName, cloudList.get(i));

                            }

                        }
                    }
                    if (totalCount > 30) {
                        // Pages hold 30 items. With more than 30 results, the next page loads once
                        // the last visible row is within 3 of the loaded end. For example,
                        // page 1 triggers at row 27 and asks for page 2.
                        if (lastPosition >= page * 30 - 3) {
                            page++;
                            loadVideosByPage(page);
                        }
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        deviceAdapter = new DeviceAdapter(this, devices, this);
        deviceLayoutManager = new LinearLayoutManager(this);
        mRecycleViewForDevices.setLayoutManager(deviceLayoutManager);
        mRecycleViewForDevices.addItemDecoration(new SpacingItemDecoration(ScreenUtils.dp2px(this,1)));
        mRecycleViewForDevices.setAdapter(deviceAdapter);

        //只有一台设备且不是设备主人时，隐藏右上角按钮。
        if (devices != null && devices.size() == 1 && !devices.get(0).isOwner()) {
            mRightBtn.setVisibility(View.GONE);
        }

        //从客服入口进入时，隐藏右上角按钮。
        if (deviceId != null && deviceId.equals("FROM_CUSTOMER_SERVICE")) {
            mRightBtn.setVisibility(View.GONE);
            rightCloud.setVisibility(View.GONE);
            mRightServiceBtn.setVisibility(View.GONE);

        }
        mPlayBack5.setVisibility(View.GONE);
        mPlayFont5.setVisibility(View.GONE);

        setCalendarListeners();

        // Type buttons are hidden for features the first device lacks.
        if (!devices.get(0).isHasRingButton()) {
            mTypeDoorbell.setVisibility(View.GONE);
        }

        if (!devices.get(0).isHasPir()) {
            mTypePir.setVisibility(View.GONE);
        }

        checkTimeOffset();

        loadCalendarDays(devices);

        if (DoorbellApplication.cloudServiceEnabled) {

            // loadData's 5 s timer clears waitingForLoad again.
            waitingForLoad = true;
            initPlayer2();
        }

        mImgDateInditor.setImageResource(R.mipmap.indicator_down);
    }

    /**
     * Collects checked clips into selectedMsgs and a comma-separated list of file names, then
     * sends the delete request. It refuses when a checked clip is not owned or is the clip now
     * playing, and toasts when nothing is checked.
     */
    void collectAndDownload() {
        selectedMsgs.clear();
        StringBuilder send = new StringBuilder();

        boolean playing = false;
        boolean allOwner = true;
        for (HistoricalMsg item : cloudList) {
            if (item.isCheck()) {
                if (!item.isOwner()) {
                    allOwner = false;
                }

                if ("".equals(send.toString())) {
                    send.append(item.getFileName());
                } else {
                    send.append("," + item.getFileName());
                }

                if (player != null && isPlaying && item.equals(currentMsg2)) {
                    playing = true;
                }
                selectedMsgs.add(item);
            }
        }

        if (allOwner == false) {
            ToastUtil.show(this, R.string.member_del_remind, Toast.LENGTH_SHORT);
            return;
        }
        if (playing) {
            ToastUtil.show(this, R.string.stop_preview_before_delete, Toast.LENGTH_SHORT);
            return;
        }
        if (!selectedMsgs.isEmpty()) {
            LoadingDialog2.showWithMessage(this, R.string.loading);
            deleteEvents(send.toString());
        } else {
            ToastUtil.show(this, R.string.select_del_item, Toast.LENGTH_SHORT);
        }
    }

    @OnClick(R.id.back)
    void back() {
        exitActivity();
    }

    /**
     * Stops playback and drops the player, its progress timer and the audio track; feed threads
     * stop at their next chunk because the player field no longer matches theirs.
     */
    protected void releasePlayer() {
        isPlaying = false;
        if (player != null) {
            player.stop();
            player.release();
        }
        player = null;
        cancelTimers();
        if (audioTrack != null) {
            try {
                audioTrack.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // A released track reports STATE_UNINITIALIZED, so initAudioTrack does not release it
            // again.
            audioTrack.release();
        }
        System.gc();
    }

    /**
     * Starts cover downloads for the rows that fit on screen, the list height divided by a 93 dp
     * row plus one. For example, 930 px at 3x density, 279 px rows, gives 4 rows.
     */
    private void generateCovers() {

        int height = mRecycleView.getHeight();
        int itemHeight = ScreenUtils.dp2px(this, 93.0F);
        int last = height / itemHeight + 1;
        if (cloudList.size() <= last) {
            last = cloudList.size();
        }


        for (int i = 0; i < last; i++) {
            if (cloudList.get(i).getCoverDownloadState() == CoverDownloadState.Downloaded) {
                continue;
            }

            String temp = cloudList.get(i).getFileName();
            if (temp.contains(".v6ts")) {
                temp = temp.replace(".v6ts", ".jpg");
            } else if (temp.contains(".ts2")) {
                temp = temp.replace(".ts2", ".jpg");
            } else if (temp.contains(".ts4")) {
                temp = temp.replace(".ts4", ".jpg");
            } else if (temp.contains(".mAudioTS")) {
                temp = temp.replace(".mAudioTS", ".jpg");
            } else {
                temp = temp.substring(0, temp.indexOf("."));
            }


            // The same extension rules as the scroll listener give the cover's object name.
            startCoverDownload(temp, cloudList.get(i));
        }
    }

    private void postDeleteResult(int code, Object data) {
        // The data argument is not used; only the code goes to the UI thread.
        runOnUiThread(() -> onDeleteResult(code));
    }

    /**
     * Starts one HistoricalCoverDownloadThread per cover, with the clip and the cover's object
     * name.
     */
    public void startCoverDownload(String fileName, HistoricalMsg item) {
        // No cover is fetched while AppPaths.securityToken is empty.
        if (AppPaths.securityToken.equals("")) {
            return;
        }
        HistoricalCoverDownloadThread downThread = new HistoricalCoverDownloadThread(this, item, fileName);
        downThread.start();
    }

    /**
     * 点击item项,去播放云端回看的视频
     *
     * @param item
     */
    @Override
    public void onItemClick(HistoricalMsg item) {
        // A tap first closes the calendar if it is open.
        if (allSelected) {
            allSelected = false;
            hideViewWithAnim(mCalendarViews);
            mImgDateInditor.setImageResource(R.mipmap.indicator_down);
        }


        lastProgress = 0;
        controlsVisible = false;
        // In edit mode a tap toggles the check and keeps checkedCount and the select-all icon in
        // step.
        if (editMode) {
            item.setCheck(!item.isCheck());
            checkedCount += item.isCheck() ? 1 : -1;
            adapter.notifyDataSetChanged();
            allSelected2 = allChecked();
            if (allSelected2) {
                mSelectAll.setImageResource(R.mipmap.list_selected);
            } else {
                mSelectAll.setImageResource(R.mipmap.list_normal);
            }

        } else {

            // Taps within 600 ms of the last accepted one are dropped.
            if (System.currentTimeMillis() - lastRefreshTime < 600) {
                return;
            }
            lastRefreshTime = System.currentTimeMillis();

            if (adEnabled) {
                if (countDownView.getVisibility() == View.VISIBLE) {
                    return;
                }

                // The ad budget is spent: the overlay shows and an ad loads if requests are
                // allowed, and this tap plays nothing either way.
                if (adIntervalMillis <= 0) {
                    if (adLoader.canRequestAds()) {
                        adsHolder.setVisibility(View.VISIBLE);
                        adsClose.setVisibility(View.GONE);
                        adsLoading.setVisibility(View.VISIBLE);
                        adsVip.setVisibility(View.VISIBLE);
                        requestAd();


                    }

                    return;
                }

                adsHolder.setVisibility(View.GONE);
                adsClose.setVisibility(View.GONE);
                countDownView.setVisibility(View.GONE);
                adsBG.setVisibility(View.GONE);
                adsLoading.setVisibility(View.GONE);
                adsVip.setVisibility(View.GONE);
                // No ad was loaded yet when every request ended in "no fill".
                if (DoorbellApplication.cachedNativeAd != null) DoorbellApplication.cachedNativeAd.destroy();
                // Example: budget 100 and a 30000 ms clip leave 70.
                long duration = item.getDuration() / 1000;
                adIntervalMillis -= duration;
            }

            // Only the first entry of devices decides the dual-camera path. That path plays in its
            // own screen, once the tapped clip's entitlement is checked.
            if (devices.get(0).getDualcamera() == 1) {
                if (item.isExpire() || !item.isVip()) {
                    openPurchase(false);
                } else {
                    leavingForPreview = true;
                    Intent i = new Intent(this, HistoryVideoForTwoCameraPreviewActivity.class);
                    i.putExtra(DoorbellApplication.EXTRA_DEVICES, new ArrayList<>(devices));
                    i.putExtra("history", item);
                    startActivity(i);
                }

                return;
            }

            if (mImageViewPlayImg.getVisibility() == View.GONE) {
                mImageViewPlayImg.setVisibility(View.VISIBLE);
            }

            // The cover is shown while the stream starts; onPlaying hides it 1 s later.
            if (item.getCoverDownloadState() == CoverDownloadState.Downloaded) {
                byte[] all = WifiUtils.readFileBytes(item.getCoverPicPath());
                if (all != null) {
                    // 封面文件前面是固定长度的头部,跳过后才是图片数据
                    Bitmap bm = BitmapFactory.decodeByteArray(all, coverHeader.length, all.length - coverHeader.length);
                    if (bm != null) {
                        mImageViewPlayImg.setImageBitmap(bm);
                    }
                }
            }

            // Playback continues through loadOssCredentials and playMessage.
            loadOssCredentials(item);
        }
    }

    /**
     * Builds a clip from one JSON item and returns null when a required field is missing or the
     * file name carries no parseable time. Ownership comes from the app-wide device list, cover
     * paths from the serial and file name, and the saved flag from files on disk.
     */
    HistoricalMsg parseHistoricalMsg(JSONObject object) {
        HistoricalMsg item;
        String deviceSn;
        String fileName;
        try {
            item = new HistoricalMsg();
            // While select-all is on, new clips arrive checked and in edit mode, and are counted.
            if (allSelected2) {
                checkedCount++;
                item.setCheck(true);
                item.setEditMode(true);
            }
            deviceSn = object.getString("deviceSn");
            item.setDeviceSn(deviceSn);
            Device device = new Device();
            device.setSn(deviceSn);
            List<Device> allDevices = DoorbellApplication.deviceList;
            if (allDevices != null && !allDevices.isEmpty()) {
                int index = DoorbellApplication.deviceList.indexOf(device);
                if (index >= 0) {
                    item.setOwner(DoorbellApplication.deviceList.get(index).isOwner());
                }
            }
            if (object.has("deviceName")) {
                item.setDeviceName(object.getString("deviceName"));
            }
            fileName = object.getString("fileName");
            item.setFileName(fileName);
            item.setLength(object.getLong("length"));
            // type pir maps to PIR, wifi to Phone, and any other value to Doorbell.
            if ("pir".equals(object.getString("type"))) {
                item.setType(TypeMode.PIR);
            } else if ("wifi".equals(object.getString("type"))) {
                item.setType(TypeMode.Phone);
            } else {
                item.setType(TypeMode.Doorbell);
            }
            if (object.has("duration")) {
                item.setDuration(object.getLong("duration"));
            }
            if (object.has("pk")) {
                item.setpKey(object.getString("pk"));
            }
            if (object.has("bucket")) {
                item.setBucket(object.getString("bucket"));
            }
            if (object.has("endpoint")) {
                item.setEndpoint(object.getString("endpoint"));
            }
            if (object.has("accept")) {
                item.setAccept(object.getInt("accept"));
            }
            if (object.has("expire")) {
                item.setExpire(object.getInt("expire") == 1);
            }
            if (object.has("is_vip")) {
                item.setVip(object.getBoolean("is_vip"));
            }
            if (object.has("ossFromId")) {
                item.setOssFromId(object.getInt("ossFromId"));
            }
        } catch (JSONException e) {
            return null;
        }

        String time;
        try {
            String[] parts = fileName.split("/");
            Logger.debug(">>>str", fileName);
            String name = parts[parts.length - 1];

            String coverName;
            // Example: a name S.ts2 gives S.livehome, stored as serial + S.livehome in the cover
            // folder.
            if (name.contains(".v6ts")) {
                coverName = name.replace(".v6ts", ".livehome");
            } else if (name.contains(".ts2")) {
                coverName = name.replace(".ts2", ".livehome");
            } else if (name.contains(".ts4")) {
                coverName = name.replace(".ts4", ".livehome");
            } else if (name.contains(".js2")) {
                coverName = name.replace(".js2", ".livehome");
            } else if (name.contains(".mAudioTS")) {
                coverName = name.replace(".mAudioTS", ".livehome");
            } else {
                coverName = name.substring(0, name.indexOf("."));
            }
            String coverFile = deviceSn + coverName;
            item.setCoverPicPath(WifiUtils.getCachePath(this) + AppPaths.coverDir + coverFile);
            // The second camera's cover sits beside the first ("-2.livehome"); the two-camera player reads it.
            item.setCover2PicPath(WifiUtils.getCachePath(this) + AppPaths.coverDir + coverFile.replace(".livehome", "-2.livehome"));
            if (new File(WifiUtils.getCachePath(this) + AppPaths.coverDir + coverFile).exists()) {
                item.setCoverDownloadState(CoverDownloadState.Downloaded);
            }

            // 文件名形如 yyyyMMddHHmmss.xxx
            String stamp;
            if (name.contains(".v6ts")) {
                stamp = name.replace(".v6ts", "");
            } else if (name.contains(".ts2")) {
                stamp = name.replace(".ts2", "");
            } else if (name.contains(".ts4")) {
                stamp = name.replace(".ts4", "");
            } else if (name.contains(".mAudioTS")) {
                stamp = name.replace(".mAudioTS", "");
            } else if (name.contains(".js2")) {
                stamp = name.replace(".js2", "");
            } else {
                stamp = name.substring(0, name.indexOf("."));
            }
            // The first fourteen characters become yyyy-MM-dd HH:mm:ss; a shorter stamp throws and
            // the clip is dropped.
            time = stamp.substring(0, 4) + "-" + stamp.substring(4, 6) + "-" + stamp.substring(6, 8) + " "
                    + stamp.substring(8, 10) + ":" + stamp.substring(10, 12) + ":" + stamp.substring(12, 14);
            item.setTime(time);
        } catch (Exception e) {
            return null;
        }

        try {
            Date date = dateTimeFormat.parse(time);
            item.setDate(date);
            item.setTimePopular(timeFormat.format(date));
            // hasDownload marks a saved copy already on disk.
            String local = CacheFileUtils.getSavePath(item);
            if (new File(local).exists()) {
                item.setHasDownload(true);
            }
            return item;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True when every listed clip is checked, and also for an empty list.
     */
    private boolean allChecked() {

        final List<HistoricalMsg> temp = cloudList;
        for (int i = 0; i < temp.size(); i++) {
            if (!temp.get(i).isCheck()) {
                return false;
            }
        }

        return true;
    }


    @Override
    public void onItemDelete(HistoricalMsg item) {
        if (allSelected) {
            allSelected = false;
            hideViewWithAnim(mCalendarViews);
            mImgDateInditor.setImageResource(R.mipmap.indicator_down);
        }
        showSaveDialog(item);
    }

    @Override
    public void onItemPlay(HistoricalMsg item) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 23 && sdk < 29 && AppInitializer.permissionHelper.isDenied(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            ToastUtil.show(this, 2131821205, Toast.LENGTH_LONG);
            AppInitializer.permissionHelper.request(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            firstLoad = false;
            new Handler().postDelayed(() -> markLoadFinished(), 200L);
        } else {
            // Any pending end of a free preview is cancelled before saving.
            workHandler.removeCallbacks(hideRunnable);
            if (!item.isExpire() && item.isVip()) {
                firstMsg = item;
                downloadAndPlay();
            } else {
                openPurchase(false);
            }
        }
        mSurfaceViewDrawShape.setRunning(false);
    }


    /**
     * Queues the checked clips, shows them in a list dialog and saves them one after another from
     * the first; confirming the dialog clears the queue.
     */
    @OnClick(R.id.allDownload)
    void allDownload() {
        pendingMsgs.clear();
        if (cloudList == null || cloudList.size() < 1) {
            return;
        }
        for (HistoricalMsg item : cloudList) {
            if (item.isCheck()) {
                pendingMsgs.add(item);
            }
        }

        if (pendingMsgs.size() > 0) {
            coverAdapter = new DownloadAdapter(this, pendingMsgs);
            ListDialog.show(this, coverAdapter, new ListDialog.OnActionListener() {
                @Override
                public void onConfirm() {
                    pendingMsgs.clear();
                    ListDialog.dismiss();
                }
            });
            firstMsg = pendingMsgs.get(0);
            downloadNext();
        }
    }

    /**
     * Saves firstMsg. A cached copy is copied to the save location when missing and marked, then
     * the stepped progress dialog shows. Otherwise playback is paused, the cancelable dialog shows
     * and the controller downloads the clip.
     */
    private void downloadAndPlay() {
        String local = CacheFileUtils.getCachePath(this, firstMsg);
        if (CacheFileUtils.exists(local)) {
            File cloud = new File(CacheFileUtils.getSavePath(firstMsg));
            if (!cloud.exists()) {
                CacheFileUtils.copyFile(this, new File(local), cloud);
                int index = cloudList.indexOf(firstMsg);
                if (index > -1) {
                    cloudList.get(index).setHasDownload(true);
                    allMsgs.get(allMsgs.indexOf(firstMsg)).setHasDownload(true);
                    adapter.notifyDataSetChanged();
                }
            }

            showProgressDialog();
        } else {
            showCancelDialog();
            if (isPlaying && player != null) {
                isPlaying = false;
                player.pause(true);
                mPlayOrPause.setImageResource(R.mipmap.play_btn);
            }

            presenter.requestPlayback(firstMsg, true);
        }
    }

    private void downloadNext() {
        String local = CacheFileUtils.getCachePath(this, firstMsg);
        // Cached files finish at once. The chain then moves to the next pending item whose
        // progress is 0, but only while the list dialog is showing. Uncached files go through
        // presenter.requestPlayback.
        if (CacheFileUtils.exists(local)) {
            File cloud = new File(CacheFileUtils.getSavePath(firstMsg));
            if (!cloud.exists()) {
                CacheFileUtils.copyFile(this, new File(local), cloud);

                if (ListDialog.isShowing() && coverAdapter != null) {
                    int index = pendingMsgs.indexOf(firstMsg);
                    if (index > -1) {
                        pendingMsgs.get(index).setDownloadPro(100);
                        coverAdapter.notifyDataSetChanged();
                        for (HistoricalMsg item : pendingMsgs) {
                            if (item.getDownloadPro() == 0) {
                                firstMsg = item;
                                downloadNext();
                                break;
                            }
                        }
                    }
                }
            }

            // This toast shows for every cached item reached, including one already saved.
            ToastUtil.show(this, R.string.goal_local_exist, Toast.LENGTH_LONG);
        } else {
            if (isPlaying && player != null) {
                isPlaying = false;
                player.pause(true);
                mPlayOrPause.setImageResource(R.mipmap.play_btn);
            }

            // The controller's progress and completion come back through onDownloadProgress and
            // onPlayStateChanged.
            presenter.requestPlayback(firstMsg, true);
        }
    }

    /**
     * Shows the playing position in seconds, never below the last one and never past the duration.
     * It sets the percent and cached bars. Reaching 100% or a time label equal to the duration
     * label counts as the end. Example: 12.5 s of a 50000 ms clip gives 25%.
     */
    void updateProgress(float positionSeconds, float unused) {
        if (controlsVisible) {
            return;
        }
        float currentPro = 0;

        if (positionSeconds < lastProgress) {
            positionSeconds = lastProgress;
        }
        lastProgress = positionSeconds;
        if (currentMsg2 != null) {

            // getDuration is in ms and the long division truncates, so 50900 ms caps the position
            // at 50 s.
            if (positionSeconds > currentMsg2.getDuration() / 1000) {
                positionSeconds = currentMsg2.getDuration() / 1000;
            }
            mTimePro.setText(WifiUtils.formatHours(positionSeconds));
            currentPro = positionSeconds * 1000 * 100 / currentMsg2.getDuration();
        } else {
            mTimePro.setText("00:00");
            mDuration.setText("00:00");
        }


        {
            int secondaryProgress = (int) (cachedPercent * 100);
            if (secondaryProgress < 0) {
                secondaryProgress = 0;
            }

            if (secondaryProgress > 100) {
                secondaryProgress = 100;
            }

            mPlayProgressBar.setSecondaryProgress(secondaryProgress);
        }

        {
            int progress = (int) currentPro > 100 ? 100 : (int) currentPro;
            mPlayProgressBar.setProgress(progress);
        }

        String timePro = mTimePro.getText().toString();
        String duration = mDuration.getText().toString();
        if (mPlayProgressBar.getProgress() == 100
                || (!TextUtils.isEmpty(duration) && duration.equals(timePro))) {
            resetProgress(true);
        }
    }

    /**
     * Resets all four type buttons and highlights the chosen one. It then closes the device list
     * and reloads the last query date with refresh on.
     */
    void selectType(int type) {
        mTypeAll.setBackgroundColor(getResources().getColor(R.color.white));
        mTypeAll.setImageResource(R.mipmap.all_normal);
        mTypeDoorbell.setBackgroundColor(getResources().getColor(R.color.white));
        mTypeDoorbell.setImageResource(R.mipmap.doorbell_normal);
        mTypePir.setBackgroundColor(getResources().getColor(R.color.white));
        mTypePir.setImageResource(R.mipmap.pir_normal);
        mTypePhone.setBackgroundColor(getResources().getColor(R.color.white));
        mTypePhone.setImageResource(R.mipmap.his_icon_phone_2);
        switch (type) {
            case R.id.type_all:
                mTypeAll.setImageResource(R.mipmap.all_selected);
                typeMode = TypeMode.All;
                // eventType goes with the chosen filter: 0 for all, 3 for doorbell, 1 for phone, 2
                // for PIR. An unknown id leaves typeMode and eventType as they were, although every
                // button has already been reset to normal.
                eventType = 0;

                break;
            case R.id.type_doorbell:
                mTypeDoorbell.setImageResource(R.mipmap.doorbell_selected);
                typeMode = TypeMode.Doorbell;
                eventType = 3;

                break;
            case R.id.type_phone:
                mTypePhone.setImageResource(R.mipmap.phone_selected);
                typeMode = TypeMode.Phone;

                eventType = 1;
                break;
            case R.id.type_pir:
                mTypePir.setImageResource(R.mipmap.pir_selected);
                typeMode = TypeMode.PIR;

                eventType = 2;
                break;
            default:
                break;
        }
        mCategoryViews.setVisibility(View.GONE);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (devices != null) {
                    // queryDate holds the yyyyMMdd date of the last query.
                    loadDeviceVideos(queryDate, devices, true);
                }
            }
        });
    }

    @OnClick(R.id.type_all)
    void clickActionDevicesAll() {
        selectType(R.id.type_all);
    }

    @OnClick(R.id.type_doorbell)
    void clickActionDevicesDoor() {
        selectType(R.id.type_doorbell);
    }

    @OnClick(R.id.type_pir)
    void clickActionDevicesPir() {
        selectType(R.id.type_pir);
    }

    @OnClick(R.id.type_phone)
    void clickActionDevicesPhone() {
        selectType(R.id.type_phone);
    }

    public void registerPlaybackReceiver() {
        // Registers for device deletion, new events and the dismiss request, all handled by
        // DeviceEventReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_DEVICE_HAS_BEEN_DELETED");
        intentFilter.addAction("ACTION_NEW_EVENT_BD");
        intentFilter.addAction("TO_DISMISS_NEW_EVENT_DIALOG");

        // The flags overload exists from API 26. RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering these actions.
        // The flag acts from API 33; below it the app's signature permission keeps other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(deviceReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(deviceReceiver, intentFilter, DoorbellApplication.RECEIVER_PERMISSION, null);
    }

    @OnClick(2131296784)
    void dayViews1Click() {
        selectDay(0);
    }

    @OnClick(2131296790)
    void dayViews2Click() {
        selectDay(1);
    }

    @OnClick(2131296791)
    void dayViews3Click() {
        selectDay(2);
    }

    @OnClick(2131296792)
    void dayViews4Click() {
        selectDay(3);
    }

    @OnClick(2131296793)
    void dayViews5Click() {
        selectDay(4);
    }

    @OnClick(2131296794)
    void dayViews6Click() {
        selectDay(5);
    }

    @OnClick(2131296795)
    void dayViews7Click() {
        selectDay(6);
    }

    @OnClick(2131296796)
    void dayViews8Click() {
        selectDay(7);
    }

    @OnClick(2131296797)
    void dayViews9Click() {
        selectDay(8);
    }

    @OnClick(2131296785)
    void dayViews10Click() {
        selectDay(9);
    }

    @OnClick(2131296786)
    void dayViews11Click() {
        selectDay(10);
    }

    @OnClick(2131296787)
    void dayViews12Click() {
        selectDay(11);
    }

    @OnClick(2131296788)
    void dayViews13Click() {
        selectDay(12);
    }

    @OnClick(2131296789)
    void dayViews14Click() {
        selectDay(13);
    }

    @OnClick(2131297088)
    void eventMonthLastClick() {
        mCalendar.showLastMonth();
    }

    @OnClick(2131297090)
    void eventMonthNextClick() {
        mCalendar.showNextMonth();
    }


    @OnClick(2131296562)
    void clickSelectBtn() {
        toggleEditMode();
    }

    @OnClick(2131296564)
    void clickServiceBtn() {
        openCustomerService();
    }

    @OnClick(2131296810)
    void clickDelete() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(2131820791);
        dialog.setMessage(getString(2131820784));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(2131820544),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        collectAndDownload();
                        dialog.dismiss();
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(2131820705),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @OnClick(2131298289)
    void clickSelectAll() {
        allSelected2 = !allSelected2;
        if (allSelected2)
            mSelectAll.setImageResource(2131624326);
        else mSelectAll.setImageResource(2131624327);
        for (HistoricalMsg msg : cloudList) {
            msg.setCheck(allSelected2);
        }
        if (allSelected2) checkedCount = cloudList.size();
        else checkedCount = 0;
        adapter.notifyDataSetChanged();
    }


    @OnClick(2131297131)
    @SuppressLint("SourceLockedOrientationActivity")
    void goFullScreen() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 设备分类监听
     **/
    @Override
    public void onDeviceSelected(int position) {
        if (position == 0) {
            device = null;
            mCategoryTitle.setText(2131821069);
        } else {
            device = devices.get(position - 1);
            mCategoryTitle.setText(device.getName());
        }
        mCategoryViews.setVisibility(View.GONE);
        mImgDeviceInditor.setImageResource(2131623941);
        filterMessages(typeMode);
    }

    @Override
    public void onDataError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(HistoricalVideosForPlayOnline.this, 2131821292, 1);
            }
        });

    }

    @Override
    public void onDownloadProgress(int progress) {
        runOnUiThread(() -> updateDownloadProgress(progress));
    }


    /**
     * Feeds the player in 2048-byte chunks. A cached file longer than 100 bytes is read locally;
     * otherwise the clip comes from storage with the current credentials and is written to the
     * cache as it arrives. Each feed keeps the player it started with and stops once the field
     * differs.
     */
    public void downloadVideo(final String name, final HistoricalMsg msg) {
        final String outPath = CacheFileUtils.getCachePath(this, msg);
        final File file = new File(outPath);
        final EZCloudStoragePlayer feedPlayer = player;
        if (file.exists() && file.length() > 100) {
            // the video is already cached locally: feed the file to the player
            new Thread() {
                @Override
                public void run() {
                    FileInputStream inputStream = null;
                    try {
                        sleep(200);
                        inputStream = new FileInputStream(file);
                        byte[] buf = new byte[2048];
                        int len;
                        // A cached file counts as fully cached on the secondary bar.
                        cachedPercent = 1f;
                        while ((len = inputStream.read(buf)) != -1) {
                            // The player is released or replaced elsewhere, and a null or
                            // replaced player ends the feed early.
                            if (player == null || player != feedPlayer) break;
                            try {
                                feedPlayer.readData(buf, len);//把缓冲区数据读入播放器
                            } catch (Exception e) {
                            }
                            Logger.debug(">><>:", "下载完成，len=" + len);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                    active = false;
                }
            }.start();
        } else {
            // download from OSS, playing and caching the data as it arrives
            currentMsg = msg;
            // The credentials come from the AppPaths fields that loadOssCredentials filled.
            OSSStsTokenCredentialProvider ossStsTokenCredentialProvider = new OSSStsTokenCredentialProvider(AppPaths.accessKeyId, AppPaths.accessKeySecret, AppPaths.securityToken);
            OSSClient mOSSClient = new OSSClient(getApplicationContext(), msg.getEndpoint(), ossStsTokenCredentialProvider);
            GetObjectRequest getObjectRequest = new GetObjectRequest(msg.getBucket(), name);
            getObjectRequest.setProgressListener((request, currentSize, totalSize) -> {
            });
            downloadTask = mOSSClient.asyncGetObject(getObjectRequest, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                @Override
                public void onSuccess(GetObjectRequest request, GetObjectResult result) {

                    InputStream inputStream = result.getObjectContent();
                    byte[] buffer = new byte[2048];
                    int len;
                    FileOutputStream fileOutputStream = null;
                    boolean complete = false;
                    try {
                        fileOutputStream = new FileOutputStream(file);

                        int current = 0;
                        while ((len = inputStream.read(buffer)) != -1) {
                            // A break here, or an IOException, leaves a partial file that is
                            // deleted in finally, so it is not treated as cached next time.
                            if (player == null || player != feedPlayer) {
                                break;
                            }

                            feedPlayer.readData(buffer, len);
                            fileOutputStream.write(buffer, 0, len);
                            current += len;
                            // Example: 1 MB read of a 4 MB clip gives 0.25, shown as 25 on the
                            // secondary bar.
                            cachedPercent = current * 1f / msg.getLength();
                        }
                        fileOutputStream.flush();
                        // complete is true only when the stream reached its end.
                        complete = len == -1;

                    } catch (IOException ignored) {
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                            }
                        }

                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException ignored) {
                            }
                        }
                        if (!complete && file.exists()) {
                            file.delete();
                        }
                        // In finally, so active is cleared whether the read loop ends, breaks on a
                        // released or replaced player, or throws.
                        active = false;
                    }
                }

                @Override
                public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // A failure leaves no cache file behind, so the next play fetches again.
                    active = false;
                    String outPath = CacheFileUtils.getCachePath(HistoricalVideosForPlayOnline.this, msg);
                    final File file = new File(outPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    if (clientException != null) {
                        // 本地异常如网络异常等
                        clientException.printStackTrace();
                    }
                    if (serviceException != null) {
                        // 服务异常
                        Logger.error("ErrorCode", serviceException.getErrorCode());
                        Logger.error("RequestId", serviceException.getRequestId());
                        Logger.error("HostId", serviceException.getHostId());
                        Logger.error("RawMessage", serviceException.getRawMessage());
                    }
                }
            });

        }
    }


    /**
     * Looks for semi-planar YUV 420 among the AVC decoder's colour formats and records it in
     * colorFormat; failing to create the codec throws.
     */
    public void detectColorFormat() {
        MediaCodecInfo.CodecCapabilities cap;
        try {
            MediaCodec mediaCodec = MediaCodec.createDecoderByType("video/avc");
            cap = mediaCodec.getCodecInfo().getCapabilitiesForType("video/avc");
            mediaCodec.release();
        } catch (IOException e) {
            throw new RuntimeException("failed init encoder", e);
        }
        for (int format : cap.colorFormats) {
            if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                break;
            }
        }
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onBackPressed() {

        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            exitActivity();
        }

    }

    void exitActivity() {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            //隐藏状态栏
            setFullScreenFlag(true);

            RelativeLayout.LayoutParams playerRLParams = (RelativeLayout.LayoutParams) mPlayViews.getLayoutParams();
            int[] wh = ScreenUtils.getScreenSize(this);
            playerRLParams.height = wh[1];
            playerRLParams.width = wh[0];
            playerRLParams.removeRule(RelativeLayout.BELOW);
            playerRLParams.topMargin = 0;
            playerRLParams.bottomMargin = 0;
            //隐藏控件
            mTitleView.setVisibility(View.GONE);
            mActionViews.setVisibility(View.GONE);
            mRecycleView.setVisibility(View.GONE);
            //恢复初始显示
            if (mCategoryViews.getVisibility() == View.VISIBLE) {
                mCategoryViews.setVisibility(View.GONE);
                mImgDeviceInditor.setImageResource(2131623941);
            }
            if (mCalendarViews.getVisibility() == View.VISIBLE) {
                mCalendarViews.setVisibility(View.GONE);
                mImgDateInditor.setImageResource(2131623941);
            }
            if (editMode) {
                mEditViews.setVisibility(View.GONE);
            }
            mFullScreen.setImageResource(2131624337);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayFont5.getLayoutParams();
            layoutParams.leftMargin = ScreenUtils.dp2px(this, 90);
            mPlayFont5.setLayoutParams(layoutParams);
            layoutParams = (RelativeLayout.LayoutParams) mPlayBack5.getLayoutParams();
            layoutParams.rightMargin = ScreenUtils.dp2px(this, 90);
            mPlayBack5.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams playerRLParams = (RelativeLayout.LayoutParams) mPlayViews.getLayoutParams();
            playerRLParams.height = ScreenUtils.getScreenSize(this)[0] * 9 / 16;
            playerRLParams.addRule(RelativeLayout.BELOW, 2131298536);
            mPlayViews.setLayoutParams(playerRLParams);

            mTitleView.setVisibility(View.VISIBLE);
            mActionViews.setVisibility(View.VISIBLE);
            mRecycleView.setVisibility(View.VISIBLE);
            if (editMode) {
                mEditViews.setVisibility(View.VISIBLE);
            }
            mFullScreen.setImageResource(2131624334);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayFont5.getLayoutParams();
            layoutParams.leftMargin = ScreenUtils.dp2px(this, 50);
            mPlayFont5.setLayoutParams(layoutParams);
            layoutParams = (RelativeLayout.LayoutParams) mPlayBack5.getLayoutParams();
            layoutParams.rightMargin = ScreenUtils.dp2px(this, 50);
            mPlayBack5.setLayoutParams(layoutParams);

            setFullScreenFlag(false);

        }
        setVideoSize(videoWidth, videoHeight);
    }

    @OnClick(2131296666)
    void onClickViewClick() {
        if (mPlayBottomViews.getVisibility() == View.GONE) {
            resetHideControlsTimer();
        } else {
            hidePlayControls();
        }
    }

    @OnClick(2131296355)
    void clickActionViewsDate() {
        if (allSelected) {
            allSelected = false;
            hideViewWithAnim(mCalendarViews);
            mImgDateInditor.setImageResource(2131623941);
        } else {
            allSelected = true;
            showWithAnim(mCalendarViews, videoLayout);
            mImgDeviceInditor.setImageResource(2131623941);
            mImgDateInditor.setImageResource(2131623943);
        }
    }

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

    @OnClick(2131296988)
    void clickDownload() {
        downloadAndPlay();
    }

    @OnClick(2131296563)
    void clickCloudBtn() {
        openPurchase(false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (WifiUtils.hasNavigationBar(HistoricalVideosForPlayOnline.this.getApplicationContext())) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().setAttributes(attributes);
        }
        setContentView(R.layout.activity_local_media_controller);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent.hasExtra(DoorbellApplication.EXTRA_DEVICE_LIST)) {
            devices = intent.getParcelableArrayListExtra(DoorbellApplication.EXTRA_DEVICE_LIST);
        } else {
            devices = DoorbellApplication.deviceList;
        }
        if (devices == null || devices.size() == 0) {
            finish();
            return;
        }

        if (devices.get(0).getAdmobConfigModel() != null &&
                devices.get(0).getAdmobConfigModel().getDisplay() == 1) {
            adEnabled = true;
            adIntervalMillis = devices.get(0).getAdmobConfigModel().getAdIntervalTime();
            initAds();
        } else {
            adsHolder.setVisibility(View.GONE);
            adsLoading.setVisibility(View.GONE);
            adsVip.setVisibility(View.GONE);
        }
        // Example: 5 free seconds give 5000 ms.
        freeDurationMillis = devices.get(0).getPlaybackFree() * 1000;
        if (devices.get(0).getPlaybackOssRowCount() > 1) {
            isTrial = true;
            daysViews2.setVisibility(View.VISIBLE);
        } else {
            isTrial = false;
            daysViews2.setVisibility(View.GONE);
        }
        presenter = new DeviceController(this, uiHandler, this);
        detectColorFormat();
        deviceId = intent.getStringExtra("FROM_WHERE");

        device = devices.get(0);

        mCategoryTitle.setText(device.getName());
        mTitle.setText(R.string.video_history);
        ApiClient.Companion.getInstance().queryCloudStatus(this, device.getSn());
        initDayEvents();
        initView();

        if (isTrial) {
            loadDayEvents();
        } else {
            loadWeekEvents();
        }

        // 文件夹是否存在，不存在自动创建
        File fileDir = new File(WifiUtils.getCachePath(HistoricalVideosForPlayOnline.this) + AppPaths.coverDir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        File fileVideoDir = new File(WifiUtils.getCachePath(HistoricalVideosForPlayOnline.this) + AppPaths.tempDir);
        if (!fileVideoDir.exists()) {
            fileVideoDir.mkdirs();
        }
        registerPlaybackReceiver();

        loadData();

        surfaceHolder = mSF.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surface = holder.getSurface();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
        if (devices.get(0).getDualcamera() == 1) {
            dualSurfaceHolder = mSF2.getHolder();
            dualSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    previewSurface = holder.getSurface();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }
            });
        }
        Intent mintent = new Intent(DoorbellApplication.ACTION_OPEN_PLAYBACK);
        mintent.putExtra("sn", devices.get(0).getSn());
        // Broadcasts that playback opened for the first device's serial.
        sendBroadcast(mintent);
        mFullScreen.setVisibility(devices.get(0).getDualcamera() == 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(deviceReceiver);
            cloudQuery.release();
        } catch (Exception ignored) {
        }
        if (new File(WifiUtils.getCachePath(this) + AppPaths.tempDir).exists()) {
            WifiUtils.deleteRecursively(WifiUtils.getCachePath(this) + AppPaths.tempDir);
        }
        workHandler.removeCallbacks(hideRunnable);
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!firstLoad) return;
        releasePlayer();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            presenter.cancelDownload();
            CacheFileUtils.deleteFile(CacheFileUtils.getCachePath(HistoricalVideosForPlayOnline.this, currentMsg2));
            loadingDialog.dismiss();
        }
        if (cloudShown) return;
        if (leavingForPreview) return;
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        firstLoad = true;
        if (controlsVisible) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            byte[] yuv = WifiUtils.readFileBytes(currentMsg2.getCoverPicPath());
                            if (yuv != null) {
                                Bitmap bitmap = BitmapFactory.decodeByteArray(yuv, coverHeader.length, yuv.length - coverHeader.length);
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
        if (!firstLoad) return;
        mSurfaceViewDrawShape.setRunning(false);
        clearDrawShape();
    }

    @OnClick(R.id.playBack5)
    void playBack5() {
        mPlayOrPause.setImageResource(R.mipmap.pause_btn);
        resetHideControlsTimer();
    }

    @OnClick(R.id.playFont5)
    void playFont5() {
        mPlayOrPause.setImageResource(R.mipmap.pause_btn);
        resetHideControlsTimer();
    }

    @OnClick(R.id.playOrPause)
    void playOrPause() {
        if (devices.get(0).getDualcamera() == 1) {
            // Requires currentMsg2 to be set.
            if (!currentMsg2.isExpire() && currentMsg2.isVip()) {

                leavingForPreview = true;
                // dual camera videos are played in their own preview screen
                Intent intent = new Intent(HistoricalVideosForPlayOnline.this, HistoryVideoForTwoCameraPreviewActivity.class);
                intent.putExtra(DoorbellApplication.EXTRA_DEVICE_LIST, new ArrayList<>(devices));
                intent.putExtra("history", currentMsg2);
                startActivity(intent);
                return;
            }
            openPurchase(false);
            return;
        }

        if (controlsVisible) {
            workHandler.removeCallbacks(hideRunnable);
            openPurchase(false);
            return;
        }

        if (allSelected) {
            allSelected = false;
            hideViewWithAnim(mCalendarViews);
            mImgDateInditor.setImageResource(R.mipmap.indicator_down);

        }
        if (currentMsg2 == null) return;
        if (autoPlay) {
            if (currentMsg2 == null) return;

            loadOssCredentials(currentMsg2);


        } else {
            if (isPlaying) {
                isPlaying = false;
                player.pause(true);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayOrPause.setImageResource(R.mipmap.play_btn);
                    }
                });

                showPlayControls();
                uiHandler.removeCallbacks(hideControlsRunnable);
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayOrPause.setImageResource(R.mipmap.pause_btn);

                    }
                });
                isPlaying = true;
                player.pause(false);
                resetHideControlsTimer();
            }
        }
    }

    @Override
    public void onPlayStateChanged(String sn, boolean success) {
        runOnUiThread(() -> onDownloadFinished(success));
        if ((loadingDialog != null) && (loadingDialog.isShowing())) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    downloadPercentText.setVisibility(View.GONE);
                    errorImage.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    messageText.setText(R.string.preview_play_completetext);
                }
            }, 10);
            uiHandler.postDelayed(() -> dismissDownloadDialog(), 500);
        }
    }

    @Override
    public void onDownloadStart() {

    }

    @Override
    public void onDownloadSucceeded(String localVideoPath, String previewImgPath, boolean success) {

    }

    void setFullScreenFlag(boolean isFullScreen) {
        if (isFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @OnClick(R.id.calendarViews)
    void clickCalendarViewsBG() {
    }

    @OnClick(2131296597)
    void setCalendarGone() {
        mCalendarViews.setVisibility(View.GONE);
        mImgDateInditor.setImageResource(R.mipmap.indicator_down);
    }

    @OnClick(2131296608)
    void setCategoryGone() {
        mCategoryViews.setVisibility(View.GONE);
        mImgDeviceInditor.setImageResource(R.mipmap.indicator_down);
    }


    /**
     * Builds a player with the current credentials and the clip's cache path, then wires its
     * callbacks. PCM data goes to the audio track and start to the progress timer. Positions go to
     * updateProgress and detection boxes to the overlay.
     */
    void initPlayer() {
        if (player != null) {
            player = null;
        }
        player = new EZCloudStoragePlayer(AppPaths.accessKeyId, AppPaths.accessKeySecret, CacheFileUtils.getCachePath(HistoricalVideosForPlayOnline.this, currentMsg2), false);
        player.setListener(new EZCloudStoragePlayer.Listener() {

            @Override
            public void onPCMCallback(byte[] bs, int i, float v) {
                // Audio is written only while the track is not stopped.
                if (audioTrack != null && bs != null && bs.length > 0) {
                    if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                        audioTrack.write(bs, 0, bs.length);
                    }
                }
            }

            @Override
            public void onPCMParamCallback(int sampleRate, int channelCount, int profile) {
                // Each format report rebuilds the audio track for the new rate, channels and
                // encoding.
                initAudioTrack(sampleRate, channelCount, profile);
            }

            @Override
            public void onPerpare() {
                Logger.error(">>>>>$$", "onPerpare");
            }

            @Override
            public void onStart() {
                playStartTime = 0;
                playedTime = 0;
                lastProgress = 0;
                isPlaying = true;
                startProgressTimer();
                Logger.error(">>>>>$$", "onStart");
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onError(int i, String s) {
            }

            private void reportProgress(float time) {
                updateProgress(time, 0);
            }

            @Override
            public void onPlaying(float time) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mImageViewPlayImg.getVisibility() == View.VISIBLE) {
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mImageViewPlayImg.setVisibility(View.GONE);
                                }
                            }, 1000);
                        }

                        // the first reported time is the start offset of the clip
                        if (playStartTime == 0) {
                            playStartTime = time;
                        }
                        // Example: a first report of 3.2 and a current one of 8.2 give 5 s played.
                        playedTime = time - playStartTime;
                        autoPlay = false;
                        mPlayOrPause.setEnabled(true);
                        isPlaying = true;
                        mPlayOrPause.setImageResource(R.mipmap.pause_btn);
                        updateProgress(playedTime, playStartTime);
                    }
                });
            }

            @Override
            public void onComplete() {
                Logger.debug("....", "restProgress false onComplete");
                // Unlike the timer's end, this keeps the pending hide and leaves the bar where it
                // is.
                resetProgress(false);
            }


            @Override
            public void onRenderNNInfo(String info) {
                try {
                    JSONObject obj = new JSONObject(info);
                    // Each roi entry gives x, y, w, h and conf of one box; with no objects nothing
                    // is drawn.
                    int obj_num = obj.getInt("obj_num");
                    if (obj_num > 0) {
                        List<RectInfo> rectInfoList = new ArrayList<>();
                        JSONArray jsonArray = obj.getJSONArray("roi");
                        if (jsonArray != null && jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                RectInfo info2 = new RectInfo();
                                JSONObject object = jsonArray.getJSONObject(i);
                                info2.setXOffset(object.getInt("x"));
                                info2.setYOffset(object.getInt("y"));
                                info2.setWidthOffset(object.getInt("w"));
                                info2.setHeightOffset(object.getInt("h"));
                                info2.setConf(object.getInt("conf"));
                                rectInfoList.add(info2);
                            }
                        }
                        if (rectInfoList.size() > 0) {
                            mSurfaceViewDrawShape.drawRects(rectInfoList);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCheckoutInfo(int mills, int state, float time) {

                runOnUiThread(() -> reportProgress(time));

            }

            @Override
            public void onCached(float time) {
                // Overwrites the share written by downloadVideo's feed.
                cachedPercent = time;
            }
        });
    }

    /**
     * Resets the surface and the cached share, builds the player on the current surfaces and
     * starts the data feed. It then shows the controls and restarts box drawing 30 ms after
     * clearing the overlay.
     */
    void startPlayback() {
        mSF.setVisibility(View.INVISIBLE);
        mSF.setVisibility(View.VISIBLE);
        cachedPercent = 0;
        initPlayer();
        player.setSurface(surface);
        if (devices.get(0).getDualcamera() == 1) {
            player.setSurface2(previewSurface);
        }

        downloadVideo(currentMsg2.getFileName(), currentMsg2);
        showPlayControls();
        // The controls are hidden after three seconds.
        uiHandler.postDelayed(hideControlsRunnable, 3000);
        mSurfaceViewDrawShape.setRunning(false);
        clearDrawShape();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startDrawShape();
            }
        }, 30);
    }

    private class DeviceEventReceiver extends BroadcastReceiver {
        /**
         * Handles the three actions registered in registerPlaybackReceiver.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_DEVICE_HAS_BEEN_DELETED".equals(action)) {
                String sn = intent.getStringExtra("udid");
                // Only a screen showing exactly one device reacts to that device being deleted.
                if (devices == null || devices.size() != 1)
                    return;
                if (!devices.get(0).getSn().equals(sn))
                    return;

                Activity currentActivity = ActivityStack.getInstance().getTopActivity();
                // When another screen is on top, this one finishes without asking.
                if (currentActivity == null || !(currentActivity instanceof HistoricalVideosForPlayOnline)) {
                    finish();
                    return;
                }

                AlertDialog alertDialog1 = new AlertDialog.Builder(HistoricalVideosForPlayOnline.this).create();
                String deleted_device_name = "";
                if (DoorbellApplication.deviceList != null && DoorbellApplication.deviceList.size() > 0) {
                    Device filter = new Device();
                    filter.setSn(sn);
                    int idx = DoorbellApplication.deviceList.indexOf(filter);
                    if (idx >= 0) {
                        deleted_device_name = DoorbellApplication.deviceList.get(idx).getName();
                    }
                }
                alertDialog1.setTitle(getResources().getString(R.string.device_has_been_deleted) + deleted_device_name);

                alertDialog1.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog1.dismiss();
                        finish();
                    }
                });
                alertDialog1.setCanceledOnTouchOutside(false);
                alertDialog1.show();
                return;
            }

            if (intent.getAction().equals("ACTION_NEW_EVENT_BD")) {

                // firstLoad is cleared so that the coming onPause does not finish this screen.
                firstLoad = false;
                releasePlayer();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    presenter.cancelDownload();
                    CacheFileUtils.deleteFile(CacheFileUtils.getCachePath(HistoricalVideosForPlayOnline.this, currentMsg2));
                    loadingDialog.dismiss();
                }

                deviceSn = intent.getStringExtra("sn");
                Intent intent2 = new Intent(HistoricalVideosForPlayOnline.this, IncomingTelegram.class);
                intent2.putExtra("sn", deviceSn);
                startActivity(intent2);
                return;
            }
            if (intent.getAction().equals("TO_DISMISS_NEW_EVENT_DIALOG")) {
                // isClose defaults to true when the extra is missing.
                boolean isClose = intent.getBooleanExtra("isClose", true);
                if (isClose) {
                    ActivityStack.getInstance().finishActivity(HistoricalVideosForPlayOnline.class);
                }
            }
        }
    }
}
