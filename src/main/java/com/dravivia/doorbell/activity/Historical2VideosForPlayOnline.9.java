package com.dravivia.doorbell.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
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

import app.adapter.DeviceAdapter;
import app.adapter.HistoricalMsgGridAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Objects;
import app.base.ActivityStack;
import app.base.AppPaths;
import app.base.BaseActivity;
import app.base.CacheFileUtils;
import app.base.Logger;

import app.controller.DeviceController;

/**
 * 在线
 */
public class Historical2VideosForPlayOnline extends BaseActivity implements HistoricalMsgGridAdapter.MsgGridActionListener, DeviceAdapter.OnDeviceSelectListener, DeviceController.DeviceListener {

    public final String logTag;

    TextView dateText;

    // ----------- 日历区域 -----------

    @BindView(R.id.daycalendar_views) LinearLayout mCalendarViews;
    @BindView(R.id.img_date_editor) ImageView mImgDateInditor;
    private int calendarYear;
    private int calendarMonth;
    private String selectedDate;
    private SimpleDateFormat dateFormat2;
    List<DayEvent> dayEvents;


    // ----------- 设备选择 -----------

    @BindView(R.id.category_views) RelativeLayout mCategoryViews;
    @BindView(R.id.img_device_editor) ImageView mImgDeviceInditor;

    // ----------- 主显示区域 -----------

    private List<Device> devices;
    List<HistoricalMsg> msgList;
    SurfaceHolder surfaceHolder;

    // 播放器
    EZCloudStoragePlayer player;
    long cursorTime;
    int currentPosition;
    boolean isStarted;

    /**
     * Fraction of the current clip handed to the player, 0 to 1. It is set to 1 for a cached file.
     */
    float cachedPosition;
    int dayOfMonth;

    // ----------- 下载对话框 -----------

    Dialog loadingDialog;
    TextView progressText;
    ImageButton cancelButton;
    ImageView doneIcon;
    Dialog tipDialog;

    Handler uiHandler;

    String selectedDayText;

    /**
     * 是否正在下载
     */
    private volatile boolean downloading;
    boolean eventPending;
    HistoricalMsg currentMsg;
    HistoricalMsg currentMsg2;
    private long lastActionTime;

    private DeviceController controller;
    // 为 false 时停止读取下载中的数据
    private boolean isAutoHide;
    OSSAsyncTask downloadTask;

