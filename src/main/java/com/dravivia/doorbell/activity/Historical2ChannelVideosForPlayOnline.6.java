package com.dravivia.doorbell.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.DeviceAdapter;
import app.adapter.DownloadAdapter;
import adapter.HistoricalAdapter;
import api.ApiClient;
import app.base.BaseActivity;
import butterknife.BindView;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.DayEvent;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.bean.TypeMode;
import com.dravivia.doorbell.widget.ToastUtil;
import controller.DeviceController;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import timeline.TimelineItem;

/**
 * Activity that lists a device's historical event videos. It filters them by event type and shows
 * a strip of recent days: 7 days normally, 14 when isCloudPlayback is set. The week strip is held
 * in dayEvents and the two-week strip in dayEvents2; the two lists are built and bound separately.
 */
public class Historical2ChannelVideosForPlayOnline extends BaseActivity implements HistoricalAdapter.MsgActionListener, DeviceAdapter.OnDeviceSelectListener, DeviceController.PlayerListener {
    HistoricalAdapter adapter;
    private String selectedDate;
    DeviceAdapter deviceAdapter;
    String deviceSn;
    HistoricalMsg currentMsg2;
    private List<Device> devices;
    private List<HistoricalMsg> allMsgs;
    private List<HistoricalMsg> checkedList;
    private ArrayList<TimelineItem> timelineItems;
    private Device currentDevice;
    boolean allSelected;
    Dialog loadingDialog2;
    int channel;
    boolean isCloudPlayback;;
    String deviceName;
    DownloadAdapter adapter2;
    List<DayEvent> dayEvents;
    List<DayEvent> dayEvents2;
    String currentFileName;
    int dayCount;
    private int currentYear;
    private int currentMonth;
    private Runnable pendingTask;
    List<HistoricalMsg> cachedMsgs;
    SimpleDateFormat dateFormat;

    @BindView(R.id.day_tv1)
    TextView mDayTV1;

    @BindView(R.id.day_tv2)
    TextView mDayTV2;

    @BindView(R.id.day_tv3)
    TextView mDayTV3;


    @BindView(R.id.day_tv4)
    TextView mDayTV4;

    @BindView(R.id.day_tv5)
    TextView mDayTV5;


    @BindView(R.id.day_tv6)
    TextView mDayTV6;

    @BindView(R.id.day_tv7)
    TextView mDayTV7;

    @BindView(R.id.day_tv8)
    TextView mDayTV8;

    @BindView(R.id.day_tv9)
    TextView mDayTV9;

    @BindView(R.id.day_tv10)
    TextView mDayTV10;

    @BindView(R.id.day_tv11)
    TextView mDayTV11;

    @BindView(R.id.day_tv12)
    TextView mDayTV12;

    @BindView(R.id.day_tv13)
    TextView mDayTV13;

    @BindView(R.id.day_tv14)
    TextView mDayTV14;

    @BindView(R.id.day_view1)
    ImageView mDayBG1;

    @BindView(R.id.day_view2)
    ImageView mDayBG2;


    @BindView(R.id.day_view3)
    ImageView mDayBG3;

    @BindView(R.id.day_view4)
    ImageView mDayBG4;


    @BindView(R.id.day_view5)
    ImageView mDayBG5;

    @BindView(R.id.day_view6)
    ImageView mDayBG6;

    @BindView(R.id.day_view7)
    ImageView mDayBG7;

    @BindView(R.id.day_dot1)
    View mDot1;

    @BindView(R.id.day_dot2)
    View mDot2;


    @BindView(R.id.day_dot3)
    View mDot3;

    @BindView(R.id.day_dot4)
    View mDot4;


    @BindView(R.id.day_dot5)
    View mDot5;

    @BindView(R.id.day_dot6)
    View mDot6;


    @BindView(R.id.day_dot7)
    View mDot7;

    @BindView(R.id.day_dot8)
    View mDot8;

    @BindView(R.id.day_dot9)
    View mDot9;

    @BindView(R.id.day_dot10)
    View mDot10;

    @BindView(R.id.day_dot11)
    View mDot11;

    @BindView(R.id.day_dot12)
    View mDot12;

