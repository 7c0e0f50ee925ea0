/*
 * Lists one day of a device's recorded clips, keeps a time ruler and a scrolling list pointed at
 * the same clip, and plays a chosen clip through EZCloudStoragePlayer while writing its bytes to a
 * cache file. A day query goes through requestHistoryPage and lands in parseHistoryResponse, and
 * later pages go through requestPage and parseHistoricalList; both turn server JSON into
 * HistoricalMsg rows in allMsgs, with a matching TimelineItem in timelineItems and an HH:mm key in
 * dateList, and applyFilter then copies the matching rows into checkedList for the adapter.
 * Playback runs prepareAndPlay, which loads temporary OSS credentials into AppPaths, then
 * playHistoricalMsg2 and startPlayback, which build the player and call loadVideo to feed it.
 * Network, timer and player callbacks can arrive off the main thread, so their results are handed
 * over through runOnUiThread or uiHandler. onPause finishes the screen unless keepAlive,
 * isDestroyed, a visible ad countdown or a cleared isFirstLoad keeps it open.
 */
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

import butterknife.BindView;

import cn.coderfly.mediacodec.EZCloudStoragePlayer;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.bean.DayEvent;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.bean.TypeMode;
import com.dravivia.doorbell.pay.PurchaseOnlineActivity;
import com.dravivia.doorbell.pay.PurchaseServiceH5Activity;
import com.dravivia.doorbell.widget.AdsConsentManager;
import com.dravivia.doorbell.widget.CircleProgressBar;
import com.dravivia.doorbell.widget.CountDownView;
import com.dravivia.doorbell.widget.LoadingDialog2;
import com.dravivia.doorbell.widget.PurchaseDialog;
import com.dravivia.doorbell.widget.SignCalendar;
import com.dravivia.doorbell.widget.SurfaceViewDrawShape;
import com.dravivia.doorbell.widget.dialog.CalendarDialog;
import com.dravivia.onlinehelp.views.CustomerServiceCenter;
import com.google.android.gms.ads.nativead.NativeAd;

import app.adapter.DeviceAdapter;
import app.adapter.HistoryAdapter;
import app.base.BaseActivity;
import app.databinding.ActivityHistorical2ChannelMsgsMediaplayerPlayOnlineBinding;
import app.model.CloudStoragePlan;
import app.model.SkuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import androidx.recyclerview.widget.SimpleItemAnimator;
import timeline.TimelineItem;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.CoverDownloadState;
import com.dravivia.doorbell.widget.SpacingItemDecoration;
import com.dravivia.doorbell.widget.timeruler.TimeRulerView;
import app.adapter.HistoricalMsgAdapter;
import app.base.Logger;
import app.base.PrefsUtil;
import app.base.ScreenUtils;
import java.util.Calendar;
import billing.BillingManager;
import controller.DeviceController;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import com.dravivia.doorbell.widget.ListDialog;
import com.dravivia.doorbell.widget.ToastUtil;
import app.adapter.DownloadAdapter;
import java.io.File;
import java.text.ParseException;
import java.util.Date;
import java.util.Objects;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.base.CacheFileUtils;
import app.base.WifiUtils;
import android.os.Build;
import android.widget.Toast;
import com.dravivia.doorbell.widget.VoidCallback;
import com.google.android.gms.ads.nativead.NativeAdView;
import app.base.AppPaths;
import api.ApiClient;
import api.ValueListener;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.google.android.gms.ads.VideoController;
import android.Manifest;
import butterknife.OnClick;
import com.dravivia.doorbell.bean.RectInfo;
import app.base.AppInitializer;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import butterknife.ButterKnife;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import app.base.ActivityStack;
import java.io.OutputStream;

/**
 * 历史消息页
 *
 * Screen that lists a device's historical clips, plays them through the cloud player, follows a
 * timeline cursor and downloads clips one at a time or as a batch.
 *
 * Screen that lists a device's recorded events, draws them on a timeline and plays them back. It
 * also handles ad display, cloud storage trial plans and the storage credentials that playback
 * needs.
 *
 * Activity that lists a device's historical event videos. It filters them by event type and shows
 * a strip of recent days: 7 days normally, 14 when isCloudPlayback is set. The week strip is held
 * in dayEvents and the two-week strip in dayEvents2; the two lists are built and bound separately.
 *
 * History screen that plays cloud-stored clips inline. Single-camera devices play on this screen;
 * dual-camera devices hand each clip to a separate preview activity.
 *
 * Plays historical cloud videos, either from a local cache file or streamed from OSS, and reacts
 * to calendar, device-deleted and new-event broadcasts while open.
 */
public class Historical2ChannelVideosForPlayOnline extends BaseActivity implements HistoricalMsgAdapter.MsgActionListener, DeviceAdapter.OnDeviceSelectListener, DeviceController.PlayerListener {

    public final String TAG = ">>>*HMS";
    private ActivityHistorical2ChannelMsgsMediaplayerPlayOnlineBinding binding;

    /**
     * Replaced in onCreate by the FROM_WHERE extra, which may be null. The value
     * FROM_CUSTOMER_SERVICE hides the edit, cloud and service buttons in initViews and is passed
     * as a flag to the list adapter.
     */
    private String fromSource = "FROM_DEVICES";

    private String cachedPath = "";

    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper. It carries delayed UI work: hiding the play controls, fading the cover, clearing
     * detection shapes and closing the download dialog.
     */
    Handler uiHandler = new Handler() { };
    /**
     * A second handler on the same main looper. The only thing posted to it is pendingTask, the
     * expired-clip dialog, which share, play/pause, a new expired play and onDestroy remove again.
     */
    Handler backgroundHandler = new Handler();

    private final AtomicBoolean destroyed = new AtomicBoolean(false);
    /**
     * Milliseconds the play controls stay visible after resetHideTimer or startPlayback before
     * hideControlsRunnable hides them.
     */
    private static final int HIDE_CONTROLS_DELAY = 3000;

    /**
     * Ad budget in seconds of viewing. loadPlaybackAd and reloadHistory refill it from the
     * device's ad configuration, onItemClick subtracts each clip's length, and once it is zero or
     * below the next tap shows an ad instead of playing.
     */
    private long adIntervalTime = 0L;

    /**
     * Set by onCursorTimeChanged when the ruler moves without the list having moved it, and
     * cleared 20 ms after the list settles. While it is set, a list that comes to rest does not
     * pull the ruler cursor back to its first visible row.
     */
    private volatile boolean isCloudMode;
    /**
     * Handle of the OSS download started by loadVideo, kept so cancelOssDownload can stop an
     * unfinished transfer and delete its partial cache file.
     */
    OSSAsyncTask ossTask;
    /**
     * Output for the clip's PCM audio. playAudio rebuilds it whenever the player reports audio
     * parameters, onPCMCallback writes into it, and releasePlayer releases it.
     */
    AudioTrack audioTrack;
    private NativeAd nativeAd;

    boolean adEnabled = false;//广告开关
    /**
     * Filled by the billing listener's onStateChanged and read by checkPurchaseDelay:
     * purchaseLimit as the gap in hours between purchase prompts and purchaseCount as the number
     * of prompts allowed in one window.
     */
    int purchaseLimit = 0;
    int purchaseCount = 0;

    int playedCount = 0;
    int purchaseRemaining = 0;
    long lastEventTime = 0L;
    /**
     * Server-side event type code sent with every history query: 0 for all, 3 for doorbell, 1 for
     * phone and 2 for PIR, as set by setTypeFilter.
     */
    int typeFilter = 0;
    boolean calendarOpen = false;
    /**
     * Multi-select mode used for deleting and batch downloading. toggleEditMode flips it and
     * updates the edit flag of every row, and reloadHistory clears it directly.
     */
    boolean editMode = false;
    /**
     * True while the player is producing frames. onStart and onPlaying set it, and pausing,
     * releasePlayer and resetPlaybackState clear it. It gates the auto-hide of the controls, the
     * end-of-clip timer and whether a cursor move may move the list highlight.
     */
    boolean playing = false;
    /**
     * True when no clip is running or the last one has ended. playOrPause then restarts
     * currentMsg2 through prepareAndPlay instead of toggling pause; onPlaying clears it.
     */
    boolean hasMore = true;
    /**
     * Whether every displayed row is ticked. While it is true, rows parsed from later pages arrive
     * already ticked and counted in checkedCount.
     */
    boolean allSelected = false;
    /**
     * Rows picked for deletion by deleteSelected; onDeleteFinished removes them from the lists
     * once the server reports success.
     */
    List<HistoricalMsg> checkedMsgs = new ArrayList<>();
    // 相机列表
    private List<Device> devices = new ArrayList<>();
    /**
     * Every row loaded for the selected day across all pages, in server order. timelineItems and
     * dateList grow in step with it, so one index addresses the same clip in all three lists.
     */
    private List<HistoricalMsg> allMsgs = new ArrayList<>();
    /**
     * The rows the adapter shows: allMsgs filtered by type and device in applyFilter. The adapter
     * holds this list by reference, so it is cleared and refilled in place. Its indexes equal
     * those of allMsgs only under the All filter.
     */
    private List<HistoricalMsg> checkedList = new ArrayList<>();
    private TypeMode typeMode = TypeMode.All;

    /**
     * One ruler bar per allMsgs entry, in the same order. Deleted rows leave it through
     * selectedEvents in onDeleteFinished.
     */
    private ArrayList<TimelineItem> timelineItems = new ArrayList<>();
    private int playerState;
    private int videoIndex;
    private int downloadedCount;
    private int totalCount;

    /**
     * Set while the list scroll listener moves the ruler itself, so that onCursorTimeChanged does
     * not treat the move as a user drag; it is cleared 20 ms later.
     */
    private boolean cursorFollowing;
    private boolean autoHideControls;
    private boolean isRotated;
    private int pendingPosition;

    /**
     * Read together with cloudActive after each history or list reply: the loading dialog is left
     * showing only when both are true, and the credential callbacks skip the refilter in that
     * case.
     */
    boolean isLiveMode = false;
    boolean latestEventQueried = false;

    /**
     * SKUs delivered by the billing listener. While it has items, openPurchaseScreen shows
     * PurchaseDialog instead of starting a purchase activity.
     */
    private List<SkuItem> dayList = new ArrayList<>();
    /**
     * Billing session for the first device. initPlayerForDevice creates it only when the cloud
     * service is enabled, so it is null otherwise.
     */
    private BillingManager cameraSession = null;

    private Device currentDevice = null;

    /**
     * Separate from playing: updateFirstCover sets it once it has put the first row's cover up,
     * and downloadCurrentMsg clears it. While it is true, updateFirstCover leaves the cover and
     * currentMsg2 alone.
     */
    boolean isPlaying = false;

    // Formatters
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * yyyy/MM/dd text used for the date title and for the today test that dims the next-day
     * button.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Parses the numeric item_date of a history reply, for example the digits yyyyMMdd.
     */
    private SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * The hour, minute and second formats split a clip time into fields that are copied onto
     * today's Calendar when ruler bars are built.
     */
    private SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
    private SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
    private SimpleDateFormat secondFormat = new SimpleDateFormat("ss");
    /**
     * Turns the ruler cursor into an HH:mm key looked up in dateList. It must produce the same
     * text as timePopularFormat, which builds the keys, or no cursor position ever matches a clip.
     */
    SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");

    // Date/Time tracking
    private List<String> dateLabels = new ArrayList<>();
    /**
     * HH:mm label of each allMsgs entry, in the same order. onCursorTimeChanged maps a cursor time
     * back to a row with indexOf, so two clips starting in the same minute both resolve to the
     * first one.
     */
    private final ArrayList<String> dateList = new ArrayList<>();
    private final ArrayList<String> popularTimes = new ArrayList<>();

    /**
     * Ruler items of the rows ticked for deletion, removed from timelineItems once deletion
     * succeeds.
     */
    private ArrayList<TimelineItem> selectedEvents = new ArrayList<>();
    /**
     * Start time of a row the cursor recently selected. When the cursor comes to rest between
     * clips, the ruler listener compares against it to decide which neighbour to snap to.
     */
    private long cursorTime = 0;

    /**
     * Set by scrollToPosition when the target row lies below the visible rows; the list listener
     * clears isSeeking when scrolling stops.
     */
    private int seekPosition = 0;
    private boolean isSeeking = false;

    // Edit mode selections
    private int checkedCount = 0;
    /**
     * Index of the row the ruler last selected. onCursorTimeChanged ignores cursor moves that
     * resolve to this same row, and onItemClick sets it before moving the ruler so that move does
     * not scroll the list again.
     */
    private int pendingSeek = 0;
    private int lastClickIndex = 0;

    /**
     * Cover files start with these bytes. Every decoder here skips coverPrefix.length bytes, eight
     * for this text, before decoding the image.
     */
    byte[] coverPrefix = "LiveHome".getBytes();

    /**
     * Parses the yyyy-MM-dd HH:mm:ss time that parseHistoricalMsg builds from a file name;
     * timePopularFormat then formats it as the HH:mm key, both with the US locale so the digits
     * are ASCII.
     */
    SimpleDateFormat timeParseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    SimpleDateFormat timePopularFormat = new SimpleDateFormat("HH:mm", Locale.US);

    /**
     * Trial storage plans from the last history reply. Each reply clears and refills the list, and
     * openPurchaseScreen passes it to the purchase activities.
     */
    ArrayList<CloudStoragePlan> cloudPlans = new ArrayList<>();

    Dialog progressDialog;
    CircleProgressBar circleProgressBar;
    TextView dayTitle;
    TextView durationText;
    ImageButton dialogButton;
    ImageView dialogImage;

    /**
     * Time of the last accepted tap; onItemClick drops a second tap that arrives within 600 ms of
     * it.
     */
    long lastClickTime = 0L;

    /**
     * When false, onPause and onStop return at once, so the player keeps running and the screen is
     * not finished. It is cleared around the permission request in onItemShare and when a
     * new-event broadcast opens another screen, and set back by onReady and onResume.
     */
    boolean isFirstLoad = true;

    /**
     * Set before opening purchase, support or SKU screens, so the onPause that follows does not
     * finish this one.
     */
    boolean keepAlive = false;//if yes,不finish()
    /**
     * Set before launching the two-camera preview so onPause leaves this screen alive. It is this
     * class's own field and is distinct from Activity.isDestroyed(), which loadPlaybackAd calls.
     */
    volatile boolean isDestroyed = false;
    LinearLayoutManager videoLayoutManager;
    HistoricalMsgAdapter adapter;
    LinearLayoutManager deviceLayoutManager;
    DeviceAdapter deviceAdapter;
    DeviceController deviceController;
    HistoryAdapter historyAdapter;
    int selectedIndex = -1;

    /**
     * Plain price of the last plan in a reply that also carries price2.
     */
    String basePrice = "";

    CalendarEventReceiver eventReceiver = new CalendarEventReceiver();

    private String eventSn;
    /**
     * Comma-joined serial list of the last day query. requestPage reuses it, and the first reply
     * passes it to queryLatestEvent.
     */
    String deviceSn;
    // 日历相关的变量
    String selectedDate;
    /**
     * Row being saved to the gallery. Single downloads and the batch chain both set it before
     * calling deviceController, and the progress and completion handlers look it up by equality.
     */
    HistoricalMsg currentMsg;
    HistoricalMsg selectedMsg;

    float scale = 0.0F;
    boolean fullScreen = false;
    /**
     * Last video size given to adjustVideoSize; onConfigurationChanged re-fits the surface with
     * these values after a rotation, 1280x720 until another size is given.
     */
    int lastWidth = 1280;
    int lastHeight = 720;

    /**
     * The surfaces are captured by the holder callbacks in onCreate and handed to the player in
     * startPlayback. The second pair is set up only on two-camera devices.
     */
    SurfaceHolder surfaceHolder;
    Surface surface;
    SurfaceHolder secondSurfaceHolder;
    Surface secondSurface;

    private Runnable hideControlsRunnable = () -> hidePlayControls();
    boolean eventsLoaded = false;
    /**
     * Seven-day strip, oldest day first, rebuilt by buildDayEvents. Its counts and expired flags
     * are filled by requestDayCounts.
     */
    List<DayEvent> dayEvents = new ArrayList<>();
    List<DayEvent> shownDayEvents = new ArrayList<>();
    int dayOffset = 19;
    private Timer timer;
    private TimerTask timerTask;
    private long lastTouchTime = 0L;
    float touchStartX = 0.0F;
    float touchStartY = 0.0F;
    float touchDistance = 0.0F;
    /**
     * Current player. The feeding loops in loadVideo compare against it and stop once it has been
     * replaced or released.
     */
    EZCloudStoragePlayer cloudPlayer;
    /**
     * Milliseconds of viewing allowed for an expired clip before the exit dialog appears. onCreate
     * overwrites this default with the device's playback-free value times 1000.
     */
    private long expireDelay = 5000L;
    /**
     * Posted on backgroundHandler by playHistoricalMsg for expired clips; when it runs,
     * showExitDialog tears playback down and offers purchase.
     */
    private Runnable pendingTask = () -> showExitDialog();
    boolean delayPending = false;
    AlertDialog alertDialog;
    Dialog messageDialog;
    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Rows queued in the batch download dialog. Each row's downloadPro goes from 0 to 100, and the
     * chain continues with the next row still at 0.
     */
    List<HistoricalMsg> cachedMsgs = new ArrayList<>();
    HistoricalMsg pendingMsg = null;
    /**
     * The calendar dialog shown by the date title; updateCalendarDates also pushes month data into
     * it.
     */
    private CalendarDialog calendarDialog;

    String startDate = "";
    String endDate = "";
    int startIndex = 0;
    int endIndex = 0;
    int loadedCount = 0;
    private AdsConsentManager adsManager = null;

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
    @BindView(2131296716)
    CountDownView countDownView;
    @BindView(2131296798)
    LinearLayout daysViews;
    @BindView(2131296799)
    LinearLayout daysViews2;
    @BindView(2131297088)
    ImageButton eventMonthLast;
    @BindView(2131297090)
    ImageButton eventMonthNext;
    @BindView(2131296371)
    RelativeLayout mActionViews;
    @BindView(2131296355)
    RelativeLayout mActionViewsDate;
    @BindView(2131296359)
    RelativeLayout mActionViewsDevices;
    @BindView(2131296596)
    SignCalendar mCalendar;
    @BindView(2131296598)
    TextView mCalendarDate;
    @BindView(2131296600)
    LinearLayout mCalendarViews;
    @BindView(2131296357)
    TextView mCategoryTitle;
    @BindView(2131296612)
    RelativeLayout mCategoryViews;
    @BindView(2131296666)
    View mClickView;
    @BindView(2131296353)
    TextView mDateTitle;
    /**
     * The fourteen highlight images, day labels and dots belong to strip positions 1 to 14. The
     * seven-day strip uses the first seven; the fourteen-day strip uses all of them.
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
    @BindView(2131297069)
    TextView mDuration;//播放总时间s
    @BindView(2131297075)
    RelativeLayout mEditViews;
    @BindView(2131297131)
    ImageButton mFullScreen;
    @BindView(2131298000)
    ImageView mImageViewPlayImg;
    @BindView(2131296354)
    ImageView mImgDateInditor;
    @BindView(2131296358)
    ImageView mImgDeviceInditor;
    @BindView(2131297996)
    ImageButton mPlayBack5;
    @BindView(2131296510)
    RelativeLayout mPlayBottomViews;
    @BindView(2131298001)
    ImageButton mPlayFont5;
    @BindView(2131298002)
    ImageButton mPlayOrPause;
    @BindView(2131298060)
    ProgressBar mPlayProgressBar;
    @BindView(2131298009)
    RelativeLayout mPlayViews;
    @BindView(2131298154)
    RecyclerView mRecycleView;
    @BindView(2131298158)
    RecyclerView mRecycleViewForDevices;
    @BindView(2131296562)
    ImageButton mRightBtn;
    @BindView(2131296564)
    ImageButton mRightServiceBtn;
    @BindView(2131298004)
    SurfaceView mSF;
    @BindView(2131298005)
    SurfaceView mSF2;
    @BindView(2131298289)
    ImageButton mSelectAll;
    @BindView(2131298426)
    SurfaceViewDrawShape mSurfaceViewDrawShape;
    @BindView(2131298058)
    TextView mTimePro;//播放进度s
    @BindView(2131296380)
    TextView mTitle;
    @BindView(2131298536)
    RelativeLayout mTitleView;
    @BindView(2131298549)
    RelativeLayout mTopViews;
    @BindView(2131298616)
    ImageButton mTypeAll;
    @BindView(2131298619)
    ImageButton mTypeDoorbell;
    @BindView(2131298627)
    ImageButton mTypePhone;
    @BindView(2131298629)
    ImageButton mTypePir;
    @BindView(2131298671)
    TextView mVideoCount;
    @BindView(2131298672)
    RelativeLayout mVideoCountViews;
    @BindView(2131298673)
    TextView mVideoDate;
    @BindView(2131296563)
    ImageButton rightCloud;
    @BindView(2131298674)
    LinearLayout videoLayout;

    /**
     * Clip loaded into the player. startPlayback, createPlayer, loadVideo and updateProgress read
     * it, and updateFirstCover seeds it with the first displayed row.
     */
    HistoricalMsg currentMsg2;
    Dialog loadingDialog;
    CircleProgressBar circleProgress;
    ImageButton backButton;
    ImageView coverImage;
    /**
     * Timer that ends playback state once the clip's duration has elapsed. startCursorTimer builds
     * and schedules it, and cancelCursorTimer stops it.
     */
    private Timer hideTimer;
    private TimerTask hideTask;
    /**
     * Year and month whose calendar day counts are requested. currentDay is only read by
     * updateDateTitle.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private int selectedMonth;
    Dialog loadingDialog2;
    /**
     * Purchase-prompt throttle state. checkPurchaseDelay saves it as one underscore-joined
     * preference per device, and loadHistoryAndDelay reads it back.
     */
    int delayHours;
    int remainingCount;