    @Override
    public void onPlayStateChanged(final String sn, final boolean success) {
        // If called off the UI thread this is queued before the delayed updates below, so
        // onDownloadStopped runs first.
        runOnUiThread(() -> onDownloadStopped(success));
        // Local copy so the null check and isShowing test act on one dialog instance.
        final Dialog _fDialog = loadingDialog;
        if(_fDialog !=null&& _fDialog.isShowing()) {
            // The completed state is shown after 10 ms and the dialog is dismissed at 500 ms, so
            // the result stays visible for about half a second.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressText.setVisibility(View.GONE);
                    doneIcon.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    dateText.setText(R.string.preview_play_completetext);
                }
            },10);
            uiHandler.postDelayed(() -> dismissProgressDialog(),500);
        }
    }

    /**
     * Plays msg from the local cache file when one exists. Otherwise it streams object key from
     * OSS into the player and writes the same bytes to that cache path.
     */
    public void loadVideo(final String key, final HistoricalMsg msg){
        final File file = new File(CacheFileUtils.getVideoPath(this, msg));
        // A cache file counts as usable only if it is longer than 100 bytes. A missing file, or
        // one of 100 bytes or less, goes to the network branch.
        if (file.exists() && file.length() > 100) { // 本地已有缓存文件，不需要联网下载
            new Thread() {
                @Override
                public void run(){
                    byte[] bs = new byte[2048];
                    int len;
                    try {
                        Thread.sleep(200);
                        FileInputStream fis = new FileInputStream(file);
                        // 1 marks the whole clip as available, the same scale as the fraction
                        // computed while streaming from the network.
                        cachedPosition = 1;
                        while ((len = fis.read(bs)) != -1) {
                            if (player != null) {
                                try {
                                    // Errors from one chunk are swallowed so the remaining chunks
                                    // keep being fed.
                                    player.readData(bs, len);
                                } catch (Exception e) {
                                }
                                Logger.d(">><>:","下载完成，len="+ len);
                            } else {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached after a full read, an early stop when the player becomes null, or an
                    // exception, so the flag never stays set once this thread ends.
                    downloading = false;
                }
            }.start();
        } else { // 缓存为空，联网下载
            // Must be true before the request starts, or the read loop in onSuccess stops at its
            // first chunk.
            isAutoHide = true;
            currentMsg2 = msg;
            // Builds a new OSS client per download from the STS credentials held in AppPaths,
            // against the endpoint and bucket carried by msg.
            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(AppPaths.accessKeyId, AppPaths.accessKeySecret, AppPaths.securityToken);
            OSSClient oss = new OSSClient(getApplicationContext(), msg.getEndpoint(), credentialProvider);
            GetObjectRequest getObjectRequest = new GetObjectRequest(msg.getBucket(), key);
            getObjectRequest.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
                @Override
                public void onProgress(GetObjectRequest getObjectRequest, long currentSize, long totalSize) {
                }
            });
            downloadTask = oss.asyncGetObject(getObjectRequest,
                    new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                        @Override
                        public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                            InputStream is = null;
                            FileOutputStream fos = null;
                            is = result.getObjectContent();
                            byte[] bs = new byte[2048];
                            int len;
                            try {
                                int totalReadLen = 0;
                                fos = new FileOutputStream(file); // 缓存到文件
                                while ((len = is.read(bs)) != -1) {
                                    // Each chunk goes to the player first and then to the cache
                                    // file. Both stop together as soon as the player is gone or
                                    // isAutoHide is cleared.
                                    if (player != null&&isAutoHide) {
                                        player.readData(bs, len);
                                        fos.write(bs, 0, len);
                                        totalReadLen += len;
                                        // Float division of bytes streamed so far by
                                        // msg.getLength(). For example, 512000 bytes read against
                                        // a length of 2048000 gives 0.25. A length of 0 yields
                                        // Infinity or NaN rather than an exception. The running
                                        // total is an int.
                                        cachedPosition = totalReadLen * 1.0F / msg.getLength();
                                    } else {
                                        break;
                                    }
                                }
                                fos.flush();
                            } catch (IOException e) {
                            } finally {
                                if (is != null) {
                                    try {
                                        is.close();
                                    } catch (IOException e) {
                                    }
                                }
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                    }
                                }
                                // Cleared in finally, so the flag resets whether the stream ends,
                                // breaks early or throws.
                                downloading = false;
                            }
                        }

                        @Override
                        public void onFailure(GetObjectRequest request,
                                              ClientException clientExcepion, ServiceException serviceException) {
                            // The failure path also clears the flag, then removes any file left at
                            // the cache path so it is not later read as cached.
                            downloading = false;
                            String filePath = CacheFileUtils.getVideoPath(Historical2VideosForPlayOnline.this, msg);
                            File file = new File(filePath);
                            if (file.exists()) { // 下载失败，不能让失败的文件产生
                                file.delete();
                            }
                            if (clientExcepion != null) {
                                // 本地异常，如网络异常等
                                clientExcepion.printStackTrace();
                            }
                            if (serviceException != null) {
                                // 服务异常。
                                Logger.i("ErrorCode", serviceException.getErrorCode());
                                Logger.i("RequestId", serviceException.getRequestId());
                                Logger.i("HostId", serviceException.getHostId());
                                Logger.i("RawMessage", serviceException.getRawMessage());
                            }
                        }
                    });
        }
    }
    @OnClick(R.id.daycalendar_views) void clickCalendarViewsBG() {
    }


    private void handleNoop() {}

    @OnClick(R.id.daycalendar_icon_viewsource) void setCalendarGone() {
        mCalendarViews.setVisibility(View.GONE);
        mImgDateInditor.setImageResource(R.mipmap.icon_inditor_down_44x44);
    }
    @OnClick(R.id.category_icon_viewsource) void setCategoryGone() {
        mCategoryViews.setVisibility(View.GONE);
        mImgDeviceInditor.setImageResource(R.mipmap.icon_inditor_down_44x44);
    }

    public void detectEncoderColorFormat(){
        MediaCodecInfo mediaCodecInfo;
        MediaCodecInfo.CodecCapabilities codecCapabilities;
        try {
            // The result lands in dayOfMonth only when the AVC decoder lists the semi-planar
            // YUV420 format; otherwise the field keeps its value.
            mediaCodecInfo = MediaCodec.createDecoderByType("video/avc").getCodecInfo();
            codecCapabilities = mediaCodecInfo.getCapabilitiesForType("video/avc");
            for (int f : codecCapabilities.colorFormats) {
                if (f == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                    dayOfMonth =MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                    break;
                }
            }
        }catch (IOException e) {
            // Decoder creation failure becomes unchecked, so it propagates to the caller.
            throw new RuntimeException("failed init encoder", e);
        }
    }

    @Override
    public void onDeviceStateChanged(final String sn, String stateName, final boolean success) {
        // Same sequence as onPlayStateChanged, but it reports through onDownloadFinished and
        // closes with dismissDownloadDialog.
        runOnUiThread(() -> onDownloadFinished(success));
        final Dialog _fDialog = loadingDialog;
        if(_fDialog !=null&& _fDialog.isShowing()) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressText.setVisibility(View.GONE);
                    doneIcon.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    dateText.setText(R.string.preview_play_completetext);
                }
            },10);
            uiHandler.postDelayed(() -> dismissDownloadDialog(),500);
        }
    }

    @Override
    public void onDownloadStart() {
    }

    ////////////////////////////////////////////////////////

    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(), "ACTION_UPDATE_CALENDAR_ALL_VIEW")) {
                int[] recentDate = intent.getIntArrayExtra("scrollCurrentMoth");
                if(recentDate != null && recentDate.length > 0){
                    // Element 0 is the year and element 1 the month.
                    calendarYear = recentDate[0];
                    calendarMonth = recentDate[1];
                }
                registerDeviceCallback(devices);
            } else if (Objects.equals(intent.getAction(), "ACTION_UPDATE_CALENDAR_DATE_VIEW")) {
                Logger.i("nice", "====================================");
                selectedDate = intent.getStringExtra("currentDate");
                refreshDayList();
            } else if ("ACTION_DEVICE_HAS_BEEN_DELETED".equals(intent.getAction())){
                String sn = intent.getStringExtra("udid");
                // Acts only when this screen holds exactly one device and that device is the
                // deleted one.
                if(devices != null && devices.size() == 1 && devices.get(0).getSn().equals(sn)) {
                    Activity topActivity =  ActivityStack.getInstance().getTopActivity();
                    // The explanatory dialog appears only while this activity is on top; otherwise
                    // it finishes at once.
                    if(topActivity!=null&&topActivity instanceof Historical2VideosForPlayOnline) {
                        String name = "";
                        AlertDialog alertDialog = new AlertDialog.Builder(Historical2VideosForPlayOnline.this).create();
                        if(DoorbellApplication.deviceList!=null && DoorbellApplication.deviceList.size()>0){
                            Device d = new Device();
                            d.setSn(sn);
                            int index = DoorbellApplication.deviceList.indexOf(d);
                            // The name stays empty when no device with this sn is found.
                            if(index>=0)
                                name = DoorbellApplication.deviceList.get(index).getName();
                        }
                        alertDialog.setTitle(getResources().getString(R.string.deleted_device) + name);
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                                Historical2VideosForPlayOnline.this.finish();
                            }
                        });
                        // Outside touches do not close the dialog, so leaving goes through the OK
                        // button, which also finishes the activity.
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                    }else
                        Historical2VideosForPlayOnline.this.finish();
                }
            }else if (intent.getAction().equals("ACTION_NEW_EVENT_BD")) {
                // A new event stops playback first. If the loading dialog is up, the controller is
                // stopped before its cached video is deleted, and only then does IncomingTelegram
                // open.
                eventPending = false;
                releasePlayer();
                Dialog dialog = loadingDialog;
                if(dialog!=null&&dialog.isShowing()) {
                    controller.stop();
                    CacheFileUtils.deleteFile(CacheFileUtils.getCachedVideoPath(Historical2VideosForPlayOnline.this, currentMsg));
                    loadingDialog.dismiss();
                }
                // The sn from the broadcast is kept in selectedDayText and forwarded under the
                // same "sn" key.
                selectedDayText = intent.getStringExtra("sn");
                Intent intent2 = new Intent(Historical2VideosForPlayOnline.this,IncomingTelegram.class);
                intent2.putExtra("sn", selectedDayText);
                startActivity(intent2);
            }else if(intent.getAction().equals("TO_DISMISS_NEW_EVENT_DIALOG")) {
                // A missing extra defaults to true, which closes this screen.
                boolean result = intent.getBooleanExtra("isClose", true);
                if (result) {
                    ActivityStack.getInstance().finishActivity(Historical2VideosForPlayOnline.class);
                }
            }
        }

    }

    ////////////////////////////////////////////////////////


}
