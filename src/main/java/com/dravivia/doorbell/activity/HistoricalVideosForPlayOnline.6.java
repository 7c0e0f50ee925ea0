package com.dravivia.doorbell.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.CoverDownloadState;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.pay.PurchaseOnlineActivity;
import com.dravivia.doorbell.pay.PurchaseServiceH5Activity;
import com.dravivia.doorbell.widget.AdsConsentManager;
import com.dravivia.doorbell.widget.CircleProgressBar;
import com.dravivia.doorbell.widget.LoadingDialog2;
import com.dravivia.doorbell.widget.PurchaseDialog;
import com.dravivia.doorbell.widget.SignCalendar;
import com.dravivia.doorbell.widget.SpacingItemDecoration;
import com.dravivia.doorbell.widget.SurfaceViewDrawShape;
import com.dravivia.doorbell.widget.ToastUtil;
import com.dravivia.onlinehelp.views.CustomerServiceCenter;

import app.adapter.DeviceAdapter;
import app.adapter.HistoryAdapter;
import app.base.BaseActivity;
import app.base.PrefsUtil;
import app.base.ScreenUtils;
import model.CloudStoragePlan;
import app.model.SkuItem;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import billing.BillingManager;

import player.DeviceController;

/**
 * 历史视频界面在线版
 */
