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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.coderfly.mediacodec.EZCloudStoragePlayer;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.DayEvent;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.widget.CountDownView;
import com.dravivia.doorbell.widget.SurfaceViewDrawShape;
import com.google.android.gms.ads.nativead.NativeAd;

import app.adapter.DeviceAdapter;
import adapter.HistoricalAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import billing.BillingManager;

import app.base.ActivityStack;
import app.base.AppPaths;
import app.base.BaseActivity;
import app.base.CacheFileUtils;
import app.base.Logger;
import app.base.WifiUtils;

import device.DeviceController;

/**
 * Plays historical cloud videos, either from a local cache file or streamed from OSS, and reacts
 * to calendar, device-deleted and new-event broadcasts while open.
 */
public class Historical2ChannelVideosForPlayOnline extends BaseActivity  implements HistoricalAdapter.HistoricalAdapterListener,
        DeviceAdapter.DownloadProgressListener,DeviceController.DeviceListener {

    HistoricalMsg currentMsg2;
    DeviceController deviceController;
    ImageButton backButton;
    Handler backgroundHandler;
    byte[] coverPrefix;
    ImageView coverImage;
    private BillingManager cameraSession;

    CalendarEventReceiver eventReceiver;
    TextView dayTitle;
    TextView durationText;

    boolean calendarOpen, playing, isFirstLoad;
    /**
     * Volatile because it is cleared from the playback thread and from the OSS completion
     * callback, not only from the UI thread.
     */
    private volatile boolean isDownloading;//是否正在缓存中
    private List<Device> devices;

    private String deviceName;

    String eventSn;

    public final String endpointName;
    float cachedProgress,cachedProgress2;
    @BindView(R.id.font5)
    ImageButton mPlayOrPause;

    int colorFormat;
    private SimpleDateFormat isoDateFormat;
    private  NativeAd nativeAd ;

    // 日历相关的变量
    private String selectedDate;
    private int currentYear;
    private int currentMonth;
    private TimerTask hideTask;
    private Runnable hideControlsRunnable;

    String cachedPath;
    private Runnable pendingTask;
    volatile boolean isDestroyed;
    private final AtomicBoolean stopFlag;
    boolean keepAlive;//if yes,不finish()
    Handler uiHandler;

    @BindView(R.id.surfaceView)
    SurfaceView mSF;

    OSSAsyncTask ossTask;

    @BindView(R.id.calendar_view)
    LinearLayout mCalendarViews;
    @BindView(R.id.category_views)
    RelativeLayout mCategoryViews;
    @BindView(R.id.imageView_play_img)
    ImageView mImageViewPlayImg;

    @BindView(R.id.img_device_inditor)
    ImageView mImgDeviceInditor;
    @BindView(R.id.img_date_inditor)
    ImageView mImgDateInditor;
    @BindView(R.id.countCloseDownView)
    CountDownView countDownView;
    @BindView(R.id.ads_close)
    TextView adsClose;
    @BindView(R.id.surfaceView_draw_shape)
    SurfaceViewDrawShape mSurfaceViewDrawShape;
    Dialog loadingDialog;
    Dialog loadingDialog2;

    SurfaceHolder surfaceHolder;

    List<DayEvent> dayEvents2;
    EZCloudStoragePlayer cloudPlayer;
    HistoricalMsg currentMsg3;
    boolean hasMore, adsReady;
    long lastEventTime;

    boolean adEnabled;//广告开关

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Both calls share one try, so if unregisterReceiver throws, for example because the
            // receiver was never registered, cameraSession.release() is skipped as well.
            unregisterReceiver(eventReceiver);
            cameraSession.release();
        }catch (Exception ignored){}

        if(new File(WifiUtils.getCachePath(this)+ AppPaths.tempDir).exists()){
            WifiUtils.deleteRecursively(WifiUtils.getCachePath(this)+AppPaths.tempDir);
        }

        // Removes the pending task so it cannot run on the background handler after the activity
        // is gone.
        backgroundHandler.removeCallbacks(pendingTask);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFirstLoad is set in onResume and cleared when a new-event broadcast arrives; while it
        // is false, pause-time cleanup is skipped entirely.
        if(!isFirstLoad) return;

        releasePlayer();

        // A visible loading dialog means a device download is running, so it is cancelled and its
        // partial file deleted before the dialog goes away.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            deviceController.cancelDownload();
            CacheFileUtils.deleteFile(CacheFileUtils.getDownloadPath(this, currentMsg2));
            loadingDialog.dismiss();
        }
        // While the ad countdown or its close button is showing, the activity stays alive instead
        // of finishing.
        if( adEnabled  && ( countDownView.getVisibility() == View.VISIBLE || adsClose.getVisibility() == View.VISIBLE ) ){
            return;
        }
        // playOrPause sets isDestroyed before opening the two-camera preview, so leaving for that
        // screen does not finish this one.
        if(keepAlive ) return;
        if (isDestroyed) return;
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFirstLoad = true;

        if(adsReady){
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            byte[] imgData = WifiUtils.readFileBytes(currentMsg2.getCoverPicPath());
                            if (imgData != null) {
                                // Skips the first coverPrefix.length bytes of the file before
                                // decoding; with a 10-byte prefix and a 5000-byte file, 4990 bytes
                                // starting at offset 10 are decoded. The file must be at least as
                                // long as the prefix.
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

        // Drawing is stopped first, then the shape view's shutdown is scheduled.
        mSurfaceViewDrawShape.setRunning(false);
        stopDrawShapeLater();
    }

    public void startParallelDownloads(String gifUrl, String gifUrl2,HistoricalMsg msg) {
        // Without an STS token no OSS client is built and neither cover is fetched.
        if (AppPaths.ossSecurityToken.equals("")) return;
        OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(
                AppPaths.ossAccessKeyId, AppPaths.ossAccessKeySecret, AppPaths.ossSecurityToken);
        OSSClient client = new OSSClient(this.getApplicationContext(), msg.getEndpoint(), provider);
        // 同时启动两个独立的下载线程
        new CoverDownloadThread(this, client, msg, gifUrl).start();
        new Cover2DownloadThread(this, client, msg, gifUrl2).start();
    }

    @OnClick(R.id.font5)
    void playOrPause(){
        // Only the first device is checked. Dual-camera messages are never played here: expired or
        // non-VIP ones go to purchase, the rest open the two-camera preview.
        if(devices.get(0).getDualcamera()==1) {
            if(currentMsg2.isExpire() || !currentMsg2.isVip()){
                openPurchaseScreen(false);
                return;
            }
            isDestroyed = true;
            Intent intent = new Intent(this, HistoryVideoForTwoCameraPreviewActivity.class);
            // Copied into an ArrayList so the extra has a Serializable type.
            intent.putExtra(DoorbellApplication.KEY_DEVICES, new ArrayList<>(devices));
            intent.putExtra("history", currentMsg2);
            startActivity(intent);
            return;
        }
        // With ads ready but disabled, the pending background task is cancelled and the purchase
        // screen replaces playback.
        if( adsReady && !adEnabled ){
            backgroundHandler.removeCallbacks(pendingTask);
            openPurchaseScreen(false);
            return;
        }else if (calendarOpen) {
            calendarOpen = false;
            mImgDateInditor.setImageResource(R.drawable.calendar_down_arrow);
        }
        if (currentMsg2 == null) return;
        // hasMore means the current message still has to be prepared; otherwise the button only
        // toggles pause on the existing player.
        if (hasMore) {
            if (currentMsg2 == null) {
                return;
            }
            prepareAndPlay(currentMsg2);
        } else {
            // Pausing keeps the controls on screen by cancelling the auto-hide; resuming restarts
            // the hide timer.
            if (playing) {
                playing = false;
                cloudPlayer.pause(true);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayOrPause.setImageResource(R.drawable.video_play_play);
                    }
                });
                showPlayControls();
                uiHandler.removeCallbacks(hideControlsRunnable);
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayOrPause.setImageResource(R.drawable.video_play_pause);
                    }
                });
                playing = true;
                cloudPlayer.pause(false);

                resetHideTimer();
            }
        }
    }

    @OnClick(R.id.back_5s)
    void playBack5() {

        mPlayOrPause.setImageResource(R.drawable.video_play_pause);
        resetHideTimer();

    }

    @OnClick(R.id.formerlyPlayBack)
    void playFont5() {

        mPlayOrPause.setImageResource(R.drawable.video_play_pause);
        resetHideTimer();

    }

    // 方法：有缓存时从本地文件播放，否则从OSS下载并同时播放和缓存
    public void loadVideo(final String uri, final HistoricalMsg msg) {
        // A cache file longer than 100 bytes counts as a usable cached video; anything of 100
        // bytes or less is downloaded again and overwritten.
        String cachedFinalPath = CacheFileUtils.getCachePath(this, msg);

        final File cacheFile = new File(cachedFinalPath);
        if (cacheFile.exists() && cacheFile.length() > 100) {
            Thread playThread = new Thread() {
                @Override
                public void run() {
                    int len;
                    byte[] buf = new byte[2048];
                    try {
                        Thread.sleep(200);
                        FileInputStream outputStream = new FileInputStream(cacheFile);
                        // Progress is reported as complete at once, since the whole file is
                        // already local.
                        cachedProgress = 1f;
                        while ((len = outputStream.read(buf)) != -1) {
                            // A released player (null) ends the feed. Exceptions from readData are
                            // swallowed so one bad chunk does not stop the loop.
                            if (cloudPlayer == null) {
                                break;
                            }
                            try {
                                cloudPlayer.readData(buf, len);
                            } catch (Exception e) {
                            }
                            Logger.v(">><>:", "下载完成，len="+len);
                        }
                        outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached after normal end, a break or an exception, so the flag is always
                    // cleared when this thread finishes.
                    isDownloading = false;
                }
            };
            playThread.start();
        } else {
            currentMsg3 = msg;
            OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(
                    AppPaths.ossAccessKeyId, AppPaths.ossAccessKeySecret, AppPaths.ossSecurityToken);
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

                    try {
                        inputStream = result.getObjectContent();
                        int len;
                        byte[] buf = new byte[2048];
                        // Each chunk goes to the player first and then into the cache file, so
                        // playback and caching advance together.
                        outputStream = new FileOutputStream(cacheFile);
                        int totalLen = 0;
                        while ((len = inputStream.read(buf)) != -1) {
                            if (cloudPlayer != null) {
                                cloudPlayer.readData(buf, len);
                                outputStream.write(buf, 0, len);
                            } else {
                                // Stops reading as soon as the player has been released.
                                break;
                            }
                            totalLen += len;
                            // Fraction of the expected length received; 512000 of 2048000 bytes
                            // gives 0.25. The division is in float, so a length of 0 yields
                            // Infinity instead of throwing.
                            cachedProgress = totalLen * 1.0f / msg.getLength();
                        }
                        outputStream.flush();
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
                        // Cleared in finally so the flag resets after read errors as well as
                        // success.
                        isDownloading = false;
                    }
                }

                @Override
                public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // Any file at the cache path is deleted on failure, so a partial download left
                    // there is not later taken for a cached copy.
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
                        Logger.d("ErrorCode", serviceException.getErrorCode());
                        Logger.d("RequestId", serviceException.getRequestId());
                        Logger.d("HostId", serviceException.getHostId());
                        Logger.d("RawMessage", serviceException.getRawMessage());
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(eventReceiver, eventFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(eventReceiver, eventFilter);
    }

    @Override
    public void onDownloadFailed(String videoUrl, boolean isRetry) {
        // The result is handled on the UI thread. If the loading dialog is up, the failure text
        // appears after 10 ms and the dialog is hidden after 500 ms, leaving the message briefly
        // visible.
        this.runOnUiThread(() -> onDownloadResult(isRetry));

        if (loadingDialog != null && loadingDialog.isShowing()) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dayTitle.setVisibility(View.GONE);
                    coverImage.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);
                    durationText.setText(R.string.download_fail);
                }
            }, 10);
            uiHandler.postDelayed(()->hideDownloadDialog(), 500);
        }
    }

    /**
     * colorFormat keeps its previous value unless the AVC decoder lists format 21 among its color
     * formats.
     */
    public void checkHardwareColorFormat() {
        MediaCodec vencoder = null;
        try {
            vencoder = MediaCodec.createDecoderByType("video/avc");
            MediaCodecInfo vmci = vencoder.getCodecInfo();
            MediaCodecInfo.CodecCapabilities cc = vmci.getCapabilitiesForType("video/avc");

            for (int format : cc.colorFormats) {
                if (format == 21) {
                    colorFormat = 21;
                    break;
                }
            }
        } catch (IOException e) {
            // A failure to create the decoder is rethrown unchecked.
            throw new RuntimeException("failed init encoder", e);
        }
    }

    @OnClick(R.id.calendar_view)
    void clickCalendarViewsBG() {

    }


    @OnClick(R.id.calendar_view_root)//去掉日历的背景
    void setCalendarGone() {
        mCalendarViews.setVisibility(View.GONE);
        mImgDateInditor.setImageResource(R.drawable.calendar_down_arrow);
    }

    @OnClick(R.id.category_views_root)//去掉列表的背景
    void setCategoryGone() {
        mCategoryViews.setVisibility(View.GONE);
        mImgDeviceInditor.setImageResource(R.drawable.calendar_down_arrow);
    }

    @Override
    public void onSyncFinished() {

    }


    @Override
    public void onDownloadSucceeded(String localVideoPath,String previewImgPath, boolean isOneVideo) {
        Logger.d("JJJJJJJJJJJ", "onTSMuxerStop,下载完毕：" + localVideoPath);
        Logger.d("JJJJJJJJJJJ", "onTSMuxerStop,下载完毕：" + previewImgPath);
        this.runOnUiThread(() -> onDownloadFinished(isOneVideo));

        if (loadingDialog != null && loadingDialog.isShowing()) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dayTitle.setVisibility(View.GONE);
                    coverImage.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);
                    durationText.setText(R.string.download_fail);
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
     * Handles calendar updates, device deletion and new events while this screen is registered.
     */
    private class CalendarEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (Objects.equals(intent.getAction(), "ACTION_UPDATE_CALENDAR_ALL_VIEW")) {

                int[] scrollCurrentMoth = intent.getIntArrayExtra("scrollCurrentMoth");
                // The extra needs at least year and month; if it is missing or shorter, the
                // previous month is kept but day events are still requested.
                if (scrollCurrentMoth != null && scrollCurrentMoth.length > 1) {
                    currentYear = scrollCurrentMoth[0];   // 年
                    currentMonth = scrollCurrentMoth[1];  // 月
                }
                requestDayEvents(devices);

            } else if (Objects.equals(intent.getAction(), "ACTION_UPDATE_CALENDAR_DATE_VIEW")) {
                Logger.d("nice", "====================================");
                selectedDate = intent.getStringExtra("currentDate");
                reloadHistory();
            } else if ("ACTION_DEVICE_HAS_BEEN_DELETED".equals(intent.getAction())) {
                String deletedDeviceSn = intent.getStringExtra("udid");
                // Reacts only when exactly one device is shown and it is the deleted one.
                if (devices == null || devices.size() != 1) return ;
                if (!devices.get(0).getSn().equals(deletedDeviceSn)) return ;
                Activity su;
                su = ActivityStack.getInstance().currentActivity();
                // If another activity is in front, this screen finishes silently; otherwise a
                // dialog is shown and OK finishes it.
                if (su == null || !(su instanceof Historical2ChannelVideosForPlayOnline)) {
                    finish();
                    return;
                }

                AlertDialog alert = new AlertDialog.Builder(Historical2ChannelVideosForPlayOnline.this).create();
                String productName = "";
                List<Device> deviceList = DoorbellApplication.deviceList;
                if (deviceList != null && deviceList.size() > 0) {
                    // A probe Device with only its sn set is used to find the deleted device's
                    // name; if it is not found, the title carries no name.
                    Device d = new Device();
                    d.setSn(deletedDeviceSn);
                    int index = deviceList.indexOf(d);
                    if (index >= 0) {
                        productName = DoorbellApplication.deviceList.get(index).getName();
                    }
                }
                alert.setTitle(getResources().getString(R.string.device_has_been_deleted) + productName);
                alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok_upper), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alert.dismiss();
                        finish();
                    }
                });
                // Touching outside does not close the dialog, so OK is the way to leave.
                alert.setCanceledOnTouchOutside(false);
                alert.show();
            } else if (intent.getAction().equals("ACTION_NEW_EVENT_BD")){//接受到新事件

                // Clearing isFirstLoad makes onPause and onStop skip their cleanup when
                // IncomingTelegram comes to the front; the player and any download are released
                // here instead.
                isFirstLoad = false;
                releasePlayer();

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    deviceController.cancelDownload();
                    CacheFileUtils.deleteFile(CacheFileUtils.getDownloadPath(Historical2ChannelVideosForPlayOnline.this, currentMsg2));
                    loadingDialog.dismiss();
                }

                eventSn = intent.getStringExtra("sn");
                Intent i = new Intent(Historical2ChannelVideosForPlayOnline.this, IncomingTelegram.class);
                i.putExtra("sn", eventSn);
                startActivity(i);
            } else if (intent.getAction().equals("TO_DISMISS_NEW_EVENT_DIALOG")) {

                boolean isClose = intent.getBooleanExtra("isClose", true);
                // Defaults to true, so a broadcast without the extra closes this screen.
                if (isClose) {
                    ActivityStack.getInstance().finishActivity(Historical2ChannelVideosForPlayOnline.class);
                }
            }

        }

    }

    /**
     * Methods here are called from WebView JavaScript, which runs them off the UI thread.
     */
    class AdvertisingJsBridge {

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void click_advertising() {
            Logger.d("nice", "打开支付界面==================================》");
            // true marks the purchase screen as opened from an ad click; the other callers pass
            // false.
            openPurchaseScreen(true);
        }

    }
}
