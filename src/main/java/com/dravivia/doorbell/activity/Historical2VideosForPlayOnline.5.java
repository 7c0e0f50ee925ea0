package com.dravivia.doorbell.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import api.ApiClient;
import app.adapter.DeviceAdapter;
import app.adapter.DownloadAdapter;
import app.adapter.HistoricalMsgGridAdapter;
import app.base.BaseActivity;
import app.base.PrefsUtil;
import app.databinding.ActivityBinding;
import app.player.VideoPlayer;
import butterknife.BindView;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.DayEvent;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.bean.TypeMode;
import com.dravivia.doorbell.widget.ToastUtil;
import com.dravivia.doorbell.widget.dialog.CalendarDialog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists historical messages for a chosen day, with a 7-day strip and a 14-day calendar. It also
 * receives grid actions, device selection and player events.
 */
public class Historical2VideosForPlayOnline extends BaseActivity implements
        HistoricalMsgGridAdapter.MsgGridActionListener, DeviceAdapter.OnDeviceSelectListener,
        VideoPlayer.PlayerListener {

    private ActivityBinding binding;
    String deviceSn;

    private List<Device> devices;

    @BindView(R.id.mDateTitle)
    TextView mDateTitle;

    private int calendarYear;
    private int calendarMonth;
    private int calendarDay;


    @BindView(R.id.mDot1)
    View mDot1;
    @BindView(R.id.mDot2)
    View mDot2;
    @BindView(R.id.mDot3)
    View mDot3;
    @BindView(R.id.mDot4)
    View mDot4;
    @BindView(R.id.mDot5)
    View mDot5;
    @BindView(R.id.mDot6)
    View mDot6;
    @BindView(R.id.mDot7)
    View mDot7;
    @BindView(R.id.mDayTV1)
    TextView mDayTV1;
    @BindView(R.id.mDayTV2)
    TextView mDayTV2;
    @BindView(R.id.mDayTV3)
    TextView mDayTV3;
    @BindView(R.id.mDayTV4)
    TextView mDayTV4;
    @BindView(R.id.mDayTV5)
    TextView mDayTV5;
    @BindView(R.id.mDayTV6)
    TextView mDayTV6;
    @BindView(R.id.mDayTV7)
    TextView mDayTV7;
    @BindView(R.id.mDayBG1)
    ImageView mDayBG1;
    @BindView(R.id.mDayBG2)
    ImageView mDayBG2;
    @BindView(R.id.mDayBG3)
    ImageView mDayBG3;
    @BindView(R.id.mDayBG4)
    ImageView mDayBG4;
    @BindView(R.id.mDayBG5)
    ImageView mDayBG5;
    @BindView(R.id.mDayBG6)
    ImageView mDayBG6;
    @BindView(R.id.mDayBG7)
    ImageView mDayBG7;


    @BindView(R.id.mDot8)
    View mDot8;
    @BindView(R.id.mDot9)
    View mDot9;
    @BindView(R.id.mDot10)
    View mDot10;
    @BindView(R.id.mDot11)
    View mDot11;
    @BindView(R.id.mDot12)
    View mDot12;
    @BindView(R.id.mDot13)
    View mDot13;
    @BindView(R.id.mDot14)
    View mDot14;
    @BindView(R.id.mDayTV8)
    TextView mDayTV8;
    @BindView(R.id.mDayTV9)
    TextView mDayTV9;
    @BindView(R.id.mDayTV10)
    TextView mDayTV10;
    @BindView(R.id.mDayTV11)
    TextView mDayTV11;
    @BindView(R.id.mDayTV12)
    TextView mDayTV12;
    @BindView(R.id.mDayTV13)
    TextView mDayTV13;
    @BindView(R.id.mDayTV14)
    TextView mDayTV14;
    @BindView(R.id.mDayBG8)
    ImageView mDayBG8;
    @BindView(R.id.mDayBG9)
    ImageView mDayBG9;
    @BindView(R.id.mDayBG10)
    ImageView mDayBG10;
    @BindView(R.id.mDayBG11)
    ImageView mDayBG11;
    @BindView(R.id.mDayBG12)
    ImageView mDayBG12;
    @BindView(R.id.mDayBG13)
    ImageView mDayBG13;
    @BindView(R.id.mDayBG14)
    ImageView mDayBG14;

    private SimpleDateFormat dateFormat;
    SimpleDateFormat timeFormat;
    private String selectedDate;

    /**
     * dayEvents holds 7 days for the week strip and dayEvents2 holds 14 for the open calendar,
     * both oldest first.
     */
    List<DayEvent> dayEvents;
    List<DayEvent> dayEvents2;

    HistoricalMsg currentMsg;
    HistoricalMsg selectedMsg;
    List<HistoricalMsg> loadedMsgs;

    /**
     * checkPurchaseDelay seeds its interval in hours from currentPage and its count from pageSize.
     */
    int pageSize;
    int currentPage;

    boolean hasNextPage;

    HistoricalMsgGridAdapter adapter;
    DownloadAdapter downloadAdapter;
    OSSAsyncTask ossTask;

    private Device currentDevice;

    private long lastActionTime;
    private Runnable hideControlsTask;
    int deviceLastPos;

    boolean allSelected, isCalendarShown;
    Dialog loadingDialog2;


    private void updateDateTitle() {
        String today = dateFormat.format(System.currentTimeMillis());
        // Month and day are zero-padded, so month 3 and day 5 become "03" and "05". The result
        // must match dateFormat's output for today, or the next-day button is never disabled.
        String selected = calendarYear + "/" + (calendarMonth < 10 ? "0" + calendarMonth : calendarMonth) + "/" + (calendarDay < 10 ? "0" + calendarDay : calendarDay);
        mDateTitle.setText(selected);
        // Next day is dimmed and disabled only on today, so no future date can be chosen.
        binding.nextDay.setAlpha(today.equals(selected) ? 0.4f : 1f);
        binding.nextDay.setEnabled(!today.equals(selected));

        // CalendarDialog.instance is used without a check, so it must exist before this runs.
        CalendarDialog.DatePickerController controller = CalendarDialog.instance;
        controller.setYear(calendarYear);
        controller.setMonth(calendarMonth);
    }

    private void refreshDayViews() {
        // Every cell is reset before the highlight, so at most one day shows as selected.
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
        mDayTV1.setTextColor(getResources().getColor(2131099700));
        mDayTV2.setTextColor(getResources().getColor(2131099700));
        mDayTV3.setTextColor(getResources().getColor(2131099700));
        mDayTV4.setTextColor(getResources().getColor(2131099700));
        mDayTV5.setTextColor(getResources().getColor(2131099700));
        mDayTV6.setTextColor(getResources().getColor(2131099700));
        mDayTV7.setTextColor(getResources().getColor(2131099700));
        mDayTV8.setTextColor(getResources().getColor(2131099700));
        mDayTV9.setTextColor(getResources().getColor(2131099700));
        mDayTV10.setTextColor(getResources().getColor(2131099700));
        mDayTV11.setTextColor(getResources().getColor(2131099700));
        mDayTV12.setTextColor(getResources().getColor(2131099700));
        mDayTV13.setTextColor(getResources().getColor(2131099700));
        mDayTV14.setTextColor(getResources().getColor(2131099700));
        for (int i = 0; i < 14; i++) {
            // The empty check comes first, so dayEvents2 is not read when no date is selected.
            // Otherwise dayEvents2 must hold at least 14 entries, and its dates are compared with
            // the dash-free form of selectedDate.
            if (TextUtils.isEmpty(selectedDate) || !selectedDate.replace("-", "").equals(dayEvents2.get(i).getDate())) {
                continue;
            }
            // Index i maps to the views numbered i + 1: mDayBG, mDayTV and mDot.
            switch (i) {
                case 0:
                    mDayBG1.setVisibility(View.VISIBLE);
                    mDayTV1.setTextColor(getResources().getColor(2131100244));
                    // INVISIBLE rather than GONE keeps the dot's space, so the cell layout does
                    // not shift.
                    mDot1.setVisibility(View.INVISIBLE);
                    // If the expiry check throws, the non-expired background is used.
                    try {
                        if (dayEvents2.get(i).isExpire()) {
                            mDayBG1.setBackground(getResources().getDrawable(2131231565));
                        } else {
                            mDayBG1.setBackground(getResources().getDrawable(2131230823));
                        }
                    } catch (Exception e) {
                        mDayBG1.setBackground(getResources().getDrawable(2131230823));
                    }
                    break;
                case 1:
                    mDayBG2.setVisibility(View.VISIBLE);
                    mDayTV2.setTextColor(getResources().getColor(2131100244));
                    mDot2.setVisibility(View.INVISIBLE);
                    try {
                        if (dayEvents2.get(i).isExpire()) {
                            mDayBG2.setBackground(getResources().getDrawable(2131231565));
                        } else {
                            mDayBG2.setBackground(getResources().getDrawable(2131230823));
                        }
                    } catch (Exception e) {
                        mDayBG2.setBackground(getResources().getDrawable(2131230823));
                    }
                    break;
                case 2:
                    mDayBG3.setVisibility(View.VISIBLE);
                    mDayTV3.setTextColor(getResources().getColor(2131100244));
                    mDot3.setVisibility(View.INVISIBLE);
                    try {
                        if (dayEvents2.get(i).isExpire()) {
                            mDayBG3.setBackground(getResources().getDrawable(2131231565));
                        } else {
                            mDayBG3.setBackground(getResources().getDrawable(2131230823));
                        }
                    } catch (Exception e) {
                        mDayBG3.setBackground(getResources().getDrawable(2131230823));
                    }
                    break;
                case 3:
                    mDayBG4.setVisibility(View.VISIBLE);
                    mDayTV4.setTextColor(getResources().getColor(2131100244));
                    mDot4.setVisibility(View.INVISIBLE);
                    try {
                        if (dayEvents2.get(i).isExpire()) {
                            mDayBG4.setBackground(getResources().getDrawable(2131231565));
                        } else {
                            mDayBG4.setBackground(getResources().getDrawable(2131230823));
                        }
                    } catch (Exception e) {
                        mDayBG4.setBackground(getResources().getDrawable(2131230823));
                    }
                    break;
                case 4:
                    mDayBG5.setVisibility(View.VISIBLE);
                    mDayTV5.setTextColor(getResources().getColor(2131100244));
                    mDot5.setVisibility(View.INVISIBLE);
                    try {
                        if (dayEvents2.get(i).isExpire()) {
                            mDayBG5.setBackground(getResources().getDrawable(2131231565));
                        } else {
                            mDayBG5.setBackground(getResources().getDrawable(2131230823));
                        }
                    } catch (Exception e) {
                        mDayBG5.setBackground(getResources().getDrawable(2131230823));
                    }
                    break;
                case 5:
                    mDayBG6.setVisibility(View.VISIBLE);
                    mDayTV6.setTextColor(getResources().getColor(2131100244));
                    mDot6.setVisibility(View.INVISIBLE);
                    try {
                        if (dayEvents2.get(i).isExpire()) {
                            mDayBG6.setBackground(getResources().getDrawable(2131231565));
                        } else {
                            mDayBG6.setBackground(getResources().getDrawable(2131230823));
                        }
                    } catch (Exception e) {
                        mDayBG6.setBackground(getResources().getDrawable(2131230823));
                    }
                    break;
                case 6:
                    mDayBG7.setVisibility(View.VISIBLE);
                    mDayTV7.setTextColor(getResources().getColor(2131100244));
                    mDot7.setVisibility(View.INVISIBLE);
                    try {
                        if (dayEvents2.get(i).isExpire()) {
                            mDayBG7.setBackground(getResources().getDrawable(2131231565));
                        } else {
                            mDayBG7.setBackground(getResources().getDrawable(2131230823));
                        }
                    } catch (Exception e) {
                        mDayBG7.setBackground(getResources().getDrawable(2131230823));
                    }
                    break;
                case 7:
                    mDayBG8.setVisibility(View.VISIBLE);
                    mDayTV8.setTextColor(getResources().getColor(2131100244));
                    mDot8.setVisibility(View.INVISIBLE);
                    try {
                        if (dayEvents2.get(i).isExpire()) {
                            mDayBG8.setBackground(getResources().getDrawable(2131231565));
                        } else {
                            mDayBG8.setBackground(getResources().getDrawable(2131230823));
                        }
                    } catch (Exception e) {
                        mDayBG8.setBackground(getResources().getDrawable(2131230823));
                    }
                    break;
                case 8:
                    mDayBG9.setVisibility(View.VISIBLE);
                    mDayTV9.setTextColor(getResources().getColor(2131100244));
                    mDot9.setVisibility(View.INVISIBLE);
                    try {
                        if (dayEvents2.get(i).isExpire()) {
                            mDayBG9.setBackground(getResources().getDrawable(2131231565));
                        } else {
                            mDayBG9.setBackground(getResources().getDrawable(2131230823));
                        }
                    } catch (Exception e) {
                        mDayBG9.setBackground(getResources().getDrawable(2131230823));
                    }
                    break;
                case 9:
                    mDayBG10.setVisibility(View.VISIBLE);
                    mDayTV10.setTextColor(getResources().getColor(2131100244));
                    mDot10.setVisibility(View.INVISIBLE);
                    try {
                        if (dayEvents2.get(i).isExpire()) {
                            mDayBG10.setBackground(getResources().getDrawable(2131231565));
                        } else {
                            mDayBG10.setBackground(getResources().getDrawable(2131230823));
                        }
                    } catch (Exception e) {
                        mDayBG10.setBackground(getResources().getDrawable(2131230823));
                    }
                    break;
                case 10:
                    mDayBG11.setVisibility(View.VISIBLE);
                    mDayTV11.setTextColor(getResources().getColor(2131100244));
                    mDot11.setVisibility(View.INVISIBLE);
                    try {
                        if (dayEvents2.get(i).isExpire()) {
                            mDayBG11.setBackground(getResources().getDrawable(2131231565));
                        } else {
                            mDayBG11.setBackground(getResources().getDrawable(2131230823));
                        }
                    } catch (Exception e) {
                        mDayBG11.setBackground(getResources().getDrawable(2131230823));
                    }
                    break;
                case 11:
                    mDayBG12.setVisibility(View.VISIBLE);
                    mDayTV12.setTextColor(getResources().getColor(2131100244));
                    mDot12.setVisibility(View.INVISIBLE);
                    try {
                        if (dayEvents2.get(i).isExpire()) {
                            mDayBG12.setBackground(getResources().getDrawable(2131231565));
                        } else {
                            mDayBG12.setBackground(getResources().getDrawable(2131230823));
                        }
                    } catch (Exception e) {
                        mDayBG12.setBackground(getResources().getDrawable(2131230823));
                    }
                    break;
                case 12:
                    mDayBG13.setVisibility(View.VISIBLE);
                    mDayTV13.setTextColor(getResources().getColor(2131100244));
                    mDot13.setVisibility(View.INVISIBLE);
                    try {
                        if (dayEvents2.get(i).isExpire()) {
                            mDayBG13.setBackground(getResources().getDrawable(2131231565));
                        } else {
                            mDayBG13.setBackground(getResources().getDrawable(2131230823));
                        }
                    } catch (Exception e) {
                        mDayBG13.setBackground(getResources().getDrawable(2131230823));
                    }
                    break;
                case 13:
                    mDayBG14.setVisibility(View.VISIBLE);
                    mDayTV14.setTextColor(getResources().getColor(2131100244));
                    mDot14.setVisibility(View.INVISIBLE);
                    try {
                        if (dayEvents2.get(i).isExpire()) {
                            mDayBG14.setBackground(getResources().getDrawable(2131231565));
                        } else {
                            mDayBG14.setBackground(getResources().getDrawable(2131230823));
                        }
                    } catch (Exception e) {
                        mDayBG14.setBackground(getResources().getDrawable(2131230823));
                    }
                    break;
            }
        }
    }

    // Updates the stored purchase-delay state (interval, remaining count, last time)
    // and returns whether it was updated.
    private boolean checkPurchaseDelay() {
        // Seconds, to match cursorTime and the second-based limits below.
        long time = System.currentTimeMillis() / 1000;
        // Non-positive inputs leave the stored state untouched and report no update.
        if (currentPage <= 0 || pageSize <= 0) {
            return false;
        }
        // Starts a fresh window when more than 24 hours (86400 s) have passed since cursorTime, or
        // when delayFirst and delayRemaining are both zero, which means no state has been stored
        // yet. The stored string is "first_remaining_seconds", keyed by the first device's SN, so
        // devices must not be empty.
        if (!(time - cursorTime <= 24 * 60 * 60
                && (delayFirst != 0 || delayRemaining != 0))) {
            delayFirst = currentPage;
            delayRemaining = pageSize;
            cursorTime = time;
            String delayStr = delayFirst + "_" + delayRemaining + "_" + cursorTime;
            PrefsUtil.putString(this, "Purchase_Delay_" + devices.get(0).getSn(), delayStr);
            return true;
        } else if (delayRemaining > 0 && delayFirst > 0
                && time - cursorTime > (delayFirst * 60 * 60)) {
            delayRemaining--;
            // If currentPage changed, the count restarts at pageSize - 1 rather than pageSize,
            // because this call already uses one step.
            if (currentPage != delayFirst) {
                delayFirst = currentPage;
                delayRemaining = pageSize - 1;
            }
            // Moving cursorTime forward makes the next step wait a full delayFirst hours again.
            cursorTime = time;
            String delayStr = delayFirst + "_" + delayRemaining + "_" + cursorTime;
            PrefsUtil.putString(this, "Purchase_Delay_" + devices.get(0).getSn(), delayStr);
            return true;
        }
        // Reached when the interval has not elapsed yet or the remaining count is spent; no state
        // changes.
        return false;
    }

    /**
     * These mirror the persisted "first_remaining_seconds" string; both counts at zero mean no
     * state.
     */
    int delayFirst, delayRemaining;
    long cursorTime;


    private void loadDayEvents() {
        // Lists are rebuilt and views bound on the UI thread, so it is fine to call this from a
        // network callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                int length;
                // Only the list for the current mode is replaced: 14 days for the open calendar, 7
                // for the week strip.
                if (isCalendarShown) {
                    dayEvents2 = new ArrayList<>();
                    length = 14;
                } else {
                    dayEvents = new ArrayList<>();
                    length = 7;
                }
                DayEvent event;
                // oldest day first, today last
                for (int i = length; i > 0; i--) {
                    // Offset is (i - 1) whole days in int milliseconds. The largest value is 13
                    // days, 1,123,200,000 ms, which fits in an int; 25 or more days would overflow
                    // before the subtraction.
                    String date = ToastUtil.formatDay(time - ((i - 1) * 24 * 60 * 60 * 1000));
                    event = new DayEvent();
                    event.setDate(date);
                    event.setCount(0);
                    if (isCalendarShown) dayEvents2.add(event);
                    else dayEvents.add(event);
                }
                // Binding runs only after every day has been added, with counts starting at 0.
                if (isCalendarShown) bindTwoWeeks();
                else bindWeekDays();
            }
        });
    }

    private List<HistoricalMsg> allMsgs;
    private List<HistoricalMsg> msgList;

    private void registerMsgCallback(String deviceSn) {
        // Results arrive in onHistoricalMsgReceived.
        ApiClient.ApiClientHolder.getInstance().loadHistoricalMsgs(this, deviceSn,
                (type, data) -> onHistoricalMsgReceived(type, data));
    }

    private void filterMessages(TypeMode targetType) {
        // msgList must already exist; it is emptied before it is refilled from allMsgs.
        msgList.clear();
        if (allMsgs != null && allMsgs.size() > 0) {
            for (HistoricalMsg t : allMsgs) {
                switch (targetType) {
                    // All keeps every message, whether or not a device is selected.
                    case All:
                        if (currentDevice != null) {
                            msgList.add(t);
                        } else {
                            msgList.add(t);
                        }
                        break;
                    case PIR:
                    case Phone:
                    // These types must match exactly. With a device selected, the message's device
                    // name must also equal that device's name. Other types leave the list empty.
                    case Doorbell: {
                        if (currentDevice != null) {
                            if (t.getDeviceName().equals(currentDevice.getName()) && t.getType() == targetType) {
                                msgList.add(t);
                            }
                        } else {
                            if (t.getType() == targetType)
                                msgList.add(t);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        // Posted to the UI thread; the marking below continues on the calling thread.
        runOnUiThread(() -> showFirstVideo());

        try {
            // Skipped when everything is selected or nothing is current. The first entry is marked
            // clicked if it was not already; every other entry is marked only if it equals
            // currentMsg.
            if (msgList != null && msgList.size() > 0 && currentMsg != null && !allSelected) {
                for (int i = 0; i < msgList.size(); i++) {
                    HistoricalMsg msg = msgList.get(i);
                    if (i == 0 && !msg.isHasClick()) {
                        msg.setHasClick(true);
                    } else {
                        msg.setHasClick(currentMsg.equals(msg));
                    }
                }
            }
        } catch (Exception ignore) {
        }

        // The adapter is refreshed before covers are loaded for the new list.
        adapter.notifyDataSetChanged();
        loadVisibleCovers();
    }

    private void registerDeviceCallback(List<Device> devices) {
        // Builds year followed by a two-digit month: month 3 gives the year then "03", and month
        // 11 gives the year then "11".
        String yearMonth = (calendarMonth < 10 ? ("" + calendarYear + "0") : calendarYear) + "" +
                calendarMonth;
        // Uses only the first device's SN, so devices must not be empty. Results arrive in
        // onDayListReceived.
        ApiClient.ApiClientHolder.getInstance().loadDayList(this, yearMonth,
                devices.get(0).getSn(), (type, data) -> onDayListReceived(type, data));
    }

}
