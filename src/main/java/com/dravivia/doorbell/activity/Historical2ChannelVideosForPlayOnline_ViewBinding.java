/*
 * Connects the Historical2ChannelVideosForPlayOnline screen to its layout. The constructor finds
 * each required view by id under the source view, casts it where a typed field needs it, and
 * stores it in the target. It also attaches click listeners that forward taps to no-argument
 * methods on the target. Besides the target, the binding keeps one View per listener, only so that
 * unbind can detach it later. Construct it once after the layout exists, then call unbind once; a
 * second call throws. A missing id, or a view of the wrong type, stops binding with an
 * IllegalStateException that names the field or method.
 */
package com.dravivia.doorbell.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravivia.doorbell.R;
import com.dravivia.doorbell.widget.CountDownView;
import com.dravivia.doorbell.widget.SignCalendar;
import com.dravivia.doorbell.widget.SurfaceViewDrawShape;

/**
 * Implements the ButterKnife Unbinder contract, so a single unbind call releases every view
 * reference and click listener this object set up.
 */
public class Historical2ChannelVideosForPlayOnline_ViewBinding implements Unbinder {
    /**
     * The bound object. It is non-null from construction until unbind, and unbind uses its null
     * state to detect a repeated call.
     */
    private Historical2ChannelVideosForPlayOnline target;

    /**
     * Each View field of this kind holds exactly one view that received a click listener. They are
     * read only by unbind, which needs them to detach listeners, including from views the target
     * keeps no field for.
     */
    private View viewCalendarViews;

    private View viewEventMonthLast;

    private View viewEventMonthNext;

    private View viewActionViewsDevices;

    private View viewSelectAll;

    private View viewRightBtn;

    private View viewRightServiceBtn;

    private View viewDateTitle;

    private View viewFullScreen;

    private View viewTypeAll;

    private View viewTypeDoorbell;

    private View viewTypePir;

    private View viewTypePhone;

    private View viewPlayOrPause;

    private View viewPlayFont5;

    private View viewPlayBack5;

    private View viewClickView;

    private View viewRightCloud;

    /**
     * Back, calendar-gone, category-quit, delete, download, the fourteen day cells and allDownload
     * have no field on the target. From here down, these saved fields are the only references that
     * let unbind reach their listeners.
     */
    private View viewBack;

    private View viewCalendarGone;

    private View viewCategoryGone;

    private View viewDelete;

    private View viewDownload;

    /**
     * viewDay1 through viewDay14 pair by number with the ids dayViews1 to dayViews14 and with the
     * handlers dayViews1Click to dayViews14Click. Keep that numbering aligned when adding or
     * removing a day.
     */
    private View viewDay1;

    private View viewDay2;

    private View viewDay3;

    private View viewDay4;

    private View viewDay5;

    private View viewDay6;

    private View viewDay7;

    private View viewDay8;

    private View viewDay9;

    private View viewDay10;

    private View viewDay11;

    private View viewDay12;

    private View viewDay13;

    private View viewDay14;

    private View viewAllDownload;

