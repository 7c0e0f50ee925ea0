package com.dravivia.doorbell.activity;

import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.DayEvent;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.bean.TypeMode;
import com.dravivia.doorbell.widget.SignCalendar;
import com.dravivia.doorbell.widget.ToastUtil;

import app.adapter.DeviceAdapter;
import app.adapter.HistoryAdapter;
import api.ApiClient;
import api.ValueListener;
import app.base.BaseActivity;
import app.base.Logger;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import controller.DeviceController;

/**
 * Activity listing a device's historical videos, with a strip of day slots (7, or 14 in trial
 * mode) and a monthly calendar. It also acts as the listener for the history list, the device list
 * and the player.
 */
public class HistoricalVideosForPlayOnline extends BaseActivity implements HistoryAdapter.OnHistoryActionListener, DeviceAdapter.OnDeviceSelectListener, DeviceController.PlayerListener {
    @BindView(R.id.calendar)
    SignCalendar mCalendar;
    @BindView(R.id.day_tv_1)
    TextView mDayTV1;
    @BindView(R.id.day_tv_2)
    TextView mDayTV2;
    @BindView(R.id.day_tv_3)
    TextView mDayTV3;
    @BindView(R.id.day_tv_4)
    TextView mDayTV4;
    @BindView(R.id.day_tv_5)
    TextView mDayTV5;
    @BindView(R.id.day_tv_6)
    TextView mDayTV6;
    @BindView(R.id.day_tv_7)
    TextView mDayTV7;
    @BindView(R.id.day_tv_8)
    TextView mDayTV8;
    @BindView(R.id.day_tv_9)
    TextView mDayTV9;
    @BindView(R.id.day_tv_10)
    TextView mDayTV10;
    @BindView(R.id.day_tv_11)
    TextView mDayTV11;
    @BindView(R.id.day_tv_12)
    TextView mDayTV12;
    @BindView(R.id.day_tv_13)
    TextView mDayTV13;
    @BindView(R.id.day_tv_14)
    TextView mDayTV14;
    @BindView(R.id.day_bg_1)
    ImageView mDayBG1;
    @BindView(R.id.day_bg_2)
    ImageView mDayBG2;
    @BindView(R.id.day_bg_3)
    ImageView mDayBG3;
    @BindView(R.id.day_bg_4)
    ImageView mDayBG4;
    @BindView(R.id.day_bg_5)
    ImageView mDayBG5;
    @BindView(R.id.day_bg_6)
    ImageView mDayBG6;
    @BindView(R.id.day_bg_7)
    ImageView mDayBG7;
    @BindView(R.id.day_bg_8)
    ImageView mDayBG8;
    @BindView(R.id.day_bg_9)
    ImageView mDayBG9;
    @BindView(R.id.day_bg_10)
    ImageView mDayBG10;
    @BindView(R.id.day_bg_11)
    ImageView mDayBG11;
    @BindView(R.id.day_bg_12)
    ImageView mDayBG12;
    @BindView(R.id.day_bg_13)
    ImageView mDayBG13;
    @BindView(R.id.day_bg_14)
    ImageView mDayBG14;
    @BindView(R.id.video_cont_views)
    RelativeLayout mVideoCountViews;
    @BindView(R.id.dot1)
    View mDot1;
    @BindView(R.id.dot2)
    View mDot2;
    @BindView(R.id.dot3)
    View mDot3;
    @BindView(R.id.dot4)
    View mDot4;
    @BindView(R.id.dot5)
    View mDot5;
    @BindView(R.id.dot6)
    View mDot6;
    @BindView(R.id.dot7)
    View mDot7;
    @BindView(R.id.dot8)
    View mDot8;
    @BindView(R.id.dot9)
    View mDot9;
    @BindView(R.id.dot10)
    View mDot10;
    @BindView(R.id.dot11)
    View mDot11;
    @BindView(R.id.dot12)
    View mDot12;
    @BindView(R.id.dot13)
    View mDot13;
    @BindView(R.id.dot14)
    View mDot14;
    int year;
    int month;
    int dayPosition;
    List<String> calendarDates;
    LinearLayoutManager deviceLayoutManager;
    LinearLayoutManager msgLayoutManager;
    HistoricalMsg currentMsg2;
    DeviceAdapter deviceAdapter;
    private final AtomicBoolean cancelFlag = new AtomicBoolean(false);
    AudioTrack audioTrack;
    private List<HistoricalMsg> allMsgs;
    private List<HistoricalMsg> cloudList;
    int msgCount;
    private Device device;
    HistoryAdapter adapter;
    private String selectedDate;
    boolean isTrial;
    /**
     * When not in trial mode, weekEvents holds 7 days ordered from oldest to today.
     */
    List<DayEvent> weekEvents;
    /**
     * Used only when isTrial is set. It holds 14 days ordered from oldest to today, one per day
     * slot.
     */
    List<DayEvent> twoWeekEvents;
    String extraInfo;

