package com.dravivia.doorbell.activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.coderfly.mediacodec.EZCloudStoragePlayer;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.DayEvent;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsg;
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

import api.ApiClient;
import api.ValueListener;

import app.base.AppPaths;
import app.base.BaseActivity;
import app.base.CacheFileUtils;
import app.base.Logger;
import app.base.PrefsUtil;
import app.base.WifiUtils;

import app.databinding.ActivityBinding;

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

import model.CloudStoragePlan;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import billing.BillingManager;

import device.DeviceController;

import timeline.TimelineItem;

public class Historical2VideosForPlayOnline extends BaseActivity
        implements HistoricalMsgGridAdapter.MsgGridActionListener, DeviceAdapter.OnDeviceSelectListener,
        DeviceController.DeviceListener {

    String deviceSn;
    int channelCount;
    HistoricalMsg currentMsg;
    private List<HistoricalMsg> allMsgs;

    Handler uiHandler;
    Handler workHandler;

    HistoricalMsgGridAdapter adapter;
    private TypeMode typeMode;
    int currentPage;

    /**
     * Stops the current stream and any download before switching currentMsg, so that neither
     * writes to the player or the cache for the previous message.
     */
    private void playHistoricalMsg(HistoricalMsg historicalMsg) {
        stopPlayer();
        stopDownloadFileFromOSS();
        Logger.debug(">>>*", "historicalMsg.pk=***");
        currentMsg = historicalMsg;
        startPlayback();
        Device device = new Device();
        device.setSn(historicalMsg.getDeviceSn());
        // getDuration is in milliseconds and formatHours gets seconds: 65000 ms becomes 65.
        mDuration.setText(WifiUtils.formatHours(currentMsg.getDuration() / 1000));
        // The format flag comes from a substring of the file name, not its ending, and ".v6ts" is
        // tested first. A name matching none of the four leaves the player's existing flag as it
        // is.
        if (currentMsg.getFileName().contains(".v6ts")) {
            player.setFormatFlag(3);
        } else if (currentMsg.getFileName().contains(".ts2")) {
            player.setFormatFlag(1);
        } else if (currentMsg.getFileName().contains(".ts4")) {
            player.setFormatFlag(5);
        } else if (currentMsg.getFileName().contains(".ts3")) {
            player.setFormatFlag(2);
        }

        // The key and the flag must both be set before play, which opens the file at endpoint,
        // bucket and file name.
        player.setPKey(currentMsg.getpKey());
        Logger.debug(">>>*", "historicalMsg.getpKey()***" + "__historicalMsg.Endpoint="
                + historicalMsg.getEndpoint()
                + "__historicalMsg.getBucket=" + historicalMsg.getBucket() + "__historicalMsg.getFileName()="
                + historicalMsg.getFileName());
        player.play(historicalMsg.getEndpoint(), historicalMsg.getBucket(), historicalMsg.getFileName());
    }

    /**
     * Cancels only a task that is still running. Its half-written file at the downloading path is
     * then deleted so it is never taken for a complete one.
     */
    private void stopDownloadFileFromOSS() {
        if (downloadTask != null && !downloadTask.isCompleted()) {
            downloadTask.cancel();
            if (downloadingMsg != null) {//delete the partly downloaded file
                String cachePath = CacheFileUtils.getDownloadingPath(this, downloadingMsg);
                File file = new File(cachePath);
                Logger.info("stopDownloadFileFromOSS", cachePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }
    private void reloadByType() {
        playByType(typeMode);
    }

    private ActivityBinding binding;

    OSSAsyncTask downloadTask;

    List<HistoricalMsg> downloadList;
    DownloadAdapter downloadAdapter;
    ArrayList<CloudStoragePlan> trialDetails;

    DeviceController controller;
    private List<HistoricalMsg> msgList;
    private BillingManager cloudFilter;

    private SimpleDateFormat fullDateTimeFormat;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat compactDateFormat;
    private SimpleDateFormat compactDateFormat2;
    private SimpleDateFormat hourFormat;
    private SimpleDateFormat minuteFormat;
    private SimpleDateFormat dateFormat2;
    private List<String> dayLabels;
    int pageSize;
    boolean isFirstPage;
    private List<Device> devices;
    private int calendarYear;
    private int calendarMonth;
    int delayRemaining;
    int delayFirst;

    @BindView(R.id.play_or_pause)
    ImageButton mPlayOrPause;
    @BindView(R.id.surface_view_2)
    SurfaceViewDrawShape mSurfaceViewDrawShape;
    @BindView(R.id.duration)
    TextView mDuration;
    @BindView(R.id.video_count)
    TextView mVideoCount;

    long cursorTime;
    private long cursorBoundary;
    EZCloudStoragePlayer player;
    private long lastActionTime;
    float cachedPosition;
    private final ArrayList<String> dayKeys = new ArrayList<>();
    private Device currentDevice;
    int loadedCount;
    boolean editMode;
    boolean isPlaying;
    private ArrayList<TimelineItem> cursorTimes;
    private Timer playTimer;
    private TimerTask playTimerTask;
    Surface surface2;
    private boolean cursorDirty;
    List<DayEvent> dayEvents2;
    private CalendarDialog calendarDialog;
    boolean calendarShown;
    private BillingManager.BillingListener cloudListener;
    HistoricalMsg currentMsg2;
    HistoricalMsg downloadingMsg;
    volatile boolean isStopped;
    private volatile boolean downloading;
    SimpleDateFormat timeFormat;
    boolean isAllSelected;
    boolean dateChanged;
    String originalPrice;
    boolean isCalendarShown;
    int pageIndex2;
    boolean msgCallbackRegistered;
    private String selectedDate;

    /**
     * Only percent is used; msg is ignored. The list change runs on the UI thread because callers
     * may be on a worker thread.
     */
    private void postProgressUpdate(int percent, Object msg) {
        runOnUiThread(() -> removeDeletedItems(percent));
    }

    /**
     * If a finished temp file exists, it is moved into the cache, once only, and the item is
     * marked downloaded in both msgList and allMsgs. This expects an item found in msgList to be
     * in allMsgs too. Otherwise playback is paused and the clip is requested from the device.
     */
    private void playSelectedMsg() {
        String tempPath = CacheFileUtils.getTempPath(this, currentMsg2);
        if (CacheFileUtils.tempExists(tempPath)) {
            File cacheFile = new File(CacheFileUtils.getCachePath(currentMsg2));
            if (!cacheFile.exists()) {
                File tempFile = new File(tempPath);
                CacheFileUtils.moveFile(this, tempFile, cacheFile);
                int location = msgList.indexOf(currentMsg2);
                if (location > -1) {
                    msgList.get(location).setHasDownload(true);
                    allMsgs.get(allMsgs.indexOf(currentMsg2)).setHasDownload(true);
                    adapter.notifyDataSetChanged();
                }
            }
            showCoverProgressDialog();
        } else {
            showLoadingDialog();
            if (isPlaying && null != player) {
                isPlaying = false;
                player.pause(true);
                mPlayOrPause.setImageResource(R.drawable.btn_play);
            }
            // Whether to use the dual-camera request depends only on the first device, so devices
            // must not be empty.
            if (devices.get(0).getDualcamera() == 1) {
                controller.requestPlaybackDual(currentMsg2, true);
            } else {
                controller.requestPlayback(currentMsg2, true);
            }
        }
    }

    /**
     * Same temp-to-cache step as playSelectedMsg. While the download list dialog is showing, it
     * then moves on to the next item.
     */
    private void downloadSelected() {
        String tempPath = CacheFileUtils.getTempPath(this, currentMsg2);
        if (CacheFileUtils.tempExists(tempPath)) {
            File cacheFile = new File(CacheFileUtils.getCachePath(currentMsg2));
            if (!cacheFile.exists()) {
                File tempFile = new File(tempPath);
                CacheFileUtils.moveFile(this, tempFile, cacheFile);
                if (ListDialog.isShowing()) {
                    if (downloadAdapter != null) {
                        int location = downloadList.indexOf(currentMsg2);
                        if (location > -1) {
                            // 100 marks an item done. The loop below takes the first item still at
                            // 0 and recurses, so the whole list is finished one item per call.
                            downloadList.get(location).setDownloadPro(100);
                            downloadAdapter.notifyDataSetChanged();

                            // continue with the next item that has not been downloaded yet
                            boolean isNext = false;
                            for (HistoricalMsg item : downloadList) {
                                if (item.getDownloadPro() == 0) {
                                    currentMsg2 = item;
                                    isNext = true;
                                    break;
                                }
                            }
                            if (isNext) {
                                downloadSelected();
                            }
                        }
                    }
                }
            }
            ToastUtil.showToast(this, R.string.action_download_finished, Toast.LENGTH_LONG);
        } else {
            if (isPlaying && null != player) {
                isPlaying = false;
                player.pause(true);
                mPlayOrPause.setImageResource(R.drawable.btn_play);
            }
            if (devices.get(0).getDualcamera() == 1) {
                controller.requestPlaybackDual(currentMsg2, true);
            } else {
                controller.requestPlayback(currentMsg2, true);
            }
        }
    }

    /**
     * Selects the matching item in the adapter; nothing happens if the list is null, empty or
     * lacks the item.
     */
    private void removeFromList(HistoricalMsg item) {
        if (null != msgList && !msgList.isEmpty()) {
            int location = msgList.indexOf(item);
            if (location >= 0) {
                adapter.selectItem(location);
            }
        }
    }

    private void startDrawing() {
        mSurfaceViewDrawShape.setRunning(true);
        mSurfaceViewDrawShape.draw();
    }

    /**
     * Clears DoorbellApplication.lastEventTime first. Only a content object with both deviceSn and
     * fileName is parsed, and JSON errors are dropped without notice.
     */
    private void onHistoricalMsgReceived(int index, Object data) {
        DoorbellApplication.lastEventTime = 0L;
        try {
            JSONObject json = ((JSONObject) data).getJSONObject("content");
            if (json != null && json.has("deviceSn") && json.has("fileName")) {
                HistoricalMsg historicalMsg = parseMessage(json);
                if (null != historicalMsg) {
                    runOnUiThread(() -> removeFromList(historicalMsg));
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * The loading dialog is dismissed on the UI thread for any result. Code 100 closes this
     * activity.
     */
    private void registerStorageCallback() {
        cloudFilter.queryPurchase(this, cloudListener, new BillingManager.QueryCallback() {
            @Override
            public void onResult(int code, @Nullable Objects objects) {
                runOnUiThread(() -> {
                    LoadingDialog2.dismiss();
                });
                if (code == 100) {
                    finish();
                }
            }
        });
    }

    /**
     * dayLabels and dayCounts are parallel: entry i of each describes the same day. Both the
     * shared picker controller and the open dialog get them.
     */
    private void showDatePicker(int[] dayCounts) {
        CalendarDialog.DatePickerController controller = CalendarDialog.pickerController;
        controller.setDayLabels(dayLabels);
        controller.setDayCounts(dayCounts);
        calendarDialog.updateDays(dayLabels, dayCounts);
    }

    /**
     * cancelTimers runs first. A new timer and task are built only if both fields are then null,
     * because java.util.Timer will not schedule a TimerTask that was already scheduled or
     * cancelled.
     */
    private void startPlaybackTimer() {
        cancelTimers();
        if (null == playTimer && null == playTimerTask) {
            playTimer = new Timer();
            lastActionTime = 0;
            playTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread every 20 ms and counts only while playing. A 15000
                    // ms clip ends after 750 playing ticks, and then resetPlaybackUi(true) is
                    // called.
                    if (isPlaying) {
                        lastActionTime += 20;
                        if (lastActionTime >= currentMsg.getDuration()) {
                            resetPlaybackUi(true);
                        }
                    }
                }
            };
        }
        playTimer.schedule(playTimerTask, 0, 20);
    }

    /**
     * Index 0 is success. content is an array of [yyyyMMdd number, count] pairs: the number is
     * split into "yyyy-MM-dd" and the count is stored at the same index. A number shorter than 8
     * digits throws and is only logged.
     */
    private void onDayListReceived(int index, Object data) {
        if (index == 0) {
            try {
                JSONObject json = (JSONObject) data;
                JSONArray temps = json.getJSONArray("content");
                // An empty array leaves the previous dayLabels and calendar untouched.
                if (temps.length() > 0) {
                    dayLabels.clear();
                    int days[] = new int[temps.length()];
                    for (int i = 0; i < temps.length(); i++) {
                        JSONArray object = temps.getJSONArray(i);
                        int oo = object.getInt(0);
                        int pp = object.getInt(1);
                        String dd = String.valueOf(oo);
                        String ddd = dd.substring(0, 4) + "-" + dd.substring(4, 6) + "-" + dd.substring(6, 8);
                        dayLabels.add(ddd);
                        days[i] = pp;
                    }
                    runOnUiThread(() -> showDatePicker(days));
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    private void handleHistoricalResponse(int index, Object data, boolean isRefresh) {
        // The dialog stays up only for the first page with all items selected.
        if (!isFirstPage || !isAllSelected) {
            LoadingDialog2.dismiss();
        }
        if (index == 0) {
            try {
                JSONObject object = ((JSONObject) data).getJSONObject("content");
                if (object != null && object.has("item_count")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                channelCount = object.getInt("item_count");
                                mVideoCount.setText(String.format(getResources().getString(R.string.video_count), channelCount));
                            } catch (JSONException e) {
                            }
                        }
                    });
                }
                // A refresh replaces allMsgs; otherwise the page is appended.
                if (isRefresh) {
                    allMsgs.clear();
                }
                if (object.has("item_date")) {
                    Date date = compactDateFormat.parse(String.valueOf(object.getLong("item_date")));
                    String temp = dateFormat.format(date);
                    binding.dateText.setText(temp);
                    String current = temp.replace("-", "");
                    selectedDate = current;
                    String formatted = SignCalendar.lastFormattedDate = compactDateFormat2.format(date);
                    try {
                        Date resultDate = compactDateFormat2.parse(formatted);
                        // Date.getYear is the year minus 1900 and getMonth is 0-based, so the
                        // controller gets the full year and a month from 1 to 12.
                        int year = resultDate.getYear() + 1900;
                        int month = resultDate.getMonth() + 1;
                        calendarYear = year;
                        calendarMonth = month;

                        registerDeviceCallback(devices);

                        CalendarDialog.DatePickerController controller = CalendarDialog.pickerController;
                        controller.setYear(year);
                        controller.setMonth(month);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                if (object.has("items") && object.getJSONArray("items") != null && object.getJSONArray("items").length() > 0) {
                    JSONArray jsonArray = object.getJSONArray("items");
                    binding.timeline.setVisibility(jsonArray.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                    //fill data to timeline
                    for (int j = 0; j < jsonArray.length(); j++) {
                        HistoricalMsg historicalMsg = parseMessage(jsonArray.getJSONObject(j));
                        if (historicalMsg != null) {
                            allMsgs.add(historicalMsg);
                        }
                        dayKeys.add(historicalMsg.getTimePopular());
                        Date date1 = fullDateTimeFormat.parse(historicalMsg.getTime());
                        String hours = hourFormat.format(date1);
                        String minutes = minuteFormat.format(date1);
                        String second = dateFormat2.format(date1);
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hours));
                        cal.set(Calendar.MINUTE, Integer.parseInt(minutes));
                        cal.set(Calendar.SECOND, Integer.parseInt(second));
                        TimelineItem timelineItem = new TimelineItem();
                        timelineItem.setTitle(historicalMsg.getTimePopular());
                        if (historicalMsg.getType() == TypeMode.PIR) {
                            timelineItem.setColor(R.color.me_yellow);
                        } else if (historicalMsg.getType() == TypeMode.Phone) {
                            timelineItem.setColor(R.color.c_52b1f9);
                        } else {
                            if (historicalMsg.getAccept() == 1) {
                                timelineItem.setColor(R.color.c_55cd);
                            } else {
                                timelineItem.setColor(R.color.light_purple);
                            }
                        }
                        timelineItem.setStartTime(cal.getTimeInMillis());
                        // The end is the event time plus its duration in milliseconds: 10:59:50
                        // plus 20000 ms gives 11:00:10.
                        long milliSecond = date1.getTime() + historicalMsg.getDuration();
                        String hours1 = hourFormat.format(milliSecond);
                        String minutes1 = minuteFormat.format(milliSecond);
                        String second1 = dateFormat2.format(milliSecond);
                        Calendar cal2 = Calendar.getInstance();
                        cal2.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hours1));
                        cal2.set(Calendar.MINUTE, Integer.parseInt(minutes1));
                        cal2.set(Calendar.SECOND, Integer.parseInt(second1));
                        timelineItem.setEndTime(cal2.getTimeInMillis());
                        cursorTimes.add(timelineItem);
                    }
                    //push data to timeline
                    if (!cursorTimes.isEmpty()){
                        long start = cursorTimes.get(0).getStartTime();
                        binding.timeline.setCursorTimeValue(start);
                        cursorBoundary = start;
                        cursorDirty = false;
                        binding.timeline.setData(cursorTimes);
                    }
                } else {
                    binding.timeline.setVisibility(View.INVISIBLE);
                    mVideoCount.setText(String.format(getResources().getString(R.string.video_count), 0));
                    ToastUtil.showToast(this, R.string.msg_history_null_2, Toast.LENGTH_SHORT);
                    adapter.notifyDataSetChanged();
                }
                // Trial plans are rebuilt from each response. price2, discount and is_first_sale
                // are optional. originalPrice holds the "price" of the last plan that has a
                // price2.
                trialDetails.clear();
                if (object.has("trial_cloud_storage") && object.getJSONArray("trial_cloud_storage") != null && object.getJSONArray("trial_cloud_storage").length() > 0) {
                    JSONArray trialArray = object.getJSONArray("trial_cloud_storage");
                    for (int i = 0; i < trialArray.length(); i++) {
                        JSONObject itemObject = trialArray.getJSONObject(i);
                        CloudStoragePlan entity = new CloudStoragePlan();
                        entity.setTitle(itemObject.getString("title"));
                        entity.setInfo(itemObject.getString("info"));
                        entity.setCycleDays(itemObject.getInt("cycle_days"));
                        entity.setTrialDays(itemObject.getInt("trial_days"));
                        entity.setServiceDays(itemObject.getInt("service_days"));
                        entity.setOsPayId(itemObject.getString("os_pay_id"));
                        entity.setPrice(itemObject.getString("price"));
                        entity.setSubscribe(itemObject.getInt("is_subscribe"));
                        entity.setHot(itemObject.getInt("hot"));
                        entity.setGroup(itemObject.getInt("group"));
                        if (itemObject.has("price2")){
                            entity.setPrice2(itemObject.getString("price2"));
                            originalPrice = itemObject.getString("price");
                        }
                        if (itemObject.has("discount")){
                            entity.setDiscount(itemObject.getInt("discount"));
                        }
                        if (itemObject.has("is_first_sale")){
                            entity.setFirstSale(itemObject.getInt("is_first_sale"));
                        }
                        trialDetails.add(entity);
                    }
                } else {
                    LoadingDialog2.dismiss();
                }
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }

            // The message callback is registered once per activity, only while pageIndex2 is
            // negative and deviceSn is set.
            if (pageIndex2 < 0 && !TextUtils.isEmpty(deviceSn) && !msgCallbackRegistered) {
                if (pageIndex2 < 0) {
                    msgCallbackRegistered = true;
                    registerMsgCallback(deviceSn);
                }
            }

            // The first message decides the OSS credentials. They are cached under deviceSn +
            // endpoint + ossFromId joined as one string.
            if (null != allMsgs && allMsgs.size() > 0) {
                if (ToastUtil.isPlayable(allMsgs.get(0), this)) {
                    // fetch a fresh OSS token and cache it for this device and endpoint
                    ApiClient client = ApiClient.ApiClientHolder.get();
                    // Playback starts only after the new token has been written to AppPaths, so
                    // the player opens the file with current credentials.
                    client.requestOssToken(this, allMsgs.get(0)
                            .getEndpoint(), "" + allMsgs.get(0).getOssFromId(), new ValueListener() {
                        @Override
                        public void onValue(int index, @org.jetbrains.annotations.Nullable Object data) {
                            if (index == 0) {
                                try {
                                    JSONObject object = ((JSONObject) data).getJSONObject("content");
                                    if (null != object) {
                                        String key1 = object.has("AccessKeyId") ? object.get("AccessKeyId").toString() : "";
                                        String key2 = object.has("AccessKeySecret") ? object.get("AccessKeySecret").toString() : "";
                                        String key3 = object.has("Expiration") ? object.get("Expiration").toString() : "";
                                        String key4 = object.has("SecurityToken") ? object.get("SecurityToken").toString() : "";
                                        // Expiration is stored as a timestamp, not the ISO text
                                        // from the server.
                                        long timeStamp = ToastUtil.toTimestamp(key3, "yyyy-MM-dd'T'HH:mm:ss'Z'");
                                        JSONObject object1 = new JSONObject();
                                        object1.put("AccessKeyId", key1);
                                        object1.put("AccessKeySecret", key2);
                                        object1.put("Expiration", timeStamp);
                                        object1.put("SecurityToken", key4);
                                        PrefsUtil.putString(Historical2VideosForPlayOnline.this, allMsgs.get(0).getDeviceSn() + allMsgs.get(0)
                                                .getEndpoint() + allMsgs.get(0).getOssFromId(), object1.toString());
                                        AppPaths.accessKeyId = key1;
                                        AppPaths.accessKeySecret = key2;
                                        AppPaths.securityToken = key4;
                                    }
                                } catch (Exception ignore) {
                                }
                                if (!isFirstPage || !isAllSelected) {
                                    runOnUiThread(() -> {
                                        playByType(typeMode);
                                    });
                                }
                            }
                        }
                    });
                } else {
                    // reuse the cached OSS token
                    String cacheTokenStr = PrefsUtil.getString(Historical2VideosForPlayOnline.this,
                            allMsgs.get(0).getDeviceSn() + allMsgs.get(0).getEndpoint() + allMsgs.get(0).getOssFromId(), "");
                    try {
                        JSONObject json = new JSONObject(cacheTokenStr);
                        String key1 = json.has("AccessKeyId") ? json.getString("AccessKeyId") : "";
                        String key2 = json.has("AccessKeySecret") ? json.getString("AccessKeySecret") : "";
                        String key4 = json.has("SecurityToken") ? json.getString("SecurityToken") : "";
                        AppPaths.accessKeyId = key1;
                        AppPaths.accessKeySecret = key2;
                        AppPaths.securityToken = key4;
                    } catch (JSONException ignore) {
                    }
                    if (!isFirstPage || !isAllSelected) {
                        runOnUiThread(() -> {
                            reloadByType();
                        });
                    }
                }
            } else if (isRefresh) {
                msgList.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }
}