    long lastPurchaseTime;
    boolean videoLoaded;
    /**
     * HH:mm labels of the rows ticked for deletion; they are removed from dateList after a
     * successful delete.
     */
    private final ArrayList<String> checkedDates = new ArrayList<>();
    /**
     * Row index of the last cursor time that matched a clip; the ruler listener snaps to its
     * neighbours.
     */
    private int cursorIndex;
    boolean isExiting;
    /**
     * One-based page of the last history request. requestHistoryPage resets it to 1 and the list
     * scroll listener advances it.
     */
    int page;
    /**
     * Total clips the server reports for the day (item_count), not the number loaded. Paging runs
     * only when it exceeds 30.
     */
    int eventCount;
    DownloadAdapter adapter2;
    /**
     * True while the cursor's HH:mm text matches no clip; the ruler listener then snaps the cursor
     * once scrolling stops.
     */
    private boolean cursorOutOfRange;
    /**
     * Milliseconds counted by the end-of-clip timer in 20 ms steps while playing.
     */
    private long lastActionTime;
    /**
     * While set, progress updates are skipped, a play tap without ads goes to purchase, and
     * onResume redraws the loaded clip's cover over the video. onItemClick clears it.
     */
    boolean adsReady;
    /**
     * Clip being streamed from OSS; cancelOssDownload deletes its partial cache file.
     */
    HistoricalMsg currentMsg3;
    /**
     * Set in onCreate when the first device's getPlaybackOssRowCount exceeds 1.
     */
    boolean isCloudPlayback;
    List<DayEvent> dayEvents2;
    /**
     * Set to 21 by checkHardwareColorFormat when the device's AVC decoder lists that colour
     * format, otherwise left at 0.
     */
    int colorFormat;

    /**
     * First timestamp seen by onPlaying, and the time played since then, both in the player's
     * seconds.
     */
    float playStartTime;
    float playedTime;
    /**
     * Date digits of the last day query, reused by requestPage and setTypeFilter.
     */
    String queryDate;
    private int currentIndex;

    /**
     * Largest position shown so far, so the displayed time does not run backwards; onItemClick and
     * onStart reset it.
     */
    float lastProgress;

    /**
     * Fraction of the clip buffered, from 0 to 1, shown as the secondary progress. A cached file
     * sets it to 1 immediately.
     */
    float cachedProgress;

    private volatile boolean isDownloading;//是否正在缓存中

    /**
     * Shows the controls and restarts the hide countdown. While paused, no hide is scheduled, so
     * the controls stay up.
     */
    private void resetHideTimer() {
        showPlayControls();
        uiHandler.removeCallbacks(hideControlsRunnable);
        if (playing) {
            uiHandler.postDelayed(hideControlsRunnable, HIDE_CONTROLS_DELAY);
        }
    }

    /**
     * Starts true and is cleared when the billing listener reports a purchase result or a SKU
     * list; see isLiveMode for where it is read.
     */
    boolean cloudActive = true;
    /**
     * Billing listener used by bindStorageListener. It stores the prompt limits, the SKU list and
     * the cloud button state, and may open the purchase dialog.
     */
    private BillingManager.BillingListener historyCursorListener = new BillingManager.BillingListener() {
        @Override
        public void onPurchaseResult(int i, @Nullable List<SkuItem> list) {
            runOnUiThread(() -> LoadingDialog2.dismiss());

            cloudActive = false;
            if (i == 100) {
                finish();
            }
        }

        @Override
        public void onStateChanged(int progress, int max) {
            // Kept for checkPurchaseDelay, which reads progress as the hour gap and max as the
            // prompt count.
            purchaseLimit = progress;
            purchaseCount = max;
        }

        @Override
        public void onSkuListLoaded(int i, @Nullable List<SkuItem> list) {

            // The SKU list is replaced only on code 0 with a non-null list; otherwise the previous
            // list stays.
            if (i == 0 && list != null) {
                dayList.clear();
                dayList.addAll(list);
            }

            runOnUiThread(() -> {
                rightCloud.setVisibility(View.VISIBLE);
                LoadingDialog2.dismiss();
                // checkPurchaseDelay both decides and records a prompt, so the throttle state
                // advances even when no SKUs arrived and no dialog is shown.
                boolean bNeedShowPre = checkPurchaseDelay();

                if (bNeedShowPre && dayList.size() > 0) {
                    // keepAlive is set so that a pause while the dialog is up does not finish the
                    // screen.
                    keepAlive = true;
                    PurchaseDialog.show(Historical2ChannelVideosForPlayOnline.this, dayList, devices.get(0), cameraSession, bNeedShowPre);
                }
            });

            cloudActive = false;
        }

        @Override
        public void onSkuDetailsFromServer(@NonNull List<SkuItem> list, boolean b) {

        }

        @Override
        public void onCurrentSkuDetail(@NonNull String s, int i, int i1, int i2, int i3) {

        }
    };

    /**
     * Takes the first route that applies: the SKU dialog when dayList has items, then the H5 or
     * native purchase activity with the trial plans attached, then the same activities without
     * plans. The H5 activity needs both h5PurchaseEnabled and cloudServiceEnabled. adEnabled
     * travels as GOOGLEADS. devices must not be empty, which onCreate ensures by finishing
     * otherwise.
     */
    private void openPurchaseScreen(boolean adEnabled) {
        if (dayList.size() > 0) {
            keepAlive = true;
            PurchaseDialog.show(Historical2ChannelVideosForPlayOnline.this, dayList, devices.get(0), cameraSession, false);
        } else if (cloudPlans != null && cloudPlans.size() > 0) {

            if (DoorbellApplication.h5PurchaseEnabled && DoorbellApplication.cloudServiceEnabled) {
                Intent purchaseH5Intent = new Intent(Historical2ChannelVideosForPlayOnline.this, PurchaseServiceH5Activity.class);
                purchaseH5Intent.putParcelableArrayListExtra("SKU_TRIAL_DETAILS_FROM_SERVER", cloudPlans);
                purchaseH5Intent.putExtra("FROMACTIVITY", true);
                purchaseH5Intent.putExtra("GOOGLEADS", adEnabled);
                purchaseH5Intent.putExtra("DEVICE_EXTRA", devices.get(0));
                Historical2ChannelVideosForPlayOnline.this.startActivity(purchaseH5Intent);

            } else {
                Intent purchaseIntent = new Intent(Historical2ChannelVideosForPlayOnline.this, PurchaseOnlineActivity.class);
                purchaseIntent.putParcelableArrayListExtra("SKU_TRIAL_DETAILS_FROM_SERVER", cloudPlans);
                purchaseIntent.putExtra("FROMACTIVITY", true);
                purchaseIntent.putExtra("GOOGLEADS", adEnabled);
                purchaseIntent.putExtra("DEVICE_EXTRA", devices.get(0));
                Historical2ChannelVideosForPlayOnline.this.startActivity(purchaseIntent);

            }
        }
        else if (DoorbellApplication.h5PurchaseEnabled && DoorbellApplication.cloudServiceEnabled) {
            Intent purchaseH5Intent = new Intent(Historical2ChannelVideosForPlayOnline.this, PurchaseServiceH5Activity.class);
            purchaseH5Intent.putExtra("DEVICE_EXTRA", devices.get(0));
            purchaseH5Intent.putExtra("FROMACTIVITY", true);
            purchaseH5Intent.putExtra("GOOGLEADS", adEnabled);
            Historical2ChannelVideosForPlayOnline.this.startActivity(purchaseH5Intent);
        }
        else {
            Intent purchaseH5Intent = new Intent(Historical2ChannelVideosForPlayOnline.this, PurchaseOnlineActivity.class);
            purchaseH5Intent.putExtra("DEVICE_EXTRA", devices.get(0));
            purchaseH5Intent.putExtra("FROMACTIVITY", true);
            purchaseH5Intent.putExtra("GOOGLEADS", adEnabled);
            Historical2ChannelVideosForPlayOnline.this.startActivity(purchaseH5Intent);

        }
        // Set on every route so that the onPause caused by the new screen leaves this one alive.
        keepAlive = true;
    }

    private void showPlayControls() {
        mPlayBottomViews.setVisibility(View.VISIBLE);
        mPlayOrPause.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the native support centre unless h5ServiceEnabled is on; in that case it opens the web
     * support screen with the device serial and a service display code.
     */
    private void openCustomerService() {
        if (!DoorbellApplication.h5ServiceEnabled) {
            Intent customerIntent = new Intent(Historical2ChannelVideosForPlayOnline.this, CustomerServiceCenter.class);
            customerIntent.putExtra("DEVICE_EXTRA", devices.get(0));
            customerIntent.putExtra("DEVICE_UNREAD_COUNT_ARRAY", devices.get(0).getUnReadCountArray());
            startActivity(customerIntent);
        } else {

            String serviceDisplay = "";
            int[] serviceInt = devices.get(0).getServiceDisplay();
            // The four service flags are joined with dashes, so [1,1,0,0] gives 1-1-0-0. Any other
            // array, or null, falls back to 1-0-0-0.
            if (serviceInt != null && serviceInt.length == 4) {
                serviceDisplay = serviceInt[0] + "-" + serviceInt[1] + "-" + serviceInt[2] + "-" + serviceInt[3];
            } else {
                serviceDisplay = "1-0-0-0";
            }
            Intent h5Intent = new Intent(Historical2ChannelVideosForPlayOnline.this, UserSupportActivity.class);
            h5Intent.putExtra(DoorbellApplication.EXTRA_DEVICE_SN, devices.get(0).getSn());
            h5Intent.putExtra(DoorbellApplication.EXTRA_SERVICE_DISPLAY, serviceDisplay);
            h5Intent.putExtra("DEVICE_UNREAD_COUNT_ARRAY", devices.get(0).getUnReadCountArray());
            h5Intent.putExtra("DEVICE_EXTRA", devices.get(0));
            h5Intent.putExtra("src", "0");
            startActivity(h5Intent);
        }
        keepAlive = true;
    }

    public Historical2ChannelVideosForPlayOnline() {
    }

    // 封装一个创建 AudioTrack 的方法
    private void playAudio(int sampleRate, int channelCount, int encodingType) {
        // A previous track is stopped, if it is not already stopped, and released before the new
        // one is built, because this runs again on every parameter report from the player.
        if ((audioTrack != null)) {
            if (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                    try {
                        audioTrack.stop(); // 先停止播放
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                audioTrack.release();
            }
        }

        // More than one channel maps to stereo, otherwise mono. The buffer is the platform minimum
        // for that rate, layout and encoding, and the track runs in streaming mode on the music
        // stream.
        final int channelConfig = channelCount > 1 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        final int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, encodingType);
        final int mode = AudioTrack.MODE_STREAM;
        final int streamType = AudioManager.STREAM_MUSIC;

        audioTrack = new AudioTrack(
                streamType,
                sampleRate,
                channelConfig,
                encodingType,
                bufferSize,
                mode
        );

        // The track starts playing while empty; onPCMCallback then writes decoded frames into it.
        audioTrack.play();
    }

    /**
     * Letterboxes the video inside the window: the side that fits first is filled and the other is
     * scaled. For a 1080x1920 portrait window and 1280x720 video, screenRatio 0.5625 is below
     * videoRatio 1.78, so the view becomes 1080x607. The cover image and the detection overlay get
     * the same size so boxes line up with the picture.
     */
    private void adjustVideoSize(int videoW, int videoH) {
        lastWidth = videoW;
        lastHeight = videoH;
        // The size is recorded first, so a later rotation can reuse it even when this early return
        // skips sizing for an area of 0 or 1 pixel.
        if (videoW * videoH <= 1) return;

        int screenW = getWindow().getDecorView().getWidth();
        int screenH = getWindow().getDecorView().getHeight();

        boolean isPortrait = getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;

        // Make the width/height follow the current orientation
        if ((screenW > screenH && isPortrait) || (screenW < screenH && !isPortrait)) {
            int temp = screenW;
            screenW = screenH;
            screenH = temp;
        }

        float videoRatio = (float) videoW / videoH;
        float screenRatio = (float) screenW / screenH;

        int viewW, viewH;
        if (screenRatio < videoRatio) {
            viewW = screenW;
            viewH = (int) (screenW / videoRatio);
        } else {
            viewW = (int) (screenH * videoRatio);
            viewH = screenH;
        }

        // The surface buffers keep the video's own size; only the views' layout size is scaled.
        // devices.get(0) must exist, and the second surface is sized only on two-camera devices.
        if (surfaceHolder != null) surfaceHolder.setFixedSize(videoW, videoH);
        if (devices.get(0).getDualcamera() == 1) {
            if (secondSurfaceHolder != null) secondSurfaceHolder.setFixedSize(lastWidth, lastHeight);
        }

        ViewGroup.LayoutParams sfParams = mSF.getLayoutParams();
        sfParams.width = viewW;
        sfParams.height = viewH;
        mSF.setLayoutParams(sfParams);
        mSF.invalidate();

        // 封面层匹配一样尺寸
        mImageViewPlayImg.setLayoutParams(sfParams);

        ViewGroup.LayoutParams shapeParams = mSurfaceViewDrawShape.getLayoutParams();
        shapeParams.width = viewW;
        shapeParams.height = viewH;
        mSurfaceViewDrawShape.setLayoutParams(shapeParams);
        mSurfaceViewDrawShape.invalidate();
    }

    /**
     * 供网页广告调用，打开购买页面
     *
     * Methods here are called from WebView JavaScript, which runs them off the UI thread.
     */
    class AdvertisingJsBridge {
        /**
         * Registered under the name android in initViews, so page script calls
         * android.click_advertising(); it opens the purchase route with ads flagged on.
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void click_advertising() {
            Logger.debug("nice","打开支付界面==================================》");
            openPurchaseScreen(true);
        }
    }

    /**
     * 加载历史视频信息，并读取购买延迟信息
     */
    private void loadHistoryAndDelay() {
        // The shared calendar picker is emptied first, so markers from an earlier month do not
        // show while the new data loads.
        CalendarDialog.DatePickerController controller = CalendarDialog.instance;
                    controller.setDayLabels(new ArrayList<>());
                    controller.setDayCounts(new int[0]);
            LoadingDialog2.showWithMessage(this, 2131821015);
        // The day query runs on a plain thread with the date digits only, so yyyy-MM-dd becomes
        // yyyyMMdd; the reply comes back through postQueryResult.
        new Thread() {
            @Override
            public void run() {
                if (devices != null) {
                    requestHistory(selectedDate.replace("-",""), devices,false);
                }
            }
        }.start();
        // The device picker arrow is hidden with fewer than two devices, because
        // clickActionViewsDevices ignores taps in that case.
        if(devices.size()<2){
            mImgDeviceInditor.setVisibility(View.GONE);
        }
        // Restores the throttle saved by checkPurchaseDelay. A value that does not split into
        // exactly three parts is ignored and the fields keep their defaults.
        String parameter = PrefsUtil.getString(this, "Purchase_Delay_"+devices.get(0).getSn(), "");
        if (parameter !=null && parameter.length()>0)
        {
            String[] split = parameter.split("_");
            if(split!=null&&split.length==3){
                delayHours=Integer.parseInt(split[0]);
                remainingCount=Integer.parseInt(split[1]);
                lastPurchaseTime=Long.parseLong(split[2]);
            }
        }

    }

    /**
     * 显示全屏模式
     * @param fullscreen 是否全屏
     */
    private void setFullScreenFlag(boolean fullscreen) {
        if (fullscreen) {
            // 隐藏状态条
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // 显示状态条
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Confirmation shown when a row's delete action is tapped. Confirm hands the row back to the
     * caller with result code 10001 and closes this screen; cancel only dismisses. The isShowing
     * check stops a second tap from stacking dialogs.
     */
    private void showResultDialog(HistoricalMsg msg) {
        if (loadingDialog2 != null && loadingDialog2.isShowing()) {
            return;
        }

        loadingDialog2 = new Dialog(this, 2131886899);
        loadingDialog2.setCancelable(false);

        RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(2131493045, null);

        loadingDialog2.setContentView(view);

        Window dialogWindow = loadingDialog2.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = ScreenUtils.dp2px(this, 300F);
        layoutParams.height = ScreenUtils.dp2px(this, 140F);
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setGravity(Gravity.CENTER);
        Button cancal = view.findViewById(R.id.cancel);
        cancal.setOnClickListener(this::onCancelClick);
        Button views = view.findViewById(R.id.confirm);
        views.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("from video list");
                intent.putExtra("msg",msg);
                setResult(10001,intent);
                finish();
                loadingDialog2.dismiss();
            }
        });
        loadingDialog2.show();
    }

    /**
     * Progress dialog for single downloads. Its views are kept in fields so onDownloadProgress,
     * onDownloadComplete and onPlayStateChanged can update it, and its cancel button stops the
     * transfer through onDeleteClick. The isShowing check stops a second dialog from opening.
     */
    private void showLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }

        loadingDialog = new Dialog(this, 2131886899);
        loadingDialog.setCancelable(false);

        RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(2131493052, null);

        loadingDialog.setContentView(view);

        Window dialogWindow = loadingDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = ScreenUtils.dp2px(this, 200F);
        layoutParams.height = ScreenUtils.dp2px(this, 200F);
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setGravity(Gravity.CENTER);

