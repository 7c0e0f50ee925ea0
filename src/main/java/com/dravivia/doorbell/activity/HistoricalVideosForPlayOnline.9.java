package com.dravivia.doorbell.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.coderfly.mediacodec.EZCloudStoragePlayer;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.bean.RectInfo;
import com.dravivia.doorbell.widget.SurfaceViewDrawShape;
import com.google.android.gms.ads.nativead.NativeAd;

import app.adapter.DeviceAdapter;
import app.adapter.DownloadAdapter;
import adapter.HistoryAdapter;

import api.ApiClient;

import billing.BillingManager;

import app.base.ActivityStack;
import app.base.AppPaths;
import app.base.BaseActivity;
import app.base.CacheFileUtils;
import app.base.Logger;
import app.base.WifiUtils;

import controller.DeviceController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plays back a device's recorded event videos from cloud storage.
 */
public class HistoricalVideosForPlayOnline extends BaseActivity implements HistoryAdapter.OnHistoryActionListener, DeviceAdapter.OnDeviceSelectListener, DeviceController.PlayerListener {
    private final AtomicBoolean cancelFlag;
    public final String logTag;
    DownloadAdapter coverAdapter;
    Dialog adDialog;
    Dialog loadingDialog;
    ImageButton cancelButton;
    TextView messageText;
    ImageView errorImage;
    volatile boolean leavingForPreview;
    private volatile boolean released;
    private long freeDurationMillis;
    EZCloudStoragePlayer player;
    DeviceController presenter;
    TextView downloadPercentText;

    @BindView(R.id.ads_holder)
    FrameLayout adsHolder;
    @BindView(R.id.ads_loading)
    ProgressBar adsLoading;
    @BindView(R.id.ads_vip)
    TextView adsVip;
    @BindView(R.id.days_views2)
    LinearLayout daysViews2;
    AlertDialog alertDialog;
    @BindView(R.id.mSF)
    SurfaceView mSF;
    @BindView(R.id.mImageViewPlayImg)
    ImageView mImageViewPlayImg;
    @BindView(R.id.mPlayOrPause)
    ImageButton mPlayOrPause;
    int month;
    int currentIndex;
    String cachedCoverPath;
    String currentDate;
    @BindView(R.id.mCategoryViews)
    RelativeLayout mCategoryViews;
    @BindView(R.id.mCategoryTitle)
    TextView mCategoryTitle;
    @BindView(R.id.mCalendarViews)
    LinearLayout mCalendarViews;
    boolean autoPlay;
    boolean isTrial;
    HistoricalMsg currentMsg2;
    boolean controlsVisible;
    boolean cloudLoading;
    boolean cloudShown;
    boolean allSelected;
    boolean coverLoaded;
    // header bytes in front of the cover image data
    byte[] coverHeader;
    float downX;
    float downY;
    float lastProgress;
    float cachedPercent;
    private Runnable hideRunnable;
    DeviceEventReceiver deviceReceiver;
    boolean isPlaying;
    private long adIntervalMillis;
    private NativeAd nativeAd;
    private Runnable progressRunnable;
    boolean firstLoad;
    String deviceSn;
    Surface surface;
    AudioTrack audioTrack;
    private BillingManager cloudQuery;
    boolean adEnabled;
    private String deviceId;
    private List<Device> devices;
    private Device device;
    Handler workHandler;

    Handler uiHandler;

    @BindView(R.id.mImgDateInditor)
    ImageView mImgDateInditor;
    @BindView(R.id.mImgDeviceInditor)
    ImageView mImgDeviceInditor;
    @BindView(R.id.mTitle)
    TextView mTitle;
    @BindView(R.id.mFullScreen)
    ImageButton mFullScreen;
    @BindView(R.id.mSurfaceViewDrawShape)
    SurfaceViewDrawShape mSurfaceViewDrawShape;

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

        // Ads are only set up when the first device's ad config has display set to 1; otherwise
        // every ad view is hidden.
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
        // Playback-free time is given in seconds and kept in milliseconds; for example, 30 becomes
        // 30000.
        freeDurationMillis = devices.get(0).getPlaybackFree() * 1000;
        // More than one OSS row switches the screen to the day view and loads events per day;
        // otherwise events are loaded per week.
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

