package com.dravivia.doorbell.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.coderfly.mediacodec.EZCloudStoragePlayer;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.CoverDownloadState;
import com.dravivia.doorbell.bean.DayEvent;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.bean.RectInfo;
import com.dravivia.doorbell.bean.TypeMode;
import com.dravivia.doorbell.widget.ListDialog;
import com.dravivia.doorbell.widget.LoadingDialog2;
import com.dravivia.doorbell.widget.SignCalendar;
import com.dravivia.doorbell.widget.SurfaceViewDrawShape;
import com.dravivia.doorbell.widget.ToastUtil;
import com.dravivia.doorbell.widget.dialog.CalendarDialog;

import app.adapter.DeviceAdapter;
import app.adapter.DownloadAdapter;
import app.adapter.HistoricalMsgGridAdapter;
import app.base.AppInitializer;
import app.base.AppPaths;
import app.base.BaseActivity;
import app.base.CacheFileUtils;
import app.base.Logger;
import app.base.WifiUtils;
import controller.DeviceController;
import app.databinding.ActivityBinding;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import timeline.TimelineItem;

public class Historical2VideosForPlayOnline extends BaseActivity implements HistoricalMsgGridAdapter.MsgGridActionListener, DeviceAdapter.OnDeviceSelectListener, DeviceController.PlayerListener {
    HistoricalMsgGridAdapter adapter;
    HistoricalMsg selectedMsg;
    HistoricalMsg currentMsg;
    private ActivityBinding binding;
    Surface surface;
    SurfaceHolder surfaceHolder;
    EZCloudStoragePlayer player;
    @BindView(2131296596)
    SignCalendar mCalendar;
    @BindView(2131296600)
    LinearLayout mCalendarViews;
    @BindView(2131296357)
    TextView mCategoryTitle;
    @BindView(2131296612)
    RelativeLayout mCategoryViews;
    @BindView(2131297069)
    TextView mDuration;
    @BindView(2131298000)
    ImageView mImageViewPlayImg;
    @BindView(2131296354)
    ImageView mImgDateInditor;
    @BindView(2131296358)
    ImageView mImgDeviceInditor;
    @BindView(2131298002)
    ImageButton mPlayOrPause;
    @BindView(2131298060)
    ProgressBar mPlayProgressBar;
    @BindView(2131298004)
    SurfaceView mSF;
    @BindView(2131298289)
    ImageButton mSelectAll;
    @BindView(2131298426)
    SurfaceViewDrawShape mSurfaceViewDrawShape;
    @BindView(2131298058)
    TextView mTimePro;
    Surface surface2;
    Dialog loadingDialog2;
    private CalendarDialog calendarDialog;
    DownloadAdapter downloadAdapter;
    AudioTrack audioTrack;
    private String fromDevicesKey;
    Handler uiHandler;
    Handler workHandler;
    boolean calendarShown;
    boolean editMode;
    boolean isPlaying;
    boolean isAutoHide;
    boolean isBuffering;
    boolean allSelected;
    List<HistoricalMsg> selectedMsgs;
    private List<Device> devices;
    private List<HistoricalMsg> allMsgs;
    private List<HistoricalMsg> msgList;
    private TypeMode typeMode;
    private ArrayList<TimelineItem> cursorTimes;
    private Device currentDevice;
    private final ArrayList<String> deletedFileNames;
    private ArrayList<TimelineItem> dayPhotoList;
    private int checkedCount;
    private int frameIndex;
    private int clickIndex;
    byte[] coverPrefix;
    long lastClickTime;
    boolean eventPending;
    volatile boolean isStopped;
    float seekPosition;
    private Runnable autoHideTask;
    List<DayEvent> dayEvents2;
    int dayIndex;
    private long lastActionTime;
    float startPosition;
    float playedSeconds;
    float cachedPosition;
    private long lastRefreshTime;
    private Runnable hideControlsTask;
    boolean isAlertShown;
    SimpleDateFormat dateFormat;
    List<HistoricalMsg> downloadList;
    String startDate;
    String endDate;
    int displayWidth;
    int displayHeight;