    /**
     * Binds in a fixed sequence, with field lookups and listener setups interleaved, and every
     * lookup is required. So the constructor either fills every listed field and listener, or
     * throws partway. On a throw, fields assigned before the failing id stay set on the target,
     * and no binding object is returned that could clear them.
     */
    public Historical2ChannelVideosForPlayOnline_ViewBinding(final Historical2ChannelVideosForPlayOnline target,
            View source) {
        this.target = target;

        // Reused for each view that gets both a field and a listener. It holds the untyped view so
        // that the same instance can be cast into the field, saved for unbind and given the
        // listener.
        View view;
        // findRequiredViewAsType combines lookup and cast. The quoted description is what the
        // exception message shows when the id is absent under source or the view is not a
        // RelativeLayout.
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'mTitleView'", RelativeLayout.class);
        target.mActionViews = Utils.findRequiredViewAsType(source, R.id.actionViews, "field 'mActionViews'", RelativeLayout.class);
        target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'mRecycleView'", RecyclerView.class);
        target.mEditViews = Utils.findRequiredViewAsType(source, R.id.editViews, "field 'mEditViews'", RelativeLayout.class);
        target.mPlayViews = Utils.findRequiredViewAsType(source, R.id.playViews, "field 'mPlayViews'", RelativeLayout.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mCalendar = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'mCalendar'", SignCalendar.class);
        // Views that are both a field and a click target are found untyped first. The description
        // names both the field and the handler, so a failure points at the right member.
        view = Utils.findRequiredView(source, R.id.calendar_views, "field 'mCalendarViews' and method 'clickCalendarViewsBG'");
        // castView raises IllegalStateException carrying the field description, rather than a bare
        // ClassCastException, if the found view is not a LinearLayout.
        target.mCalendarViews = Utils.castView(view, R.id.calendar_views, "field 'mCalendarViews'", LinearLayout.class);
        viewCalendarViews = view;
        // DebouncingOnClickListener drops a click that arrives after an earlier one until a
        // main-thread post re-enables clicks, so a fast double tap reaches clickCalendarViewsBG
        // once. That disabled state is shared by all such listeners, so taps on two bound views in
        // the same instant also yield one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The listener captures the final constructor parameter target, so each bound view
                // holds a reference to the target until unbind removes this listener.
                target.clickCalendarViewsBG();
            }
        });
        // Like the other findRequiredViewAsType fields, mCategoryViews gets no listener. Unbind
        // only nulls it and has no saved view for it.
        target.mCategoryViews = Utils.findRequiredViewAsType(source, R.id.category_views, "field 'mCategoryViews'", RelativeLayout.class);
        // The previous-month and next-month buttons are bound separately, each to its own handler.
        // Both must exist as ImageButtons under their ids.
        view = Utils.findRequiredView(source, R.id.event_month_last, "field 'eventMonthLast' and method 'eventMonthLastClick'");
        target.eventMonthLast = Utils.castView(view, R.id.event_month_last, "field 'eventMonthLast'", ImageButton.class);
        viewEventMonthLast = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.eventMonthLastClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.event_month_next, "field 'eventMonthNext' and method 'eventMonthNextClick'");
        target.eventMonthNext = Utils.castView(view, R.id.event_month_next, "field 'eventMonthNext'", ImageButton.class);
        viewEventMonthNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.eventMonthNextClick();
            }
        });
        // Only the devices action layout is made clickable here. The date counterpart bound just
        // below is a plain field, and date taps reach clickActionViewsDate through the date_title
        // text view instead.
        view = Utils.findRequiredView(source, R.id.actionViews_devices, "field 'mActionViewsDevices' and method 'clickActionViewsDevices'");
        target.mActionViewsDevices = Utils.castView(view, R.id.actionViews_devices, "field 'mActionViewsDevices'", RelativeLayout.class);
        viewActionViewsDevices = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickActionViewsDevices();
            }
        });
        target.mActionViewsDate = Utils.findRequiredViewAsType(source, R.id.actionViews_date, "field 'mActionViewsDate'", RelativeLayout.class);
        // The field names spell Inditor while the ids say indicator. The two are linked only
        // through these explicit ids, so a rename on either side must be matched here.
        target.mImgDeviceInditor = Utils.findRequiredViewAsType(source, R.id.img_device_indicator, "field 'mImgDeviceInditor'", ImageView.class);
        target.mImgDateInditor = Utils.findRequiredViewAsType(source, R.id.img_date_indicator, "field 'mImgDateInditor'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.select_all, "field 'mSelectAll' and method 'clickSelectAll'");
        target.mSelectAll = Utils.castView(view, R.id.select_all, "field 'mSelectAll'", ImageButton.class);
        viewSelectAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSelectAll();
            }
        });
        // The handler clickSelectBtn is not named after the id right_btn. Renaming either the id
        // or the target method needs this pairing updated by hand.
        view = Utils.findRequiredView(source, R.id.right_btn, "field 'mRightBtn' and method 'clickSelectBtn'");
        target.mRightBtn = Utils.castView(view, R.id.right_btn, "field 'mRightBtn'", ImageButton.class);
        viewRightBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSelectBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.right_btn_service, "field 'mRightServiceBtn' and method 'clickServiceBtn'");
        target.mRightServiceBtn = Utils.castView(view, R.id.right_btn_service, "field 'mRightServiceBtn'", ImageButton.class);
        viewRightServiceBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickServiceBtn();
            }
        });
        target.mCategoryTitle = Utils.findRequiredViewAsType(source, R.id.category_title, "field 'mCategoryTitle'", TextView.class);
        // A TextView accepts a click listener like any View, so the date title serves as the tap
        // area for clickActionViewsDate.
        view = Utils.findRequiredView(source, R.id.date_title, "field 'mDateTitle' and method 'clickActionViewsDate'");
        target.mDateTitle = Utils.castView(view, R.id.date_title, "field 'mDateTitle'", TextView.class);
        viewDateTitle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickActionViewsDate();
            }
        });
        // The full-screen button is both a field and a click target, so it needs an entry in both
        // halves of unbind.
        view = Utils.findRequiredView(source, R.id.full_screen, "field 'mFullScreen' and method 'goFullScreen'");
        target.mFullScreen = Utils.castView(view, R.id.full_screen, "field 'mFullScreen'", ImageButton.class);
        viewFullScreen = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goFullScreen();
            }
        });
        // The four type buttons tavtype_all, tavtype_doorbell, tavtype_pir and tavtype_phone each
        // call a separate handler. No shared listener or index selects the type, so adding a type
        // needs a new field, handler, saved view and unbind entry.
        view = Utils.findRequiredView(source, R.id.tavtype_all, "field 'mTypeAll' and method 'clickActionDevicesAll'");
        target.mTypeAll = Utils.castView(view, R.id.tavtype_all, "field 'mTypeAll'", ImageButton.class);
        viewTypeAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickActionDevicesAll();
            }
        });
        view = Utils.findRequiredView(source, R.id.tavtype_doorbell, "field 'mTypeDoorbell' and method 'clickActionDevicesDoor'");
        target.mTypeDoorbell = Utils.castView(view, R.id.tavtype_doorbell, "field 'mTypeDoorbell'", ImageButton.class);
        viewTypeDoorbell = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickActionDevicesDoor();
            }
        });
        view = Utils.findRequiredView(source, R.id.tavtype_pir, "field 'mTypePir' and method 'clickActionDevicesPir'");
        target.mTypePir = Utils.castView(view, R.id.tavtype_pir, "field 'mTypePir'", ImageButton.class);
        viewTypePir = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickActionDevicesPir();
            }
        });
        view = Utils.findRequiredView(source, R.id.tavtype_phone, "field 'mTypePhone' and method 'clickActionDevicesPhone'");
        target.mTypePhone = Utils.castView(view, R.id.tavtype_phone, "field 'mTypePhone'", ImageButton.class);
        viewTypePhone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickActionDevicesPhone();
            }
        });
        // A second RecyclerView, distinct from mRecycleView above. Both ids are required.
        target.mRecycleViewForDevices = Utils.findRequiredViewAsType(source, R.id.recycle_devices, "field 'mRecycleViewForDevices'", RecyclerView.class);
        target.mCalendarDate = Utils.findRequiredViewAsType(source, R.id.calendar_date, "field 'mCalendarDate'", TextView.class);
        // mPlayProgressBar, mTimePro and mDuration are only looked up and stored. The binding sets
        // no listener or value on them.
        target.mPlayProgressBar = Utils.findRequiredViewAsType(source, R.id.play_progressbar, "field 'mPlayProgressBar'", ProgressBar.class);
        target.mTimePro = Utils.findRequiredViewAsType(source, R.id.timePro, "field 'mTimePro'", TextView.class);
        target.mDuration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'mDuration'", TextView.class);
        target.mTopViews = Utils.findRequiredViewAsType(source, R.id.topViews, "field 'mTopViews'", RelativeLayout.class);
        // Both surfaces, mSF and mSF2, must be present as SurfaceView instances. A layout with
        // only one of them fails here.
        target.mSF = Utils.findRequiredViewAsType(source, R.id.sFV, "field 'mSF'", SurfaceView.class);
        target.mSF2 = Utils.findRequiredViewAsType(source, R.id.sFV2, "field 'mSF2'", SurfaceView.class);
        target.mPlayBottomViews = Utils.findRequiredViewAsType(source, R.id.playBottomViews, "field 'mPlayBottomViews'", RelativeLayout.class);
        // The three playback controls follow. Each is an ImageButton with its own no-argument
        // handler and its own saved view.
        view = Utils.findRequiredView(source, R.id.playOrPause, "field 'mPlayOrPause' and method 'playOrPause'");
        target.mPlayOrPause = Utils.castView(view, R.id.playOrPause, "field 'mPlayOrPause'", ImageButton.class);
        viewPlayOrPause = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playOrPause();
            }
        });
        view = Utils.findRequiredView(source, R.id.playFont5, "field 'mPlayFont5' and method 'playFont5'");
        target.mPlayFont5 = Utils.castView(view, R.id.playFont5, "field 'mPlayFont5'", ImageButton.class);
        viewPlayFont5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playFont5();
            }
        });
        view = Utils.findRequiredView(source, R.id.playBack5, "field 'mPlayBack5' and method 'playBack5'");
        target.mPlayBack5 = Utils.castView(view, R.id.playBack5, "field 'mPlayBack5'", ImageButton.class);
        viewPlayBack5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playBack5();
            }
        });
        // clickView is looked up without a cast and stored as a plain View, so the layout may use
        // any view class for that id.
        view = Utils.findRequiredView(source, R.id.clickView, "field 'mClickView' and method 'onClickViewClick'");
        target.mClickView = view;
        viewClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickViewClick();
            }
        });

        target.mImageViewPlayImg = Utils.findRequiredViewAsType(source, R.id.playImg, "field 'mImageViewPlayImg'", ImageView.class);
        // daysViews and daysViews2 are bound as LinearLayout fields and get no listeners.
        target.daysViews = Utils.findRequiredViewAsType(source, R.id.daysViews, "field 'daysViews'", LinearLayout.class);
        target.daysViews2 = Utils.findRequiredViewAsType(source, R.id.daysViews2, "field 'daysViews2'", LinearLayout.class);
        // The day strip: for each N from 1 to 14, the target gets dayTVN as a TextView, dotN as a
        // plain View and dayBGN as an ImageView. The container dayViewsN gets only a listener
        // further down. All four ids for a given N must exist.
        target.mDayTV1 = Utils.findRequiredViewAsType(source, R.id.dayTV1, "field 'mDayTV1'", TextView.class);
        target.mDayTV2 = Utils.findRequiredViewAsType(source, R.id.dayTV2, "field 'mDayTV2'", TextView.class);
        target.mDayTV3 = Utils.findRequiredViewAsType(source, R.id.dayTV3, "field 'mDayTV3'", TextView.class);
        target.mDayTV4 = Utils.findRequiredViewAsType(source, R.id.dayTV4, "field 'mDayTV4'", TextView.class);
        target.mDayTV5 = Utils.findRequiredViewAsType(source, R.id.dayTV5, "field 'mDayTV5'", TextView.class);
        target.mDayTV6 = Utils.findRequiredViewAsType(source, R.id.dayTV6, "field 'mDayTV6'", TextView.class);
        target.mDayTV7 = Utils.findRequiredViewAsType(source, R.id.dayTV7, "field 'mDayTV7'", TextView.class);
        target.mDayTV8 = Utils.findRequiredViewAsType(source, R.id.dayTV8, "field 'mDayTV8'", TextView.class);
        target.mDayTV9 = Utils.findRequiredViewAsType(source, R.id.dayTV9, "field 'mDayTV9'", TextView.class);
        target.mDayTV10 = Utils.findRequiredViewAsType(source, R.id.dayTV10, "field 'mDayTV10'", TextView.class);
        target.mDayTV11 = Utils.findRequiredViewAsType(source, R.id.dayTV11, "field 'mDayTV11'", TextView.class);
        target.mDayTV12 = Utils.findRequiredViewAsType(source, R.id.dayTV12, "field 'mDayTV12'", TextView.class);
        target.mDayTV13 = Utils.findRequiredViewAsType(source, R.id.dayTV13, "field 'mDayTV13'", TextView.class);
        target.mDayTV14 = Utils.findRequiredViewAsType(source, R.id.dayTV14, "field 'mDayTV14'", TextView.class);
        // The dots use findRequiredView with no type, so any View subclass satisfies these fields,
        // and no cast can fail here.
        target.mDot1 = Utils.findRequiredView(source, R.id.dot1, "field 'mDot1'");
        target.mDot2 = Utils.findRequiredView(source, R.id.dot2, "field 'mDot2'");
        target.mDot3 = Utils.findRequiredView(source, R.id.dot3, "field 'mDot3'");
        target.mDot4 = Utils.findRequiredView(source, R.id.dot4, "field 'mDot4'");
        target.mDot5 = Utils.findRequiredView(source, R.id.dot5, "field 'mDot5'");
        target.mDot6 = Utils.findRequiredView(source, R.id.dot6, "field 'mDot6'");
        target.mDot7 = Utils.findRequiredView(source, R.id.dot7, "field 'mDot7'");
        target.mDot8 = Utils.findRequiredView(source, R.id.dot8, "field 'mDot8'");
        target.mDot9 = Utils.findRequiredView(source, R.id.dot9, "field 'mDot9'");
        target.mDot10 = Utils.findRequiredView(source, R.id.dot10, "field 'mDot10'");
        target.mDot11 = Utils.findRequiredView(source, R.id.dot11, "field 'mDot11'");
        target.mDot12 = Utils.findRequiredView(source, R.id.dot12, "field 'mDot12'");
        target.mDot13 = Utils.findRequiredView(source, R.id.dot13, "field 'mDot13'");
        target.mDot14 = Utils.findRequiredView(source, R.id.dot14, "field 'mDot14'");
        target.mDayBG1 = Utils.findRequiredViewAsType(source, R.id.dayBG1, "field 'mDayBG1'", ImageView.class);
        target.mDayBG2 = Utils.findRequiredViewAsType(source, R.id.dayBG2, "field 'mDayBG2'", ImageView.class);
        target.mDayBG3 = Utils.findRequiredViewAsType(source, R.id.dayBG3, "field 'mDayBG3'", ImageView.class);
        target.mDayBG4 = Utils.findRequiredViewAsType(source, R.id.dayBG4, "field 'mDayBG4'", ImageView.class);
        target.mDayBG5 = Utils.findRequiredViewAsType(source, R.id.dayBG5, "field 'mDayBG5'", ImageView.class);
        target.mDayBG6 = Utils.findRequiredViewAsType(source, R.id.dayBG6, "field 'mDayBG6'", ImageView.class);
        target.mDayBG7 = Utils.findRequiredViewAsType(source, R.id.dayBG7, "field 'mDayBG7'", ImageView.class);
        target.mDayBG8 = Utils.findRequiredViewAsType(source, R.id.dayBG8, "field 'mDayBG8'", ImageView.class);
        target.mDayBG9 = Utils.findRequiredViewAsType(source, R.id.dayBG9, "field 'mDayBG9'", ImageView.class);
        target.mDayBG10 = Utils.findRequiredViewAsType(source, R.id.dayBG10, "field 'mDayBG10'", ImageView.class);
        target.mDayBG11 = Utils.findRequiredViewAsType(source, R.id.dayBG11, "field 'mDayBG11'", ImageView.class);
        target.mDayBG12 = Utils.findRequiredViewAsType(source, R.id.dayBG12, "field 'mDayBG12'", ImageView.class);
        target.mDayBG13 = Utils.findRequiredViewAsType(source, R.id.dayBG13, "field 'mDayBG13'", ImageView.class);
        target.mDayBG14 = Utils.findRequiredViewAsType(source, R.id.dayBG14, "field 'mDayBG14'", ImageView.class);
        // mVideoCount, mVideoDate and mVideoCountViews are plain fields with no listener.
        target.mVideoCount = Utils.findRequiredViewAsType(source, R.id.video_count, "field 'mVideoCount'", TextView.class);
        target.mVideoDate = Utils.findRequiredViewAsType(source, R.id.video_date, "field 'mVideoDate'", TextView.class);
        target.mVideoCountViews = Utils.findRequiredViewAsType(source, R.id.video_count_view, "field 'mVideoCountViews'", RelativeLayout.class);
        target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", LinearLayout.class);
        // The id SurfaceViewDrawShape has the same text as the widget class. It must still resolve
        // to that widget type, or the cast fails.
        target.mSurfaceViewDrawShape = Utils.findRequiredViewAsType(source, R.id.SurfaceViewDrawShape, "field 'mSurfaceViewDrawShape'", SurfaceViewDrawShape.class);
        // rightCloud is bound after the day fields and before the ad fields. When several ids are
        // missing, this order only decides which failure is reported first.
        view = Utils.findRequiredView(source, R.id.right_cloud, "field 'rightCloud' and method 'clickCloudBtn'");
        target.rightCloud = Utils.castView(view, R.id.right_cloud, "field 'rightCloud'", ImageButton.class);
        viewRightCloud = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCloudBtn();
            }
        });

        // The ad views are plain fields: adsHolder as a FrameLayout, adsClose and adsVip as
        // TextViews, adsLoading as a ProgressBar, countDownView as the app widget, and adsBG
        // untyped. None of them gets a listener from this binding.
        target.adsHolder = Utils.findRequiredViewAsType(source, R.id.ads_holder, "field 'adsHolder'", FrameLayout.class);
        target.adsClose = Utils.findRequiredViewAsType(source, R.id.ads_close, "field 'adsClose'", TextView.class);
        target.adsLoading = Utils.findRequiredViewAsType(source, R.id.ads_loading, "field 'adsLoading'", ProgressBar.class);
        target.countDownView = Utils.findRequiredViewAsType(source, R.id.countDownView, "field 'countDownView'", CountDownView.class);
        target.adsVip = Utils.findRequiredViewAsType(source, R.id.ads_vip, "field 'adsVip'", TextView.class);
        target.adsBG = Utils.findRequiredView(source, R.id.ads_bg, "field 'adsBG'");
        // From here on, each view is bound only for its click handler. The description names just
        // the method, nothing is stored on the target, and the saved view field is the sole
        // reference the binding keeps.
        view = Utils.findRequiredView(source, R.id.back, "method 'back'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.calendar_gone, "method 'setCalendarGone'");
        viewCalendarGone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setCalendarGone();
            }
        });
        // The id ial_cate_quit drives setCategoryGone. The saved field is named viewCategoryGone
        // after the handler, not after the id.
        view = Utils.findRequiredView(source, R.id.ial_cate_quit, "method 'setCategoryGone'");
        viewCategoryGone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setCategoryGone();
            }
        });
        // clickDelete and clickDownload receive no arguments, so the target must read its own
        // state to decide what they act on.
        view = Utils.findRequiredView(source, R.id.delete, "method 'clickDelete'");
        viewDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDelete();
            }
        });
        view = Utils.findRequiredView(source, R.id.download, "method 'clickDownload'");
        viewDownload = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDownload();
            }
        });
        // Each day cell N calls its own handler, dayViewsNClick. There is no single listener
        // carrying the index, so these fourteen blocks must stay in step with the fourteen
        // handlers.
        view = Utils.findRequiredView(source, R.id.dayViews1, "method 'dayViews1Click'");
        viewDay1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dayViews1Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.dayViews2, "method 'dayViews2Click'");
        viewDay2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dayViews2Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.dayViews3, "method 'dayViews3Click'");
        viewDay3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dayViews3Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.dayViews4, "method 'dayViews4Click'");
        viewDay4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dayViews4Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.dayViews5, "method 'dayViews5Click'");
        viewDay5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dayViews5Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.dayViews6, "method 'dayViews6Click'");
        viewDay6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dayViews6Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.dayViews7, "method 'dayViews7Click'");
        viewDay7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dayViews7Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.dayViews8, "method 'dayViews8Click'");
        viewDay8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dayViews8Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.dayViews9, "method 'dayViews9Click'");
        viewDay9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dayViews9Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.dayViews10, "method 'dayViews10Click'");
        viewDay10 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dayViews10Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.dayViews11, "method 'dayViews11Click'");
        viewDay11 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dayViews11Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.dayViews12, "method 'dayViews12Click'");
        viewDay12 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dayViews12Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.dayViews13, "method 'dayViews13Click'");
        viewDay13 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dayViews13Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.dayViews14, "method 'dayViews14Click'");
        viewDay14 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dayViews14Click();
            }
        });
        // allDownload is the last binding. If its id is missing, every field above is already
        // assigned on the target when the exception is thrown.
        view = Utils.findRequiredView(source, R.id.allDownload, "method 'allDownload'");
        viewAllDownload = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.allDownload();
            }
        });
    }

    /**
     * Releases what the constructor set up. The target's fields become null and every listener is
     * removed, which drops the listener references back to the target. Because of CallSuper, any
     * override must call this version.
     */
    @Override
    @CallSuper
    public void unbind() {
        // A local copy is needed because this.target is cleared next, before the target's fields
        // are nulled through it.
        Historical2ChannelVideosForPlayOnline target = this.target;
        // Guards against a second unbind. After the first call the target is null, so a repeated
        // call throws instead of calling setOnClickListener on saved views that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first marks the binding as spent before any other work.
        this.target = null;

        // Nulls every field the constructor assigned, in the same order. A field added to the
        // constructor needs a matching line here, or the target keeps that view after unbind.
        target.mTitleView = null;
        target.mActionViews = null;
        target.mRecycleView = null;
        target.mEditViews = null;
        target.mPlayViews = null;
        target.mTitle = null;
        target.mCalendar = null;
        target.mCalendarViews = null;
        target.mCategoryViews = null;
        target.eventMonthLast = null;
        target.eventMonthNext = null;
        target.mActionViewsDevices = null;
        target.mActionViewsDate = null;
        target.mImgDeviceInditor = null;
        target.mImgDateInditor = null;
        target.mSelectAll = null;
        target.mRightBtn = null;
        target.mRightServiceBtn = null;
        target.mCategoryTitle = null;
        target.mDateTitle = null;
        target.mFullScreen = null;
        target.mTypeAll = null;
        target.mTypeDoorbell = null;
        target.mTypePir = null;
        target.mTypePhone = null;
        target.mRecycleViewForDevices = null;
        target.mCalendarDate = null;
        target.mPlayProgressBar = null;
        target.mTimePro = null;
        target.mDuration = null;
        target.mTopViews = null;
        target.mSF = null;
        target.mSF2 = null;
        target.mPlayBottomViews = null;
        target.mPlayOrPause = null;
        target.mPlayFont5 = null;
        target.mPlayBack5 = null;
        target.mClickView = null;
        target.mImageViewPlayImg = null;
        target.daysViews = null;
        target.daysViews2 = null;
        target.mDayTV1 = null;
        target.mDayTV2 = null;
        target.mDayTV3 = null;
        target.mDayTV4 = null;
        target.mDayTV5 = null;
        target.mDayTV6 = null;
        target.mDayTV7 = null;
        target.mDayTV8 = null;
        target.mDayTV9 = null;
        target.mDayTV10 = null;
        target.mDayTV11 = null;
        target.mDayTV12 = null;
        target.mDayTV13 = null;
        target.mDayTV14 = null;
        target.mDot1 = null;
        target.mDot2 = null;
        target.mDot3 = null;
        target.mDot4 = null;
        target.mDot5 = null;
        target.mDot6 = null;
        target.mDot7 = null;
        target.mDot8 = null;
        target.mDot9 = null;
        target.mDot10 = null;
        target.mDot11 = null;
        target.mDot12 = null;
        target.mDot13 = null;
        target.mDot14 = null;
        target.mDayBG1 = null;
        target.mDayBG2 = null;
        target.mDayBG3 = null;
        target.mDayBG4 = null;
        target.mDayBG5 = null;
        target.mDayBG6 = null;
        target.mDayBG7 = null;
        target.mDayBG8 = null;
        target.mDayBG9 = null;
        target.mDayBG10 = null;
        target.mDayBG11 = null;
        target.mDayBG12 = null;
        target.mDayBG13 = null;
        target.mDayBG14 = null;
        target.mVideoCount = null;
        target.mVideoDate = null;
        target.mVideoCountViews = null;
        target.videoLayout = null;
        target.mSurfaceViewDrawShape = null;
        target.rightCloud = null;

        // The ad fields are cleared like the rest, even though they never had listeners.
        target.adsHolder = null;
        target.adsClose = null;
        target.adsLoading = null;
        target.countDownView = null;
        target.adsVip = null;
        target.adsBG = null;

        // Each saved view had a listener that holds the target. Setting it to null removes that
        // link, and nulling the saved field drops the binding's own reference. No null check is
        // needed, because the constructor either assigned every saved view or threw before
        // returning a binding.
        viewCalendarViews.setOnClickListener(null);
        viewCalendarViews = null;
        viewEventMonthLast.setOnClickListener(null);
        viewEventMonthLast = null;
        viewEventMonthNext.setOnClickListener(null);
        viewEventMonthNext = null;
        viewActionViewsDevices.setOnClickListener(null);
        viewActionViewsDevices = null;
        viewSelectAll.setOnClickListener(null);
        viewSelectAll = null;
        viewRightBtn.setOnClickListener(null);
        viewRightBtn = null;
        viewRightServiceBtn.setOnClickListener(null);
        viewRightServiceBtn = null;
        viewDateTitle.setOnClickListener(null);
        viewDateTitle = null;
        viewFullScreen.setOnClickListener(null);
        viewFullScreen = null;
        viewTypeAll.setOnClickListener(null);
        viewTypeAll = null;
        viewTypeDoorbell.setOnClickListener(null);
        viewTypeDoorbell = null;
        viewTypePir.setOnClickListener(null);
        viewTypePir = null;
        viewTypePhone.setOnClickListener(null);
        viewTypePhone = null;
        viewPlayOrPause.setOnClickListener(null);
        viewPlayOrPause = null;
        viewPlayFont5.setOnClickListener(null);
        viewPlayFont5 = null;
        viewPlayBack5.setOnClickListener(null);
        viewPlayBack5 = null;
        viewClickView.setOnClickListener(null);
        viewClickView = null;
        viewRightCloud.setOnClickListener(null);
        viewRightCloud = null;
        // These views have no target field, so detaching here is the only cleanup they get.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewCalendarGone.setOnClickListener(null);
        viewCalendarGone = null;
        viewCategoryGone.setOnClickListener(null);
        viewCategoryGone = null;
        viewDelete.setOnClickListener(null);
        viewDelete = null;
        viewDownload.setOnClickListener(null);
        viewDownload = null;
        // The fourteen day cells are detached in order, with one pair of lines per saved view.
        viewDay1.setOnClickListener(null);
        viewDay1 = null;
        viewDay2.setOnClickListener(null);
        viewDay2 = null;
        viewDay3.setOnClickListener(null);
        viewDay3 = null;
        viewDay4.setOnClickListener(null);
        viewDay4 = null;
        viewDay5.setOnClickListener(null);
        viewDay5 = null;
        viewDay6.setOnClickListener(null);
        viewDay6 = null;
        viewDay7.setOnClickListener(null);
        viewDay7 = null;
        viewDay8.setOnClickListener(null);
        viewDay8 = null;
        viewDay9.setOnClickListener(null);
        viewDay9 = null;
        viewDay10.setOnClickListener(null);
        viewDay10 = null;
        viewDay11.setOnClickListener(null);
        viewDay11 = null;
        viewDay12.setOnClickListener(null);
        viewDay12 = null;
        viewDay13.setOnClickListener(null);
        viewDay13 = null;
        viewDay14.setOnClickListener(null);
        viewDay14 = null;
        // After this last pair the binding holds no views and no target. It cannot be rebound, and
        // any further unbind throws.
        viewAllDownload.setOnClickListener(null);
        viewAllDownload = null;
    }
}
