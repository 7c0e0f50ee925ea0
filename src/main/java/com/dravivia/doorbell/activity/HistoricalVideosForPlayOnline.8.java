package com.dravivia.doorbell.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.coderfly.mediacodec.EZCloudStoragePlayer;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.bean.TypeMode;
import com.dravivia.doorbell.widget.SignCalendar;
import com.dravivia.doorbell.widget.ToastUtil;

import app.adapter.DeviceAdapter;
import app.adapter.HistoryAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import app.base.AppPaths;
import app.base.BaseActivity;
import app.base.CacheFileUtils;
import app.base.Logger;
import app.base.ScreenUtils;

import controllers.DeviceController;

public class HistoricalVideosForPlayOnline extends BaseActivity implements HistoryAdapter.OnHistoryActionListener, DeviceAdapter.OnDeviceSelectListener, DeviceController.PlayerListener {

    private List<Device> devices;
    private Device device;
    private String deviceId;
    private TypeMode typeMode;
    private List<HistoricalMsg> cloudList;

    @BindView(2131298674)
    LinearLayout videoLayout;
    @BindView(2131298154)
    RecyclerView mRecycleView;//列表
    @BindView(2131296357)
    TextView mCategoryTitle;//设备名称
    @BindView(2131296358)
    ImageView mImgDeviceInditor;
    @BindView(2131296600)
    LinearLayout mCalendarViews;//日历
    @BindView(2131296354)
    ImageView mImgDateInditor;
    @BindView(2131296612)
    RelativeLayout mCategoryViews;//设备列表

    @BindView(2131296596)
    SignCalendar mCalendar;
    @BindView(2131296371)
    RelativeLayout mActionViews;//底部按钮
    @BindView(2131297075)
    RelativeLayout mEditViews;
    @BindView(2131298289)
    ImageButton mSelectAll;

    @BindView(2131298009)
    RelativeLayout mPlayViews;//播放器
    @BindView(2131297131)
    ImageButton mFullScreen;//全屏按钮
    @BindView(2131296510)
    RelativeLayout mPlayBottomViews;
    @BindView(2131298001)
    ImageButton mPlayFont5;
    @BindView(2131297996)
    ImageButton mPlayBack5;

    @BindView(2131298536)
    RelativeLayout mTitleView;//头部

    DeviceEventReceiver deviceReceiver;

    public void registerPlaybackReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_DEVICE_HAS_BEEN_DELETED");
        intentFilter.addAction("ACTION_NEW_EVENT_BD");
        intentFilter.addAction("TO_DISMISS_NEW_EVENT_DIALOG");

