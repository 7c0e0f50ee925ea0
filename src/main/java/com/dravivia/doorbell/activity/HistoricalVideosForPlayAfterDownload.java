/*
 * Lists a day's cloud-recorded doorbell clips for one or more devices and plays them from a local
 * cache, downloading them first when needed. onCreate takes the devices from the intent or the
 * application, then requests the week's event counts, the month's marked dates and the day's file
 * list; responses are parsed on the callback thread and applied through runOnUiThread. allVideos
 * holds every parsed clip for the day, and filterAndShow rebuilds filteredVideos from it by device
 * and type for the adapter. playOrDownload plays a cached copy or hands the clip to
 * DownloadPresenter, whose callbacks report back here, and PlaybackListener feeds player state and
 * progress into the seek bar and playState.
 */
package com.dravivia.doorbell.activity;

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
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravivia.aiwit.R;
import com.dravivia.doorbell.DoorbellApplication;
import app.adapter.DeviceAdapter;
import app.adapter.HistoryAdapter;
import com.dravivia.doorbell.bean.DayEvent;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.TypeMode;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.bean.CoverDownloadState;
import app.base.ActivityStack;
import app.base.BaseActivity;
import app.base.ScreenUtils;
import app.base.CacheFileUtils;
import app.base.HttpHelper;
import app.base.Logger;
import app.base.MediaUtils;
import app.base.PrefsUtil;
import app.base.WifiUtils;
import com.dravivia.doorbell.mediaplayer.MediaPlayerHolder;
import com.dravivia.doorbell.mediaplayer.PlaybackInfoListener;
import com.dravivia.doorbell.mediaplayer.PlayerController;
import com.dravivia.doorbell.presenter.DownloadPresenter;
import com.dravivia.doorbell.widget.CircleProgressBar;
import com.dravivia.doorbell.widget.DividerItemDecoration;
import com.dravivia.doorbell.widget.SpacingItemDecoration;
import com.dravivia.doorbell.widget.LoadingDialog;
import com.dravivia.doorbell.widget.SignCalendar;
import api.ApiClient;
import api.ValueListener;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's row listener, the device picker's selection listener and the download
 * presenter's callback, so all three report straight into this activity's shared lists, current
 * clip and views.
 */
public class HistoricalVideosForPlayAfterDownload extends BaseActivity implements HistoryAdapter.OnHistoryActionListener, DeviceAdapter.OnDeviceSelectListener, DownloadPresenter.DownloadCallback {
    @BindView(R.id.calendar_views)
    RelativeLayout mCalendarViews;
    @BindView(R.id.category_views)
    RelativeLayout mCategoryViews;
    @BindView(R.id.activity_title)
    TextView mTitle;
    @BindView(R.id.title_view)
    RelativeLayout mTitleView;
    @BindView(R.id.video_count_views)
    RelativeLayout mVideoCountViews;
    @BindView(R.id.video_count)
    TextView mVideoCount;
    @BindView(R.id.recycle_view)
    RecyclerView mRecycleView;

    @BindView(R.id.action_views)
    RelativeLayout mActionViews;
    @BindView(R.id.action_date_views)
    RelativeLayout mActionViewsDate;
    @BindView(R.id.action_date)
    TextView mDateTitle;
    @BindView(R.id.action_date_img)
    ImageView mImgDateInditor;
    @BindView(R.id.action_device)
    TextView mCategoryTitle;
    @BindView(R.id.action_device_img)
    ImageView mImgDeviceInditor;

    @BindView(R.id.calendar)
    SignCalendar mCalendar;
    @BindView(R.id.calendar_date)
    TextView mCalendarDate;

    @BindView(R.id.action_device_views)
    RelativeLayout mActionViewsDevices;

    @BindView(R.id.day_views_1)
    RelativeLayout mDayViews1;
    @BindView(R.id.day_views_2)
    RelativeLayout mDayViews2;
    @BindView(R.id.day_views_3)
    RelativeLayout mDayViews3;
    @BindView(R.id.day_views_4)
    RelativeLayout mDayViews4;
    @BindView(R.id.day_views_5)
    RelativeLayout mDayViews5;
    @BindView(R.id.day_views_6)
    RelativeLayout mDayViews6;
    @BindView(R.id.day_views_7)
    RelativeLayout mDayViews7;
    @BindView(R.id.dot_1)
    View mDot1;
    @BindView(R.id.dot_2)
    View mDot2;
    @BindView(R.id.dot_3)
    View mDot3;
    @BindView(R.id.dot_4)
    View mDot4;
    @BindView(R.id.dot_5)
    View mDot5;
    @BindView(R.id.dot_6)
    View mDot6;
    @BindView(R.id.dot_7)
    View mDot7;

    @BindView(R.id.recycle_view_devices)
    RecyclerView mRecycleViewForDevices;
    @BindView(R.id.day_1)
    TextView mDayTV1;
    @BindView(R.id.day_2)
    TextView mDayTV2;
    @BindView(R.id.day_3)
    TextView mDayTV3;
    @BindView(R.id.day_4)
    TextView mDayTV4;
    @BindView(R.id.day_5)
    TextView mDayTV5;
    @BindView(R.id.day_6)
    TextView mDayTV6;
    @BindView(R.id.day_7)
    TextView mDayTV7;

    @BindView(R.id.play_default_img)
    ImageView mImageViewPlayImg;

    @BindView(R.id.day_bg)
    ImageView mDayBG1;
    @BindView(R.id.day_bg_2)
    ImageView mDayBG2;
    @BindView(R.id.day_bg_3)
    ImageView mDayBG3;
    @BindView(R.id.day_bg_4)
    ImageView mDayBG4;
    @BindView(R.id.day_bg_5)
    ImageView mDayBG5;
    @BindView(R.id.day_bg_6)
    ImageView mDayBG6;
    @BindView(R.id.day_bg_7)
    ImageView mDayBG7;

    @BindView(R.id.progress_tv)
    TextView mTimePro;
    @BindView(R.id.progressbar)
    SeekBar mSeekBar;
    @BindView(R.id.play_pause)
    ImageButton mPlayOrPause;
    @BindView(R.id.full_screen)
    ImageButton mFullScreen;
    @BindView(R.id.duration_tv)
    TextView mDuration;
    @BindView(R.id.click_view)
    View mClickView;
    @BindView(R.id.select_all)
    ImageButton mSelectAll;
    @BindView(R.id.play_back_5)
    ImageButton mPlayBack5;
    @BindView(R.id.play_font_5)
    ImageButton mPlayFont5;
    @BindView(R.id.bottom_views)
    RelativeLayout mPlayBottomViews;
    @BindView(R.id.type_pir)
    ImageButton mTypePir;
    @BindView(R.id.type_all)
    ImageButton mTypeAll;
    @BindView(R.id.type_doorbell)
    ImageButton mTypeDoorbell;
    @BindView(R.id.type_phone)
    ImageButton mTypePhone;
    @BindView(R.id.play_views)
    RelativeLayout mPlayViews;
    @BindView(R.id.top_views)
    RelativeLayout mTopViews;


    @BindView(R.id.btn_right)
    TextView mRightBtn;
    @BindView(R.id.edit_views)
    RelativeLayout mEditViews;
    @BindView(R.id.play_surface)
    SurfaceView mSF;

    /**
     * Besides laying out rows, this manager is read when scrolling stops to find the visible rows
     * whose thumbnails still need fetching.
     */
    LinearLayoutManager videoLayoutManager;
    HistoryAdapter videoAdapter;
    /**
     * Day whose files are listed, kept as yyyy-MM-dd; requests strip the dashes, the title shows
     * it with slashes, and file-list responses for any other day are dropped by comparing against
     * it.
     */
    private String selectedDate;

    LinearLayoutManager deviceLayoutManager;
    DeviceAdapter deviceAdapter;

    /**
     * Calendar page currently shown, with month 1-based so that 1 is January; loadDates builds its
     * yyyyMM query from these and updateCalendarDateText shows them.
     */
    int year, month;
    /**
     * duration is the clip length in milliseconds as reported by the player and caps the forward
     * skip; position is the last known playback position in milliseconds, set by progress
     * callbacks and by any seek bar change.
     */
    int duration, position;

    /**
     * After the file list loads, a negative startFileIndex with a non-empty startFileName triggers
     * a single loadFileInfo lookup that selects that file's row.
     */
    int startFileIndex;
    String startFileName;

    /**
     * Progress dialog for a clip download; showDownloadDialog builds it and looks up the ring,
     * labels, close view and result image from its layout each time a new one is made.
     */
    Dialog downloadDialog;
    CircleProgressBar downloadProgressBar;
    TextView downloadProgressText, downloadCloseView, downloadSavingText;
    ImageView downloadResultImg;

    /**
     * Runs clip downloads and reports progress, completion and empty events through this
     * activity's DownloadCallback methods.
     */
    DownloadPresenter downloadPresenter;

    /**
     * Created with the constructing thread's looper, which for an activity is the main thread;
     * used for the 3-second auto-hide of playback controls and the download dialog's finishing
     * steps, and also handed to the download presenter.
     */
    Handler handler = new Handler() {
    };
    /**
     * editMode switches rows to checkbox selection and shows the edit bar; selectAllChecked
     * mirrors the select-all button and is reset whenever a new file list arrives.
     */
    boolean editMode = false, selectAllChecked = false;
    /**
     * Rows chosen for deletion; clickDelete fills it and the deleteFiles success handler removes
     * them from both lists and then clears it.
     */
    List<HistoricalMsg> toDeleteList = new ArrayList<>();


    //预览相关属性
    Surface surface;
    /**
     * Stored by the surface callback and passed to each new player as its display, and used by
     * adjustSurfaceSize to fix the buffer size; stays null until the surface has been created.
     */
    SurfaceHolder surfaceHolder;

    /**
     * Devices whose clips are listed; onCreate replaces this with the intent extra or, failing
     * that, the application's own device list object.
     */
    private List<Device> devices = new ArrayList<>();
    /**
     * Every clip parsed for the selected day across all listed devices; filterAndShow sorts it
     * newest first in place.
     */
    private List<HistoricalMsg> allVideos = new ArrayList<>();
    /**
     * The subset of allVideos the adapter shows; this same list object is given to HistoryAdapter,
     * so it is always cleared and refilled in place rather than replaced.
     */
    private List<HistoricalMsg> filteredVideos = new ArrayList<>();
    /**
     * Current type chip, reapplied each time the list is refiltered after a new file list or a
     * device change.
     */
    private TypeMode typeFilter = TypeMode.All;
    /**
     * Clip that play, download, delete and the duration label act on; set from a row tap, the row
     * play action, or the first row of the first non-empty filtered list.
     */
    HistoricalMsg currentVideo;
    /**
     * fileLookupDone keeps the start-file lookup to one request; hasPirDevice is set by
     * checkPirSupport and decides whether the PIR chip is shown.
     */
    boolean fileLookupDone = false, hasPirDevice = false;


