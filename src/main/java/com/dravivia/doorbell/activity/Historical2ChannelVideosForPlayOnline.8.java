package com.dravivia.doorbell.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.coderfly.mediacodec.EZCloudStoragePlayer;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.bean.CoverDownloadState;
import com.dravivia.doorbell.bean.DayEvent;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.bean.TypeMode;
import com.dravivia.doorbell.widget.SignCalendar;
import com.dravivia.doorbell.widget.LoadingDialog2;

import app.adapter.DeviceAdapter;
import app.adapter.DownloadAdapter;
import app.adapter.HistoricalMsgAdapter;
import app.base.AppPaths;
import app.base.BaseActivity;
import app.base.CacheFileUtils;
import app.base.Logger;
import app.base.ScreenUtils;
import app.base.WifiUtils;
import app.databinding.HistoricalBinding;
import app.device.DeviceController;
import app.pay.billing.BillingManager;
import app.timeline.TimelineItem;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Historical2ChannelVideosForPlayOnline extends BaseActivity implements HistoricalMsgAdapter.MsgActionListener, DeviceAdapter.OnDeviceSelectListener, DeviceController.PlayerListener {

    public AudioTrack audioTrack;
    HistoricalMsg currentMsg3;
    DeviceController deviceController;
    private HistoricalBinding binding;
    ImageView coverImage;
    SurfaceHolder surfaceHolder;
    private TimerTask hideTask;
    Surface surface;

    @BindView(2131296371)
    RelativeLayout mActionViews;
    @BindView(2131296596)
    SignCalendar mCalendar;
    @BindView(2131296600)
    LinearLayout mCalendarViews;
    @BindView(2131296357)
    TextView mCategoryTitle;
    @BindView(2131296612)
    RelativeLayout mCategoryViews;
    @BindView(2131297075)
    RelativeLayout mEditViews;
    @BindView(2131297131)
    ImageButton mFullScreen;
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
    @BindView(2131298009)
    RelativeLayout mPlayViews;
    @BindView(2131298154)
    RecyclerView mRecycleView;
    @BindView(2131298004)
    SurfaceView mSF;
    @BindView(2131298005)
    SurfaceView mSF2;
    @BindView(2131296380)
    TextView mTitle;
    @BindView(2131298536)
    RelativeLayout mTitleView;
    @BindView(2131298616)
    ImageButton mTypeAll;
    @BindView(2131298619)
    ImageButton mTypeDoorbell;
    @BindView(2131298627)
    ImageButton mTypePhone;
    @BindView(2131298629)
    ImageButton mTypePir;

    SurfaceHolder secondSurfaceHolder;
    Surface secondSurface;
    EZCloudStoragePlayer cloudPlayer;
    DownloadAdapter adapter2;
    private String fromSource;
    private String cachedPath;
    Handler uiHandler;
    Handler backgroundHandler;
    private final AtomicBoolean destroyed;
    long lastEventTime;
    public int typeFilter;
    boolean editMode;
    boolean playing;
    boolean hasMore;
    boolean allSelected;
    List<HistoricalMsg> checkedMsgs;
    public List<Device> devices;
    private List<HistoricalMsg> historicalMsgs;
    private TypeMode typeMode;
    private ArrayList<TimelineItem> timelineItems;
    private Device currentDevice;
    private SimpleDateFormat isoDateFormat;
    private final ArrayList<String> checkedTimes;
    private ArrayList<TimelineItem> selectedEvents;
    private int checkedCount;
    SimpleDateFormat timeParseFormat;
    SimpleDateFormat timePopularFormat;
    int lastWidth;
    int lastHeight;
    boolean isCloudPlayback;
    List<DayEvent> dayEvents;
    private long lastActionTime;
    float downX;
    private long expireDelay;
    private Runnable pendingTask;
    SimpleDateFormat dayFormat;
    HistoricalMsg currentMsg2;
    boolean cloudActive;
    private BillingManager.BillingListener historyCursorListener;
    String deviceName;
    int cursorIndex;

    @OnClick(2131296564)
    void clickServiceBtn() {
        openCloudService();
    }

    @Override
    public void showPromptToast() {
        // Posted to the UI thread so the toast can be requested from any thread.
        this.runOnUiThread(new Runnable() {
            public void run() {
                com.dravivia.doorbell.widget.ToastUtil.show(Historical2ChannelVideosForPlayOnline.this, 2131821292, 1);
            }
        });
    }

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
        // The fourteen day views map in order to day indices 0 to 13.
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
        // 0 is SCREEN_ORIENTATION_LANDSCAPE, so this toggles between landscape and portrait.
        if (getRequestedOrientation() == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onDeviceSelected(int position) {
        // Position 0 is the "all devices" entry, so real devices are offset by one.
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
        // The list is refiltered with the current type so the device and type choices combine.
        this.applyFilter(this.typeMode);
    }

    /**
     * All four buttons are first reset to the unselected look, then only the chosen one is
     * highlighted.
     */
    void setTypeFilter(int id) {
        this.mTypeAll.setBackgroundColor(this.getResources().getColor(2131100174));
        this.mTypeAll.setImageResource(2131624348);
        this.mTypeDoorbell.setBackgroundColor(this.getResources().getColor(2131100174));
        this.mTypeDoorbell.setImageResource(2131624353);
        this.mTypePir.setBackgroundColor(this.getResources().getColor(2131100174));
        this.mTypePir.setImageResource(2131624366);
        this.mTypePhone.setBackgroundColor(this.getResources().getColor(2131100174));
        this.mTypePhone.setImageResource(2131624361);
        // typeFilter codes: 0 all, 1 phone, 2 PIR, 3 doorbell. An unknown id keeps the previous
        // mode and code but leaves every button unhighlighted.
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
        // The history reload is skipped when no device list is loaded.
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (Historical2ChannelVideosForPlayOnline.this.devices != null) {
                    Historical2ChannelVideosForPlayOnline historical2ChannelVideosForPlayOnline = Historical2ChannelVideosForPlayOnline.this;
                    historical2ChannelVideosForPlayOnline.requestHistory(historical2ChannelVideosForPlayOnline.deviceName, historical2ChannelVideosForPlayOnline.devices, true);
                }
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // Adapter callbacks may arrive off the main thread, so the click is always handled on the
        // UI thread.
        this.runOnUiThread(() -> handleItemClick(position));
    }

    /**
     * Rebuilds the three selection lists from scratch on every call. Entries stay at the same
     * positions as in historicalMsgs, so timelineItems must hold one entry per message in the same
     * order.
     */
    void deleteSelected() {
        this.checkedMsgs.clear();
        this.checkedTimes.clear();
        this.selectedEvents.clear();
        StringBuilder fileNames = new StringBuilder();
        boolean hasSharedMsg = false;
        boolean hasPlayingMsg = false;
        for (int i = 0; i < this.historicalMsgs.size(); i++) {
            HistoricalMsg msg = this.historicalMsgs.get(i);
            if (msg.isCheck()) {
                if (!msg.isOwner()) {
                    hasSharedMsg = true;
                }
                // File names are comma-joined in list order, e.g. two checked rows give
                // "a.ts2,b.ts2".
                if ("".equals(fileNames.toString())) {
                    fileNames.append(msg.getFileName());
                } else {
                    fileNames.append("," + msg.getFileName());
                }
                // The video being played right now cannot be deleted
                if (this.cloudPlayer != null && this.playing && msg.equals(this.currentMsg3)) {
                    hasPlayingMsg = true;
                }
                this.checkedTimes.add(msg.getTimePopular());
                // Uses the message index to pick the timeline item, so this breaks if the two
                // lists differ in length or order.
                this.selectedEvents.add(this.timelineItems.get(i));
                this.checkedMsgs.add(msg);
            }
        }
        // Rows shared from another owner block the whole delete first, then a playing row. Only a
        // clean selection reaches deleteFiles. The filled selection lists are kept even when
        // blocked.
        if (hasSharedMsg) {
            com.dravivia.doorbell.widget.ToastUtil.show(this, 2131821081, 0);
        } else if (hasPlayingMsg) {
            com.dravivia.doorbell.widget.ToastUtil.show(this, 2131821083, 0);
        } else if (!this.checkedMsgs.isEmpty()) {
            LoadingDialog2.show(this, 2131821015);
            deleteFiles(fileNames.toString());
        } else {
            com.dravivia.doorbell.widget.ToastUtil.show(this, 2131821071, 0);
        }
    }

    /**
     * Returns null whenever a required field is missing or the name or time cannot be parsed, so
     * callers must skip null results.
     */
    HistoricalMsg parseHistoricalMsg(JSONObject object) {
        HistoricalMsg msg;
        String fileName;
        String deviceSn;
        try {
            msg = new HistoricalMsg();
            // With select-all active, newly loaded rows arrive already checked and are counted in
            // checkedCount.
            if (this.allSelected) {
                this.checkedCount++;
                msg.setCheck(true);
                msg.setHasClick(true);
                msg.setEditMode(true);
            }
            deviceSn = object.getString("deviceSn");
            msg.setDeviceSn(deviceSn);
            Device device = new Device();
            device.setSn(deviceSn);
            // Ownership is looked up by a Device carrying only the SN. If no match is found, the
            // message keeps its default owner flag.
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
            // Only "pir" and "wifi" are recognised. Any other type value is shown as a doorbell
            // event.
            if ("pir".equals(object.getString("type"))) {
                msg.setType(TypeMode.PIR);
            } else if ("wifi".equals(object.getString("type"))) {
                msg.setType(TypeMode.Phone);
            } else {
                msg.setType(TypeMode.Doorbell);
            }
            if (object.has("mark") && object.getString("mark").length() > 0) {
                StringBuilder marks = new StringBuilder();
                JSONArray markArray = object.getJSONArray("mark");
                // Codes 1 to 8 become tags. An unknown code adds an empty entry, so [1, 9, 5]
                // gives "person,,car".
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
            // The file name may carry a path, and only the last segment is used.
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
                // Any other extension drops everything from the first dot, with no ".livehome".
                // The second cover path then equals the first. A name without a dot throws here
                // and the message is dropped.
                coverName = name.substring(0, name.indexOf("."));
            }
            String coverFile = deviceSn + coverName;
            msg.setCoverPicPath(WifiUtils.getCachePath(this) + AppPaths.coverDir + coverFile);
            // The second camera's cover sits beside the first, e.g. "<sn><stamp>.livehome" becomes
            // "<sn><stamp>-2.livehome".
            String cover2File = coverFile.replace(".livehome", "-2.livehome");
            msg.setCover2PicPath(WifiUtils.getCachePath(this) + AppPaths.coverDir + cover2File);
            // Only an existing cover file marks the download as done. Otherwise the default state
            // is kept and the cover is fetched later.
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
            // Characters 0-4, 4-6, 6-8, 8-10, 10-12 and 12-14 become "yyyy-MM-dd HH:mm:ss". A
            // stamp shorter than 14 characters throws and the message is dropped.
            time = stamp.substring(0, 4) + "-" + stamp.substring(4, 6) + "-" + stamp.substring(6, 8) + " " + stamp.substring(8, 10)
                    + ":" + stamp.substring(10, 12) + ":" + stamp.substring(12, 14);
            msg.setTime(time);
        } catch (Exception e) {
            return null;
        }
        try {
            try {
                // The time must round-trip through timeParseFormat. Its display form in
                // timePopularFormat is also used as the delete key in deleteSelected.
                Date date = this.timeParseFormat.parse(time);
                msg.setDate(date);
                msg.setTimePopular(this.timePopularFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
            // The local copy is found by SN and formatted time, so both must be set before this
            // lookup.
            String videoPath = CacheFileUtils.getVideoPath(msg.getDeviceSn(), msg.getTime());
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
        // In landscape, back first returns to portrait and only a second press leaves the screen.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        exit();
    }

    @OnClick(2131296666)
    void onClickViewClick() {
        // Tapping the video shows hidden controls and restarts their hide timer. Tapping while
        // they are shown hides them at once.
        if (this.mPlayBottomViews.getVisibility() == View.GONE) {
            resetHideTimer();
        } else {
            hidePlayControls();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape makes the player fill the screen and hides the title, actions, list and any
        // open drop-down, resetting its indicator arrow.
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

            RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) mPlayFont5.getLayoutParams();
            // The skip buttons sit 90dp from the centre in landscape and 50dp in portrait.
            params5.leftMargin = ScreenUtils.dpToPx(this, 90.0F);
            mPlayFont5.setLayoutParams(params5);
            params5 = (RelativeLayout.LayoutParams) mPlayBack5.getLayoutParams();
            params5.rightMargin = ScreenUtils.dpToPx(this, 90.0F);
            mPlayBack5.setLayoutParams(params5);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayViews.getLayoutParams();
            // Portrait keeps a 16:9 player under the title bar, e.g. a width of 1080 gives 9720 /
            // 16 = 607 px after integer division.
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
            params5.leftMargin = ScreenUtils.dpToPx(this, 50.0F);
            mPlayFont5.setLayoutParams(params5);
            params5 = (RelativeLayout.LayoutParams) mPlayBack5.getLayoutParams();
            params5.rightMargin = ScreenUtils.dpToPx(this, 50.0F);
            mPlayBack5.setLayoutParams(params5);

            setFullScreenFlag(false);
        }
        // The video is rescaled to the last known frame size after the container has changed.
        adjustVideoSize(lastWidth, lastHeight);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sticky immersive mode is only requested on devices with an on-screen navigation bar.
        if (WifiUtils.hasNavigationBar(getApplicationContext())) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().setAttributes(lp);
        }
        binding = HistoricalBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();

        setContentView(view);
        // ButterKnife must bind after setContentView, because the annotated views are looked up in
        // the content view.
        ButterKnife.bind(this);
        getWindow().setStatusBarColor(Color.parseColor("#ffffff"));

        ViewGroup.LayoutParams paramsFrameView = binding.frameView.getLayoutParams();
        // The frame takes the width right of the ruler baseline less a 5% gap, e.g. 1080 px with a
        // 0.5 baseline gives 486 px.
        paramsFrameView.width = (int) (com.dravivia.doorbell.widget.ToastUtil.getScreenWidth(this)
                * (1.0F - (binding.timeRuler.getBaselinePositionPercentage() + 0.05F)));
        binding.frameView.setLayoutParams(paramsFrameView);

        Intent intent = getIntent();
        if (intent.hasExtra(DoorbellApplication.EXTRA_DEVICES)) {
            devices = intent.getParcelableArrayListExtra(DoorbellApplication.EXTRA_DEVICES);
        } else {
            devices = DoorbellApplication.deviceList;
        }

        // Cloud playback is decided from the first device only and needs more than one OSS row.
        isCloudPlayback = devices != null && !devices.isEmpty() && devices.get(0).getPlaybackOssRowCount() > 1;

        deviceController = new DeviceController(this, uiHandler, this);
        checkHardwareColorFormat();

        fromSource = intent.getStringExtra("FROM_WHERE");
        cachedPath = intent.getStringExtra("ITEM");

        // With no devices there is nothing to show, so the activity closes before any
        // devices.get(0) below.
        if (this.devices == null || this.devices.size() == 0) {
            finish();
            return;
        }
        currentDevice = this.devices.get(0);
        mCategoryTitle.setText(currentDevice.getName());
        mTitle.setText(2131821099);

        // Taken from the first device and scaled by 1000, e.g. 30 becomes 30000.
        expireDelay = (this.devices.get(0).getPlaybackFree() * 1000);
        buildDayEvents();
        initViews();

        // The cover and temp directories must exist before loading history starts writing
        // downloads into them.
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

        // The player surface is only available after the holder reports creation, so it is
        // captured in the callback rather than read directly.
        surfaceHolder = mSF.getHolder();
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
        // The second surface is only hooked up for dual-camera devices. For other devices
        // secondSurface stays null.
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

        Intent intent2 = new Intent(DoorbellApplication.ACTION_CURRENT_DEVICE);
        intent2.putExtra("sn", devices.get(0).getSn());
        sendBroadcast(intent2);

        // INVISIBLE rather than GONE keeps the button's space in the layout while full screen is
        // unavailable for dual-camera devices.
        mFullScreen.setVisibility(devices.get(0).getDualcamera() == 1 ? View.INVISIBLE : View.VISIBLE);
    }

}