        if (devices == null || devices.size() == 0) {
            finish();
            return;
        }

        // Every later step reads this device, which is always the first entry of the list.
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
        File fileDir = new File(WifiUtils.getCachePath(HistoricalVideosForPlayOnline.this) + AppPaths.cacheDir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        File fileVideoDir = new File(WifiUtils.getCachePath(HistoricalVideosForPlayOnline.this) + AppPaths.videoCacheDir);
        if (!fileVideoDir.exists()) {
            fileVideoDir.mkdirs();
        }
        registerPlaybackReceiver();

        loadData();

        surfaceHolder = mSF.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // This is the only place the main surface is stored, and startPlayback hands
                // whatever is stored here to the player.
                surface = holder.getSurface();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
        // Only dual-camera devices get a second surface; startPlayback passes it to the player as
        // the second output.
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
        sendBroadcast(mintent);
        // Full screen is offered only for single-camera devices.
        mFullScreen.setVisibility(devices.get(0).getDualcamera() == 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Both calls share one try and any exception is swallowed, so a throw from
            // unregisterReceiver also skips cloudQuery.release().
            unregisterReceiver(deviceReceiver);
            cloudQuery.release();
        } catch (Exception ignored) {
        }
        // Downloaded videos are kept only while this screen exists; the whole video cache folder
        // is removed here.
        if (new File(WifiUtils.getCachePath(this) + AppPaths.videoCacheDir).exists()) {
            WifiUtils.deleteRecursively(WifiUtils.getCachePath(this) + AppPaths.videoCacheDir);
        }
        // Stops a pending hide-controls task from running after the activity is gone.
        workHandler.removeCallbacks(hideRunnable);
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // firstLoad is cleared by the new-event broadcast, which has already released the player
        // and cancelled the download. Returning here keeps this screen alive behind the
        // incoming-event screen until onResume sets it again.
        if (!firstLoad) return;
        releasePlayer();
        // A download still in progress is cancelled and its partial file deleted, so no truncated
        // video stays in the cache.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            presenter.cancelDownload();
            CacheFileUtils.deleteFile(CacheFileUtils.getDownloadPath(HistoricalVideosForPlayOnline.this, currentMsg2));
            loadingDialog.dismiss();
        }
        // The screen finishes on every pause except when the cloud view is shown or the
        // dual-camera preview was opened.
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
                                // The cover file begins with coverHeader, so decoding starts after
                                // it; with a 16-byte header and a 1016-byte file, 1000 bytes are
                                // decoded from offset 16.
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
        // Shape drawing is stopped and cleared so no rectangles from this clip remain when the
        // screen returns.
        mSurfaceViewDrawShape.setRunning(false);
        clearDrawShape();
    }

    @OnClick(R.id.playBack5)
    void playBack5() {
        mPlayOrPause.setImageResource(R.drawable.bofangtingzhi);
        resetHideControlsTimer();
    }

    @OnClick(R.id.playFont5)
    void playFont5() {
        mPlayOrPause.setImageResource(R.drawable.bofangtingzhi);
        resetHideControlsTimer();
    }

    @OnClick(R.id.mPlayOrPause)
    void playOrPause() {
        if (devices.get(0).getDualcamera() == 1) {
            // Only clips that are not expired and belong to a VIP account open the dual-camera
            // preview; all others lead to the purchase prompt.
            if (!currentMsg2.isExpire() && currentMsg2.isVip()) {

                // Set before startActivity so that onPause does not finish this screen.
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

        // While controlsVisible is set, a tap opens the purchase prompt and cancels the pending
        // hide instead of playing.
        if (controlsVisible) {
            workHandler.removeCallbacks(hideRunnable);
            openPurchase(false);
            return;
        }

        if (allSelected) {
            allSelected = false;
            hideViewWithAnim(mCalendarViews);
            mImgDateInditor.setImageResource(R.drawable.xialajiantou);

        }
        if (currentMsg2 == null) return;
        // autoPlay means no player is running yet, so playback starts by loading OSS credentials;
        // it is cleared by the first onPlaying callback.
        if (autoPlay) {
            if (currentMsg2 == null) return;

            loadOssCredentials(currentMsg2);


        } else {
            if (isPlaying) {
                isPlaying = false;
                // Pausing also stops the progress timer; resuming below restarts the hide-controls
                // timer instead.
                player.pause(true);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayOrPause.setImageResource(R.drawable.bofangzhengchang);
                    }
                });

                showPlayControls();
                uiHandler.removeCallbacks(progressRunnable);
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayOrPause.setImageResource(R.drawable.bofangtingzhi);

                    }
                });
                isPlaying = true;
                player.pause(false);
                resetHideControlsTimer();
            }
        }
    }

    @Override
    public void showConnectionState(String sn, boolean isConnect) {
        // The outcome is always passed on; the disconnect message appears only if the download
        // dialog is open.
        runOnUiThread(() -> onDownloadFinished(isConnect));
        if ((loadingDialog != null) && (loadingDialog.isShowing())) {
            // The message is shown after 10 ms and the dialog is dismissed after 500 ms, so the
            // text is visible briefly before it closes.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    downloadPercentText.setVisibility(View.GONE);
                    errorImage.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    messageText.setText(R.string.device_disconnect);
                }
            }, 10);
            uiHandler.postDelayed(() -> dismissDownloadDialog(), 500);
        }
    }

    @Override
    public void onNoDataAvailable() {

    }

    @Override
    public void onDeviceLoaded(String sn, String category, boolean isFilter) {

    }

    void setFullScreenFlag(boolean isFullScreen) {
        if (isFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @OnClick(R.id.mCalendarViews)
    void clickCalendarViewsBG() {
    }

    @OnClick(2131296597)
    void setCalendarGone() {
        mCalendarViews.setVisibility(View.GONE);
        mImgDateInditor.setImageResource(R.drawable.xialajiantou);
    }

    @OnClick(2131296608)
    void setCategoryGone() {
        mCategoryViews.setVisibility(View.GONE);
        mImgDeviceInditor.setImageResource(R.drawable.xialajiantou);
    }


    void initPlayer() {
        if (player != null) {
            player = null;
        }
        // A new player is built for every clip and reads from the storage path of currentMsg2, so
        // currentMsg2 must already point at the clip to play.
        player = new EZCloudStoragePlayer(AppPaths.accessKeyId, AppPaths.accessKeySecret, CacheFileUtils.getStoragePath(HistoricalVideosForPlayOnline.this, currentMsg2), false);
        player.setListener(new EZCloudStoragePlayer.Listener() {

            @Override
            public void onPCMCallback(byte[] bs, int i, float v) {
                if (audioTrack != null && bs != null && bs.length > 0) {
                    // PCM that arrives after the audio track has been stopped is dropped.
                    if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                        audioTrack.write(bs, 0, bs.length);
                    }
                }
            }

            @Override
            public void onPCMParamCallback(int sampleRate, int channelCount, int profile) {
                initAudioTrack(sampleRate, channelCount, profile);
            }

            @Override
            public void onPerpare() {
                Logger.error(">>>>>$$", "onPerpare");
            }

            @Override
            public void onStart() {
                // Clears the clip's start offset so that the next onPlaying takes its time as the
                // new start.
                downX = 0;
                downY = 0;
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
                        // The cover picture stays for one second after playback begins, then it is
                        // hidden.
                        if (mImageViewPlayImg.getVisibility() == View.VISIBLE) {
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mImageViewPlayImg.setVisibility(View.GONE);
                                }
                            }, 1000);
                        }

                        // the first reported time is the start offset of the clip
                        if (downX == 0) {
                            downX = time;
                        }
                        downY = time - downX;
                        // The first frame switches the button from start mode to pause/resume
                        // mode.
                        autoPlay = false;
                        mPlayOrPause.setEnabled(true);
                        isPlaying = true;
                        mPlayOrPause.setImageResource(R.drawable.bofangtingzhi);
                        updateProgress(downY, downX);
                    }
                });
            }

            @Override
            public void onComplete() {
                Logger.debug("....", "restProgress false onComplete");
                resetProgress(false);
            }


            @Override
            public void onRenderNNInfo(String info) {
                try {
                    JSONObject obj = new JSONObject(info);
                    int obj_num = obj.getInt("obj_num");
                    // Boxes are drawn only when obj_num is positive and roi has entries; otherwise
                    // the last drawn boxes stay on screen.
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

                // Position reports from this callback always carry a start offset of 0.
                runOnUiThread(() -> reportProgress(time));

            }

            @Override
            public void onCached(float time) {
                // The value is stored as reported; startPlayback resets it to 0 for each new clip.
                cachedPercent = time;
            }
        });
    }

    void startPlayback() {
        mSF.setVisibility(View.INVISIBLE);
        mSF.setVisibility(View.VISIBLE);
        // Cleared before the new player exists so no value from the previous clip is shown.
        cachedPercent = 0;
        initPlayer();
        player.setSurface(surface);
        if (devices.get(0).getDualcamera() == 1) {
            player.setSurface2(previewSurface);
        }

        downloadVideo(currentMsg2.getFileName(), currentMsg2);
        showPlayControls();
        // The first progress update is delayed by three seconds.
        uiHandler.postDelayed(progressRunnable, 3000);
        // Old boxes are cleared first, and drawing restarts 30 ms later for the new clip.
        mSurfaceViewDrawShape.setRunning(false);
        clearDrawShape();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startDrawShape();
            }
        }, 30);
    }

    @BindView(R.id.mSF2)
    SurfaceView mSF2;
    SurfaceHolder surfaceHolder;
    SurfaceHolder dualSurfaceHolder;
    Surface previewSurface;

    OSSAsyncTask downloadTask;

    private class DeviceEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_DEVICE_HAS_BEEN_DELETED".equals(action)) {
                String sn = intent.getStringExtra("udid");
                // Deletion is handled only when this screen shows exactly one device and its sn
                // matches the deleted one.
                if (devices == null || devices.size() != 1)
                    return;
                if (!devices.get(0).getSn().equals(sn))
                    return;

                Activity currentActivity = ActivityStack.getInstance().currentActivity();
                // When another screen is on top, this one finishes at once without a dialog.
                if (currentActivity == null || !(currentActivity instanceof HistoricalVideosForPlayOnline)) {
                    finish();
                    return;
                }

                AlertDialog alertDialog1 = new AlertDialog.Builder(HistoricalVideosForPlayOnline.this).create();
                String deleted_device_name = "";
                if (DoorbellApplication.deviceList != null && DoorbellApplication.deviceList.size() > 0) {
                    Device filter = new Device();
                    filter.setSn(sn);
                    // indexOf relies on Device.equals. The name is found only if a device holding
                    // just the sn counts as equal; otherwise it stays empty.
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
                // The dialog can only be closed with OK, which also finishes the screen.
                alertDialog1.setCanceledOnTouchOutside(false);
                alertDialog1.show();
                return;
            }

            if (intent.getAction().equals("ACTION_NEW_EVENT_BD")) {

                // Clearing firstLoad stops onPause from releasing again and from finishing this
                // screen while the incoming-event screen is opened.
                firstLoad = false;
                releasePlayer();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    presenter.cancelDownload();
                    CacheFileUtils.deleteFile(CacheFileUtils.getDownloadPath(HistoricalVideosForPlayOnline.this, currentMsg2));
                    loadingDialog.dismiss();
                }

                deviceSn = intent.getStringExtra("sn");
                Intent intent2 = new Intent(HistoricalVideosForPlayOnline.this, IncomingTelegram.class);
                intent2.putExtra("sn", deviceSn);
                startActivity(intent2);
                return;
            }
            if (intent.getAction().equals("TO_DISMISS_NEW_EVENT_DIALOG")) {
                // With no isClose extra, the screen is closed.
                boolean isClose = intent.getBooleanExtra("isClose", true);
                if (isClose) {
                    ActivityStack.getInstance().finishActivity(HistoricalVideosForPlayOnline.class);
                }
            }
        }
    }
}
