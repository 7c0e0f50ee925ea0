/*
 * Plays one stored event video full screen. It takes a HistoricalMsg from the intent and flags the
 * device whose SSID contains "via". If the cached file exists it plays it after 500 ms; otherwise
 * it shows a download dialog and asks DownloadPresenter to fetch the file. Download callbacks hop
 * onto the UI thread, and completion calls playFile, which replaces the player with a fresh
 * MediaPlayerHolder drawing on the SurfaceHolder from surfaceCreated. PlaybackProgressListener
 * writes duration, playPosition and playbackState, which the seek bar, the 5-second jump buttons
 * and the play/pause toggle read. Every delayed step, including the 3 s control auto-hide, goes
 * through one Handler that onStop clears.
 */
package com.dravivia.doorbell.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravivia.aiwit.R;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.bean.TypeMode;
import command.DeviceCommander;
import app.base.BaseActivity;
import app.base.MediaUtils;
import app.base.ScreenUtils;
import app.base.CacheFileUtils;
import app.base.Logger;
import app.base.WifiUtils;
import com.dravivia.doorbell.mediaplayer.MediaPlayerHolder;
import com.dravivia.doorbell.mediaplayer.PlaybackInfoListener;
import com.dravivia.doorbell.mediaplayer.PlayerController;
import com.dravivia.doorbell.presenter.DownloadPresenter;
import com.dravivia.doorbell.widget.LoadingDialog2;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class HistoricalVideosSupportSDCardPlayback extends BaseActivity implements DownloadPresenter.DownloadCallback {
    @BindView(R.id.live_view)
    SurfaceView mSF;
    @BindView(R.id.type)
    ImageView mType;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.progressbar)
    SeekBar mSeekBar;
    @BindView(R.id.progress_tv)
    TextView mTimePro;
    @BindView(R.id.duration_tv)
    TextView mDuration;
    @BindView(R.id.bottom_views)
    RelativeLayout mPlayBottomViews;
    @BindView(R.id.play_pause)
    ImageButton mPlayOrPause;
    @BindView(R.id.play_font_5)
    ImageButton mPlayFont5;
    @BindView(R.id.play_back_5)
    ImageButton mPlayBack5;
    @BindView(R.id.click_view)
    View mClickView;

    /**
     * The event being played; it also keys the cache path used for playback, download, cancel and
     * save.
     */
    HistoricalMsg historyMessage;
    DownloadPresenter presenter;
    Dialog downloadDialog;
    ProgressBar downloadProgress;
    TextView progressText;
    SurfaceHolder surfaceHolder;
    Surface surface;

    /**
     * Null until the first playFile, which replaces it with a new holder each time, so the button
     * handlers check it before use.
     */
    private PlayerController mediaPlayer;
    /**
     * Cleared the first time startPlayback has to download and again when playback completes.
     */
    boolean autoPlay = true;
    /**
     * Built with no looper argument, so it is bound to the thread that creates the activity;
     * onStop removes everything queued on it.
     */
    Handler handler = new Handler() {
    };
    /**
     * Set in onCreate when the matching device's SSID contains "via".
     */
    private boolean isViaTs = false;

    /**
     * Set when the user leaves via a back key, the back button or onBackPressed; onDestroy sends
     * ACTION_FINISH_ACTIVITY only while this is still false, for example after onPause calls
     * finish.
     */
    boolean isExiting = false;

    /**
     * Default video size that onConfigurationChanged passes to adjustSurfaceSize; only
     * adjustSurfaceSize overwrites it.
     */
    int videoWidth = 1280;
    int videoHeight = 720;

    /**
     * Set when the user cancels the download so a late onDownloadComplete does not start playback;
     * showDownloadDialog resets it.
     */
    boolean isDownloadDone = false;

    /**
     * Doorbell and PIR events get their own icons and any other type falls back to the phone icon;
     * a null type makes equals throw.
     */
    private void updateTypeIcon() {
        if (historyMessage.getType().equals(TypeMode.Doorbell))
            mType.setImageResource(R.mipmap.his_type_doorbell);
        else if (historyMessage.getType().equals(TypeMode.PIR))
            mType.setImageResource(R.mipmap.his_type_pir);
        else
            mType.setImageResource(R.mipmap.his_type_phone);
    }
    
    // Callback to receive and display current playback progress 用于接收和显示当前播放进度的回调
    PlaybackProgressListener playbackListener = new PlaybackProgressListener();

    protected void onCreate(@Nullable Bundle savedInstance) {
        super.onCreate(savedInstance);
        final Window window = getWindow();
        // Hides the navigation bar in sticky immersive mode only on devices that have one.
        if (WifiUtils.hasNavigationBar(getApplicationContext())) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            window.setAttributes(params);
        }
        //设置窗口无标题（在setContentView()前调用）
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏显示
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_historical_event_playback);
        ButterKnife.bind(this);

        // The extra is required: without it the next lines dereference null.
        historyMessage = getIntent().getParcelableExtra("extra_playback_his_msg");
        // A Device holding only the serial is the lookup key for indexOf, so the match depends on
        // how Device defines equality.
        Device device = new Device();
        device.setSn(historyMessage.getDeviceSn());

        List<Device> deviceInfos = DoorbellApplication.deviceList;
        if (deviceInfos != null && deviceInfos.size() > 0) {
            int index = DoorbellApplication.deviceList.indexOf(device);
            if (index >= 0) {
                Device info = DoorbellApplication.deviceList.get(index);
                if (info != null && !TextUtils.isEmpty(info.getSsid())) {
                    // Lowercasing with Locale.US makes "VIA" and "Via" match whatever the default
                    // locale is.
                    if (info.getSsid().toLowerCase(Locale.US).contains("via")) {
                        isViaTs = true;
                        Logger.error(">>>>>", "isVIATS = " + isViaTs);
                    }
                }
            }
        }
        updateTypeIcon();

        mTitle.setText(historyMessage.getTitle());

        // Only the surface and holder are kept; playFile hands surfaceHolder to the player, so
        // playback needs this callback to have run first.
        mSF.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surface = holder.getSurface();
                surfaceHolder = holder;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });

        Logger.error(">>>>>", "mHisMsg.getDuration() = " + historyMessage.getDuration());

        // The seek bar listener and the presenter must exist before startPlayback, which may start
        // a download at once.
        setupSeekBar();
        presenter = new DownloadPresenter(this, handler, this);
        startPlayback(historyMessage);
    }

    /**
     * Creates a new player and attaches the activity's progress listener before it is stored, so
     * the first position and state reports already reach the UI.
     */
    private void initializePlaybackController() {
        MediaPlayerHolder mMediaPlayerHolder = new MediaPlayerHolder(this);
        Log.d(">>>:HPlayback_", "initializePlaybackController: created MediaPlayerHolder");
        mMediaPlayerHolder.setPlaybackInfoListener(playbackListener);
        this.mediaPlayer = mMediaPlayerHolder;
        Log.d(">>>:HPlayback_", "initializePlaybackController: MediaPlayerHolder progress callback set");
    }

    private void setupSeekBar() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last position the user picked, in milliseconds.
            int playOnProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also fires for programmatic setProgress calls, so playPosition follows both
                // listener updates and user drags, but only user drags seek.
                if(historyMessage == null || mediaPlayer == null) return;
                playPosition = progress;
                if (fromUser) {
                    // Example: dragging to 12500 seeks to 12500 ms and shows formatTime(12.5).
                    playOnProgress = progress;
                    mediaPlayer.seekTo(playOnProgress);
                    mTimePro.setText(MediaUtils.formatTime(playOnProgress / 1000.f));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if(historyMessage == null || mediaPlayer == null) return;
                // While isSeeking is true, setPlaybackPosition drops reports so the thumb does not
                // jump back under the finger.
                isSeeking = true;
                mediaPlayer.pause();
                mPlayOrPause.setImageResource(R.mipmap.play_play);

                // Keeps the controls visible for the whole drag.
                handler.removeCallbacks(hideControlsRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(historyMessage == null || mediaPlayer == null) return;
                isSeeking = false;
                playOnProgress = seekBar.getProgress();
                mediaPlayer.seekTo(playOnProgress);
                mediaPlayer.play();
                mPlayOrPause.setImageResource(R.mipmap.play_pause);
                mTimePro.setText(MediaUtils.formatTime(playOnProgress / 1000.f));

                // The hide timer restarts only when the player reports state 0 (playing).
                if (playbackState == 0) {
                    handler.postDelayed(hideControlsRunnable, 3000);
                }
            }
        });
    }

    private void showDownloadFailed() {
        Toast.makeText(this, "下载失败", Toast.LENGTH_LONG).show();
    }

    private void updateDownloadProgress(int progress) {
        // Ignores progress that arrives after the dialog is gone, for example after a cancel.
        if (downloadDialog == null || !downloadDialog.isShowing() || historyMessage == null)
            return;
        downloadProgress.setProgress(progress);
        progressText.setText(progress + "%");
    }

    /**
     * Dismisses the dialog and shows a loading dialog. After 150 ms it deletes the cached file for
     * this event, marks the download done so completion is ignored, and leaves the screen.
     */
    private void cancelDownload(final HistoricalMsg message, View view) {
        downloadDialog.dismiss();
        LoadingDialog2.showWithMessage(this, R.string.loading);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String localFile = CacheFileUtils.getCachePath(HistoricalVideosSupportSDCardPlayback.this, message);
                CacheFileUtils.deleteFile(localFile);
                isDownloadDone = true;
                onBackPressed();
            }
        }, 150);
    }

    /**
     * Stops the hide timer, moves the seek bar to playPosition (set to the duration by the
     * listener), shows the full duration as elapsed time and leaves the controls on screen.
     */
    private void onPlaybackCompleted() {
        handler.removeCallbacks(hideControlsRunnable);
        autoPlay = false;
        mSeekBar.setProgress(playPosition);
        mPlayOrPause.setImageResource(R.mipmap.play_play);
        if (historyMessage != null)
            mTimePro.setText(MediaUtils.formatTime(historyMessage.getDuration() / 1000L));
        showControls();
    }

    private void hideControls() {
        mPlayBottomViews.setVisibility(View.GONE);
        mPlayOrPause.setVisibility(View.GONE);
        mPlayBack5.setVisibility(View.GONE);
        mPlayFont5.setVisibility(View.GONE);
    }

    private void showControls() {
        mPlayBottomViews.setVisibility(View.VISIBLE);
        mPlayOrPause.setVisibility(View.VISIBLE);
        mPlayBack5.setVisibility(View.VISIBLE);
        mPlayFont5.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the controls and restarts the 3 s hide timer, but only while playing, so paused or
     * stopped controls stay up.
     */
    private void showControlsTemporarily() {
        showControls();
        handler.removeCallbacks(hideControlsRunnable);
        if (playbackState == 0) {
            handler.postDelayed(hideControlsRunnable, 3000);
        }
    }

    /**
     * Both values are in milliseconds, as reported by the player listener.
     */
    int playPosition;
    int duration;

    // State reported by the player: -1 before playback starts, 0 playing, 1 paused
    int playbackState = -1;

    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    @Override
    public void onDownloadProgress(int progress) {
        // Progress may arrive off the UI thread, so the dialog update is posted to it.
        runOnUiThread(() -> updateDownloadProgress(progress));
    }

    @Override
    public void onDownloadComplete(String path, boolean justDownload) {
        runOnUiThread(new Runnable() {
            private void dismissDownloadDialog() {
                downloadDialog.dismiss();
            }

            @Override
            public void run() {
                if (isDownloadDone) return;

                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    Logger.debug(">>>:HPlayback_", "播放中。。。下载完了再次播放");
                } else {
                    playFile(CacheFileUtils.getCachePath(HistoricalVideosSupportSDCardPlayback.this, historyMessage));
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        handler.postDelayed(() -> dismissDownloadDialog(), 300);
                    }
                }
            }
        });
    }

    @Override
    public void onEmptyEvent() {
        // Reports a failed download as a toast on the UI thread.
        runOnUiThread(() -> showDownloadFailed());
    }

    @Override
    public void onBackPressed() {
        // The flag is set after super, so onDestroy, if reached, sees an intentional exit.
        super.onBackPressed();
        isExiting = true;
        if (LoadingDialog2.isShowing()) {
            LoadingDialog2.dismiss();
        }
    }

    @OnClick(R.id.back)
    void onClickBack() {
        isExiting = true;
        finish();
    }

    @OnClick(R.id.click_view)
    void onClickViewClick() {
        // The bottom bar's visibility decides whether a tap shows the controls with auto-hide or
        // hides them at once.
        if (mPlayBottomViews.getVisibility() == View.GONE) {
            showControlsTemporarily();
        } else {
            hideControls();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refits the surface to the last known video size after rotation.
        adjustSurfaceSize(videoWidth, videoHeight);
    }

    /**
     * Records the video size, swaps the decor dimensions if they disagree with the reported
     * orientation, then fits the video inside the screen while keeping its aspect ratio.
     */
    private void adjustSurfaceSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // A zero or one-pixel size is stored but not laid out, which also rules out division by
        // zero below.
        if ((videoWidth * videoHeight) <= 1)
            return;

        int screenWidth, screenHeight, w;
        screenWidth = getWindow().getDecorView().getWidth();
        screenHeight = getWindow().getDecorView().getHeight();
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if ((screenWidth > screenHeight && isPortrait)
                || (screenWidth < screenHeight && !isPortrait)) {
            w = screenHeight;
            screenHeight = screenWidth;
            screenWidth = w;
        }
        float videoRatio = videoWidth / (float) videoHeight;
        float screenRatio = screenWidth / (float) screenHeight;

        // Example: landscape 2340x1080 against 1280x720 gives screen ratio 2.17, above 1.78, so
        // width becomes 1080*1.78 = 1920 and height stays 1080. Portrait 1080x2340 gives ratio
        // 0.46, so height becomes 1080/1.78 = 607.
        if (screenRatio < videoRatio) {
            screenHeight = (int) (screenWidth / videoRatio);
        } else {
            screenWidth = (int) (screenHeight * videoRatio);
        }

        if (surfaceHolder != null) {
            // The surface buffer keeps the video's own resolution while the view size set below
            // scales it on screen.
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
        }

        ViewGroup.LayoutParams params = mSF.getLayoutParams();
        params.width = screenWidth;
        params.height = screenHeight;
        mSF.setLayoutParams(params);
        mSF.invalidate();
    }

    private void showDownloadDialog(HistoricalMsg message) {
        // Only one dialog is shown at a time; a repeated call while one is up does nothing.
        if (downloadDialog != null && downloadDialog.isShowing())
            return;
        downloadDialog = new Dialog(this, R.style.tips_dialog);
        // Back cannot close it; the close button's cancelDownload is the only way out.
        downloadDialog.setCancelable(false);
        isDownloadDone = false;
        RelativeLayout dialog = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_download_video, null);
        downloadDialog.setContentView(dialog);
        Window win = downloadDialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // Fixed size of 180x260 dp, converted to pixels for this display.
        params.width = ScreenUtils.dp2px(HistoricalVideosSupportSDCardPlayback.this, 180);
        params.height = ScreenUtils.dp2px(HistoricalVideosSupportSDCardPlayback.this, 260);
        win.setAttributes(params);
        win.setGravity(Gravity.CENTER);

        downloadProgress = dialog.findViewById(R.id.progress_bar);
        progressText = dialog.findViewById(R.id.progress_tv);

        dialog.findViewById(R.id.dialog_close).setOnClickListener(v -> cancelDownload(message, v));

        downloadDialog.show();
    }

    private boolean isSeeking = false;

    /**
     * Plays the cached file after 500 ms if it exists. Otherwise it shows the download dialog,
     * pauses any player on the first such call, and starts the download 100 ms later.
     */
    private void startPlayback(final HistoricalMsg message) {
        final String path = CacheFileUtils.getCachePath(this, message);
        if (CacheFileUtils.exists(path)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playFile(path);
                }
            }, 500);
        } else {
            showDownloadDialog(message);
            if (autoPlay) {
                autoPlay = false;
                if (mediaPlayer != null)
                    mediaPlayer.pause();
                mPlayOrPause.setImageResource(R.mipmap.video_play);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag passed as false is echoed back as justDownload in
                    // onDownloadComplete.
                    presenter.download(historyMessage, false);
                }
            }, 100);
        }
    }

    /**
     * Receives the player's reports and mirrors them into the seek bar, time labels and the
     * activity's shared fields.
     */
    public class PlaybackProgressListener extends PlaybackInfoListener {
        @Override
        public void setPlaybackDuration(int duration) {
            // The seek bar range becomes 0 to the duration in milliseconds, so its progress values
            // can go straight to seekTo.
            mSeekBar.setMax(duration);
            HistoricalVideosSupportSDCardPlayback.this.duration = duration;
            Log.d(">>>:HPlayback_", String.format("setPlaybackDuration: setMax(%d)", duration));
            mPlayOrPause.setImageResource(R.mipmap.play_pause);
            mDuration.setText(MediaUtils.formatTime(HistoricalVideosSupportSDCardPlayback.this.duration / 1000.f));
        }

        @Override
        public void logMessage(String message) {
            Logger.debug(">>>:HPlayback_", message);
        }

        private void updateProgress(int position) {
            mSeekBar.setProgress(position);
            playPosition = position;
            mTimePro.setText(MediaUtils.formatTime(position / 1000.f));
        }

        @Override
        public void onPlaybackCompleted() {
            // Setting the position to the duration makes the activity's completion handler move
            // the seek bar to its end.
            playPosition = duration;
            HistoricalVideosSupportSDCardPlayback.this.onPlaybackCompleted();
        }

        @Override
        public void setPlaybackPosition(int progress) {
            // Position reports are dropped while the user holds the thumb and otherwise posted to
            // the UI thread.
            if (!HistoricalVideosSupportSDCardPlayback.this.isSeeking) {
                runOnUiThread(() -> updateProgress(progress));
                Log.d(">>>!", String.format("setPlaybackPosition: setProgress(%d)", progress));
            }
        }

        @Override
        public void onStateChanged(int state) {
            // Stored for playOrPause, the seek bar and the hide-timer checks.
            playbackState = state;
            logMessage(String.format("onStateChanged(%s)", PlaybackInfoListener.stateToString(state)));
        }
    }

    /**
     * Clears every pending handler step, including queued playback, download and hide tasks. The
     * player is kept only when the stop comes from a configuration change while it is playing;
     * otherwise it is released.
     */
    protected void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer == null) {
            return;
        } else if (isChangingConfigurations() && mediaPlayer.isPlaying()) {
            Log.d(">>>:HPlayback_", "onStop: don't release MediaPlayer as screen is rotating & playing");
        } else {
            mediaPlayer.release();
            Log.d(">>>:HPlayback_", "onStop: release MediaPlayer");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        if (!isExiting) {
            Intent intent = new Intent("ACTION_FINISH_ACTIVITY");
            sendBroadcast(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isExiting = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground closes the device connection for this serial and finishes the
        // screen, so playback does not continue in the background.
        DeviceCommander.closeConnection(historyMessage.getDeviceSn());
        finish();
    }

    @OnClick(R.id.play_back_5)
    void playBack5() {
        if(historyMessage == null || mediaPlayer == null) return;
        // Example: at 3200 ms, 3200 - 5000 is negative and clamps to 0.
        int position = playPosition - 5000;
        position = position > 0 ? position : 0;
        mPlayOrPause.setImageResource(R.mipmap.play_play);
        mediaPlayer.pause();
        mSeekBar.setProgress(position);
        mediaPlayer.seekTo(position);
        mediaPlayer.play();
        mPlayOrPause.setImageResource(R.mipmap.play_pause);
        showControlsTemporarily();
    }

    @OnClick(R.id.play_font_5)
    void playFont5() {
        if(historyMessage == null || mediaPlayer == null) return;
        // Example: at 58000 ms with duration 60000, 63000 clamps to 60000.
        int position = playPosition + 5000;
        position = position < duration ? position : duration;
        mPlayOrPause.setImageResource(R.mipmap.play_play);
        mediaPlayer.pause();
        mSeekBar.setProgress(position);
        mediaPlayer.seekTo(position);
        mediaPlayer.play();
        mPlayOrPause.setImageResource(R.mipmap.play_pause);
        showControlsTemporarily();
    }

    @OnClick(R.id.play_pause)
    void playOrPause() {
        // Before any state report it starts playback; state 0 pauses; states 1 and 3 resume and
        // restart the hide timer. Any other state does nothing.
        if (playbackState == -1) {
            startPlayback(historyMessage);
        } else if (playbackState == 3) {
            mediaPlayer.play();
            mPlayOrPause.setImageResource(R.mipmap.play_pause);
            showControlsTemporarily();
        } else if (playbackState == 0) {
            mediaPlayer.pause();
            mPlayOrPause.setImageResource(R.mipmap.play_play);
        } else if (playbackState == 1) {
            mediaPlayer.play();
            showControlsTemporarily();
            mPlayOrPause.setImageResource(R.mipmap.play_pause);
        }
    }

    @OnClick(R.id.download)
    void saveMedia() {
        // Copies the cached video to the save location only when it exists; with no cached file
        // the tap does nothing.
        String path = CacheFileUtils.getCachePath(this, historyMessage);
        if (CacheFileUtils.exists(path)) {
            File lastPlay = new File(CacheFileUtils.getCachePath(this, historyMessage));
            File savePath = new File(CacheFileUtils.getSavePath(historyMessage));
            CacheFileUtils.copyFile(this, lastPlay, savePath);
            Toast.makeText(this, R.string.ota_downlaod_done, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Releases any previous player and builds a new one. It then loads the path, attaches the
     * current surface holder, starts playing and schedules hiding the controls after 3 s.
     */
    void playFile(String path) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        initializePlaybackController();
        this.mediaPlayer.loadMedia(path);
        this.mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.play();
        handler.postDelayed(hideControlsRunnable, 3000);
    }
}
