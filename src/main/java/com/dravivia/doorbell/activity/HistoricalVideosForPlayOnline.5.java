package com.dravivia.doorbell.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.DeviceAdapter;
import app.adapter.HistoryAdapter;
import api.ApiClient;
import app.base.BaseActivity;
import butterknife.BindView;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.DayEvent;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.widget.AdsConsentManager;
import com.dravivia.doorbell.widget.ToastUtil;
import controller.DeviceController;
import java.util.List;

/**
 * Activity that lists historical videos day by day. It draws either a seven-day strip (weekEvents)
 * or a fourteen-day strip (twoWeekEvents), marks days that have events with a dot, and pages
 * through the videos of the chosen query. The one-week strip shares its text and dot views 1 to 7
 * with the first half of the two-week strip.
 */
public class HistoricalVideosForPlayOnline extends BaseActivity implements HistoryAdapter.OnHistoryActionListener, DeviceAdapter.OnDeviceSelectListener, DeviceController.PlayerListener {
    /**
     * Expected to hold exactly seven days, oldest first, matching day views 1 to 7. updateWeekDots
     * does nothing for any other size.
     */
    List<DayEvent> weekEvents;
    /**
     * Expected to hold exactly fourteen days, matching day views 1 to 14. updateTwoWeekDots does
     * nothing for any other size.
     */
    List<DayEvent> twoWeekEvents;
    DeviceController presenter;
    /**
     * Date of the current query. loadVideosByPage reuses it, so it has to be set by loadVideos
     * before any later page is fetched.
     */
    String currentDate;
    /**
     * Holds the device serial string of the current query, not a path. loadVideos sets it and
     * loadVideosByPage reuses it for later pages.
     */
    String cachedCoverPath;
    /**
     * Page number of the current query. Paging starts at 1, and loadVideos resets it to 1 for
     * every new query.
     */
    int dayPosition;
    int pageSize;
    @BindView(R.id.day4_TV)
    TextView mDayTV4;
    @BindView(R.id.day5_TV)
    TextView mDayTV5;
    @BindView(R.id.day6_TV)
    TextView mDayTV6;
    @BindView(R.id.day7_TV)
    TextView mDayTV7;
    @BindView(R.id.day1)
    TextView mDayTV1;
    @BindView(R.id.day2)
    TextView mDayTV2;
    @BindView(R.id.day3)
    TextView mDayTV3;
    @BindView(R.id.day8_TV)
    TextView mDayTV8;
    @BindView(R.id.day9_TV)
    TextView mDayTV9;
    @BindView(R.id.day10_TV)
    TextView mDayTV10;
    @BindView(R.id.day11_TV)
    TextView mDayTV11;
    @BindView(R.id.day12_TV)
    TextView mDayTV12;
    @BindView(R.id.day13_TV)
    TextView mDayTV13;
    @BindView(R.id.day14_TV)
    TextView mDayTV14;
    @BindView(R.id.dot8)
    View mDot8;
    @BindView(R.id.dot9)
    View mDot9;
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
    @BindView(R.id.bg1)
    ImageView mDayBG1;
    @BindView(R.id.bg2)
    ImageView mDayBG2;
    @BindView(R.id.bg3)
    ImageView mDayBG3;
    @BindView(R.id.bg4)
    ImageView mDayBG4;
    @BindView(R.id.bg5)
    ImageView mDayBG5;
    @BindView(R.id.bg6)
    ImageView mDayBG6;
    @BindView(R.id.bg7)
    ImageView mDayBG7;
    @BindView(R.id.play_bottom_views)
    RelativeLayout mPlayBottomViews;
    @BindView(R.id.pause_or_play)
    ImageButton mPlayOrPause;
    private AdsConsentManager adLoader;
    private List<Device> devices;
    /**
     * Kept with dashes. resetDayViews2 strips them before comparing, so a "yyyy-MM-dd" value
     * matches the "yyyyMMdd" dates of the events.
     */
    private String selectedDate;
    int dayCount2;