        circleProgress =  view.findViewById(R.id.loading_progress);
        dayTitle = view.findViewById(R.id.loading_progress_text);
        backButton= view.findViewById(R.id.btn_cancel);
        durationText = view.findViewById(R.id.loading_text);
        coverImage = view.findViewById(R.id.error_image);
        backButton.setOnClickListener(this::onDeleteClick);
        loadingDialog.show();
    }

    /**
     * 暂停播放并弹出购买提示框
     */
    private void showExitDialog() {
        // Runs from pendingTask when an expired clip's free time has elapsed. It calls
        // playOrPause, releases the player and cancels the OSS stream before building the dialog,
        // so the teardown happens even when the early return below finds a dialog already showing.
        playOrPause();
        releasePlayer();
        cancelOssDownload();
        isExiting=true;
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(2131820768);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(2131820705),
                (dialog, which) -> onConfirmClick(dialog, which));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(2131820544),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        openPurchaseScreen(false);
                    }
                });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }

    /**
     * Starts the billing session for the first device; its results arrive at historyCursorListener
     * and at the PurchaseCallback given in bindStorageListener.
     */
    private void initPlayerForDevice(){
        cameraSession = new BillingManager();
        cameraSession.setDevice(devices.get(0));
        bindStorageListener();
    }

    /**
     * 滚动到指定索引的位置
     * @param recyclerView 需要维护的历史消息列表
     * @param position 需要定位的项索引
     */
    private void scrollToPosition(RecyclerView recyclerView, int position) {
        // The first and last visible adapter positions are read from the children currently
        // attached to the list.
        int firstPos = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastPos = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        // Above the visible rows: a smooth scroll brings the target row into view.
        if (position < firstPos) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastPos) {
            int top = position - firstPos;
            if (top >= 0 && top < recyclerView.getChildCount()) {
                View child = recyclerView.getChildAt(top);
                recyclerView.smoothScrollBy(0, child.getTop());
            }
        } else {
            // Below the visible rows: smooth scroll and remember the target; the list listener
            // clears isSeeking when motion stops.
            recyclerView.smoothScrollToPosition(position);
            seekPosition = position;
            isSeeking = true;
        }
    }

    /**
     * 初始化各插件
     */
    private void initViews()
    {

        // 播放器视图,高度在竖屏下依据宽度 16:9 自适应
        int w = ScreenUtils.getScreenSize(this)[0];
        // The player area is 9/16 of the screen width tall, so a 1080 px wide screen gives 607 px.
        int playerViewHeight = w*9/16;
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) mPlayViews.getLayoutParams();
        layoutParams.height=playerViewHeight;
        mPlayViews.setLayoutParams(layoutParams);

        calendarDialog=new CalendarDialog();

        // CalendarDialog.instance is used here and in updateDateTitle, so it must exist before
        // initViews runs.
        CalendarDialog.instance.setNeedRefresh(true);

        Calendar calendar = Calendar.getInstance();

        // selectedDate becomes today's yyyy-MM-dd with zero-padded month and day; month 3 gives
        // -03 and day 7 gives -07.
        selectedDate =calendar.get(Calendar.YEAR)+"";
        int month=calendar.get(Calendar.MONTH) + 1;
        if(month<10){
            selectedDate+="-0"+month;
        }else {
            selectedDate+="-"+month;
        }
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        if (currentDay<10){

            selectedDate+="-0"+currentDay;
        }else{
            selectedDate+="-"+currentDay;
        }

        selectedMonth=month;
        // Clears the calendar widget's shared selection text so a date marked by an earlier screen
        // does not stay marked.
        SignCalendar.selectedDateText = "";
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        mImgDeviceInditor.setImageResource(2131623941);

        // updateDateTitle reads currentYear, currentMonth and currentDay, so it runs only after
        // all three are set.
        updateDateTitle();
        mVideoDate.setText(selectedDate.replace("-","/"));
        // 历史消息区域
        adapter = new HistoricalMsgAdapter(this , checkedList, this,"FROM_CUSTOMER_SERVICE".equals(fromSource),false);
        videoLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecycleView.setLayoutManager(videoLayoutManager);
        mRecycleView.setAdapter(adapter);
        ((SimpleItemAnimator)mRecycleView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The visible range is read on every state change but used only once scrolling
                // stops.
                int firstPos = videoLayoutManager.findFirstVisibleItemPosition();

                int lastPos = videoLayoutManager.findLastVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isSeeking) {
                        isSeeking = false;
                    }


                    // When the list comes to rest and the ruler was not dragged, the cursor
                    // follows the first visible row; cursorFollowing marks that move as
                    // list-driven for onCursorTimeChanged.
                    if (!timelineItems.isEmpty() && firstPos >= 0 && firstPos <= timelineItems.size() - 1) {
                        long cursorTime = timelineItems.get(firstPos).getStartTime();
                        if (!isCloudMode) {
                            cursorFollowing = true;
                            binding.timeRulerView.setCursorTimeValue(cursorTime);
                        }
                    }
                    // Both flags drop 20 ms later, which gives the ruler's cursor callback a short
                    // window in which it still sees cursorFollowing.
                    mRecycleView.postDelayed(() -> {
                        isCloudMode = false;
                        cursorFollowing = false;
                    }, 20);
                    //批量手动加载缩略图
                    if (lastPos - firstPos > 0) {
                        for (int y=firstPos;y<=lastPos;y++)
                        {
                            // Only rows whose cover is not yet downloaded are fetched. The key
                            // swaps a known video extension for .jpg, and any other name is cut at
                            // its first dot.
                            if (checkedList != null && !checkedList.isEmpty() && checkedList.size()>y&& checkedList.get(y).getCoverDownloadState()!= CoverDownloadState.Downloaded) {
                                String fileName;
                                fileName = checkedList.get(y).getFileName();
                                String coverKey;
                                if(fileName.contains(".v6ts")){
                                    coverKey= fileName.replace(".v6ts",".jpg");
                                }else if(fileName.contains(".ts2")){
                                    coverKey= fileName.replace(".ts2",".jpg");
                                }else if(fileName.contains(".ts4")){
                                    coverKey= fileName.replace(".ts4",".jpg");
                                }else if(fileName.contains(".mAudioTS")){
                                    coverKey= fileName.replace(".mAudioTS",".jpg");
                                }else{
                                    coverKey= fileName.substring(0,fileName.indexOf("."));
                                }
                                // The second key inserts -2 before .jpg, and both covers are
                                // fetched for the row.
                                startParallelDownloads(coverKey,coverKey.replace(".jpg","-2.jpg"),checkedList.get(y));
                            }
                        }
                    }

                    // 接近已加载数据的末尾时请求下一页
                    if (eventCount > 30) {
                        // Pages hold 30 events. The next page is requested when the last visible
                        // row is within three of the loaded end. For example, with page 1 the
                        // request fires once row 27 is visible.
                        if (lastPos >= page * 30 - 3) {
                            page++;
                            requestPage(page);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // 时间轴
        binding.timeRulerView.setOnScrollListener(new TimeRulerView.OnScrollListener() {
            @Override
            public void onScrolled(int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(int state) {
                // When the ruler stops with the cursor between clips, it snaps to a neighbour of
                // cursorIndex: the one before when the cursor is past cursorTime, the one after
                // otherwise, clamped to the list ends. With cursorIndex 5 and a later cursor, it
                // snaps to item 4.
                if (state == 0 && cursorOutOfRange && !timelineItems.isEmpty()) {
                    int maxPosition = timelineItems.size() - 1;
                    if (binding.timeRulerView.getCursorTimeValue() > cursorTime) {
                        binding.timeRulerView.setCursorTimeValue(timelineItems.get(Math.max(cursorIndex - 1, 0)).getStartTime());
                    } else {
                        binding.timeRulerView.setCursorTimeValue(timelineItems.get(Math.min(cursorIndex + 1, maxPosition)).getStartTime());
                    }
                }
            }
        });
        // Every cursor change goes through onCursorTimeChanged, which maps it to a row and may
        // move the list.
        binding.timeRulerView.setOnCursorListener(cursor -> onCursorTimeChanged(cursor));
        // 设备列表
        deviceAdapter = new DeviceAdapter(this,devices,this);
        deviceLayoutManager = new LinearLayoutManager(this);
        mRecycleViewForDevices.setLayoutManager(deviceLayoutManager);
        mRecycleViewForDevices.addItemDecoration(new SpacingItemDecoration(ScreenUtils.dp2px(this, 1F)));
        mRecycleViewForDevices.setAdapter(deviceAdapter);
        // A single device the user does not own hides the edit button; deleteSelected also refuses
        // rows without ownership.
        if(devices != null && devices.size() == 1 && !devices.get(0).isOwner()){
            mRightBtn.setVisibility(View.GONE);
        }
        if(fromSource!=null&&fromSource.equals("FROM_CUSTOMER_SERVICE")){
            mRightBtn.setVisibility(View.GONE);
            rightCloud.setVisibility(View.GONE);
            mRightServiceBtn.setVisibility(View.GONE);
        }

        // 广告网页视图初始化
        binding.webView.setBackgroundColor(0);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setSupportZoom(false);
        binding.webView.getSettings().setDomStorageEnabled(true);
        binding.webView.getSettings().setDisplayZoomControls(false);
        binding.webView.getSettings().setUseWideViewPort(true);
        binding.webView.addJavascriptInterface(new AdvertisingJsBridge(), "android");
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                binding.webView.setVisibility(View.VISIBLE);
            }
        });
        // The five-second skip buttons stay hidden; their handlers only reset the icon and
        // controls.
        mPlayBack5.setVisibility(View.GONE);
        mPlayFont5.setVisibility(View.GONE);

        noOp();

        // 没有门铃按钮或PIR的设备隐藏对应的筛选按钮
        if(!devices.get(0).isHasRingButton()){
            mTypeDoorbell.setVisibility(View.GONE);
        }
        if(!devices.get(0).isHasPir()){
            mTypePir.setVisibility(View.GONE);
        }

        // Warns when the phone clock differs from the server time by more than a day.
        checkTimeOffset();

        // Requests the current month's calendar counts for the first device.
        requestDayEvents(devices);


        // The billing session exists only with the cloud service on, which is why onDestroy
        // releases it inside a try.
        if (DoorbellApplication.cloudServiceEnabled){
            initPlayerForDevice();
        }
        mImgDateInditor.setImageResource(2131623941);
    }

    /**
     * Estimates the visible rows as the list height over 93 dp plus one, then starts cover
     * downloads for those still missing. A 600 px list at 3x density gives 600/279 = 2, so 3 rows,
     * capped at the list size.
     */
    private void loadVisibleCovers() {
        // 根据列表高度估算可见项的数量
        int n = mRecycleView.getHeight()/ ScreenUtils.dp2px(this, 93F);
        int visibleCount= n+1;
        if (checkedList.size() <= visibleCount) {
            visibleCount = checkedList.size();
        }
        String coverKey;
        for (int j=0;j<visibleCount;j++){
            if(checkedList.get(j).getCoverDownloadState()!= CoverDownloadState.Downloaded){
                if(checkedList.get(j).getFileName().contains(".v6ts")){
                    coverKey= checkedList.get(j).getFileName().replace(".v6ts",".jpg");
                }else if(checkedList.get(j).getFileName().contains(".ts2")){
                        coverKey= checkedList.get(j).getFileName().replace(".ts2",".jpg");
                }else if(checkedList.get(j).getFileName().contains(".ts4")){
                    coverKey= checkedList.get(j).getFileName().replace(".ts4",".jpg");
                }else if(checkedList.get(j).getFileName().contains(".mAudioTS")){
                    coverKey= checkedList.get(j).getFileName().replace(".mAudioTS",".jpg");
                }else{
                    // Names with none of the known extensions are cut at the first dot.
                    coverKey= checkedList.get(j).getFileName().substring(0,checkedList.get(j).getFileName().indexOf("."));
                }
                startParallelDownloads(coverKey,coverKey.replace(".jpg","-2.jpg"),checkedList.get(j));
            }
        }
    }

/**
 * Returns true for an empty list too, since no row fails the check.
 */