    @BindView(R.id.day_dot13)
    View mDot13;

    @BindView(R.id.day_dot14)
    View mDot14;

    @BindView(R.id.video_count_tv)
    TextView mVideoCount;
    float dayWidth;
    int eventCount;
    /**
     * Rebuilds the day strip on the UI thread, so callers may invoke it from a network callback.
     * Every day starts with a count of 0, so no dots show until counts are filled in later. Only
     * the list for the current mode is replaced; the other keeps its old contents.
     */
    private void buildDayEvents() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long currentDate = System.currentTimeMillis();
                int max = 7;
                if (isCloudPlayback) {
                    dayEvents2 = new ArrayList<>();
                    max = 14;
                }else {
                    dayEvents = new ArrayList<>();
                }

                // Counts down so the list runs from oldest to today. With max 7, i = 7 is six days
                // back and i = 1 is today, so index 0 is the oldest day and the last index is
                // today.
                for (int i = max; i > 0; i--) {
                    // The long cast keeps the millisecond product from overflowing. With int
                    // arithmetic, 25 days (2,160,000,000 ms) would already pass Integer.MAX_VALUE.
                    // The current maximum of 13 days back is 1,123,200,000 ms.
                    long d = currentDate - (long) (i - 1) * 24 * 60 * 60 * 1000;
                    String date = ToastUtil.formatDate(d);
                    DayEvent de = new DayEvent();
                    de.setDate(date);
                    de.setCount(0);
                    if (isCloudPlayback) {
                        dayEvents2.add(de);
                    } else {
                        dayEvents.add(de);
                    }
                }