        // The flags overload exists from API 26. RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            registerReceiver(deviceReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(deviceReceiver, intentFilter);
    }

    /**
     * The fourteen day buttons map to indexes 0 to 13 in display order. Their view ids are not in
     * that order, so each button keeps its own handler.
     */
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
        mCalendar.showPreviousMonth();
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
        // The action runs only on the positive button. The negative button just dismisses.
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
        // allSelected2 is the select-all state for edit mode. It is separate from allSelected,
        // which tracks whether the calendar is open.
        allSelected2 = !allSelected2;
        if (allSelected2)
            mSelectAll.setImageResource(2131624326);
        else mSelectAll.setImageResource(2131624327);
        for (HistoricalMsg msg : cloudList) {
            msg.setCheck(allSelected2);
        }
        // checkedCount is kept in step with the per-message flags, either the full list size or
        // zero.
        if (allSelected2) checkedCount = cloudList.size();
        else checkedCount = 0;
        adapter.notifyDataSetChanged();
    }


    @OnClick(2131297131)
    @SuppressLint("SourceLockedOrientationActivity")
    void goFullScreen() {
        // This only requests the new orientation. onConfigurationChanged does the relayout.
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
        // Position 0 is the "all devices" entry, so positions are offset by one: position 3
        // selects devices.get(2). device null means no device filter.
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


    /**
     * Written from the cache-feeding thread and the OSS callback thread. volatile makes those
     * writes visible to other threads.
     */
    private volatile boolean active;

    @Override
    public void onLimitReached() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(HistoricalVideosForPlayOnline.this, 2131821292, 1);
            }
        });

    }

    @Override
    public void onDownloadProgress(int progress) {
        // Progress may arrive off the main thread, so the view update is posted to the UI thread.
        runOnUiThread(() -> updateDownloadProgress(progress));
    }


    /**
     * Plays a cloud clip, from the local cache when present or else from OSS while caching it.
     * name is the OSS object key, and msg supplies bucket, endpoint, length and cache path.
     */
    public void downloadVideo(final String name, final HistoricalMsg msg) {
        final String outPath = CacheFileUtils.getVideoFilePath(this, msg);
        final File file = new File(outPath);
        // A cached file counts as usable only above 100 bytes. Anything smaller, including an
        // empty file, is fetched from OSS again and overwritten.
        if (file.exists() && file.length() > 100) {
            // the video is already cached locally: feed the file to the player
            new Thread() {
                @Override
                public void run() {
                    FileInputStream inputStream;
                    try {
                        sleep(200);
                        inputStream = new FileInputStream(file);
                        byte[] buf = new byte[2048];
                        int len;
                        // The whole file is local, so the cache is reported full before playback
                        // starts.
                        cachedPercent = 1f;
                        while ((len = inputStream.read(buf)) != -1) {
                            // The player is released elsewhere, and a null player ends the feed
                            // early.
                            if (player == null) break;
                            try {
                                // A failure on one chunk is swallowed so the remaining chunks
                                // still reach the player.
                                player.readData(buf, len);//把缓冲区数据读入播放器
                            } catch (Exception e) {
                            }
                            Logger.debug(">><>:", "下载完成，len=" + len);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached after the loop ends or after any exception, including when the file
                    // cannot be opened.
                    active = false;
                }
            }.start();
        } else {
            // download from OSS, playing and caching the data as it arrives
            currentMsg = msg;
            OSSStsTokenCredentialProvider ossStsTokenCredentialProvider = new OSSStsTokenCredentialProvider(AppPaths.accessKeyId, AppPaths.accessKeySecret, AppPaths.securityToken);
            OSSClient mOSSClient = new OSSClient(getApplicationContext(), msg.getEndpoint(), ossStsTokenCredentialProvider);
            GetObjectRequest getObjectRequest = new GetObjectRequest(msg.getBucket(), name);
            // This listener does nothing. Progress comes from cachedPercent, updated in the read
            // loop.
            getObjectRequest.setProgressListener((request, currentSize, totalSize) -> {
            });
            downloadTask = mOSSClient.asyncGetObject(getObjectRequest, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                @Override
                public void onSuccess(GetObjectRequest request, GetObjectResult result) {

                    InputStream inputStream = result.getObjectContent();
                    byte[] buffer = new byte[2048];
                    int len;
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(file);

                        int current = 0;
                        while ((len = inputStream.read(buffer)) != -1) {
                            // A break here, or an IOException, leaves a partial file on disk. Over
                            // 100 bytes, it is treated as cached next time.
                            if (player == null) {
                                break;
                            }

                            // Each chunk goes to the player before it is written to the cache
                            // file, so playback never waits on disk writes.
                            player.readData(buffer, len);
                            fileOutputStream.write(buffer, 0, len);
                            current += len;
                            // Float division: 1,048,576 of 4,194,304 bytes gives 0.25. A length of
                            // 0 yields Infinity or NaN rather than an exception.
                            cachedPercent = current * 1f / msg.getLength();
                        }
                        fileOutputStream.flush();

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
                        // In finally, so active is cleared whether the read loop ends, breaks on a
                        // released player, or throws.
                        active = false;
                    }
                }

                @Override
                public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    active = false;
                    // The cache file is deleted on failure so that a partially written file is not
                    // taken as cached by the size check above.
                    String outPath = CacheFileUtils.getVideoFilePath(HistoricalVideosForPlayOnline.this, msg);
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
     * Sets colorFormat only if the AVC decoder lists YUV420 semi-planar, and otherwise leaves it
     * unchanged. A decoder that cannot be created becomes an unchecked exception.
     */
    public void detectColorFormat() {
        MediaCodecInfo.CodecCapabilities cap;
        try {
            MediaCodec mediaCodec = MediaCodec.createDecoderByType("video/avc");
            cap = mediaCodec.getCodecInfo().getCapabilitiesForType("video/avc");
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

        // In landscape, back returns to portrait instead of closing the screen.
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

            // In landscape the player takes the full screen size and drops the BELOW rule, so it
            // no longer sits under the title bar.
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
            // The edit bar is hidden here and restored in portrait only while editMode is on.
            if (editMode) {
                mEditViews.setVisibility(View.GONE);
            }
            mFullScreen.setImageResource(2131624337);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayFont5.getLayoutParams();
            // The skip buttons sit 90 dp from the edges in landscape and 50 dp in portrait.
            layoutParams.leftMargin = ScreenUtils.dpToPx(this, 90);
            mPlayFont5.setLayoutParams(layoutParams);
            layoutParams = (RelativeLayout.LayoutParams) mPlayBack5.getLayoutParams();
            layoutParams.rightMargin = ScreenUtils.dpToPx(this, 90);
            mPlayBack5.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams playerRLParams = (RelativeLayout.LayoutParams) mPlayViews.getLayoutParams();
            // 16:9 height from the screen width with integer division: a width of 1080 gives 1080
            // * 9 / 16 = 607.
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
            layoutParams.leftMargin = ScreenUtils.dpToPx(this, 50);
            mPlayFont5.setLayoutParams(layoutParams);
            layoutParams = (RelativeLayout.LayoutParams) mPlayBack5.getLayoutParams();
            layoutParams.rightMargin = ScreenUtils.dpToPx(this, 50);
            mPlayBack5.setLayoutParams(layoutParams);

            setFullScreenFlag(false);

        }
        // The video size is recomputed after the player box changes in either orientation.
        setVideoSize(videoWidth, videoHeight);
    }

    @OnClick(2131296666)
    void onClickViewClick() {
        // A tap on the video toggles the controls. Showing them restarts the auto-hide timer.
        if (mPlayBottomViews.getVisibility() == View.GONE) {
            resetHideControlsTimer();
        } else {
            hidePlayControls();
        }
    }


    HistoryAdapter adapter;

    AudioTrack audioTrack;
    AlertDialog alertDialog;

    SurfaceHolder dualSurfaceHolder;
    EZCloudStoragePlayer player;
    int videoWidth;

    int videoHeight;
    int colorFormat;

    float cachedPercent;
    private long freeDurationMillis;
    boolean editMode, allSelected, allSelected2;//编辑模式 选中
    boolean autoPlay;
    OSSAsyncTask downloadTask;

    private int checkedCount;
    HistoricalMsg currentMsg;


    boolean hasNotRemiding;

    boolean controlsVisible;

    @OnClick(2131296355)
    void clickActionViewsDate() {
        // allSelected doubles as the flag for whether the calendar is open.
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
        // The device picker only opens with more than one device. Opening it hides the calendar
        // and resets both indicators.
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


    SimpleDateFormat dateFormat;
    String currentDate;

    int dayCount2;

}