    /**
     * One listener instance, attached to every new player that initMediaPlayer builds.
     */
    PlaybackListener playbackListener = new PlaybackListener();
    /**
     * True while the user drags the seek bar, so progress callbacks from the player do not move
     * the thumb away from their finger.
     */
    private boolean seekingTouch = false;

    /**
     * Current player; playLocalFile builds a new one for each clip, and it is released on row taps
     * and in onStop.
     */
    private PlayerController mediaPlayer;

    /**
     * Builds a fresh player and attaches playbackListener before storing it, so state and progress
     * callbacks reach this activity from the first loadMedia call.
     */
    private void initMediaPlayer() {
        MediaPlayerHolder holder = new MediaPlayerHolder(HistoricalVideosForPlayAfterDownload.this);
        Log.d(">>>*HMS", "initializePlaybackController: created MediaPlayerHolder");
        holder.setPlaybackInfoListener(playbackListener);
        mediaPlayer = holder;
        Log.d(">>>*HMS", "initializePlaybackController: MediaPlayerHolder progress callback set");
    }

    // -1: nothing loaded yet, 0: playing, 1 and 3: stopped in a resumable state
    int playState = -1;

    /**
     * Device that filters the list; null means all devices, which onDeviceSelected sets when the
     * first picker row is chosen.
     */
    private Device selectedDevice = null;
    /**
     * Makes filterAndShow pick the first row as currentVideo only once; the deleteFiles handler
     * clears it when the current clip is deleted so a new first row is chosen.
     */
    boolean initialSelected = false;
    /**
     * yyyy-MM-dd dates with recordings in the shown month; loadDates clears and refills it, then
     * passes it to the calendar as marks.
     */
    List<String> recordDates = new ArrayList<>();
    // header written in front of the cached thumbnail image data
    byte[] magicBytes = new String("LiveHome").getBytes();

    /**
     * Parses the yyyy-MM-dd HH:mm:ss time that parseFile builds from the file name;
     * displayDateFormat then turns the parsed date into the row's shorter display time.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);


    /**
     * Closes this screen when its only listed device is deleted elsewhere. If this activity is on
     * top it first shows a non-cancelable dialog naming the device and finishes on OK; otherwise
     * it finishes at once. Broadcasts for a list of two or more devices are ignored.
     */
    private class DeviceDeletedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_DEVICE_HAS_BEEN_DELETED".equals(intent.getAction())) {

