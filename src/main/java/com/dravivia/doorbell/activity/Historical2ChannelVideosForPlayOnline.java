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
import app.adapter.HistoricalAdapter;
import app.adapter.HistoryAdapter;
import app.base.BaseActivity;
import app.cloud.CloudStorageManager;
import app.databinding.HistoricalBinding;
import app.device.DeviceController;
import app.model.CloudStoragePlan;
import app.model.SkuItem;
import app.timeline.TimelineItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class Historical2ChannelVideosForPlayOnline extends BaseActivity implements HistoricalAdapter.HistoricalAdapterListener, DeviceAdapter.OnDeviceSelectListener, DeviceController.DeviceListener {

    public final String TAG = ">>>*HMS";
    private HistoricalBinding binding;

    private String fromSource = "FROM_DEVICES";

    private String cachedPath = "";

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     */
    Handler uiHandler = new Handler() { };
    Handler backgroundHandler = new Handler();

    private final AtomicBoolean destroyed = new AtomicBoolean(false);
    /**
     * Milliseconds the play controls stay visible before they are hidden.
     */
    private static final int HIDE_CONTROLS_DELAY = 3000;

    private long adIntervalTime = 0L;

    private volatile boolean isCloudMode;
    OSSAsyncTask ossTask;
    AudioTrack audioTrack;
    private NativeAd nativeAd;

    boolean adEnabled = false;
    int progressValue = 0;
    int progressMax = 0;

    int playedCount = 0;
    int purchaseRemaining = 0;
    long lastEventTime = 0L;
    int channel = 0;
    boolean calendarOpen = false;
    boolean editMode = false;
    boolean playing = false;
    boolean hasMore = true;
    boolean allSelected = false;
    List<HistoricalMsg> checkedMsgs = new ArrayList<>();
    private List<Device> devices = new ArrayList<>();
    private List<HistoricalMsg> allMsgs = new ArrayList<>();
    private List<HistoricalMsg> checkedList = new ArrayList<>();
    private TypeMode typeMode = TypeMode.All;

    private ArrayList<TimelineItem> timelineItems = new ArrayList<>();
    private int playerState;
    private int videoIndex;
    private int downloadedCount;
    private int totalCount;

    private boolean cursorFollowing;
    private boolean autoHideControls;
    private boolean isRotated;
    private int pendingPosition;

    boolean isLiveMode = false;
    boolean isStopped = false;

    private List<SkuItem> dayList = new ArrayList<>();
    private CloudStorageManager cameraSession = null;

    private Device currentDevice = null;

    boolean isPlaying = false;

    // Formatters
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
    private SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
    private SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
    private SimpleDateFormat secondFormat = new SimpleDateFormat("ss");
    SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");

    // Date/Time tracking
    private List<String> dateLabels = new ArrayList<>();
    private final ArrayList<String> dateList = new ArrayList<>();
    private final ArrayList<String> popularTimes = new ArrayList<>();

    private ArrayList<TimelineItem> selectedEvents = new ArrayList<>();
    private long cursorTime = 0;

    private int seekPosition = 0;
    private boolean isSeeking = false;

    // Edit mode selections
    private int checkedCount = 0;
    private int pendingSeek = 0;
    private int lastClickIndex = 0;

    byte[] coverPrefix = "LiveHome".getBytes();

    /**
     * These two pin Locale.US so digits and parsing do not follow the device locale. The
     * formatters above without a locale use the default one.
     */
    SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    SimpleDateFormat popularFormat = new SimpleDateFormat("HH:mm", Locale.US);

    ArrayList<CloudStoragePlan> cloudPlans = new ArrayList<>();

    Dialog progressDialog;
    CircleProgressBar circleProgressBar;
    TextView dayTitle;
    TextView durationText;
    ImageButton dialogButton;
    ImageView dialogImage;

    long lastClickTime = 0L;

    boolean isFirstLoad = true;

    boolean keepAlive = false;
    volatile boolean isDestroyed = false;
    LinearLayoutManager videoLayoutManager;
    HistoricalAdapter adapter;
    LinearLayoutManager deviceLayoutManager;
    DeviceAdapter deviceAdapter;
    DeviceController deviceController;
    HistoryAdapter historyAdapter;
    int selectedIndex;

    String basePrice = "";

    CalendarEventReceiver eventReceiver = new CalendarEventReceiver();

    private String eventSn;
    String deviceSn;
    String selectedDate;
    HistoricalMsg currentMsg;
    HistoricalMsg selectedMsg;

    float scale = 0.0F;
    boolean fullScreen = false;
    /**
     * Last video size passed to adjustVideoSize. It starts at 1280x720 and is overwritten on every
     * call, even when layout is skipped.
     */
    int lastWidth = 1280;
    int lastHeight = 720;

    SurfaceHolder surfaceHolder;
    Surface surface;
    SurfaceHolder secondSurfaceHolder;
    Surface secondSurface;

    private Runnable hideControlsRunnable = () -> hidePlayControls();
    boolean eventsLoaded = false;
    List<DayEvent> dayEvents = new ArrayList<>();
    List<DayEvent> shownDayEvents = new ArrayList<>();
    int dayOffset = 19;
    private Timer timer;
    private TimerTask timerTask;
    private long lastTouchTime = 0L;
    float touchStartX = 0.0F;
    float touchStartY = 0.0F;
    float touchDistance = 0.0F;
    EZCloudStoragePlayer cloudPlayer;
    private long delayMillis = 5000L;
    private Runnable delayedRunnable = () -> onDelayElapsed();
    boolean delayPending = false;
    AlertDialog alertDialog;
    Dialog messageDialog;
    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    List<HistoricalMsg> playList = new ArrayList<>();
    HistoricalMsg pendingMsg = null;
    private CalendarDialog calendarDialog;

    String startDate = "";
    String endDate = "";
    int startIndex = 0;
    int endIndex = 0;
    int loadedCount = 0;
    private AdsConsentManager adsConsentManager = null;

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
    TextView mDuration;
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
    TextView mTimePro;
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

    private void resetHideTimer() {
        showPlayControls();
        // Removing the pending hide first keeps at most one hide queued, so repeated calls push
        // the hide back rather than firing early.
        uiHandler.removeCallbacks(hideControlsRunnable);
        // While not playing, the controls stay visible until something hides them.
        if (playing) {
            uiHandler.postDelayed(hideControlsRunnable, HIDE_CONTROLS_DELAY);
        }
    }

    boolean cloudActive = true;
    /**
     * View and dialog work is posted with runOnUiThread, so these callbacks need not arrive on the
     * main thread.
     */
    private CloudStorageManager.CloudStorageListener historyCursorListener = new CloudStorageManager.CloudStorageListener() {
        @Override
        public void onLoadFailed(int i, @Nullable List<SkuItem> list) {
            runOnUiThread(() -> LoadingDialog2.dismiss());

            cloudActive = false;
            // Code 100 closes the screen; any other code only dismisses the loading dialog.
            if (i == 100) {
                finish();
            }
        }

        @Override
        public void onProgress(int progress, int max) {
            // The values are only stored; nothing here redraws.
            progressValue = progress;
            progressMax = max;
        }

        @Override
        public void onSkuListLoaded(int i, @Nullable List<SkuItem> list) {

            // dayList is replaced only on code 0 with a non-null list. Otherwise the previous
            // entries stay and can still be offered below.
            if (i == 0 && list != null) {
                dayList.clear();
                dayList.addAll(list);
            }

            runOnUiThread(() -> {
                rightCloud.setVisibility(View.VISIBLE);
                LoadingDialog2.dismiss();
                boolean bNeedShowPre = checkPurchaseDelay();

                // The dialog opens only when checkPurchaseDelay agrees and there is at least one
                // entry. keepAlive is set before it opens.
                if (bNeedShowPre && dayList.size() > 0) {
                    keepAlive = true;
                    PurchaseDialog.show(Historical2ChannelVideosForPlayOnline.this, dayList, devices.get(0), cameraSession, bNeedShowPre);
                }
            });

            // This flag is cleared right after posting, so it can be false before the UI block has
            // run.
            cloudActive = false;
        }

        @Override
        public void onListChanged(@NonNull List<SkuItem> list, boolean b) {

        }

        @Override
        public void onFileProgress(@NonNull String s, int i, int i1, int i2, int i3) {

        }
    };

    /**
     * Picks a purchase route in a fixed order. First comes the in-app dialog when dayList has
     * entries. Next is an activity that receives cloudPlans when any exist. Last is the same
     * activity without plans. The H5 page is chosen only when both application flags are set.
     * Every path reads devices.get(0), so devices must be non-empty. The adEnabled parameter
     * shadows the field of the same name.
     */
    private void openPurchaseScreen(boolean adEnabled) {
        if (dayList.size() > 0) {
            keepAlive = true;
            PurchaseDialog.show(Historical2ChannelVideosForPlayOnline.this, dayList, devices.get(0), cameraSession, false);
        } else if (cloudPlans != null && cloudPlans.size() > 0) {

            if (DoorbellApplication.h5PurchaseEnabled && DoorbellApplication.h5PurchaseAvailable) {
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
        else if (DoorbellApplication.h5PurchaseEnabled && DoorbellApplication.h5PurchaseAvailable) {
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
        // Set on every path, including the dialog path that already set it.
        keepAlive = true;
    }

    private void showPlayControls() {
        mPlayBottomViews.setVisibility(View.VISIBLE);
        mPlayOrPause.setVisibility(View.VISIBLE);
    }

    /**
     * Both branches read devices.get(0), so devices must be non-empty.
     */
    private void openCustomerService() {
        if (!DoorbellApplication.useH5CustomerService) {
            Intent customerIntent = new Intent(Historical2ChannelVideosForPlayOnline.this, CustomerServiceCenter.class);
            customerIntent.putExtra("DEVICE_EXTRA", devices.get(0));
            customerIntent.putExtra("DEVICE_UNREAD_COUNT_ARRAY", devices.get(0).getUnReadCountArray());
            startActivity(customerIntent);
        } else {

            String serviceDisplay = "";
            int[] serviceInt = devices.get(0).getServiceDisplay();
            // Exactly four values are joined with hyphens, so {1,0,2,0} gives "1-0-2-0". Null or
            // any other length falls back to "1-0-0-0".
            if (serviceInt != null && serviceInt.length == 4) {
                serviceDisplay = serviceInt[0] + "-" + serviceInt[1] + "-" + serviceInt[2] + "-" + serviceInt[3];
            } else {
                serviceDisplay = "1-0-0-0";
            }
            Intent h5Intent = new Intent(Historical2ChannelVideosForPlayOnline.this, UserOnelineH5Activity.class);
            h5Intent.putExtra(DoorbellApplication.EXTRA_DEVICE_SN, devices.get(0).getSn());
            h5Intent.putExtra(DoorbellApplication.EXTRA_SERVICE_DISPLAY, serviceDisplay);
            h5Intent.putExtra("DEVICE_UNREAD_COUNT_ARRAY", devices.get(0).getUnReadCountArray());
            h5Intent.putExtra("DEVICE_EXTRA", devices.get(0));
            h5Intent.putExtra("src", "0");
            startActivity(h5Intent);
        }
        // Set after either screen is started.
        keepAlive = true;
    }

    public Historical2ChannelVideosForPlayOnline() {
    }

    // 封装一个创建 AudioTrack 的方法
    private void playAudio(int sampleRate, int channelCount, int encodingType) {
        // Any previous track is stopped and released before a new one is built. stop() is skipped
        // when the track is already stopped, and its IllegalStateException is swallowed so the
        // release below still runs.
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

        // Any count above one maps to stereo; 0 or 1 gives mono.
        final int channelConfig = channelCount > 1 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        // Uses the smallest buffer the platform accepts for this rate, channel layout and
        // encoding.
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

        // Playback starts at once. In stream mode the track plays whatever PCM data is written to
        // it after this call.
        audioTrack.play();
    }

    private void adjustVideoSize(int videoW, int videoH) {
        lastWidth = videoW;
        lastHeight = videoH;
        // The size is stored before this guard, so lastWidth and lastHeight change even when
        // layout is skipped. A zero or negative dimension returns here, which also keeps
        // videoRatio from dividing by zero.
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

        // Fits the view inside the screen and keeps the video's aspect ratio. For example, a
        // 1280x720 video (ratio 1.778) on a 1080x1920 portrait screen (ratio 0.5625) takes the
        // first branch and gets 1080x607. On a 2400x1080 landscape screen (ratio 2.22) it takes
        // the second branch and gets (int)(1080*1.778)=1920 by 1080.
        int viewW, viewH;
        if (screenRatio < videoRatio) {
            viewW = screenW;
            viewH = (int) (screenW / videoRatio);
        } else {
            viewW = (int) (screenH * videoRatio);
            viewH = screenH;
        }

        // The surface buffer keeps the decoded video size; only the view is scaled to viewW x
        // viewH.
        if (surfaceHolder != null) surfaceHolder.setFixedSize(videoW, videoH);
        // devices must be non-empty here, since get(0) throws on an empty list. The second surface
        // gets the same size as the first, because lastWidth and lastHeight equal videoW and
        // videoH at this point.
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
}
