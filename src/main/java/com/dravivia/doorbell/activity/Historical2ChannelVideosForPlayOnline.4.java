package com.dravivia.doorbell.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;

import butterknife.BindView;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.DayEvent;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.bean.TypeMode;
import com.dravivia.doorbell.widget.CountDownView;
import com.dravivia.doorbell.widget.OnCountDownListener;
import com.dravivia.doorbell.widget.SignCalendar;
import com.dravivia.doorbell.widget.SurfaceViewDrawShape;
import com.dravivia.doorbell.widget.ToastUtil;
import com.dravivia.doorbell.widget.LoadingDialog2;
import com.dravivia.doorbell.widget.dialog.CalendarDialog;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.adapter.DeviceAdapter;
import app.adapter.HistoricalMsgAdapter;
import app.base.AppPaths;
import app.base.BaseActivity;
import app.base.Logger;
import app.base.PrefsUtil;
import app.databinding.HistoricalBinding;
import device.DeviceController;
import model.CloudStoragePlan;
import timeline.TimelineItem;
import api.ApiClient;
import api.ValueListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that lists a device's recorded events, draws them on a timeline and plays them back. It
 * also handles ad display, cloud storage trial plans and the storage credentials that playback
 * needs.
 */
public class Historical2ChannelVideosForPlayOnline extends BaseActivity implements HistoricalMsgAdapter.MsgActionListener, DeviceAdapter.OnDeviceSelectListener, DeviceController.PlayerListener {
    @BindView(R.id.countdown_view)
    CountDownView countDownView;
    @BindView(R.id.ads_holder)
    FrameLayout adsHolder;
    @BindView(R.id.ads_close)
    TextView adsClose;
    @BindView(R.id.ads_loading)
    ProgressBar adsLoading;
    private HistoricalBinding binding;

    @BindView(R.id.video_count)
    TextView mVideoCount;

    @BindView(R.id.select_all)
    ImageButton mSelectAll;

    @BindView(R.id.edit_views)
    RelativeLayout mEditViews;

    @BindView(R.id.date_indicator)
    ImageView mImgDateInditor;
    @BindView(R.id.shape_live_view)
    SurfaceViewDrawShape mSurfaceViewDrawShape;

    private NativeAd nativeAd;
    private Timer hideTimer;
    private TimerTask hideTask;
    private int currentYear;
    private int currentMonth;
    private boolean cursorMoved;
    private long adIntervalTime;
    private String selectedDate;
    boolean adEnabled;
    int progressValue;
    int progressMax;
    private List<Device> devices;
    private List<HistoricalMsg> allMsgs;
    ArrayList<CloudStoragePlan> cloudPlans;
    private ArrayList<TimelineItem> timelineItems;
    boolean isCloudPlayback;
    private long expireDelay;
    private Runnable pendingTask;
    String basePrice;
    AlertDialog alertDialog;
    int selectedIndex;
    int playedCount;
    long lastEventTime;
    private SimpleDateFormat dateTimeFormat;
    private long cursorTime;
    int progressChange;
    Surface surface;
    SurfaceHolder surfaceHolder;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat isoDateFormat;
    private SimpleDateFormat compactDateFormat;
    private SimpleDateFormat hourFormat;
    private SimpleDateFormat minuteFormat;
    private SimpleDateFormat secondFormat;
    boolean calendarOpen;
    private final ArrayList<String> popularTimes = new ArrayList<>();
    private final ArrayList<String> selectedTimes = new ArrayList<>();
    private ArrayList<TimelineItem> selectedEvents = new ArrayList<>();
    HistoricalMsgAdapter adapter;
    boolean editMode;
    boolean hasMore;
    boolean allSelected;

    private List<HistoricalMsg> checkedList;

    ImageView coverImage;
    private TypeMode typeMode;
    boolean isLiveMode;
    TextView durationText;
    String deviceSn;
    DeviceController deviceController;
    boolean isStopped;
    int eventCount;
    List<DayEvent> dayEvents, dayEvents2;
    int colorFormat;
    boolean twoWeekMode;
    boolean cloudActive;

    private final AtomicBoolean destroyed = new AtomicBoolean(false);

    float downX;
    OSSAsyncTask ossTask;
    Handler uiHandler;
    Handler backgroundHandler;
    Dialog loadingDialog2;
    SurfaceHolder secondSurfaceHolder;
    Surface secondSurface;
    float dayWidth;