private boolean isAllChecked(){
    boolean check=true;
    for(HistoricalMsg one:checkedList){
        if(!one.isCheck()){
            check=false;
            break;
        }
    }
    return check;
}

    /**
     * 暂停播放后下载当前视频
     */
    private void downloadCurrentMsg() {
        // Shows the progress dialog, pauses a running clip and asks deviceController to save
        // currentMsg, with the dual request on two-camera devices. The pause test reads isPlaying,
        // the cover flag, which it also clears. Progress is reported to onDownloadProgress and the
        // end to onDownloadSucceeded or onPlayStateChanged.
        showLoadingDialog();
        if (isPlaying) {
            EZCloudStoragePlayer player = cloudPlayer;
            if (player != null) {
                isPlaying = false;
                player.pause(true);
                mPlayOrPause.setImageResource(2131624721);
            }
        }
        if (devices.get(0).getDualcamera() == 1) {
            deviceController.requestPlaybackDual(currentMsg, true);
        } else {
            deviceController.requestPlayback(currentMsg, true);
        }
    }

    /**
     * 删除完成后更新界面与数据缓存
     * @param result 删除结果，0 为成功
     */
    private void onDeleteFinished(int result) {
        // Runs on the main thread through postDeleteResult. On code 0 the deleted rows leave
        // allMsgs, checkedList, timelineItems and dateList; any other code only drops the spinner.
        LoadingDialog2.dismiss();
        if (result == 0) {
            allMsgs.removeAll(checkedMsgs);
            checkedList.removeAll(checkedMsgs);
            timelineItems.removeAll(selectedEvents);
            dateList.removeAll(checkedDates);
            // If the loaded clip was among the deleted rows, the player area goes back to a
            // placeholder image and the list is refiltered.
            if (checkedMsgs.contains(currentMsg2)) {
                videoLoaded=false;
                updateProgress(0F,0F);
                currentMsg2 = null;
                mImageViewPlayImg.setVisibility(View.VISIBLE);
                mImageViewPlayImg.setImageResource(2131624947);
                if (!allMsgs.isEmpty()) {
                    applyFilter(typeMode);
                }
            }
            // The total drops by the ticked count but not below zero: 12 with 3 ticked shows 9.
            eventCount = eventCount >= checkedCount ? eventCount - checkedCount : 0;
            mVideoCount.setText(String.format(getResources().getString(2131820958), eventCount));
            checkedCount = 0;
            // If events remain but none are displayed, paging restarts from page 1. Otherwise the
            // ruler is reset to the first item, or hidden when nothing is left.
            if (eventCount > 0 && checkedList.isEmpty()) {
                page = 1;
                requestPage(page);
            } else if (!checkedList.isEmpty() && !timelineItems.isEmpty()) {
                TimelineItem timeItem = timelineItems.get(0);
                binding.timeRulerView.setData(timelineItems);
                binding.timeRulerView.setCursorTimeValue(timeItem.getStartTime());
            } else {
                binding.timeRulerView.setData(new ArrayList<>());
                binding.timeRulerView.setVisibility(View.GONE);
            }

            requestDayEvents(devices);

            // toggleEditMode flips editMode, so edit mode ends.
            editMode = true;
            allSelected = false;
            toggleEditMode();
            selectedEvents.clear();
            checkedDates.clear();
            checkedMsgs.clear();
        }
    }

    private void playOrDownloadCurrent() {
        // When the clip is already in the playback cache, the saved copy is made from that file
        // without network, and only if the copy is missing.
        String absolutePath = CacheFileUtils.getCachePath(this, currentMsg);
        if (CacheFileUtils.exists(absolutePath)) {
            String downloadPath = CacheFileUtils.getSavePath(currentMsg);
            File targetFile = new File(downloadPath);
            if (!targetFile.exists()) {
                CacheFileUtils.copyFile(this, new File(absolutePath), targetFile);

                // In a batch, the row is marked done and the method recurses onto the next row
                // still at 0, so the depth is at most the number of queued rows.
                if (ListDialog.isShowing() && adapter2 != null) {
                    int position = cachedMsgs.indexOf(currentMsg);
                    if (position > -1) {
                        cachedMsgs.get(position).setDownloadPro(100);
                        adapter2.notifyDataSetChanged();

                        // 继续处理下一个未下载的条目
                        for (HistoricalMsg historicalMsg : cachedMsgs) {
                            if (historicalMsg.getDownloadPro() == 0) {
                                currentMsg = historicalMsg;
                                playOrDownloadCurrent();
                                break;
                            }
                        }
                    }
                }
            }
            // The saved toast shows whether or not a copy was needed.
            ToastUtil.show(this, 2131821209, Toast.LENGTH_LONG);
        } else {
            // Not cached: a running clip is paused and the device controller fetches the clip,
            // with the dual request on two-camera devices.
            if (playing && cloudPlayer != null) {
                playing = false;
                cloudPlayer.pause(true);
                mPlayOrPause.setImageResource(2131624721);
            }
            if (devices.get(0).getDualcamera() == 1)
                deviceController.requestPlaybackDual(currentMsg, true);
            else
                deviceController.requestPlayback(currentMsg, true);
        }
    }

    private void postDeleteResult(int code, Object data) {
        runOnUiThread(() -> onDeleteFinished(code));
    }

    private void startDrawShape() {
        mSurfaceViewDrawShape.setRunning(true);
        mSurfaceViewDrawShape.startDraw();
    }

    /**
     * Finds the row equal to msg in the displayed list and calls the adapter's selectItem on it.
     * Nothing happens when the list is empty or the row is not loaded.
     */
    private void unselectListItem(HistoricalMsg msg) {
        if (checkedList == null || checkedList.isEmpty()) return;
        int position = checkedList.indexOf(msg);
        if (position < 0) return;
        adapter.selectItem(position);
    }

    /**
     * Both the listener and the purchase callback dismiss the loading dialog on the main thread,
     * and a code of 100 from the callback finishes the screen.
     */
    private void bindStorageListener() {
        cameraSession.startGetCloudServiceInfoFromHistory(Historical2ChannelVideosForPlayOnline.this, historyCursorListener, new BillingManager.PurchaseCallback() {
            @Override
            public void onResult(int code, @Nullable Objects object) {
                runOnUiThread(() -> LoadingDialog2.dismiss());
                if (code == 100) {
                    finish();
                }
            }
        });
    }

    /**
     * The application's dates field is cleared before parsing. Only replies whose content carries
     * both deviceSn and fileName are handled, and malformed JSON is dropped silently.
     */
    private void onLatestEventReceived(int eventCode, Object rawData) {
        // lastPushTime is zeroed first, whatever the reply contains.
        DoorbellApplication.lastPushTime = 0L;
        try {
            JSONObject message = ((JSONObject) rawData).getJSONObject("content");
            if (message != null && message.has("deviceSn") && message.has("fileName")) {
                // A reply whose content fails parseHistoricalMsg yields null and is ignored.
                HistoricalMsg msg = parseHistoricalMsg(message);
                if (msg != null) runOnUiThread(() -> unselectListItem(msg));
            }
        } catch (JSONException e) {
            // ignore
        }
    }

    /**
     * The task runs every 20 ms on the Timer's own thread and counts only while playing. When the
     * count reaches the clip's duration in milliseconds, playback state is reset: a 15000 ms clip
     * ends after 750 counted ticks, with paused time excluded.
     */
    private void startCursorTimer() {
        // cancelCursorTimer nulls both fields, so a new Timer and task are built on each call; a
        // cancelled Timer cannot be scheduled again.
        cancelCursorTimer();
        if (hideTimer == null && hideTask == null) {
            hideTimer = new Timer();
            lastActionTime = 0L;
            hideTask = new TimerTask() {
                @Override
                public void run() {
                    if (playing) {
                        lastActionTime += 20L;
                        if (lastActionTime >= currentMsg2.getDuration()) {
                            // resetPlaybackState posts its work to the main thread, so it may be
                            // called from the timer thread.
                            resetPlaybackState(true);
                        }
                    }
                }
            };
        }
        hideTimer.schedule(hideTask, 0L, 20L);
    }

    /**
     * Gives the same labels and counts to the shared picker controller and to the dialog.
     * dateLabels and counts are filled together in parseDateList, so their lengths match.
     */
    private void updateCalendarDates(int[] counts) {
        CalendarDialog.DatePickerController companion = CalendarDialog.instance;
        companion.setDayLabels(dateLabels);
        companion.setDayCounts(counts);
        calendarDialog.updateData(dateLabels, counts);
    }

    /**
     * Tears down any previous player and OSS stream, then sets currentMsg2 before startPlayback,
     * because createPlayer and loadVideo take the cache path and file name from it.
     */
    private void playHistoricalMsg2(HistoricalMsg historicalMsg) {
        releasePlayer();
        cancelOssDownload();

        Logger.error(">>>*", "historicalMsg.pk=" + historicalMsg.getpKey());

        currentMsg2 = historicalMsg;

        startPlayback();
        Device device = new Device();
        device.setSn(historicalMsg.getDeviceSn());
        mDuration.setText(WifiUtils.formatHours(currentMsg2.getDuration() / 1000L));
        // The player's format flag follows the file extension; a name with none of these four
        // extensions gets no setFormatFlag call.
        if (currentMsg2.getFileName().contains(".v6ts")) {
            cloudPlayer.setFormatFlag(3);
        } else if (currentMsg2.getFileName().contains(".ts2")) {
            cloudPlayer.setFormatFlag(1);
        } else if (currentMsg2.getFileName().contains(".ts4")) {
            cloudPlayer.setFormatFlag(5);
        } else if (currentMsg2.getFileName().contains(".ts3")) {
            cloudPlayer.setFormatFlag(2);
        }

        cloudPlayer.setPKey(currentMsg2.getpKey());

        Logger.error(">>>*", "historicalMsg.getpKey()" + historicalMsg.getpKey() + "__historicalMsg.Endpoint=" + historicalMsg.getEndpoint() + "__historicalMsg.getBucket=" + historicalMsg.getBucket() + "__historicalMsg.getFileName()=" + historicalMsg.getFileName());
        // play starts the player with the clip's OSS location; the bytes themselves are fed by
        // loadVideo, which startPlayback has already launched.
        cloudPlayer.play(
                historicalMsg.getEndpoint(),
                historicalMsg.getBucket(),
                historicalMsg.getFileName());
    }

    private void parseDateList(int code, Object datesJson) {
        if (code == 0) {
            try {
                // content is an array of [yyyyMMdd, count] pairs. A pair with count 4 becomes the
                // label yyyy-MM-dd with counts[i] = 4 at the same index.
                JSONArray datesArray = ((JSONObject) datesJson).getJSONArray("content");
                // An empty array leaves the previous labels in place and sends nothing to the
                // calendar.
                if (datesArray.length() > 0) {
                    dateLabels.clear();
                    int[] counts = new int[datesArray.length()];
                    for (int i = 0; i < datesArray.length(); i++) {
                        // 每项为 [yyyyMMdd, 数量]
                        JSONArray dayArray = datesArray.getJSONArray(i);
                        int day = dayArray.getInt(0);
                        int count = dayArray.getInt(1);
                        String label = String.valueOf(day).substring(0, 4) + "-" + String.valueOf(day).substring(4, 6) + "-"
                                + String.valueOf(day).substring(6, 8);
                        dateLabels.add(label);
                        counts[i] = count;
                    }
                    // The widgets are updated through runOnUiThread, and a fresh counts array is
                    // built for each reply.
                    runOnUiThread(() -> updateCalendarDates(counts));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only an unfinished task is cancelled. The partial cache file of currentMsg3 is then deleted,
     * so loadVideo will not later treat it as a complete cache.
     */
    private void cancelOssDownload() {
        if (ossTask != null && !ossTask.isCompleted()) {
            ossTask.cancel();
            if (currentMsg3 != null) {
                String filePath = CacheFileUtils.getCachePath(this, currentMsg3);
                File file = new File(filePath);
                Logger.debug("stopDownloadFileFromOSS", filePath);
                if (file.exists())
                    file.delete();
            }
        }
    }

    /**
     * refresh is the isCloud argument of requestHistoryPage: setTypeFilter passes true, and the
     * date paths pass false.
     */
    private void handleMsgResponse(int resultCode, Object messageListJson, boolean refresh) {
        if (!cloudActive || !isLiveMode) LoadingDialog2.dismiss();
        // A result code of 0 is the success case. Any other value skips parsing.
        if (resultCode == 0) {
            parseHistoryResponse(messageListJson, refresh);
        }
    }

    /**
     * Clearing is posted to the main thread, and any exception from the overlay is swallowed.
     */
    private void stopDrawShapeLater() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mSurfaceViewDrawShape.clearShapes();
                } catch (Exception e) {
                    // ignore
                }
            }
        });
    }

    private void postQueryResult(boolean refresh, int resultCode, Object messageListJson) {
        runOnUiThread(() -> handleMsgResponse(resultCode, messageListJson, refresh));
    }

    /**
     * Does nothing unless both the timer and its task exist.
     */
    private void cancelCursorTimer() {
        if (hideTimer != null && hideTask != null) {
            hideTimer.cancel();
            hideTask.cancel();
            hideTimer = null;
            hideTask = null;
        }
    }

    /**
     * Handles later pages. Rows are appended without clearing, so allMsgs, dateList and
     * timelineItems grow together.
     */
    private void parseHistoricalList(int resultCode, Object historicalMsgJson) {
        if (!cloudActive || !isLiveMode) LoadingDialog2.dismiss();
        if (resultCode == 0) {
            try {
                JSONObject historyCursorListContent = ((JSONObject) historicalMsgJson).getJSONObject("content");
                if (historyCursorListContent.has("items") && historyCursorListContent.getJSONArray("items") != null && historyCursorListContent.getJSONArray("items").length() > 0) {
                    JSONArray hitoryJsonArray = historyCursorListContent.getJSONArray("items");
                    // Index of the last item loaded before this page, so the cursor stays where
                    // the list was: with 30 items already loaded it is 29.
                    int videoLen = timelineItems.isEmpty() ? 0 : timelineItems.size() - 1;

                    for (int i = 0; i < hitoryJsonArray.length(); i++) {
                        HistoricalMsg msg = parseHistoricalMsg(hitoryJsonArray.getJSONObject(i));

                        if (msg == null) {
                            continue;
                        }
                        allMsgs.add(msg);
                        dateList.add(msg.getTimePopular());
                        // Ruler start is today's calendar with the clip's hour, minute and second,
                        // so only the time of day positions the bar.
                        Date date = dateTimeFormat.parse(msg.getTime());
                        String hour = hourFormat.format(date);
                        String minute = minuteFormat.format(date);
                        String second = secondFormat.format(date);

                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
                        calendar.set(Calendar.MINUTE, Integer.parseInt(minute));
                        calendar.set(Calendar.SECOND, Integer.parseInt(second));

                        TimelineItem item = new TimelineItem();
                        item.setLabel(msg.getTimePopular());
                        // Bar colour is chosen by kind: PIR first, then phone, then accepted
                        // (accept 1), then everything else.
                        if (msg.getType() == TypeMode.PIR) {
                            item.setColor(2131100165);
                        } else if (msg.getType() == TypeMode.Phone) {
                            item.setColor(2131099729);
                        } else if (msg.getAccept() == 1) {
                            item.setColor(2131099728);
                        } else {
                            item.setColor(2131100166);
                        }
                        item.setStartTime(calendar.getTimeInMillis());

                        // The end is the clip time plus its duration in milliseconds, placed on
                        // today in the same way.
                        Long endTime = date.getTime() + msg.getDuration();
                        String newEndHour = hourFormat.format(endTime);
                        String newEndMinute = minuteFormat.format(endTime);
                        String newEndSecond = secondFormat.format(endTime);

                        Calendar endCal = Calendar.getInstance();
                        endCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(newEndHour));
                        endCal.set(Calendar.MINUTE, Integer.parseInt(newEndMinute));
                        endCal.set(Calendar.SECOND, Integer.parseInt(newEndSecond));

                        item.setEndTime(endCal.getTimeInMillis());
                        timelineItems.add(item);
                    }

                    if (!timelineItems.isEmpty()) {
                        long time = timelineItems.get(videoLen).getStartTime();
                        binding.timeRulerView.setCursorTimeValue(time);
                        cursorTime = time;
                        isCloudMode = false;

                        binding.timeRulerView.setData(timelineItems);
                    }
                    applyFilter(typeMode);

                } else {
                    // An empty page shows a zero count and a toast.
                    mVideoCount.setText(String.format(getResources().getString(2131820958), 0));
                    ToastUtil.show(this, 2131821080, Toast.LENGTH_SHORT);
                    if (!cloudActive || !isLiveMode) applyFilter(typeMode);
                }

                // The trial plans are rebuilt from this page's reply.
                cloudPlans.clear();

                if (historyCursorListContent.has("trial_cloud_storage") && historyCursorListContent.getJSONArray("trial_cloud_storage") != null && historyCursorListContent.getJSONArray("trial_cloud_storage").length() > 0) {

                    JSONArray planJsonArray = historyCursorListContent.getJSONArray("trial_cloud_storage");
                    for (int i = 0; i < planJsonArray.length(); i++) {
                        JSONObject planJsonObject = planJsonArray.getJSONObject(i);
                        CloudStoragePlan cloudStoragePlan = new CloudStoragePlan();
                        cloudStoragePlan.setTitle(planJsonObject.getString("title"));
                        cloudStoragePlan.setInfo(planJsonObject.getString("info"));
                        cloudStoragePlan.setCycleDays(planJsonObject.getInt("cycle_days"));
                        cloudStoragePlan.setTrialDays(planJsonObject.getInt("trial_days"));
                        cloudStoragePlan.setServiceDays(planJsonObject.getInt("service_days"));
                        cloudStoragePlan.setOsPayId(planJsonObject.getString("os_pay_id"));
                        cloudStoragePlan.setPrice(planJsonObject.getString("price"));
                        cloudStoragePlan.setIsSubscribe(planJsonObject.getInt("is_subscribe"));
                        cloudStoragePlan.setHot(planJsonObject.getInt("hot"));
                        cloudStoragePlan.setGroup(planJsonObject.getInt("group"));
                        // basePrice takes the plain price of the last plan that carries price2.
                        if (planJsonObject.has("price2")) {
                            cloudStoragePlan.setPrice2(planJsonObject.getString("price2"));
                            basePrice = planJsonObject.getString("price");
                        }
                        if (planJsonObject.has("discount"))
                            cloudStoragePlan.setDiscount(planJsonObject.getInt("discount"));
                        if (planJsonObject.has("is_first_sale"))
                            cloudStoragePlan.setIsFirstSale(planJsonObject.getInt("is_first_sale"));
                        cloudPlans.add(cloudStoragePlan);
                    }
                } else {
                    LoadingDialog2.dismiss();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }

            // latestEventQueried makes this a one-time query. It also requires that nothing is
            // selected and that a serial number is known.
            if (selectedIndex < 0 && !TextUtils.isEmpty(deviceSn) && !latestEventQueried && selectedIndex < 0) {
                latestEventQueried = true;
                queryLatestEvent(deviceSn);
            }
        }
    }

    private void postListResult(int resultCode, Object historicalMsgJson) {
        runOnUiThread(() -> parseHistoricalList(resultCode, historicalMsgJson));
    }

    private void onCursorTimeChanged(long cursorTimeValue) {
        // The cursor is matched by its HH:mm text against dateList, so any cursor inside a clip's
        // starting minute selects that clip.
        String timeText = hourMinuteFormat.format(new Date(cursorTimeValue));
        int index = dateList.indexOf(timeText);
        Logger.info("nice", "cursorTimeValue:" + timeText);
        if (index != -1) {
            cursorOutOfRange = false;
            cursorIndex = index;
            // A cursor move the list did not cause marks the ruler as user-driven, so the list
            // settling will not pull it back.
            if (!cursorFollowing) {
                isCloudMode = true;
            }
            // Rows move only when the match changes, the list has rows and nothing is playing.
            // Indexes are clamped to the list sizes, and highlights change only outside edit mode.
            if (pendingSeek != index && !checkedList.isEmpty() && !playing) {
                int checkList = checkedList.size() - 1;
                int lastItem = timelineItems.size() - 1;
                if (!editMode) {
                    checkedList.get(Math.min(pendingSeek, checkList)).setHasClick(false);
                    adapter.notifyItemChanged(Math.min(pendingSeek, checkList));
                    checkedList.get(Math.min(index, checkList)).setHasClick(true);
                    adapter.notifyItemChanged(Math.min(index, checkList));
                }
                // cursorTime takes the previous row's start before pendingSeek moves on; the ruler
                // listener compares against it when snapping.
                cursorTime = timelineItems.get(Math.min(pendingSeek, lastItem)).getStartTime();
                pendingSeek = index;
                scrollToPosition(mRecycleView, index);
            }
        } else {
            cursorOutOfRange = true;
        }
    }

    /**
     * The player's onComplete calls this with false; the end-of-clip timer and updateProgress call
     * it with true. True also removes pendingTask callbacks from uiHandler and fills the bar.
     */
    private void resetPlaybackState(boolean killCountDown) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentMsg2 != null && !adsReady)
                    mTimePro.setText(WifiUtils.formatHours(currentMsg2.getDuration() / 1000L));
                // hasMore true makes the next play tap restart the clip.
                hasMore = true;
                playing = false;
                mPlayOrPause.setImageResource(2131624721);
                Logger.debug("....", "restProgress=" + killCountDown);
                if (killCountDown) {
                    uiHandler.removeCallbacks(pendingTask);
                    mPlayProgressBar.setProgress(100);
                }
                mSurfaceViewDrawShape.setRunning(false);
                showPlayControls();
                stopDrawShapeLater();
            }
        });
    }

    /**
     * Sets isFirstLoad back 200 ms after the permission request in onItemShare.
     */
    private void onReady() {
        isFirstLoad = true;
    }

    /**
     * Marks currentMsg as saved in both lists and shows 100% in the single-download dialog; a
     * failed download changes nothing here.
     */
    private void onDownloadComplete(boolean success) {
        if (success) {
            int position = checkedList.indexOf(currentMsg);
            if (position > -1) {
                checkedList.get(position).setHasDownload(true);
                allMsgs.get(allMsgs.indexOf(currentMsg)).setHasDownload(true);
                adapter.notifyDataSetChanged();
            }
            if (loadingDialog != null && loadingDialog.isShowing() && circleProgress != null && durationText != null) {
                circleProgress.setProgress(100);
                durationText.setText(100 + "%");
            }
        }
    }

    private void hideDownloadDialog() {
        loadingDialog.dismiss();
    }

    /**
     * progress is a percentage. The single dialog is updated only while it is showing and
     * currentMsg is set, and the batch row only while the list dialog shows.
     */
    public void onDownloadProgress(int progress) {
        if (loadingDialog != null && loadingDialog.isShowing() && currentMsg != null) {
            circleProgress.setProgress(progress);
            durationText.setText(progress + "%");
        }
        if (ListDialog.isShowing() && adapter2 != null) {
            int position = cachedMsgs.indexOf(currentMsg);
            if (position > -1) {
                cachedMsgs.get(position).setDownloadPro(progress);
                adapter2.notifyDataSetChanged();
            }
        }
    }

    /**
     * After the row is marked, a showing batch dialog moves on to the next row still at 0 percent.
     * The chain stops when the dialog is closed or the row is not in the batch.
     */
    private void onDownloadResult(boolean success) {

        if (success) {
            int position = checkedList.indexOf(currentMsg);
            if (position > -1) {
                checkedList.get(position).setHasDownload(true);
                allMsgs.get(allMsgs.indexOf(currentMsg)).setHasDownload(true);
                adapter.notifyDataSetChanged();
            }
            if (loadingDialog != null && loadingDialog.isShowing() && circleProgress != null && durationText != null) {
                circleProgress.setProgress(100);
                durationText.setText(100 + "%");
            }
        }

        if (!ListDialog.isShowing())
            return;
        if (adapter2 == null)
            return;

        int position = cachedMsgs.indexOf(currentMsg);
        if (position > -1) {
            cachedMsgs.get(position).setDownloadPro(100);
            adapter2.notifyDataSetChanged();
        } else {
            return;
        }

        // 继续处理下一个未下载的条目
        for (HistoricalMsg m : cachedMsgs) {
            if (m.getDownloadPro() == 0) {
                currentMsg = m;
                playOrDownloadCurrent();
                break;
            }
        }
    }

    private void dismissDownloadDialog() {
        loadingDialog.dismiss();
    }

    private void refreshHistoricalList() {
        applyFilter(typeMode);
    }

    private static void hideLoadingSpinner() {
        LoadingDialog2.dismiss();
    }

    private static void hideLoadingOverlay() {
        LoadingDialog2.dismiss();
    }

    private void hideLoadingIfReady() {
        if (!cloudActive || !isLiveMode) LoadingDialog2.dismiss();
    }

    /**
     * Shows the first displayed row's duration and cover once; isPlaying then blocks repeats until
     * downloadCurrentMsg clears it. The cover is drawn only while the cover view is visible and
     * the file is already on disk.
     */
    private void updateFirstCover() {

        if (checkedList != null && checkedList.size() > 0 && !isPlaying) {

            isPlaying = true;

            currentMsg2 = checkedList.get(0);
            mDuration.setText(WifiUtils.formatHours(currentMsg2.getDuration() / 1000L));

            if (mImageViewPlayImg.getVisibility() == View.VISIBLE && currentMsg2.getCoverDownloadState() == CoverDownloadState.Downloaded) {
                byte[] bytes = WifiUtils.readFileBytes(currentMsg2.getCoverPicPath());
                if (bytes != null) {
                    // 封面文件带有前缀，解码时跳过
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, coverPrefix.length, bytes.length - coverPrefix.length);
                    if (bitmap != null) {
                        mImageViewPlayImg.setImageBitmap(bitmap);
                    }
                }
                if (LoadingDialog2.isShowing() && !isLiveMode)
                    LoadingDialog2.dismiss();
            }
        } else {
            // With no rows, or after the first time, only the loading dialog is dropped, and only
            // when cloudActive and isLiveMode are not both true.
            runOnUiThread(this::hideLoadingIfReady);
        }

    }

    private void onCancelClick(View v) {
        loadingDialog2.dismiss();
    }

    /**
     * The cancel button of the download dialog stops the transfer and deletes currentMsg2's cache
     * file before closing.
     */
    private void onDeleteClick(View v) {
        deviceController.cancelDownload();
        CacheFileUtils.deleteFile(CacheFileUtils.getCachePath(this, currentMsg2));
        loadingDialog.dismiss();
    }

    private void onConfirmClick(DialogInterface dialog, int which) {
        alertDialog.dismiss();
    }


    /**
     * Flips edit mode and updates every loaded row to match. An open calendar indicator is reset
     * first.
     */
    private void toggleEditMode() {
        if (calendarOpen) {
            calendarOpen = false;
            mImgDateInditor.setImageResource(R.mipmap.indicator_down);
        }

        this.editMode = !this.editMode;
        mSurfaceViewDrawShape.setRunning(false);

        // Rows are updated only when something is displayed. Leaving edit mode unticks every row
        // and clears highlights except on the first row.
        if (!this.checkedList.isEmpty()) {
            for (int i = 0; i < this.allMsgs.size(); i++) {
                HistoricalMsg msgBean = this.allMsgs.get(i);
                msgBean.setEditMode(this.editMode);
                if (!editMode) {
                    if (i != 0) {
                        msgBean.setHasClick(false);
                    }
                    msgBean.setCheck(false);
                }
            }
            this.adapter.setMultiSelect(this.editMode);
        }
        this.adapter.notifyDataSetChanged();

        if (this.editMode) {
            mEditViews.setVisibility(View.VISIBLE);
        } else {
            // Leaving edit mode also clears select-all and the pending delete selections;
            // checkedCount is left as it is.
            this.allSelected = false;
            mSelectAll.setImageResource(R.mipmap.list_normal);
            mEditViews.setVisibility(View.GONE);
            this.checkedDates.clear();
            this.selectedEvents.clear();
        }
    }


    private void loadPlaybackAd() {
        // The ad budget is refilled from the device's ad configuration.
        adIntervalTime = devices.get(0).getAdmobConfigModel().getAdIntervalTime();
        adsClose.setVisibility(View.GONE);
        binding.adsLayout.setVisibility(View.GONE);
        Logger.debug(">>>*HMS","加载到视频");
        // The ad is built only while the activity is alive, not finishing and not rotating;
        // isDestroyed() exists from API 17, so older releases skip that check.
        if ((Build.VERSION.SDK_INT < 17 || !isDestroyed()) && !isFinishing() && !isChangingConfigurations()) {
            // The previous ad is destroyed before the cached one replaces it.
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            nativeAd = DoorbellApplication.cachedNativeAd;
            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_view, adsHolder, false);
            bindNativeAd(DoorbellApplication.cachedNativeAd, adView);
            adsHolder.removeAllViews();
            adsHolder.addView(adView);
            // The close button stays hidden until the countdown of minPlayTime finishes.
            int minPlayTime = devices.get(0).getAdmobConfigModel().getMinPlayTime();
            adsLoading.setVisibility(View.GONE);
            countDownView.setVisibility(View.VISIBLE);
            String session = PrefsUtil.getString(this, "session_id", "");
            // The ad page URL carries the session token, language, app version and app name, with
            // ad_interval=60.
            String adUrl = AppPaths.baseUrl + "token=" + session + "&lang=" + WifiUtils.getLanguageCode() + "&version=" + DoorbellApplication.appVersion + "&app_name=" + DoorbellApplication.appName + "&ad_interval=60";
            // the session token is masked in the log
            Logger.debug("nice ", adUrl.replace("token=" + session, "token=***"));
            binding.webView.loadUrl(adUrl);
            countDownView.setCountdownTime(minPlayTime);
            Logger.debug(">>>*HMS","倒计时时长："+minPlayTime);
            countDownView.setOnCountDownListener(new VoidCallback() {
                @Override
                public void onComplete() {
                    countDownView.setVisibility(View.GONE);
                    adsClose.setVisibility(View.VISIBLE);
                }
            });
            countDownView.start();

            Logger.debug(">>>*HMS","加载到视频完成");
        } else {
            // When the activity is going away, the cached ad is destroyed instead of shown.
            DoorbellApplication.cachedNativeAd.destroy();
        }


    }
    private void checkTimeOffset() {
        // Current time in seconds minus DoorbellApplication.serverTime. A gap above 24 * 60
        // * 60 = 86400 seconds in either direction shows the clock warning.
        long timeOff = (System.currentTimeMillis() / 1000) - DoorbellApplication.serverTime;
        Logger.info("timeOff", "timeOff=" + timeOff);
        if (Math.abs(timeOff) > 24 * 60 * 60) {
            ToastUtil.showToast(this, R.string.time_setting_error, Toast.LENGTH_LONG);
        }
    }

    private void onDaySelected(int index) {

        if (isCloudPlayback) {
            // Acts only when the strip is full, 14 days in cloud playback and 7 otherwise. The
            // strip's yyyyMMdd is rewritten as yyyy-MM-dd.
            if (dayEvents2.size() == 14) {
                DayEvent dayEvent = dayEvents2.get(index);
                selectedDate = dayEvent.getDate().substring(0, 4) + "-" + dayEvent.getDate().substring(4, 6) + "-" + dayEvent.getDate().substring(6, 8);
                Logger.info(">>>s", selectedDate);
                bindTwoWeekDays();
            }
        } else {
            if (dayEvents.size() == 7) {
                DayEvent dayEvent = dayEvents.get(index);
                selectedDate = dayEvent.getDate().substring(0, 4) + "-" + dayEvent.getDate().substring(4, 6) + "-" + dayEvent.getDate().substring(6, 8);
                Logger.info(">>>s", selectedDate);

                refreshWeekDots();
            }
        }


        // The day query runs even when the strip was not full, using the previous selectedDate.
        reloadHistory();
    }

    private void parseHistoryResponse(Object response, boolean refresh) {
        try {
            // Handles the first page of a day, running on the main thread through postQueryResult.
            final JSONObject content = ((JSONObject) response).getJSONObject("content");
            if (content != null && content.has("item_count")) {
                // item_count is the day's total. It feeds the count label and the paging test in
                // the list listener.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            eventCount = content.getInt("item_count");
                            mVideoCount.setText(String.format(getResources().getString(R.string.video_count)
                                    , eventCount));
                        } catch (JSONException e) {

                        }
                    }
                });

            }
            // A refresh clears allMsgs, dateList and timelineItems so they stay aligned.
            if (refresh) {
                allMsgs.clear();
                dateList.clear();
                timelineItems.clear();
            }
            if (content.has("item_date")) {
                // item_date arrives as a number in the compact date form. It is shown with
                // dateFormat, stored as yyyy-MM-dd in selectedDate, and given to SignCalendar in the
                // ISO form.
                Date dt = compactDateFormat.parse(String.valueOf(content.getLong("item_date")));
                String formatDt = dateFormat.format(dt);
                binding.dateText.setText(formatDt);
                selectedDate = formatDt.replace("/", "-");
                SignCalendar.selectedDateText = isoDateFormat.format(dt);

                //当前日期更新时，也要更新年月显示
                try {
                    // The reply's date also moves the calendar to its year and month and requests
                    // that month's counts.
                    Date date = isoDateFormat.parse(SignCalendar.selectedDateText);
                    int year = date.getYear() + 1900;  // Date 类的年是从 1900 开始的
                    int month = date.getMonth() + 1;   // Date 类的月份从 0 开始，需加 1
                    currentYear = year;
                    currentMonth = month;
                    requestDayEvents(devices);
                    CalendarDialog.instance.setYear(currentYear);
                    CalendarDialog.instance.setMonth(currentMonth);
                } catch (ParseException e) {
                    e.printStackTrace();
                }


            }
            // With no items, the ruler is hidden, the count shows zero and an offline toast
            // appears.
            if (!content.has("items") || content.getJSONArray("items").length() <= 0) {
                binding.timeRulerView.setVisibility(View.INVISIBLE);
                mVideoCount.setText(String.format(Historical2ChannelVideosForPlayOnline.this.getResources().getString(R.string.video_count)
                        , 0));
                ToastUtil.showToast(Historical2ChannelVideosForPlayOnline.this, R.string.alert_your_cloud_is_offline, 0);
                adapter.notifyDataSetChanged();
            } else {
                JSONArray items = content.getJSONArray("items");
                binding.timeRulerView.setVisibility(items.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                for (int i = 0; i < items.length(); i++) {
                    HistoricalMsg msgBean = parseHistoricalMsg(items.getJSONObject(i));
                    if (msgBean != null) {
                        allMsgs.add(msgBean);
                        dateList.add(msgBean.getTimePopular());

                        Date date = dateTimeFormat.parse(msgBean.getTime());
                        String hour = hourFormat.format(date);
                        String min = minuteFormat.format(date);
                        String s = secondFormat.format(date);
                        Calendar cal = Calendar.getInstance();

                        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
                        cal.set(Calendar.MINUTE, Integer.parseInt(min));
                        cal.set(Calendar.SECOND, Integer.parseInt(s));


                        TimelineItem item = new TimelineItem();

                        item.setLabel(msgBean.getTimePopular());
                        if (msgBean.getType() == TypeMode.PIR) {
                            item.setColor(2131100165);
                        } else if (msgBean.getType() == TypeMode.Phone) {
                            item.setColor(2131099729);
                        } else if (msgBean.getAccept() == 1) {
                            item.setColor(2131099728);
                        } else {
                            item.setColor(2131100166);
                        }
                        item.setStartTime(cal.getTimeInMillis());

                        long endTime = date.getTime() + msgBean.getDuration();
                        String hourend = hourFormat.format(endTime);
                        String miniend = minuteFormat.format(endTime);
                        String secondend = secondFormat.format(endTime);

                        Calendar cale = Calendar.getInstance();

                        cale.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourend));
                        cale.set(Calendar.MINUTE, Integer.parseInt(miniend));
                        cale.set(Calendar.SECOND, Integer.parseInt(secondend));

                        item.setEndTime(cale.getTimeInMillis());

                        timelineItems.add(item);


                    }
                }
                // The cursor jumps to the first item's start and isCloudMode is reset, so a new
                // list always starts at its first event.
                if (!timelineItems.isEmpty()) {
                    long startTime = timelineItems.get(0).getStartTime();
                    binding.timeRulerView.setCursorTimeValue(startTime);
                    cursorTime = startTime;
                    isCloudMode = false;
                    binding.timeRulerView.setData(timelineItems);
                }
            }
            // Trial plans are rebuilt from this reply; with none, the loading dialog is dismissed.
            cloudPlans.clear();
            if (content.has("trial_cloud_storage") && content.getJSONArray("trial_cloud_storage") != null && content.getJSONArray("trial_cloud_storage").length() > 0) {
                JSONArray cloudArray = content.getJSONArray("trial_cloud_storage");
                for (int i1 = 0; i1 < cloudArray.length(); i1++) {
                    JSONObject jsonObject1 = cloudArray.getJSONObject(i1);
                    CloudStoragePlan bean1 = new CloudStoragePlan();
                    bean1.setTitle(jsonObject1.getString("title"));
                    bean1.setInfo(jsonObject1.getString("info"));
                    bean1.setCycleDays(jsonObject1.getInt("cycle_days"));
                    bean1.setTrialDays(jsonObject1.getInt("trial_days"));
                    bean1.setServiceDays(jsonObject1.getInt("service_days"));
                    bean1.setOsPayId(jsonObject1.getString("os_pay_id"));
                    bean1.setPrice(jsonObject1.getString("price"));
                    bean1.setIsSubscribe(jsonObject1.getInt("is_subscribe"));
                    bean1.setHot(jsonObject1.getInt("hot"));
                    bean1.setGroup(jsonObject1.getInt("group"));
                    if (jsonObject1.has("price2")) {
                        bean1.setPrice2(jsonObject1.getString("price2"));
                        basePrice = jsonObject1.getString("price");
                    }
                    if (jsonObject1.has("discount")) {
                        bean1.setDiscount(jsonObject1.getInt("discount"));
                    }
                    if (jsonObject1.has("is_first_sale")) {
                        bean1.setIsFirstSale(jsonObject1.getInt("is_first_sale"));
                    }
                    cloudPlans.add(bean1);

                }
            } else {
                LoadingDialog2.dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // latestEventQueried is set before querying, so the latest event is queried only once per
        // screen and only when a device serial is known.
        if (selectedIndex < 0 && !TextUtils.isEmpty(deviceSn) && !latestEventQueried) {
            if (selectedIndex < 0) {
                latestEventQueried = true;
                queryLatestEvent(deviceSn);
            }
        }
        // OSS credentials for the first row are needed before covers or video can be fetched:
        // startParallelDownloads returns at once while the security token is empty, and
        // createPlayer reads the AppPaths keys.
        if (allMsgs != null && allMsgs.size() > 0) {
            // Without cached credentials the server is asked for a temporary set. It is stored
            // under deviceSn + endpoint + ossFromId with Expiration converted to milliseconds,
            // copied into AppPaths, and the list is refiltered, which also starts cover downloads.
            if (!ToastUtil.hasCachedOssConfig(allMsgs.get(0), this)) {
                ApiClient.holder.getInstance().fetchOssCredentials(Historical2ChannelVideosForPlayOnline.this, allMsgs.get(0).getBucket(), allMsgs.get(0).getEndpoint(), allMsgs.get(0).getOssFromId() + "", new ValueListener() {
                    @Override
                    public void onValue(int result, @Nullable Object response) {
                        if (result == 0) {
                            try {
                                JSONObject content = ((JSONObject) response).getJSONObject("content");
                                if (content != null) {
                                    String accessId = "";
                                    String accessSecret = "";
                                    String expiration = "";
                                    String stoken = "";
                                    long time = 0;
                                    if (content.has("AccessKeyId")) {
                                        accessId = content.get("AccessKeyId").toString();
                                    }
                                    if (content.has("AccessKeySecret")) {
                                        accessSecret = content.get("AccessKeySecret").toString();
                                    }
                                    if (content.has("Expiration")) {
                                        expiration = content.get("Expiration").toString();
                                    }
                                    if (content.has("SecurityToken")) {
                                        stoken = content.get("SecurityToken").toString();
                                    }
                                    time = ToastUtil.parseToMillis(expiration, "yyyy-MM-dd'T'HH:mm:ss'Z'");
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("AccessKeyId", accessId);
                                    jsonObject.put("AccessKeySecret", accessSecret);
                                    jsonObject.put("Expiration", time);
                                    jsonObject.put("SecurityToken", stoken);

                                    PrefsUtil.putString(Historical2ChannelVideosForPlayOnline.this, allMsgs.get(0).getDeviceSn() + allMsgs.get(0).getEndpoint() + allMsgs.get(0).getOssFromId(), jsonObject.toString());

                                    AppPaths.accessKeyId = accessId;
                                    AppPaths.accessKeySecret = accessSecret;
                                    AppPaths.securityToken = stoken;
                                }
                            } catch (Exception ignored) {
                            }
                            // When cloudActive and isLiveMode are both set, the refilter is
                            // skipped.
                            if (cloudActive && isLiveMode) {
                                return;
                            }
                            runOnUiThread(() -> applyFilter(typeMode));
                        }
                    }
                });
            } else {
                // Cached credentials are copied into AppPaths directly; a malformed cached entry
                // leaves the previous values in place.
                String tokenStr = PrefsUtil.getString(this, allMsgs.get(0).getDeviceSn() + allMsgs.get(0).getEndpoint() + allMsgs.get(0).getOssFromId(), "");

                try {
                    JSONObject jsonObject = new JSONObject(tokenStr);
                    String accessId = "";
                    String accessSecret = "";
                    String stoken = "";
                    if (jsonObject.has("AccessKeyId")) {
                        accessId = jsonObject.getString("AccessKeyId");
                    }
                    if (jsonObject.has("AccessKeySecret")) {
                        accessSecret = jsonObject.getString("AccessKeySecret");
                    }
                    if (jsonObject.has("SecurityToken")) {
                        stoken = jsonObject.getString("SecurityToken");
                    }
                    AppPaths.accessKeyId = accessId;
                    AppPaths.accessKeySecret = accessSecret;
                    AppPaths.securityToken = stoken;
                } catch (JSONException ignored) {
                }

                if (cloudActive && isLiveMode) {
                    return;
                }
                runOnUiThread(() -> refreshHistoricalList());
            }
        } else {
            // A type-filter query that returns no rows clears the displayed list.
            if (refresh) {
                checkedList.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void deleteEvents(String fileNames) {
        // Deletes the events with the given file names and passes the result code and data to
        // postDeleteResult.
        ApiClient.holder.getInstance().deleteEvents(this, fileNames, (code, data) -> postDeleteResult(code, data));
    }

    /**
     * An expired clip without ads plays for expireDelay milliseconds, after which pendingTask
     * opens the exit dialog; with playback-free 10 that is 10000 ms. When expireDelay is 0 the
     * purchase route opens instead of playing. Other clips play at once, and the spinner is
     * dropped after 800 ms in both playing branches.
     */
    private void playHistoricalMsg(HistoricalMsg msg) {
        if (msg.isExpire() && !adEnabled) {
            if (expireDelay > 0L) {
                backgroundHandler.removeCallbacks(pendingTask);
                backgroundHandler.postDelayed(pendingTask, expireDelay);
                LoadingDialog2.showWithMessage(this, 0);
                uiHandler.postDelayed(() -> hideLoadingSpinner(), 800L);
                playHistoricalMsg2(msg);
            } else {
                openPurchaseScreen(false);
            }
        } else {
            LoadingDialog2.showWithMessage(this, 0);
            uiHandler.postDelayed(() -> hideLoadingOverlay(), 800L);
            playHistoricalMsg2(msg);
        }
    }
    private void prepareAndPlay(HistoricalMsg msg) {
        // Makes sure AppPaths holds credentials for this clip's bucket before playing, because the
        // player and the OSS stream read them.
        if (!ToastUtil.hasCachedOssConfig(msg, this)) {
            ApiClient.holder.getInstance().fetchOssCredentials(Historical2ChannelVideosForPlayOnline.this, msg.getBucket(), msg.getEndpoint(), msg.getOssFromId() + "", new ValueListener() {
                @Override
                public void onValue(int result, @Nullable Object response) {
                    // Playback starts only on result 0; a failed fetch leaves nothing playing and
                    // shows no message.
                    if (result == 0) {
                        try {
                            JSONObject content = ((JSONObject) response).getJSONObject("content");
                            if (content != null) {
                                String accessId = "";
                                String accessSecret = "";
                                String expiration = "";
                                String stoken = "";
                                long time = 0;
                                if (content.has("AccessKeyId")) {
                                    accessId = content.get("AccessKeyId").toString();
                                }
                                if (content.has("AccessKeySecret")) {
                                    accessSecret = content.get("AccessKeySecret").toString();
                                }
                                if (content.has("Expiration")) {
                                    expiration = content.get("Expiration").toString();
                                }
                                if (content.has("SecurityToken")) {
                                    stoken = content.get("SecurityToken").toString();
                                }
                                time = ToastUtil.parseToMillis(expiration, "yyyy-MM-dd'T'HH:mm:ss'Z'");
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("AccessKeyId", accessId);
                                jsonObject.put("AccessKeySecret", accessSecret);
                                jsonObject.put("Expiration", time);
                                jsonObject.put("SecurityToken", stoken);

                                PrefsUtil.putString(Historical2ChannelVideosForPlayOnline.this, msg.getDeviceSn() + msg.getEndpoint() + msg.getOssFromId(), jsonObject.toString());

                                AppPaths.accessKeyId = accessId;
                                AppPaths.accessKeySecret = accessSecret;
                                AppPaths.securityToken = stoken;
                            }
                        } catch (Exception ignored) {
                        }
                        runOnUiThread(() -> playHistoricalMsg(msg));
                    }
                }
            });
        } else {
            // Cached credentials are loaded into AppPaths and the clip plays straight away.
            String tokenStr = PrefsUtil.getString(this, msg.getDeviceSn() + msg.getEndpoint() + msg.getOssFromId(), "");

            try {
                JSONObject jsonObject = new JSONObject(tokenStr);
                String accessId = "";
                String accessSecret = "";
                String stoken = "";
                if (jsonObject.has("AccessKeyId")) {
                    accessId = jsonObject.getString("AccessKeyId");
                }
                if (jsonObject.has("AccessKeySecret")) {
                    accessSecret = jsonObject.getString("AccessKeySecret");
                }
                if (jsonObject.has("SecurityToken")) {
                    stoken = jsonObject.getString("SecurityToken");
                }
                AppPaths.accessKeyId = accessId;
                AppPaths.accessKeySecret = accessSecret;
                AppPaths.securityToken = stoken;
            } catch (JSONException ignored) {
            }

            playHistoricalMsg(msg);
        }
    }

    private void bindNativeAd(NativeAd ad, NativeAdView view) {
        // Binds the media view and the ad. When the ad has video, lifecycle callbacks are
        // attached, and only the end event is logged.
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
    private void loadNativeAd() {
        Logger.debug(">>>*HMS","开始获取广告对象");
        // A loaded ad is cached on the application and shown through loadPlaybackAd; a failure
        // restores the normal content and opens the purchase route.
        adsManager.loadNativeAd(new AdsConsentManager.AdCallback() {
            @Override
            public void onReady() {
            }

            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                Logger.debug(">>>*HMS","获取到广告对象");
                DoorbellApplication.cachedNativeAd = ad;
                loadPlaybackAd();
            }

            @Override
            public void onError(String error) {
                Logger.debug(">>>*HMS","获取广告对象失败:"+error);
                adsHolder.setVisibility(View.GONE);
                adsClose.setVisibility(View.GONE);
                binding.contentLayout.setVisibility(View.VISIBLE);

                if (currentDevice.isOwner()){
                    mRightBtn.setVisibility(View.VISIBLE);
                }
                countDownView.setVisibility(View.GONE);
                adsBG.setVisibility(View.GONE);
                binding.adsLayout.setVisibility(View.GONE);
                adsLoading.setVisibility(View.GONE);
                adsVip.setVisibility(View.GONE);

                // The ad budget is zeroed and the purchase route opened instead.
                adIntervalTime = 0;
                openPurchaseScreen(false);
            }
        });
    }

    /**
     * Sends a synthetic ACTION_CANCEL at (0,0), so a touch or drag the list is tracking ends
     * before a dialog opens.
     */
    public static void cancelTouchEvents(RecyclerView recyclerView) {
        long now = SystemClock.uptimeMillis();
        MotionEvent cancelEvent = MotionEvent.obtain(now, now,
                MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
        recyclerView.dispatchTouchEvent(cancelEvent);
    }

    private void reloadHistory() {
        String today = dateFormat.format(System.currentTimeMillis());
        String chooseDate = selectedDate.replace("-","/");
        // The next-day button is dimmed to 40% and disabled when the selected day is today,
        // compared as yyyy/MM/dd text.
        binding.nextDayButton.setAlpha(today.equals(chooseDate) ? 0.4f: 1.0f);
        binding.nextDayButton.setEnabled(!today.equals(chooseDate));
        //刷新一下heads中的日期
        mDateTitle.setText(chooseDate);
        mVideoDate.setText(chooseDate.replace("-","/"));

        //reset
        mCalendarViews.setVisibility(View.GONE);
        mImgDateInditor.setImageResource(R.mipmap.indicator_down);

        // The lists are cleared here, which is why the day query that follows passes refresh
        // false.
        timelineItems.clear();
        dateList.clear();
        allMsgs.clear();
        checkedList.clear();

        if (!isFinishing()){
            LoadingDialog2.showWithMessage(this, R.string.loading);
        }
        mCalendarViews.setVisibility(View.GONE);
        calendarOpen = false;

        editMode = false;
        mEditViews.setVisibility(View.GONE);

        requestHistory(selectedDate.replace("-",""),devices,false);
        // With ads on, each day change shows the ad overlay unless a countdown is already running.
        if (adEnabled){
            if (countDownView.getVisibility() == View.VISIBLE){
                return;
            }
            adIntervalTime = devices.get(0).getAdmobConfigModel().getAdIntervalTime();
            adsHolder.setVisibility(View.VISIBLE);
            adsClose.setVisibility(View.GONE);
            adsLoading.setVisibility(View.VISIBLE);
            binding.contentLayout.setVisibility(View.GONE);
            loadNativeAd();
        }
    }
    private void updateDateTitle() {
        String today = dateFormat.format(System.currentTimeMillis());
        // Builds yyyy/MM/dd from currentYear, currentMonth and currentDay with zero padding, so it
        // compares equal to dateFormat's text for today.
        String selected = currentYear+"/"+(currentMonth <10 ? "0"+currentMonth : currentMonth)+"/"+
                (currentDay <10 ? "0"+currentDay : currentDay);

        mDateTitle.setText(selected);

        binding.nextDayButton.setAlpha(today.equals(selected) ? 0.4f: 1.0f);
        binding.nextDayButton.setEnabled(!today.equals(selected));

        // Also moves the shared CalendarDialog date picker to the same year and month, so
        // CalendarDialog.instance must already exist.
        CalendarDialog.instance.setYear(currentYear);
        CalendarDialog.instance.setMonth(currentMonth);
    }
    // state is saved as delayHours_remainingCount_lastPurchaseTime
    private boolean checkPurchaseDelay(){
        // Returns true when a purchase prompt may be shown now, and records it. With purchaseLimit
        // 2, purchaseCount 3 and no saved state, the first call sets 2 hours and 3 prompts and
        // returns true. A call one hour later returns false because 3600 s is not more than 7200
        // s; one three hours later drops the count to 2 and returns true.
        long currentTime = System.currentTimeMillis()/1000;
        // Without both limits from the billing listener, no prompt is allowed.
        if (purchaseLimit>0 && purchaseCount>0){
            if (currentTime - lastPurchaseTime <= 24*60*60 &&
                    (delayHours!=0 || remainingCount != 0)){
                if (remainingCount>0 && delayHours>0 && currentTime-lastPurchaseTime> delayHours*60*60){
                    remainingCount--;

                    // If the server's hour gap has changed, the state restarts with the new gap
                    // and one prompt already used.
                    if (purchaseLimit != delayHours){
                        delayHours = purchaseLimit;
                        remainingCount = purchaseCount-1;
                    }
                }else {
                    return false;
                }
            }else {
                // More than a day since the last prompt, or no saved state: a fresh window starts
                // with the full count.
                delayHours = purchaseLimit;
                remainingCount = purchaseCount;
            }
            // The state is saved per device serial so loadHistoryAndDelay can restore it.
            lastPurchaseTime=currentTime;
            String state = delayHours+"_"+remainingCount+"_"+lastPurchaseTime;
            PrefsUtil.putString(this, "Purchase_Delay_"+devices.get(0).getSn(), state);
            return true;
        }
        return false;
    }

    /**
     * Highlights the selected day in the 14-day strip. All 14 highlights are hidden and labels
     * dimmed, then the entry whose date equals selectedDate without dashes gets its highlight,
     * white text and a hidden dot. Expired days use the red style, and a failing check falls back
     * to the normal style. dayEvents2 must hold 14 entries.
     */
    private void updateCalendarDots() {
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

        for (int i = 0; i < 14; i++) {
            if (!TextUtils.isEmpty(selectedDate) && selectedDate.replace("-","").equals(dayEvents2.get(i).getDate())){
                switch (i){
                    case 0:
                        mDayBG1.setVisibility(View.VISIBLE);
                        mDayTV1.setTextColor(getResources().getColor(R.color.white));
                        mDot1.setVisibility(View.INVISIBLE);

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

    /**
     * Asks the server once for the latest event of the given serial number. The reply is passed
     * to onLatestEventReceived.
     */
    private void queryLatestEvent(String sn) {
        ApiClient.ApiClientHolder.getInstance().queryVideos(this, sn, this::onLatestEventReceived);
    }
    private void buildDayEvents() {
        // runOnUiThread runs the body at once when called on the main thread, as from onCreate, so
        // the strip exists before initViews.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long currentDate = System.currentTimeMillis();
                int max = 7;
                if (isCloudPlayback) {
                    dayEvents2 = new ArrayList<>();
                    max = 14;
                }else {
                    dayEvents = new ArrayList<>();
                }

                // Days are built oldest first: with 7, i runs from 7 to 1 and the offsets go from
                // 6 days back to today. Counts start at 0 until requestDayCounts fills them.
                for (int i = max; i > 0; i--) {
                    long d = currentDate - (long) (i - 1) * 24 * 60 * 60 * 1000;
                    String date = ToastUtil.formatDate(d);
                    DayEvent de = new DayEvent();
                    de.setDate(date);
                    de.setCount(0);
                    if (isCloudPlayback) {
                        dayEvents2.add(de);
                    } else {
                        dayEvents.add(de);
                    }
                }

                if (isCloudPlayback) {
                    bindTwoWeekDays();
                } else {
                    refreshWeekDots();
                }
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
        final boolean twoWeeks = isCloudPlayback;
        ValueListener listener = (code, data) -> {
            if (code != 0) return;
            List<DayEvent> strip = twoWeeks ? dayEvents2 : dayEvents;
            try {
                JSONArray days = ((JSONObject) data).getJSONArray("content");
                for (int i = 0; i < days.length() && i < strip.size(); i++) {
                    // Each entry reads "[yyyyMMdd,count,expired]", oldest day first as the strip.
                    String[] parts = days.getString(i).replace("[", "").replace("]", "").split(",");
                    // An entry is applied only when its date equals the strip day at the same
                    // index, so a shifted reply leaves those days unchanged.
                    if (!parts[0].equals(strip.get(i).getDate())) continue;
                    strip.get(i).setCount(Integer.parseInt(parts[1]));
                    strip.get(i).setExpire("1".equals(parts[2]));
                }
            } catch (JSONException | RuntimeException e) {
                // A malformed entry abandons the whole update without rebinding the strip.
                return;
            }
            if (twoWeeks) bindTwoWeekDays();
            else refreshWeekDots();
        };
        if (twoWeeks) ApiClient.instance.getDayEvents(this, devices.get(0).getSn(), listener);
        else ApiClient.instance.queryWeekEvents(this, devices.get(0).getSn(), listener);
    }

    private void requestDayEvents(List<Device> devices) {
        String date = "";
        // The month key is yyyyMM with the month zero-padded, so month 3 ends in 03. Replies go to
        // parseDateList.
        if (currentMonth < 10) {
            date = currentYear + "" + "0" + currentMonth;

        }else {
            date = currentYear + "" + currentMonth;
        }
        ApiClient.ApiClientHolder.getInstance().loadDayList(Historical2ChannelVideosForPlayOnline.this, date, devices.get(0).getSn(), (code, result) -> parseDateList(code, result));
    }

    private void applyFilter(TypeMode type) {
        // Rebuilds checkedList from allMsgs, refreshes highlights and the count, and starts cover
        // downloads for the first visible rows.
        checkedList.clear();
        if (allMsgs != null && allMsgs.size() > 0) {
            for (HistoricalMsg msg : allMsgs) {
                switch (type) {
                    case All:
                        // Both branches add the row, so All ignores the selected device.
                        if (currentDevice != null) {
                            checkedList.add(msg);
                        } else {
                            checkedList.add(msg);
                        }
                        break;
                    case Doorbell:
                    case Phone:
                    case PIR:
                        if (currentDevice != null) {
                            // A chosen device is matched by display name as well as type.
                            if (msg.getDeviceName().equals(currentDevice.getName()) && msg.getType() == type) {
                                checkedList.add(msg);
                            }
                        } else {
                            if (msg.getType() == type) {
                                checkedList.add(msg);
                            }
                        }
                        break;
                }
            }
        }

        // The cover update is posted, so it runs after this method has filled checkedList.
        runOnUiThread(() -> updateFirstCover());

        //更新选择
        try {
            // The first row is marked if it was not marked already; every other row is marked
            // exactly when it is the loaded clip. Nothing changes under select-all.
            if (checkedList != null && checkedList.size() > 0 && currentMsg2 != null && !allSelected) {

                for (int i = 0; i < checkedList.size(); i++) {

                    HistoricalMsg msg = checkedList.get(i);
                    if (i == 0 && !msg.isHasClick()) {
                        msg.setHasClick(true);
                    } else {
                        msg.setHasClick(currentMsg2.equals(msg));
                    }
                }
            }
        } catch (Exception e) {

        }

        mVideoCount.setText(String.format(getResources().getString(2131820958), eventCount));
        adapter.notifyDataSetChanged();

        loadVisibleCovers();
    }

    private void requestHistory(String date, List<Device> devices, boolean isCloud) {
        StringBuilder builder = new StringBuilder();
        // Serials are joined with commas, so two devices A and B give A,B.
        for (Device d : devices) {

            if ("".equals(builder.toString())) {
                builder.append(d.getSn());
            } else {
                builder.append("," + d.getSn());
            }
        }
        requestHistoryPage(date, builder.toString(), isCloud);
    }

    /**
     * Highlight step for the 7-day strip: all seven highlights are hidden and labels reset, then
     * the entry matching selectedDate is highlighted, with the red-style background for expired
     * days. dayEvents must hold seven entries.
     */
    private void refreshDayViews() {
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
        //设置选中日期的背景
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
                            }else {
                                mDayBG1.setBackground(getResources().getDrawable(2131230823));
                            }
                        }catch (Exception e) {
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
                            }else {
                                mDayBG2.setBackground(getResources().getDrawable(2131230823));
                            }
                        }catch (Exception e) {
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
                            }else {
                                mDayBG3.setBackground(getResources().getDrawable(2131230823));
                            }
                        }catch (Exception e) {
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
                            }else {
                                mDayBG4.setBackground(getResources().getDrawable(2131230823));
                            }
                        }catch (Exception e) {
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
                            }else {
                                mDayBG5.setBackground(getResources().getDrawable(2131230823));
                            }
                        }catch (Exception e) {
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
                            }else {
                                mDayBG6.setBackground(getResources().getDrawable(2131230823));
                            }
                        }catch (Exception e) {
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
                            }else {
                                mDayBG7.setBackground(getResources().getDrawable(2131230823));
                            }
                        }catch (Exception e) {
                            mDayBG7.setBackground(getResources().getDrawable(2131230823));
                        }
                        break;
                }

            }
        }
    }

    /**
     * Starts a fresh history query. page is reset to 1, and the date and serials are
     * stored so requestPage can repeat the query with a different page. Results go to
     * postQueryResult along with the cloud flag.
     */
    private void requestHistoryPage(String date, String deviceSns, boolean isCloud) {
        queryDate = date;
        {
            page = 1;
            deviceSn = deviceSns;
            // Any toast still showing from the previous query is cancelled.
            ToastUtil.cancel();
            ApiClient.ApiClientHolder.getInstance().requestHistoricalVideos(Historical2ChannelVideosForPlayOnline.this, date, deviceSns, page, typeFilter, (code, result) -> postQueryResult(isCloud, code, result));
        }
    }
    /**
     * Writes the day-of-month numbers and event dots for all 14 days, then the highlight. parseInt
     * drops a leading zero, so 05 shows as 5. This method only turns dots on.
     */
    private void bindTwoWeekDays() {
        if (dayEvents2.size() == 14) {
            mDayTV1.setText("" + Integer.parseInt(dayEvents2.get(0).getDate().substring(6, 8)));
            if (dayEvents2.get(0).getCount() > 0) {
                mDot1.setVisibility(View.VISIBLE);
                try {
                    // Only the first day consults getIsFreeService; the other days go by the
                    // expired flag alone.
                    if (devices.get(0).getIsFreeService() == 1){ //免费服务
                        if(dayEvents2.get(0).isExpire()){
                            mDot1.setBackground(getResources().getDrawable(2131231564));
                        } else{
                            mDot1.setBackground(getResources().getDrawable(2131230821));
                        }
                    }else {
                        mDot1.setBackground(getResources().getDrawable(2131230821));
                    }
                }catch (Exception ignored) {
                    mDot1.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV2.setText("" + Integer.parseInt(dayEvents2.get(1).getDate().substring(6, 8)));
            if (dayEvents2.get(1).getCount() > 0) {
                mDot2.setVisibility(View.VISIBLE);
                try {
                    if(dayEvents2.get(1).isExpire()) {
                        mDot2.setBackground(getResources().getDrawable(2131231564));
                    }else {
                        mDot2.setBackground(getResources().getDrawable(2131230821));
                    }
                }catch (Exception e) {
                    mDot2.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV3.setText("" + Integer.parseInt(dayEvents2.get(2).getDate().substring(6, 8)));
            if (dayEvents2.get(2).getCount() > 0) {
                mDot3.setVisibility(View.VISIBLE);
                try {
                    if(dayEvents2.get(2).isExpire()) {
                        mDot3.setBackground(getResources().getDrawable(2131231564));
                    }else {
                        mDot3.setBackground(getResources().getDrawable(2131230821));
                    }
                }catch (Exception e) {
                    mDot3.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV4.setText("" + Integer.parseInt(dayEvents2.get(3).getDate().substring(6, 8)));
            if (dayEvents2.get(3).getCount() > 0) {
                mDot4.setVisibility(View.VISIBLE);
                try {
                    if(dayEvents2.get(3).isExpire()) {
                        mDot4.setBackground(getResources().getDrawable(2131231564));
                    }else {
                        mDot4.setBackground(getResources().getDrawable(2131230821));
                    }
                }catch (Exception e) {
                    mDot4.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV5.setText("" + Integer.parseInt(dayEvents2.get(4).getDate().substring(6, 8)));
            if (dayEvents2.get(4).getCount() > 0) {
                mDot5.setVisibility(View.VISIBLE);
                try {
                    if(dayEvents2.get(4).isExpire()) {
                        mDot5.setBackground(getResources().getDrawable(2131231564));
                    }else {
                        mDot5.setBackground(getResources().getDrawable(2131230821));
                    }
                }catch (Exception e) {
                    mDot5.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV6.setText("" + Integer.parseInt(dayEvents2.get(5).getDate().substring(6, 8)));
            if (dayEvents2.get(5).getCount() > 0) {
                mDot6.setVisibility(View.VISIBLE);
                try {
                    if(dayEvents2.get(5).isExpire()) {
                        mDot6.setBackground(getResources().getDrawable(2131231564));
                    }else {
                        mDot6.setBackground(getResources().getDrawable(2131230821));
                    }
                }catch (Exception e) {
                    mDot6.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV7.setText("" + Integer.parseInt(dayEvents2.get(6).getDate().substring(6, 8)));
            if (dayEvents2.get(6).getCount() > 0) {
                mDot7.setVisibility(View.VISIBLE);
                try {
                    if(dayEvents2.get(6).isExpire()) {
                        mDot7.setBackground(getResources().getDrawable(2131231564));
                    }else {
                        mDot7.setBackground(getResources().getDrawable(2131230821));
                    }
                }catch (Exception e) {
                    mDot7.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV8.setText("" + Integer.parseInt(dayEvents2.get(7).getDate().substring(6, 8)));
            if (dayEvents2.get(7).getCount() > 0) {
                mDot8.setVisibility(View.VISIBLE);
                try {
                    if(dayEvents2.get(7).isExpire()) {
                        mDot8.setBackground(getResources().getDrawable(2131231564));
                    }else {
                        mDot8.setBackground(getResources().getDrawable(2131230821));
                    }
                }catch (Exception e) {
                    mDot8.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV9.setText("" + Integer.parseInt(dayEvents2.get(8).getDate().substring(6, 8)));
            if (dayEvents2.get(8).getCount() > 0) {
                mDot9.setVisibility(View.VISIBLE);
                try {
                    if(dayEvents2.get(8).isExpire()) {
                        mDot9.setBackground(getResources().getDrawable(2131231564));
                    }else {
                        mDot9.setBackground(getResources().getDrawable(2131230821));
                    }
                }catch (Exception e) {
                    mDot9.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV10.setText("" + Integer.parseInt(dayEvents2.get(9).getDate().substring(6, 8)));
            if (dayEvents2.get(9).getCount() > 0) {
                mDot10.setVisibility(View.VISIBLE);
                try {
                    if(dayEvents2.get(9).isExpire()) {
                        mDot10.setBackground(getResources().getDrawable(2131231564));
                    }else {
                        mDot10.setBackground(getResources().getDrawable(2131230821));
                    }
                }catch (Exception e) {
                    mDot10.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV11.setText("" + Integer.parseInt(dayEvents2.get(10).getDate().substring(6, 8)));
            if (dayEvents2.get(10).getCount() > 0) {
                mDot11.setVisibility(View.VISIBLE);
                try {
                    if(dayEvents2.get(10).isExpire()) {
                        mDot11.setBackground(getResources().getDrawable(2131231564));
                    }else {
                        mDot11.setBackground(getResources().getDrawable(2131230821));
                    }
                }catch (Exception e) {
                    mDot11.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV12.setText("" + Integer.parseInt(dayEvents2.get(11).getDate().substring(6, 8)));
            if (dayEvents2.get(11).getCount() > 0) {
                mDot12.setVisibility(View.VISIBLE);
                try {
                    if(dayEvents2.get(11).isExpire()) {
                        mDot12.setBackground(getResources().getDrawable(2131231564));
                    }else {
                        mDot12.setBackground(getResources().getDrawable(2131230821));
                    }
                }catch (Exception e) {
                    mDot12.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV13.setText("" + Integer.parseInt(dayEvents2.get(12).getDate().substring(6, 8)));
            if (dayEvents2.get(12).getCount() > 0) {
                mDot13.setVisibility(View.VISIBLE);
                try {
                    if(dayEvents2.get(12).isExpire()) {
                        mDot13.setBackground(getResources().getDrawable(2131231564));
                    }else {
                        mDot13.setBackground(getResources().getDrawable(2131230821));
                    }
                }catch (Exception e) {
                    mDot13.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV14.setText("" + Integer.parseInt(dayEvents2.get(13).getDate().substring(6, 8)));
            if (dayEvents2.get(13).getCount() > 0) {
                mDot14.setVisibility(View.VISIBLE);
                try {
                    if(dayEvents2.get(13).isExpire()) {
                        mDot14.setBackground(getResources().getDrawable(2131231564));
                    }else {
                        mDot14.setBackground(getResources().getDrawable(2131230821));
                    }
                }catch (Exception e) {
                    mDot14.setBackground(getResources().getDrawable(2131230821));
                }
            }

            updateCalendarDots();
        }

    }
    /**
     * Repeats the last history query with a new page, reusing the date and serials
     * stored by requestHistoryPage. It must not run before that method has set them. Results go to
     * postListResult rather than postQueryResult.
     */
    private void requestPage(int page) {
        this.page = page;
        ApiClient.ApiClientHolder.getInstance().requestHistoricalVideos(Historical2ChannelVideosForPlayOnline.this, queryDate, deviceSn, page, typeFilter, (code, result) -> postListResult(code, result));
    }
    private void refreshWeekDots() {
        // Seven-day counterpart of bindTwoWeekDays with the blue styles, ending with
        // refreshDayViews for the highlight. A strip of any other size is ignored.
        if (dayEvents.size() == 7) {
            // ---------- 第 1 天 ----------
            mDayTV1.setText("" + Integer.parseInt(dayEvents.get(0).getDate().substring(6, 8)));
            if (dayEvents.get(0).getCount() > 0) {
                mDot1.setVisibility(View.VISIBLE);
                if(dayEvents.get(0).isExpire()){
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
        // The player reads the AppPaths keys and currentMsg2's cache path when it is constructed,
        // so the credentials and currentMsg2 must be set first.
        cloudPlayer = null;
        cloudPlayer = new EZCloudStoragePlayer(AppPaths.accessKeyId, AppPaths.accessKeySecret, CacheFileUtils.getCachePath(this, currentMsg2), false);
        cloudPlayer.setListener(new EZCloudStoragePlayer.Listener() {

            @Override
            public void onCached(float value) {
                // Buffered fraction from the player; updateProgress turns it into the secondary
                // bar.
                cachedProgress = value;
            }

            @Override
            public void onPerpare() {
                Logger.error(">>>>>$$", "onPerpare");
            }

            @Override
            public void onStart() {
                // Counters restart for each clip, and the end-of-clip timer starts with the
                // stream.
                playStartTime = 0;
                playedTime = 0;
                lastProgress = 0;

                playing = true;
                startCursorTimer();
                Logger.error(">>>>>$$", "onStart");
            }

            @Override
            public void onPCMCallback(byte[] data, int startOffset, float ptsThisFrame)
            {

                // Frames are written only while the track exists and is not stopped.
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
                // The player reports rate, channels and encoding before PCM arrives, and a new
                // track is built each time.
                playAudio(sampleRate, channels, format);
            }

            @Override
            public void onCheckoutInfo(final int connect, final int finalTime, final float currentTime) {
                runOnUiThread(() -> {
                    // Position reports go through the same forward-only updateProgress.
                    updateProgress(currentTime, 0);
                });

            }

            @Override
            public void onPlaying(final float currentTime) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cover stays one second after frames start before it is hidden.
                        if(mImageViewPlayImg.getVisibility()==View.VISIBLE){
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mImageViewPlayImg.setVisibility(View.GONE);
                                }
                            },1000);

                        }

                        // playStartTime holds the first timestamp seen, so a clip whose timestamps
                        // start at 12.5 shows 3.0 at 15.5.
                        if(playStartTime==0){
                            playStartTime=currentTime;
                        }
                        playedTime=currentTime-playStartTime;
                        // hasMore false switches the play button from restarting to pausing.
                        hasMore=false;
                        mPlayOrPause.setEnabled(true);
                        Historical2ChannelVideosForPlayOnline.this.playing=true;
                        mPlayOrPause.setImageResource(R.mipmap.pause_btn);
                        updateProgress(playedTime, playStartTime);
                    }
                });
            }
            @Override
            public void onRenderNNInfo(String info) {
                // Detection boxes arrive as JSON with obj_num and a roi array of x, y, w, h and
                // conf; they reach the overlay only when at least one box parses.
                try {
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
                Logger.debug("....","restProgress false onComplete");
                // false leaves pendingTask and the bar as they are.
                resetPlaybackState(false);
            }
        });
    }

    void startPlayback() {
        mSF.setVisibility(View.INVISIBLE);
        mSF.setVisibility(View.VISIBLE);
        cachedProgress = 0;
        createPlayer();
        // surface is null until the holder callback in onCreate has run.
        cloudPlayer.setSurface(surface);
        if(devices.get(0).getDualcamera()==1){
            cloudPlayer.setSurface2(secondSurface);
        }
        // loadVideo feeds the new player from the cache file or from OSS on another thread.
        loadVideo(currentMsg2.getFileName(), currentMsg2);
        showPlayControls();
        // The controls show, then hide after HIDE_CONTROLS_DELAY even before playing is set.
        uiHandler.postDelayed(hideControlsRunnable, HIDE_CONTROLS_DELAY);
        // The detection overlay is stopped and cleared, then restarted 30 ms later, after the
        // clearing posted by stopDrawShapeLater.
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
        // Safe to call repeatedly in the sense that a null player skips the stop; playing is
        // cleared first.
        playing=false;
        if (cloudPlayer != null) {
            // The player is stopped before it is released. Clearing cloudPlayer afterwards makes later null
            // checks treat the player as gone.
            cloudPlayer.stop();
            cloudPlayer.release();
        }
        cloudPlayer = null;
        // The end-of-clip timer and the audio track go with the player.
        cancelCursorTimer();
        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            audioTrack.release();
        }
        System.gc();
    }

    void updateProgress(float positionSeconds, float unused) {
        if(adsReady) return;
        // Takes the larger of the new position and the last shown value, so the displayed time only
        // moves forward.
        float dx=positionSeconds>lastProgress?positionSeconds:lastProgress;
        lastProgress=dx;
        if (currentMsg2 != null) {
            // The position is capped at the clip length in whole seconds.
            long totalSeconds = currentMsg2.getDuration() / 1000;
            if(dx > totalSeconds){
                dx = totalSeconds;
            }
            mTimePro.setText(WifiUtils.formatHours(dx));//左边当前播放的时间
        }else{
            mTimePro.setText("00:00");
            mDuration.setText("00:00");
        }

        int mVideoDuration = 0;
        if (currentMsg2 != null){
            // Percent played: 6 s into a 15000 ms clip gives 6000*100/15000 = 40.
            mVideoDuration = (int) (dx*1000 * 100 / currentMsg2.getDuration());
        }

        // A buffered fraction of 0.5 gives 50, clamped to 0 to 100.
        int number = (int) (cachedProgress * 100);
        number = number > 0 ? number:0;
        if(number>100) number = 100;
        mPlayProgressBar.setSecondaryProgress(number);//副进度

        mVideoDuration = mVideoDuration > 100 ? 100:mVideoDuration;
        mPlayProgressBar.setProgress(mVideoDuration);//主进度

        String playTime = mTimePro.getText().toString();
        String durationTime = mDuration.getText().toString();
        // Reaching 100 percent, or the time text equalling the duration text, ends playback state.
        if(mPlayProgressBar.getProgress() == 100|| (!TextUtils.isEmpty(durationTime) && durationTime.equals(playTime))){
            resetPlaybackState(true);
        }
    }

    @Override
    public void onItemClick(HistoricalMsg msg) {
        if(calendarOpen){
            calendarOpen = false;
            mImgDateInditor.setImageResource(R.mipmap.indicator_down);
        }
        lastProgress=0;
        adsReady=false;
        // In edit mode a tap toggles the row's tick and adds its label and ruler item to the
        // delete selections.
        if (editMode) {
            msg.setCheck(!msg.isCheck());
            msg.setHasClick(msg.isCheck());
            checkedCount += msg.isCheck() ? 1 : -1;
            adapter.notifyDataSetChanged();
            allSelected = isAllChecked();
            if (allSelected) {
                mSelectAll.setImageResource(R.mipmap.list_selected);
            } else {
                mSelectAll.setImageResource(R.mipmap.list_normal);
            }
            // allMsgs and timelineItems are indexed in parallel, so the message's position in
            // allMsgs selects its timeline entry.
            int index = allMsgs.indexOf(msg);
            checkedDates.add(msg.getTimePopular());
            if (index != -1) {
                selectedEvents.add(timelineItems.get(index));
            }
        }
        else {
            // Taps within 600 ms of the last accepted one are dropped.
            if(System.currentTimeMillis()-lastClickTime<600)return;
            lastClickTime=System.currentTimeMillis();
            // With ads, a running countdown blocks taps, and an exhausted budget pauses playback
            // and loads an ad instead of playing.
            if(adEnabled){
                if(countDownView.getVisibility()==View.VISIBLE) return;
                if(adIntervalTime<=0){
                    adsHolder.setVisibility(View.VISIBLE);
                    adsClose.setVisibility(View.GONE);
                    adsLoading.setVisibility(View.VISIBLE);
                    binding.contentLayout.setVisibility(View.GONE);
                    EZCloudStoragePlayer prePlayer = cloudPlayer;

                    playing = false;//设备当前为暂停状态
                    if (prePlayer != null) {
                        prePlayer.pause(true);
                    }
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mPlayOrPause.setImageResource(R.mipmap.play_btn);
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
                long playDuration=(msg.getDuration() / 1000);
                adIntervalTime-=playDuration;
            }else if(msg.isExpire()||!msg.isVip()){
                openPurchaseScreen(false);
                return;
            }
            // Two-camera devices play in the preview activity; isDestroyed keeps onPause from
            // finishing this screen.
            if(devices.get(0).getDualcamera()==1){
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
                byte[] bytes=WifiUtils.readFileBytes(msg.getCoverPicPath());
                if(bytes!=null){
                    // the cover file starts with a prefix that is skipped before decoding
                    Bitmap orgCoverPic= BitmapFactory.decodeByteArray(bytes, coverPrefix.length, bytes.length - coverPrefix.length);
                    if(orgCoverPic!=null){
                        mImageViewPlayImg.setImageBitmap(orgCoverPic);
                    }
                }
            }

            playing=false;
            // pendingSeek is set before the ruler moves, so the cursor callback this move causes
            // does not scroll the list again.
            int index = checkedList.indexOf(msg);
            currentIndex = index;
            pendingSeek = index;
            if(index!=-1) binding.timeRulerView.setCursorTimeValue(timelineItems.get(index).getStartTime());
            prepareAndPlay(msg);
        }
    }

    @OnClick(R.id.allDownload)
    void allDownload() {
        // Queues every ticked row, opens the batch dialog and starts with the first; the rest
        // follow through onDownloadResult or playOrDownloadCurrent. Confirm empties the queue,
        // which ends the chain.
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
            currentMsg = cachedMsgs.get(0);
            playOrDownloadCurrent();
        }
    }

    @OnClick(R.id.download)
    void clickDownload() {
        downloadCurrentMsg();
    }

    @Override
    public void onItemDelete(HistoricalMsg msg) {
        if(calendarOpen){
            calendarOpen = false;
            mImgDateInditor.setImageResource(R.mipmap.indicator_down);
        }
        showResultDialog(msg);
    }

    @OnClick(R.id.back)
    void back() {
        exit();
    }

    @Override
    public void onItemShare(HistoricalMsg msg) {
        // On API 23 to 28, writing to shared storage needs permission. While it is asked for,
        // isFirstLoad is false so onPause returns early, and onReady sets it back 200 ms later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && AppInitializer.permissionHelper.isDenied(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastUtil.show(this, R.string.please_allow_app_saves_a_file_to_the_phone_history, Toast.LENGTH_LONG);
            AppInitializer.permissionHelper.request(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            isFirstLoad = false;
            new Handler().postDelayed(Historical2ChannelVideosForPlayOnline.this::onReady, 200);
        } else {
            // Saving cancels a pending expired-clip dialog.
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

    @OnClick(R.id.actionViews_devices)
    void clickActionViewsDevices() {
        if (devices.size() > 1) {
            if (mCategoryViews.getVisibility()==View.VISIBLE) {
                mCategoryViews.setVisibility(View.GONE);
                mImgDeviceInditor.setImageResource(R.mipmap.indicator_down);
            } else {
                mCategoryViews.setVisibility(View.VISIBLE);
                mCalendarViews.setVisibility(View.GONE);
                mImgDeviceInditor.setImageResource(R.mipmap.indicator_up);
                mImgDateInditor.setImageResource(R.mipmap.indicator_down);
            }
        }
    }

    @OnClick(R.id.date_title)
    void clickActionViewsDate() {
        // Ignored while an ad countdown or its close button shows.
        if(adEnabled && (countDownView.getVisibility() == View.VISIBLE || adsClose.getVisibility() == View.VISIBLE)){
            return;
        }
        cancelTouchEvents(binding.recyclerView);
        calendarDialog.show(getSupportFragmentManager(), "calendar_dialog");
    }

    @OnClick(R.id.tavtype_doorbell)
    void clickActionDevicesDoor() {
        setTypeFilter(R.id.typeDoorbell);
    }

    @OnClick(R.id.tavtype_phone)
    void clickActionDevicesPhone() {
        setTypeFilter(R.id.typePhone);
    }

    @OnClick(R.id.tavtype_pir)
    void clickActionDevicesPir() {
        setTypeFilter(R.id.typePir);
    }

    @OnClick(R.id.tavtype_all)
    void clickActionDevicesAll() {
        setTypeFilter(R.id.typeAll);
    }

    @OnClick(R.id.right_cloud)
    void clickCloudBtn() {
        openPurchaseScreen(false);
    }

    @OnClick(R.id.delete)
    void clickDelete() {
        final AlertDialog dialog = new AlertDialog.Builder(Historical2ChannelVideosForPlayOnline.this).create();
        dialog.setTitle(R.string.delete_videos);
        dialog.setMessage(getString(R.string.delete_these_videos));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                deleteSelected();
                dialog.dismiss();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @OnClick(R.id.select_all)
    void clickSelectAll() {
        allSelected = !allSelected;
        if (allSelected) {
            mSelectAll.setImageResource(R.mipmap.list_selected);
        } else {
            mSelectAll.setImageResource(R.mipmap.list_normal);
        }
        for (int i = 0; i < checkedList.size(); i++) {
            HistoricalMsg msg = checkedList.get(i);
            // the first item keeps its click state
            if (i != 0) {
                msg.setHasClick(allSelected);
            }
            msg.setCheck(allSelected);
        }
        // checkedCount is set to the full list size or to zero to match.
        checkedCount = allSelected ? checkedList.size() : 0;
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.right_btn)
    void clickSelectBtn() {
        toggleEditMode();
    }

    @OnClick(2131296564)
    void clickServiceBtn() {
        openCustomerService();
    }

    @Override
    public void onDataError() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                com.dravivia.doorbell.widget.ToastUtil.show(Historical2ChannelVideosForPlayOnline.this, 2131821292, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Each day view passes its strip index, one less than its number, to onDaySelected.
     */
    @OnClick(2131296785)
    void dayViews10Click() {
        onDaySelected(9);
    }

    @OnClick(2131296786)
    void dayViews11Click() {
        onDaySelected(10);
    }

    @OnClick(2131296787)
    void dayViews12Click() {
        onDaySelected(11);
    }

    @OnClick(2131296788)
    void dayViews13Click() {
        onDaySelected(12);
    }

    @OnClick(2131296789)
    void dayViews14Click() {
        onDaySelected(13);
    }

    @OnClick(2131296784)
    void dayViews1Click() {
        onDaySelected(0);
    }

    @OnClick(2131296790)
    void dayViews2Click() {
        onDaySelected(1);
    }

    @OnClick(2131296791)
    void dayViews3Click() {
        onDaySelected(2);
    }

    @OnClick(2131296792)
    void dayViews4Click() {
        onDaySelected(3);
    }

    @OnClick(2131296793)
    void dayViews5Click() {
        onDaySelected(4);
    }

    @OnClick(2131296794)
    void dayViews6Click() {
        onDaySelected(5);
    }

    @OnClick(2131296795)
    void dayViews7Click() {
        onDaySelected(6);
    }

    @OnClick(2131296796)
    void dayViews8Click() {
        onDaySelected(7);
    }

    @OnClick(2131296797)
    void dayViews9Click() {
        onDaySelected(8);
    }

    @OnClick(2131297088)
    void eventMonthLastClick() {
        this.mCalendar.showLastMonth();
    }

    @OnClick(2131297090)
    void eventMonthNextClick() {
        this.mCalendar.showNextMonth();
    }

    @OnClick(2131297131)
    @SuppressLint({"SourceLockedOrientationActivity"})
    void goFullScreen() {
        // Toggles between portrait and landscape; onConfigurationChanged then lays out the player.
        if (getRequestedOrientation() == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onDeviceSelected(int position) {
        // Position 0 is the all-devices entry; later positions are offset by one into devices.
        if (position == 0) {
            this.currentDevice = null;
            this.mCategoryTitle.setText(2131821069);
        } else {
            Device currentDevice3 = this.devices.get(position - 1);
            this.currentDevice = currentDevice3;
            this.mCategoryTitle.setText(currentDevice3.getName());
        }

        mCategoryViews.setVisibility(View.GONE);
        mImgDeviceInditor.setImageResource(2131623941);
        this.applyFilter(this.typeMode);
    }

    void setTypeFilter(int id) {
        // All four type buttons are reset to their plain look before the chosen one is marked.
        this.mTypeAll.setBackgroundColor(this.getResources().getColor(2131100174));
        this.mTypeAll.setImageResource(2131624348);
        this.mTypeDoorbell.setBackgroundColor(this.getResources().getColor(2131100174));
        this.mTypeDoorbell.setImageResource(2131624353);
        this.mTypePir.setBackgroundColor(this.getResources().getColor(2131100174));
        this.mTypePir.setImageResource(2131624366);
        this.mTypePhone.setBackgroundColor(this.getResources().getColor(2131100174));
        this.mTypePhone.setImageResource(2131624361);
        // Each button maps to a TypeMode for local filtering and to the server code sent as
        // typeFilter.
        switch (id) {
            case 2131298616:
                this.mTypeAll.setImageResource(2131624350);
                this.typeMode = TypeMode.All;
                this.typeFilter = 0;
                break;
            case 2131298619:
                this.mTypeDoorbell.setImageResource(2131624355);
                this.typeMode = TypeMode.Doorbell;
                this.typeFilter = 3;
                break;
            case 2131298627:
                this.mTypePhone.setImageResource(2131624363);
                this.typeMode = TypeMode.Phone;
                this.typeFilter = 1;
                break;
            case 2131298629:
                this.mTypePir.setImageResource(2131624368);
                this.typeMode = TypeMode.PIR;
                this.typeFilter = 2;
                break;
        }
        this.mCategoryViews.setVisibility(View.GONE);
        // Re-queries the stored date with refresh true, so parseHistoryResponse clears the old
        // rows; it needs queryDate from an earlier day query.
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (Historical2ChannelVideosForPlayOnline.this.devices != null) {
                    requestHistory(queryDate, devices, true);
                }
            }
        });
    }

    public void onItemClick(int position) {
        // Posts the tap for the row at position in the displayed list.
        this.runOnUiThread(() -> onItemClick(checkedList.get(position)));
    }

    /**
     * Rebuilds the three selection lists from scratch on every call. Entries follow the order of
     * checkedList, and timelineItems must hold one entry per message of allMsgs in the same
     * order.
     */
    void deleteSelected() {
        this.checkedMsgs.clear();
        this.checkedDates.clear();
        this.selectedEvents.clear();
        StringBuilder fileNames = new StringBuilder();
        boolean hasSharedMsg = false;
        boolean hasPlayingMsg = false;
        for (int i = 0; i < this.checkedList.size(); i++) {
            HistoricalMsg msg = this.checkedList.get(i);
            if (msg.isCheck()) {
                if (!msg.isOwner()) {
                    hasSharedMsg = true;
                }
                // File names are joined with commas for deleteEvents.
                if ("".equals(fileNames.toString())) {
                    fileNames.append(msg.getFileName());
                } else {
                    fileNames.append("," + msg.getFileName());
                }
                // The video being played right now cannot be deleted
                if (this.cloudPlayer != null && this.playing && msg.equals(this.currentMsg3)) {
                    hasPlayingMsg = true;
                }
                this.checkedDates.add(msg.getTimePopular());
                // Uses the message's position in allMsgs to pick the timeline item, so the two
                // lists must stay aligned.
                this.selectedEvents.add(this.timelineItems.get(this.allMsgs.indexOf(msg)));
                this.checkedMsgs.add(msg);
            }
        }
        // Rows shared from another owner block the whole delete first, then a playing row. Only a
        // clean selection reaches deleteEvents. The filled selection lists are kept even when
        // blocked.
        if (hasSharedMsg) {
            com.dravivia.doorbell.widget.ToastUtil.show(this, 2131821081, Toast.LENGTH_SHORT);
        } else if (hasPlayingMsg) {
            com.dravivia.doorbell.widget.ToastUtil.show(this, 2131821083, Toast.LENGTH_SHORT);
        } else if (!this.checkedMsgs.isEmpty()) {
            LoadingDialog2.showWithMessage(this, 2131821015);
            deleteEvents(fileNames.toString());
        } else {
            com.dravivia.doorbell.widget.ToastUtil.show(this, 2131821071, Toast.LENGTH_SHORT);
        }
    }

    HistoricalMsg parseHistoricalMsg(JSONObject object) {
        HistoricalMsg msg;
        String fileName;
        String deviceSn;
        try {
            msg = new HistoricalMsg();
            // While select-all is on, new rows arrive ticked and add to checkedCount.
            if (this.allSelected) {
                this.checkedCount++;
                msg.setCheck(true);
                msg.setHasClick(true);
                msg.setEditMode(true);
            }
            // deviceSn, fileName, length and type are required; a missing one returns null.
            deviceSn = object.getString("deviceSn");
            msg.setDeviceSn(deviceSn);
            Device device = new Device();
            device.setSn(deviceSn);
            // Ownership is copied from the app's device list, matched through a Device holding
            // only the serial; without a match the row keeps HistoricalMsg's default.
            List<Device> appDevices = DoorbellApplication.deviceList;
            if (appDevices != null && !appDevices.isEmpty()) {
                int index = DoorbellApplication.deviceList.indexOf(device);
                if (index >= 0) {
                    msg.setOwner(DoorbellApplication.deviceList.get(index).isOwner());
                }
            }
            if (object.has("deviceName")) {
                msg.setDeviceName(object.getString("deviceName"));
            }
            fileName = object.getString("fileName");
            msg.setFileName(fileName);
            msg.setLength(object.getLong("length"));
            if ("pir".equals(object.getString("type"))) {
                msg.setType(TypeMode.PIR);
            } else if ("wifi".equals(object.getString("type"))) {
                msg.setType(TypeMode.Phone);
            } else {
                msg.setType(TypeMode.Doorbell);
            }
            // Mark codes 1 to 8 become words joined by commas, so [1,5] gives person,car; an
            // unknown code adds an empty entry.
            if (object.has("mark") && object.getString("mark").length() > 0) {
                StringBuilder marks = new StringBuilder();
                JSONArray markArray = object.getJSONArray("mark");
                for (int i = 0; i < markArray.length(); i++) {
                    String mark;
                    switch (markArray.getInt(i)) {
                        case 1:
                            mark = "person";
                            break;
                        case 2:
                            mark = "package";
                            break;
                        case 3:
                            mark = "bird";
                            break;
                        case 4:
                            mark = "squirrel";
                            break;
                        case 5:
                            mark = "car";
                            break;
                        case 6:
                            mark = "animal";
                            break;
                        case 7:
                            mark = "deliver";
                            break;
                        case 8:
                            mark = "pickup";
                            break;
                        default:
                            mark = "";
                            break;
                    }
                    if (marks.toString().isEmpty()) {
                        marks.append(mark);
                    } else {
                        marks.append(",");
                        marks.append(mark);
                    }
                }
                msg.setMark(marks.toString());
            }
            if (object.has("duration")) {
                msg.setDuration(object.getLong("duration"));
            }
            if (object.has("pk")) {
                msg.setpKey(object.getString("pk"));
            }
            if (object.has("bucket")) {
                msg.setBucket(object.getString("bucket"));
            }
            if (object.has("endpoint")) {
                msg.setEndpoint(object.getString("endpoint"));
            }
            if (object.has("accept")) {
                msg.setAccept(object.getInt("accept"));
            }
            if (object.has("expire")) {
                msg.setExpire(object.getInt("expire") == 1);
            }
            if (object.has("is_vip")) {
                msg.setVip(object.getBoolean("is_vip"));
            }
            if (object.has("ossFromId")) {
                msg.setOssFromId(object.getInt("ossFromId"));
            }
        } catch (JSONException e) {
            return null;
        }
        String time;
        try {
            // Only the last path segment of fileName is used.
            String[] parts = fileName.split("/");
            Logger.log(">>>str", fileName);
            String name = parts[parts.length - 1];
            // Cover file: device SN plus the video's base name with a .livehome extension
            String coverName;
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
            msg.setCoverPicPath(WifiUtils.getCachePath(this) + AppPaths.coverDir + coverFile);
            String cover2File = coverFile.replace(".livehome", "-2.livehome");
            msg.setCover2PicPath(WifiUtils.getCachePath(this) + AppPaths.coverDir + cover2File);
            // A cover already on disk marks the row, so no download is started for it.
            if (new File(WifiUtils.getCachePath(this) + AppPaths.coverDir + coverFile).exists()) {
                msg.setCoverDownloadState(CoverDownloadState.Downloaded);
            }
            // The base name holds the recording time as yyyyMMddHHmmss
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
            // The base name needs at least 14 characters; a shorter one throws and the row is
            // dropped as null.
            time = stamp.substring(0, 4) + "-" + stamp.substring(4, 6) + "-" + stamp.substring(6, 8) + " " + stamp.substring(8, 10)
                    + ":" + stamp.substring(10, 12) + ":" + stamp.substring(12, 14);
            msg.setTime(time);
        } catch (Exception e) {
            return null;
        }
        try {
            try {
                Date date = this.timeParseFormat.parse(time);
                msg.setDate(date);
                // timePopular is the HH:mm key stored in dateList for cursor matching.
                msg.setTimePopular(this.timePopularFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
            String videoPath = CacheFileUtils.getSavePath(msg);
            // A copy at the save path marks the row as downloaded.
            if (new File(videoPath).exists()) {
                msg.setHasDownload(true);
            }
            return msg;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    @SuppressLint({"SourceLockedOrientationActivity"})
    public void onBackPressed() {
        // Back in landscape only returns to portrait.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        exit();
    }

    @OnClick(2131296666)
    void onClickViewClick() {
        // A tap on the video toggles the controls; showing them restarts the auto-hide.
        if (this.mPlayBottomViews.getVisibility() == View.GONE) {
            resetHideTimer();
        } else {
            hidePlayControls();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape: the player fills the screen, and the title, actions, list and any open picker
        // are hidden.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreenFlag(true);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayViews.getLayoutParams();
            int[] sizeNormal = ScreenUtils.getScreenSize(this);
            layoutParams.height = sizeNormal[1];
            layoutParams.width = sizeNormal[0];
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
            if (editMode) {
                mEditViews.setVisibility(View.GONE);
            }
            mFullScreen.setImageResource(2131624337);

            // Skip-button margins become 90 dp in landscape and 50 dp in portrait.
            RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) mPlayFont5.getLayoutParams();
            params5.leftMargin = ScreenUtils.dp2px(this, 90.0F);
            mPlayFont5.setLayoutParams(params5);
            params5 = (RelativeLayout.LayoutParams) mPlayBack5.getLayoutParams();
            params5.rightMargin = ScreenUtils.dp2px(this, 90.0F);
            mPlayBack5.setLayoutParams(params5);
        } else {
            // Portrait: the player goes back to 9/16 of the width, below the title bar.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayViews.getLayoutParams();
            layoutParams.height = 9 * ScreenUtils.getScreenSize(this)[0] / 16;
            layoutParams.addRule(RelativeLayout.BELOW, 2131298536);
            mPlayViews.setLayoutParams(layoutParams);
            mTitleView.setVisibility(View.VISIBLE);
            mActionViews.setVisibility(View.VISIBLE);
            mRecycleView.setVisibility(View.VISIBLE);
            if (editMode) {
                mEditViews.setVisibility(View.VISIBLE);
            }
            mFullScreen.setImageResource(2131624334);

            RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) mPlayFont5.getLayoutParams();
            params5.leftMargin = ScreenUtils.dp2px(this, 50.0F);
            mPlayFont5.setLayoutParams(params5);
            params5 = (RelativeLayout.LayoutParams) mPlayBack5.getLayoutParams();
            params5.rightMargin = ScreenUtils.dp2px(this, 50.0F);
            mPlayBack5.setLayoutParams(params5);

            setFullScreenFlag(false);
        }
        // Re-fits the surface to the new window using the last video size.
        adjustVideoSize(lastWidth, lastHeight);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On devices with a navigation bar, the window asks for sticky immersive mode.
        if (WifiUtils.hasNavigationBar(getApplicationContext())) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().setAttributes(lp);
        }
        binding = ActivityHistorical2ChannelMsgsMediaplayerPlayOnlineBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();

        setContentView(view);
        ButterKnife.bind(this);
        getWindow().setStatusBarColor(Color.parseColor("#ffffff"));

        // frameView takes the screen width minus the ruler baseline share plus 5%: 1080 px with a
        // 0.3 baseline gives 1080*0.65 = 702.
        ViewGroup.LayoutParams paramsFrameView = binding.frameView.getLayoutParams();
        paramsFrameView.width = (int) (ScreenUtils.getScreenSize(this)[0]
                * (1.0F - (binding.timeRulerView.getBaselinePositionPercentage() + 0.05F)));
        binding.frameView.setLayoutParams(paramsFrameView);

        Intent intent = getIntent();
        // Devices come from the intent, or fall back to the app's shared list.
        if (intent.hasExtra(DoorbellApplication.EXTRA_DEVICES)) {
            devices = intent.getParcelableArrayListExtra(DoorbellApplication.EXTRA_DEVICES);
        } else {
            devices = DoorbellApplication.deviceList;
        }

        isCloudPlayback = devices != null && !devices.isEmpty() && devices.get(0).getPlaybackOssRowCount() > 1;

        deviceController = new DeviceController(this, uiHandler, this);
        // Probes the AVC decoder once; an IOException here is rethrown and stops startup.
        checkHardwareColorFormat();

        fromSource = intent.getStringExtra("FROM_WHERE");
        cachedPath = intent.getStringExtra("ITEM");

        // With no devices the screen closes before any code that reads devices.get(0).
        if (this.devices == null || this.devices.size() == 0) {
            finish();
            return;
        }
        currentDevice = this.devices.get(0);
        mCategoryTitle.setText(currentDevice.getName());
        mTitle.setText(2131821099);

        // Free viewing for expired clips: getPlaybackFree seconds times 1000.
        expireDelay = (this.devices.get(0).getPlaybackFree() * 1000);
        buildDayEvents();
        initViews();

        // The cover and temp folders are created here; onDestroy deletes the temp folder.
        File file = new File(WifiUtils.getCachePath(this) + AppPaths.coverDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        File file2 = new File(WifiUtils.getCachePath(this) + AppPaths.tempDir);
        if (!file2.exists()) {
            file2.mkdirs();
        }
        registerEventReceiver();
        loadHistoryAndDelay();

        surfaceHolder = mSF.getHolder();
        // surface is stored when created; until then startPlayback passes null to the player.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                surface = surfaceHolder.getSurface();
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

            }
        });
        if (devices.get(0).getDualcamera() == 1) {
            secondSurfaceHolder = mSF2.getHolder();
            secondSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    secondSurface = surfaceHolder.getSurface();
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

                }
            });

        }

        // Broadcasts the first device's serial under ACTION_CURRENT_DEVICE.
        Intent intent2 = new Intent(DoorbellApplication.ACTION_CURRENT_DEVICE);
        intent2.putExtra("sn", devices.get(0).getSn());
        sendBroadcast(intent2);

        // The full-screen button is hidden on two-camera devices, whose clips open in the preview
        // activity.
        mFullScreen.setVisibility(devices.get(0).getDualcamera() == 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cameraSession is null when the cloud service is off, so its release sits inside the try;
        // a failed unregister also skips the release.
        try {
            unregisterReceiver(eventReceiver);
            cameraSession.release();
        }catch (Exception ignored){}

        // The temp folder is removed on every destroy.
        if(new File(WifiUtils.getCachePath(this)+ AppPaths.tempDir).exists()){
            WifiUtils.deleteRecursively(WifiUtils.getCachePath(this)+AppPaths.tempDir);
        }

        backgroundHandler.removeCallbacks(pendingTask);
        releasePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFirstLoad false skips all of the teardown below.
        if(!isFirstLoad) return;

        // Playback stops on every other pause, and a running download is cancelled and its cache
        // file deleted.
        releasePlayer();

        if (loadingDialog != null && loadingDialog.isShowing()) {
            deviceController.cancelDownload();
            CacheFileUtils.deleteFile(CacheFileUtils.getCachePath(this, currentMsg2));
            loadingDialog.dismiss();
        }
        // The screen survives the pause while an ad countdown or close button shows, or while
        // keepAlive or isDestroyed is set; otherwise it finishes.
        if( adEnabled  && ( countDownView.getVisibility() == View.VISIBLE || adsClose.getVisibility() == View.VISIBLE ) ){
            return;
        }
        if(keepAlive ) return;
        if (isDestroyed) return;
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFirstLoad = true;

        // With adsReady set, the loaded clip's cover replaces the video surface.
        if(adsReady){
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            byte[] imgData = WifiUtils.readFileBytes(currentMsg2.getCoverPicPath());
                            if (imgData != null) {
                                Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, coverPrefix.length, imgData.length - coverPrefix.length);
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
        if(!isFirstLoad) return;

        mSurfaceViewDrawShape.setRunning(false);
        stopDrawShapeLater();
    }

    /**
     * Builds one OSS client from the temporary credentials and fetches both cover keys on two
     * threads; with no security token yet it returns without fetching.
     */
    public void startParallelDownloads(String coverKey, String cover2Key,HistoricalMsg msg) {
        if (AppPaths.securityToken.equals("")) return;
        OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(
                AppPaths.accessKeyId, AppPaths.accessKeySecret, AppPaths.securityToken);
        OSSClient client = new OSSClient(this.getApplicationContext(), msg.getEndpoint(), provider);
        // 同时启动两个独立的下载线程
        new CoverDownloadThread(this, client, msg, coverKey).start();
        new Cover2DownloadThread(this, client, msg, cover2Key).start();
    }

    @OnClick(R.id.playOrPause)
    void playOrPause(){
        // Two-camera devices do not play here: expired or non-VIP clips go to purchase, and others
        // go to the preview activity.
        if(devices.get(0).getDualcamera()==1) {
            if(currentMsg2.isExpire() || !currentMsg2.isVip()){
                openPurchaseScreen(false);
                return;
            }
            isDestroyed = true;
            Intent intent = new Intent(this, HistoryVideoForTwoCameraPreviewActivity.class);
            intent.putExtra(DoorbellApplication.KEY_DEVICES, new ArrayList<>(devices));
            intent.putExtra("history", currentMsg2);
            startActivity(intent);
            return;
        }
        // With an ad pending but ads off, the tap cancels the expired-clip dialog and opens
        // purchase.
        if( adsReady && !adEnabled ){
            backgroundHandler.removeCallbacks(pendingTask);
            openPurchaseScreen(false);
            return;
        }else if (calendarOpen) {
            calendarOpen = false;
            mImgDateInditor.setImageResource(R.mipmap.indicator_down);
        }
        if (currentMsg2 == null) return;
        // hasMore means nothing is running, so the clip starts over through prepareAndPlay;
        // otherwise the tap pauses or resumes the player.
        if (hasMore) {
            if (currentMsg2 == null) {
                return;
            }
            prepareAndPlay(currentMsg2);
        } else {
            if (playing) {
                playing = false;
                cloudPlayer.pause(true);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayOrPause.setImageResource(R.mipmap.play_btn);
                    }
                });
                showPlayControls();
                // Paused: the controls stay up with no auto-hide.
                uiHandler.removeCallbacks(hideControlsRunnable);
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayOrPause.setImageResource(R.mipmap.pause_btn);
                    }
                });
                playing = true;
                cloudPlayer.pause(false);

                // Resumed: the controls show and hide after the usual delay.
                resetHideTimer();
            }
        }
    }

    /**
     * Only resets the icon and the controls; no seek is made.
     */
    @OnClick(R.id.playBack5)
    void playBack5() {

        mPlayOrPause.setImageResource(R.mipmap.pause_btn);
        resetHideTimer();

    }

    @OnClick(R.id.playFont5)
    void playFont5() {

        mPlayOrPause.setImageResource(R.mipmap.pause_btn);
        resetHideTimer();

    }

    // 方法：有缓存时从本地文件播放，否则从OSS下载并同时播放和缓存
    public void loadVideo(final String uri, final HistoricalMsg msg) {
        // The cache file counts as usable when it exists and is over 100 bytes; incomplete
        // downloads are deleted so they do not pass this test.
        String cachedFinalPath = CacheFileUtils.getCachePath(this, msg);

        final File cacheFile = new File(cachedFinalPath);
        // player is captured so the feeding loops can tell when cloudPlayer has moved on.
        final EZCloudStoragePlayer player = cloudPlayer;
        if (cacheFile.exists() && cacheFile.length() > 100) {
            Thread playThread = new Thread() {
                @Override
                public void run() {
                    int len;
                    byte[] buf = new byte[2048];
                    FileInputStream outputStream = null;
                    try {
                        // Waits 200 ms before feeding, and sets the buffer bar to full because the
                        // whole file is local.
                        Thread.sleep(200);
                        outputStream = new FileInputStream(cacheFile);
                        cachedProgress = 1f;
                        while ((len = outputStream.read(buf)) != -1) {
                            // A released or replaced player ends the feed. Exceptions from readData
                            // are swallowed so one bad chunk does not stop the loop.
                            if (cloudPlayer != player) {
                                break;
                            }
                            try {
                                player.readData(buf, len);
                            } catch (Exception e) {
                            }
                            Logger.verbose(">><>:", "下载完成，len="+len);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                    isDownloading = false;
                }
            };
            playThread.start();
        } else {
            // currentMsg3 names the streamed clip so cancelOssDownload can delete its partial
            // file.
            currentMsg3 = msg;
            OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(
                    AppPaths.accessKeyId, AppPaths.accessKeySecret, AppPaths.securityToken);
            OSSClient client = new OSSClient(this.getApplicationContext(), msg.getEndpoint(), provider);
            final GetObjectRequest request = new GetObjectRequest(msg.getBucket(), uri);
            request.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
                @Override
                public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                }
            });

            // 异步下载
            ossTask = client.asyncGetObject(request, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {

                @Override
                public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                    InputStream inputStream = null;
                    FileOutputStream outputStream = null;
                    boolean complete = false;

                    try {
                        inputStream = result.getObjectContent();
                        int len;
                        byte[] buf = new byte[2048];
                        outputStream = new FileOutputStream(cacheFile);
                        int totalLen = 0;
                        // Each 2048-byte chunk goes to the player and to the cache file. Progress
                        // is bytes over length, so 512000 of 1024000 gives 0.5.
                        while ((len = inputStream.read(buf)) != -1) {
                            if (player != null && cloudPlayer == player) {
                                player.readData(buf, len);
                                outputStream.write(buf, 0, len);
                            } else {
                                // Stops reading as soon as the player has been released or replaced.
                                break;
                            }
                            totalLen += len;
                            cachedProgress = totalLen * 1.0f / msg.getLength();
                        }
                        outputStream.flush();
                        // complete is true only when the stream ended by itself; a break or an
                        // IOException leaves it false, and the partial file is deleted in finally.
                        complete = len == -1;
                    } catch (IOException e) {
                    } finally {

                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        } catch (IOException e) {
                        }
                        try {
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } catch (IOException e) {
                        }
                        if (!complete && cacheFile.exists()) {
                            cacheFile.delete();
                        }
                        isDownloading = false;
                    }
                }

                @Override
                public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // On failure the cache file is deleted, and the errors are only logged.
                    isDownloading = false;
                    String filePath = CacheFileUtils.getCachePath(Historical2ChannelVideosForPlayOnline.this, msg);
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    // 请求异常
                    if (clientException != null) {
                        // 本地异常，如网络异常等
                        clientException.printStackTrace();
                    }
                    if (serviceException != null) {
                        // 服务异常
                        Logger.debug("ErrorCode", serviceException.getErrorCode());
                        Logger.debug("RequestId", serviceException.getRequestId());
                        Logger.debug("HostId", serviceException.getHostId());
                        Logger.debug("RawMessage", serviceException.getRawMessage());
                    }

                }
            });
        }

    }

    public void registerEventReceiver() {
        IntentFilter eventFilter = new IntentFilter();
        eventFilter.addAction("ACTION_DEVICE_HAS_BEEN_DELETED");
        eventFilter.addAction("ACTION_NEW_EVENT_BD");
        eventFilter.addAction("TO_DISMISS_NEW_EVENT_DIALOG");
        eventFilter.addAction("ACTION_UPDATE_CALENDAR_DATE_VIEW");
        eventFilter.addAction("ACTION_UPDATE_CALENDAR_ALL_VIEW");
        // From API 33 the receiver is registered as not exported, so only broadcasts from inside
        // the app reach it.
        // The flag acts from API 33; below it the app's signature permission keeps other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(eventReceiver, eventFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(eventReceiver, eventFilter, DoorbellApplication.RECEIVER_PERMISSION, null);
    }

    /**
     * End-of-download report from the device controller. The row is marked and the batch advanced
     * on the main thread, and the single dialog shows its finished state for about half a second
     * before it closes.
     */
    @Override
    public void onPlayStateChanged(String sn, boolean success) {
        this.runOnUiThread(() -> onDownloadResult(success));

        if (loadingDialog != null && loadingDialog.isShowing()) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dayTitle.setVisibility(View.GONE);
                    coverImage.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);
                    durationText.setText(R.string.preview_play_completetext);
                }
            }, 10);
            uiHandler.postDelayed(()->hideDownloadDialog(), 500);
        }
    }

    public void checkHardwareColorFormat() {
        MediaCodec vencoder = null;
        try {
            // A decoder is created only to read its capabilities, and it is released in finally.
            vencoder = MediaCodec.createDecoderByType("video/avc");
            MediaCodecInfo vmci = vencoder.getCodecInfo();
            MediaCodecInfo.CodecCapabilities cc = vmci.getCapabilitiesForType("video/avc");

            // colorFormat stays 0 unless 21 is listed.
            for (int format : cc.colorFormats) {
                if (format == 21) {
                    colorFormat = 21;
                    break;
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("failed init encoder", e);
        } finally {
            if (vencoder != null) {
                vencoder.release();
            }
        }
    }

    @OnClick(R.id.calendar_views)
    void clickCalendarViewsBG() {

    }


    @OnClick(R.id.calendar_gone)//去掉日历的背景
    void setCalendarGone() {
        mCalendarViews.setVisibility(View.GONE);
        mImgDateInditor.setImageResource(R.mipmap.indicator_down);
    }

    @OnClick(R.id.ial_cate_quit)//去掉列表的背景
    void setCategoryGone() {
        mCategoryViews.setVisibility(View.GONE);
        mImgDeviceInditor.setImageResource(R.mipmap.indicator_down);
    }

    @Override
    public void onDownloadStart() {

    }


    /**
     * Same completion path as onPlayStateChanged, reporting through onDownloadComplete, which does
     * not advance a batch.
     */
    @Override
    public void onDownloadSucceeded(String localVideoPath,String previewImgPath, boolean success) {
        Logger.debug("JJJJJJJJJJJ", "onTSMuxerStop,下载完毕：" + localVideoPath);
        Logger.debug("JJJJJJJJJJJ", "onTSMuxerStop,下载完毕：" + previewImgPath);
        this.runOnUiThread(() -> onDownloadComplete(success));

        if (loadingDialog != null && loadingDialog.isShowing()) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dayTitle.setVisibility(View.GONE);
                    coverImage.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);
                    durationText.setText(R.string.preview_play_completetext);
                }
            }, 10);
            uiHandler.postDelayed(()->dismissDownloadDialog(), 500);
        }
    }

    void exit() {
        finish();
    }

    private void noOp() {}

    /**
     * Registered in onCreate for five actions. It has no handler of its own, so onReceive runs on
     * the main thread and touches views and fields directly.
     */
    private class CalendarEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (Objects.equals(intent.getAction(), "ACTION_UPDATE_CALENDAR_ALL_VIEW")) {

                // The calendar's scrolled month arrives as [year, month], and counts are fetched
                // for it.
                int[] scrollCurrentMoth = intent.getIntArrayExtra("scrollCurrentMoth");
                if (scrollCurrentMoth != null && scrollCurrentMoth.length > 1) {
                    currentYear = scrollCurrentMoth[0];   // 年
                    currentMonth = scrollCurrentMoth[1];  // 月
                }
                requestDayEvents(devices);

            } else if (Objects.equals(intent.getAction(), "ACTION_UPDATE_CALENDAR_DATE_VIEW")) {
                Logger.debug("nice", "====================================");
                // A date picked in the calendar dialog reloads that day.
                selectedDate = intent.getStringExtra("currentDate");
                reloadHistory();
            } else if ("ACTION_DEVICE_HAS_BEEN_DELETED".equals(intent.getAction())) {
                String deletedDeviceSn = intent.getStringExtra("udid");
                // Only a screen showing exactly the deleted device reacts. It closes quietly
                // unless it is the top activity, in which case a dialog names the device first.
                if (devices == null || devices.size() != 1) return ;
                if (!devices.get(0).getSn().equals(deletedDeviceSn)) return ;
                Activity su;
                su = ActivityStack.getInstance().getTopActivity();
                if (su == null || !(su instanceof Historical2ChannelVideosForPlayOnline)) {
                    finish();
                    return;
                }

                AlertDialog alert = new AlertDialog.Builder(Historical2ChannelVideosForPlayOnline.this).create();
                String productName = "";
                List<Device> deviceList = DoorbellApplication.deviceList;
                if (deviceList != null && deviceList.size() > 0) {
                    Device d = new Device();
                    d.setSn(deletedDeviceSn);
                    int index = deviceList.indexOf(d);
                    if (index >= 0) {
                        productName = DoorbellApplication.deviceList.get(index).getName();
                    }
                }
                alert.setTitle(getResources().getString(R.string.device_has_been_deleted) + productName);
                alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alert.dismiss();
                        finish();
                    }
                });
                alert.setCanceledOnTouchOutside(false);
                alert.show();
            } else if (intent.getAction().equals("ACTION_NEW_EVENT_BD")){//接受到新事件

                // isFirstLoad false keeps onPause and onStop from tearing down again while the
                // incoming-event screen is on top.
                isFirstLoad = false;
                releasePlayer();

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    deviceController.cancelDownload();
                    CacheFileUtils.deleteFile(CacheFileUtils.getCachePath(Historical2ChannelVideosForPlayOnline.this, currentMsg2));
                    loadingDialog.dismiss();
                }

                eventSn = intent.getStringExtra("sn");
                Intent i = new Intent(Historical2ChannelVideosForPlayOnline.this, IncomingTelegram.class);
                i.putExtra("sn", eventSn);
                startActivity(i);
            } else if (intent.getAction().equals("TO_DISMISS_NEW_EVENT_DIALOG")) {

                // isClose defaults to true and asks ActivityStack to finish this screen's class.
                boolean isClose = intent.getBooleanExtra("isClose", true);
                if (isClose) {
                    ActivityStack.getInstance().finishActivity(Historical2ChannelVideosForPlayOnline.class);
                }
            }

        }

    }

}
