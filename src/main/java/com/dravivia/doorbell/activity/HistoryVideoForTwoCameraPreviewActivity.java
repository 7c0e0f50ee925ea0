/*
 * Plays back one recorded two-camera clip from cloud object storage on two stacked surfaces, with
 * audio, a progress bar and a detection-box overlay. onCreate reads the device list and the
 * HistoricalMsg from the intent, sizes both views and registers a callback on the first
 * SurfaceView. Once the first surface exists a callback goes on the second, and once the second
 * exists prepareCredentials puts cached or freshly fetched storage tokens into AppPaths and calls
 * playRecord. playRecord discards any previous player and download, builds a new player bound to
 * both surfaces, and loadVideoFile feeds it bytes from a new download (copied to a cache file as
 * it arrives) or from the cached file. Player callbacks drive the progress text and bar, the audio
 * track and the overlay, and releasePlayer tears all of it down on pause or exit.
 */
package com.dravivia.doorbell.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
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
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.bean.RectInfo;
import com.dravivia.doorbell.widget.SurfaceViewDrawShape;
import com.dravivia.doorbell.widget.ToastUtil;

import api.ApiClient;

import app.base.AppPaths;
import app.base.BaseActivity;
import app.base.CacheFileUtils;
import app.base.Logger;
import app.base.PrefsUtil;
import app.base.ScreenUtils;
import app.base.WifiUtils;

import app.model.CloudStoragePlan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import billing.BillingManager;

import controller.DeviceController;

/**
 * The DeviceController.DeviceListener callbacks are all implemented empty, so the controller
 * created in onCreate drives no behaviour on this screen.
 */
public class HistoryVideoForTwoCameraPreviewActivity extends BaseActivity implements DeviceController.DeviceListener {

    public final String logTag = ">>>*HMS";

    /**
     * Set by the first surface callback and handed to the player in startPlayer, together with
     * surface2; playback cannot start until both are set.
     */
    Surface surface;
    Surface surface2;
    HistoricalMsg historicalMsg;
    /**
     * Replaced on every playRecord and set to null by releasePlayer; the download loop and the
     * cached-file reader check it on each chunk, and a null value makes them stop feeding.
     */
    EZCloudStoragePlayer player;

    /**
     * Filled from the intent extra when present, otherwise from the application-wide list; the
     * first entry supplies the serial for the purchase-delay key, the free playback time and the
     * cloud status query, and an empty or null list makes onCreate finish.
     */
    private List<Device> devices = new ArrayList<>();  // 绑定的设备列表
    private BillingManager resources = null; // 资源管理器
    private Device currentDevice = null;

    @BindView(R.id.history_video_gl_sf)
    SurfaceView mSF;
    AudioTrack audioTrack;

    @BindView(R.id.history_video_gl_sf2)
    SurfaceView mSF2;

    SurfaceHolder surfaceHolder;
    SurfaceHolder surfaceHolder2;