    // Highlights the selected day in the one-week strip.
    private void resetDayViews2() {
        // Clear every highlight and text colour first, so only the day that matches in the loop
        // below ends up highlighted. If selectedDate is empty or matches no day, the strip is left
        // with nothing selected.
        mDayBG1.setVisibility(View.GONE);
        mDayBG2.setVisibility(View.GONE);
        mDayBG3.setVisibility(View.GONE);
        mDayBG4.setVisibility(View.GONE);
        mDayBG5.setVisibility(View.GONE);
        mDayBG6.setVisibility(View.GONE);
        mDayBG7.setVisibility(View.GONE);
        mDayTV1.setTextColor(getResources().getColor(R.color.a080912));
        mDayTV2.setTextColor(getResources().getColor(R.color.a080912));
        mDayTV3.setTextColor(getResources().getColor(R.color.a080912));
        mDayTV4.setTextColor(getResources().getColor(R.color.a080912));
        mDayTV5.setTextColor(getResources().getColor(R.color.a080912));
        mDayTV6.setTextColor(getResources().getColor(R.color.a080912));
        mDayTV7.setTextColor(getResources().getColor(R.color.a080912));
        // Reads indexes 0 to 6 without a size check. In the code shown it is only reached from
        // updateWeekDots after the list is known to have seven entries. If several days matched,
        // each one would be highlighted.
        for (int i = 0; i < 7; i++) {
            if (!TextUtils.isEmpty(selectedDate) && selectedDate.replace("-", "").equals(weekEvents.get(i).getDate())) {
                switch (i) {
                    case 0:
                        mDayBG1.setVisibility(View.VISIBLE);
                        mDayTV1.setTextColor(getResources().getColor(R.color.aFFFFFF));
                        // The selected background takes the dot's place. INVISIBLE rather than
                        // GONE keeps the dot's layout slot, so the day labels do not shift.
                        mDot1.setVisibility(View.INVISIBLE);
                        // A failure while reading the expiry state falls back to the yellow (not
                        // expired) background, so the selected day is still drawn.
                        try {
                            if (weekEvents.get(i).isExpire()) {
                                mDayBG1.setBackground(getResources().getDrawable(R.drawable.one_week_grey_point_selected));
                            } else {
                                mDayBG1.setBackground(getResources().getDrawable(R.drawable.one_week_yellow_point_selected));
                            }
                        } catch (Exception e) {
                            mDayBG1.setBackground(getResources().getDrawable(R.drawable.one_week_yellow_point_selected));
                        }
                        break;
                    case 1:
                        mDayBG2.setVisibility(View.VISIBLE);
                        mDayTV2.setTextColor(getResources().getColor(R.color.aFFFFFF));
                        mDot2.setVisibility(View.INVISIBLE);
                        try {
                            if (weekEvents.get(i).isExpire()) {
                                mDayBG2.setBackground(getResources().getDrawable(R.drawable.one_week_grey_point_selected));
                            } else {
                                mDayBG2.setBackground(getResources().getDrawable(R.drawable.one_week_yellow_point_selected));
                            }
                        } catch (Exception e) {
                            mDayBG2.setBackground(getResources().getDrawable(R.drawable.one_week_yellow_point_selected));
                        }
                        break;
                    case 2:
                        mDayBG3.setVisibility(View.VISIBLE);
                        mDayTV3.setTextColor(getResources().getColor(R.color.aFFFFFF));
                        mDot3.setVisibility(View.INVISIBLE);
                        try {
                            if (weekEvents.get(i).isExpire()) {
                                mDayBG3.setBackground(getResources().getDrawable(R.drawable.one_week_grey_point_selected));
                            } else {
                                mDayBG3.setBackground(getResources().getDrawable(R.drawable.one_week_yellow_point_selected));
                            }
                        } catch (Exception e) {
                            mDayBG3.setBackground(getResources().getDrawable(R.drawable.one_week_yellow_point_selected));
                        }
                        break;
                    case 3:
                        mDayBG4.setVisibility(View.VISIBLE);
                        mDayTV4.setTextColor(getResources().getColor(R.color.aFFFFFF));
                        mDot4.setVisibility(View.INVISIBLE);
                        try {
                            if (weekEvents.get(i).isExpire()) {
                                mDayBG4.setBackground(getResources().getDrawable(R.drawable.one_week_grey_point_selected));
                            } else {
                                mDayBG4.setBackground(getResources().getDrawable(R.drawable.one_week_yellow_point_selected));
                            }
                        } catch (Exception e) {
                            mDayBG4.setBackground(getResources().getDrawable(R.drawable.one_week_yellow_point_selected));
                        }
                        break;
                    case 4:
                        mDayBG5.setVisibility(View.VISIBLE);
                        mDayTV5.setTextColor(getResources().getColor(R.color.aFFFFFF));
                        mDot5.setVisibility(View.INVISIBLE);
                        try {
                            if (weekEvents.get(i).isExpire()) {
                                mDayBG5.setBackground(getResources().getDrawable(R.drawable.one_week_grey_point_selected));
                            } else {
                                mDayBG5.setBackground(getResources().getDrawable(R.drawable.one_week_yellow_point_selected));
                            }
                        } catch (Exception e) {
                            mDayBG5.setBackground(getResources().getDrawable(R.drawable.one_week_yellow_point_selected));
                        }
                        break;
                    case 5:
                        mDayBG6.setVisibility(View.VISIBLE);
                        mDayTV6.setTextColor(getResources().getColor(R.color.aFFFFFF));
                        mDot6.setVisibility(View.INVISIBLE);
                        try {
                            if (weekEvents.get(i).isExpire()) {
                                mDayBG6.setBackground(getResources().getDrawable(R.drawable.one_week_grey_point_selected));
                            } else {
                                mDayBG6.setBackground(getResources().getDrawable(R.drawable.one_week_yellow_point_selected));
                            }
                        } catch (Exception e) {
                            mDayBG6.setBackground(getResources().getDrawable(R.drawable.one_week_yellow_point_selected));
                        }
                        break;
                    case 6:
                        mDayBG7.setVisibility(View.VISIBLE);
                        mDayTV7.setTextColor(getResources().getColor(R.color.aFFFFFF));
                        mDot7.setVisibility(View.INVISIBLE);
                        try {
                            if (weekEvents.get(i).isExpire()) {
                                mDayBG7.setBackground(getResources().getDrawable(R.drawable.one_week_grey_point_selected));
                            } else {
                                mDayBG7.setBackground(getResources().getDrawable(R.drawable.one_week_yellow_point_selected));
                            }
                        } catch (Exception e) {
                            mDayBG7.setBackground(getResources().getDrawable(R.drawable.one_week_yellow_point_selected));
                        }
                        break;
                }
            }
        }
    }