                String udid = intent.getStringExtra("udid");
                // The broadcast's udid is compared with the serial number of the single listed
                // device; any other device leaves the screen open.
                if (devices != null && devices.size() == 1 && devices.get(0).getSn().equals(udid)) {

                    // With no top activity there is nothing to show a dialog over, so the screen
                    // simply finishes.
                    Activity currentActivity = ActivityStack.getInstance().getTopActivity();
                    if (null == currentActivity) {
                        finish();
                        return;
                    }
                    if (currentActivity instanceof HistoricalVideosForPlayAfterDownload) {
                        AlertDialog dialog = new AlertDialog.Builder(HistoricalVideosForPlayAfterDownload.this).create();

                        String tmpstring = "";
                        Device deviceInfo = null;
                        // Looks up the display name by serial number; indexOf finds an entry only
                        // if Device.equals matches a Device whose serial alone is set, and
                        // otherwise the title carries no name.
                        if (DoorbellApplication.deviceList != null && DoorbellApplication.deviceList.size() > 0) {
                            deviceInfo = new Device();
                            deviceInfo.setSn(udid);
                            int index = DoorbellApplication.deviceList.indexOf(deviceInfo);
                            if (index >= 0) {
                                tmpstring = DoorbellApplication.deviceList.get(index).getName();
                            }
                        }
                        dialog.setTitle(getResources().getString(R.string.dev_manager_remove) + tmpstring);
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.OK),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                        // Tapping outside cannot close the dialog, so the user must press OK,
                        // which dismisses it and finishes the activity.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else {
                        finish();
                    }
                }
            }
        }
    }

    DeviceDeletedReceiver deleteReceiver = new DeviceDeletedReceiver();

    /**
     * Listens for the device-deleted broadcast. From API 33 the receiver is registered as not
     * exported; on older versions senders must instead hold the application's receiver permission.
     * onDestroy unregisters it.
     */
    public void registerDeleteReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_DEVICE_HAS_BEEN_DELETED");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(deleteReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(deleteReceiver, intentFilter, DoorbellApplication.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * Order matters here: the title feature is requested before setContentView, binding follows
     * setContentView, devices are resolved before checkPirSupport, initViews and the first
     * requests read them, and initViews sets selectedDate before loadDevices uses it. An empty
     * device list finishes the activity before any view setup or request.
     */
    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();

        // Window features must be requested before setContentView, so this comes first.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        // Makes the status bar transparent; the top bar then receives a top margin equal to the
        // status bar height so it is not drawn underneath it.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(201340160); //5.0全面屏适配
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // On devices MediaUtils reports as having a notch, the window also gets the sticky
        // immersive flag.
        if (MediaUtils.hasNotch(this.getApplicationContext())) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            window.setAttributes(attributes);
        }

        setContentView(R.layout.activity_historical_msgs_mediaplayer);
        ButterKnife.bind(this);

        // Pushes the top bar down by the status bar height stored on the application.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTopViews.getLayoutParams();
        layoutParams.topMargin = DoorbellApplication.statusBarHeight;
        mTopViews.setLayoutParams(layoutParams);

        Intent intent = getIntent();
        // The intent extra wins; otherwise the application's device list object itself is used, so
        // changes to either are seen by the other.
        if (intent.hasExtra(DoorbellApplication.KEY_DEVICES)) {
            devices = intent.getParcelableArrayListExtra(DoorbellApplication.KEY_DEVICES);
        } else {
            devices = DoorbellApplication.deviceList;
        }
        downloadPresenter = new DownloadPresenter(this, handler, this);

        // Must run before initViews, which hides the PIR chip when no listed device supports PIR.
        checkPirSupport();

        intent.getStringExtra("FROM_WHERE");


        // With no devices there is nothing to list, so the activity closes before selectedDevice
        // is read.
        if (devices == null || devices.size() == 0) {
            finish();
            return;
        }
        // The first device starts as the filter and names the device title; its serial number is
        // used for the cloud status and weekly event queries.
        selectedDevice = devices.get(0);
        mCategoryTitle.setText(selectedDevice.getName());


        mTitle.setText(R.string.message_title);

        ApiClient.instance.queryCloudStatus(this, selectedDevice.getSn());


        // Needs selectedDevice set above; the response fills weekDays and refreshes the seven-day
        // strip on the UI thread.
        loadLast7Days();

        // Besides building the lists and calendar, this computes today's selectedDate, which
        // loadDevices reads next.
        initViews();
        // Makes sure the video and temp directories exist; parseFile looks for cached covers in
        // the video directory, and onDestroy deletes the temp directory again.
        File f = new File(MediaUtils.getRootDir(this) + HttpHelper.VIDEO_DIR);
        if (!f.exists()) {
            f.mkdirs();
        }

        File fTmpDir = new File(MediaUtils.getRootDir(this) + HttpHelper.TEMP_DIR);
        if (!fTmpDir.exists()) {
            fTmpDir.mkdirs();
        }

        registerDeleteReceiver();

        // Issues the first file-list request, for today.
        loadDevices();


        //播放器
        mSF.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // Only creation is tracked; the holder stored here is what playLocalFile and
                // adjustSurfaceSize use.
                surface = surfaceHolder.getSurface();
                HistoricalVideosForPlayAfterDownload.this.surfaceHolder = surfaceHolder;
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

            }
        });


        // Sets the seek bar's listener so dragging pauses, seeks and resumes the player.
        setupSeekBar();

        // Announces that history was opened, carrying the first device's serial number.
        Intent newIntent = new Intent(DoorbellApplication.ACTION_HISTORY_OPENED);
        newIntent.putExtra("sn", devices.get(0).getSn());
        HistoricalVideosForPlayAfterDownload.this.sendBroadcast(newIntent);
    }

    /**
     * Shows the loading dialog and issues the file-list request for selectedDate from a new
     * thread; the request itself is enqueued, and its callbacks close the dialog.
     */
    private void loadDevices() {
        LoadingDialog.show(HistoricalVideosForPlayAfterDownload.this, R.string.loading);
        new Thread() {
            @Override
            public void run() {
                if (devices != null) {
                    loadFileList(selectedDate.replace("-", ""), devices);
                }
            }
        }.start();
        // With fewer than two devices the device panel never opens, so its arrow is hidden.
        if (devices.size() < 2) {
            mImgDeviceInditor.setVisibility(View.GONE);
        }
    }

    /**
     * Calendar day taps and month changes are routed to onCalendarClick and onCalendarDateChanged.
     */
    private void setupCalendarListeners() {
        mCalendar.setOnCalendarClickListener((year, month, day) -> onCalendarClick(year, month, day));
        mCalendar.setOnCalendarDateChangedListener((year, month) -> onCalendarDateChanged(year, month));
    }

    /**
     * Sizes the player, sets today as the selected date and shown month, wires both lists, hides
     * buttons and chips the devices don't support, and starts the month's date query.
     */
    private void initViews() {
        if (!hasPirDevice) {
            mTypePir.setVisibility(View.GONE);
        }
        // Player height is 9/16 of index 0 of the screen size; for example a value of 1080 gives
        // 1080 * 9 / 16 = 607 px.
        int height = (ScreenUtils.getScreenSize(HistoricalVideosForPlayAfterDownload.this)[0] * 9) / 16;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPlayViews.getLayoutParams();
        params.height = height;
        mPlayViews.setLayoutParams(params);

        // 初始化日历
        Calendar calendar = Calendar.getInstance();
        // Builds yyyy-MM-dd with zero padding; for example month 3 and day 5 add -03-05 after the
        // year.
        selectedDate = calendar.get(Calendar.YEAR) + "";
        int month = calendar.get(Calendar.MONTH) + 1;
        if (month < 10) {
            selectedDate += "-0" + month;
        } else {
            selectedDate += "-" + month;
        }

        int day = calendar.get(Calendar.DATE);
        if (day < 10) {
            selectedDate += "-0" + day;
        } else {
            selectedDate += "-" + day;
        }
        mDateTitle.setText(selectedDate.replace("-", "/"));

        year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH) + 1;
        updateCalendarDateText();


        // The adapter holds filteredVideos itself, so rows change through in-place edits followed
        // by notifyDataSetChanged.
        videoAdapter = new HistoryAdapter(this, filteredVideos, this, false, false);
        videoLayoutManager = new LinearLayoutManager(this);
        mRecycleView.addItemDecoration(new DividerItemDecoration(this, R.color.trans_color, 8));
        mRecycleView.setLayoutManager(videoLayoutManager);
        mRecycleView.setAdapter(videoAdapter);
        // When scrolling stops, fetches thumbnails for each visible row whose cover isn't marked
        // Downloaded.
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int startIndex = videoLayoutManager.findFirstVisibleItemPosition();
                    int endIndex = videoLayoutManager.findLastVisibleItemPosition();
                    // A lone visible row (first equals last) is not fetched here; loadThumbnails
                    // covers the top rows after each refilter.
                    if (endIndex - startIndex > 0) {
                        for (int i = startIndex; i <= endIndex; i++) {
                            if (filteredVideos.get(i).getCoverDownloadState() != CoverDownloadState.Downloaded) {
                                String downloadFnStr = filteredVideos.get(i).getFileName();
                                // Clip names end in .v6ts, .ts2 or .mAudioTS, and that extension
                                // is swapped for .jpg to name the cover, so x.v6ts gives x.jpg; a
                                // name with none of these is passed unchanged.
                                if (downloadFnStr.contains(".v6ts")) {
                                    downloadFnStr = downloadFnStr.replace(".v6ts", ".jpg");
                                } else if (downloadFnStr.contains(".ts2")) {
                                    downloadFnStr = downloadFnStr.replace(".ts2", ".jpg");
                                } else {
                                    downloadFnStr = downloadFnStr.replace(".mAudioTS", ".jpg");
                                }
                                downloadThumbnail(downloadFnStr, filteredVideos.get(i));
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i1) {
                super.onScrolled(recyclerView, i, i1);

            }
        });


        // The device adapter receives the same devices list; its first row is the all-devices
        // choice, which onDeviceSelected relies on.
        deviceAdapter = new DeviceAdapter(this, devices, this);
        deviceLayoutManager = new LinearLayoutManager(this);
        mRecycleViewForDevices.setLayoutManager(deviceLayoutManager);
        mRecycleViewForDevices.addItemDecoration(new SpacingItemDecoration(ScreenUtils.dp2px(this, 1)));
        mRecycleViewForDevices.setAdapter(deviceAdapter);

        // With a single device, the select button is hidden when the user does not own that
        // device.
        if (devices != null && devices.size() == 1) {
            if (!devices.get(0).isOwner()) {
                mRightBtn.setVisibility(View.GONE);
            }
        }

        setupCalendarListeners();

        // The doorbell chip is hidden when the first device has no ring button.
        if (!devices.get(0).isHasRingButton()) {
            mTypeDoorbell.setVisibility(View.GONE);
        }
        // Requests the shown month's marked dates for all listed devices.
        loadDates(devices);
    }

    /**
     * Shows the calendar header as year, dash, zero-padded month; month 7 gives the suffix -07 and
     * month 11 gives -11.
     */
    private void updateCalendarDateText() {
        if (month < 10) {
            mCalendarDate.setText(year + "-0" + month);
        } else {
            mCalendarDate.setText(year + "-" + month);
        }
    }

    /**
     * Rebuilds filteredVideos from allVideos, keeping clips of the selected device, matched by
     * device name rather than serial, and of the given type, with All keeping every type. It then
     * queues thumbnails for the top rows, makes the first row current once, marks the current
     * clip's row as clicked, shows the count and redraws.
     */
    private void filterAndShow(TypeMode type) {
        // Sorts allVideos in place by date, newest first, so filteredVideos comes out in the same
        // order.
        Collections.sort(allVideos, (o1, o2) -> {
            return o2.getDate().compareTo(o1.getDate());
        });

        filteredVideos.clear();

        if (allVideos != null && allVideos.size() > 0) {
            for (HistoricalMsg historicalMsg : allVideos) {
                switch (type) {
                    case All: {
                        if (selectedDevice != null) {
                            // The entry's deviceName from the server is compared with the selected
                            // device's name.
                            if (historicalMsg.getDeviceName().equals(selectedDevice.getName())) {
                                filteredVideos.add(historicalMsg);
                            }
                        } else {
                            filteredVideos.add(historicalMsg);
                        }
                        break;
                    }
                    case Doorbell:
                    case Phone:
                    case PIR: {
                        if (selectedDevice != null) {
                            if (historicalMsg.getDeviceName().equals(selectedDevice.getName())) {
                                if (historicalMsg.getType() == type) {
                                    filteredVideos.add(historicalMsg);
                                }
                            }
                        } else {
                            if (historicalMsg.getType() == type) {
                                filteredVideos.add(historicalMsg);
                            }
                        }
                        break;
                    }
                }
            }
        }

        loadThumbnails();

        // Only the first non-empty list sets currentVideo: its duration is shown and, while the
        // placeholder image is visible and its cover is cached, that cover is drawn and the
        // loading dialog closed.
        if (filteredVideos != null && filteredVideos.size() > 0 && !initialSelected) {
            initialSelected = true;
            currentVideo = filteredVideos.get(0);
            // getDuration is in milliseconds, so 15300 becomes 15 seconds before formatting.
            mDuration.setText(MediaUtils.formatTime((long) (currentVideo.getDuration() / 1000)));
            if (mImageViewPlayImg.getVisibility() == View.VISIBLE) {
                if (currentVideo.getCoverDownloadState() == CoverDownloadState.Downloaded) {
                    // Cached covers begin with the magicBytes header, so decoding starts after it;
                    // with the 8-byte header and a 20008-byte file, 20000 bytes are decoded from
                    // offset 8.
                    byte[] bytedata = WifiUtils.readFileBytes(currentVideo.getCoverPicPath());
                    Bitmap bmp = BitmapFactory.decodeByteArray(bytedata, magicBytes.length, bytedata.length - magicBytes.length);
                    mImageViewPlayImg.setImageBitmap(bmp);

                    if (LoadingDialog.isShowing()) {
                        LoadingDialog.dismiss();
                    }
                }
            }
        } else {
            // Any other case closes the loading dialog through runOnUiThread.
            runOnUiThread(() -> LoadingDialog.dismiss());
        }

        // Flags only the row equal to currentVideo as clicked so the adapter can highlight it; any
        // exception here is swallowed so the count and redraw still happen.
        try {
            //更新视频选中状态
            if (filteredVideos != null && filteredVideos.size() > 0 && currentVideo != null) {
                for (int i = 0; i < filteredVideos.size(); i++) {
                    filteredVideos.get(i).setHasClick(currentVideo.equals(filteredVideos.get(i)));
                }
            }
        } catch (Exception e) {
        }

        //显示视频数量
        mVideoCountViews.setVisibility(View.VISIBLE);
        // Count shown in the header is the filtered size, not the whole day's total.
        int count = filteredVideos == null ? 0 : filteredVideos.size();
        mVideoCount.setText(String.format(getResources().getString(R.string.his_video_count), count));

        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Clears all seven backgrounds and text colours, then highlights the slot whose date equals
     * selectedDate and hides that slot's event dot; a date outside the week leaves no slot
     * highlighted.
     */
    private void updateDayHighlight() {
        mDayBG1.setVisibility(View.GONE);
        mDayBG2.setVisibility(View.GONE);
        mDayBG3.setVisibility(View.GONE);
        mDayBG4.setVisibility(View.GONE);
        mDayBG5.setVisibility(View.GONE);
        mDayBG6.setVisibility(View.GONE);
        mDayBG7.setVisibility(View.GONE);

        mDayTV1.setTextColor(getResources().getColor(R.color.black));
        mDayTV2.setTextColor(getResources().getColor(R.color.black));
        mDayTV3.setTextColor(getResources().getColor(R.color.black));
        mDayTV4.setTextColor(getResources().getColor(R.color.black));
        mDayTV5.setTextColor(getResources().getColor(R.color.black));
        mDayTV6.setTextColor(getResources().getColor(R.color.black));
        mDayTV7.setTextColor(getResources().getColor(R.color.black));


        for (int i = 0; i < 7; i++) {
            if (!TextUtils.isEmpty(selectedDate)) {
                // selectedDate is yyyy-MM-dd, and DayEvent dates are yyyyMMdd, so the dashes are
                // stripped before comparing.
                if (selectedDate.replace("-", "").equals(weekDays.get(i).getDate())) {
                    switch (i) {
                        case 0: {
                            mDayBG1.setVisibility(View.VISIBLE);
                            mDayTV1.setTextColor(getResources().getColor(R.color.white_color));
                            mDot1.setVisibility(View.INVISIBLE);
                            break;
                        }
                        case 1: {
                            mDayBG2.setVisibility(View.VISIBLE);
                            mDayTV2.setTextColor(getResources().getColor(R.color.white_color));
                            mDot2.setVisibility(View.INVISIBLE);
                            break;
                        }
                        case 2: {
                            mDayBG3.setVisibility(View.VISIBLE);
                            mDayTV3.setTextColor(getResources().getColor(R.color.white_color));
                            mDot3.setVisibility(View.INVISIBLE);
                            break;
                        }
                        case 3: {
                            mDayBG4.setVisibility(View.VISIBLE);
                            mDayTV4.setTextColor(getResources().getColor(R.color.white_color));
                            mDot4.setVisibility(View.INVISIBLE);
                            break;
                        }
                        case 4: {
                            mDayBG5.setVisibility(View.VISIBLE);
                            mDayTV5.setTextColor(getResources().getColor(R.color.white_color));
                            mDot5.setVisibility(View.INVISIBLE);
                            break;
                        }
                        case 5: {
                            mDayBG6.setVisibility(View.VISIBLE);
                            mDayTV6.setTextColor(getResources().getColor(R.color.white_color));
                            mDot6.setVisibility(View.INVISIBLE);
                            break;
                        }
                        case 6: {
                            mDayBG7.setVisibility(View.VISIBLE);
                            mDayTV7.setTextColor(getResources().getColor(R.color.white_color));
                            mDot7.setVisibility(View.INVISIBLE);
                            break;
                        }
                    }
                }
            }
        }
    }


    /**
     * Fills the seven slots from weekDays with the day of month and an event dot when that day has
     * events, then reapplies the highlight. Nothing happens until weekDays holds exactly seven
     * entries.
     */
    private void updateDayTexts() {
        if (weekDays.size() != 7) return;

        // Characters 6 to 8 of yyyyMMdd are the day, and parseInt drops the leading zero, so 07
        // shows as 7.
        mDayTV1.setText(Integer.parseInt(weekDays.get(0).getDate().substring(6, 8)) + "");
        if (weekDays.get(0).getCount() > 0) {
            mDot1.setVisibility(View.VISIBLE);
        }
        mDayTV2.setText(Integer.parseInt(weekDays.get(1).getDate().substring(6, 8)) + "");
        if (weekDays.get(1).getCount() > 0) {
            mDot2.setVisibility(View.VISIBLE);
        }
        mDayTV3.setText(Integer.parseInt(weekDays.get(2).getDate().substring(6, 8)) + "");
        if (weekDays.get(2).getCount() > 0) {
            mDot3.setVisibility(View.VISIBLE);
        }
        mDayTV4.setText(Integer.parseInt(weekDays.get(3).getDate().substring(6, 8)) + "");
        if (weekDays.get(3).getCount() > 0) {
            mDot4.setVisibility(View.VISIBLE);
        }
        mDayTV5.setText(Integer.parseInt(weekDays.get(4).getDate().substring(6, 8)) + "");
        if (weekDays.get(4).getCount() > 0) {
            mDot5.setVisibility(View.VISIBLE);
        }
        mDayTV6.setText(Integer.parseInt(weekDays.get(5).getDate().substring(6, 8)) + "");
        if (weekDays.get(5).getCount() > 0) {
            mDot6.setVisibility(View.VISIBLE);
        }
        mDayTV7.setText(Integer.parseInt(weekDays.get(6).getDate().substring(6, 8)) + "");
        if (weekDays.get(6).getCount() > 0) {
            mDot7.setVisibility(View.VISIBLE);
        }
        updateDayHighlight();
    }

    /**
     * Returns the controls to their idle look: cancels a pending auto-hide, moves the bar to
     * position, shows the play icon, puts the full clip length in the time label and leaves the
     * controls visible.
     */
    private void resetPlaybackUi() {
        handler.removeCallbacks(hideControlsRunnable);

        mSeekBar.setProgress(position);
        mPlayOrPause.setImageResource(R.mipmap.play_play);
        if (currentVideo != null) {
            mTimePro.setText(MediaUtils.formatTime((long) (currentVideo.getDuration() / 1000)));
        }
        showPlaybackControls();
    }

    /**
     * Hides the bottom bar and the three centre buttons together; showPlaybackControls shows the
     * same four views.
     */
    private void hidePlaybackControls() {
        mPlayBottomViews.setVisibility(View.GONE);
        mPlayOrPause.setVisibility(View.GONE);
        mPlayBack5.setVisibility(View.GONE);
        mPlayFont5.setVisibility(View.GONE);
    }

    private void showPlaybackControls() {
        mPlayBottomViews.setVisibility(View.VISIBLE);
        mPlayOrPause.setVisibility(View.VISIBLE);
        mPlayBack5.setVisibility(View.VISIBLE);
        mPlayFont5.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the controls and, only while playState is 0 (playing), schedules one auto-hide 3
     * seconds later; removing first keeps repeated taps from stacking timers.
     */
    private void showControlsTemporarily() {
        showPlaybackControls();
        handler.removeCallbacks(hideControlsRunnable);
        if (playState == 0) {
            handler.postDelayed(hideControlsRunnable, 3000);
        }
    }

    /**
     * Last known video size, 1280x720 until adjustSurfaceSize is called; reused on rotation to
     * refit the surface.
     */
    int videoWidth = 1280;
    int videoHeight = 720;

    /**
     * Fits the surface inside the window while keeping the video's aspect ratio. If the decor
     * view's width and height disagree with the configured orientation they are swapped, then the
     * overflowing side is shrunk; for 1280x720 (ratio 1.78) in a 1080x1920 window, 0.56 < 1.78, so
     * height becomes 1080 / 1.78 = 607 and width stays 1080.
     */
    private void adjustSurfaceSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;

        // A zero or 1x1 size keeps the current layout, although the stored size has already been
        // updated.
        if (width * height <= 1) {
            return;
        }

        int w = getWindow().getDecorView().getWidth();
        int h = getWindow().getDecorView().getHeight();
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if ((w > h && isPortrait) || (w < h && !isPortrait)) {
            int i = w;
            w = h;
            h = i;
        }

        float videoAR = (float) videoWidth / videoHeight;
        float screenAR = (float) w / h;
        if (screenAR < videoAR) {
            h = (int) (w / videoAR);
        } else {
            w = (int) (h * videoAR);
        }

        SurfaceHolder holder = this.surfaceHolder;
        if (holder != null) {
            // The surface buffer keeps the video's own size while the view is scaled to the fitted
            // width and height.
            holder.setFixedSize(videoWidth, videoHeight);
        }
        ViewGroup.LayoutParams lp = mSF.getLayoutParams();
        lp.width = w;
        lp.height = h;
        mSF.setLayoutParams(lp);
        mSF.invalidate();
    }

    /**
     * Posted with a 3-second delay after playback starts, after a seek, and from
     * showControlsTemporarily; removed when the user starts dragging or the UI is reset.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hidePlaybackControls();
        }
    };


    //判断是否有PIR 设备
    private void checkPirSupport() {
        // Sets hasPirDevice as soon as one listed device supports PIR; a null or empty list leaves
        // it false.
        if (devices != null && devices.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i).isHasPir()) {
                    hasPirDevice = true;
                    break;
                }
            }
        }
    }


    /**
     * Seven DayEvent entries, each a yyyyMMdd date and event count, in the order the weekly query
     * returned them; slot i of the strip shows entry i.
     */
    List<DayEvent> weekDays = new ArrayList<>();

    /**
     * Calendar taps already give yyyy-MM-dd; the strip is re-highlighted and the list reloaded for
     * that day.
     */
    private void onCalendarClick(int year, int month, String date) {
        this.selectedDate = date;
        updateDayTexts();
        refreshList();
    }

    /**
     * Clears both lists and reloads the selected day: closes the calendar, shows the loading
     * dialog and hides the count until the response arrives.
     */
    private void refreshList() {
        mDateTitle.setText(selectedDate.replace("-", "/"));
        mCalendarViews.setVisibility(View.GONE);
        mImgDateInditor.setImageResource(R.mipmap.action_arrow_down);
        allVideos.clear();
        filteredVideos.clear();
        LoadingDialog.show(HistoricalVideosForPlayAfterDownload.this, R.string.loading);
        mVideoCountViews.setVisibility(View.GONE);
        loadFileList(selectedDate.replace("-", ""), devices);
    }


    /**
     * Paging the calendar only re-queries the marked dates for the new month; the selected day and
     * its list stay as they were.
     */
    private void onCalendarDateChanged(int year, int month) {
        this.year = year;
        this.month = month;
        loadDates(devices);
        updateCalendarDateText();
    }


    /**
     * The ring and percent label change only while the dialog is showing and a clip is current.
     */
    private void updateDownloadProgress(int progress) {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            if (currentVideo == null) {
                return;
            }
            downloadProgressBar.setProgress(progress);
            downloadProgressText.setText(progress + "%");
        }
    }

    /**
     * On success, the current clip is marked downloaded in both lists, found by equality, and the
     * ring is filled to 100%.
     */
    private void onDownloadFinished(boolean success, String path) {
        if (success) {
            int index = filteredVideos.indexOf(currentVideo);
            if (index > -1) {
                filteredVideos.get(index).setHasDownload(true);
                allVideos.get(allVideos.indexOf(currentVideo)).setHasDownload(true);
                videoAdapter.notifyDataSetChanged();
            }

            if (downloadDialog != null && downloadDialog.isShowing()) {
                if (downloadProgressBar == null || downloadProgressText == null) {
                    return;
                }
                downloadProgressBar.setProgress(100);
                downloadProgressText.setText("100%");
            }
        } else {
            playLocalFile(path);
        }
    }


    @Override
    public void onDownloadComplete(String path, boolean success) {
        runOnUiThread(() -> onDownloadFinished(success, path));
        if (downloadDialog != null && downloadDialog.isShowing()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    downloadProgressText.setVisibility(View.GONE);
                    downloadResultImg.setVisibility(View.VISIBLE);
                    downloadCloseView.setVisibility(View.GONE);
                    downloadSavingText.setText(R.string.ota_downlaod_done);
                }
            }, 10);
            handler.postDelayed(() -> dismissDialog(), 500);
        }
    }

    private void dismissDialog() {
        downloadDialog.dismiss();
    }


    /**
     * Cancels the transfer and deletes the current clip's cache file, since playOrDownload treats
     * any existing cache file as a finished download.
     */
    private void onDownloadCancel(View view) {
        downloadPresenter.cancel();
        CacheFileUtils.deleteFile(CacheFileUtils.getCachePath(this, currentVideo));
        downloadDialog.dismiss();
    }

    /**
     * Progress is posted to the UI thread before touching the dialog's views.
     */
    @Override
    public void onDownloadProgress(int progress) {
        runOnUiThread(() -> updateDownloadProgress(progress));
    }

    /**
     * Nothing to do when the presenter reports an empty event.
     */
    @Override
    public void onEmptyEvent() {

    }

    /**
     * Fetches covers for the top rows only, assuming 93 dp per row plus one; a 1860 px list at 3x
     * density has 279 px rows, so 1860 / 279 + 1 = 7 rows, capped at the list size. Before layout
     * the height is 0, so only the first row is fetched.
     */
    private void loadThumbnails() {
        int endIndex = mRecycleView.getHeight() / ScreenUtils.dp2px(this, 93) + 1;
        if (filteredVideos.size() <= endIndex) {
            endIndex = filteredVideos.size();
        }
        for (int i = 0; i < endIndex; i++) {
            if (filteredVideos.get(i).getCoverDownloadState() != CoverDownloadState.Downloaded) {
                String downloadFnStr = filteredVideos.get(i).getFileName();
                if (downloadFnStr.contains(".v6ts")) {
                    downloadFnStr = downloadFnStr.replace(".v6ts", ".jpg");
                } else if (downloadFnStr.contains(".ts2")) {
                    downloadFnStr = downloadFnStr.replace(".ts2", ".jpg");
                } else {
                    downloadFnStr = downloadFnStr.replace(".mAudioTS", ".jpg");
                }
                downloadThumbnail(downloadFnStr, filteredVideos.get(i));
            }
        }
    }

    /**
     * When the clip is cached, justDownload copies the cache to the save path once and marks it
     * downloaded, and otherwise the cache is played. When it isn't cached, the progress dialog
     * opens, any playback pauses, and the presenter downloads it, finishing through the callback
     * methods.
     */
    private void playOrDownload(boolean justDownload) {
        if (currentVideo == null) return;

        final String localFilePath = CacheFileUtils.getCachePath(this, currentVideo);
        if (CacheFileUtils.exists(localFilePath)) {
            if (justDownload) {
                // The saved copy is written only if absent, and the done toast appears either way.
                final File downloadTo = new File(CacheFileUtils.getSavePath(currentVideo));
                if (!downloadTo.exists()) {
                    CacheFileUtils.copyFile(this, new File(localFilePath), downloadTo);

                    int index = filteredVideos.indexOf(currentVideo);
                    if (index > -1) {
                        filteredVideos.get(index).setHasDownload(true);
                        allVideos.get(allVideos.indexOf(currentVideo)).setHasDownload(true);
                        videoAdapter.notifyDataSetChanged();
                    }
                }
                Toast.makeText(this, R.string.ota_downlaod_done, Toast.LENGTH_LONG).show();
            } else {
                playLocalFile(localFilePath);
            }
        } else {
            showDownloadDialog();
            // Playback is paused so the download dialog isn't shown over a running clip; the icon
            // is switched to match.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mPlayOrPause.setImageResource(R.mipmap.video_play);
            }
            downloadPresenter.download(currentVideo, justDownload);
        }
    }

    /**
     * Builds a non-cancelable 180 dp square dialog so only its close view can stop the download;
     * if one is already showing it is kept, so the progress views stay tied to the visible dialog.
     */
    private void showDownloadDialog() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            return;
        }
        downloadDialog = new Dialog(this, R.style.tips_dialog);
        downloadDialog.setCancelable(false);
        RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_download_video_new, null);
        downloadDialog.setContentView(contentView);
        Window w = downloadDialog.getWindow();
        WindowManager.LayoutParams params = w.getAttributes();
        params.width = ScreenUtils.dp2px(this, 180);
        params.height = ScreenUtils.dp2px(this, 180);
        w.setAttributes(params);
        w.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        downloadProgressBar = contentView.findViewById(R.id.progress_bar);
        downloadProgressText = contentView.findViewById(R.id.progress_tv);
        downloadCloseView = contentView.findViewById(R.id.dialog_close);
        downloadSavingText = contentView.findViewById(R.id.saving);
        downloadResultImg = contentView.findViewById(R.id.download_result_img);
        downloadCloseView.setOnClickListener(view -> onDownloadCancel(view));
        downloadDialog.show();
    }


    /**
     * Makes the clip current, shows its length and plays it, downloading into the cache first when
     * needed.
     */
    private void playFile(HistoricalMsg historicalMsg) {
        Logger.error(">>>*", "historicalMsg.pk=" + historicalMsg.getpKey());
        currentVideo = historicalMsg;
        new Device().setSn(historicalMsg.getDeviceSn());
        mDuration.setText(MediaUtils.formatTime((long) (currentVideo.getDuration() / 1000)));
        playOrDownload(false);
    }

    /**
     * Edit mode flips only while rows are shown; the flag goes to every clip in allVideos and to
     * the adapter, and the edit bar and the right button's text follow it.
     */
    private void toggleEditMode() {
        if (filteredVideos.size() > 0) {
            editMode = !editMode;
            for (HistoricalMsg historicalMsg : allVideos) {
                historicalMsg.setEditMode(editMode);
            }
            videoAdapter.setEditMode(editMode);
            videoAdapter.notifyDataSetChanged();

            if (editMode) {
                mEditViews.setVisibility(View.VISIBLE);
                mRightBtn.setText(R.string.cancel);
            } else {
                mRightBtn.setText(R.string.tv_select);
                mEditViews.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Each thumbnail request starts its own thread with the activity, the clip and the .jpg name.
     */
    public void downloadThumbnail(String fn, HistoricalMsg historicalMsg) {
        new ThumbnailDownloadThread(this, historicalMsg, fn).start();
    }

    @OnClick(R.id.btn_left)
    void back() {
        finishActivity();
    }

    /**
     * Each type chip passes its own view id to selectTypeFilter, which highlights it and
     * refilters.
     */
    @OnClick(R.id.type_all)
    void clickActionDevicesAll() {
        selectTypeFilter(R.id.type_all);
    }

    @OnClick(R.id.type_doorbell)
    void clickActionDevicesDoor() {
        selectTypeFilter(R.id.type_doorbell);
    }

    @OnClick(R.id.type_pir)
    void clickActionDevicesPir() {
        selectTypeFilter(R.id.type_pir);
    }

    @OnClick(R.id.type_phone)
    void clickActionDevicesPhone() {
        selectTypeFilter(R.id.type_phone);
    }

    /**
     * Toggles the calendar panel; opening it closes the device panel so only one drop-down is
     * open, and both arrows are set to match.
     */
    @OnClick(R.id.action_date_views)
    void clickActionViewsDate() {
        if (mCalendarViews.getVisibility() == View.VISIBLE) {
            mCalendarViews.setVisibility(View.GONE);
            mImgDateInditor.setImageResource(R.mipmap.action_arrow_down);
        } else {
            mCalendarViews.setVisibility(View.VISIBLE);
            mCategoryViews.setVisibility(View.GONE);
            mImgDeviceInditor.setImageResource(R.mipmap.action_arrow_down);
            mImgDateInditor.setImageResource(R.mipmap.action_arrow_up);
        }
    }

    /**
     * The device panel opens only when there is more than one device to pick from.
     */
    @OnClick(R.id.action_device_views)
    void clickActionViewsDevices() {
        if (devices.size() > 1) {
            if (mCategoryViews.getVisibility() == View.VISIBLE) {
                mCategoryViews.setVisibility(View.GONE);
                mImgDeviceInditor.setImageResource(R.mipmap.action_arrow_down);
            } else {
                mCategoryViews.setVisibility(View.VISIBLE);
                mCalendarViews.setVisibility(View.GONE);
                mImgDeviceInditor.setImageResource(R.mipmap.action_arrow_up);
                mImgDateInditor.setImageResource(R.mipmap.action_arrow_down);
            }
        }
    }

    /**
     * Hides the calendar as INVISIBLE; clickActionViewsDate treats anything other than VISIBLE as
     * closed.
     */
    @OnClick(R.id.calendar_views)
    void clickCalendarViewsBG() {
        mCalendarViews.setVisibility(View.INVISIBLE);
        mImgDateInditor.setImageResource(R.mipmap.action_arrow_down);
    }

    /**
     * Collects checked filtered rows into toDeleteList and a comma-joined name list such as a,b,c.
     * Deleting is refused when any checked clip isn't owned or when the clip now playing is among
     * them; an empty selection shows a hint instead.
     */
    @OnClick(R.id.delete)
    void clickDelete() {
        toDeleteList.clear();

        boolean isContainsNotMine = false;
        boolean currentVideosAboutToDelete = false;
        StringBuilder pkBuilder = new StringBuilder();

        for (HistoricalMsg historicalMsg : filteredVideos) {
            if (historicalMsg.isCheck()) {


                if (!historicalMsg.isOwner()) {
                    isContainsNotMine = true;
                }
                // A comma goes before every name except the first.
                if ("".equals(pkBuilder.toString())) {
                    pkBuilder.append(historicalMsg.getFileName());
                } else {
                    pkBuilder.append("," + historicalMsg.getFileName());
                }

                // Only a clip that is actively playing blocks deletion; a paused current clip can
                // be deleted, and the success handler then resets the player area.
                if (currentVideo != null && mediaPlayer != null && mediaPlayer.isPlaying()) {
                    if (historicalMsg.equals(currentVideo)) {
                        currentVideosAboutToDelete = true;
                    }
                }


                toDeleteList.add(historicalMsg);
            }
        }

        if (isContainsNotMine) {
            Toast.makeText(this, R.string.message_not_delete, Toast.LENGTH_SHORT).show();
        } else {

            if (currentVideosAboutToDelete) {
                Toast.makeText(this, R.string.message_play_del, Toast.LENGTH_SHORT).show();
            } else {
                if (toDeleteList.size() > 0) {
                    LoadingDialog.show(this, R.string.loading);
                    deleteFiles(pkBuilder.toString());
                } else {
                    Toast.makeText(this, R.string.message_delete_tips, Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Saves the current clip: copies it from the cache when present, otherwise downloads it first.
     */
    @OnClick(R.id.download)
    void clickDownload() {
        playOrDownload(true);
    }

    /**
     * Flips select-all and applies it to every filtered row; rows hidden by the filter keep their
     * own check state.
     */
    @OnClick(R.id.select_all)
    void clickSelectAll() {
        selectAllChecked = !selectAllChecked;
        if (selectAllChecked) {
            mSelectAll.setImageResource(R.mipmap.his_all_check);
        } else {
            mSelectAll.setImageResource(R.mipmap.his_all_uncheck);
        }

        for (HistoricalMsg historicalMsg : filteredVideos) {
            historicalMsg.setCheck(selectAllChecked);
        }
        videoAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.btn_right)
    void clickSelectBtn() {
        toggleEditMode();
    }

    void finishActivity() {
        finish();
    }

    /**
     * Each day slot passes its index into weekDays to onDayClick.
     */
    @OnClick(R.id.day_views_1)
    void dayViews1Click() {
        onDayClick(0);
    }

    @OnClick(R.id.day_views_2)
    void dayViews2Click() {
        onDayClick(1);
    }

    @OnClick(R.id.day_views_3)
    void dayViews3Click() {
        onDayClick(2);
    }

    @OnClick(R.id.day_views_4)
    void dayViews4Click() {
        onDayClick(3);
    }

    @OnClick(R.id.day_views_5)
    void dayViews5Click() {
        onDayClick(4);
    }

    @OnClick(R.id.day_views_6)
    void dayViews6Click() {
        onDayClick(5);
    }

    @OnClick(R.id.day_views_7)
    void dayViews7Click() {
        onDayClick(6);
    }


    /**
     * Hides the cover, toggles the surface's visibility, builds a new player, loads the path,
     * attaches the stored holder and starts playback, then schedules the controls to hide after 3
     * seconds.
     */
    void playLocalFile(String basePath) {
        mImageViewPlayImg.setVisibility(View.GONE);
        mSF.setVisibility(View.INVISIBLE);
        mSF.setVisibility(View.VISIBLE);
        initMediaPlayer();
        mediaPlayer.loadMedia(basePath);
        mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.play();

        handler.postDelayed(hideControlsRunnable, 3000);
    }


    @OnClick(R.id.event_month_next)
    void eventMonthNextClick() {
        mCalendar.showNextMonth();
    }

    @OnClick(R.id.event_month_last)
    void eventMonthLastClick() {
        mCalendar.showLastMonth();
    }

    /**
     * Ignored until the weekly query has delivered all seven days; otherwise the slot's yyyyMMdd
     * is split at characters 4 and 6 and joined with dashes, then the strip is refreshed and the
     * list reloaded.
     */
    private void onDayClick(int index) {
        if (weekDays.size() != 7) {
            return;
        } else {
            DayEvent curDay = weekDays.get(index);
            selectedDate = curDay.getDate().substring(0, 4) + "-" + curDay.getDate().substring(4, 6) + "-" + curDay.getDate().substring(6, 8);
            Logger.info(">>>s", selectedDate);
            updateDayTexts();
            refreshList();
        }
    }

    /**
     * Toggles the requested orientation between landscape and portrait; any other orientation goes
     * to landscape.
     */
    @OnClick(R.id.full_screen)
    @SuppressLint("SourceLockedOrientationActivity")
    void goFullScreen() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * In landscape, back returns to portrait instead of leaving the screen.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            finishActivity();
        }
    }

    /**
     * Tapping the video toggles the controls; showing them this way schedules the auto-hide only
     * when playing.
     */
    @OnClick(R.id.click_view)
    void onClickViewClick() {
        if (mPlayBottomViews.getVisibility() == View.GONE) {
            showControlsTemporarily();
        } else {
            hidePlaybackControls();
        }
    }

    /**
     * The row's play action goes through playOrDownload with justDownload true, so a cached clip
     * is saved to the save path and an uncached one is downloaded.
     */
    @Override
    public void onItemPlay(HistoricalMsg historicalMsg) {
        currentVideo = historicalMsg;
        new Device().setSn(historicalMsg.getDeviceSn());
        mDuration.setText(MediaUtils.formatTime((long) (currentVideo.getDuration() / 1000)));
        playOrDownload(true);
    }

    /** The rows here show no delete button (deleting goes through the edit bar). */
    @Override
    public void onItemDelete(HistoricalMsg historicalMsg) {
    }

    /**
     * In edit mode a tap toggles the row's check; otherwise the old player is released before
     * playFile builds a new one for this clip.
     */
    @Override
    public void onItemClick(HistoricalMsg historicalMsg) {
        if (editMode) {
            historicalMsg.setCheck(!historicalMsg.isCheck());
            videoAdapter.notifyDataSetChanged();
        } else {
            mImageViewPlayImg.setVisibility(View.GONE);
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            playFile(historicalMsg);
        }
    }

    /**
     * Picker row 0 is all devices, so device i sits at row i + 1; row 2 selects devices.get(1). It
     * only refilters, because allVideos already holds every listed device's clips.
     */
    @Override
    public void onDeviceSelected(int pos) {
        if (pos == 0) {
            selectedDevice = null;
            mCategoryTitle.setText(R.string.message_all_device);
        } else {
            selectedDevice = devices.get(pos - 1);
            mCategoryTitle.setText(selectedDevice.getName());
        }
        mCategoryViews.setVisibility(View.GONE);
        mImgDeviceInditor.setImageResource(R.mipmap.action_arrow_down);
        filterAndShow(typeFilter);
    }

    /**
     * Hides the calendar panel and resets its arrow.
     */
    @OnClick(2131296453)
    void setCalendarGone() {
        mCalendarViews.setVisibility(View.GONE);
        mImgDateInditor.setImageResource(R.mipmap.action_arrow_down);
    }

    /**
     * Hides the device panel and resets its arrow.
     */
    @OnClick(2131296472)
    void setCategoryGone() {
        mCategoryViews.setVisibility(View.GONE);
        mImgDeviceInditor.setImageResource(R.mipmap.action_arrow_down);
    }

    /**
     * Landscape makes the player fill the screen: it leaves its place under the title, the title,
     * actions, list, open panels and edit bar are hidden, and the skip buttons move to 90 dp
     * margins. Portrait restores the 16:9 height under the title, the hidden views and 50 dp
     * margins. Both then refit the surface to the last video size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullscreenUi(false);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPlayViews.getLayoutParams();
            int[] windowSizeArray = ScreenUtils.getScreenSize(HistoricalVideosForPlayAfterDownload.this);
            // Index 1 of the screen size becomes the player's height and index 0 its width.
            params.height = windowSizeArray[1];
            params.width = windowSizeArray[0];
            params.removeRule(RelativeLayout.BELOW);
            params.topMargin = 0;
            params.bottomMargin = 0;
            mTitleView.setVisibility(View.GONE);
            mActionViews.setVisibility(View.GONE);
            mRecycleView.setVisibility(View.GONE);
            if (mCategoryViews.getVisibility() == View.VISIBLE) {
                mCategoryViews.setVisibility(View.GONE);
                mImgDeviceInditor.setImageResource(R.mipmap.action_arrow_down);
            }
            if (mCalendarViews.getVisibility() == View.VISIBLE) {
                mCalendarViews.setVisibility(View.GONE);
                mImgDateInditor.setImageResource(R.mipmap.action_arrow_down);
            }
            if (editMode) {
                mEditViews.setVisibility(View.GONE);
            }
            mFullScreen.setImageResource(R.mipmap.his_full_screen_out);

            RelativeLayout.LayoutParams playFont5Params = (RelativeLayout.LayoutParams) mPlayFont5.getLayoutParams();
            playFont5Params.leftMargin = ScreenUtils.dp2px(HistoricalVideosForPlayAfterDownload.this, 90);
            mPlayFont5.setLayoutParams(playFont5Params);

            RelativeLayout.LayoutParams playBack5Params = (RelativeLayout.LayoutParams) mPlayBack5.getLayoutParams();
            playBack5Params.rightMargin = ScreenUtils.dp2px(HistoricalVideosForPlayAfterDownload.this, 90);
            mPlayBack5.setLayoutParams(playBack5Params);
        } else {
            setFullscreenUi(true);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPlayViews.getLayoutParams();
            // Same 16:9 rule as initViews, again from index 0 of the screen size.
            params.height = (ScreenUtils.getScreenSize(HistoricalVideosForPlayAfterDownload.this)[0] * 9) / 16;
            params.addRule(RelativeLayout.BELOW, R.id.title_view);
            mPlayViews.setLayoutParams(params);
            mTitleView.setVisibility(View.VISIBLE);
            mActionViews.setVisibility(View.VISIBLE);
            mRecycleView.setVisibility(View.VISIBLE);
            if (editMode) {
                mEditViews.setVisibility(View.VISIBLE);
            }
            mFullScreen.setImageResource(R.mipmap.his_full_screen);

            RelativeLayout.LayoutParams playFont5Params = (RelativeLayout.LayoutParams) mPlayFont5.getLayoutParams();
            playFont5Params.leftMargin = ScreenUtils.dp2px(HistoricalVideosForPlayAfterDownload.this, 50);
            mPlayFont5.setLayoutParams(playFont5Params);

            RelativeLayout.LayoutParams playBack5Params = (RelativeLayout.LayoutParams) mPlayBack5.getLayoutParams();
            playBack5Params.rightMargin = ScreenUtils.dp2px(HistoricalVideosForPlayAfterDownload.this, 50);
            mPlayBack5.setLayoutParams(playBack5Params);

        }
        adjustSurfaceSize(videoWidth, videoHeight);
    }

    /**
     * true applies a fixed flag value with a transparent status bar; false applies sticky
     * immersive full-screen flags, also with a transparent bar.
     */
    void setFullscreenUi(boolean fullscreen) {
        if (fullscreen) {
            getWindow().getDecorView().setSystemUiVisibility(201331968);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Queries the selected device's week of events. Only a seven-element content array is used:
     * each item is stripped of brackets and split on commas into date and count, appended to
     * weekDays, and a strip refresh is posted; updateDayTexts draws nothing until all seven are
     * present.
     */
    private void loadLast7Days() {
        ApiClient.instance.queryWeekEvents(this, selectedDevice.getSn(), new ValueListener() {

            private void refreshDays() {
                updateDayTexts();
            }

            @Override
            public void onValue(int resultCode, @Nullable Object content) {
                try {
                    JSONObject jsonObject = (JSONObject) content;
                    if (jsonObject.has("content")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("content");
                        if (jsonArray.length() == 7) {
                            for (int j = 0; j < 7; j++) {
                                String s = jsonArray.getString(j);
                                // An item like [x,3] becomes x for the date and 3 for the count; a
                                // non-numeric count throws and the exception is printed.
                                String[] sArr = s.replace("[", "").replace("]", "").split(",");
                                Logger.info(">>>s", s);
                                DayEvent info = new DayEvent();
                                info.setDate(sArr[0]);
                                info.setCount(Integer.parseInt(sArr[1]));
                                weekDays.add(info);
                                runOnUiThread(() -> refreshDays());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Caps time at the clip length in seconds, shows it, and sets the bar to time as a percentage
     * of the length; 6 s of a 12000 ms clip gives 6 * 1000 * 100 / 12000 = 50. A value of 100, or
     * equal time and duration labels, resets the playback UI; with no clip both labels read 00:00,
     * so the reset always runs.
     */
    void seekToTime(float time, float total) {
        int progress;
        if (currentVideo != null) {
            if (time > currentVideo.getDuration() / 1000L) {
                time = (float) (currentVideo.getDuration() / 1000L);
            }
            mTimePro.setText(MediaUtils.formatTime(time));

            progress = (int) ((time * 1000 * 100f) / currentVideo.getDuration());
        } else {
            mTimePro.setText("00:00");
            mDuration.setText("00:00");

            progress = 0;
        }

        if (progress > 100) progress = 100;
        mSeekBar.setProgress(progress);

        String dur = mTimePro.getText().toString();
        String tot = mDuration.getText().toString();
        if (mSeekBar.getProgress() == 100 || (!TextUtils.isEmpty(tot) && tot.equals(dur))) {
            resetPlaybackUi();
        }
    }

    private void loadFileInfo(String fn) {
        String sessionId = PrefsUtil.getString(this, "session_id", "");
        // The URL carries the session id, the file name and the last push time, in that order.
        String path = HttpHelper.URL_FILE_INFO + sessionId + "/" + fn + "/" + DoorbellApplication.lastPushTime;
        Request request = HttpHelper.newRequestBuilder()
                .url(path).get()
                .build();
        Logger.debug(">>>*", "request:path" + fn);
        HttpHelper.getClient(this).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // lastPushTime is reset on both outcomes, so it is sent with one request only.
                DoorbellApplication.lastPushTime = 0;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                DoorbellApplication.lastPushTime = 0;
                // Reading the body as a string consumes it, so it can be read only once.
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Logger.debug(">>>*", "onResponse: jsonObject" + jsonObject.toString());
                    // Only a zero resultCode with a content object holding deviceSn and fileName
                    // is used; the row is selected only if a freshly parsed entry equals one in
                    // filteredVideos.
                    if (jsonObject.getInt("resultCode") == 0) {
                        if (jsonObject.has("content")) {
                            JSONObject fileObject = jsonObject.getJSONObject("content");
                            if (fileObject != null) {
                                if (fileObject.has("deviceSn") && fileObject.has("fileName")) {
                                    final HistoricalMsg historicalMsg = parseFile(fileObject);
                                    if (historicalMsg != null) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (filteredVideos != null && filteredVideos.size() > 0) {
                                                    int index = filteredVideos.indexOf(historicalMsg);
                                                    if (index >= 0) {
                                                        videoAdapter.selectPosition(index);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Joins the devices' serial numbers with commas and requests that day's files, with the date
     * as yyyyMMdd. Entries are parsed on the callback thread; on the UI thread they are added to
     * allVideos only if the date still matches selectedDate, then edit mode is reset and the list
     * refiltered. Failures, errors and empty results close the loading dialog.
     */
    private void loadFileList(String date, List<Device> devices) {
        StringBuilder deviceBuilder = new StringBuilder();
        for (Device deviceInfo : devices) {
            if ("".equals(deviceBuilder.toString())) {
                deviceBuilder.append(deviceInfo.getSn());
            } else {
                deviceBuilder.append("," + deviceInfo.getSn());
            }
        }

        String sessionId = PrefsUtil.getString(this, "session_id", "");
        //组装URL
        String devices1 = deviceBuilder.toString();
        // The URL carries the session id, the date and the comma-joined serial numbers.
        String path = HttpHelper.URL_FILE_LIST + sessionId + "/" + date + "/" + devices1;
        Request request = HttpHelper.newRequestBuilder()
                .url(path).get()
                .build();
        HttpHelper.getClient(this).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Entries are parsed on the network thread; adding them to allVideos,
                    // filtering and display happen on the UI thread.
                    if (jsonObject.has("resultCode") && jsonObject.getInt("resultCode") == 0) {
                        Logger.debug(">>>:get file list", jsonObject.toString());
                        JSONArray fileArray = jsonObject.getJSONArray("content");
                        if (fileArray != null && fileArray.length() > 0) {
                            final List<HistoricalMsg> parsed = new ArrayList<>();
                            for (int i = 0; i < fileArray.length(); i++) {
                                JSONObject fileObject = fileArray.getJSONObject(i);
                                HistoricalMsg historicalMsg = parseFile(fileObject);

                                if (historicalMsg != null) {
                                    parsed.add(historicalMsg);
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A response for a day the user has since left is dropped
                                    // before allVideos is touched; the newer request's own
                                    // response closes the loading dialog.
                                    if (!date.equals(selectedDate.replace("-", ""))) {
                                        return;
                                    }
                                    allVideos.addAll(parsed);
                                    editMode = false;
                                    selectAllChecked = false;
                                    mSelectAll.setImageResource(R.mipmap.his_all_uncheck);
                                    mEditViews.setVisibility(View.GONE);
                                    mRightBtn.setText(R.string.tv_select);

                                    filterAndShow(typeFilter);

                                    if (LoadingDialog.isShowing()) {
                                        LoadingDialog.dismiss();
                                    }
                                }
                            });
                        } else {
                            // An empty day shows a zero count and a toast, and allVideos stays as
                            // the caller left it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mVideoCountViews.setVisibility(View.VISIBLE);
                                    mVideoCount.setText(String.format(getResources().getString(R.string.his_video_count), 0));
                                    Toast.makeText(HistoricalVideosForPlayAfterDownload.this, R.string.message_no_file, Toast.LENGTH_LONG).show();

                                    LoadingDialog.dismiss();
                                }
                            });
                        }
                    } else {
                        // A missing or non-zero resultCode only closes the loading dialog, leaving
                        // the list empty.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.dismiss();
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismiss();
                        }
                    });
                }

                // Runs after every list response on the callback thread; fileLookupDone keeps the
                // start-file lookup to a single request.
                if (startFileIndex < 0) {
                    if (!TextUtils.isEmpty(startFileName)) {
                        if (!fileLookupDone && startFileIndex < 0) {
                            fileLookupDone = true;
                            loadFileInfo(startFileName);
                        }
                    }
                }
            }
        });
    }


    /**
     * Turns one server entry into a HistoricalMsg, or returns null when deviceSn, fileName, length
     * or type is missing or the name can't be read as a time. The last path segment gives the
     * local cover name and, from its first 14 characters, the recording time. Ownership comes from
     * the application's device list, and an existing saved mp4 marks it downloaded.
     */
    HistoricalMsg parseFile(JSONObject fileObject) {

        String name;
        final HistoricalMsg historicalMsg = new HistoricalMsg();
        try {

            String deviceName = fileObject.getString("deviceSn");
            historicalMsg.setDeviceSn(deviceName);

            Device deviceInfo = new Device();
            deviceInfo.setSn(deviceName);

            // Ownership is copied only when the application's list has this serial number;
            // otherwise the message keeps its default.
            if (DoorbellApplication.deviceList != null && DoorbellApplication.deviceList.size() > 0) {
                int index = DoorbellApplication.deviceList.indexOf(deviceInfo);
                if (index >= 0) {
                    historicalMsg.setOwner(DoorbellApplication.deviceList.get(index).isOwner());
                }
            }
            if (fileObject.has("deviceName")) {
                historicalMsg.setDeviceName(fileObject.getString("deviceName"));
            }

            name = fileObject.getString("fileName");
            historicalMsg.setFileName(name);


            historicalMsg.setLength(fileObject.getLong("length"));

            // Only pir and wifi are recognised; every other type string counts as Doorbell.
            String type = fileObject.getString("type");
            if ("pir".equals(type)) {
                historicalMsg.setType(TypeMode.PIR);
            } else if ("wifi".equals(type)) {
                historicalMsg.setType(TypeMode.Phone);
            } else {
                historicalMsg.setType(TypeMode.Doorbell);
            }

            if (fileObject.has("duration")) {
                historicalMsg.setDuration(fileObject.getLong("duration"));
            }

            if (fileObject.has("pk")) {
                historicalMsg.setpKey(fileObject.getString("pk"));
            }

            if (fileObject.has("bucket")) {
                historicalMsg.setBucket(fileObject.getString("bucket"));
            }

            if (fileObject.has("endpoint")) {
                historicalMsg.setEndpoint(fileObject.getString("endpoint"));
            }

            if (fileObject.has("accept")) {
                historicalMsg.setAccept(fileObject.getInt("accept"));
            }
        } catch (JSONException e1) {
            return null;
        }

        String folder = "";
        try {
            String fileStr = name;
            // Only the part after the last slash is used, so a/b/NAME.v6ts gives NAME.v6ts.
            String[] fileArray = fileStr.split("/");

            String fname;
            if (fileArray[fileArray.length - 1].contains(".v6ts")) {
                // The cached cover keeps the clip's base name with a .livehome extension, stored
                // under the video directory.
                fname = fileArray[fileArray.length - 1].replace(".v6ts", ".livehome");
            } else if (fileArray[fileArray.length - 1].contains(".ts2")) {
                fname = fileArray[fileArray.length - 1].replace(".ts2", ".livehome");
            } else {
                fname = fileArray[fileArray.length - 1].replace(".mAudioTS", ".livehome");
            }
            historicalMsg.setCoverPicPath(MediaUtils.getRootDir(this) + HttpHelper.VIDEO_DIR + fname);

            // A cover already on disk is marked Downloaded, so neither scroll nor loadThumbnails
            // fetches it again.
            if (new File(MediaUtils.getRootDir(this) + HttpHelper.VIDEO_DIR + fname).exists()) {
                historicalMsg.setCoverDownloadState(CoverDownloadState.Downloaded);
            }
            folder = "";
            if (fileArray[fileArray.length - 1].contains(".v6ts")) {
                folder = fileArray[fileArray.length - 1].replace(".v6ts", "");
            }

            if (fileArray[fileArray.length - 1].contains(".ts2")) {
                folder = fileArray[fileArray.length - 1].replace(".mAudioTS", "");
            }

            if (fileArray[fileArray.length - 1].contains(".mAudioTS")) {
                folder = fileArray[fileArray.length - 1].replace(".mAudioTS", "");
            }

            // Reads the first 14 characters as yyyyMMddHHmmss; the characters 12345678901234
            // become 1234-56-78 90:12:34. A shorter name throws and the entry is dropped.
            folder = folder.substring(0, 4) + "-" + folder.substring(4, 6) + "-" + folder.substring(6, 8) + " " + folder.substring(8, 10) + ":" + folder.substring(10, 12) + ":" + folder.substring(12, 14);
            historicalMsg.setTime(folder);
        } catch (Exception e) {
            return null;
        }

        try {
            Date formattedTime = null;
            try {
                // A parse failure only leaves the date and display time unset; the entry is still
                // returned.
                formattedTime = dateTimeFormat.parse(folder);
                historicalMsg.setDate(formattedTime);
                historicalMsg.setTimePopular(displayDateFormat.format(formattedTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String timestamp = System.currentTimeMillis() + "";
            if (!TextUtils.isEmpty(historicalMsg.getTime())) {
                timestamp = historicalMsg.getTime();
            }

            // Spaces and colons become dashes, so the saved file is the device name, an underscore
            // and the dashed time, plus .mp4 under SAVE_DIR.
            timestamp = timestamp.replace(" ", "-").replace(":", "-");
            final String local = historicalMsg.getDeviceName() + "_" + timestamp;
            String path = HttpHelper.SAVE_DIR + local + ".mp4";
            if (new File(path).exists()) {
                historicalMsg.setHasDownload(true);
            }
        } catch (Exception e) {
            return null;
        }


        return historicalMsg;
    }


    /**
     * Requests the dates with recordings for the shown month for all given devices; month 3 gives
     * the suffix 03 after the year. recordDates and the calendar's marks are cleared before the
     * request, so a failed request leaves the month unmarked.
     */
    private void loadDates(List<Device> device) {

        String month = this.year + "";
        if (this.month < 10) {
            month = month + "0" + this.month;
        } else {
            month += this.month;
        }
        recordDates.clear();
        mCalendar.clearMarks();
        //组装URL
        StringBuilder sb3 = new StringBuilder();
        for (int i = 0; i < device.size(); i++) {
            Device udid = device.get(i);
            if ("".equals(sb3.toString())) {
                sb3.append(udid.getSn());
            } else {
                sb3.append("," + udid.getSn());
            }
        }
        String sessionId = PrefsUtil.getString(this, "session_id", "");
        String string = sb3.toString();
        // The URL carries the session id, the yyyyMM month and the comma-joined serial numbers.
        String path = HttpHelper.URL_EVENT_DATES + sessionId + "/" + month + "/" + string;
        Request request = HttpHelper.newRequestBuilder()
                .url(path).get()
                .build();

        HttpHelper.getClient(this).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String s;
                    if (jsonObject.has("resultCode") && jsonObject.getInt("resultCode") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("content");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                s = jsonArray.getString(j);
                                // Each yyyyMMdd entry gets dashes after characters 4 and 6 to
                                // match the calendar's yyyy-MM-dd format.
                                String date = s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6, 8);
                                recordDates.add(date);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mCalendar.addMarks(recordDates, R.mipmap.his_event_bg);
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        });
    }

    /**
     * Unregistering throws if the receiver was never registered, as when onCreate finished early
     * for lack of devices, so that error is ignored; the temp directory is then deleted with its
     * contents.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(deleteReceiver);
        } catch (Exception e) {
        }


        File fTmpDir = new File(MediaUtils.getRootDir(this) + HttpHelper.TEMP_DIR);
        if (fTmpDir.exists()) {
            WifiUtils.deleteRecursively(MediaUtils.getRootDir(this) + HttpHelper.TEMP_DIR);
        }
    }

    /**
     * Resets all four chips to their unchecked look, highlights the pressed one, records its
     * TypeMode and refilters; an unknown id leaves typeFilter unchanged with every chip unchecked.
     */
    void selectTypeFilter(int id) {
        mTypeAll.setBackgroundColor(getResources().getColor(R.color.trans_color));
        mTypeAll.setImageResource(R.mipmap.his_type_all);
        mTypeDoorbell.setBackgroundColor(getResources().getColor(R.color.trans_color));
        mTypeDoorbell.setImageResource(R.mipmap.his_type_doorbell_2);
        mTypePir.setBackgroundColor(getResources().getColor(R.color.trans_color));
        mTypePir.setImageResource(R.mipmap.his_type_pir_2);
        mTypePhone.setBackgroundColor(getResources().getColor(R.color.trans_color));
        mTypePhone.setImageResource(R.mipmap.his_type_phone);
        switch (id) {
            case R.id.type_all: {
                mTypeAll.setBackgroundResource(R.drawable.blue_round_bg);
                mTypeAll.setImageResource(R.mipmap.his_type_all_check);
                typeFilter = TypeMode.All;
                break;
            }
            case R.id.type_doorbell: {
                mTypeDoorbell.setBackgroundResource(R.drawable.blue_round_bg);
                mTypeDoorbell.setImageResource(R.mipmap.his_type_doorbell_check);
                typeFilter = TypeMode.Doorbell;
                break;
            }
            case R.id.type_pir: {
                mTypePir.setBackgroundResource(R.drawable.blue_round_bg);
                mTypePir.setImageResource(R.mipmap.his_type_pir_check);
                typeFilter = TypeMode.PIR;
                break;
            }
            case R.id.type_phone: {
                mTypePhone.setBackgroundResource(R.drawable.blue_round_bg);
                mTypePhone.setImageResource(R.mipmap.his_type_phone_check);
                typeFilter = TypeMode.Phone;
                break;
            }
        }
        filterAndShow(typeFilter);
        mCategoryViews.setVisibility(View.GONE);
    }


    /**
     * Posts the comma-joined names as the fileNames form field. On a zero resultCode with content,
     * the toDeleteList rows leave both lists; if the current clip was among them, the player
     * returns to the placeholder and the list is refiltered so a new first row is picked. The
     * count, edit mode and loading dialog are then updated.
     */
    private void deleteFiles(String fileNames) {
        FormBody body = new FormBody.Builder().add("fileNames", fileNames).build();
        Request request = HttpHelper.newRequestBuilder()
                .url(HttpHelper.URL_DELETE_FILES).post(body)
                .build();
        HttpHelper.getClient(this).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("resultCode") == 0 && jsonObject.has("content")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                allVideos.removeAll(toDeleteList);
                                filteredVideos.removeAll(toDeleteList);
                                if (toDeleteList.contains(currentVideo)) {
                                    initialSelected = false;
                                    // Runs before currentVideo is cleared, so the time label shows
                                    // zero and the bar resets.
                                    seekToTime(0, 0);
                                    currentVideo = null;

                                    mImageViewPlayImg.setVisibility(View.VISIBLE);
                                    mImageViewPlayImg.setImageResource(R.mipmap.view_default);

                                    videoAdapter.notifyDataSetChanged();
                                    if (allVideos.size() > 0) {
                                        filterAndShow(typeFilter);
                                    }
                                }
                                mVideoCount.setText(String.format(getResources().getString(R.string.his_video_count), filteredVideos.size()));
                                toggleEditMode();
                                toDeleteList.clear();
                                LoadingDialog.dismiss();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.dismiss();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Any running download is cancelled and its partial cache file removed, and the activity then
     * finishes, so leaving the screen always closes it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadPresenter.cancel();
            CacheFileUtils.deleteFile(CacheFileUtils.getCachePath(HistoricalVideosForPlayAfterDownload.this, currentVideo));
            downloadDialog.dismiss();
        }
        finish();
    }


    /**
     * The player survives a rotation only while it is playing; in every other case it is released.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mediaPlayer == null) {
            return;
        }
        if (isChangingConfigurations() && mediaPlayer.isPlaying()) {
            Log.d(">>>*HMS", "onStop: don't release MediaPlayer as screen is rotating & playing");
        } else {
            mediaPlayer.release();
            Log.d(">>>*HMS", "onStop: release MediaPlayer");
        }
    }


    /**
     * Progress values are treated as milliseconds, matching the max set from the player's
     * duration. User drags seek live and update the time label; starting a drag pauses and cancels
     * the auto-hide, and releasing seeks to the final value and resumes.
     */
    private void setupSeekBar() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
                if (currentVideo == null || mediaPlayer == null) return;
                // position follows every change, including ones made by code, so the skip buttons
                // start from the latest value.
                position = p;
                if (fromUser) {
                    progress = p;
                    mediaPlayer.seekTo(progress);
                    mTimePro.setText(MediaUtils.formatTime(progress / 1000f));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (currentVideo == null || mediaPlayer == null) return;
                seekingTouch = true;
                mediaPlayer.pause();
                mPlayOrPause.setImageResource(R.mipmap.play_play);
                handler.removeCallbacks(hideControlsRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (currentVideo == null || mediaPlayer == null) return;
                seekingTouch = false;
                // Seeks to the bar's value where the touch ended, then resumes playback. The
                // auto-hide is re-armed only if the state is playing.
                progress = seekBar.getProgress();
                mediaPlayer.seekTo(progress);
                mediaPlayer.play();
                mPlayOrPause.setImageResource(R.mipmap.play_pause);
                mTimePro.setText(MediaUtils.formatTime(progress / 1000f));
                if (playState == 0) {
                    handler.postDelayed(hideControlsRunnable, 3000);
                }
            }
        });
    }

    /**
     * playState -1 means nothing is loaded, so the current clip goes through playFile; 0 pauses; 1
     * and 3 resume and show the controls.
     */
    @OnClick(R.id.play_pause)
    void playOrPause() {
        if (currentVideo == null) return;
        if (playState == -1) {
            playFile(currentVideo);
        } else if (playState == 3) {
            mediaPlayer.play();
            mPlayOrPause.setImageResource(R.mipmap.play_pause);
            showControlsTemporarily();
        } else if (playState == 0) {
            mediaPlayer.pause();
            mPlayOrPause.setImageResource(R.mipmap.play_play);
        } else if (playState == 1) {
            mediaPlayer.play();
            showControlsTemporarily();
            mPlayOrPause.setImageResource(R.mipmap.play_pause);
        }
    }

    /**
     * Jumps 5000 ms back from position, clamped at 0, so 3200 gives 0 and 12000 gives 7000; the
     * player is paused, the bar moved, the player seeked and resumed.
     */
    @OnClick(R.id.play_back_5)
    void playBack5() {
        if (currentVideo == null || mediaPlayer == null) return;
        int beforeFiveSeconds = position - 5 * 1000;
        if (beforeFiveSeconds <= 0) {
            beforeFiveSeconds = 0;
        }

        mPlayOrPause.setImageResource(R.mipmap.play_play);
        mediaPlayer.pause();
        mSeekBar.setProgress(beforeFiveSeconds);
        mediaPlayer.seekTo(beforeFiveSeconds);
        mediaPlayer.play();
        mPlayOrPause.setImageResource(R.mipmap.play_pause);
        showControlsTemporarily();
    }

    /**
     * Jumps 5000 ms forward, clamped to duration, so 58000 in a 60000 ms clip gives 60000; before
     * the player reports a duration it is 0, so the jump clamps to 0.
     */
    @OnClick(R.id.play_font_5)
    void playFont5() {
        if (currentVideo == null || mediaPlayer == null) return;
        int afterFiveSeconds = position + 5 * 1000;
        if (afterFiveSeconds >= duration) {
            afterFiveSeconds = duration;
        }

        mPlayOrPause.setImageResource(R.mipmap.play_play);
        mediaPlayer.pause();
        mSeekBar.setProgress(afterFiveSeconds);
        mediaPlayer.seekTo(afterFiveSeconds);
        mediaPlayer.play();
        mPlayOrPause.setImageResource(R.mipmap.play_pause);
        showControlsTemporarily();
    }

    /**
     * Receives player events: state changes set playState, completion moves the UI to the end,
     * position updates drive the bar and time label on the UI thread, and the duration sets the
     * bar's max.
     */
    public class PlaybackListener extends PlaybackInfoListener {
        @Override
        public void onStateChanged(int state) {
            playState = state;
            logMessage(String.format("onStateChanged(%s)", PlaybackInfoListener.stateToString(state)));
        }

        @Override
        public void onPlaybackCompleted() {
            // Setting position to duration puts the bar at its end when resetPlaybackUi applies
            // position.
            position = duration;
            resetPlaybackUi();
        }

        @Override
        public void logMessage(String message) {
            Logger.info(">>>*HMS", message);
        }

        private void updateProgressUi(int progress) {
            mSeekBar.setProgress(progress);
            position = progress;
            mTimePro.setText(MediaUtils.formatTime(progress / 1000f));
        }

        @Override
        public void setPlaybackPosition(final int progress) {
            // Updates are dropped during a drag so the thumb isn't pulled back;
            // onStopTrackingTouch then seeks to the released value.
            if (seekingTouch) {
                return;
            }

            runOnUiThread(() -> {
                updateProgressUi(progress);
            });
            Log.d(">>>*HMS", String.format("setPlaybackPosition: setProgress(%d)", progress));
        }

        /**
         * Sets the bar's max to the duration in milliseconds, stores it for the forward skip and
         * switches the button to the pause icon.
         */
        @Override
        public void setPlaybackDuration(int duration) {
            mSeekBar.setMax(duration);
            HistoricalVideosForPlayAfterDownload.this.duration = duration;
            Log.d(">>>*HMS", String.format("setPlaybackDuration: setMax(%d)", duration));
            mPlayOrPause.setImageResource(R.mipmap.play_pause);
        }
    }
}