    @BindView(R.id.click_view)
    View mClickView;
    @BindView(R.id.history_video_gl_time_pro)
    TextView mTimePro;
    @BindView(R.id.history_video_play_pause)
    ImageButton mPlayOrPause;
    @BindView(R.id.history_video_play_font5)
    ImageButton mPlayFont5;
    @BindView(R.id.history_video_play_back5)
    ImageButton mPlayBack5;
    @BindView(R.id.history_video_gl_time_all)
    TextView mDuration;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.play_bottom_views)
    RelativeLayout mPlayBottomViews;
    @BindView(R.id.video_play_top_views)
    RelativeLayout mTopViews;
    @BindView(R.id.history_video_gl_pb)
    ProgressBar mPlayProgressBar;

    @BindView(R.id.history_surfaceview_draw)
    SurfaceViewDrawShape mSurfaceViewDrawShape;

    @BindView(R.id.history_video_play_img)
    ImageView mImageViewPlayImg;
    @BindView(R.id.history_video_play_img2)
    ImageView mImageViewPlayImg2;

    @BindView(R.id.title_view)
    RelativeLayout mTitleView;

    @BindView(R.id.history_video_gl_sf_rlyt)
    RelativeLayout mPlayViews;
    @BindView(R.id.history_video_gl_sf2_rlyt)
    RelativeLayout mPlayViews2;

    /**
     * Created on the UI thread during construction, so every delayed task posted here (hiding
     * controls, clearing shapes, hiding covers) runs on the UI thread.
     */
    Handler uiHandler = new Handler() {
    };
    Handler workHandler = new Handler();
    int retryCount = 0;

    /**
     * Overwritten in onCreate by the "FROM_WHERE" extra, which yields null when the intent does
     * not carry it.
     */
    private String fromWhere = "FROM_DEVICES";//标记where, 是从设备列表来？ 还是从回放列表来？

    int errorCount = 0;
    int purchaseDelayFirst = 0;
    int purchaseDelaySecond = 0;
    long purchaseDelayThird = 0;
    int frameCount = 0;
    boolean pauseRequested = false;
    boolean isCaching = false;
    boolean isPlaying = false;
    /**
     * Set true when a download starts and false by releasePlayer; the download loop checks it on
     * each chunk and, once it is false, deletes the partial cache file and stops.
     */
    boolean cacheEnabled = true;


    /**
     * Stays true until the first onPlaying and is set back to true by resetPlayback; while true,
     * the play button reloads the clip through playRecord instead of toggling pause.
     */
    boolean needsLoad = true;// 是否需要加载

    boolean isBusy = false;// 是否繁忙


    boolean isWideScreen = false;//是否宽荧幕

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onBackPressed() {
        // A back press while in landscape only rotates to portrait; only a press from portrait
        // releases the player and closes the screen.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            //切换成竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            closeAndFinish();
        }
    }

    /**
     * The player, timer and audio track are released before finish so decoding and sound stop at
     * once rather than when the activity is destroyed.
     */
    void closeAndFinish() {
        releasePlayer();
        finish();
    }

    /**
     * Chains the two surfaces: the first surface's creation registers the second one's callback,
     * and the second's creation starts credential loading, so playback waits until both surfaces
     * are ready.
     */
    SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surface = holder.getSurface();
            // Guards against registering the second callback again when the first surface is
            // recreated; only the surface reference is refreshed then.
            if (surfaceHolder2 != null) return;
            surfaceHolder2 = mSF2.getHolder();
            surfaceHolder2.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    surface2 = holder.getSurface();
                    // Each creation of the second surface, including a recreation after returning
                    // to the screen, posts credential loading and hence a full restart of playback
                    // 50 ms later on the UI thread.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            prepareCredentials(historicalMsg);
                        }
                    }, 50);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }
            });
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    /**
     * Called from onPCMParamCallback with the decoder's audio parameters, so the track matches
     * each clip. Any earlier track is stopped (its IllegalStateException is caught) and released
     * first, so one track plays at a time. A channel count above 1 selects stereo, e.g. 2 gives
     * stereo and 1 mono; mBit is passed as the AudioFormat encoding constant. The buffer is the
     * minimum the platform reports for these settings, and play is called at once so later
     * onPCMCallback writes are heard.
     */
    private void initAudioTrack(int sampleRate, int channels, int mBit) {
        if (audioTrack != null) {
            if (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                    try {
                        audioTrack.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                audioTrack.release();
            }
        }
        int channel = AudioFormat.CHANNEL_OUT_MONO;
        if (channels > 1) {
            channel = AudioFormat.CHANNEL_OUT_STEREO;
        }
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channel, mBit);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channel,
                mBit, bufferSize, AudioTrack.MODE_STREAM);
        audioTrack.play();
    }

    /**
     * Reads the preference "Purchase_Delay_" plus the first device's serial and expects three
     * underscore-separated numbers, e.g. "2_5_60000" gives first 2, second 5 and third 60000L. A
     * missing value or a split into any other count leaves all three at 0, and a non-numeric part
     * throws NumberFormatException. It needs a non-empty device list, which onCreate checks before
     * calling it.
     */
    private void loadPurchaseDelay() {
        String str = PrefsUtil.getString(this, "Purchase_Delay_" + devices.get(0).getSn(), "");
        if (str != null && str.length() > 0) {
            String[] strS = str.split("_");
            if (strS != null && strS.length == 3) {
                purchaseDelayFirst = Integer.parseInt(strS[0]);
                purchaseDelaySecond = Integer.parseInt(strS[1]);
                purchaseDelayThird = Long.parseLong(strS[2]);
            }
        }
    }

    /**
     * Both video containers get a 16:9 height from the screen width using integer maths, e.g.
     * width 1080 gives 1080 * 9 / 16 = 607, and the second sits 10 pixels below the first. The
     * casts assume both containers are children of a LinearLayout. The skip buttons are hidden, so
     * only play and pause stay reachable.
     */
    private void adjustVideoLayout() {
        // 1. 获取屏幕尺寸
        int[] screenSize = ScreenUtils.getScreenSize(this);
        int screenWidth = screenSize[0];

        // 2. 按16:9计算高度
        int videoHeight = screenWidth * 9 / 16;
        // 3. 更新播放容器布局
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPlayViews.getLayoutParams();
        params.height = videoHeight;
        mPlayViews.setLayoutParams(params);

        // 更新第二个元素的样式
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mPlayViews2.getLayoutParams();
        params2.height = videoHeight;
        params2.topMargin = 10;
        mPlayViews2.setLayoutParams(params2);
        // 4.屏蔽快进和快退
        mPlayBack5.setVisibility(View.GONE);
        mPlayFont5.setVisibility(View.GONE);

        checkTimeOffset();
        if (DoorbellApplication.isWideScreen) {
            isWideScreen = true;
        }
    }

    /**
     * Compares the phone clock in seconds with the server time held by the application, also in
     * seconds, and warns about the timezone when they differ by more than a day, e.g. an offset of
     * 25 hours, 90000 s, is past 86400 s and shows the toast.
     */
    private void checkTimeOffset() {
        long nowTimeSec = System.currentTimeMillis() / 1000;
        long timeOff = nowTimeSec - DoorbellApplication.serverTime;
        Logger.debug("timeOff", "timeOff=" + timeOff);
        if (Math.abs(timeOff) > 24 * 60 * 60) {
            ToastUtil.showToast(this, R.string.timezone_tips, Toast.LENGTH_LONG);
        }
    }

    /**
     * Chooses between two sources of storage tokens. When no usable cached config exists, the
     * tokens are fetched, stored in preferences under device serial + endpoint + source id with
     * the expiry converted to milliseconds, copied into AppPaths, and playback starts on the UI
     * thread. A non-zero response code starts nothing. A malformed response is swallowed and
     * playback still starts with whatever AppPaths already holds. Otherwise the cached JSON is
     * read under the same key and playback starts right away.
     */
    private void prepareCredentials(HistoricalMsg historicalMsg) {
        if (!ToastUtil.hasCachedOssConfig(historicalMsg, this)) {//不一致的时候，才去请求，不然就缓存
            ApiClient.holder.getInstance().fetchOssCredentials(this, historicalMsg.getBucket(), historicalMsg.getEndpoint(), historicalMsg.getOssFromId() + "", (code, data) -> {
                if (code == 0) {
                    try {
                        JSONObject json = (JSONObject) data;
                        JSONObject join = json.getJSONObject("content");
                        if (join != null) {
                            String accessKeyId = "";
                            if (join.has("AccessKeyId")) accessKeyId = join.get("AccessKeyId").toString();
                            String accessKeySecret = "";
                            if (join.has("AccessKeySecret")) accessKeySecret = join.get("AccessKeySecret").toString();
                            String expiration = "";
                            if (join.has("Expiration")) expiration = join.get("Expiration").toString();
                            String securityToken = "";
                            if (join.has("SecurityToken")) securityToken = join.get("SecurityToken").toString();
                            long dateTimeMills = ToastUtil.parseToMillis(expiration, "yyyy-MM-dd'T'HH:mm:ss'Z'");

                            JSONObject obj = new JSONObject();
                            obj.put("AccessKeyId", accessKeyId);
                            obj.put("AccessKeySecret", accessKeySecret);
                            obj.put("Expiration", dateTimeMills);
                            obj.put("SecurityToken", securityToken);
                            // This key must match the one the cached branch below reads, or the
                            // stored tokens would never be found again.
                            PrefsUtil.putString(this, historicalMsg.getDeviceSn() + historicalMsg.getEndpoint() + historicalMsg.getOssFromId(), obj.toString());

                            AppPaths.accessKeyId = accessKeyId;
                            AppPaths.accessKeySecret = accessKeySecret;
                            AppPaths.securityToken = securityToken;
                        }
                    } catch (Exception e) {
                    }
                    // The fetch callback's thread is not stated, so playRecord, which touches
                    // views, is moved onto the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            retryPlay(historicalMsg);
                        }
                    });
                }
            });

        } else {
            String str = PrefsUtil.getString(this, historicalMsg.getDeviceSn() + historicalMsg.getEndpoint() + historicalMsg.getOssFromId(), "");
            try {
                JSONObject joinObj = new JSONObject(str);
                String accessKeyId = "";
                if (joinObj.has("AccessKeyId")) accessKeyId = joinObj.getString("AccessKeyId");
                String accessKeySecret = "";
                if (joinObj.has("AccessKeySecret")) accessKeySecret = joinObj.getString("AccessKeySecret");
                String securityToken = "";
                if (joinObj.has("SecurityToken")) securityToken = joinObj.getString("SecurityToken");
                AppPaths.accessKeyId = accessKeyId;
                AppPaths.accessKeySecret = accessKeySecret;
                AppPaths.securityToken = securityToken;
            } catch (JSONException ex) {
            }
            playRecord(historicalMsg);
        }
    }

    /**
     * Delegates to playRecord, which discards any current player and download before starting
     * again.
     */
    private void retryPlay(HistoricalMsg historicalMsg) {
        playRecord(historicalMsg);
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected(String devSn, boolean force) {
    }

    @Override
    public void onTimeout() {
    }

    @Override
    public void onError(int errorCode) {
    }

    @Override
    public void onCall(String callId, String devSn, boolean onlyAudio) {

    }

    float lastPosition = 0;
    boolean isFinishing = false;
    boolean isLocked = false;
    int videoWidth = 1280;
    int videoHeight = 720;

    /**
     * Starts at planar YUV 4:2:0 and changes to semi-planar only when detectColorFormat finds that
     * format in the decoder's capabilities.
     */
    int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
    /**
     * Creates a temporary H.264 decoder just to read its supported colour formats and releases it
     * right after. A failure to create the decoder becomes a RuntimeException, which ends
     * onCreate.
     */
    public void detectColorFormat() {
        MediaCodec codec;
        try {
            codec = MediaCodec.createDecoderByType("video/avc");
            MediaCodecInfo.CodecCapabilities capabilities = codec.getCodecInfo().getCapabilitiesForType("video/avc");
            for (int f : capabilities.colorFormats) {
                if (f == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                    colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                    break;
                }
            }
            codec.release();
        } catch (IOException e) {
            throw new RuntimeException("failed init encoder", e);
        }
    }

    /**
     * Builds a fresh player from the AppPaths key id and secret plus the clip's cache path. Its
     * listener calls may come from the player's own threads, so most view updates inside are
     * wrapped in runOnUiThread, while onStart starts the progress timer directly.
     */
    void createPlayer() {
        player = null;
        player = new EZCloudStoragePlayer(AppPaths.accessKeyId, AppPaths.accessKeySecret, CacheFileUtils.getCachePath(this, historicalMsg), false);
        player.setListener(new EZCloudStoragePlayer.Listener() {

            @Override
            public void onPerpare() {
                Logger.verbose(">>>>>$$", "onPerpare");
            }

            // Resets the position bookkeeping so that the first position reported by onPlaying
            // becomes the clip's start offset, and restarts the 20 ms timer.
            @Override
            public void onStart() {
                startPosition = 0;
                playedSeconds = 0;
                lastPosition = 0;
                isPlaying = true;
                startProgressTimer();
                Logger.verbose(">>>>>$$", "onStart");
            }

            // On the first frames each visible cover image is hidden one second later; every call
            // made while a cover is still visible posts another hide, and each one only sets it to
            // GONE.
            @Override
            public void onPlaying(float position) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mImageViewPlayImg.getVisibility() == View.VISIBLE) {
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mImageViewPlayImg.setVisibility(View.GONE);
                                }
                            }, 1000);
                        }
                        if (mImageViewPlayImg2.getVisibility() == View.VISIBLE) {
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mImageViewPlayImg2.setVisibility(View.GONE);
                                }
                            }, 1000);
                        }
                        // A start of 0 means no offset has been taken yet, so the first reported
                        // position becomes the base, e.g. positions 12.0 then 15.5 give 3.5 played
                        // seconds; a first position of exactly 0 leaves the base unset until the
                        // next non-zero one.
                        if (startPosition == 0) {//异常的处理
                            startPosition = position;
                        }
                        playedSeconds = position - startPosition;
                        Logger.verbose(">>>>>$$", "onPlaying=" + playedSeconds + "_position=" + position);

                        needsLoad = false;
                        mPlayOrPause.setEnabled(true);
                        isPlaying = true;
                        mPlayOrPause.setImageResource(R.mipmap.pause_btn);
                        updateProgress(playedSeconds, startPosition);
                    }
                });
            }

            @Override
            public void onStop() {

            }

            // Passing false keeps the bar where it stopped and leaves any pending hide task in
            // place, unlike the end detected by updateProgress or the timer.
            @Override
            public void onComplete() {
                Logger.debug("....", "restProgress false onComplete");
                resetPlayback(false);
            }


            // This position is treated as absolute: it goes to updateProgress with no start offset
            // subtracted.
            @Override
            public void onCheckoutInfo(int type, int code, float position) {
                runOnUiThread(() -> reportPosition(position));
            }

            private void reportPosition(float position) {
                // 更新播放进度
                updateProgress(position, 0);
            }

            // The download loop and the cached-file reader also write cacheProgress, so whichever
            // writes last sets the secondary bar.
            @Override
            public void onCached(float initCachePosition) {
                cacheProgress = initCachePosition; // 缓存进度
            }

            // A local copy of the track is taken so that releasePlayer setting the field to null
            // between the check and the write cannot cause a null dereference; PCM is dropped
            // while the track is stopped.
            @Override
            public void onPCMCallback(byte[] pcmBuf, int len, float timestamp) {
                AudioTrack audioTrack_ = audioTrack;
                if (audioTrack_ != null) {
                    if (pcmBuf != null && pcmBuf.length > 0) {
                        if (audioTrack_.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                            audioTrack_.write(pcmBuf, 0, len);
                        }
                    }
                }
            }

            @Override
            public void onPCMParamCallback(int nSampleRate, int nBandWidth, int nRecParam) {
                initAudioTrack(nSampleRate, nBandWidth, nRecParam);
            }

            // Expects JSON with "obj_num" and a "roi" array whose items carry x, y, w, h and conf,
            // and draws one rectangle per item. An obj_num of 0 or an empty array draws nothing
            // and leaves the earlier shapes on screen, and any missing key throws a JSONException
            // that is caught and logged.
            @Override
            public void onRenderNNInfo(String jsonString) {
                try {
                    JSONObject event = new JSONObject(jsonString);
                    if (event.getInt("obj_num") > 0) {
                        List<RectInfo> roiList = new ArrayList<>();
                        JSONArray roiArray = event.getJSONArray("roi");
                        if (roiArray != null && roiArray.length() > 0) {
                            for (int i = 0; i < roiArray.length(); i++) {
                                RectInfo rectInfo = new RectInfo();
                                JSONObject item = roiArray.getJSONObject(i);
                                rectInfo.setXOffset(item.getInt("x"));
                                rectInfo.setYOffset(item.getInt("y"));
                                rectInfo.setWidthOffset(item.getInt("w"));
                                rectInfo.setHeightOffset(item.getInt("h"));
                                rectInfo.setConf(item.getInt("conf"));
                                roiList.add(rectInfo);
                            }
                        }
                        if (roiList.size() > 0) {
                            mSurfaceViewDrawShape.drawRects(roiList);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onError(int type, String msg) {

            }
        });
    }

    /**
     * Returns the screen to its stopped state on the UI thread. The elapsed text shows the full
     * duration unless locked, needsLoad is set so the next tap reloads the clip from the start,
     * and the overlay is stopped and cleared. With reset true (the end found by updateProgress or
     * the timer) the pending hide is also cancelled and the bar filled to 100; false comes from
     * onComplete.
     */
    private void resetPlayback(boolean reset) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (historicalMsg != null) {
                    if (!isLocked) {
                        mTimePro.setText(WifiUtils.formatHours(historicalMsg.getDuration() / 1000));
                    }
                }
                needsLoad = true;
                isPlaying = false;
                mPlayOrPause.setImageResource(R.mipmap.play_btn);
                Logger.debug("....", "restProgress=" + reset);
                if (reset) {
                    uiHandler.removeCallbacks(hideControlsTask);
                    mPlayProgressBar.setProgress(100);
                }
                mSurfaceViewDrawShape.setRunning(false);
                showControls();
                clearShapes();
            }
        });
    }

    /**
     * The order matters: the player is created and bound to both surfaces before loadVideoFile
     * begins feeding bytes. The controls auto-hide after 3 s. Because clearShapes posts its work,
     * drawing is restarted 30 ms later so the clear runs before it.
     */
    void startPlayer() {
        cacheProgress = 0;
        createPlayer();
        player.setSurface(surface);
        player.setSurface2(surface2);
        loadVideoFile(historicalMsg.getFileName(), historicalMsg);
        showControls();
        uiHandler.postDelayed(hideControlsTask, 3000);
        mSurfaceViewDrawShape.setRunning(false);
        clearShapes();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startShapeDrawing();
            }
        }, 30);
    }

    private void hideControls() {
        mPlayBottomViews.setVisibility(View.INVISIBLE);
        mPlayOrPause.setVisibility(View.GONE);
    }

    private void showControls() {
        mPlayBottomViews.setVisibility(View.VISIBLE);
        mPlayOrPause.setVisibility(View.VISIBLE);
    }

    /**
     * The pending hide is removed before a new one is posted so only one is queued; while paused
     * the controls stay on screen.
     */
    private void showControlsAutoHide() {
        showControls();
        uiHandler.removeCallbacks(hideControlsTask);
        if (isPlaying) {
            uiHandler.postDelayed(hideControlsTask, 3000);
        }
    }

    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    private void startShapeDrawing() {
        mSurfaceViewDrawShape.setRunning(true);
        mSurfaceViewDrawShape.startDraw();
    }

    /**
     * Posted so the clear runs on the UI thread even when called from elsewhere; any exception
     * from the drawing view is ignored.
     */
    private void clearShapes() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mSurfaceViewDrawShape.clearShapes();
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * INVISIBLE is the state hideControls leaves, so both hidden states count as hidden and a tap
     * shows the controls.
     */
    @OnClick(R.id.click_view)
    void onClickViewClick() {
        if (mPlayBottomViews.getVisibility() == View.GONE || mPlayBottomViews.getVisibility() == View.INVISIBLE) {
            showControlsAutoHide();
        } else {
            hideControls();
        }
    }

    @OnClick(R.id.back)
    void back() {
        closeAndFinish();
    }

    /**
     * Does nothing while locked or with no clip. When the clip needs loading or no player exists
     * it restarts playback through playRecord; otherwise it toggles pause on the current player.
     * Pausing cancels the auto-hide so the controls stay up, and resuming schedules it again. The
     * icon changes are posted to the UI thread.
     */
    @OnClick(R.id.history_video_play_pause)
    void playOrPause() {
        if (isLocked) return;
        if (pauseRequested) {
            pauseRequested = false;
        }
        if (historicalMsg == null) return;
        if (needsLoad || player == null) {
            playRecord(historicalMsg);
        } else {
            if (isPlaying) {
                isPlaying = false;
                player.pause(true);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayOrPause.setImageResource(R.mipmap.play_btn);
                    }
                });
                showControls();
                uiHandler.removeCallbacks(hideControlsTask);
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayOrPause.setImageResource(R.mipmap.pause_btn);
                    }
                });
                isPlaying = true;
                player.pause(false);
                showControlsAutoHide();
            }
        }
    }

    /**
     * Treats the clip as cached only when its cache file exists and is longer than 100 bytes;
     * otherwise it is downloaded. The download builds a storage client from the AppPaths tokens
     * and fetches the object asynchronously, streaming each chunk to the player and the cache
     * file; downloadingMsg records the clip so cancelDownload can delete the right partial file. A
     * cached clip is instead read from disk on a new thread.
     */
    public void loadVideoFile(String fileName, final HistoricalMsg historicalMsg) {
        String file_path = CacheFileUtils.getCachePath(HistoryVideoForTwoCameraPreviewActivity.this, historicalMsg);
        final File cacheFile = new File(file_path);
        // 判断文件存不存在
        if (cacheFile == null || !cacheFile.exists() || cacheFile.length() <= 100) {
            cacheEnabled = true;
            downloadingMsg = historicalMsg;
            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(AppPaths.accessKeyId, AppPaths.accessKeySecret, AppPaths.securityToken);
            OSSClient oss = new OSSClient(getApplicationContext(), historicalMsg.getEndpoint(), credentialProvider);
            // 构造下载文件请求
            GetObjectRequest get = new GetObjectRequest(historicalMsg.getBucket(), fileName);
            get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
                @Override
                public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {

                }
            });

            downloadTask = oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                @Override
                public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                    InputStream inputStream = result.getObjectContent();
                    byte[] buffer = new byte[2048];
                    int len;
                    FileOutputStream fos = null;
                    //write to local sdcard file
                    try {
                        fos = new FileOutputStream(cacheFile);
                        int totalLen = 0;
                        while ((len = inputStream.read(buffer)) != -1) {
                            // Each 2048-byte chunk goes to the player and to the cache file
                            // together. When playback is released (player null or cacheEnabled
                            // false), the loop stops and the partial cache file is deleted.
                            EZCloudStoragePlayer player_ = player;
                            if (player_ != null && cacheEnabled) {
                                player_.readData(buffer, len);
                                fos.write(buffer, 0, len);
                                totalLen += len;
                                // The fraction is bytes written over the clip's byte length, with
                                // 1f forcing float division, e.g. 1048576 of 4194304 bytes gives
                                // 0.25, shown as 25 on the secondary bar.
                                cacheProgress = totalLen * (1f) / historicalMsg.getLength();
                                Logger.debug(">><>:", "cachePosition=" + cacheProgress + "_totalLen=" + totalLen + "_getDuration=" + historicalMsg.getLength());
                            } else {
                                // Reached when playback was released mid-download; the partial
                                // file is deleted so a truncated file is not replayed later as a
                                // complete cache.
                                cacheFile.delete();
                                break;
                            }
                        }
                        fos.flush();
                    } catch (IOException e) {
                        // A read or write error also removes the partial file so the next attempt
                        // downloads again.
                        cacheFile.delete();
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                            }
                        }
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }

                // Removes any partial cache file and logs the client or service error; no retry is
                // made and the screen stays as it is.
                @Override
                public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    String file_path = CacheFileUtils.getCachePath(HistoryVideoForTwoCameraPreviewActivity.this, historicalMsg);
                    File cacheFile = new File(file_path);
                    // 判断文件存不存在
                    if (cacheFile != null && cacheFile.exists()) {
                        cacheFile.delete();
                    }
                    // 请求异常
                    if (clientException != null) {
                        // 本地异常，如网络异常等
                        clientException.printStackTrace();
                    }
                    if (serviceException != null) {
                        // 服务异常
                        Logger.info("ErrorCode", serviceException.getErrorCode());
                        Logger.info("RequestId", serviceException.getRequestId());
                        Logger.info("HostId", serviceException.getHostId());
                        Logger.info("RawMessage", serviceException.getRawMessage());
                    }
                }
            });

        } else {
            // Replays the cached file on its own thread after a 200 ms wait, with the secondary
            // bar set to full. The player field is read again for each chunk and reading stops
            // once it is null; exceptions from the player are ignored and reading continues.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 构建数据
                    byte[] buffer = new byte[2048];
                    try {
                        Thread.sleep(200);
                        FileInputStream fileInputStream = new FileInputStream(cacheFile);
                        int len = 0;
                        cacheProgress = 1;
                        while ((len = fileInputStream.read(buffer)) != -1) {
                            if (player != null) {
                                try {
                                    player.readData(buffer, len);
                                } catch (Exception ex1) {
                                }
                                Logger.debug(">><>:", "下载完成，len=" + len);
                            } else {
                                break;
                            }
                        }
                        fileInputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }

    /**
     * Set for each new download and checked by cancelDownload to cancel a fetch that has not
     * finished.
     */
    OSSAsyncTask downloadTask;

    /**
     * Acts only on a download that has not finished: it cancels the task and deletes the partial
     * file of downloadingMsg. A finished download keeps its file as the cache.
     */
    private void cancelDownload() {
        if (downloadTask != null && !downloadTask.isCompleted()) {
            downloadTask.cancel();
            if (downloadingMsg != null) {
                String file_path = CacheFileUtils.getCachePath(HistoryVideoForTwoCameraPreviewActivity.this, downloadingMsg);
                File cacheFile = new File(file_path);
                Logger.debug("stopDownloadFileFromOSS", file_path);
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }
            }
        }
    }

    /**
     * The clip of the most recent download, kept so its partial cache file can be located after
     * playback has moved on.
     */
    HistoricalMsg downloadingMsg = null;


    /**
     * Any exception from releasing the billing manager is ignored so teardown continues.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            resources.release();
        } catch (Exception ex) {
        }
    }

    /**
     * Playback is released on every pause and onResume restarts nothing itself; if the second
     * surface is recreated on return, its callback starts the clip again from the beginning.
     */
    @Override
    protected void onPause() {
        super.onPause();
        releasePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stops and clears the overlay drawing while the screen is not visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mSurfaceViewDrawShape.setRunning(false);
        clearShapes();
    }

    /**
     * Only sets the pause icon and shows the controls with auto-hide; the button is hidden by
     * adjustVideoLayout.
     */
    @OnClick(R.id.history_video_play_font5)
    void playFont5() {
        mPlayOrPause.setImageResource(R.mipmap.pause_btn);
        showControlsAutoHide();
    }

    @OnClick(R.id.history_video_play_back5)
    void playBack5() {
        mPlayOrPause.setImageResource(R.mipmap.pause_btn);
        showControlsAutoHide();
    }

    /**
     * Keeps the position from going backwards via lastPosition and caps it at the duration in
     * seconds, then sets the bar to position * 1000 * 100 / duration in ms, e.g. 30 s of 120000 ms
     * gives 25. The cache fraction is scaled and clamped to 0..100 for the secondary bar.
     */
    void updateProgress(float position, float startPosition) {
        if (isLocked) return;
        if (position < lastPosition) {
            position = lastPosition;
        }
        lastPosition = position;
        int currentProgress = 0;
        if (historicalMsg != null) {
            if (position > historicalMsg.getDuration() / 1000) {
                position = historicalMsg.getDuration() / 1000;
            }
            mTimePro.setText(WifiUtils.formatHours(position));
            currentProgress = (int) (position * 1000 * 100 / historicalMsg.getDuration());
        } else {
            mTimePro.setText("00:00");
            mDuration.setText("00:00");
        }
        //缓存进度条
        int cacheProgressInt = (int) (cacheProgress * 100);
        if (cacheProgressInt < 0) {
            cacheProgressInt = 0;
        }
        if (cacheProgressInt > 100) {
            cacheProgressInt = 100;
        }
        mPlayProgressBar.setSecondaryProgress(cacheProgressInt);
        if (currentProgress > 100) {
            currentProgress = 100;
        }
        mPlayProgressBar.setProgress(currentProgress);
        String currPlayTime = mTimePro.getText().toString();
        String totalTimeVideo = mDuration.getText().toString();
        // Playback ends when the bar reaches 100 or when the elapsed text equals the duration
        // text; both are formatted by WifiUtils.formatHours, so reaching the last shown second is
        // enough.
        if (mPlayProgressBar.getProgress() == 100 || (!TextUtils.isEmpty(totalTimeVideo) && totalTimeVideo.equals(currPlayTime))) {

            resetPlayback(true);
        }
    }

    /**
     * Milliseconds counted by the progress timer, 20 per tick while playing.
     */
    long elapsedMs = 0;
    float startPosition = 0;// 开始播放的位置
    float playedSeconds = 0;
    /**
     * Fraction of the clip's bytes cached, normally 0 to 1; values outside are clamped when shown.
     */
    float cacheProgress = 0;
    private Timer progressTimer;
    private TimerTask progressTimerTask;
    /**
     * Replaced in onCreate with the first device's free playback seconds times 1000, e.g. 10 gives
     * 10000.
     */
    private long playbackFreeMs = 5000L; // 免费时长，毫秒数

    /**
     * Any earlier timer is cancelled, then a new one ticks every 20 ms and adds 20 ms while
     * playing. When the count reaches the clip's duration in ms it ends playback, e.g. a 60000 ms
     * clip ends after 3000 playing ticks. The count does not grow during a pause.
     */
    private void startProgressTimer() {
        stopProgressTimer();
        if (progressTimer == null && progressTimerTask == null) {
            progressTimer = new Timer();
            elapsedMs = 0;
            progressTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (isPlaying) {
                        elapsedMs = elapsedMs + 20;
                        if (elapsedMs >= historicalMsg.getDuration()) {
                            resetPlayback(true);
                        }
                    }
                }
            };
        }
        progressTimer.schedule(progressTimerTask, 0, 20);
    }

    /**
     * Both are set to null after cancelling because a cancelled Timer cannot be scheduled again,
     * which forces startProgressTimer to create new ones.
     */
    private void stopProgressTimer() {
        if (progressTimer != null && progressTimerTask != null) {
            progressTimer.cancel();
            progressTimerTask.cancel();
            progressTimer = null;
            progressTimerTask = null;
        }
    }

    /**
     * Fully restarts playback. It releases the old player and cancels any unfinished download
     * first, so two players never feed from one stream, then creates the new player and starts
     * loading. It then shows the duration, picks a format flag from the file name, checking
     * ".v6ts", ".ts2", ".ts4" and ".ts3" in that order and leaving the flag unset when none match,
     * and sets the key before play.
     */
    private void playRecord(HistoricalMsg historicalMsg) {
        releasePlayer();
        cancelDownload();
        startPlayer();
        Device device = new Device();
        device.setSn(historicalMsg.getDeviceSn());
        mDuration.setText(WifiUtils.formatHours(this.historicalMsg.getDuration() / 1000));
        if (this.historicalMsg.getFileName().contains(".v6ts")) {
            player.setFormatFlag(3);
        } else if (this.historicalMsg.getFileName().contains(".ts2")) {
            player.setFormatFlag(1);
        } else if (this.historicalMsg.getFileName().contains(".ts4")) {
            player.setFormatFlag(5);
        } else if (this.historicalMsg.getFileName().contains(".ts3")) {
            player.setFormatFlag(2);
        }
        player.setPKey(this.historicalMsg.getpKey());
        Logger.verbose(logTag, "historicalMsg.Endpoint=" + historicalMsg.getEndpoint() +
                "__historicalMsg.getBucket=" + historicalMsg.getBucket() +
                "__historicalMsg.getFileName()=" + historicalMsg.getFileName());
        player.play(historicalMsg.getEndpoint(), historicalMsg.getBucket(), historicalMsg.getFileName());
    }

    /**
     * cacheEnabled is cleared first so a running download stops on its next chunk and deletes its
     * partial file; the player is then stopped and released and set to null, which also stops the
     * cached-file reader. With no player, only the flags, timer and audio track are reset.
     */
    protected void releasePlayer() {
        cacheEnabled = false;
        isPlaying = false;
        if (player != null) {
            player.stop();
            player.release();
        }
        player = null;
        stopProgressTimer();
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
        System.gc();
    }

    /**
     * Sets sticky immersive mode when a navigation bar is present, loads the devices from the
     * intent or the application, and finishes at once when there are none. Otherwise it queries
     * the first device's cloud status, sizes the views, creates the temp and cover folders under
     * the app cache path and loads the purchase delays. It then registers the first surface
     * callback, which begins the chain leading to playback. The "history" extra must be present,
     * since its device name is read right away.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (WifiUtils.hasNavigationBar(getApplicationContext())) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().setAttributes(attr);
        }

        setContentView(R.layout.history_video_for_two_camera_preview_activity);
        ButterKnife.bind(this);

        Intent recvIntent = getIntent();
        if (recvIntent.hasExtra(DoorbellApplication.DEVICES_EXTRA)) {
            devices = recvIntent.getParcelableArrayListExtra(DoorbellApplication.DEVICES_EXTRA);
        } else {
            devices = DoorbellApplication.deviceList;
        }
        presenter = new DeviceController(this, uiHandler, this);
        detectColorFormat();
        fromWhere = recvIntent.getStringExtra("FROM_WHERE");
        if (devices != null && devices.size() != 0) {
            currentDevice = devices.get(0);
            playbackFreeMs = (devices.get(0)).getPlaybackFree() * 1000;
            ApiClient.holder.getInstance().queryCloudStatus(this, currentDevice.getSn());
            adjustVideoLayout();
            // 创建缓存文件夹
            File cacheHistoryPath = new File(WifiUtils.getCachePath(this) + AppPaths.tempDir);
            if (!cacheHistoryPath.exists()) {
                cacheHistoryPath.mkdirs();
            }
            File cacheCoverPath = new File(WifiUtils.getCachePath(this) + AppPaths.coverDir);
            if (!cacheCoverPath.exists()) {
                cacheCoverPath.mkdirs();
            }
            loadPurchaseDelay();

            surfaceHolder = mSF.getHolder();
            surfaceHolder.addCallback(mSurfaceHolderCallback);

            historicalMsg = recvIntent.getParcelableExtra("history");
            Logger.info("nice", "vide_info:" + historicalMsg);
            mTitle.setText(historicalMsg.getDeviceName());

            // Already on the UI thread, so the inner post defers the cover work until onCreate
            // returns. Each cover file starts with the header bytes, so decoding skips
            // headerBytes.length bytes. An unreadable file leaves the image unchanged, and bytes
            // that do not decode show the default background.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            byte[] bytes = WifiUtils.readFileBytes(historicalMsg.getCoverPicPath());
                            if (bytes != null) {
                                try {
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, headerBytes.length, bytes.length - headerBytes.length);
                                    if (bitmap != null) {
                                        mImageViewPlayImg.setImageBitmap(bitmap);
                                    } else {
                                        mImageViewPlayImg.setImageResource(R.drawable.device_main_bg);
                                    }
                                } catch (Exception e) {

                                }
                            }
                            byte[] bytes2 = WifiUtils.readFileBytes(historicalMsg.getCover2PicPath());
                            if (bytes2 != null) {
                                try {
                                    Bitmap bitmap2 = BitmapFactory.decodeByteArray(bytes2, headerBytes.length, bytes2.length - headerBytes.length);
                                    if (bitmap2 != null) {
                                        mImageViewPlayImg2.setImageBitmap(bitmap2);
                                    } else {
                                        mImageViewPlayImg2.setImageResource(R.drawable.device_main_bg);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                }
            });
        } else {
            finish();
        }

    }

    // 封面文件头，解码图片时跳过
    byte[] headerBytes = new String("LiveHome").getBytes();
    /**
     * Created in onCreate with uiHandler and this activity as its listener.
     */
    DeviceController presenter;
    private int pendingCount = 0;
    String tagText = "";
    String infoText = "";
    // 历史数据列表
    List<HistoricalMsg> historyList = new ArrayList<>();
    SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
    ArrayList<CloudStoragePlan> itemList = new ArrayList<>();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
}