    /**
     * 清空logo
     */
    private void resetDayViews() {
        // Every day slot is first reset to the unselected look, so afterwards only the slots
        // matching selectedDate remain highlighted.
        mDayBG1.setVisibility(View.GONE);
        mDayBG2.setVisibility(View.GONE);
        mDayBG3.setVisibility(View.GONE);
        mDayBG4.setVisibility(View.GONE);
        mDayBG5.setVisibility(View.GONE);
        mDayBG6.setVisibility(View.GONE);
        mDayBG7.setVisibility(View.GONE);
        mDayBG8.setVisibility(View.GONE);
        mDayBG9.setVisibility(View.GONE);
        mDayBG10.setVisibility(View.GONE);
        mDayBG11.setVisibility(View.GONE);
        mDayBG12.setVisibility(View.GONE);
        mDayBG13.setVisibility(View.GONE);
        mDayBG14.setVisibility(View.GONE);
        mDayTV1.setTextColor(getResources().getColor(R.color.app_alpha80_white));
        mDayTV2.setTextColor(getResources().getColor(R.color.app_alpha80_white));
        mDayTV3.setTextColor(getResources().getColor(R.color.app_alpha80_white));
        mDayTV4.setTextColor(getResources().getColor(R.color.app_alpha80_white));
        mDayTV5.setTextColor(getResources().getColor(R.color.app_alpha80_white));
        mDayTV6.setTextColor(getResources().getColor(R.color.app_alpha80_white));
        mDayTV7.setTextColor(getResources().getColor(R.color.app_alpha80_white));
        mDayTV8.setTextColor(getResources().getColor(R.color.app_alpha80_white));
        mDayTV9.setTextColor(getResources().getColor(R.color.app_alpha80_white));
        mDayTV10.setTextColor(getResources().getColor(R.color.app_alpha80_white));
        mDayTV11.setTextColor(getResources().getColor(R.color.app_alpha80_white));
        mDayTV12.setTextColor(getResources().getColor(R.color.app_alpha80_white));
        mDayTV13.setTextColor(getResources().getColor(R.color.app_alpha80_white));
        mDayTV14.setTextColor(getResources().getColor(R.color.app_alpha80_white));
        for (int i = 0; i < 14; i++) {
            // The selected date holds dashes and the event dates do not, so the dashes are
            // stripped before comparing. When selectedDate is set, twoWeekEvents must hold at
            // least 14 entries or get(i) throws. An empty selectedDate short-circuits and never
            // touches the list.
            if (!TextUtils.isEmpty(selectedDate) && selectedDate.replace("-", "").equals(twoWeekEvents.get(i).getDate())) {
                switch (i) {
                    case 0:
                        mDayBG1.setVisibility(View.VISIBLE);
                        mDayTV1.setTextColor(getResources().getColor(R.color.my_theme));
                        // INVISIBLE rather than GONE keeps the dot's space in the layout, so the
                        // surrounding views do not move when a day is selected.
                        mDot1.setVisibility(View.INVISIBLE);
                        try{
                            if(twoWeekEvents.get(i).isExpire()){
                                mDayBG1.setBackground(getResources().getDrawable(R.drawable.shp_9e9e9e_solid_radius3));
                            }else {
                                mDayBG1.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                            }
                        }catch (Exception e){
                            mDayBG1.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                        }
                        break;
                    case 1:
                        mDayBG2.setVisibility(View.VISIBLE);
                        mDayTV2.setTextColor(getResources().getColor(R.color.my_theme));
                        mDot2.setVisibility(View.INVISIBLE);
                        try{
                            if(twoWeekEvents.get(i).isExpire()){
                                mDayBG2.setBackground(getResources().getDrawable(R.drawable.shp_9e9e9e_solid_radius3));
                            }else {
                                mDayBG2.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                            }
                        }catch (Exception e){
                            mDayBG2.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                        }
                        break;
                    case 2:
                        mDayBG3.setVisibility(View.VISIBLE);
                        mDayTV3.setTextColor(getResources().getColor(R.color.my_theme));
                        mDot3.setVisibility(View.INVISIBLE);
                        try{
                            if(twoWeekEvents.get(i).isExpire()){
                                mDayBG3.setBackground(getResources().getDrawable(R.drawable.shp_9e9e9e_solid_radius3));
                            }else {
                                mDayBG3.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                            }
                        }catch (Exception e){
                            mDayBG3.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                        }
                        break;
                    case 3:
                        mDayBG4.setVisibility(View.VISIBLE);
                        mDayTV4.setTextColor(getResources().getColor(R.color.my_theme));
                        mDot4.setVisibility(View.INVISIBLE);
                        try{
                            if(twoWeekEvents.get(i).isExpire()){
                                mDayBG4.setBackground(getResources().getDrawable(R.drawable.shp_9e9e9e_solid_radius3));
                            }else {
                                mDayBG4.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                            }
                        }catch (Exception e){
                            mDayBG4.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                        }
                        break;
                    case 4:
                        mDayBG5.setVisibility(View.VISIBLE);
                        mDayTV5.setTextColor(getResources().getColor(R.color.my_theme));
                        mDot5.setVisibility(View.INVISIBLE);
                        try{
                            if(twoWeekEvents.get(i).isExpire()){
                                mDayBG5.setBackground(getResources().getDrawable(R.drawable.shp_9e9e9e_solid_radius3));
                            }else {
                                mDayBG5.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                            }
                        }catch (Exception e){
                            mDayBG5.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                        }
                        break;
                    case 5:
                        mDayBG6.setVisibility(View.VISIBLE);
                        mDayTV6.setTextColor(getResources().getColor(R.color.my_theme));
                        mDot6.setVisibility(View.INVISIBLE);
                        try{
                            if(twoWeekEvents.get(i).isExpire()){
                                mDayBG6.setBackground(getResources().getDrawable(R.drawable.shp_9e9e9e_solid_radius3));
                            }else {
                                mDayBG6.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                            }
                        }catch (Exception e){
                            mDayBG6.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                        }
                        break;
                    case 6:
                        mDayBG7.setVisibility(View.VISIBLE);
                        mDayTV7.setTextColor(getResources().getColor(R.color.my_theme));
                        mDot7.setVisibility(View.INVISIBLE);
                        try{
                            if(twoWeekEvents.get(i).isExpire()){
                                mDayBG7.setBackground(getResources().getDrawable(R.drawable.shp_9e9e9e_solid_radius3));
                            }else {
                                mDayBG7.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                            }
                        }catch (Exception e){
                            mDayBG7.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                        }
                        break;
                    case 7:
                        mDayBG8.setVisibility(View.VISIBLE);
                        mDayTV8.setTextColor(getResources().getColor(R.color.my_theme));
                        mDot8.setVisibility(View.INVISIBLE);
                        try{
                            if(twoWeekEvents.get(i).isExpire()){
                                mDayBG8.setBackground(getResources().getDrawable(R.drawable.shp_9e9e9e_solid_radius3));
                            }else {
                                mDayBG8.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                            }
                        }catch (Exception e){
                            mDayBG8.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                        }
                        break;
                    case 8:
                        mDayBG9.setVisibility(View.VISIBLE);
                        mDayTV9.setTextColor(getResources().getColor(R.color.my_theme));
                        mDot9.setVisibility(View.INVISIBLE);
                        try{
                            if(twoWeekEvents.get(i).isExpire()){
                                mDayBG9.setBackground(getResources().getDrawable(R.drawable.shp_9e9e9e_solid_radius3));
                            }else {
                                mDayBG9.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                            }
                        }catch (Exception e){
                            mDayBG9.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                        }
                        break;
                    case 9:
                        mDayBG10.setVisibility(View.VISIBLE);
                        mDayTV10.setTextColor(getResources().getColor(R.color.my_theme));
                        mDot10.setVisibility(View.INVISIBLE);
                        try{
                            if(twoWeekEvents.get(i).isExpire()){
                                mDayBG10.setBackground(getResources().getDrawable(R.drawable.shp_9e9e9e_solid_radius3));
                            }else {
                                mDayBG10.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                            }
                        }catch (Exception e){
                            mDayBG10.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                        }
                        break;
                    case 10:
                        mDayBG11.setVisibility(View.VISIBLE);
                        mDayTV11.setTextColor(getResources().getColor(R.color.my_theme));
                        mDot11.setVisibility(View.INVISIBLE);
                        try{
                            if(twoWeekEvents.get(i).isExpire()){
                                mDayBG11.setBackground(getResources().getDrawable(R.drawable.shp_9e9e9e_solid_radius3));
                            }else {
                                mDayBG11.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                            }
                        }catch (Exception e){
                            mDayBG11.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                        }
                        break;
                    case 11:
                        mDayBG12.setVisibility(View.VISIBLE);
                        mDayTV12.setTextColor(getResources().getColor(R.color.my_theme));
                        mDot12.setVisibility(View.INVISIBLE);
                        try{
                            if(twoWeekEvents.get(i).isExpire()){
                                mDayBG12.setBackground(getResources().getDrawable(R.drawable.shp_9e9e9e_solid_radius3));
                            }else {
                                mDayBG12.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                            }
                        }catch (Exception e){
                            mDayBG12.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                        }
                        break;
                    case 12:
                        mDayBG13.setVisibility(View.VISIBLE);
                        mDayTV13.setTextColor(getResources().getColor(R.color.my_theme));
                        mDot13.setVisibility(View.INVISIBLE);
                        try{
                            if(twoWeekEvents.get(i).isExpire()){
                                mDayBG13.setBackground(getResources().getDrawable(R.drawable.shp_9e9e9e_solid_radius3));
                            }else {
                                mDayBG13.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                            }
                        }catch (Exception e){
                            mDayBG13.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                        }
                        break;
                    case 13:
                        mDayBG14.setVisibility(View.VISIBLE);
                        mDayTV14.setTextColor(getResources().getColor(R.color.my_theme));
                        mDot14.setVisibility(View.INVISIBLE);
                        try{
                            if(twoWeekEvents.get(i).isExpire()){
                                mDayBG14.setBackground(getResources().getDrawable(R.drawable.shp_9e9e9e_solid_radius3));
                            }else {
                                mDayBG14.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                            }
                        }catch (Exception e){
                            mDayBG14.setBackground(getResources().getDrawable(R.drawable.shp_5e54f1_solid_radius3));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void loadWeekEvents(){
        // The list is replaced before the request is sent, so weekEvents is empty rather than
        // holding the previous week until a usable response arrives, and stays empty if none does.
        weekEvents = new ArrayList<>();
        ApiClient.ApiClientHolder.getInstance().queryWeekEvents(HistoricalVideosForPlayOnline.this, device.getSn(),
                new ValueListener() {
                    @Override
                    public void onValue(int resultCode, @Nullable Object data) {
                        try {
                            // resultCode is not checked here. A null or non-JSON payload throws on
                            // this line and is swallowed by the outer catch.
                            JSONObject jobj = (JSONObject) data;
                            if (jobj.has("content")) {
                                JSONArray contents = jobj.getJSONArray("content");
                                // Only a response with exactly 7 entries is used. Any other length
                                // leaves weekEvents empty.
                                if (contents.length() == 7) {
                                    for (int i = 0; i < 7; i++) {
                                        String s = contents.getString(i);
                                        // Each entry looks like "[date,count,expire]"
                                        String[] sArry = s.replace("[", "").replace("]", "").split(",");
                                        Logger.log(">>>s", s);
                                        DayEvent dayEvent = new DayEvent();
                                        dayEvent.setDate(sArry[0]);
                                        // A non-numeric count throws and is caught by the outer
                                        // handler. Days already parsed stay in the list and the
                                        // remaining days are dropped.
                                        dayEvent.setCount(Integer.parseInt(sArry[1]));
                                        try{
                                            // The third field is optional. Only the value 1 marks
                                            // the day expired and any other number marks it not
                                            // expired. A missing or non-numeric field leaves the
                                            // DayEvent default.
                                            int a = Integer.parseInt(sArry[2]);
                                            if(a == 1){
                                                dayEvent.setExpire(true);
                                            }else {
                                                dayEvent.setExpire(false);
                                            }
                                        }catch (Exception e){}
                                        weekEvents.add(dayEvent);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The refresh is posted to the UI thread because it touches views. It runs
                        // even when parsing failed, and then shows whatever weekEvents holds.
                        runOnUiThread(()->updateWeekDots());
                    }
                });
    }

    /**
     * Fills the week (or two-week) event list with empty days ending today.
     */
    private void initDayEvents() {
        // The whole rebuild runs on the UI thread, so swapping the list and refreshing the dots
        // happen together. Only the list for the current mode is replaced; the other keeps its
        // earlier contents. Every day starts with a count of 0.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long nowTimeStamp = System.currentTimeMillis();
                int day = 7;
                if (isTrial) {
                    day = 14;
                    twoWeekEvents = new ArrayList<>();
                } else {
                    weekEvents = new ArrayList<>();
                }
                // Counting down puts the list in order from oldest to today. With 7 days the
                // offsets are 6, 5, ... 0 days back.
                for (int i = day; i > 0; i--) {
                    // The offset is computed in int arithmetic before it is subtracted from the
                    // long timestamp. With 14 days the largest offset is 13 * 86,400,000 =
                    // 1,123,200,000 ms, under the int limit, but a span of 26 or more days would
                    // overflow.
                    String sDay = ToastUtil.formatDate(nowTimeStamp - (i - 1) * 24 * 60 * 60 * 1000);
                    DayEvent event = new DayEvent();
                    event.setDate(sDay);
                    event.setCount(0);
                    if(isTrial){
                        twoWeekEvents.add(event);
                    }else{
                        weekEvents.add(event);
                    }
                }
                if (isTrial) {
                    updateTwoWeekDots();
                } else {
                    updateWeekDots();
                }
            }
        });

    }


    private void loadVideos(String deviceSn) {
        // The query result is handled by onPushMessage.
        ApiClient.ApiClientHolder.getInstance().queryVideos(HistoricalVideosForPlayOnline.this, deviceSn, (resultCode, data) -> onPushMessage(resultCode, data));
    }

    private void filterMessages(TypeMode type) {
        // cloudList is cleared and refilled in place rather than replaced, so it must already be
        // non-null when this method is called.
        cloudList.clear();
        if(allMsgs!=null && allMsgs.size()>0){
            for (HistoricalMsg msg : allMsgs) {
                switch (type) {
                    // Both branches add the message, so the device is ignored for All.
                    case All:
                        if (device != null) {
                            cloudList.add(msg);
                        } else {
                            cloudList.add(msg);
                        }
                        break;
                    case PIR:
                    case Phone:
                    case Doorbell:
                        // With a device selected, a message must match both the device name and
                        // the type, and getDeviceName() must be non-null here. TypeMode values not
                        // listed in this switch add nothing.
                        if (device != null) {
                            if (msg.getDeviceName().equals(device.getName()) && msg.getType() == type) {
                                cloudList.add(msg);
                            }
                        } else {
                            if (msg.getType() == type) {
                                cloudList.add(msg);
                            }
                        }
                        break;
                }
            }
        }
        // Because this method touches views directly further down, it must run on the UI thread,
        // where runOnUiThread executes the action at once. So showFirstCover sees the filtered
        // list before the hasClick flags below are set.
        runOnUiThread(()->showFirstCover());
        try {
            if (cloudList != null && cloudList.size() > 0 && currentMsg2 != null) {
                for (int i = 0; i < cloudList.size(); i++) {
                    // Only the entry equal to currentMsg2 is marked, and the flag is cleared on
                    // all the others. When currentMsg2 is null the flags are left as they were.
                    cloudList.get(i).setHasClick(currentMsg2.equals(cloudList.get(i)));
                }
            }
        } catch (Exception exception) {
        }
        // The views and the adapter are touched directly, so this method must be called on the UI
        // thread.
        mVideoCountViews.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        generateCovers();
    }

    private void loadCalendarDays(List<Device> deviceList) {
        // The year-month key uses a zero-padded month, so month 7 gives "07" and month 11 gives
        // "11". This treats month as 1-based.
        String YYYYMM = "";
        YYYYMM += year;
        if (month < 10) {
            YYYYMM += "0" + month;
        } else {
            YYYYMM += month;
        }
        // Old dates and marks are cleared before the request is sent. The calendar stays blank if
        // the request fails, returns a non-zero code or has no normal days.
        calendarDates.clear();
        mCalendar.clearMarks();
        StringBuilder snList = new StringBuilder();
        // Serial numbers are joined with commas, so three devices give "A,B,C". An empty device
        // list sends an empty string.
        for (Device d : deviceList) {
            if ("".equals(snList.toString())) {
                snList.append(d.getSn());
            } else {
                snList.append("," + d.getSn());
            }
        }
        ApiClient.ApiClientHolder.getInstance().queryCalendarDays(HistoricalVideosForPlayOnline.this, YYYYMM,
                snList.toString(), new ValueListener() {
                    @Override
                    public void onValue(int resultCode, @Nullable Object data) {
                        if (resultCode == 0) {
                            try {
                                JSONObject jobj = (JSONObject) data;
                                // getJSONObject and getJSONArray throw JSONException when a key is
                                // missing, so a response without "content", "exp" or "normal" adds
                                // no marks.
                                JSONObject jobjContent = jobj.getJSONObject("content");
                                JSONArray exp = jobjContent.getJSONArray("exp");
                                // Expired days are kept in their raw form so they can be matched
                                // against the raw normal entries before those are reformatted.
                                List<String> expList = new ArrayList<>();
                                if (exp != null && exp.length() > 0) {
                                    for (int i = 0; i < exp.length(); i++) {
                                        expList.add(exp.getString(i));
                                    }
                                }
                                JSONArray normal = jobjContent.getJSONArray("normal");
                                // When there are no normal days, no marks are added and the
                                // calendar stays cleared.
                                if (normal == null || normal.length() <= 0) {
                                    return;
                                }
                                // 0 marks an expired day, 1 a normal one
                                int[] ints = new int[normal.length()];
                                // ints[i] lines up with the i-th date added to calendarDates in
                                // this response. A day that appears in exp but not in normal gets
                                // no mark.
                                for (int i = 0; i < normal.length(); i++) {
                                    String string = normal.getString(i);
                                    // Each normal entry must have at least 8 characters, and its
                                    // first eight become YYYY-MM-DD, so "YYYYMMDD" becomes
                                    // "YYYY-MM-DD". A shorter string throws an exception that is
                                    // not a JSONException, so this catch does not handle it.
                                    String s = string.substring(0, 4) + "-" + string.substring(4, 6) + "-" + string.substring(6, 8);
                                    calendarDates.add(s);
                                    if (expList.contains(string)) {
                                        ints[i] = 0;
                                    } else {
                                        ints[i] = 1;
                                    }
                                }
                                // The marks are applied on the UI thread using the date list and
                                // the matching flag array.
                                runOnUiThread(() -> mCalendar.addMarks(calendarDates, ints));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
