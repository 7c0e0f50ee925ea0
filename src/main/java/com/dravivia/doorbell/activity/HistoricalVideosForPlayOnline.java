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
import adapter.HistoryAdapter;

import app.base.BaseActivity;
import app.base.Logger;
import base.TimeUtils;

import butterknife.BindView;

import cloud.CloudStorageManager;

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

import model.CloudStoragePlan;
import app.model.SkuItem;

public class HistoricalVideosForPlayOnline extends BaseActivity implements HistoryAdapter.OnHistoryActionListener, DeviceAdapter.OnDeviceSelectListener, DeviceController.DeviceListener {
    private Animation enterAnim;
    Dialog progressDialog;
    CircleProgressBar downloadProgressBar;
    TextView downloadPercentText;
    TextView downloadTitleText;
    ImageButton downloadCancelButton;
    ImageView downloadCover;
    LinearLayoutManager msgLayoutManager;
    HistoryAdapter msgAdapter;
    private Timer progressTimer;
    private String deviceSn;
    private TimerTask progressTimerTask;
    LinearLayoutManager deviceLayoutManager;
    DeviceAdapter deviceAdapter;
    int selectedDevicePosition;
    String selectedSn;
    EZCloudStoragePlayer player;
    DeviceController presenter;
    AlertDialog alertDialog;
    Dialog adDialog;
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
    @BindView(2131296716)
    CountDownView countDownView;
    private Animation showAnim;
    OSSAsyncTask downloadTask;
    @BindView(2131296798)
    LinearLayout daysViews;
    @BindView(2131296799)
    LinearLayout daysViews2;
    private Animation hideAnim;
    AudioTrack audioTrack;
    @BindView(2131297088)
    ImageButton eventMonthLast;
    @BindView(2131297090)
    ImageButton eventMonthNext;
    int screenWidth;
    int screenHeight;
    SurfaceHolder surfaceHolder;
    Surface surface;
    SurfaceHolder surfaceHolder2;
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
    Surface surface2;
    private NativeAd nativeAd;
    HistoricalMsg pendingMsg;
    @BindView(2131296563)
    ImageButton rightCloud;
    @BindView(2131298674)
    LinearLayout videoLayout;
    String cachedCoverPath;
    HistoricalMsg currentMsg2;
    private volatile boolean active;
    public final String logTag = ">>>*HMS";
    private String deviceId = "FROM_DEVICES";
    Handler uiHandler = new Handler() {};
    Handler handler = new Handler();
    private final AtomicBoolean released = new AtomicBoolean(false);
    private long lastClickTime = 0L;
    boolean fullScreen = false;
    int loadedCount = 0;
    int pageSize2 = 0;
    int viewWidth = 0;
    int viewHeight = 0;
    long lastRefreshTime = 0L;
    int retryCount = 0;
    boolean isDownloading = false;
    boolean editMode = false;
    boolean isPlaying = false;
    boolean firstLoad = true;
    boolean allSelected = false;
    List<HistoricalMsg> selectedMsgs = new ArrayList<>();
    private List<Device> devices = new ArrayList<>();
    private List<HistoricalMsg> allMsgs = new ArrayList<>();
    private List<HistoricalMsg> cloudList = new ArrayList<>();
    private TypeMode typeMode = TypeMode.All;
    boolean isLoadingMore = false;
    boolean isLoadingDevices = false;
    private List<SkuItem> cloudFiles = new ArrayList<>();
    private CloudStorageManager cloudQuery = null;
    private Device currentDevice = null;
    boolean playerReady = false;
    List<String> calendarDates = new ArrayList<>();
    byte[] liveHomeBytes = new String("LiveHome").getBytes();
    /**
     * Locale.US keeps digits and separators the same whatever the device locale is.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
    ArrayList<CloudStoragePlan> plans = new ArrayList<>();
    long lastProgressTime = 0L;
    private int checkedCount = 0;
    boolean firstDownload = true;
    boolean cloudShown = false;
    volatile boolean isReleasing = false;
    String selectedDate = "";
    DeviceEventReceiver deviceReceiver = new DeviceEventReceiver();
    float lastProgress = 0.0F;
    boolean fromNotification = false;
    /**
     * Defaults of 1280x720 until other values are assigned.
     */
    int videoWidth = 1280;
    int videoHeight = 720;
    /**
     * Posted work that hides the play controls when it runs.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            hidePlayControls();
        }
    };
    boolean controlsVisible = false;
    List<DayEvent> dayEvents = new ArrayList<>();
    List<DayEvent> weekDayEvents = new ArrayList<>();
    int eventDayCount = 19;
    private long playedMs = 0L;
    float downX = 0.0F;
    float downY = 0.0F;
    float zoomScale = 0.0F;
    private long freeDurationMillis = 5000L;
    /**
     * Posted work that opens the purchase dialog when it runs.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            showPurchaseDialog();
        }
    };
    boolean isTrial = false;
    /**
     * Same fixed locale as the other formats, so date strings compare and parse consistently.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    List<HistoricalMsg> pendingMsgs = new ArrayList<>();
    HistoricalMsg firstMsg = null;
    boolean cloudLoading = true;
    private CloudStorageManager.CloudStorageListener callback = new CloudStorageManager.CloudStorageListener() {
        @Override
        public void onQueryFinished(int code, @Nullable List<SkuItem> data) {
            // The dialog is dismissed through runOnUiThread because this callback may arrive off
            // the UI thread.
            runOnUiThread(() -> LoadingDialog2.dismiss());
            cloudLoading = false;
            // Code 100 closes the screen.
            if (code == 100) {
                finish();
            }
        }

        @Override
        public void onProgress(int loaded, int total) {
            loadedCount = loaded;
            pageSize2 = total;
        }

        @Override
        public void onPlansLoaded(int code, @Nullable List<SkuItem> data) {
            // The file list is replaced only on code 0 with non-null data; otherwise the
            // previously loaded list is kept.
            if (code == 0 && data != null) {
                cloudFiles.clear();
                cloudFiles.addAll(data);
            }
            runOnUiThread(() -> {
                rightCloud.setVisibility(View.VISIBLE);
                LoadingDialog2.dismiss();
                boolean canPurchase = checkPurchaseDelay();
                if (canPurchase && cloudFiles.size() > 0) {
                    cloudShown = true;
                    // devices.get(0) needs at least one device loaded, or this throws.
                    PurchaseDialog.show(HistoricalVideosForPlayOnline.this, cloudFiles, devices.get(0), cloudQuery, canPurchase);
                }
            });
            // This is set right after the UI work is posted, so it can become false before the
            // dialog is shown.
            cloudLoading = false;
        }

        @Override
        public void onDateInfo(@NonNull String sn, int year, int month, int day, int count) {}

        @Override
        public void onPlansUpdated(@NonNull List<SkuItem> data, boolean isLoaded) {}
    };
    String currentUrl = "";
    String downloadPath = "";
    int pageIndex = 0;
    int totalCount = 0;
    int fetchTimes = 0;
    private AdsConsentManager adLoader = null;

    /**
     * Applies a delete only when code is 0. selectedMsgs must still hold the deleted items here,
     * because removal, the current-clip check and the count update all read it before it is
     * cleared at the end.
     */
    private void onDeleteResult(int code) {
        LoadingDialog2.dismiss();
        if (code == 0) {
            allMsgs.removeAll(selectedMsgs);
            cloudList.removeAll(selectedMsgs);
            // If the clip being shown was deleted, the player state and progress are reset and the
            // placeholder image is shown, so nothing points at a removed message.
            if (selectedMsgs.contains(currentMsg2)) {
                playerReady = false;
                updateProgress(0.0F, 0.0F);
                currentMsg2 = null;
                mImageViewPlayImg.setVisibility(View.VISIBLE);
                mImageViewPlayImg.setImageResource(2131624947);
                if (!allMsgs.isEmpty()) {
                    filterMessages(typeMode);
                }
            }
            // Clamps at zero so the count never goes negative; with 3 left and 5 checked it
            // becomes 0 rather than -2.
            this.totalCount = totalCount >= checkedCount ? totalCount - checkedCount : 0;
            mVideoCount.setText(String.format(getResources().getString(2131820958), totalCount));
            checkedCount = 0;
            // When items remain on the server but the loaded list is now empty, the first page is
            // fetched again so the list does not sit empty.
            if (totalCount > 0 && cloudList.isEmpty()) {
                pageIndex = 0;
                loadPage(0);
            }
            editMode = false;
            allSelected = false;
            updateEditState();
            selectedMsgs.clear();
        }
    }