                if (isCloudPlayback) {
                    bindTwoWeekDays();
                } else {
                    refreshWeekDots();
                }
            }
        });
    }

    /**
     * Asks for per-day event data for the whole current month. Only the first device's serial is
     * sent, so devices must not be empty or get(0) throws.
     */
    private void requestDayEvents(List<Device> devices) {
        String date = "";
        // Months below 10 get a leading zero so the query is always year plus two month digits.
        // Month 3 becomes year + "03"; month 11 becomes year + "11".
        if (currentMonth < 10) {
            date = currentYear + "" + "0" + currentMonth;

        }else {
            // Going through a String keeps year and month as text. Adding the two ints directly
            // would sum them instead.
            date = currentYear + "" + currentMonth;
        }
        ApiClient.ApiClientHolder.getInstance().queryDayEvents(Historical2ChannelVideosForPlayOnline.this, date, devices.get(0).getSn(), (code, result) -> parseDateList(code, result));
    }

    /**
     * Rebuilds checkedList from allMsgs for the chosen type. checkedList must already exist, since
     * it is cleared first. All keeps every message whether or not a device is selected. Doorbell,
     * Phone and PIR keep only messages of that type, and only those whose device name matches
     * currentDevice when one is selected. With no messages the list simply stays empty.
     */
    private void applyFilter(TypeMode type) {
        checkedList.clear();
        if (allMsgs != null && allMsgs.size() > 0) {
            for (HistoricalMsg msg : allMsgs) {
                switch (type) {
                    case All:
                        if (currentDevice != null) {
                            checkedList.add(msg);
                        } else {
                            checkedList.add(msg);
                        }
                        break;
                    case Doorbell:
                    case Phone:
                    case PIR:
                        if (currentDevice != null) {
                            if (msg.getDeviceName().equals(currentDevice.getName()) && msg.getType() == type) {
                                checkedList.add(msg);
                            }
                        } else {
                            if (msg.getType() == type) {
                                checkedList.add(msg);
                            }
                        }
                        break;
                }
            }
        }

        // updateFirstCover is posted to the UI thread, so it may run after the selection marking
        // and adapter refresh below.
        runOnUiThread(() -> updateFirstCover());

        //更新选择
        try {
            // Selection marks are reapplied only when a current message exists and "select all" is
            // off; otherwise the clicked flags are left as they are.
            if (checkedList != null && checkedList.size() > 0 && currentMsg2 != null && !allSelected) {

                for (int i = 0; i < checkedList.size(); i++) {

                    HistoricalMsg msg = checkedList.get(i);
                    // The first entry is forced to clicked only if it was not already. If it was
                    // already clicked, it goes through the else branch and stays clicked only when
                    // it equals currentMsg2. Every other entry is clicked only when it equals
                    // currentMsg2.
                    if (i == 0 && !msg.isHasClick()) {
                        msg.setHasClick(true);
                    } else {
                        msg.setHasClick(currentMsg2.equals(msg));
                    }
                }
            }
        } catch (Exception e) {

        }

        // The label shows eventCount, not the size of the filtered list, so it does not change
        // with the type filter.
        mVideoCount.setText(String.format(getResources().getString(2131820958), eventCount));
        adapter.notifyDataSetChanged();

        loadVisibleCovers();
    }

    /**
     * Joins all device serials into one comma-separated string with no leading comma. Serials A
     * and B become "A,B". An empty device list sends an empty string.
     */
    private void requestHistory(String name, List<Device> devices, boolean isCloud) {
        StringBuilder builder = new StringBuilder();
        for (Device d : devices) {

            if ("".equals(builder.toString())) {
                builder.append(d.getSn());
            } else {
                builder.append("," + d.getSn());
            }
        }
        requestHistoryPage(name, builder.toString(), isCloud);
    }

    /**
     * Resets all seven week-day cells to the unselected look, then highlights the one that matches
     * selectedDate. dayEvents must hold at least 7 entries, so this only fits the 7-day mode.
     */
    private void refreshDayViews() {
        mDayBG1.setVisibility(View.GONE);
        mDayBG2.setVisibility(View.GONE);
        mDayBG3.setVisibility(View.GONE);
        mDayBG4.setVisibility(View.GONE);
        mDayBG5.setVisibility(View.GONE);
        mDayBG6.setVisibility(View.GONE);
        mDayBG7.setVisibility(View.GONE);
        mDayTV1.setTextColor(getResources().getColor(2131099700));
        mDayTV2.setTextColor(getResources().getColor(2131099700));
        mDayTV3.setTextColor(getResources().getColor(2131099700));
        mDayTV4.setTextColor(getResources().getColor(2131099700));
        mDayTV5.setTextColor(getResources().getColor(2131099700));
        mDayTV6.setTextColor(getResources().getColor(2131099700));
        mDayTV7.setTextColor(getResources().getColor(2131099700));
        //设置选中日期的背景
        for (int i = 0; i < 7; i++) {
            // selectedDate has its dashes stripped before comparing, so it must match the stored
            // day string once dashes are gone. A null or empty selectedDate highlights nothing.
            if (!TextUtils.isEmpty(selectedDate) && selectedDate.replace("-", "").equals(dayEvents.get(i).getDate())) {
                switch (i) {
                    case 0:
                        mDayBG1.setVisibility(View.VISIBLE);
                        mDayTV1.setTextColor(getResources().getColor(2131100244));
                        // The event dot is hidden under the highlight so the two do not overlap.
                        mDot1.setVisibility(View.INVISIBLE);
                        // Expired days get a different highlight background. Any failure while
                        // checking expiry falls back to the normal background, so the cell is
                        // never left without one.
                        try {
                            if (dayEvents.get(i).isExpire()) {
                                mDayBG1.setBackground(getResources().getDrawable(2131231565));
                            }else {
                                mDayBG1.setBackground(getResources().getDrawable(2131230823));
                            }
                        }catch (Exception e) {
                            mDayBG1.setBackground(getResources().getDrawable(2131230823));
                        }

                        break;
                    case 1:
                        mDayBG2.setVisibility(View.VISIBLE);
                        mDayTV2.setTextColor(getResources().getColor(2131100244));
                        mDot2.setVisibility(View.INVISIBLE);
                        try {
                            if (dayEvents.get(i).isExpire()) {
                                mDayBG2.setBackground(getResources().getDrawable(2131231565));
                            }else {
                                mDayBG2.setBackground(getResources().getDrawable(2131230823));
                            }
                        }catch (Exception e) {
                            mDayBG2.setBackground(getResources().getDrawable(2131230823));
                        }
                        break;
                    case 2:
                        mDayBG3.setVisibility(View.VISIBLE);
                        mDayTV3.setTextColor(getResources().getColor(2131100244));
                        mDot3.setVisibility(View.INVISIBLE);
                        try {
                            if (dayEvents.get(i).isExpire()) {
                                mDayBG3.setBackground(getResources().getDrawable(2131231565));
                            }else {
                                mDayBG3.setBackground(getResources().getDrawable(2131230823));
                            }
                        }catch (Exception e) {
                            mDayBG3.setBackground(getResources().getDrawable(2131230823));
                        }
                        break;
                    case 3:
                        mDayBG4.setVisibility(View.VISIBLE);
                        mDayTV4.setTextColor(getResources().getColor(2131100244));
                        mDot4.setVisibility(View.INVISIBLE);
                        try {
                            if (dayEvents.get(i).isExpire()) {
                                mDayBG4.setBackground(getResources().getDrawable(2131231565));
                            }else {
                                mDayBG4.setBackground(getResources().getDrawable(2131230823));
                            }
                        }catch (Exception e) {
                            mDayBG4.setBackground(getResources().getDrawable(2131230823));
                        }
                        break;
                    case 4:
                        mDayBG5.setVisibility(View.VISIBLE);
                        mDayTV5.setTextColor(getResources().getColor(2131100244));
                        mDot5.setVisibility(View.INVISIBLE);
                        try {
                            if (dayEvents.get(i).isExpire()) {
                                mDayBG5.setBackground(getResources().getDrawable(2131231565));
                            }else {
                                mDayBG5.setBackground(getResources().getDrawable(2131230823));
                            }
                        }catch (Exception e) {
                            mDayBG5.setBackground(getResources().getDrawable(2131230823));
                        }
                        break;
                    case 5:
                        mDayBG6.setVisibility(View.VISIBLE);
                        mDayTV6.setTextColor(getResources().getColor(2131100244));
                        mDot6.setVisibility(View.INVISIBLE);
                        try {
                            if (dayEvents.get(i).isExpire()) {
                                mDayBG6.setBackground(getResources().getDrawable(2131231565));
                            }else {
                                mDayBG6.setBackground(getResources().getDrawable(2131230823));
                            }
                        }catch (Exception e) {
                            mDayBG6.setBackground(getResources().getDrawable(2131230823));
                        }
                        break;
                    case 6:
                        mDayBG7.setVisibility(View.VISIBLE);
                        mDayTV7.setTextColor(getResources().getColor(2131100244));
                        mDot7.setVisibility(View.INVISIBLE);
                        try {
                            if (dayEvents.get(i).isExpire()) {
                                mDayBG7.setBackground(getResources().getDrawable(2131231565));
                            }else {
                                mDayBG7.setBackground(getResources().getDrawable(2131230823));
                            }
                        }catch (Exception e) {
                            mDayBG7.setBackground(getResources().getDrawable(2131230823));
                        }
                        break;
                }

            }
        }
    }

    /**
     * Starts a fresh history query. dayCount is reset to 1, and the file name and serials are
     * stored so requestPage can repeat the query with a different day count. Results go to
     * postQueryResult along with the cloud flag.
     */
    private void requestHistoryPage(String fileName, String deviceSns, boolean isCloud) {
        currentFileName = fileName;
        {
            dayCount = 1;
            deviceSn = deviceSns;
            ToastUtil.beforeRequest();
            ApiClient.ApiClientHolder.getInstance().queryHistory(Historical2ChannelVideosForPlayOnline.this, fileName, deviceSns, dayCount, channel, (code, result) -> postQueryResult(isCloud, code, result));
        }
    }
    /**
     * Binds the 14-day strip. Nothing happens unless exactly 14 entries exist, which guards every
     * fixed index below. Each label is characters 6–7 of the day string parsed as an int, so a
     * leading zero is dropped ("07" shows as 7). The day string must therefore be at least 8
     * characters with digits there, or substring/parseInt throws.
     */
    private void bindTwoWeekDays() {
        if (dayEvents2.size() == 14) {
            mDayTV1.setText("" + Integer.parseInt(dayEvents2.get(0).getDate().substring(6, 8)));
            // Dots are only ever made visible here. Days with a count of 0 keep whatever
            // visibility their dot already had.
            if (dayEvents2.get(0).getCount() > 0) {
                mDot1.setVisibility(View.VISIBLE);
                try {
                    // Only the first day also checks the first device's free-service flag. If the
                    // flag is not 1, the normal dot is shown even when the day is expired. If
                    // devices is null or empty, the exception path picks the normal dot.
                    if (devices.get(0).getIsFreeService() == 1){ //免费服务
                        if(dayEvents2.get(0).isExpire()){
                            mDot1.setBackground(getResources().getDrawable(2131231564));
                        } else{
                            mDot1.setBackground(getResources().getDrawable(2131230821));
                        }
                    }else {
                        mDot1.setBackground(getResources().getDrawable(2131230821));
                    }
                }catch (Exception ignored) {
                    mDot1.setBackground(getResources().getDrawable(2131230821));
                }
            }
            // From the second day on, the dot style depends only on isExpire. Any exception falls
            // back to the normal dot.
            mDayTV2.setText("" + Integer.parseInt(dayEvents2.get(1).getDate().substring(6, 8)));
            if (dayEvents2.get(1).getCount() > 0) {
                mDot2.setVisibility(View.VISIBLE);
                try {
                    if(dayEvents2.get(1).isExpire()) {
                        mDot2.setBackground(getResources().getDrawable(2131231564));
                    }else {
                        mDot2.setBackground(getResources().getDrawable(2131230821));
                    }
                }catch (Exception e) {
                    mDot2.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV3.setText("" + Integer.parseInt(dayEvents2.get(2).getDate().substring(6, 8)));
            if (dayEvents2.get(2).getCount() > 0) {
                mDot3.setVisibility(View.VISIBLE);
                try {
                    if(dayEvents2.get(2).isExpire()) {
                        mDot3.setBackground(getResources().getDrawable(2131231564));
                    }else {
                        mDot3.setBackground(getResources().getDrawable(2131230821));
                    }
                }catch (Exception e) {
                    mDot3.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV4.setText("" + Integer.parseInt(dayEvents2.get(3).getDate().substring(6, 8)));
            if (dayEvents2.get(3).getCount() > 0) {
                mDot4.setVisibility(View.VISIBLE);
                try {
                    if(dayEvents2.get(3).isExpire()) {
                        mDot4.setBackground(getResources().getDrawable(2131231564));
                    }else {
                        mDot4.setBackground(getResources().getDrawable(2131230821));
                    }
                }catch (Exception e) {
                    mDot4.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV5.setText("" + Integer.parseInt(dayEvents2.get(4).getDate().substring(6, 8)));
            if (dayEvents2.get(4).getCount() > 0) {
                mDot5.setVisibility(View.VISIBLE);
                try {
                    if(dayEvents2.get(4).isExpire()) {
                        mDot5.setBackground(getResources().getDrawable(2131231564));
                    }else {
                        mDot5.setBackground(getResources().getDrawable(2131230821));
                    }
                }catch (Exception e) {
                    mDot5.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV6.setText("" + Integer.parseInt(dayEvents2.get(5).getDate().substring(6, 8)));
            if (dayEvents2.get(5).getCount() > 0) {
                mDot6.setVisibility(View.VISIBLE);
                try {
                    if(dayEvents2.get(5).isExpire()) {
                        mDot6.setBackground(getResources().getDrawable(2131231564));
                    }else {
                        mDot6.setBackground(getResources().getDrawable(2131230821));
                    }
                }catch (Exception e) {
                    mDot6.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV7.setText("" + Integer.parseInt(dayEvents2.get(6).getDate().substring(6, 8)));
            if (dayEvents2.get(6).getCount() > 0) {
                mDot7.setVisibility(View.VISIBLE);
                try {
                    if(dayEvents2.get(6).isExpire()) {
                        mDot7.setBackground(getResources().getDrawable(2131231564));
                    }else {
                        mDot7.setBackground(getResources().getDrawable(2131230821));
                    }
                }catch (Exception e) {
                    mDot7.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV8.setText("" + Integer.parseInt(dayEvents2.get(7).getDate().substring(6, 8)));
            if (dayEvents2.get(7).getCount() > 0) {
                mDot8.setVisibility(View.VISIBLE);
                try {
                    if(dayEvents2.get(7).isExpire()) {
                        mDot8.setBackground(getResources().getDrawable(2131231564));
                    }else {
                        mDot8.setBackground(getResources().getDrawable(2131230821));
                    }
                }catch (Exception e) {
                    mDot8.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV9.setText("" + Integer.parseInt(dayEvents2.get(8).getDate().substring(6, 8)));
            if (dayEvents2.get(8).getCount() > 0) {
                mDot9.setVisibility(View.VISIBLE);
                try {
                    if(dayEvents2.get(8).isExpire()) {
                        mDot9.setBackground(getResources().getDrawable(2131231564));
                    }else {
                        mDot9.setBackground(getResources().getDrawable(2131230821));
                    }
                }catch (Exception e) {
                    mDot9.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV10.setText("" + Integer.parseInt(dayEvents2.get(9).getDate().substring(6, 8)));
            if (dayEvents2.get(9).getCount() > 0) {
                mDot10.setVisibility(View.VISIBLE);
                try {
                    if(dayEvents2.get(9).isExpire()) {
                        mDot10.setBackground(getResources().getDrawable(2131231564));
                    }else {
                        mDot10.setBackground(getResources().getDrawable(2131230821));
                    }
                }catch (Exception e) {
                    mDot10.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV11.setText("" + Integer.parseInt(dayEvents2.get(10).getDate().substring(6, 8)));
            if (dayEvents2.get(10).getCount() > 0) {
                mDot11.setVisibility(View.VISIBLE);
                try {
                    if(dayEvents2.get(10).isExpire()) {
                        mDot11.setBackground(getResources().getDrawable(2131231564));
                    }else {
                        mDot11.setBackground(getResources().getDrawable(2131230821));
                    }
                }catch (Exception e) {
                    mDot11.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV12.setText("" + Integer.parseInt(dayEvents2.get(11).getDate().substring(6, 8)));
            if (dayEvents2.get(11).getCount() > 0) {
                mDot12.setVisibility(View.VISIBLE);
                try {
                    if(dayEvents2.get(11).isExpire()) {
                        mDot12.setBackground(getResources().getDrawable(2131231564));
                    }else {
                        mDot12.setBackground(getResources().getDrawable(2131230821));
                    }
                }catch (Exception e) {
                    mDot12.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV13.setText("" + Integer.parseInt(dayEvents2.get(12).getDate().substring(6, 8)));
            if (dayEvents2.get(12).getCount() > 0) {
                mDot13.setVisibility(View.VISIBLE);
                try {
                    if(dayEvents2.get(12).isExpire()) {
                        mDot13.setBackground(getResources().getDrawable(2131231564));
                    }else {
                        mDot13.setBackground(getResources().getDrawable(2131230821));
                    }
                }catch (Exception e) {
                    mDot13.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV14.setText("" + Integer.parseInt(dayEvents2.get(13).getDate().substring(6, 8)));
            if (dayEvents2.get(13).getCount() > 0) {
                mDot14.setVisibility(View.VISIBLE);
                try {
                    if(dayEvents2.get(13).isExpire()) {
                        mDot14.setBackground(getResources().getDrawable(2131231564));
                    }else {
                        mDot14.setBackground(getResources().getDrawable(2131230821));
                    }
                }catch (Exception e) {
                    mDot14.setBackground(getResources().getDrawable(2131230821));
                }
            }

            updateCalendarDots();
        }

    }
    /**
     * Repeats the last history query with a new day count, reusing the file name and serials
     * stored by requestHistoryPage. It must not run before that method has set them. Results go to
     * postListResult rather than postQueryResult.
     */
    private void requestPage(int count) {
        dayCount = count;
        ApiClient.ApiClientHolder.getInstance().queryHistory(Historical2ChannelVideosForPlayOnline.this, currentFileName, deviceSn, dayCount, channel, (code, result) -> postListResult(code, result));
    }
}
