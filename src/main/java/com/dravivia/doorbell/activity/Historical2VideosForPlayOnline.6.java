package com.dravivia.doorbell.activity;

import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.DeviceAdapter;
import app.adapter.HistoricalMsgGridAdapter;
import api.ApiClient;
import app.base.BaseActivity;
import butterknife.BindView;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.DayEvent;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.widget.ToastUtil;
import java.util.List;
import cloud.CloudStorageManager;
import controller.DeviceController;

/**
 * Activity showing a strip of day cells (seven or fourteen) with event dots, loading day events
 * for a comma-joined list of device serials and hosting the playback controls. It is also the
 * callback target for the message grid, device selection and player events.
 */
public class Historical2VideosForPlayOnline extends BaseActivity implements HistoricalMsgGridAdapter.MsgGridActionListener, DeviceAdapter.OnDeviceSelectListener, DeviceController.PlayerListener {

    @BindView(R.id.bottom_views)
    RelativeLayout mPlayBottomViews;
    @BindView(R.id.play_or_pause)
    ImageButton mPlayOrPause;

    @BindView(R.id.tv_day1)
    TextView mDayTV1;
    @BindView(R.id.tv_day2)
    TextView mDayTV2;
    @BindView(R.id.tv_day3)
    TextView mDayTV3;
    @BindView(R.id.tv_day4)
    TextView mDayTV4;
    @BindView(R.id.tv_day5)
    TextView mDayTV5;
    @BindView(R.id.tv_day6)
    TextView mDayTV6;
    @BindView(R.id.tv_day7)
    TextView mDayTV7;
    @BindView(R.id.tv_day8)
    TextView mDayTV8;
    @BindView(R.id.tv_day9)
    TextView mDayTV9;
    @BindView(R.id.tv_day10)
    TextView mDayTV10;
    @BindView(R.id.tv_day11)
    TextView mDayTV11;
    @BindView(R.id.tv_day12)
    TextView mDayTV12;
    @BindView(R.id.tv_day13)
    TextView mDayTV13;
    @BindView(R.id.tv_day14)
    TextView mDayTV14;

    @BindView(R.id.view_1)
    View mDot1;
    @BindView(R.id.view_2)
    View mDot2;
    @BindView(R.id.view_3)
    View mDot3;
    @BindView(R.id.view_4)
    View mDot4;
    @BindView(R.id.view_5)
    View mDot5;
    @BindView(R.id.view_6)
    View mDot6;
    @BindView(R.id.view_7)
    View mDot7;
    @BindView(R.id.view_8)
    View mDot8;
    @BindView(R.id.view_9)
    View mDot9;
    @BindView(R.id.view_10)
    View mDot10;
    @BindView(R.id.view_11)
    View mDot11;
    @BindView(R.id.view_12)
    View mDot12;
    @BindView(R.id.view_13)
    View mDot13;
    @BindView(R.id.view_14)
    View mDot14;

    @BindView(R.id.bg_1)
    ImageView mDayBG1;

    @BindView(R.id.bg_2)
    ImageView mDayBG2;

    @BindView(R.id.bg_3)
    ImageView mDayBG3;

    @BindView(R.id.bg_4)
    ImageView mDayBG4;

    @BindView(R.id.bg_5)
    ImageView mDayBG5;

    @BindView(R.id.bg_6)
    ImageView mDayBG6;

    @BindView(R.id.bg_7)
    ImageView mDayBG7;
    /**
     * Only element 0 is read, to decide the first cell's dot in the two-week strip. An empty or
     * null list is absorbed by the catch there.
     */
    private List<Device> devices;
    private long lastActionTime;
    private Runnable hideControlsTask;

    /**
     * Held with dashes (yyyy-MM-dd style). Dashes are stripped before comparing with DayEvent
     * dates, which use the compact yyyyMMdd form.
     */
    private String selectedDate;
    int loadedCount;
    /**
     * Holds the comma-joined device serial list passed to loadHistory, so that loadPage can repeat
     * the same query.
     */
    String cloudToken;
    String deviceName;
    /**
     * Reset to 1 by every loadHistory call, so paging restarts whenever a new device list is
     * loaded.
     */
    int pageIndex;
    private CloudStorageManager.CloudStorageListener cloudListener;