    private void startDrawShape() {
        mSurfaceViewDrawShape.setRunning(true);
        mSurfaceViewDrawShape.startDraw();
    }

    private void removeMsgFromList(HistoricalMsg msg) {
        List<HistoricalMsg> list = cloudList;
        if (list != null && !list.isEmpty()) {
            // The adapter position is taken from cloudList, so the adapter must list items in the
            // same order as cloudList.
            int pos = cloudList.indexOf(msg);
            if (pos >= 0) {
                msgAdapter.removeItem(pos);
            }
        }
    }

    private void queryCloudStorage() {
        cloudQuery.queryPlans(this, callback, new CloudStorageManager.CloudStorageCallback() {
            @Override
            public void onResult(int code, @Nullable Objects data) {
                runOnUiThread(() -> LoadingDialog2.dismiss());
                // Code 100 closes the screen, as in the listener's onQueryFinished.
                if (code == 100) {
                    finish();
                }
            }
        });
    }

    private void onPushMessage(int code, Object data) {
        // The push time is cleared before parsing, even when the payload turns out to be unusable.
        DoorbellApplication.lastPushTime = 0L;
        try {
            // data must be a JSONObject holding a "content" object; only JSONException is
            // swallowed below.
            JSONObject obj = ((JSONObject) data).getJSONObject("content");
            // Both deviceSn and fileName are needed to build the message to remove.
            if (obj != null && obj.has("deviceSn") && obj.has("fileName")) {
                HistoricalMsg message = parseMsg(obj);
                if (message != null) {
                    // The adapter is changed on the UI thread.
                    runOnUiThread(() -> removeMsgFromList(message));
                }
            }
        } catch (JSONException ignored) {}
    }