public class HistoricalVideosForPlayOnline extends BaseActivity
        implements HistoryAdapter.OnHistoryActionListener, DeviceAdapter.OnDeviceSelectListener, DeviceController.PlayerListener {
    /** 显示视频的SurfaceView。 */
    @BindView(R.id.sf)
    SurfaceView mSF;

    @BindView(R.id.surfaceViewDrawShape)
    SurfaceViewDrawShape mSurfaceViewDrawShape;

    @BindView(R.id.title)
    TextView mDateTitle;

    @BindView(R.id.beginDate)
    TextView mVideoDate;

    @BindView(R.id.playViews)
    RelativeLayout mPlayViews;

    @BindView(R.id.play_img)
    ImageView mImageViewPlayImg;
    SurfaceHolder surfaceHolder;
    SurfaceHolder dualSurfaceHolder;

    @BindView(R.id.playback5)
    ImageButton mPlayBack5;

    @BindView(R.id.playFont5)
    ImageButton mPlayFont5;

    @BindView(R.id.rightbtn)
    ImageButton mRightBtn;

    @BindView(R.id.rightservicebtn)
    ImageButton mRightServiceBtn;//客服图标

    @BindView(R.id.rightcloud)
    ImageButton rightCloud;

    @BindView(R.id.type_doorbell)
    ImageButton mTypeDoorbell;

    @BindView(R.id.type_pir)
    ImageButton mTypePir;

    @BindView(R.id.calendar)
    SignCalendar mCalendar;

    @BindView(R.id.recycler_view)
    RecyclerView mRecycleView;

    @BindView(R.id.recycler_view_for_devices)
    RecyclerView mRecycleViewForDevices;

    @BindView(R.id.img_date_inditor)
    ImageView mImgDateInditor;

    @BindView(R.id.img_device_inditor)
    ImageView mImgDeviceInditor;

    HistoryAdapter adapter;
    LinearLayoutManager msgLayoutManager;
    int year, month;
    private String selectedDate;

    private List<Device> devices;

    DeviceAdapter deviceAdapter;
    LinearLayoutManager deviceLayoutManager;

    private List<HistoricalMsg> cloudList;//历史视频列表的数据来源

    int pageCount, pageSize3;//从"Purchase_Delay_"缓存读取的值
    long durationMs;//从"Purchase_Delay_"缓存读取的值

    /**标识视频是否播放中。*/
    boolean isPlaying;

    boolean autoPlay;

    private String deviceId;

    private List<SkuItem> cloudFiles;
    private BillingManager cloudQuery;
    ArrayList<CloudStoragePlan> dayBlocks;
    boolean cloudShown;
    boolean waitingForLoad;/*标识是否等待加载完成。*/

    int dayCount2;
    /**
     * Paging is enabled only when this exceeds 30.
     */
    int msgCount;//历史视频查询结果数量

    //UI变量
    Handler uiHandler;
    private Runnable hideRunnable;
    boolean purchaseDialogRequested;
    HistoricalMsg currentMsg; /** 当前展示视频信息 */
    int videoWidth, videoHeight;// 视频真实的宽和高

    String currentDate;
    /**
     * One-based index of the last loaded page of 30 history items.
     */
    int dayPosition;

    AudioTrack audioTrack;// 用于播放音频。

    private Runnable progressRunnable;

    Dialog loadingDialog;
    Dialog adDialog;
    CircleProgressBar downloadProgress;
    TextView messageText, downloadPercentText;
    ImageButton cancelButton;
    ImageView errorImage;
    AlertDialog alertDialog;

    private AdsConsentManager adLoader;

    /**
     * Shares the loadingDialog field and layout with showProgressDialog but wires cancel to
     * onDeleteClick. The early return keeps a single dialog, so the progress views always belong
     * to the visible one.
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
                // The chosen message goes back to the caller with result code 10001, and this
                // screen closes.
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
     * Controls are shown on every call. Removing the pending hide first keeps timers from
     * stacking. Auto-hide after 3 s is scheduled only while playing.
     */
    private void resetHideControlsTimer() {
        showPlayControls();
        uiHandler.removeCallbacks(hideRunnable);
        // Only hide controls when video is playing.
        if (isPlaying) {
            uiHandler.postDelayed(hideRunnable, 3000);
        }
    }

    /**
     * cloudFiles must be non-null. A non-empty cloudFiles list wins and opens the in-app dialog.
     * Otherwise dayBlocks, if non-empty, is forwarded as trial details. The H5 page is used only
     * when both cloud and H5 purchase flags are on. cloudShown ends true on every path.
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
     * The service type is the four serviceDisplay values joined by "-", for example {1,0,2,0}
     * gives "1-0-2-0". When the array is null or not of length 4, "1-0-0-0" is used.
     */
    private void openCustomerService() {
        if (DoorbellApplication.h5ServiceEnabled) {
            if (devices.get(0).getServiceDisplay() == null) {
                Intent intent = new Intent(this, UserOnelineH5Activity.class);
                String mSN = devices.get(0).getSn();
                String mServiceType = "1-0-0-0";
                intent.putExtra(DoorbellApplication.KEY_SN, mSN);
                intent.putExtra(DoorbellApplication.KEY_SERVICE_TYPE, mServiceType);
                intent.putExtra("DEVICE_UNREAD_COUNT_ARRAY", devices.get(0).getUnReadCountArray());
                intent.putExtra("DEVICE_EXTRA", devices.get(0));
                intent.putExtra("src", "0");
                startActivity(intent);
            } else if (devices.get(0).getServiceDisplay().length == 4) {
                Intent intent = new Intent(this, UserOnelineH5Activity.class);
                int[] mService = devices.get(0).getServiceDisplay();
                String mServiceType = "" + mService[0] + "-" + mService[1] + "-" + mService[2] + "-" + mService[3];
                intent.putExtra(DoorbellApplication.KEY_SN, devices.get(0).getSn());
                intent.putExtra(DoorbellApplication.KEY_SERVICE_TYPE, mServiceType);
                intent.putExtra("DEVICE_UNREAD_COUNT_ARRAY", devices.get(0).getUnReadCountArray());
                intent.putExtra("DEVICE_EXTRA", devices.get(0));
                intent.putExtra("src", "0");
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, UserOnelineH5Activity.class);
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
        // The decor size can disagree with the current orientation, for example before a rotation
        // has been laid out. Swapping makes width the long side in landscape and the short side in
        // portrait.
        if ((screenWidth > screenHeight && isPortrait) || (screenWidth < screenHeight && !isPortrait)) {
            int sh = screenWidth;
            screenWidth = screenHeight;
            screenHeight = sh;
        }

        float aspectRatio = (float) videoWidth / (float) videoHeight;
        float sWidth = screenWidth, sHeight = screenHeight;
        float surfaceRatio = sWidth / sHeight;
        int w, h;

        // Fits the video inside the screen while keeping its ratio. For example, a 1080x1920
        // portrait screen (ratio 0.5625) with 1920x1080 video (1.78) gives w=1080 and
        // h=1080/1.78≈607.
        if (surfaceRatio < aspectRatio) {
            w = screenWidth;
            h = (int) (sWidth / aspectRatio);
        } else {
            h = screenHeight;
            w = (int) (sHeight * aspectRatio);
        }

        if (surfaceHolder != null) {
            // The surface buffer keeps the video's own pixel size. The view's layout size (w, h)
            // does the scaling.
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
        }

        // The second surface is sized only for dual-camera devices, and only if its holder exists.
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

        // The same LayoutParams object is shared with the play image, so both always have the same
        // size.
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
        // Only one AudioTrack is kept. The old one is stopped if still active and released before
        // a new one is built. An IllegalStateException from stop is caught, so release still runs.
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
        // Any channel count above 1 plays as stereo. Everything else, including 0, plays as mono.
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

    private void loadData() {

        LoadingDialog2.showWithMessage(this, R.string.loading);
        // The loading dialog closes after a fixed 5 s whether or not loading has finished.
        // waitingForLoad is cleared at the same time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingDialog2.dismiss();
                waitingForLoad = false;
            }
        }, 5000);

        // Video lookup runs off the UI thread. The date is passed without dashes, in yyyyMMdd
        // form.
        new Thread() {
            @Override
            public void run() {

                if (devices != null)

                    loadDeviceVideos(selectedDate.replace("-", ""), devices, false);

            }
        }.start();

        // devices must be non-empty here, since get(0) is used. With fewer than 2 devices the
        // device switcher arrow is hidden.
        if (devices.size() < 2) mImgDeviceInditor.setVisibility(View.GONE);


        String purchaseDelayConfig = PrefsUtil.getString(this,
                "Purchase_Delay_" + devices.get(0).getSn()
                , "");
        // The cached value must have exactly three "_"-separated numbers, for example "3_10_60000"
        // giving pageCount 3, pageSize3 10 and durationMs 60000. Any other shape keeps the
        // previous values. A non-numeric part throws NumberFormatException.
        if (purchaseDelayConfig != null && purchaseDelayConfig.length() > 0) {
            String[] spres = purchaseDelayConfig.split("_");
            if (spres != null && spres.length == 3) {
                pageCount = Integer.parseInt(spres[0]);
                pageSize3 = Integer.parseInt(spres[1]);
                durationMs = Long.parseLong(spres[2]);

            }
        }

    }

    /** 显示下载进度的对话框。 */
    private void showProgressDialog() {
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

        // Posted so the progress loop starts after the dialog and its views have been set up.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                updateProgress(0);
            }
        });

    }


    private void setCalendarListeners() {
        mCalendar.setOnCalendarClickListener(this::onPlayUrlReady);

        mCalendar.setOnCalendarDateChangedListener(this::onResolutionChanged);

    }

    /**
     * 弹出购买对话框
     */
    private void showPurchaseDialog() {
        playOrPause();
        releasePlayer();
        stopVideoTasks();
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
        cloudQuery = new BillingManager();
        cloudQuery.setDevice(devices.get(0));

        queryCloudVideos();
    }


    /**
     * Each call adds 10, so the first call with 0 shows 10%. Below 100, the new value is passed to
     * onDayClick after 50 ms. Reaching 100 counts as failure: the error state is shown and the
     * dialog is dismissed 500 ms later.
     */
    private void updateProgress(int progress) {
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
                    messageText.setText(R.string.failure);
                    ToastUtil.show(HistoricalVideosForPlayOnline.this, R.string.failure, Toast.LENGTH_LONG);

                }
            });

            uiHandler.postDelayed(() -> dismissLoading(), 500);
        }
    }

    private void initView() {

        int screenWidth = ScreenUtils.getScreenSize(this)[0];
        // The player area is 16:9 from the screen width. For example, a width of 1080 gives a
        // height of 607.
        int screenHeight = screenWidth * 9 / 16;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPlayViews.getLayoutParams();
        lp.height = screenHeight;
        mPlayViews.setLayoutParams(lp);

        Calendar c = Calendar.getInstance();

        // Builds a zero-padded yyyy-MM-dd string. Calendar.MONTH is zero-based, hence the +1.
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
                            // Visible positions can run past the list's end, so each index is
                            // checked against cloudList's size before use.
                            if (cloudList != null && !cloudList.isEmpty() && cloudList.size() > i
                                    && cloudList.get(i).getCoverDownloadState() != CoverDownloadState.Downloaded) {
                                fileName = cloudList.get(i).getFileName();
                                // Known video suffixes map to a ".jpg" cover name. Any other name
                                // is cut at its first dot with no extension added, so "a.mp4"
                                // becomes "a".
                                if (fileName.contains(".v6ts")) {
                                    coverName = fileName.replace(".v6ts", ".jpg");
                                } else if (fileName.contains(".ts2")) {
                                    coverName = fileName.replace(".ts2", ".jpg");
                                } else if (fileName.contains(".ts4")) {
                                    coverName = fileName.replace(".ts4", ".jpg");
                                } else if (fileName.contains(".mAudioTS")) {
                                    coverName = fileName.replace(".mAudioTS", ".jpg");
                                } else {
                                    coverName = fileName.substring(0, fileName.indexOf("."));
                                }
                                startCoverDownload(coverName, cloudList.get(i));

                            }

                        }
                    }
                    if (msgCount > 30) {
                        // Pages hold 30 items. With more than 30 results, the next page loads once
                        // the last visible row is within 3 of the loaded end. For example,
                        // dayPosition 1 triggers at row 27 and asks for page 2.
                        if (lastPosition >= dayPosition * 30 - 3) {
                            dayPosition++;
                            loadVideosByPage(dayPosition);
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

        // Event-type filters are shown only for features the first device has.
        if (!devices.get(0).isHasRingButton()) {
            mTypeDoorbell.setVisibility(View.GONE);
        }

        if (!devices.get(0).isHasPir()) {
            mTypePir.setVisibility(View.GONE);
        }

        checkTimeOffset();

        loadCalendarDays(devices);

        // waitingForLoad is set before the query starts. The BillingManager is bound to the first
        // device only.
        if (DoorbellApplication.cloudServiceEnabled) {

            waitingForLoad = true;
            initPlayer2();
        }

        mImgDateInditor.setImageResource(R.drawable.soild_down_arrow);
    }


}