    boolean isFirstPage;
    /**
     * Expected to hold exactly seven entries for the one-week strip. updateDayViews reads indexes
     * 0 to 6 without a size check.
     */
    List<DayEvent> dayEvents;
    /**
     * Expected to hold exactly fourteen entries for the two-week strip. With any other size,
     * bindTwoWeeks leaves the views untouched.
     */
    List<DayEvent> dayEvents2;
    private CloudStorageManager cloudFilter;

    /**
     * Clears every highlight on the first seven cells, then highlights the one matching
     * selectedDate. Only the first seven cells have a background view, so no day from 8 to 14 can
     * be highlighted here.
     */
    private void updateDayViews() {
        // Hide all backgrounds first, so a day highlighted earlier loses its highlight when the
        // selection moves.
        mDayBG1.setVisibility(View.GONE);
        mDayBG2.setVisibility(View.GONE);
        mDayBG3.setVisibility(View.GONE);
        mDayBG4.setVisibility(View.GONE);
        mDayBG5.setVisibility(View.GONE);
        mDayBG6.setVisibility(View.GONE);
        mDayBG7.setVisibility(View.GONE);

        // Reset every label to the unselected color before applying the selected color to one
        // cell.
        mDayTV1.setTextColor(getResources().getColor(2131099700));
        mDayTV2.setTextColor(getResources().getColor(2131099700));
        mDayTV3.setTextColor(getResources().getColor(2131099700));
        mDayTV4.setTextColor(getResources().getColor(2131099700));
        mDayTV5.setTextColor(getResources().getColor(2131099700));
        mDayTV6.setTextColor(getResources().getColor(2131099700));
        mDayTV7.setTextColor(getResources().getColor(2131099700));

        // Highlight the day of the week that matches the selected date
        for (int i = 0; i < 7; i++) {
            // A null or empty selectedDate highlights nothing. Example: "yyyy-MM-dd" becomes
            // "yyyyMMdd" and must equal getDate() exactly.
            if (!TextUtils.isEmpty(selectedDate) && selectedDate.replace("-", "").equals(dayEvents.get(i).getDate())) {
                switch (i) {
                    case 0:
                        mDayBG1.setVisibility(View.VISIBLE);
                        mDayTV1.setTextColor(getResources().getColor(2131100244));

                        // The selected cell's dot is made invisible rather than gone, so the label
                        // keeps its position.
                        mDot1.setVisibility(View.INVISIBLE);

                        // If isExpire() throws, the cell falls back to the same background as a
                        // non-expired day.
                        try {
                            if (dayEvents.get(i).isExpire()) {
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
                            if (dayEvents.get(i).isExpire()) {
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
                            if (dayEvents.get(i).isExpire()) {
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
                            if (dayEvents.get(i).isExpire()) {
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
                            if (dayEvents.get(i).isExpire()) {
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
                            if (dayEvents.get(i).isExpire()) {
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
                            if (dayEvents.get(i).isExpire()) {
                                mDayBG7.setBackground(getResources().getDrawable(2131231565));
                            } else {
                                mDayBG7.setBackground(getResources().getDrawable(2131230823));
                            }
                        } catch (Exception e) {
                            mDayBG7.setBackground(getResources().getDrawable(2131230823));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    AudioTrack track;

    // Joins the serial numbers of the devices into a comma-separated list
    private void loadDevices(String name, List<Device> list, boolean isFirstPage) {
        // An empty list yields an empty string, which is still sent to loadHistory. Two serials
        // give "sn1,sn2", with no leading or trailing comma.
        StringBuilder str = new StringBuilder();
        for (Device cloudDevice : list) {
            if ("".equals(str.toString())) {
                str.append(cloudDevice.getSn());
            } else {
                str.append("," + cloudDevice.getSn());
            }
        }

        loadHistory(name, str.toString(), isFirstPage);
    }

    /**
     * Fills the fourteen labels and dots from dayEvents2, in list order. Dots are only ever made
     * visible here, so a cell whose count is zero keeps whatever visibility it already had.
     */
    private void bindTwoWeeks() {
        if (dayEvents2.size() == 14) {
            // Characters 6 to 8 of a yyyyMMdd date are the day of the month. parseInt drops a
            // leading zero, so "07" shows as "7". A date shorter than eight characters or with
            // non-digits there throws, and nothing here catches it.
            mDayTV1.setText("" + Integer.parseInt(dayEvents2.get(0).getDate().substring(6, 8)));
            if (dayEvents2.get(0).getCount() > 0) {
                mDot1.setVisibility(View.VISIBLE);
                try {
                    // Only the first cell consults the device: expiry picks the alternate dot only
                    // when the first device's getIsFreeService() is 1. Otherwise, or on any
                    // exception such as an empty device list, the default dot is used.
                    if (devices.get(0).getIsFreeService() == 1) {
                        if (dayEvents2.get(0).isExpire()) {
                            mDot1.setBackground(getResources().getDrawable(2131231564));
                        } else {
                            mDot1.setBackground(getResources().getDrawable(2131230821));
                        }
                    } else {
                        mDot1.setBackground(getResources().getDrawable(2131230821));
                    }
                } catch (Exception e) {
                    mDot1.setBackground(getResources().getDrawable(2131230821));
                }

            }
            mDayTV2.setText("" + Integer.parseInt(dayEvents2.get(1).getDate().substring(6, 8)));
            if (dayEvents2.get(1).getCount() > 0) {
                mDot2.setVisibility(View.VISIBLE);
                try {
                    // For cells 2 to 14 the dot depends on isExpire() alone. An exception from it
                    // falls back to the default dot.
                    if (dayEvents2.get(1).isExpire()) {
                        mDot2.setBackground(getResources().getDrawable(2131231564));
                    } else {
                        mDot2.setBackground(getResources().getDrawable(2131230821));
                    }
                } catch (Exception e) {
                    mDot2.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV3.setText("" + Integer.parseInt(dayEvents2.get(2).getDate().substring(6, 8)));
            if (dayEvents2.get(2).getCount() > 0) {
                mDot3.setVisibility(View.VISIBLE);
                try {
                    if (dayEvents2.get(2).isExpire()) {
                        mDot3.setBackground(getResources().getDrawable(2131231564));
                    } else {
                        mDot3.setBackground(getResources().getDrawable(2131230821));
                    }
                } catch (Exception e) {
                    mDot3.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV4.setText("" + Integer.parseInt(dayEvents2.get(3).getDate().substring(6, 8)));
            if (dayEvents2.get(3).getCount() > 0) {
                mDot4.setVisibility(View.VISIBLE);
                try {
                    if (dayEvents2.get(3).isExpire()) {
                        mDot4.setBackground(getResources().getDrawable(2131231564));
                    } else {
                        mDot4.setBackground(getResources().getDrawable(2131230821));
                    }
                } catch (Exception e) {
                    mDot4.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV5.setText("" + Integer.parseInt(dayEvents2.get(4).getDate().substring(6, 8)));
            if (dayEvents2.get(4).getCount() > 0) {
                mDot5.setVisibility(View.VISIBLE);
                try {
                    if (dayEvents2.get(4).isExpire()) {
                        mDot5.setBackground(getResources().getDrawable(2131231564));
                    } else {
                        mDot5.setBackground(getResources().getDrawable(2131230821));
                    }
                } catch (Exception e) {
                    mDot5.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV6.setText("" + Integer.parseInt(dayEvents2.get(5).getDate().substring(6, 8)));
            if (dayEvents2.get(5).getCount() > 0) {
                mDot6.setVisibility(View.VISIBLE);
                try {
                    if (dayEvents2.get(5).isExpire()) {
                        mDot6.setBackground(getResources().getDrawable(2131231564));
                    } else {
                        mDot6.setBackground(getResources().getDrawable(2131230821));
                    }
                } catch (Exception e) {
                    mDot6.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV7.setText("" + Integer.parseInt(dayEvents2.get(6).getDate().substring(6, 8)));
            if (dayEvents2.get(6).getCount() > 0) {
                mDot7.setVisibility(View.VISIBLE);
                try {
                    if (dayEvents2.get(6).isExpire()) {
                        mDot7.setBackground(getResources().getDrawable(2131231564));
                    } else {
                        mDot7.setBackground(getResources().getDrawable(2131230821));
                    }
                } catch (Exception e) {
                    mDot7.setBackground(getResources().getDrawable(2131230821));
                }
            }

            mDayTV8.setText("" + Integer.parseInt(dayEvents2.get(7).getDate().substring(6, 8)));
            if (dayEvents2.get(7).getCount() > 0) {
                mDot8.setVisibility(View.VISIBLE);
                try {
                    if (dayEvents2.get(7).isExpire()) {
                        mDot8.setBackground(getResources().getDrawable(2131231564));
                    } else {
                        mDot8.setBackground(getResources().getDrawable(2131230821));
                    }
                } catch (Exception e) {
                    mDot8.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV9.setText("" + Integer.parseInt(dayEvents2.get(8).getDate().substring(6, 8)));
            if (dayEvents2.get(8).getCount() > 0) {
                mDot9.setVisibility(View.VISIBLE);
                try {
                    if (dayEvents2.get(8).isExpire()) {
                        mDot9.setBackground(getResources().getDrawable(2131231564));
                    } else {
                        mDot9.setBackground(getResources().getDrawable(2131230821));
                    }
                } catch (Exception e) {
                    mDot9.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV10.setText("" + Integer.parseInt(dayEvents2.get(9).getDate().substring(6, 8)));
            if (dayEvents2.get(9).getCount() > 0) {
                mDot10.setVisibility(View.VISIBLE);
                try {
                    if (dayEvents2.get(9).isExpire()) {
                        mDot10.setBackground(getResources().getDrawable(2131231564));
                    } else {
                        mDot10.setBackground(getResources().getDrawable(2131230821));
                    }
                } catch (Exception e) {
                    mDot10.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV11.setText("" + Integer.parseInt(dayEvents2.get(10).getDate().substring(6, 8)));
            if (dayEvents2.get(10).getCount() > 0) {
                mDot11.setVisibility(View.VISIBLE);
                try {
                    if (dayEvents2.get(10).isExpire()) {
                        mDot11.setBackground(getResources().getDrawable(2131231564));
                    } else {
                        mDot11.setBackground(getResources().getDrawable(2131230821));
                    }
                } catch (Exception e) {
                    mDot11.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV12.setText("" + Integer.parseInt(dayEvents2.get(11).getDate().substring(6, 8)));
            if (dayEvents2.get(11).getCount() > 0) {
                mDot12.setVisibility(View.VISIBLE);
                try {
                    if (dayEvents2.get(11).isExpire()) {
                        mDot12.setBackground(getResources().getDrawable(2131231564));
                    } else {
                        mDot12.setBackground(getResources().getDrawable(2131230821));
                    }
                } catch (Exception e) {
                    mDot12.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV13.setText("" + Integer.parseInt(dayEvents2.get(12).getDate().substring(6, 8)));
            if (dayEvents2.get(12).getCount() > 0) {
                mDot13.setVisibility(View.VISIBLE);
                try {
                    if (dayEvents2.get(12).isExpire()) {
                        mDot13.setBackground(getResources().getDrawable(2131231564));
                    } else {
                        mDot13.setBackground(getResources().getDrawable(2131230821));
                    }
                } catch (Exception e) {
                    mDot13.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV14.setText("" + Integer.parseInt(dayEvents2.get(13).getDate().substring(6, 8)));
            if (dayEvents2.get(13).getCount() > 0) {
                mDot14.setVisibility(View.VISIBLE);
                try {
                    if (dayEvents2.get(13).isExpire()) {
                        mDot14.setBackground(getResources().getDrawable(2131231564));
                    } else {
                        mDot14.setBackground(getResources().getDrawable(2131230821));
                    }
                } catch (Exception e) {
                    mDot14.setBackground(getResources().getDrawable(2131230821));
                }
            }

            // Runs only after all fourteen cells are bound, and only when the size check passed.
            refreshDayViews();
        }
    }

    /**
     * Starts a fresh query. The device name and serial list are stored so loadPage can page
     * through the same results. The response goes to onHistoryLoaded with the isFirstPage value
     * captured at call time. loadedCount is passed through unchanged, not reset.
     */
    private void loadHistory(String name, final String deviceIDList, boolean isFirstPage) {
        this.deviceName = name;
        this.pageIndex = 1;
        this.cloudToken = deviceIDList;
        // Dismisses any toast still showing before the new request is sent.
        ToastUtil.cancel();
        ApiClient.ApiClientHolder.getInstance().getDayEvents(this, name, deviceIDList, pageIndex, loadedCount, (responseCode, o) -> onHistoryLoaded(isFirstPage, responseCode, o));
    }

    /**
     * One-week version of bindTwoWeeks: fills seven labels and dots, but only when dayEvents has
     * exactly seven entries. Unlike the two-week path, an exception from isExpire() is not caught
     * here.
     */
    private void bindWeekDays() {
        if (dayEvents.size() == 7) {
            mDayTV1.setText("" + Integer.parseInt(dayEvents.get(0).getDate().substring(6, 8)));
            if (dayEvents.get(0).getCount() > 0) {
                mDot1.setVisibility(View.VISIBLE);
                if (dayEvents.get(0).isExpire()) {
                    mDot1.setBackground(getResources().getDrawable(2131231564));
                } else {
                    mDot1.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV2.setText("" + Integer.parseInt(dayEvents.get(1).getDate().substring(6, 8)));
            if (dayEvents.get(1).getCount() > 0) {
                mDot2.setVisibility(View.VISIBLE);
                if (dayEvents.get(1).isExpire()) {
                    mDot2.setBackground(getResources().getDrawable(2131231564));
                } else {
                    mDot2.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV3.setText("" + Integer.parseInt(dayEvents.get(2).getDate().substring(6, 8)));
            if (dayEvents.get(2).getCount() > 0) {
                mDot3.setVisibility(View.VISIBLE);
                if (dayEvents.get(2).isExpire()) {
                    mDot3.setBackground(getResources().getDrawable(2131231564));
                } else {
                    mDot3.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV4.setText("" + Integer.parseInt(dayEvents.get(3).getDate().substring(6, 8)));
            if (dayEvents.get(3).getCount() > 0) {
                mDot4.setVisibility(View.VISIBLE);
                if (dayEvents.get(3).isExpire()) {
                    mDot4.setBackground(getResources().getDrawable(2131231564));
                } else {
                    mDot4.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV5.setText("" + Integer.parseInt(dayEvents.get(4).getDate().substring(6, 8)));
            if (dayEvents.get(4).getCount() > 0) {
                mDot5.setVisibility(View.VISIBLE);
                if (dayEvents.get(4).isExpire()) {
                    mDot5.setBackground(getResources().getDrawable(2131231564));
                } else {
                    mDot5.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV6.setText("" + Integer.parseInt(dayEvents.get(5).getDate().substring(6, 8)));
            if (dayEvents.get(5).getCount() > 0) {
                mDot6.setVisibility(View.VISIBLE);
                if (dayEvents.get(5).isExpire()) {
                    mDot6.setBackground(getResources().getDrawable(2131231564));
                } else {
                    mDot6.setBackground(getResources().getDrawable(2131230821));
                }
            }
            mDayTV7.setText("" + Integer.parseInt(dayEvents.get(6).getDate().substring(6, 8)));
            if (dayEvents.get(6).getCount() > 0) {
                mDot7.setVisibility(View.VISIBLE);
                if (dayEvents.get(6).isExpire()) {
                    mDot7.setBackground(getResources().getDrawable(2131231564));
                } else {
                    mDot7.setBackground(getResources().getDrawable(2131230821));
                }
            }
            // Must run after the dots are set. updateDayViews hides the selected day's dot, and
            // doing it first would let the binding above make that dot visible again.
            updateDayViews();
        }
    }


    /**
     * Reuses deviceName and cloudToken from the last loadHistory call, so loadHistory must have
     * run first. Responses go to postHistoricalResponse, not onHistoryLoaded, so follow-up pages
     * are handled apart from the first load.
     */
    private void loadPage(int page) {
        this.pageIndex = page;
        ApiClient.ApiClientHolder.getInstance().getDayEvents(this, deviceName, cloudToken, pageIndex, loadedCount, (code, obj) -> postHistoricalResponse(code, obj));
    }


    /**
     * GONE removes both views from layout, so the space they used is reclaimed until they are
     * shown again.
     */
    private void hidePlayControls() {
        mPlayBottomViews.setVisibility(View.GONE);
        mPlayOrPause.setVisibility(View.GONE);
    }

    /**
     * The player is released before finish() is requested, so the release does not depend on later
     * lifecycle callbacks.
     */
    void exitActivity() {
        releasePlayer();
        finish();
    }
}