    // Advances the played time every 20 ms while playing and resets at the end of the clip
    private void startProgressTimer() {
        cancelTimers();
        if (progressTimer == null && progressTimerTask == null) {
            progressTimer = new Timer();
            // The played time restarts at zero only when a new timer and task are created.
            playedMs = 0L;
            progressTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer's own thread, not the UI thread. Each tick adds 20
                    // ms, so a 15000 ms clip reaches its end after 750 ticks.
                    if (isPlaying) {
                        playedMs += 20L;
                        // getDuration is in milliseconds here, the same unit as playedMs.
                        if (playedMs >= currentMsg2.getDuration()) {
                            resetProgress(true);
                        }
                    }
                }
            };
        }
        progressTimer.schedule(progressTimerTask, 0L, 20L);
    }

    private void reloadByType() {
        filterMessages(typeMode);
    }

    private void playMessage(HistoricalMsg msg) {
        // The previous stream is released and stopped before currentMsg2 is replaced, so the old
        // clip cannot keep feeding the surface.
        releasePlayer();
        stopPlayback();
        Logger.e(">>>*", "historicalMsg.pk=" + msg.getpKey());
        this.currentMsg2 = msg;
        prepareSurface();
        new Device().setSn(msg.getDeviceSn());
        // The duration is stored in milliseconds and shown in seconds, so 65000 is formatted as
        // 65.
        mDuration.setText(TimeUtils.formatDuration(currentMsg2.getDuration() / 1000L));
        // The file extension selects the stream format
        if (currentMsg2.getFileName().contains(".v6ts")) {
            player.setFormatFlag(3);
        } else if (currentMsg2.getFileName().contains(".ts2")) {
            player.setFormatFlag(1);
        } else if (currentMsg2.getFileName().contains(".ts4")) {
            player.setFormatFlag(5);
        } else if (currentMsg2.getFileName().contains(".ts3")) {
            player.setFormatFlag(2);
        }
        // The key is handed to the player before play starts the stream.
        player.setPKey(currentMsg2.getpKey());
        Logger.e(">>>*",
                "historicalMsg.getpKey()" + msg.getpKey() + "__historicalMsg.Endpoint=" + msg.getEndpoint()
                + "__historicalMsg.getBucket=" + msg.getBucket() + "__historicalMsg.getFileName()=" + msg.getFileName());
        player.play(msg.getEndpoint(), msg.getBucket(), msg.getFileName());
    }
}