    // Joins the serial numbers of the given devices with commas.
    private void loadDeviceVideos(String date, List<Device> targetDevices, boolean refresh) {
        // The first serial is appended with no separator and each later one with a leading comma.
        // For three devices this gives "a,b,c". An empty device list produces an empty string,
        // which is still passed on.
        StringBuilder deviceSN = new StringBuilder();
        for (Device device : targetDevices) {
            if ("".equals(deviceSN.toString())) {
                deviceSN.append(device.getSn());
            } else {
                deviceSN.append("," + device.getSn());
            }
        }
        loadVideos(date, deviceSN.toString(), refresh);
    }

    // Dates are yyyyMMdd; characters 6..8 are the day of the month.
    private void updateTwoWeekDots() {
        // Any size other than 14 leaves every view untouched. Indexes 0 to 13 below rely on this
        // check.
        if (twoWeekEvents.size() == 14) {
            // parseInt drops the leading zero, so a date ending in "07" is shown as "7". A date
            // shorter than eight characters, or with non-digits in those positions, throws here;
            // nothing catches it.
            mDayTV1.setText(Integer.parseInt(twoWeekEvents.get(0).getDate().substring(6, 8)) + "");
            // A dot is shown only when the day has at least one event. Nothing in this method
            // hides a dot, so a dot made visible by an earlier call stays visible even if the
            // count is now zero.
            if (twoWeekEvents.get(0).getCount() > 0) {
                mDot1.setVisibility(View.VISIBLE);
                try {
                    // Only the first day depends on the first device. It can be grey only when
                    // that device reports getIsFreeService() == 1 and the day has expired. With
                    // any other service value the dot is always yellow.
                    if (devices.get(0).getIsFreeService() == 1) {
                        if (twoWeekEvents.get(0).isExpire()) {
                            mDot1.setBackground(getResources().getDrawable(R.drawable.grey_point));
                        } else {
                            mDot1.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                        }
                    } else {
                        mDot1.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                    }

                } catch (Exception e) {
                    mDot1.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }
            mDayTV2.setText(Integer.parseInt(twoWeekEvents.get(1).getDate().substring(6, 8)) + "");
            if (twoWeekEvents.get(1).getCount() > 0) {
                mDot2.setVisibility(View.VISIBLE);
                // From the second day on, the colour depends only on the day's expiry state. A
                // failure falls back to yellow.
                try {
                    if (twoWeekEvents.get(1).isExpire()) {
                        mDot2.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    } else {
                        mDot2.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                    }
                } catch (Exception e) {
                    mDot2.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }
            mDayTV3.setText(Integer.parseInt(twoWeekEvents.get(2).getDate().substring(6, 8)) + "");
            if (twoWeekEvents.get(2).getCount() > 0) {
                mDot3.setVisibility(View.VISIBLE);
                try {
                    if (twoWeekEvents.get(2).isExpire()) {
                        mDot3.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    } else {
                        mDot3.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                    }
                } catch (Exception e) {
                    mDot3.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }
            mDayTV4.setText(Integer.parseInt(twoWeekEvents.get(3).getDate().substring(6, 8)) + "");
            if (twoWeekEvents.get(3).getCount() > 0) {
                mDot4.setVisibility(View.VISIBLE);
                try {
                    if (twoWeekEvents.get(3).isExpire()) {
                        mDot4.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    } else {
                        mDot4.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                    }
                } catch (Exception e) {
                    mDot4.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }
            mDayTV5.setText(Integer.parseInt(twoWeekEvents.get(4).getDate().substring(6, 8)) + "");
            if (twoWeekEvents.get(4).getCount() > 0) {
                mDot5.setVisibility(View.VISIBLE);
                try {
                    if (twoWeekEvents.get(4).isExpire()) {
                        mDot5.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    } else {
                        mDot5.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                    }
                } catch (Exception e) {
                    mDot5.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }
            mDayTV6.setText(Integer.parseInt(twoWeekEvents.get(5).getDate().substring(6, 8)) + "");
            if (twoWeekEvents.get(5).getCount() > 0) {
                mDot6.setVisibility(View.VISIBLE);
                try {
                    if (twoWeekEvents.get(5).isExpire()) {
                        mDot6.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    } else {
                        mDot6.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                    }
                } catch (Exception e) {
                    mDot6.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }
            mDayTV7.setText(Integer.parseInt(twoWeekEvents.get(6).getDate().substring(6, 8)) + "");
            if (twoWeekEvents.get(6).getCount() > 0) {
                mDot7.setVisibility(View.VISIBLE);
                try {
                    if (twoWeekEvents.get(6).isExpire()) {
                        mDot7.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    } else {
                        mDot7.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                    }
                } catch (Exception e) {
                    mDot7.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }

            mDayTV8.setText(Integer.parseInt(twoWeekEvents.get(7).getDate().substring(6, 8)) + "");
            if (twoWeekEvents.get(7).getCount() > 0) {
                mDot8.setVisibility(View.VISIBLE);
                try {
                    if (twoWeekEvents.get(7).isExpire()) {
                        mDot8.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    } else {
                        mDot8.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                    }
                } catch (Exception e) {
                    mDot8.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }
            mDayTV9.setText(Integer.parseInt(twoWeekEvents.get(8).getDate().substring(6, 8)) + "");
            if (twoWeekEvents.get(8).getCount() > 0) {
                mDot9.setVisibility(View.VISIBLE);
                try {
                    if (twoWeekEvents.get(8).isExpire()) {
                        mDot9.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    } else {
                        mDot9.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                    }
                } catch (Exception e) {
                    mDot9.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }

            mDayTV10.setText(Integer.parseInt(twoWeekEvents.get(9).getDate().substring(6, 8)) + "");
            if (twoWeekEvents.get(9).getCount() > 0) {
                mDot10.setVisibility(View.VISIBLE);
                try {
                    if (twoWeekEvents.get(9).isExpire()) {
                        mDot10.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    } else {
                        mDot10.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                    }
                } catch (Exception e) {
                    mDot10.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }

            mDayTV11.setText(Integer.parseInt(twoWeekEvents.get(10).getDate().substring(6, 8)) + "");
            if (twoWeekEvents.get(10).getCount() > 0) {
                mDot11.setVisibility(View.VISIBLE);
                try {
                    if (twoWeekEvents.get(10).isExpire()) {
                        mDot11.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    } else {
                        mDot11.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                    }
                } catch (Exception e) {
                    mDot11.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }

            mDayTV12.setText(Integer.parseInt(twoWeekEvents.get(11).getDate().substring(6, 8)) + "");
            if (twoWeekEvents.get(11).getCount() > 0) {
                mDot12.setVisibility(View.VISIBLE);
                try {
                    if (twoWeekEvents.get(11).isExpire()) {
                        mDot12.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    } else {
                        mDot12.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                    }
                } catch (Exception e) {
                    mDot12.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }

            mDayTV13.setText(Integer.parseInt(twoWeekEvents.get(12).getDate().substring(6, 8)) + "");
            if (twoWeekEvents.get(12).getCount() > 0) {
                mDot13.setVisibility(View.VISIBLE);
                try {
                    if (twoWeekEvents.get(12).isExpire()) {
                        mDot13.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    } else {
                        mDot13.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                    }
                } catch (Exception e) {
                    mDot13.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }

            mDayTV14.setText(Integer.parseInt(twoWeekEvents.get(13).getDate().substring(6, 8)) + "");
            if (twoWeekEvents.get(13).getCount() > 0) {
                mDot14.setVisibility(View.VISIBLE);
                try {
                    if (twoWeekEvents.get(13).isExpire()) {
                        mDot14.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    } else {
                        mDot14.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                    }
                } catch (Exception e) {
                    mDot14.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }
            // Applies the selection styling only after all fourteen dots have been set.
            resetDayViews();
        }
    }

    // Starts a fresh query from the first page.
    private void loadVideos(String deviceSN, String date, boolean refresh) {
        // Remembered together with the date so that loadVideosByPage can ask for further pages of
        // this same query.
        this.cachedCoverPath = deviceSN;
        // A new query always starts from page 1. Results come back through postVideoListResult
        // with the refresh flag. Later pages go through postItemsResult instead.
        dayPosition = 1;
        currentDate = date;
        ToastUtil.show();
        ApiClient.ApiClientHolder.getInstance().requestHistoricalVideos(this, deviceSN, date, dayPosition, pageSize, (code, data) -> postVideoListResult(refresh, code, data));
    }

    private void updateWeekDots() {
        // Any size other than 7 leaves the strip untouched. Indexes 0 to 6 below rely on this
        // check.
        if (weekEvents.size() == 7) {
            mDayTV1.setText(Integer.parseInt(weekEvents.get(0).getDate().substring(6, 8)) + "");
            if (weekEvents.get(0).getCount() > 0) {
                mDot1.setVisibility(View.VISIBLE);
                // Unlike the two-week strip, the colour here never depends on the device's service
                // flag, and there is no fallback if the expiry check fails.
                if (weekEvents.get(0).isExpire()) {
                    mDot1.setBackground(getResources().getDrawable(R.drawable.grey_point));
                } else {
                    mDot1.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }

            mDayTV2.setText(Integer.parseInt(weekEvents.get(1).getDate().substring(6, 8)) + "");
            if (weekEvents.get(1).getCount() > 0) {
                mDot2.setVisibility(View.VISIBLE);
                if (weekEvents.get(1).isExpire()) {
                    mDot2.setBackground(getResources().getDrawable(R.drawable.grey_point));
                } else {
                    mDot2.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }

            mDayTV3.setText(Integer.parseInt(weekEvents.get(2).getDate().substring(6, 8)) + "");
            if (weekEvents.get(2).getCount() > 0) {
                mDot3.setVisibility(View.VISIBLE);
                if (weekEvents.get(2).isExpire()) {
                    mDot3.setBackground(getResources().getDrawable(R.drawable.grey_point));
                } else {
                    mDot3.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }

            mDayTV4.setText(Integer.parseInt(weekEvents.get(3).getDate().substring(6, 8)) + "");
            if (weekEvents.get(3).getCount() > 0) {
                mDot4.setVisibility(View.VISIBLE);
                if (weekEvents.get(3).isExpire()) {
                    mDot4.setBackground(getResources().getDrawable(R.drawable.grey_point));
                } else {
                    mDot4.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }

            mDayTV5.setText(Integer.parseInt(weekEvents.get(4).getDate().substring(6, 8)) + "");
            if (weekEvents.get(4).getCount() > 0) {
                mDot5.setVisibility(View.VISIBLE);
                if (weekEvents.get(4).isExpire()) {
                    mDot5.setBackground(getResources().getDrawable(R.drawable.grey_point));
                } else {
                    mDot5.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }

            mDayTV6.setText(Integer.parseInt(weekEvents.get(5).getDate().substring(6, 8)) + "");
            if (weekEvents.get(5).getCount() > 0) {
                mDot6.setVisibility(View.VISIBLE);
                if (weekEvents.get(5).isExpire()) {
                    mDot6.setBackground(getResources().getDrawable(R.drawable.grey_point));
                } else {
                    mDot6.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }

            mDayTV7.setText(Integer.parseInt(weekEvents.get(6).getDate().substring(6, 8)) + "");
            if (weekEvents.get(6).getCount() > 0) {
                mDot7.setVisibility(View.VISIBLE);
                if (weekEvents.get(6).isExpire()) {
                    mDot7.setBackground(getResources().getDrawable(R.drawable.grey_point));
                } else {
                    mDot7.setBackground(getResources().getDrawable(R.drawable.yellow_point));
                }
            }
            // Must run after the dots are set. resetDayViews2 hides the dot of the selected day,
            // and running it earlier would let this method make that dot visible again underneath
            // the highlight.
            resetDayViews2();
        }
    }

    // Fetches another page of the current query.
    private void loadVideosByPage(int dayPosition) {
        // Store the page before the request so the field matches the page being fetched. The
        // parameter shadows the field, hence this.dayPosition in the call.
        this.dayPosition = dayPosition;
        // Reuses the serials and date of the last loadVideos call. Results go to postItemsResult
        // rather than postVideoListResult.
        ApiClient.ApiClientHolder.getInstance().requestHistoricalVideos(this, cachedCoverPath, currentDate, this.dayPosition, pageSize, (code, data) -> postItemsResult(code, data));
    }

    private void hidePlayControls() {
        // Hides both the bottom bar and the play/pause button. showPlayControls restores the same
        // two views, so the two methods should be changed together.
        mPlayBottomViews.setVisibility(View.GONE);
        mPlayOrPause.setVisibility(View.GONE);
    }

    private void showPlayControls() {
        mPlayBottomViews.setVisibility(View.VISIBLE);
        mPlayOrPause.setVisibility(View.VISIBLE);
    }
}