    void initPlayer() {
        this.player = null;
        this.player = new EZCloudStoragePlayer(AppPaths.accessKey, AppPaths.secretKey, CacheFileUtils.getFilePath(this, this.currentMsg), false);
        this.player.setListener(new EZCloudStoragePlayer.Listener() {
            @Override
            public void onError(int what, String error) {
            }

            @Override
            public void onPCMCallback(byte[] data, final int length, final float da) {
                // Runs on the player's thread. PCM is written only when a track exists and is not
                // stopped (play state 1 is PLAYSTATE_STOPPED). The whole array is written, not
                // just length bytes.
                AudioTrack t = Historical2VideosForPlayOnline.this.audioTrack;
                if (t != null && data != null && data.length > 0 && t.getPlayState() != 1) {
                    Historical2VideosForPlayOnline.this.audioTrack.write(data, 0, data.length);
                }
            }

            @Override
            public void onPlaying(final float d) {
                Historical2VideosForPlayOnline.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Historical2VideosForPlayOnline.this.mImageViewPlayImg.getVisibility() == View.VISIBLE) {
                            Historical2VideosForPlayOnline.this.uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Historical2VideosForPlayOnline.this.mImageViewPlayImg.setVisibility(View.GONE);
                                }
                            }, 1000L);
                        }
                        // The first nonzero position becomes the base, so playedSeconds counts
                        // from where this stream began. A first report of exactly 0 leaves the
                        // base at 0, and the next report becomes the base.
                        if (Historical2VideosForPlayOnline.this.startPosition == 0.0f) {
                            Historical2VideosForPlayOnline.this.startPosition = d;
                        }
                        Historical2VideosForPlayOnline.this.playedSeconds = d - Historical2VideosForPlayOnline.this.startPosition;
                        Historical2VideosForPlayOnline.this.isBuffering = false;
                        Historical2VideosForPlayOnline.this.mPlayOrPause.setEnabled(true);
                        Historical2VideosForPlayOnline.this.isPlaying = true;
                        Historical2VideosForPlayOnline.this.mPlayOrPause.setImageResource(2131624720);
                        Historical2VideosForPlayOnline.this.updateProgress(Historical2VideosForPlayOnline.this.playedSeconds, Historical2VideosForPlayOnline.this.startPosition);
                    }
                });
            }

            @Override
            public void onCached(float da) {
                Historical2VideosForPlayOnline.this.cachedPosition = da;
            }

            @Override
            public void onStart() {
                // These are zeroed before the timer starts so the seek floor and base from a
                // previous clip don't carry into this one.
                Historical2VideosForPlayOnline.this.startPosition = 0.0f;
                Historical2VideosForPlayOnline.this.playedSeconds = 0.0f;
                Historical2VideosForPlayOnline.this.seekPosition = 0.0f;
                Historical2VideosForPlayOnline.this.isPlaying = true;
                Historical2VideosForPlayOnline.this.startPlaybackTimer();
                Logger.error(">>>>>$$", "onStart");
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onPerpare() {
                Logger.error(">>>>>$$", "onPerpare");
            }

            @Override
            public void onCheckoutInfo(int n1, int n2, final float position) {
                Historical2VideosForPlayOnline.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Historical2VideosForPlayOnline.this.updateProgress(position, 0.0f);
                    }
                });
            }

            @Override
            public void onComplete() {
                Logger.debug("....", "restProgress false onComplete");
                // End of stream resets with false, while the end detected in updateProgress passes
                // true.
                Historical2VideosForPlayOnline.this.resetPlaybackUi(false);
            }

            @Override
            public void onPCMParamCallback(int channel, int samplerate, int bit) {
                Historical2VideosForPlayOnline.this.initAudioTrack(channel, samplerate, bit);
            }

            @Override
            public void onRenderNNInfo(String json) {
                try {
                    JSONObject mOBJ = new JSONObject(json);
                    // Rectangles are replaced only when at least one box is parsed. With zero
                    // objects, or a missing key that makes getInt throw, the previous boxes stay
                    // on screen.
                    if (mOBJ.getInt("obj_num") > 0) {
                        List<RectInfo> list_rect = new ArrayList<>();
                        JSONArray array = mOBJ.getJSONArray("roi");
                        if (array != null && array.length() > 0) {
                            for (int i2 = 0; i2 < array.length(); i2++) {
                                RectInfo info = new RectInfo();
                                JSONObject itemObj = array.getJSONObject(i2);
                                info.setXOffset(itemObj.getInt("x"));
                                info.setYOffset(itemObj.getInt("y"));
                                info.setWidthOffset(itemObj.getInt("w"));
                                info.setHeightOffset(itemObj.getInt("h"));
                                info.setConf(itemObj.getInt("conf"));
                                list_rect.add(info);
                            }
                        }
                        if (list_rect.size() > 0) {
                            Historical2VideosForPlayOnline.this.mSurfaceViewDrawShape.setRectList(list_rect);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    void startPlayback() {
        this.mSF.setVisibility(View.INVISIBLE);
        this.mSF.setVisibility(View.VISIBLE);
        this.cachedPosition = 0.0f;
        initPlayer();
        // initPlayer replaces player, so the surfaces must be attached after it. currentMsg must
        // already be set because the player's cache path comes from it.
        this.player.setSurface(this.surface);

        // The second surface is attached only for dual-camera devices, and the first device in the
        // list decides this.
        if (devices.get(0).getDualcamera() == 1) {
            this.player.setSurface2(this.surface2);
        }
        loadVideo(currentMsg.getFileName(), currentMsg);
        showPlayControls();
        // Controls hide after 3 s unless autoHideTask is removed first.
        this.uiHandler.postDelayed(this.autoHideTask, 3000L);
        // Drawing stops and old boxes are cleared before the new clip, then drawing restarts 30 ms
        // later.
        this.mSurfaceViewDrawShape.setRunning(false);
        clearSurfaceShapes();
        this.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Historical2VideosForPlayOnline.this.startDrawing();
            }
        }, 30L);
    }

    /**
     * Stops before releasing and always leaves player null, so callers must check for null
     * afterwards. Calling it again with no player only resets the flags.
     */
    protected void releasePlayer() {
        this.isAutoHide = false;
        this.isPlaying = false;
        if (this.player != null) {
            this.player.stop();
            this.player.release();
        }
        this.player = null;
        System.gc();
    }

    void updateProgress(float f, float startPosition) {
        // While an alert is showing, progress reports are dropped and the bar stays where it was.
        if (this.isAlertShown) {
            return;
        }
        int seekPct;
        // The shown position never moves backwards. A report earlier than the last one is raised
        // to seekPosition, which keeps the highest value seen until onStart or onItemClick sets it
        // back to 0.
        if (f < this.seekPosition) {
            f = this.seekPosition;
        }
        this.seekPosition = f;
        if (this.currentMsg != null) {
            // the shown position never runs past the clip's length
            if (f > ((float) (this.currentMsg.getDuration() / 1000L))) {
                // Integer division drops the remainder, so a 30500 ms clip caps the position at 30
                // s.
                f = this.currentMsg.getDuration() / 1000L;
            }
            this.mTimePro.setText(WifiUtils.formatHours(f));
            // Percent of the clip shown. Duration is in milliseconds and f is in seconds, so 12.5
            // s of a 30000 ms clip gives 12.5*1000*100/30000 = 41.
            seekPct = (int) (((f * 1000.0f) * 100.0f) / ((float) this.currentMsg.getDuration()));
        } else {
            this.mTimePro.setText("00:00");
            this.mDuration.setText("00:00");
            seekPct = 0;
        }
        // cachedPosition is treated as a fraction of the clip, so 0.37 becomes 37. Values outside
        // 0..1 are pinned to 0 or 100.
        int secondary = (int) (this.cachedPosition * 100.0f);
        if (secondary < 0) {
            secondary = 0;
        }
        if (secondary > 100) {
            secondary = 100;
        }
        this.mPlayProgressBar.setSecondaryProgress(secondary);
        int progress = seekPct;
        if (seekPct > 100) {
            progress = 100;
        }
        this.mPlayProgressBar.setProgress(progress);
        String currentTime = this.mTimePro.getText().toString();
        String endTime = this.mDuration.getText().toString();
        // Playback counts as finished when the bar is full or the elapsed text equals the duration
        // text. Either case resets the UI with true.
        if (this.mPlayProgressBar.getProgress() == 100 || (!TextUtils.isEmpty(endTime) && endTime.equals(currentTime))) {
            resetPlaybackUi(true);
        }
    }

    @Override
    public void onItemClick(HistoricalMsg msg) {
        if (this.calendarShown) {
            this.calendarShown = false;
            this.mImgDateInditor.setImageResource(2131623941);
        }
        this.seekPosition = 0.0f;
        this.isAlertShown = false;
        // In edit mode a tap only toggles the check mark and keeps checkedCount in step. Nothing
        // plays, and the 600 ms guard does not apply.
        if (this.editMode) {
            msg.setCheck(!msg.isCheck());
            msg.setHasClick(msg.isCheck());
            if (msg.isCheck()) {
                this.checkedCount++;
            } else {
                this.checkedCount--;
            }
            this.adapter.notifyDataSetChanged();
            this.allSelected = isAllChecked();
            if (this.allSelected) {
                this.mSelectAll.setImageResource(2131624326);
            } else {
                this.mSelectAll.setImageResource(2131624327);
            }
            int index = this.msgList.indexOf(msg);
            this.deletedFileNames.add(msg.getTimePopular());
            if (index != -1) {
                // cursorTimes is indexed in step with msgList, so the same index picks this
                // message's timeline entry. A message not in msgList adds nothing here.
                this.dayPhotoList.add(this.cursorTimes.get(index));
                return;
            }
            return;
        }
        // ignore clicks that follow each other within 600 ms
        if (System.currentTimeMillis() - this.lastClickTime >= 600) {
            this.lastClickTime = System.currentTimeMillis();
            // Expired or non-VIP clips go to the purchase page instead of playing. This test comes
            // before the dual-camera branch, so neither path plays them.
            if (msg.isExpire() || !msg.isVip()) {
                openPurchase(false);
            } else if (this.devices.get(0).getDualcamera() == 1) {
                // isStopped is raised before the two-camera preview opens. It is volatile because
                // other threads read it.
                this.isStopped = true;
                Intent intent = new Intent(this, HistoryVideoForTwoCameraPreviewActivity.class);
                intent.putExtra(DoorbellApplication.EXTRA_DEVICES, new ArrayList<>(this.devices));
                intent.putExtra("history", msg);
                startActivity(intent);
            } else {
                if (this.mImageViewPlayImg.getVisibility() == View.GONE) {
                    this.mImageViewPlayImg.setVisibility(View.VISIBLE);
                }
                if (msg.getCoverDownloadState() == CoverDownloadState.Downloaded) {
                    byte[] bts = WifiUtils.readFileBytes(msg.getCoverPicPath());
                    if (bts != null) {
                        // the image data starts after coverPrefix.length bytes
                        Bitmap map = BitmapFactory.decodeByteArray(bts, this.coverPrefix.length, bts.length - this.coverPrefix.length);
                        if (map != null) {
                            mImageViewPlayImg.setImageBitmap(map);
                        }
                    }
                }
                this.isPlaying = true;
                this.frameIndex = this.msgList.indexOf(msg);
                this.clickIndex = this.frameIndex;
                // A message not found in msgList leaves the time ruler where it was, and playback
                // still goes ahead.
                if (this.frameIndex != -1) {
                    this.binding.timeRuler.setCursorTimeValue(this.cursorTimes.get(this.frameIndex).getTime());
                }
                prepareOssCredentials(msg);
            }
        }
    }

    @OnClick(R.id.allDown)
    void allDownload() {
        this.downloadList.clear();
        List<HistoricalMsg> list = this.msgList;
        if (list != null && list.size() >= 1) {
            for (HistoricalMsg msg : this.msgList) {
                if (msg.isCheck()) {
                    this.downloadList.add(msg);
                }
            }
            if (this.downloadList.size() > 0) {
                this.downloadAdapter = new DownloadAdapter(this, this.downloadList);
                ListDialog.show(this, this.downloadAdapter, new ListDialog.OnActionListener() {
                    @Override
                    public void onConfirm() {
                        downloadList.clear();
                        ListDialog.dismiss();
                    }
                });
                // The first checked message is downloaded straight away while the dialog shows the
                // rest.
                this.selectedMsg = this.downloadList.get(0);
                downloadSelected();
            }
        }
    }

    @Override
    public void onItemDelete(HistoricalMsg msg) {
        if (this.calendarShown) {
            this.calendarShown = false;
            this.mImgDateInditor.setImageResource(2131623941);
        }
        showPlaySelectDialog(msg);
    }

    @OnClick(2131296535)
    void back() {
        goBack();
    }

    @Override
    public void onItemShare(HistoricalMsg msg) {
        int sdkInt = Build.VERSION.SDK_INT;
        // Runtime storage permission is asked for only on API 23 through 28. Below 23 and from 29
        // on, the clip is handled directly.
        if (sdkInt < Build.VERSION_CODES.M || sdkInt >= Build.VERSION_CODES.Q) {
            workHandler.removeCallbacks(hideControlsTask);
            if (msg.isExpire() || !msg.isVip()) {
                openPurchase(false);
            } else {
                selectedMsg = msg;
                playSelectedMsg();
            }
        } else {
            AppInitializer.PermissionHelper helper = AppInitializer.permissionHelper;
            // When the permission still has to be granted, nothing plays on this tap. The user is
            // told, the request goes out, and markSeekPending runs 200 ms later.
            if (helper.shouldRequest(Historical2VideosForPlayOnline.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ToastUtil.show(Historical2VideosForPlayOnline.this, 2131821205, 1);
                helper.request(Historical2VideosForPlayOnline.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                eventPending = false;
                new Handler().postDelayed(() -> markSeekPending(), 200L);
            } else {
                workHandler.removeCallbacks(hideControlsTask);
                if (msg.isExpire() || !msg.isVip()) {
                    openPurchase(false);
                } else {
                    selectedMsg = msg;
                    playSelectedMsg();
                }
            }
        }
        // Shape drawing stops on every path, including the permission request.
        mSurfaceViewDrawShape.setRunning(false);
    }

    @OnClick(2131298616)
    void clickActionDevicesAll() {
        selectDeviceFilter(2131298616);
    }

    @OnClick(2131298619)
    void clickActionDevicesDoor() {
        selectDeviceFilter(2131298619);
    }

    @OnClick(2131298627)
    void clickActionDevicesPhone() {
        selectDeviceFilter(2131298627);
    }

    @OnClick(2131298629)
    void clickActionDevicesPir() {
        selectDeviceFilter(2131298629);
    }

    @OnClick(2131296353)
    void clickActionViewsDate() {
        stopScroll(binding.recyclerView);
        calendarDialog.show(getSupportFragmentManager(), "calendar_dialog");
    }

    @OnClick(2131296359)
    void clickActionViewsDevices() {
        // The device picker opens only when there is more than one device. Opening it closes the
        // calendar view.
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

    @OnClick(2131296563)
    void clickCloudBtn() {
        openPurchase(false);
    }

    @OnClick(2131296810)
    void clickDelete() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(2131820791);
        dialog.setMessage(getString(2131820784));
        // -1 is the positive button and -2 the negative one.
        dialog.setButton(-1, getResources().getString(2131820544), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                Historical2VideosForPlayOnline.this.checkSelectedForDelete();
                dialog.dismiss();
            }
        });
        dialog.setButton(-2, getString(2131820705), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @OnClick(2131296988)
    void clickDownload() {
        playSelectedMsg();
    }

    @OnClick(R.id.all_check)
    void clickSelectAll() {
        this.allSelected = !this.allSelected;
        if (this.allSelected) {
            this.mSelectAll.setImageResource(2131624326);
        } else {
            this.mSelectAll.setImageResource(2131624327);
        }
        for (int i2 = 0; i2 < this.msgList.size(); i2++) {
            HistoricalMsg msg = this.msgList.get(i2);
            // Item 0 keeps its hasClick flag, while every item's check mark follows allSelected.
            if (i2 != 0) {
                msg.setHasClick(this.allSelected);
            }
            msg.setCheck(this.allSelected);
        }
        if (this.allSelected) {
            // checkedCount is set outright to msgList.size() or 0 rather than counted.
            this.checkedCount = this.msgList.size();
        } else {
            this.checkedCount = 0;
        }
        this.adapter.notifyDataSetChanged();
    }

    @OnClick(2131296562)
    void clickSelectBtn() {
        toggleSelectMode();
    }

    @OnClick(2131296564)
    void clickServiceBtn() {
        openCloudService();
    }

    @Override
    public void onDataError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(Historical2VideosForPlayOnline.this, 2131821292, 1);
            }
        });
    }

    @OnClick(2131296785)
    void dayViews10Click() {
        // Day views are numbered from 1 and indices from 0, so dayViews10 maps to index 9.
        onDayClicked(9);
    }

    @OnClick(2131296786)
    void dayViews11Click() {
        onDayClicked(10);
    }

    @OnClick(2131296787)
    void dayViews12Click() {
        onDayClicked(11);
    }

    @OnClick(2131296788)
    void dayViews13Click() {
        onDayClicked(12);
    }

    @OnClick(2131296789)
    void dayViews14Click() {
        onDayClicked(13);
    }

    @OnClick(2131296784)
    void dayViews1Click() {
        onDayClicked(0);
    }

    @OnClick(2131296790)
    void dayViews2Click() {
        onDayClicked(1);
    }

    @OnClick(2131296791)
    void dayViews3Click() {
        onDayClicked(2);
    }

    @OnClick(2131296792)
    void dayViews4Click() {
        onDayClicked(3);
    }

    @OnClick(2131296793)
    void dayViews5Click() {
        onDayClicked(4);
    }

    @OnClick(2131296794)
    void dayViews6Click() {
        onDayClicked(5);
    }

    @OnClick(2131296795)
    void dayViews7Click() {
        onDayClicked(6);
    }

    @OnClick(2131296796)
    void dayViews8Click() {
        onDayClicked(7);
    }

    @OnClick(2131296797)
    void dayViews9Click() {
        onDayClicked(8);
    }

    @OnClick(R.id.eventMonthLastButton)
    void eventMonthLastClick() {
        this.mCalendar.showLastMonth();
    }

    @OnClick(R.id.eventMonthNextButton)
    void eventMonthNextClick() {
        this.mCalendar.showNextMonth();
    }

    @OnClick(2131297131)
    @SuppressLint("SourceLockedOrientationActivity")
    void goFullScreen() {
        // Toggles between landscape (0) and portrait (1). Any other requested orientation switches
        // to landscape.
        if (getRequestedOrientation() == 0) {
            setRequestedOrientation(1);
        } else {
            setRequestedOrientation(0);
        }
    }

    @Override
    public void onDeviceSelected(int position) {
        // position 0 stands for all devices
        if (position == 0) {
            currentDevice = null;
            mCategoryTitle.setText(2131821069);
        } else {
            // List positions are one ahead of devices, so position 3 picks devices.get(2).
            Device device = currentDevice = devices.get(position - 1);
            mCategoryTitle.setText(device.getName());
        }
        mCategoryViews.setVisibility(View.GONE);
        mImgDeviceInditor.setImageResource(2131623941);
        // The current type filter is applied again for the newly chosen device.
        filterByType(typeMode);
    }

    @Override
    public void onDownloadProgress(int progress) {
        // Progress is shown on the UI thread, whatever thread reports it.
        runOnUiThread(() -> showDownloadProgress(progress));
    }

    /**
     * Gathers the checked messages with their file names and timeline entries. The delete goes out
     * only if every checked message is owned and none is the clip now playing.
     */
    void checkSelectedForDelete() {
        // The lists are cleared first so a repeated attempt does not carry earlier picks.
        this.selectedMsgs.clear();
        boolean shareStatus = false;
        this.deletedFileNames.clear();
        this.dayPhotoList.clear();
        StringBuilder sb = new StringBuilder();
        boolean isOwner = false;
        int i2 = 0;
        while (true) {
            if (i2 >= this.msgList.size()) {
                break;
            }
            HistoricalMsg msg = this.msgList.get(i2);
            if (msg.isCheck()) {
                if (!msg.isOwner()) {
                    isOwner = true;
                }
                // Names are joined with commas, so a.mp4 and b.mp4 give "a.mp4,b.mp4".
                if ("".equals(sb.toString())) {
                    sb.append(msg.getFileName());
                } else {
                    sb.append("," + msg.getFileName());
                }
                if (this.player != null && this.isPlaying && msg.equals(this.currentMsg)) {
                    shareStatus = true;
                }
                this.deletedFileNames.add(msg.getTimePopular());
                // Relies on cursorTimes lining up with msgList by index.
                this.dayPhotoList.add(this.cursorTimes.get(i2));
                this.selectedMsgs.add(msg);
            }
            i2++;
        }
        // The checks run in order: a message the user doesn't own blocks the delete, then the
        // playing clip, then an empty selection. Only when all three pass is the delete sent.
        if (isOwner) {
            ToastUtil.show(this, 2131821081, 0);
        } else if (shareStatus) {
            ToastUtil.show(this, 2131821083, 0);
        } else if (!this.selectedMsgs.isEmpty()) {
            LoadingDialog2.showWithMessage(this, 2131821015);
            subscribeDeviceStatus(sb.toString());
        } else {
            ToastUtil.show(this, 2131821071, 0);
        }
    }
}