    /**
     * Switching edit mode also closes the calendar and stops the drawing surface, so the two never
     * stay open together.
     */
    private void toggleEditMode() {
        if (calendarOpen) {
            calendarOpen = false;
            mImgDateInditor.setImageResource(R.drawable.icon_calendar);
        }

        this.editMode = !this.editMode;
        mSurfaceViewDrawShape.setRunning(false);

        // Per-message flags are only touched when something is checked. Leaving edit mode clears
        // every check mark but keeps the clicked state of the first message (index 0).
        if (!this.checkedList.isEmpty()) {
            for (int i = 0; i < this.allMsgs.size(); i++) {
                HistoricalMsg msgBean = this.allMsgs.get(i);
                msgBean.setEditMode(this.editMode);
                if (!editMode) {
                    if (i != 0) {
                        msgBean.setHasClick(false);
                    }
                    msgBean.setCheck(false);
                }
            }
            this.adapter.setMultiSelect(this.editMode);
        }
        this.adapter.notifyDataSetChanged();

        if (this.editMode) {
            mEditViews.setVisibility(View.VISIBLE);
        } else {
            // Leaving edit mode resets select-all and drops the selected times and events, so the
            // next edit session starts empty.
            this.allSelected = false;
            mSelectAll.setImageResource(R.drawable.btn_deselect_all);
            mEditViews.setVisibility(View.GONE);
            this.selectedTimes.clear();
            this.selectedEvents.clear();
        }
    }


