package com.dravivia.doorbell.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioTrack;
import android.os.Build;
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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.coderfly.mediacodec.EZCloudStoragePlayer;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.CoverDownloadState;
import com.dravivia.doorbell.bean.DayEvent;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.bean.TypeMode;
import com.dravivia.doorbell.widget.SurfaceViewDrawShape;
import com.dravivia.doorbell.widget.ToastUtil;

import api.ApiClient;

import app.adapter.DeviceAdapter;
import app.adapter.DownloadAdapter;
import app.adapter.HistoricalMsgGridAdapter;

import app.databinding.ActivityBinding;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

import cloud.CloudStorageManager;

import app.base.BaseActivity;
import app.base.WifiUtils;
import app.base.ScreenUtils;
import app.base.AppPaths;
import app.base.CacheFileUtils;
import app.base.Logger;

import controller.DeviceController;

public class Historical2VideosForPlayOnline extends BaseActivity implements HistoricalMsgGridAdapter.MsgGridActionListener, DeviceAdapter.OnDeviceSelectListener, DeviceController.PlayerListener {
    private ActivityBinding binding;

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.calendarSignViews)
    LinearLayout mCalendarViews;

    @BindView(2131298009)
    RelativeLayout mPlayViews;

    @BindView(R.id.playBottomViews)
    RelativeLayout mPlayBottomViews;

    @BindView(R.id.recycleView)
    RecyclerView mRecycleView;
    @BindView(R.id.surfaceView)
    SurfaceView mSF;
    SurfaceHolder surfaceHolder;
    Surface surface;
    @BindView(R.id.surfaceView_second)
    SurfaceView mSF2;
    @BindView(R.id.surfaceView_draw_shape)
    SurfaceViewDrawShape mSurfaceViewDrawShape;
    SurfaceHolder holderSecond;
    Surface surface2;
    @BindView(R.id.imageViewPlayImg)//播放第一帧封面图片
            ImageView mImageViewPlayImg;
    @BindView(R.id.playOrPause)
    ImageButton mPlayOrPause;
    @BindView(R.id.playFont5)
    ImageButton mPlayFont5;
    @BindView(R.id.playBack5)
    ImageButton mPlayBack5;
    AudioTrack audioTrack;
    EZCloudStoragePlayer player;
    private CloudStorageManager cloudFilter;
    Handler uiHandler;
    Handler workHandler;
    private List<HistoricalMsg> msgList;
    private TypeMode typeMode;
    @BindView(R.id.viewTitle)
    RelativeLayout mTitleView;
    boolean isPlaying;
    boolean isBuffering;
    HistoricalMsg currentMsg;
    @BindView(R.id.categoryViews)
    RelativeLayout mCategoryViews;
    @BindView(R.id.categoryTitle)
    TextView mCategoryTitle;
    @BindView(2131297075)
    RelativeLayout mEditViews;
    @BindView(R.id.templeLayout)
    RelativeLayout mActionViews;

    @BindView(R.id.imgDateInditor)
    ImageView mImgDateInditor;
    @BindView(R.id.imgDeviceInditor)
    ImageView mImgDeviceInditor;

    @BindView(R.id.fullScreen)
    ImageButton mFullScreen;

    @BindView(R.id.typeAll)
    ImageButton mTypeAll;
    @BindView(R.id.typeDoorbell)
    ImageButton mTypeDoorbell;
    @BindView(R.id.typePir)
    ImageButton mTypePir;
    @BindView(R.id.typePhone)
    ImageButton mTypePhone;
    int currentPage;
    int pageSize;
    int maxPages;
    SimpleDateFormat secondsFormat;
    SimpleDateFormat popularFormat;
    AlertDialog alertDialog;
    Dialog loadingDialog;
    int loadedCount;
    boolean eventPending;
    boolean isPurchaseChecked;
    volatile boolean isStopped;

    private String fromDevicesKey;
    private List<Device> devices;
    private Device currentDevice;
    DownloadAdapter downloadAdapter;
    private int checkedCount;
    boolean allSelected;
    byte[] coverPrefix;
    private SimpleDateFormat dateFormat2;
    int screenWidth;
    int screenHeight;
    private Runnable hideControlsTask;
    private Runnable autoHideTask;
    DeviceController controller;
    ActionReceiver deviceReceiver;
    int delayFirst;
    boolean calendarShown;

    boolean isCalendarShown;
    List<DayEvent> dayEvents2;
    boolean isAlertShown;
    String deviceName;
    List<HistoricalMsg> downloadList;
    private long freeDurationMs;
    boolean isFirstPage;
    String cloudToken;
    boolean editMode;
    /**
     * All four filter buttons are reset to their unselected look before the chosen one is
     * highlighted. An unknown id leaves all four unselected and typeMode unchanged.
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
                // loadedCount gets a fixed code per filter: 0 all, 3 doorbell, 2 PIR, 1 phone.
                loadedCount = 0;
                break;
            case R.id.typeDoorbell:
                mTypeDoorbell.setImageResource(2131624355);
                typeMode = TypeMode.Doorbell;
                loadedCount = 3;
                break;
            case R.id.typePir:
                mTypePir.setImageResource(2131624368);
                typeMode = TypeMode.PIR;
                loadedCount = 2;
                break;
            case R.id.typePhone:
                mTypePhone.setImageResource(2131624363);
                typeMode = TypeMode.Phone;
                loadedCount = 1;
                break;
        }
        mCategoryViews.setVisibility(View.GONE);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list is reloaded for the chosen filter only when a device list exists.
                if (devices != null) {
                    loadDevices(deviceName, devices, true);
                }
            }
        });
    }

    /**
     * Builds one list entry from a server record. It returns null when a required key (deviceSn,
     * fileName, length, type) is missing or the file name cannot be turned into a time, so callers
     * must skip nulls.
     */
    HistoricalMsg parseMessage(JSONObject jsonObject)
    {
        try
        {
            HistoricalMsg historicalMsg = new HistoricalMsg();
            // While everything is selected in edit mode, each new entry arrives already checked
            // and is added to checkedCount. The count therefore grows with every parsed record,
            // including ones that later return null.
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
                // Ownership is copied only when indexOf finds an equal Device in the global list.
                // Otherwise the owner flag keeps its default.
                int selectIndex = DoorbellApplication.deviceList.indexOf(dv);
                if (selectIndex >= 0)
                    historicalMsg.setOwner(DoorbellApplication.deviceList.get(selectIndex).isOwner());
            }
            if (jsonObject.has("deviceName"))
                historicalMsg.setDeviceName(jsonObject.getString("deviceName"));
            String strFileName = jsonObject.getString("fileName");
            historicalMsg.setFileName(strFileName);
            historicalMsg.setLength(jsonObject.getLong("length"));
            // Only "pir" and "wifi" have their own type. Any other type string is shown as a
            // doorbell event.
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
            // The server sends expire as an int, and only the value 1 counts as expired.
            if (jsonObject.has("expire"))
                historicalMsg.setExpire(jsonObject.getInt("expire")==1);
            if (jsonObject.has("is_vip"))
                historicalMsg.setVip(jsonObject.getBoolean("is_vip"));
            if (jsonObject.has("ossFromId"))
                historicalMsg.setOssFromId(jsonObject.getInt("ossFromId"));
            try
            {
                String[] str = strFileName.split("/");
                Logger.log(">>>str", strFileName);
                String fname;
                // The cover file name keeps the base name but swaps a known video extension for
                // ".livehome", then gets the device serial in front. A last path segment "X.ts2"
                // on serial "S" gives cover file "SX.livehome" in the cover cache directory.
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
                    // For an unlisted extension the name is cut at its first dot. A name with no
                    // dot gives an index of -1, so substring throws and the message is dropped as
                    // null.
                    int index = str[str.length - 1].indexOf(".");
                    fname = str[str.length - 1].substring(0, index);
                }
                String imagefileName = mSN + fname;
                String mImgPath = WifiUtils.getCachePath(this)
                        + AppPaths.coverDir + imagefileName;
                historicalMsg.setCoverPicPath(mImgPath);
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
                // The first 14 characters of the base name are read as four-digit year, month,
                // day, hour, minute and second and rejoined as "yyyy-MM-dd HH:mm:ss" for
                // secondsFormat. A base name shorter than 14 characters throws here, and the catch
                // below turns that into a null result.
                fname = fname.substring(0, 4) + "-" + fname.substring(4, 6) + "-"
                        + fname.substring(6, 8) + " "
                        + fname.substring(8, 10) + ":" + fname.substring(10, 12)
                        + ":" + fname.substring(12, 14);
                historicalMsg.setTime(fname);
                Date date = secondsFormat.parse(fname);
                historicalMsg.setDate(date);
                historicalMsg.setTimePopular(popularFormat
                        .format(date));
                String mLocalPath = CacheFileUtils.getVideoPath(historicalMsg.getDeviceSn(), historicalMsg.getTime());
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

    @OnClick(R.id.viewView)
    void onClickViewClick()
    {
        // A tap on the video toggles the controls: it shows them with a fresh hide timer, or hides
        // them at once.
        if (mPlayBottomViews.getVisibility() == View.GONE)
            resetHideControlsTimer();
        else hidePlayControls();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onBackPressed()
    {
        // In landscape the back key first returns to portrait, and only a second press leaves the
        // screen.
        if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            exitActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏处理
            setFullScreenFlag(true);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayViews.getLayoutParams();
            // shape[0] is used as the width and shape[1] as the height, so the player fills the
            // whole screen and drops its BELOW rule.
            int[] shape = ScreenUtils.getScreenSize(this);
            layoutParams.height = shape[1];
            layoutParams.width = shape[0];
            layoutParams.removeRule(RelativeLayout.BELOW);
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;

            mTitleView.setVisibility(View.GONE);
            mActionViews.setVisibility(View.GONE);
            mRecycleView.setVisibility(View.GONE);
            // Open device or date dropdowns are closed and their indicators reset, since the
            // panels they belong to are hidden in landscape.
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
            RelativeLayout.LayoutParams templeLayoutLayoutParams = (RelativeLayout.LayoutParams) mPlayFont5.getLayoutParams();
            // The skip buttons sit 90 dp from the centre controls in landscape and 50 dp in
            // portrait.
            templeLayoutLayoutParams.leftMargin = ScreenUtils.dp2px(this, 90.0F);
            mPlayFont5.setLayoutParams(templeLayoutLayoutParams);
            RelativeLayout.LayoutParams templeLayoutLayoutParams1 = (RelativeLayout.LayoutParams) mPlayBack5.getLayoutParams();
            templeLayoutLayoutParams1.rightMargin = ScreenUtils.dp2px(this, 90.0F);
            mPlayBack5.setLayoutParams(templeLayoutLayoutParams1);
        } else {
            //竖屏处理
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayViews.getLayoutParams();
            // In portrait the player keeps a 16:9 box under the title. A 1080 px wide screen gives
            // 1080 * 9 / 16 = 607 px of height, using integer division.
            layoutParams.height = ScreenUtils.getScreenSize(this)[0] * 9 / 16;
            layoutParams.addRule(RelativeLayout.BELOW, R.id.viewTitle);
            mPlayViews.setLayoutParams(layoutParams);

            mTitleView.setVisibility(View.VISIBLE);
            mActionViews.setVisibility(View.VISIBLE);
            mRecycleView.setVisibility(View.VISIBLE);
            if (editMode) {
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
        // Both branches end by resizing the surfaces to the stored video size for the new layout.
        adjustSurfaceSize(screenWidth, screenHeight);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (WifiUtils.hasNavigationBar(getApplicationContext())) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().setAttributes(attributes);
        }
        binding = ActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ButterKnife.bind(this);

        ViewGroup.LayoutParams layoutParams = binding.timelineLayout.getLayoutParams();
        // The timeline takes the screen width minus the ruler's baseline share and a further 5%.
        // With a 1080 px screen and a 0.30 baseline it is 1080 × 0.65 = 702 px.
        layoutParams.width = (int) (ToastUtil.getScreenWidth(this) * (1.0f - (binding.timelineRuler.getBaselinePositionPercentage() + 0.05f)));
        binding.timelineLayout.setLayoutParams(layoutParams);

        Intent intent = getIntent();
        if (intent.hasExtra(DoorbellApplication.EXTRA_DEVICES))
            devices = intent.getParcelableArrayListExtra(DoorbellApplication.EXTRA_DEVICES);
        else
            devices = DoorbellApplication.deviceList;
        // The calendar is enabled only when the first device reports more than one playback
        // storage row.
        if(devices != null && !devices.isEmpty() && devices.get(0).getPlaybackOssRowCount()>1)
            isCalendarShown = true;
        else isCalendarShown = false;
        controller = new DeviceController(this, uiHandler, this);
        detectEncoderColorFormat();
        fromDevicesKey = intent.getStringExtra("FROM_WHERE");
        // With no devices there is nothing to show, so the screen closes before any view or device
        // state is touched.
        if (devices == null || devices.size() == 0) {
            finish();
            return;
        }
        currentDevice = devices.get(0);
        mCategoryTitle.setText(currentDevice.getName());
        mTitle.setText(2131821099);
        // The free playback allowance is stored in seconds and kept here in milliseconds.
        freeDurationMs = devices.get(0).getPlaybackFree()*1000;
        ApiClient.ApiClientHolder.getInstance().init(this, currentDevice.getSn());
        loadDayEvents();
        initViews();
        // The cover and temp directories must exist before covers or downloads are written into
        // them.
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
        // The callbacks only keep the latest Surface. Nothing is cleared on destroy, so the field
        // may still hold a released surface.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                surface = holder.getSurface();
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
            }
        });
        // A second surface is only wired up for dual-camera devices. Otherwise surface2 stays
        // null.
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
        Intent intent2 = new Intent(DoorbellApplication.ACTION_PLAYBACK_DEVICE);
        intent2.putExtra("sn", devices.get(0).getSn());
        sendBroadcast(intent2);
        // INVISIBLE rather than GONE keeps the button's space in the layout on dual-camera
        // devices.
        mFullScreen.setVisibility(devices.get(0).getDualcamera() == 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both calls share one try, so an exception from unregisterReceiver skips
        // cloudFilter.release. All exceptions here are ignored.
        try {
            unregisterReceiver(deviceReceiver);
            cloudFilter.release();
        }
        catch (Exception e)
        {
        }

        // The temp directory only lives as long as this screen and is removed entirely on destroy.
        File tmpFile = new File(WifiUtils.getCachePath(this) + AppPaths.tempDir);
        if(tmpFile.exists())
        {
            WifiUtils.deleteRecursively(WifiUtils.getCachePath(this) + AppPaths.tempDir);
        }
        workHandler.removeCallbacks(hideControlsTask);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // eventPending is only set in onResume, so this cleanup never runs for a pause before the
        // first resume.
        if (eventPending) {
            releasePlayer();
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    // If a download dialog is still up, the transfer is cancelled and its partial
                    // file is deleted, so no truncated video stays in the cache.
                    controller.cancel();
                    CacheFileUtils.deleteFile(CacheFileUtils.getDownloadPath(this, currentMsg));
                    loadingDialog.dismiss();
                }
            }
            // Leaving the screen finishes it, unless a purchase check is in progress or isStopped
            // was set by opening the two-camera preview. In those cases the screen stays so the
            // user can come back.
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
        // When the purchase alert state is set, the cached cover image replaces the video surface
        // on return. The work is posted to uiHandler, so it runs after the current UI pass.
        if (isAlertShown) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            byte[] bitmapArray = WifiUtils.readFileBytes(currentMsg.getCoverPicPath());

                            if (bitmapArray != null) {
                                byte[] prefix = coverPrefix;
                                int prefixLength = prefix.length;
                                // The cover file begins with coverPrefix, so decoding starts after
                                // it. A 1000-byte file with a 16-byte prefix decodes 984 bytes
                                // from offset 16. A file shorter than the prefix gives a negative
                                // length.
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
        // The shape overlay is only stopped after a resume has happened.
        if (!eventPending)
            return;
        mSurfaceViewDrawShape.setRunning(false);
        clearSurfaceShapes();
    }

    @OnClick(R.id.playBack5)
    void playBack5() {
        // These handlers only switch the play button icon and restart the hide timer. No seek is
        // issued here.
        mPlayOrPause.setImageResource(2131624720);
        resetHideControlsTimer();
    }

    @OnClick(R.id.playFont5)
    void playFont5() {
        mPlayOrPause.setImageResource(2131624720);
        resetHideControlsTimer();
    }

    @OnClick(R.id.playOrPause)
    void playOrPause() {
        // Dual-camera devices are never played here. Playback goes to the two-camera preview only
        // for an unexpired VIP event, and otherwise to the purchase screen.
        if (devices.get(0).getDualcamera() == 1) {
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
        // While buffering, a tap requests storage credentials again instead of toggling pause.
        if (isBuffering) {
            if (currentMsg == null)
                return;
            prepareOssCredentials(currentMsg);
        } else if (isPlaying) {
            // isPlaying is flipped before the player call, so a second tap during the call sees
            // the new state. Pausing cancels the auto-hide so the controls stay visible.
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

    public void startDownload(String deviceSn, HistoricalMsg msg) {

        // No cover download thread is started while the download path is empty.
        if (AppPaths.downloadPath.equals("")) {
            return;
        }
        new Historical2CoverDownloadThread(this, msg, deviceSn).start();
    }

    public void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_DEVICE_HAS_BEEN_DELETED");
        filter.addAction("ACTION_NEW_EVENT_BD");
        filter.addAction("TO_DISMISS_NEW_EVENT_DIALOG");
        filter.addAction("ACTION_UPDATE_CALENDAR_DATE_VIEW");
        filter.addAction("ACTION_UPDATE_CALENDAR_ALL_VIEW");
        // The flag overload of registerReceiver exists from API 26. Newer Android versions require
        // an exported or not-exported flag for receivers of non-system broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(deviceReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(deviceReceiver, filter);
        }
    }
}
