package com.dravivia.doorbell.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.coderfly.mediacodec.EZCloudStoragePlayer;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.CoverDownloadState;
import com.dravivia.doorbell.bean.DayEvent;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.bean.TypeMode;
import com.dravivia.doorbell.widget.CircleProgressBar;
import com.dravivia.doorbell.widget.ListDialog;
import com.dravivia.doorbell.widget.LoadingDialog2;
import com.dravivia.doorbell.widget.SurfaceViewDrawShape;
import com.dravivia.doorbell.widget.ToastUtil;
import com.dravivia.doorbell.widget.dialog.CalendarDialog;
import com.google.android.gms.ads.nativead.NativeAd;

import app.adapter.DeviceAdapter;
import app.adapter.DownloadAdapter;
import app.adapter.HistoricalMsgAdapter;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.CloudStoragePlan;

import cloud.CloudStorageManager;

import app.base.BaseActivity;
import app.base.CacheFileUtils;
import app.base.Logger;
import app.base.WifiUtils;

import controller.DeviceController;

import app.databinding.HistoricalBinding;

import timeline.TimelineItem;

/**
 * Screen that lists a device's historical clips, plays them through the cloud player, follows a
 * timeline cursor and downloads clips one at a time or as a batch.
 */
public class Historical2ChannelVideosForPlayOnline extends BaseActivity implements
        HistoricalMsgAdapter.MsgActionListener, DeviceAdapter.OnDeviceSelectListener, DeviceController.PlayerListener {
    OSSAsyncTask ossTask;
    private boolean cursorFollowLocked;
    private boolean cursorFollowing;
    HistoricalMsgAdapter adapter;
    HistoricalMsg currentMsg;
    int selectedIndex;
    String deviceSn;
    HistoricalMsg currentMsg2;
    DeviceController deviceController;
    Dialog loadingDialog;
    CircleProgressBar circleProgress;
    TextView durationText;
    TextView dialogText;
    private HistoricalBinding binding;
    ImageView coverImage;
    private Timer hideTimer;
    private TimerTask hideTask;
    @BindView(R.id.tv_duration)
    TextView mDuration;
    @BindView(R.id.iv_live_stream)
    ImageView mImageViewPlayImg;
    @BindView(R.id.iv_play)
    ImageButton mPlayOrPause;
    @BindView(R.id.load_play)
    ProgressBar mPlayProgressBar;
    @BindView(R.id.historical_list)
    RecyclerView mRecycleView;
    @BindView(R.id.surfaceview_draw_shape)
    SurfaceViewDrawShape mSurfaceViewDrawShape;
    @BindView(R.id.tv_temporary_time)
    TextView mTimePro;
    @BindView(R.id.tv_video_number)
    TextView mVideoCount;
    EZCloudStoragePlayer cloudPlayer;
    private NativeAd nativeAd;
    AlertDialog alertDialog;
    Dialog loadingDialog2;
    private CalendarDialog calendarDialog;
    DownloadAdapter adapter2;
    private String fromSource;
    Handler uiHandler;
    boolean editMode;
    boolean playing;
    boolean hasMore;
    // 相机列表
    private List<Device> devices;
    private List<HistoricalMsg> allMsgs;
    private List<HistoricalMsg> checkedList;
    private TypeMode typeMode;
    private ArrayList<TimelineItem> timelineItems;
    boolean isLiveMode;
    boolean isStopped;
    private CloudStorageManager cameraSession;
    boolean isPlaying;
    private SimpleDateFormat dateTimeFormat;
    private SimpleDateFormat hourFormat;
    private SimpleDateFormat minuteFormat;
    private SimpleDateFormat secondFormat;
    SimpleDateFormat hourMinuteFormat;
    private List<String> dateLabels;
    private final ArrayList<String> dateList;
    private long cursorTime;
    private int seekPosition;
    private boolean cursorOutOfRange;
    private int pendingSeek;
    byte[] coverPrefix;
    ArrayList<CloudStoragePlan> cloudPlans;
    long lastTimeMillis;
    boolean isReady;
    String basePrice;
    private Runnable pendingTask;
    List<DayEvent> dayEvents;
    private long lastActionTime;
    private Runnable hideControlsRunnable;
    boolean adsReady;
    List<HistoricalMsg> cachedMsgs;
    HistoricalMsg currentMsg3;
    boolean cloudActive;
    private CloudStorageManager.CloudStorageListener historyCursorListener;
    int dayCount;

    /**
     * A clip already in the local cache is copied to the download path instead of being fetched
     * again. The copy is skipped when the target already exists, but the toast is shown either
     * way.
     */
    private void playOrDownloadCurrent() {
        String absolutePath = CacheFileUtils.getLocalPath(this, currentMsg);
        if (CacheFileUtils.fileExists(absolutePath)) {
            String downloadPath = CacheFileUtils.getDownloadPath(currentMsg);
            File targetFile = new File(downloadPath);
            if (!targetFile.exists()) {
                CacheFileUtils.copyFile(this, new File(absolutePath), targetFile);

                // While the batch download list is open, this clip is marked 100 before the search
                // below. That way the recursion always moves on, and it stops once no entry is
                // left at 0. Each cached clip adds one level of recursion.
                if (ListDialog.isShowing() && adapter2 != null) {
                    int position = cachedMsgs.indexOf(currentMsg);
                    if (position > -1) {
                        cachedMsgs.get(position).setDownloadPro(100);
                        adapter2.notifyDataSetChanged();

                        // 继续处理下一个未下载的条目
                        for (HistoricalMsg historicalMsg : cachedMsgs) {
                            if (historicalMsg.getDownloadPro() == 0) {
                                currentMsg = historicalMsg;
                                playOrDownloadCurrent();
                                break;
                            }
                        }
                    }
                }
            }
            ToastUtil.show(this, 2131821209, 1);
        } else {
            // Playback is paused before a download starts, and the play button is reset to match.
            if (playing && cloudPlayer != null) {
                playing = false;
                cloudPlayer.pause(true);
                mPlayOrPause.setImageResource(2131624721);
            }
            // Requires at least one device. Only the first device's dual-camera flag picks the
            // download call.
            if (devices.get(0).getDualcamera() == 1)
                deviceController.downloadDual(currentMsg, true);
            else
                deviceController.download(currentMsg, true);
        }
    }

    private void postAction(int actionType, Object data) {
        runOnUiThread(() -> handleAction(actionType));
    }

    private void startDrawShape() {
        mSurfaceViewDrawShape.setRunning(true);
        mSurfaceViewDrawShape.startDraw();
    }

    /**
     * A checkedList index is used as the adapter position. A message that is not in the list, or
     * an empty list, does nothing.
     */
    private void unselectListItem(HistoricalMsg msg) {
        if (checkedList == null || checkedList.isEmpty()) return;
        int position = checkedList.indexOf(msg);
        if (position < 0) return;
        adapter.refreshItem(position);
    }

    /**
     * The loading dialog is dismissed on the UI thread whatever the result code. Only code 100
     * closes the screen.
     */
    private void bindStorageListener() {
        cameraSession.register(Historical2ChannelVideosForPlayOnline.this, historyCursorListener, new CloudStorageManager.CloudStorageCallback() {
            @Override
            public void onResult(int code, @Nullable Objects object) {
                runOnUiThread(() -> LoadingDialog2.dismiss());
                if (code == 100) {
                    finish();
                }
            }
        });
    }

    /**
     * The application's dates field is cleared before parsing. Only pushes whose content carries
     * both deviceSn and fileName are handled, and malformed JSON is dropped silently.
     */
    private void onHistoricalPushReceived(int eventCode, Object rawData) {
        DoorbellApplication.dates = 0L;
        try {
            JSONObject message = ((JSONObject) rawData).getJSONObject("content");
            if (message != null && message.has("deviceSn") && message.has("fileName")) {
                HistoricalMsg msg = parseHistoricalMsg(message);
                if (msg != null) runOnUiThread(() -> unselectListItem(msg));
            }
        } catch (JSONException e) {
            // ignore
        }
    }

    /**
     * The old timer is cancelled first, so at most one Timer is ticking. After the cancel both
     * fields are null, so a new one is always built.
     */
    private void startCursorTimer() {
        cancelCursorTimer();
        if (hideTimer == null && hideTask == null) {
            hideTimer = new Timer();
            lastActionTime = 0L;
            hideTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread every 20 ms and counts milliseconds only while
                    // playing. A 15000 ms clip ends after 750 playing ticks.
                    if (playing) {
                        lastActionTime += 20L;
                        if (lastActionTime >= currentMsg2.getDuration()) {
                            resetPlaybackState(true);
                        }
                    }
                }
            };
        }
        hideTimer.schedule(hideTask, 0L, 20L);
    }

    private void updateCalendarDates(int[] counts) {
        CalendarDialog.Companion companion = CalendarDialog.Companion;
        companion.setDates(dateLabels);
        companion.setCounts(counts);
        calendarDialog.updateData(dateLabels, counts);
    }

    /**
     * The old player is released and any unfinished OSS download is cancelled before the new clip
     * becomes current.
     */
    private void playHistoricalMsg2(HistoricalMsg historicalMsg) {
        releasePlayer();
        cancelOssDownload();

        Logger.e(">>>*", "historicalMsg.pk=" + historicalMsg.getpKey());

        currentMsg2 = historicalMsg;

        startPlayback();
        Device device = new Device();
        device.setSn(historicalMsg.getDeviceSn());
        // Durations are in milliseconds, and formatHours takes seconds: 65000 ms is passed as 65.
        mDuration.setText(WifiUtils.formatHours(currentMsg2.getDuration() / 1000L));
        // The file name decides the decoder flag, matched anywhere in the name. A name that
        // matches none of these keeps the flag from the previous clip.
        if (currentMsg2.getFileName().contains(".v6ts")) {
            cloudPlayer.setFormatFlag(3);
        } else if (currentMsg2.getFileName().contains(".ts2")) {
            cloudPlayer.setFormatFlag(1);
        } else if (currentMsg2.getFileName().contains(".ts4")) {
            cloudPlayer.setFormatFlag(5);
        } else if (currentMsg2.getFileName().contains(".ts3")) {
            cloudPlayer.setFormatFlag(2);
        }

        cloudPlayer.setPKey(currentMsg2.getpKey());

        Logger.e(">>>*", "historicalMsg.getpKey()" + historicalMsg.getpKey() + "__historicalMsg.Endpoint=" + historicalMsg.getEndpoint() + "__historicalMsg.getBucket=" + historicalMsg.getBucket() + "__historicalMsg.getFileName()=" + historicalMsg.getFileName());
        cloudPlayer.play(
                historicalMsg.getEndpoint(),
                historicalMsg.getBucket(),
                historicalMsg.getFileName());
    }

    /**
     * Only code 0 is parsed. An empty array leaves the previous labels and the calendar as they
     * were.
     */
    private void parseDateList(int code, Object datesJson) {
        if (code == 0) {
            try {
                JSONArray datesArray = ((JSONObject) datesJson).getJSONArray("content");
                if (datesArray.length() > 0) {
                    dateLabels.clear();
                    int[] counts = new int[datesArray.length()];
                    for (int i = 0; i < datesArray.length(); i++) {
                        // 每项为 [yyyyMMdd, 数量]
                        JSONArray dayArray = datesArray.getJSONArray(i);
                        int day = dayArray.getInt(0);
                        int count = dayArray.getInt(1);
                        // The day must have at least 8 digits: the first four, next two and last
                        // two become the year, month and day, joined with dashes. A shorter value
                        // throws, and the catch below swallows it, leaving dateLabels partly
                        // rebuilt and the calendar unchanged.
                        String label = String.valueOf(day).substring(0, 4) + "-" + String.valueOf(day).substring(4, 6) + "-"
                                + String.valueOf(day).substring(6, 8);
                        dateLabels.add(label);
                        counts[i] = count;
                    }
                    runOnUiThread(() -> updateCalendarDates(counts));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only an unfinished task is cancelled. Its temp file is deleted so that no partial file stays
     * in the cache.
     */
    private void cancelOssDownload() {
        if (ossTask != null && !ossTask.isCompleted()) {
            ossTask.cancel();
            if (currentMsg3 != null) {
                String filePath = CacheFileUtils.getTempPath(this, currentMsg3);
                File file = new File(filePath);
                Logger.debug("stopDownloadFileFromOSS", filePath);
                if (file.exists())
                    file.delete();
            }
        }
    }

    private void handleMsgResponse(int totalCount, Object messageListJson, boolean refresh) {
        // The loading dialog stays up only while both cloudActive and isLiveMode are true.
        if (!cloudActive || !isLiveMode) LoadingDialog2.dismiss();
        // A count of 0 is the success case. Any other value skips parsing.
        if (totalCount == 0) {
            parseHistoryResponse(messageListJson, refresh);
        }
    }

    private void stopDrawShapeLater() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mSurfaceViewDrawShape.clearDraw();
                } catch (Exception e) {
                    // ignore
                }
            }
        });
    }

    private void postQueryResult(boolean refresh, int totalCount, Object messageListJson) {
        runOnUiThread(() -> handleMsgResponse(totalCount, messageListJson, refresh));
    }

    private void cancelCursorTimer() {
        if (hideTimer != null && hideTask != null) {
            hideTimer.cancel();
            hideTask.cancel();
            hideTimer = null;
            hideTask = null;
        }
    }

    /**
     * Each page of items is appended to allMsgs, dateList and timelineItems in the same order.
     * onCursorTimeChanged relies on that order.
     */
    private void parseHistoricalList(int messageCount, Object historicalMsgJson) {
        if (!cloudActive || !isLiveMode) LoadingDialog2.dismiss();
        if (messageCount == 0) {
            try {
                JSONObject historyCursorListContent = ((JSONObject) historicalMsgJson).getJSONObject("content");
                if (historyCursorListContent.has("items") && historyCursorListContent.getJSONArray("items") != null && historyCursorListContent.getJSONArray("items").length() > 0) {
                    JSONArray hitoryJsonArray = historyCursorListContent.getJSONArray("items");
                    // Taken before appending: 0 for an empty timeline, otherwise the last old
                    // item. With 20 items already present, the cursor lands on item 19.
                    int videoLen = timelineItems.isEmpty() ? 0 : timelineItems.size() - 1;

                    for (int i = 0; i < hitoryJsonArray.length(); i++) {
                        HistoricalMsg msg = parseHistoricalMsg(hitoryJsonArray.getJSONObject(i));

                        if (msg != null) {
                            allMsgs.add(msg);
                        }
                        dateList.add(msg.getTimePopular());
                        Date date = dateTimeFormat.parse(msg.getTime());
                        String hour = hourFormat.format(date);
                        String minute = minuteFormat.format(date);
                        String second = secondFormat.format(date);

                        // Only the clock time of the message is kept. The date part comes from the
                        // current day, so every item sits on today's timeline.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
                        calendar.set(Calendar.MINUTE, Integer.parseInt(minute));
                        calendar.set(Calendar.SECOND, Integer.parseInt(second));

                        TimelineItem item = new TimelineItem();
                        item.setLabel(msg.getTimePopular());
                        // PIR takes priority, then Phone, then accepted calls. Everything else
                        // gets the last color.
                        if (msg.getType() == TypeMode.PIR) {
                            item.setColor(2131100165);
                        } else if (msg.getType() == TypeMode.Phone) {
                            item.setColor(2131099729);
                        } else if (msg.getAccept() == 1) {
                            item.setColor(2131099728);
                        } else {
                            item.setColor(2131100166);
                        }
                        item.setStartTime(calendar.getTimeInMillis());

                        // End time is start plus duration in milliseconds, again reduced to the
                        // clock time on today's date.
                        Long endTime = date.getTime() + msg.getDuration();
                        String newEndHour = hourFormat.format(endTime);
                        String newEndMinute = minuteFormat.format(endTime);
                        String newEndSecond = secondFormat.format(endTime);

                        Calendar endCal = Calendar.getInstance();
                        endCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(newEndHour));
                        endCal.set(Calendar.MINUTE, Integer.parseInt(newEndMinute));
                        endCal.set(Calendar.SECOND, Integer.parseInt(newEndSecond));

                        item.setEndTime(endCal.getTimeInMillis());
                        timelineItems.add(item);
                    }

                    if (!timelineItems.isEmpty()) {
                        long time = timelineItems.get(videoLen).getStartTime();
                        binding.timeline.setCursorTimeValue(time);
                        cursorTime = time;
                        cursorFollowing = false;

                        binding.timeline.setData(timelineItems);
                    }
                    applyFilter(typeMode);

                } else {
                    mVideoCount.setText(String.format(getResources().getString(2131820958), 0));
                    ToastUtil.show(this, 2131821080, 0);
                    if (!cloudActive || !isLiveMode) applyFilter(typeMode);
                }

                // Plans are rebuilt from every response. The loading dialog is dismissed whenever
                // the response has no trial plans.
                cloudPlans.clear();

                if (historyCursorListContent.has("trial_cloud_storage") && historyCursorListContent.getJSONArray("trial_cloud_storage") != null && historyCursorListContent.getJSONArray("trial_cloud_storage").length() > 0) {

                    JSONArray planJsonArray = historyCursorListContent.getJSONArray("trial_cloud_storage");
                    for (int i = 0; i < planJsonArray.length(); i++) {
                        JSONObject planJsonObject = planJsonArray.getJSONObject(i);
                        CloudStoragePlan cloudStoragePlan = new CloudStoragePlan();
                        cloudStoragePlan.setTitle(planJsonObject.getString("title"));
                        cloudStoragePlan.setInfo(planJsonObject.getString("info"));
                        cloudStoragePlan.setCycleDays(planJsonObject.getInt("cycle_days"));
                        cloudStoragePlan.setTrialDays(planJsonObject.getInt("trial_days"));
                        cloudStoragePlan.setServiceDays(planJsonObject.getInt("service_days"));
                        cloudStoragePlan.setOsPayId(planJsonObject.getString("os_pay_id"));
                        cloudStoragePlan.setPrice(planJsonObject.getString("price"));
                        cloudStoragePlan.setIsSubscribe(planJsonObject.getInt("is_subscribe"));
                        cloudStoragePlan.setHot(planJsonObject.getInt("hot"));
                        cloudStoragePlan.setGroup(planJsonObject.getInt("group"));
                        if (planJsonObject.has("price2")) {
                            cloudStoragePlan.setPrice2(planJsonObject.getString("price2"));
                            // basePrice ends up as the price of the last plan that carries price2.
                            basePrice = planJsonObject.getString("price");
                        }
                        if (planJsonObject.has("discount"))
                            cloudStoragePlan.setDiscount(planJsonObject.getInt("discount"));
                        if (planJsonObject.has("is_first_sale"))
                            cloudStoragePlan.setIsFirstSale(planJsonObject.getInt("is_first_sale"));
                        cloudPlans.add(cloudStoragePlan);
                    }
                } else {
                    LoadingDialog2.dismiss();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                // A message time that fails to parse ends in an unchecked exception. JSON errors
                // are only logged.
                throw new RuntimeException(e);
            }

            // isStopped makes this a one-time registration. It also requires that nothing is
            // selected and that a serial number is known.
            if (selectedIndex < 0 && !TextUtils.isEmpty(deviceSn) && !isStopped && selectedIndex < 0) {
                isStopped = true;
                registerEventListener(deviceSn);
            }
        }
    }

    private void postListResult(int requiredCount, Object historicalMsgJson) {
        runOnUiThread(() -> parseHistoricalList(requiredCount, historicalMsgJson));
    }

    /**
     * The cursor's label is looked up in dateList. When several clips share a label, the first
     * match wins. A miss only sets cursorOutOfRange.
     */
    private void onCursorTimeChanged(long cursorTimeValue) {
        String timeText = hourMinuteFormat.format(new Date(cursorTimeValue));
        int index = dateList.indexOf(timeText);
        Logger.info("nice", "cursorTimeValue:" + timeText);
        if (index != -1) {
            cursorOutOfRange = false;
            seekPosition = index;
            if (!cursorFollowLocked) {
                cursorFollowing = true;
            }
            // The selection moves only when the index changed, the list is not empty and nothing
            // is playing. Indices are clamped to the last valid position of each list.
            if (pendingSeek != index && !checkedList.isEmpty() && !playing) {
                int checkList = checkedList.size() - 1;
                int lastItem = timelineItems.size() - 1;
                if (!editMode) {
                    checkedList.get(Math.min(pendingSeek, checkList)).setHasClick(false);
                    adapter.notifyItemChanged(Math.min(pendingSeek, checkList));
                    checkedList.get(Math.min(index, checkList)).setHasClick(true);
                    adapter.notifyItemChanged(Math.min(index, checkList));
                }
                // Must run before pendingSeek is updated. With pendingSeek 2 and index 5,
                // cursorTime takes item 2's start and pendingSeek becomes 5.
                cursorTime = timelineItems.get(Math.min(pendingSeek, lastItem)).getStartTime();
                pendingSeek = index;
                scrollToPosition(mRecycleView, index);
            }
        } else {
            cursorOutOfRange = true;
        }
    }

    /**
     * Posted to the UI thread because the cursor timer calls it from its own thread. killCountDown
     * also drops the pending task and fills the progress bar.
     */
    private void resetPlaybackState(boolean killCountDown) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The duration text is not restored while an ad is ready.
                if (currentMsg2 != null && !adsReady)
                    mTimePro.setText(WifiUtils.formatHours(currentMsg2.getDuration() / 1000L));
                hasMore = true;
                playing = false;
                mPlayOrPause.setImageResource(2131624721);
                Logger.debug("....", "restProgress=" + killCountDown);
                if (killCountDown) {
                    uiHandler.removeCallbacks(pendingTask);
                    mPlayProgressBar.setProgress(100);
                }
                mSurfaceViewDrawShape.setRunning(false);
                showPlayControls();
                stopDrawShapeLater();
            }
        });
    }

    private void onReady() {
        isReady = true;
    }

    /**
     * Whenever currentMsg is in checkedList it must also be in allMsgs. Otherwise indexOf gives -1
     * and get throws.
     */
    private void onDownloadComplete(boolean success) {
        if (success) {
            int position = checkedList.indexOf(currentMsg);
            if (position > -1) {
                checkedList.get(position).setHasDownload(true);
                allMsgs.get(allMsgs.indexOf(currentMsg)).setHasDownload(true);
                adapter.notifyDataSetChanged();
            }
            if (loadingDialog != null && loadingDialog.isShowing() && circleProgress != null && durationText != null) {
                circleProgress.setProgress(100);
                durationText.setText(100 + "%");
            }
        }
    }

    private void hideDownloadDialog() {
        loadingDialog.dismiss();
    }

    private void onDownloadProgress(int progress) {
        if (loadingDialog != null && loadingDialog.isShowing() && currentMsg != null) {
            circleProgress.setProgress(progress);
            durationText.setText(progress + "%");
        }
        if (ListDialog.isShowing() && adapter2 != null) {
            int position = cachedMsgs.indexOf(currentMsg);
            if (position > -1) {
                cachedMsgs.get(position).setDownloadPro(progress);
                adapter2.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same marking as onDownloadComplete. After that, it also moves the batch list on to the next
     * entry still at 0.
     */
    private void onDownloadResult(boolean success) {

        if (success) {
            int position = checkedList.indexOf(currentMsg);
            if (position > -1) {
                checkedList.get(position).setHasDownload(true);
                allMsgs.get(allMsgs.indexOf(currentMsg)).setHasDownload(true);
                adapter.notifyDataSetChanged();
            }
            if (loadingDialog != null && loadingDialog.isShowing() && circleProgress != null && durationText != null) {
                circleProgress.setProgress(100);
                durationText.setText(100 + "%");
            }
        }

        if (!ListDialog.isShowing())
            return;
        if (adapter2 == null)
            return;

        // A clip that is not in the batch list ends the chain here.
        int position = cachedMsgs.indexOf(currentMsg);
        if (position > -1) {
            cachedMsgs.get(position).setDownloadPro(100);
            adapter2.notifyDataSetChanged();
        } else {
            return;
        }

        // 继续处理下一个未下载的条目
        for (HistoricalMsg m : cachedMsgs) {
            if (m.getDownloadPro() == 0) {
                currentMsg = m;
                playOrDownloadCurrent();
                break;
            }
        }
    }

    private void dismissDownloadDialog() {
        loadingDialog.dismiss();
    }

    private void refreshHistoricalList() {
        applyFilter(typeMode);
    }

    private static void hideLoadingSpinner() {
        LoadingDialog2.dismiss();
    }

    private static void hideLoadingOverlay() {
        LoadingDialog2.dismiss();
    }

    private void hideLoadingIfReady() {
        if (!cloudActive || !isLiveMode) LoadingDialog2.dismiss();
    }

    /**
     * isPlaying makes this run once. An empty or missing list only dismisses the loading dialog.
     */
    private void updateFirstCover() {

        if (checkedList != null && checkedList.size() > 0 && !isPlaying) {

            isPlaying = true;

            currentMsg2 = checkedList.get(0);
            mDuration.setText(WifiUtils.formatHours(currentMsg2.getDuration() / 1000L));

            // The cover is drawn only when the preview is visible and the cover file is fully
            // downloaded.
            if (mImageViewPlayImg.getVisibility() == View.VISIBLE && currentMsg2.getCoverDownloadState() == CoverDownloadState.Downloaded) {
                byte[] bytes = WifiUtils.readFileBytes(currentMsg2.getCoverPicPath());
                if (bytes != null) {
                    // 封面文件带有前缀，解码时跳过
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, coverPrefix.length, bytes.length - coverPrefix.length);
                    if (bitmap != null) {
                        mImageViewPlayImg.setImageBitmap(bitmap);
                    }
                }
                if (LoadingDialog2.isShowing() && !isLiveMode)
                    LoadingDialog2.dismiss();
            }
        } else {
            runOnUiThread(this::hideLoadingIfReady);
        }

    }

    private void onCancelClick(View v) {
        loadingDialog2.dismiss();
    }

    /**
     * Cancels the running download, then deletes the local file of currentMsg2.
     */
    private void onDeleteClick(View v) {
        deviceController.cancelDownload();
        CacheFileUtils.deleteFile(CacheFileUtils.getLocalPath(this, currentMsg2));
        loadingDialog.dismiss();
    }

    private void onConfirmClick(DialogInterface dialog, int which) {
        alertDialog.dismiss();
    }
}
