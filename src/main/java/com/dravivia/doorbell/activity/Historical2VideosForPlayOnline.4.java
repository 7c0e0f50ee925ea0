package com.dravivia.doorbell.activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.coderfly.mediacodec.EZCloudStoragePlayer;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.bean.CoverDownloadState;
import com.dravivia.doorbell.bean.DayEvent;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.bean.TypeMode;
import com.dravivia.doorbell.widget.CircleProgressBar;
import com.dravivia.doorbell.widget.SurfaceViewDrawShape;
import com.dravivia.doorbell.widget.LoadingDialog2;
import com.dravivia.doorbell.widget.ListDialog;
import com.dravivia.doorbell.widget.ToastUtil;

import app.adapter.HistoricalMsgGridAdapter;
import app.adapter.DeviceAdapter;
import app.adapter.DownloadAdapter;
import app.databinding.ActivityBinding;
import app.base.BaseActivity;
import app.base.AppPaths;
import app.base.CacheFileUtils;
import app.base.Logger;
import app.base.PrefsUtil;
import app.base.WifiUtils;
import model.CloudStoragePlan;
import api.ApiClient;
import api.ValueListener;
import timeline.TimelineItem;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import controller.DeviceController;

public class Historical2VideosForPlayOnline extends BaseActivity implements HistoricalMsgGridAdapter.MsgGridActionListener,
        DeviceAdapter.OnDeviceSelectListener, DeviceController.PlayerListener {
    private boolean cursorFromScroll;
    private boolean cursorDirty;
    HistoricalMsgGridAdapter adapter;
    private String selectedDate;
    HistoricalMsg selectedMsg;
    int pageIndex2;
    String deviceSn;
    HistoricalMsg currentMsg;
    DeviceController controller;
    private ActivityBinding binding;
    Dialog loadingDialog;
    CircleProgressBar circleProgressBar;
    TextView progressText;
    private Timer playTimer;
    private TimerTask playTimerTask;
    Surface surface;
    EZCloudStoragePlayer player;
    @BindView(2131296600)
    LinearLayout mCalendarViews;
    @BindView(2131296353)
    TextView mDateTitle;
    @BindView(2131297069)
    TextView mDuration;
    @BindView(2131297075)
    RelativeLayout mEditViews;
    @BindView(2131298000)
    ImageView mImageViewPlayImg;
    @BindView(2131296354)
    ImageView mImgDateInditor;
    @BindView(2131298002)
    ImageButton mPlayOrPause;
    @BindView(2131298060)
    ProgressBar mPlayProgressBar;
    @BindView(2131298154)
    RecyclerView mRecycleView;
    @BindView(2131298289)
    ImageButton mSelectAll;
    @BindView(2131298426)
    SurfaceViewDrawShape mSurfaceViewDrawShape;
    @BindView(2131298058)
    TextView mTimePro;
    @BindView(2131298671)
    TextView mVideoCount;
    @BindView(2131298673)
    TextView mVideoDate;
    AlertDialog alertDialog;
    Dialog loadingDialog2;
    DownloadAdapter downloadAdapter;
    AudioTrack audioTrack;
    private String fromDevicesKey;
    Handler uiHandler;
    Handler workHandler;
    int second;
    boolean isCalendarShown;
    boolean isEditMode;
    boolean isPlaying;
    boolean isBuffering;
    boolean isAllSelected;
    private List<Device> devices;
    private List<HistoricalMsg> allMsgs;
    private List<HistoricalMsg> msgList;
    private TypeMode typeMode;
    private ArrayList<TimelineItem> cursorTimes;
    boolean autoPlay;
    boolean deviceRequested;
    private Device currentDevice;
    boolean isDateSelecting;
    private SimpleDateFormat fullDateTimeFormat;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat hourFormat;
    private SimpleDateFormat minuteFormat;
    private SimpleDateFormat secondFormat;
    SimpleDateFormat popularTimeFormat;
    private final ArrayList<String> dayKeys;
    private final ArrayList<String> deletedFileNames;
    private ArrayList<TimelineItem> dayPhotoList;
    private long cursorTime;
    private int currentSegmentIndex;
    private boolean isPlayingTrial;
    private int frameIndex;
    byte[] coverPrefix;
    ArrayList<CloudStoragePlan> trialDetails;
    boolean eventPending;
    String lastDeviceSn;
    private Runnable autoHideTask;
    boolean showTwoWeeks;
    List<DayEvent> dayEvents;
    List<DayEvent> dayEvents2;
    private long start;
    float lastX;
    float lastY;
    private long freeDurationMs;
    private Runnable hideControlsTask;
    boolean isTimeTextLocked;
    SimpleDateFormat hourMinuteFormat;
    List<HistoricalMsg> downloadList;
    HistoricalMsg currentMsg2;
    boolean isFirstPage;
    String endTime;

    private void clearSurfaceShapes() {
        // Posted to the UI handler. Errors while clearing the canvas are ignored.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mSurfaceViewDrawShape.clearCanvas();
                } catch (Exception e) {
                    // ignored
                }
            }
        });
    }

    private void postStateOnUiThread(boolean remote, int errorCode, Object value) {
        // Reorders the arguments to the order handleRecordResponse expects and runs it on the UI
        // thread.
        runOnUiThread(() -> Historical2VideosForPlayOnline.this.handleRecordResponse(errorCode, value, remote));
    }

    private void cancelTimers() {
        // Both timers are cancelled and cleared together, and only when both exist.
        if (playTimer != null && playTimerTask != null) {
            playTimer.cancel();
            playTimerTask.cancel();
            playTimer = null;
            playTimerTask = null;
        }
    }

    /**
     * Runs on the UI thread through postHistoricalResponse. Only error code 0 is handled, so any
     * other code at most dismisses the loading dialog. On the first page with autoPlay the dialog
     * stays up so the automatic start can dismiss it later.
     */
    private void handleHistoricalResponse(int errorCode, Object value) {
        if (!isFirstPage || !autoPlay) {
            LoadingDialog2.dismiss();
        }
        switch (errorCode) {
            case 0:
                try {
                    JSONObject content = ((JSONObject) value).getJSONObject("content");
                    if (content.has("items") && content.getJSONArray("items") != null && content.getJSONArray("items").length() > 0) {
                        JSONArray items = content.getJSONArray("items");
                        // Taken before this page's items are appended. The cursor then lands on
                        // the last item of the earlier pages, or on index 0 when nothing was
                        // loaded yet. With 5 entries already present, the cursor goes to index 4.
                        int size = cursorTimes.isEmpty() ? 0 : cursorTimes.size() - 1;
                        for (int i = 0; i < items.length(); i++) {
                            HistoricalMsg videoDate = parseMessage(items.getJSONObject(i));
                            if (videoDate != null)
                                allMsgs.add(videoDate);

                            dayKeys.add(videoDate.getTimePopular());
                            Date startTime = fullDateTimeFormat.parse(videoDate.getTime());
                            String hour = hourFormat.format(startTime);
                            String minute = minuteFormat.format(startTime);
                            String second = secondFormat.format(startTime);

                            // Calendar.getInstance() starts from the current moment and only hour,
                            // minute and second are overwritten. Every item is therefore placed on
                            // today's date, and the timeline compares time of day only.
                            Calendar instance = Calendar.getInstance();
                            instance.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
                            instance.set(Calendar.MINUTE, Integer.parseInt(minute));
                            instance.set(Calendar.SECOND, Integer.parseInt(second));
                            TimelineItem timelineItem = new TimelineItem();
                            timelineItem.setLabel(videoDate.getTimePopular());
                            // The colour depends on type first. Items that are neither PIR nor
                            // Phone are coloured by whether accept equals 1.
                            if (videoDate.getType() == TypeMode.PIR) {
                                timelineItem.setColor(2131100165);
                            } else if (videoDate.getType() == TypeMode.Phone) {
                                timelineItem.setColor(2131099729);
                            } else {
                                if (videoDate.getAccept() == 1) {
                                    timelineItem.setColor(2131099728);
                                } else {
                                    timelineItem.setColor(2131100166);
                                }
                            }
                            timelineItem.setStartTime(instance.getTimeInMillis());

                            // Duration is in milliseconds, as the /1000L elsewhere shows. A start
                            // of 10:15:30 with 45000 ms gives an end of 10:16:15. An item crossing
                            // midnight is projected back onto today, so its end falls before its
                            // start.
                            long l = startTime.getTime() + videoDate.getDuration();

                            String hour2 = hourFormat.format(l);
                            String minute2 = minuteFormat.format(l);
                            String second2 = secondFormat.format(l);
                            Calendar instance2 = Calendar.getInstance();
                            instance2.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour2));
                            instance2.set(Calendar.MINUTE, Integer.parseInt(minute2));
                            instance2.set(Calendar.SECOND, Integer.parseInt(second2));
                            timelineItem.setEndTime(instance2.getTimeInMillis());
                            cursorTimes.add(timelineItem);
                        }

                        if (!cursorTimes.isEmpty()) {
                            long time = cursorTimes.get(size).getStartTime();
                            binding.videoAdapter.setCursorTimeValue(time);
                            cursorTime = time;
                            // The cursor was moved by code here, not by the user, so it is not
                            // marked dirty.
                            cursorDirty = false;
                            binding.videoAdapter.setData(cursorTimes);
                        }

                        filterMessages(typeMode);
                    } else {
                        mVideoCount.setText(String.format(getResources().getString(2131820958), 0));
                        ToastUtil.show(this, 2131821080, 0);

                        // On an empty page the count reads 0. The filter is still reapplied,
                        // except on the first page with autoPlay.
                        if (!isFirstPage || !autoPlay) {
                            filterMessages(typeMode);
                        }
                    }


                    // The trial list is rebuilt from each response, so it is emptied even when the
                    // response carries no trial entries.
                    trialDetails.clear();

                    if (content.has("trial_cloud_storage") && content.getJSONArray("trial_cloud_storage") != null && content.getJSONArray("trial_cloud_storage").length() > 0) {
                        JSONArray trialCloudStorage = content.getJSONArray("trial_cloud_storage");

                        int length = trialCloudStorage.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject trial = trialCloudStorage.getJSONObject(i);
                            CloudStoragePlan cloudStoragePlan = new CloudStoragePlan();
                            cloudStoragePlan.setTitle(trial.getString("title"));
                            cloudStoragePlan.setInfo(trial.getString("info"));
                            cloudStoragePlan.setCycleDays(trial.getInt("cycle_days"));
                            cloudStoragePlan.setTrialDays(trial.getInt("trial_days"));
                            cloudStoragePlan.setServiceDays(trial.getInt("service_days"));
                            cloudStoragePlan.setOsPayId(trial.getString("os_pay_id"));
                            cloudStoragePlan.setPrice(trial.getString("price"));
                            cloudStoragePlan.setIsSubscribe(trial.getInt("is_subscribe"));
                            cloudStoragePlan.setHot(trial.getInt("hot"));
                            cloudStoragePlan.setGroup(trial.getInt("group"));

                            if (trial.has("price2")) {
                                cloudStoragePlan.setPrice2(trial.getString("price2"));
                                lastDeviceSn = trial.getString("price");
                            }

                            if (trial.has("discount")) {
                                cloudStoragePlan.setDiscount(trial.getInt("discount"));
                            }

                            if (trial.has("is_first_sale")) {
                                cloudStoragePlan.setIsFirstSale(trial.getInt("is_first_sale"));
                            }

                            trialDetails.add(cloudStoragePlan);
                        }
                    } else {
                        // With no trial plans the loading dialog is dismissed even in the
                        // first-page autoPlay case.
                        LoadingDialog2.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    // A time string that cannot be parsed ends the whole response with an
                    // unchecked exception, while JSON errors are only printed.
                    throw new RuntimeException(e);
                }

                // Registration happens at most once per activity. deviceRequested keeps later
                // pages with a negative pageIndex2 from registering again.
                if (pageIndex2 < 0 && !TextUtils.isEmpty(deviceSn) && !deviceRequested) {
                    if (pageIndex2 < 0) {
                        deviceRequested = true;
                        registerMsgCallback(deviceSn);
                    }
                }
                break;
        }
    }

    private void postHistoricalResponse(int errorCode, Object value) {

        this.runOnUiThread(() -> handleHistoricalResponse(errorCode, value));
    }

    /**
     * Maps a timeline time to a message by formatting it with popularTimeFormat and looking up
     * that exact string in dayKeys. No match means the cursor sits outside any recorded item, and
     * isPlayingTrial is set.
     */
    private void seekToCursorTime(long time) {
        String historical = popularTimeFormat.format(new Date(time));
        int indexOf = dayKeys.indexOf(historical);
        Logger.info("nice", "cursorTimeValue:" + historical);
        if (indexOf != -1) {
            isPlayingTrial = false;
            currentSegmentIndex = indexOf;
            if (!cursorFromScroll) {
                cursorDirty = true;
            }
            // The selection only moves when the index changed, the filtered list is not empty and
            // nothing is playing.
            if (frameIndex != indexOf && !msgList.isEmpty() && !isPlaying) {
                // dayKeys and cursorTimes cover every loaded item, while msgList may be filtered
                // shorter. Indices are clamped to the last valid position of each list.
                int i = msgList.size() - 1;
                int i2 = cursorTimes.size() - 1;
                if (!isEditMode) {
                    msgList.get(Math.min(frameIndex, i)).setHasClick(false);
                    adapter.notifyItemChanged(Math.min(frameIndex, i));
                    msgList.get(Math.min(indexOf, i)).setHasClick(true);
                    adapter.notifyItemChanged(Math.min(indexOf, i));
                }
                // Uses the previous frameIndex, so this must stay before the assignment on the
                // next line.
                cursorTime = cursorTimes.get(Math.min(frameIndex, i2)).getStartTime();
                frameIndex = indexOf;
                Historical2VideosForPlayOnline.this.scrollToPosition(mRecycleView, indexOf);
            }
        } else {
            isPlayingTrial = true;
        }
    }

    /**
     * Posted to the UI thread. Passing true also cancels the auto-hide task and shows the progress
     * bar as full.
     */
    private void resetPlaybackUi(boolean state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentMsg != null && !isTimeTextLocked) {
                    mTimePro.setText(WifiUtils.formatDuration(currentMsg.getDuration() / 1000L));
                }
                isBuffering = true;
                isPlaying = false;
                mPlayOrPause.setImageResource(2131624721);
                Logger.debug("....", "restProgress=" + state);
                if (state) {
                    uiHandler.removeCallbacks(autoHideTask);
                    mPlayProgressBar.setProgress(100);
                }
                mSurfaceViewDrawShape.setRunning(false);
                showPlayControls();
                clearSurfaceShapes();
            }
        });
    }

    private void markSeekPending() {
        eventPending = true;
    }

    private void onDownloadFinished(boolean zParam3) {
        if (zParam3) {
            // Lookups rely on HistoricalMsg equality. msgList is built from allMsgs, so an item
            // found in msgList is expected in allMsgs too, and a -1 there would throw.
            int iIndexOf = msgList.indexOf(selectedMsg);
            if (iIndexOf > -1) {
                msgList.get(iIndexOf).setHasDownload(true);

                allMsgs.get(allMsgs.indexOf(selectedMsg)).setHasDownload(true);
                adapter.notifyDataSetChanged();
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                if (circleProgressBar != null && progressText != null) {
                    circleProgressBar.setProgress(100);
                    progressText.setText("100%");
                }
            }

        }
    }

    private void dismissDownloadDialog() {
        loadingDialog.dismiss();
    }

    /**
     * The value is a percentage from 0 to 100. It is shown in the dialog and mirrored into the
     * download list entry when that list dialog is open.
     */
    private void updateDownloadProgress(int zParam3) {
        if (loadingDialog != null && loadingDialog.isShowing() && selectedMsg != null) {
            circleProgressBar.setProgress(zParam3);
            progressText.setText(zParam3 + "%");
        }
        if (ListDialog.isShowing() && downloadAdapter != null) {
            int iIndexOf = downloadList.indexOf(selectedMsg);
            if (iIndexOf > -1) {
                downloadList.get(iIndexOf).setDownloadPro(zParam3);
                downloadAdapter.notifyDataSetChanged();
            }
        }
    }

    private void onDownloadStopped(boolean zParam4) {
        if (zParam4) {
            int iIndexOf = msgList.indexOf(selectedMsg);
            if (iIndexOf > -1) {
                msgList.get(iIndexOf).setHasDownload(true);
                allMsgs.get(allMsgs.indexOf(selectedMsg)).setHasDownload(true);
                adapter.notifyDataSetChanged();
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                if (circleProgressBar != null && progressText != null) {
                    circleProgressBar.setProgress(100);
                    progressText.setText("100%");
                }
            }
        }
        Logger.info("JJJJJJJJJJJ", "onTSMuxerStop,下载完毕");
    }

    private void dismissProgressDialog() {
        loadingDialog.dismiss();
    }

    /**
     * Static wrapper used as the delayed callback in openMessage.
     */
    private static void dismissLoadingAfterDelay() {
        LoadingDialog2.dismiss();
    }

    private static void dismissLoadingAfterDelayTwo() {
        LoadingDialog2.dismiss();
    }

    private void hideLoading() {
        if (!isFirstPage || !autoPlay) {
            LoadingDialog2.dismiss();
        }
    }

    /**
     * isDateSelecting lets this run once until it is reset elsewhere. The cover is decoded only
     * while the preview image is visible and its file has been downloaded.
     */
    private void showFirstVideo() {
        if (msgList != null && msgList.size() > 0 && !isDateSelecting) {
            isDateSelecting = true;
            currentMsg = msgList.get(0);
            mDuration.setText(WifiUtils.formatDuration(currentMsg.getDuration() / 1000L));
            if (mImageViewPlayImg.getVisibility() == View.VISIBLE && currentMsg.getCoverDownloadState() == CoverDownloadState.Downloaded) {
                byte[] cover = WifiUtils.readFile(currentMsg.getCoverPicPath());
                if (cover != null) {
                    // The cover file starts with a fixed prefix that is skipped before decoding
                    Bitmap bitmap = BitmapFactory.decodeByteArray(cover, coverPrefix.length, cover.length - coverPrefix.length);
                    if (bitmap != null) {
                        mImageViewPlayImg.setImageBitmap(bitmap);
                    }
                }
                if (LoadingDialog2.isShowing() && !autoPlay) {
                    LoadingDialog2.dismiss();
                }
            }
        } else {
            runOnUiThread(() -> hideLoading());
        }
    }

    private void dismissSecondDialog(View view) {
        loadingDialog2.dismiss();
    }

    private void onDownloadDialogClose(View view) {
        loadingDialog.dismiss();
    }


    private void onShareClicked(View view) {
        controller.stop();
        CacheFileUtils.deleteFile(CacheFileUtils.getDownloadPath(this, currentMsg));
        loadingDialog.dismiss();
    }

    private void toggleEditMode() {
        if (isCalendarShown) {
            isCalendarShown = false;
            mImgDateInditor.setImageResource(2131623941);
        }
        isEditMode = !isEditMode;
        mSurfaceViewDrawShape.setRunning(false);
        if (!msgList.isEmpty()) {
            // Iterates allMsgs rather than msgList so items hidden by the filter also change mode.
            for (int i = 0; i < allMsgs.size(); i++) {
                HistoricalMsg historicalMsg = allMsgs.get(i);
                historicalMsg.setEditMode(isEditMode);
                if (!isEditMode) {
                    // When leaving edit mode, the first item keeps its click highlight and all
                    // other items lose it. Every item's check mark is cleared.
                    if (i != 0) {
                        historicalMsg.setHasClick(false);
                    }
                    historicalMsg.setCheck(false);
                }
            }

            adapter.setEditMode(isEditMode);
        }
        adapter.notifyDataSetChanged();
        if (isEditMode) {
            mEditViews.setVisibility(View.VISIBLE);
        } else {
            isAllSelected = false;
            mSelectAll.setImageResource(2131624327);
            mEditViews.setVisibility(View.GONE);
            deletedFileNames.clear();
            dayPhotoList.clear();
        }
    }

    private void onAlertDialogClick(DialogInterface dialogInterface, int which) {
        alertDialog.dismiss();
    }

    /**
     * timeOffset is in seconds. A warning is shown when the device clock differs from it by more
     * than 86400 s (one day). For example, a 90000 s difference warns and 3600 s does not.
     */
    private void checkTimeOffset() {
        long timeOff = System.currentTimeMillis() / 1000L - DoorbellApplication.timeOffset;
        Logger.debug("timeOff", "timeOff=" + timeOff);
        if (Math.abs(timeOff) > 86400L) {
            ToastUtil.show(this, 2131821661, 1);
        }
    }

    private void onItemSelected(int position) {
        updateProgress(position);
    }

    /**
     * The event date is eight digits split 4/2/2 into the dash form used by selectedDate. The day
     * is taken only when the list holds a full 14 or 7 entries, but the list is refreshed either
     * way.
     */
    private void onDayClicked(int position) {
        if (showTwoWeeks) {
            if (dayEvents2.size() == 14) {
                DayEvent dayEvent = dayEvents2.get(position);
                selectedDate = dayEvent.getDate().substring(0, 4) + "-" + dayEvent.getDate().substring(4, 6) + "-" + dayEvent.getDate().substring(6, 8);
                Logger.debug(">>>s", selectedDate);
                bindTwoWeeks();
            }
        } else {
            if (dayEvents.size() == 7) {
                DayEvent dayEvent = dayEvents.get(position);
                selectedDate = dayEvent.getDate().substring(0, 4) + "-" + dayEvent.getDate().substring(4, 6) + "-" + dayEvent.getDate().substring(6, 8);
                Logger.debug(">>>s", selectedDate);
                bindWeekDays();
            }
        }
        refreshDayList();
    }

    private void dismissDialogOnCancel() {
        loadingDialog.dismiss();
    }

    private void subscribeDeviceStatus(String sn) {
        ApiClient.Companion.getInstance().getDeviceStatus(this, sn, this::onDeviceStatusResult);
    }

    /**
     * Credentials are cached per device serial + endpoint + OSS id. The same key is used to write
     * in the first branch and read in the second.
     */
    private void prepareOssCredentials(HistoricalMsg msg) {
        // Fetch fresh STS credentials from the server, or reuse the cached ones
        if (ToastUtil.needFetchSts(msg, this)) {
            ApiClient.Companion.getInstance().getStsToken(this, msg.getEndpoint(), msg.getOssFromId() + "", new ValueListener() {

                @Override
                public void onValue(int code, @org.jetbrains.annotations.Nullable Object o) {
                    // A nonzero code never opens the message.
                    if (code == 0) {
                        try {
                            JSONObject returnData = (JSONObject) o;
                            JSONObject stsToken = returnData.getJSONObject("content");
                            if (stsToken != null) {
                                String AccessKeyId = stsToken.has("AccessKeyId") ? stsToken.get("AccessKeyId").toString() : "";
                                String AccessKeySecret = stsToken.has("AccessKeySecret") ? stsToken.get("AccessKeySecret").toString() : "";
                                String Expiration = stsToken.has("Expiration") ? stsToken.get("Expiration").toString() : "";
                                String SecurityToken = stsToken.has("SecurityToken") ? stsToken.get("SecurityToken").toString() : "";
                                // Expiration is stored as the value parsed from the UTC string,
                                // not as the original text.
                                long time = ToastUtil.parseUtcTime(Expiration, "yyyy-MM-dd'T'HH:mm:ss'Z'");
                                JSONObject jsonDate = new JSONObject();
                                jsonDate.put("AccessKeyId", AccessKeyId);
                                jsonDate.put("AccessKeySecret", AccessKeySecret);
                                jsonDate.put("Expiration", time);
                                jsonDate.put("SecurityToken", SecurityToken);
                                PrefsUtil.putString(
                                        Historical2VideosForPlayOnline.this,
                                        msg.getDeviceSn() + msg.getEndpoint() + msg.getOssFromId(),
                                        jsonDate.toString()
                                );
                                // The static AppPaths fields must be set before openMessage, since
                                // playback reads credentials from there.
                                AppPaths.accessKeyId = AccessKeyId;
                                AppPaths.accessKeySecret = AccessKeySecret;
                                AppPaths.securityToken = SecurityToken;
                            }
                        } catch (Exception e) {
                            // ignored
                        }
                        Historical2VideosForPlayOnline.this.runOnUiThread(() -> openMessageAfterAuth(msg));
                    }
                }

                private void openMessageAfterAuth(HistoricalMsg msg) {
                    Historical2VideosForPlayOnline.this.openMessage(msg);
                }
            });
        } else {
            // If the cached entry is missing or not JSON, the AppPaths fields keep their previous
            // values and the message is still opened.
            String configure = PrefsUtil.getString(this, msg.getDeviceSn() + msg.getEndpoint() + msg.getOssFromId(), "");
            try {
                String ak = "", sks = "", token = "";
                JSONObject jsonObject = new JSONObject(configure);
                ak = jsonObject.has("AccessKeyId") ? jsonObject.getString("AccessKeyId") : "";
                sks = jsonObject.has("AccessKeySecret") ? jsonObject.getString("AccessKeySecret") : "";
                token = jsonObject.has("SecurityToken") ? jsonObject.getString("SecurityToken") : "";
                AppPaths.accessKeyId = ak;
                AppPaths.accessKeySecret = sks;
                AppPaths.securityToken = token;
            } catch (JSONException e) {
                // ignored
            }
            openMessage(msg);
        }
    }

    private void openMessage(HistoricalMsg item) {
        // An expired message plays only as a preview of freeDurationMs. hideControlsTask fires on
        // workHandler after that delay. With no free duration, the purchase screen opens instead.
        if (item.isExpire()) {
            if (freeDurationMs > 0L) {
                workHandler.removeCallbacks(hideControlsTask);
                workHandler.postDelayed(hideControlsTask, freeDurationMs);
                LoadingDialog2.showWithMessage(this, 0);
                uiHandler.postDelayed(() -> dismissLoadingAfterDelay(), 800L);
                playHistoricalMsg(item);
            } else {
                openPurchase(false);

            }
        } else {
            // The loading dialog is shown for 800 ms while playback starts.
            LoadingDialog2.showWithMessage(this, 0);
            uiHandler.postDelayed(() -> dismissLoadingAfterDelayTwo(), 800L);
            playHistoricalMsg(item);
        }
    }

    /**
     * Reloads the list for selectedDate, which uses the yyyy-MM-dd form. It is converted to
     * slashes to compare with dateFormat and display it, and to digits only for the request.
     */
    private void refreshDayList() {
        String today = dateFormat.format(System.currentTimeMillis());
        String currentDay = selectedDate.replace("-", "/");
        // Moving forward is disabled while today is shown.
        binding.nextDayButton.setAlpha(today.equals(currentDay) ? 0.4f : 1f);
        binding.nextDayButton.setEnabled(!today.equals(currentDay));
        mDateTitle.setText(currentDay);
        mVideoDate.setText(currentDay.replace("-", "/"));
        mCalendarViews.setVisibility(View.GONE);
        mImgDateInditor.setImageResource(2131623941);


        // All per-day lists are emptied before the reload so items from the previous day do not
        // mix in.
        cursorTimes.clear();
        dayKeys.clear();
        allMsgs.clear();
        msgList.clear();
        if (!isFinishing()) {
            LoadingDialog2.showWithMessage(this, 2131821015);
        }


        mCalendarViews.setVisibility(View.GONE);
        isCalendarShown = false;
        isEditMode = false;
        mEditViews.setVisibility(View.GONE);
        loadDevices(selectedDate.replace("-", ""), devices, false);
    }

    /**
     * Sends a synthetic ACTION_CANCEL so any touch or scroll gesture in progress on the list ends.
     */
    public static void cancelRecyclerTouch(RecyclerView rv) {
        rv.dispatchTouchEvent(MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL,
                0f,
                0f,
                0));
    }
}