    /**
     * Reads ad settings from the first device, so devices must be non-empty before this runs.
     */
    private void loadPlaybackAd() {
        adIntervalTime = devices.get(0).getAdmobConfigModel().getAdIntervalTime();
        // The close button stays hidden until the countdown completes and onComplete shows it
        // again.
        adsClose.setVisibility(View.GONE);
        binding.adPlaceholder.setVisibility(View.GONE);
        Logger.debug(">>>*HMS","加载到视频");
        // isDestroyed() exists only from API 17, so the version check must stay first to
        // short-circuit the call on older systems.
        if ((Build.VERSION.SDK_INT < 17 || !isDestroyed()) && !isFinishing() && !isChangingConfigurations()) {
            // The previous ad is destroyed before the app-wide preloaded one takes its place.
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            nativeAd = DoorbellApplication.preloadedNativeAd;
            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad, adsHolder, false);
            bindNativeAd(DoorbellApplication.preloadedNativeAd, adView);
            adsHolder.removeAllViews();
            adsHolder.addView(adView);
            // The countdown length comes from the device's minimum play time; the ad cannot be
            // closed before it ends.
            int minPlayTime = devices.get(0).getAdmobConfigModel().getMinPlayTime();
            adsLoading.setVisibility(View.GONE);
            countDownView.setVisibility(View.VISIBLE);
            String session = PrefsUtil.getString(this, "session_id", "");
            String adUrl = AppPaths.baseUrl + "token=" + session + "&lang=" + ToastUtil.getLanguage() + "&version=" + DoorbellApplication.appVersion + "&app_name=" + DoorbellApplication.appName + "&ad_interval=60";
            // the session token is masked in the log
            Logger.debug("nice ", adUrl.replace("token=" + session, "token=***"));
            binding.adWebView.loadUrl(adUrl);
            countDownView.setCountdownTime(minPlayTime);
            Logger.debug(">>>*HMS","倒计时时长："+minPlayTime);
            countDownView.setOnCountDownListener(new OnCountDownListener() {
                @Override
                public void onComplete() {
                    countDownView.setVisibility(View.GONE);
                    adsClose.setVisibility(View.VISIBLE);
                }
            });
            countDownView.start();

            Logger.debug(">>>*HMS","加载到视频完成");
        } else {
            // When the activity is finishing or being recreated, the preloaded ad is destroyed
            // rather than shown.
            DoorbellApplication.preloadedNativeAd.destroy();
        }


    }
    private void checkTimeOffset() {
        // Current time in seconds minus DoorbellApplication.serverTimeOffset. A gap above 24 * 60
        // * 60 = 86400 seconds in either direction shows the clock warning.
        long timeOff = (System.currentTimeMillis() / 1000) - DoorbellApplication.serverTimeOffset;
        Logger.info("timeOff", "timeOff=" + timeOff);
        if (Math.abs(timeOff) > 24 * 60 * 60) {
            ToastUtil.showToast(this, R.string.noti_time_phone_error, Toast.LENGTH_LONG);
        }
    }

    private void onDaySelected(int index) {

        // The index is applied only when the list has exactly 14 days (two-week view) or 7 days
        // (week view). Otherwise selectedDate keeps its old value, but the history is still
        // reloaded.
        if (twoWeekMode) {
            if (dayEvents2.size() == 14) {
                DayEvent dayEvent = dayEvents2.get(index);
                // Turns the day's 8-character yyyyMMdd string into yyyy-MM-dd by cutting it at 4,
                // 6 and 8.
                selectedDate = dayEvent.getDate().substring(0, 4) + "-" + dayEvent.getDate().substring(4, 6) + "-" + dayEvent.getDate().substring(6, 8);
                Logger.info(">>>s", selectedDate);
                bindTwoWeekDays();
            }
        } else {
            if (dayEvents.size() == 7) {
                DayEvent dayEvent = dayEvents.get(index);
                selectedDate = dayEvent.getDate().substring(0, 4) + "-" + dayEvent.getDate().substring(4, 6) + "-" + dayEvent.getDate().substring(6, 8);
                Logger.info(">>>s", selectedDate);

                refreshWeekDots();
            }
        }


        reloadHistory();
    }

    /**
     * The response must be a JSONObject with a "content" object. A missing key throws
     * JSONException, which skips the rest of the parsing below.
     */
    private void parseHistoryResponse(Object response, boolean refresh) {
        try {
            final JSONObject content = ((JSONObject) response).getJSONObject("content");
            if (content != null && content.has("item_count")) {
                // The count label is set on the UI thread; a bad item_count leaves the old text in
                // place.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            eventCount = content.getInt("item_count");
                            mVideoCount.setText(String.format(getResources().getString(R.string.eventcloud)
                                    , eventCount));
                        } catch (JSONException e) {

                        }
                    }
                });

            }
            // Only allMsgs is cleared on refresh; popularTimes and timelineItems keep what earlier
            // calls added.
            if (refresh) {
                allMsgs.clear();
            }
            if (content.has("item_date")) {
                // item_date arrives as a number in the compact date form. It is shown with
                // dateFormat, stored dash-free in selectedDate, and given to SignCalendar in the
                // ISO form.
                Date dt = compactDateFormat.parse(String.valueOf(content.getLong("item_date")));
                String formatDt = dateFormat.format(dt);
                binding.dateText.setText(formatDt);
                selectedDate = formatDt.replace("-", "");
                SignCalendar.selectedDateText = isoDateFormat.format(dt);

                //当前日期更新时，也要更新年月显示
                try {
                    Date date = isoDateFormat.parse(SignCalendar.selectedDateText);
                    int year = date.getYear() + 1900;  // Date 类的年是从 1900 开始的
                    int month = date.getMonth() + 1;   // Date 类的月份从 0 开始，需加 1
                    currentYear = year;
                    currentMonth = month;
                    // A new item date can move to another month, so the calendar's day events and
                    // the dialog's year and month are refreshed. CalendarDialog.instance must
                    // exist here.
                    requestDayEvents(devices);
                    CalendarDialog.instance.setYear(currentYear);
                    CalendarDialog.instance.setMonth(currentMonth);
                } catch (ParseException e) {
                    e.printStackTrace();
                }


            }
            // Without items the timeline is hidden, the count shows 0 and the offline toast is
            // shown. A duration of 0 is Toast.LENGTH_SHORT.
            if (!content.has("items") || content.getJSONArray("items").length() <= 0) {
                binding.timelineView.setVisibility(View.INVISIBLE);
                mVideoCount.setText(String.format(Historical2ChannelVideosForPlayOnline.this.getResources().getString(R.string.eventcloud)
                        , 0));
                ToastUtil.showToast(Historical2ChannelVideosForPlayOnline.this, R.string.alert_your_cloud_is_offline, 0);
                adapter.notifyDataSetChanged();
            } else {
                JSONArray items = content.getJSONArray("items");
                binding.timelineView.setVisibility(items.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                for (int i = 0; i < items.length(); i++) {
                    HistoricalMsg msgBean = parseHistoricalMsg(items.getJSONObject(i));
                    if (msgBean != null) {
                        allMsgs.add(msgBean);
                        popularTimes.add(msgBean.getTimePopular());

                        // Only hour, minute and second are copied onto a Calendar for the current
                        // moment. The timeline places events by time of day on today's date, and
                        // the current milliseconds are kept.
                        Date date = dateTimeFormat.parse(msgBean.getTime());
                        String hour = hourFormat.format(date);
                        String min = minuteFormat.format(date);
                        String s = secondFormat.format(date);
                        Calendar cal = Calendar.getInstance();

                        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
                        cal.set(Calendar.MINUTE, Integer.parseInt(min));
                        cal.set(Calendar.SECOND, Integer.parseInt(s));


                        TimelineItem item = new TimelineItem();

                        item.setLabel(msgBean.getTimePopular());
                        // Order matters: PIR and Phone types take their colours before the accept
                        // flag is looked at.
                        if (msgBean.getType() == TypeMode.PIR) {
                            item.setColor(2131100165);
                        } else if (msgBean.getType() == TypeMode.Phone) {
                            item.setColor(2131099729);
                        } else if (msgBean.getAccept() == 1) {
                            item.setColor(2131099728);
                        } else {
                            item.setColor(2131100166);
                        }
                        item.setStartTime(cal.getTimeInMillis());

                        // The duration is added in milliseconds and then rebuilt on today's date.
                        // An event that crosses midnight, such as 23:59:50 plus 20000 ms, ends at
                        // 00:00:10 and so before its own start.
                        long endTime = date.getTime() + msgBean.getDuration();
                        String hourend = hourFormat.format(endTime);
                        String miniend = minuteFormat.format(endTime);
                        String secondend = secondFormat.format(endTime);

                        Calendar cale = Calendar.getInstance();

                        cale.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourend));
                        cale.set(Calendar.MINUTE, Integer.parseInt(miniend));
                        cale.set(Calendar.SECOND, Integer.parseInt(secondend));

                        item.setEndTime(cale.getTimeInMillis());

                        timelineItems.add(item);


                    }
                }
                // The cursor jumps to the first item's start and cursorMoved is reset, so a new
                // list always starts at its first event.
                if (!timelineItems.isEmpty()) {
                    long startTime = timelineItems.get(0).getStartTime();
                    binding.timelineView.setCursorTimeValue(startTime);
                    cursorTime = startTime;
                    cursorMoved = false;
                    binding.timelineView.setData(timelineItems);
                }
            }
            // Plans are rebuilt on every parse. A missing required field throws and leaves only
            // the plans added before it.
            cloudPlans.clear();
            if (content.has("trial_cloud_storage") && content.getJSONArray("trial_cloud_storage") != null && content.getJSONArray("trial_cloud_storage").length() > 0) {
                JSONArray cloudArray = content.getJSONArray("trial_cloud_storage");
                for (int i1 = 0; i1 < cloudArray.length(); i1++) {
                    JSONObject jsonObject1 = cloudArray.getJSONObject(i1);
                    CloudStoragePlan bean1 = new CloudStoragePlan();
                    bean1.setTitle(jsonObject1.getString("title"));
                    bean1.setInfo(jsonObject1.getString("info"));
                    bean1.setCycleDays(jsonObject1.getInt("cycle_days"));
                    bean1.setTrialDays(jsonObject1.getInt("trial_days"));
                    bean1.setServiceDays(jsonObject1.getInt("service_days"));
                    bean1.setOsPayId(jsonObject1.getString("os_pay_id"));
                    bean1.setPrice(jsonObject1.getString("price"));
                    bean1.setIsSubscribe(jsonObject1.getInt("is_subscribe"));
                    bean1.setHot(jsonObject1.getInt("hot"));
                    bean1.setGroup(jsonObject1.getInt("group"));
                    if (jsonObject1.has("price2")) {
                        bean1.setPrice2(jsonObject1.getString("price2"));
                        // basePrice ends up as the price of the last plan that has a price2.
                        basePrice = jsonObject1.getString("price");
                    }
                    if (jsonObject1.has("discount")) {
                        bean1.setDiscount(jsonObject1.getInt("discount"));
                    }
                    if (jsonObject1.has("is_first_sale")) {
                        bean1.setIsFirstSale(jsonObject1.getInt("is_first_sale"));
                    }
                    cloudPlans.add(bean1);

                }
            } else {
                // The loading dialog is dismissed here only when there are no trial plans.
                LoadingDialog2.dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // isStopped is set before registering, so the event listener is registered only once per
        // screen and only when a device serial is known.
        if (selectedIndex < 0 && !TextUtils.isEmpty(deviceSn) && !isStopped) {
            if (selectedIndex < 0) {
                isStopped = true;
                registerEventListener(deviceSn);
            }
        }
        // Storage credentials are taken from the first message. They are cached under deviceSn +
        // endpoint + ossFromId joined without a separator.
        if (allMsgs != null && allMsgs.size() > 0) {
            if (ToastUtil.needsOssToken(allMsgs.get(0), this)) {
                ApiClient.holder.getInstance().requestOssToken(Historical2ChannelVideosForPlayOnline.this, allMsgs.get(0).getEndpoint(), allMsgs.get(0).getOssFromId() + "", new ValueListener() {
                    @Override
                    public void onValue(int result, @Nullable Object response) {
                        // When the request fails, nothing is refreshed.
                        if (result == 0) {
                            try {
                                JSONObject content = ((JSONObject) response).getJSONObject("content");
                                if (content != null) {
                                    String accessId = "";
                                    String accessSecret = "";
                                    String expiration = "";
                                    String stoken = "";
                                    long time = 0;
                                    if (content.has("AccessKeyId")) {
                                        accessId = content.get("AccessKeyId").toString();
                                    }
                                    if (content.has("AccessKeySecret")) {
                                        accessSecret = content.get("AccessKeySecret").toString();
                                    }
                                    if (content.has("Expiration")) {
                                        expiration = content.get("Expiration").toString();
                                    }
                                    if (content.has("SecurityToken")) {
                                        stoken = content.get("SecurityToken").toString();
                                    }
                                    // The expiration time in the yyyy-MM-dd'T'HH:mm:ss'Z' form is
                                    // stored as milliseconds. Fields missing from the reply are
                                    // stored as empty strings.
                                    time = ToastUtil.parseDateToMillis(expiration, "yyyy-MM-dd'T'HH:mm:ss'Z'");
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("AccessKeyId", accessId);
                                    jsonObject.put("AccessKeySecret", accessSecret);
                                    jsonObject.put("Expiration", time);
                                    jsonObject.put("SecurityToken", stoken);

                                    PrefsUtil.putString(Historical2ChannelVideosForPlayOnline.this, allMsgs.get(0).getDeviceSn() + allMsgs.get(0).getEndpoint() + allMsgs.get(0).getOssFromId(), jsonObject.toString());

                                    AppPaths.accessKeyId = accessId;
                                    AppPaths.accessKeySecret = accessSecret;
                                    AppPaths.securityToken = stoken;
                                }
                            } catch (Exception ignored) {
                            }
                            // During cloud live mode the credentials are stored but the list is
                            // left as it is.
                            if (cloudActive && isLiveMode) {
                                return;
                            }
                            runOnUiThread(() -> applyFilter(typeMode));
                        }
                    }
                });
            } else {
                // With no cached entry, parsing the empty string throws and AppPaths keeps its
                // earlier credentials.
                String tokenStr = PrefsUtil.getString(this, allMsgs.get(0).getDeviceSn() + allMsgs.get(0).getEndpoint() + allMsgs.get(0).getOssFromId(), "");

                try {
                    JSONObject jsonObject = new JSONObject(tokenStr);
                    String accessId = "";
                    String accessSecret = "";
                    String stoken = "";
                    if (jsonObject.has("AccessKeyId")) {
                        accessId = jsonObject.getString("AccessKeyId");
                    }
                    if (jsonObject.has("AccessKeySecret")) {
                        accessSecret = jsonObject.getString("AccessKeySecret");
                    }
                    if (jsonObject.has("SecurityToken")) {
                        stoken = jsonObject.getString("SecurityToken");
                    }
                    AppPaths.accessKeyId = accessId;
                    AppPaths.accessKeySecret = accessSecret;
                    AppPaths.securityToken = stoken;
                } catch (JSONException ignored) {
                }

                if (cloudActive && isLiveMode) {
                    return;
                }
                // The cached path refreshes the list, while the fetched path applies the type
                // filter instead.
                runOnUiThread(() -> refreshHistoricalList());
            }
        } else {
            // With no messages, a refresh also clears the checked list.
            if (refresh) {
                checkedList.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void requestOssAccess(String paramString) {
        // Queries the device named by the argument and passes the result code and data to
        // dispatchProgressToUi.
        ApiClient.holder.getInstance().queryDevice(this, paramString, (code, data) -> dispatchProgressToUi(code, data));
    }

    private void playHistoricalMsg(HistoricalMsg msg) {
        // For an expired message with ads off, a positive expireDelay still plays the clip and
        // schedules pendingTask after that delay. Any earlier pending task is removed so only one
        // stays queued. A zero or negative delay opens the purchase screen and nothing is played.
        if (msg.isExpire() && !adEnabled) {
            if (expireDelay > 0L) {
                backgroundHandler.removeCallbacks(pendingTask);
                backgroundHandler.postDelayed(pendingTask, expireDelay);
                LoadingDialog2.showWithMessage(this, 0);
                // The loading overlay is shown for 800 ms in both branches, but each branch hides
                // it with a different method.
                uiHandler.postDelayed(() -> hideLoadingSpinner(), 800L);
                playHistoricalMsg2(msg);
            } else {
                openPurchaseScreen(false);
            }
        } else {
            LoadingDialog2.showWithMessage(this, 0);
            uiHandler.postDelayed(() -> hideLoadingOverlay(), 800L);
            playHistoricalMsg2(msg);
        }
    }
    private void prepareAndPlay(HistoricalMsg msg) {
        // This uses the same credential handling as the list, but keyed to this message. A failed
        // request plays nothing. A successful one plays even if reading the reply failed.
        if (ToastUtil.needsOssToken(msg, this)) {
            ApiClient.holder.getInstance().requestOssToken(Historical2ChannelVideosForPlayOnline.this, msg.getEndpoint(), msg.getOssFromId() + "", new ValueListener() {
                @Override
                public void onValue(int result, @Nullable Object response) {
                    if (result == 0) {
                        try {
                            JSONObject content = ((JSONObject) response).getJSONObject("content");
                            if (content != null) {
                                String accessId = "";
                                String accessSecret = "";
                                String expiration = "";
                                String stoken = "";
                                long time = 0;
                                if (content.has("AccessKeyId")) {
                                    accessId = content.get("AccessKeyId").toString();
                                }
                                if (content.has("AccessKeySecret")) {
                                    accessSecret = content.get("AccessKeySecret").toString();
                                }
                                if (content.has("Expiration")) {
                                    expiration = content.get("Expiration").toString();
                                }
                                if (content.has("SecurityToken")) {
                                    stoken = content.get("SecurityToken").toString();
                                }
                                time = ToastUtil.parseDateToMillis(expiration, "yyyy-MM-dd'T'HH:mm:ss'Z'");
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("AccessKeyId", accessId);
                                jsonObject.put("AccessKeySecret", accessSecret);
                                jsonObject.put("Expiration", time);
                                jsonObject.put("SecurityToken", stoken);

                                PrefsUtil.putString(Historical2ChannelVideosForPlayOnline.this, msg.getDeviceSn() + msg.getEndpoint() + msg.getOssFromId(), jsonObject.toString());

                                AppPaths.accessKeyId = accessId;
                                AppPaths.accessKeySecret = accessSecret;
                                AppPaths.securityToken = stoken;
                            }
                        } catch (Exception ignored) {
                        }
                        runOnUiThread(() -> playHistoricalMsg(msg));
                    }
                }
            });
        } else {
            String tokenStr = PrefsUtil.getString(this, msg.getDeviceSn() + msg.getEndpoint() + msg.getOssFromId(), "");

            try {
                JSONObject jsonObject = new JSONObject(tokenStr);
                String accessId = "";
                String accessSecret = "";
                String stoken = "";
                if (jsonObject.has("AccessKeyId")) {
                    accessId = jsonObject.getString("AccessKeyId");
                }
                if (jsonObject.has("AccessKeySecret")) {
                    accessSecret = jsonObject.getString("AccessKeySecret");
                }
                if (jsonObject.has("SecurityToken")) {
                    stoken = jsonObject.getString("SecurityToken");
                }
                AppPaths.accessKeyId = accessId;
                AppPaths.accessKeySecret = accessSecret;
                AppPaths.securityToken = stoken;
            } catch (JSONException ignored) {
            }

            // The cached path always goes on to play, whether or not the stored credentials could
            // be read.
            playHistoricalMsg(msg);
        }
    }

}
