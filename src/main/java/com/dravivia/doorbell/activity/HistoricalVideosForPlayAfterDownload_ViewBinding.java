/*
 * Binds the views of the HistoricalVideosForPlayAfterDownload layout into fields on that activity
 * and routes taps on the clickable ones to its no-argument handler methods. All the work happens
 * in the constructor, which expects source to already contain every listed id. Each Butter Knife
 * lookup either returns a view of the stated class or throws, so one missing id or wrong widget
 * type stops the whole binding and no later field is set. The constructor runs on the UI thread,
 * so no click can be dispatched before every field is assigned, and handlers can rely on any bound
 * field.
 */
package com.dravivia.doorbell.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravivia.aiwit.R;
import com.dravivia.doorbell.widget.SignCalendar;

/**
 * Holds no fields of its own; the instance only exists so the activity has an Unbinder to keep.
 */
public class HistoricalVideosForPlayAfterDownload_ViewBinding implements Unbinder {
    /**
     * Precondition: target's bound fields and handler methods must be reachable from this package,
     * and source must be the inflated root holding every id below. Each third argument is the text
     * Butter Knife puts in the IllegalStateException when an id is absent, which is why it names
     * the field and, where relevant, the handler.
     */
    @UiThread
    public HistoricalVideosForPlayAfterDownload_ViewBinding(final HistoricalVideosForPlayAfterDownload target, View source) {
        // Scratch reference reused for every view that needs both a field and a listener; each
        // listener captures target, not this variable, so reassigning it later does not change
        // earlier listeners.
        View view;
        // Plain bindings use the one-step lookup-and-cast; for example, if title_view were a
        // LinearLayout, the cast to RelativeLayout fails and the error names mTitleView.
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'mTitleView'", RelativeLayout.class);
        target.mActionViews = Utils.findRequiredViewAsType(source, R.id.action_views, "field 'mActionViews'", RelativeLayout.class);
        target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecycleView'", RecyclerView.class);
        target.mEditViews = Utils.findRequiredViewAsType(source, R.id.edit_views, "field 'mEditViews'", RelativeLayout.class);
        target.mPlayViews = Utils.findRequiredViewAsType(source, R.id.play_views, "field 'mPlayViews'", RelativeLayout.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.activity_title, "field 'mTitle'", TextView.class);
        target.mCalendar = Utils.findRequiredViewAsType(source, R.id.calendar, "field 'mCalendar'", SignCalendar.class);
        // Clickable views use two steps: find the raw view once, cast it for the field, then
        // attach the listener to that same instance, so field and listener can never refer to
        // different views.
        view = Utils.findRequiredView(source, R.id.calendar_views, "field 'mCalendarViews' and method 'clickCalendarViewsBG'");
        target.mCalendarViews = Utils.castView(view, R.id.calendar_views, "field 'mCalendarViews'", RelativeLayout.class);
        // Butter Knife's debouncing listener ignores a second click that arrives before it
        // re-enables itself on the main thread, so a double tap calls clickCalendarViewsBG once;
        // the clicked view p0 is not passed on.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCalendarViewsBG();
            }
        });
        target.mCategoryViews = Utils.findRequiredViewAsType(source, R.id.category_views, "field 'mCategoryViews'", RelativeLayout.class);
        // The device-filter header and the date header below are wired the same way, each to its
        // own handler.
        view = Utils.findRequiredView(source, R.id.action_device_views, "field 'mActionViewsDevices' and method 'clickActionViewsDevices'");
        target.mActionViewsDevices = Utils.castView(view, R.id.action_device_views, "field 'mActionViewsDevices'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickActionViewsDevices();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_date_views, "field 'mActionViewsDate' and method 'clickActionViewsDate'");
        target.mActionViewsDate = Utils.castView(view, R.id.action_date_views, "field 'mActionViewsDate'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickActionViewsDate();
            }
        });
        // These two image views beside the device and date headers are bound without listeners;
        // taps on them reach only whatever clickable parent contains them.
        target.mImgDeviceInditor = Utils.findRequiredViewAsType(source, R.id.action_device_img, "field 'mImgDeviceInditor'", ImageView.class);
        target.mImgDateInditor = Utils.findRequiredViewAsType(source, R.id.action_date_img, "field 'mImgDateInditor'", ImageView.class);
        // Select-all and the right title button both forward straight to target; any selection
        // state lives in the activity, not here.
        view = Utils.findRequiredView(source, R.id.select_all, "field 'mSelectAll' and method 'clickSelectAll'");
        target.mSelectAll = Utils.castView(view, R.id.select_all, "field 'mSelectAll'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSelectAll();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_right, "field 'mRightBtn' and method 'clickSelectBtn'");
        target.mRightBtn = Utils.castView(view, R.id.btn_right, "field 'mRightBtn'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSelectBtn();
            }
        });
        target.mCategoryTitle = Utils.findRequiredViewAsType(source, R.id.action_device, "field 'mCategoryTitle'", TextView.class);
        target.mDateTitle = Utils.findRequiredViewAsType(source, R.id.action_date, "field 'mDateTitle'", TextView.class);
        // Same pattern as above: the id, the field and the handler named in the description string
        // must all agree, or the error message will point at the wrong member.
        view = Utils.findRequiredView(source, R.id.full_screen, "field 'mFullScreen' and method 'goFullScreen'");
        target.mFullScreen = Utils.castView(view, R.id.full_screen, "field 'mFullScreen'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goFullScreen();
            }
        });
        // Four category buttons, each bound to its own field and its own handler, so the activity
        // receives which type was chosen through the method called rather than through the clicked
        // view.
        view = Utils.findRequiredView(source, R.id.type_all, "field 'mTypeAll' and method 'clickActionDevicesAll'");
        target.mTypeAll = Utils.castView(view, R.id.type_all, "field 'mTypeAll'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickActionDevicesAll();
            }
        });
        view = Utils.findRequiredView(source, R.id.type_doorbell, "field 'mTypeDoorbell' and method 'clickActionDevicesDoor'");
        target.mTypeDoorbell = Utils.castView(view, R.id.type_doorbell, "field 'mTypeDoorbell'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickActionDevicesDoor();
            }
        });
        view = Utils.findRequiredView(source, R.id.type_pir, "field 'mTypePir' and method 'clickActionDevicesPir'");
        target.mTypePir = Utils.castView(view, R.id.type_pir, "field 'mTypePir'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickActionDevicesPir();
            }
        });
        view = Utils.findRequiredView(source, R.id.type_phone, "field 'mTypePhone' and method 'clickActionDevicesPhone'");
        target.mTypePhone = Utils.castView(view, R.id.type_phone, "field 'mTypePhone'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickActionDevicesPhone();
            }
        });
        // A second RecyclerView, separate from mRecycleView, is bound from recycle_view_devices;
        // the two must keep distinct ids or both fields would point at one list.
        target.mRecycleViewForDevices = Utils.findRequiredViewAsType(source, R.id.recycle_view_devices, "field 'mRecycleViewForDevices'", RecyclerView.class);
        target.mCalendarDate = Utils.findRequiredViewAsType(source, R.id.calendar_date, "field 'mCalendarDate'", TextView.class);
        // Playback widgets: the seek bar, the progress and duration labels and the SurfaceView are
        // bound without listeners here, so any seek or surface callbacks must be attached by the
        // activity after binding.
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mSeekBar'", SeekBar.class);
        target.mTimePro = Utils.findRequiredViewAsType(source, R.id.progress_tv, "field 'mTimePro'", TextView.class);
        target.mDuration = Utils.findRequiredViewAsType(source, R.id.duration_tv, "field 'mDuration'", TextView.class);
        target.mTopViews = Utils.findRequiredViewAsType(source, R.id.top_views, "field 'mTopViews'", RelativeLayout.class);
        target.mSF = Utils.findRequiredViewAsType(source, R.id.play_surface, "field 'mSF'", SurfaceView.class);
        target.mPlayBottomViews = Utils.findRequiredViewAsType(source, R.id.bottom_views, "field 'mPlayBottomViews'", RelativeLayout.class);
        // The play/pause button forwards to one toggle method; the activity decides which state
        // applies.
        view = Utils.findRequiredView(source, R.id.play_pause, "field 'mPlayOrPause' and method 'playOrPause'");
        target.mPlayOrPause = Utils.castView(view, R.id.play_pause, "field 'mPlayOrPause'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playOrPause();
            }
        });
        // Two more playback buttons bound with the same find-cast-listen steps, each to its own
        // handler.
        view = Utils.findRequiredView(source, R.id.play_font_5, "field 'mPlayFont5' and method 'playFont5'");
        target.mPlayFont5 = Utils.castView(view, R.id.play_font_5, "field 'mPlayFont5'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playFont5();
            }
        });
        view = Utils.findRequiredView(source, R.id.play_back_5, "field 'mPlayBack5' and method 'playBack5'");
        target.mPlayBack5 = Utils.castView(view, R.id.play_back_5, "field 'mPlayBack5'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playBack5();
            }
        });
        // click_view is stored as a plain View with no cast, so any widget class at that id
        // satisfies the binding; only its presence is checked.
        view = Utils.findRequiredView(source, R.id.click_view, "field 'mClickView' and method 'onClickViewClick'");
        target.mClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickViewClick();
            }
        });
        // The default play image is bound without a listener.
        target.mImageViewPlayImg = Utils.findRequiredViewAsType(source, R.id.play_default_img, "field 'mImageViewPlayImg'", ImageView.class);
        // Seven day cells follow one numbering rule: day_views_n goes to mDayViewsn and calls
        // dayViewsnClick, so a tap on day_views_3 calls dayViews3Click. Adding or removing a cell
        // means changing the id, field and handler together.
        view = Utils.findRequiredView(source, R.id.day_views_1, "field 'mDayViews1' and method 'dayViews1Click'");
        target.mDayViews1 = Utils.castView(view, R.id.day_views_1, "field 'mDayViews1'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dayViews1Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.day_views_2, "field 'mDayViews2' and method 'dayViews2Click'");
        target.mDayViews2 = Utils.castView(view, R.id.day_views_2, "field 'mDayViews2'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dayViews2Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.day_views_3, "field 'mDayViews3' and method 'dayViews3Click'");
        target.mDayViews3 = Utils.castView(view, R.id.day_views_3, "field 'mDayViews3'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dayViews3Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.day_views_4, "field 'mDayViews4' and method 'dayViews4Click'");
        target.mDayViews4 = Utils.castView(view, R.id.day_views_4, "field 'mDayViews4'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dayViews4Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.day_views_5, "field 'mDayViews5' and method 'dayViews5Click'");
        target.mDayViews5 = Utils.castView(view, R.id.day_views_5, "field 'mDayViews5'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dayViews5Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.day_views_6, "field 'mDayViews6' and method 'dayViews6Click'");
        target.mDayViews6 = Utils.castView(view, R.id.day_views_6, "field 'mDayViews6'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dayViews6Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.day_views_7, "field 'mDayViews7' and method 'dayViews7Click'");
        target.mDayViews7 = Utils.castView(view, R.id.day_views_7, "field 'mDayViews7'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dayViews7Click();
            }
        });
        // Day labels follow the same index rule, day_n to mDayTVn, with no listeners.
        target.mDayTV1 = Utils.findRequiredViewAsType(source, R.id.day_1, "field 'mDayTV1'", TextView.class);
        target.mDayTV2 = Utils.findRequiredViewAsType(source, R.id.day_2, "field 'mDayTV2'", TextView.class);
        target.mDayTV3 = Utils.findRequiredViewAsType(source, R.id.day_3, "field 'mDayTV3'", TextView.class);
        target.mDayTV4 = Utils.findRequiredViewAsType(source, R.id.day_4, "field 'mDayTV4'", TextView.class);
        target.mDayTV5 = Utils.findRequiredViewAsType(source, R.id.day_5, "field 'mDayTV5'", TextView.class);
        target.mDayTV6 = Utils.findRequiredViewAsType(source, R.id.day_6, "field 'mDayTV6'", TextView.class);
        target.mDayTV7 = Utils.findRequiredViewAsType(source, R.id.day_7, "field 'mDayTV7'", TextView.class);
        // The seven dot views are kept as plain View without a type check, like mClickView.
        target.mDot1 = Utils.findRequiredView(source, R.id.dot_1, "field 'mDot1'");
        target.mDot2 = Utils.findRequiredView(source, R.id.dot_2, "field 'mDot2'");
        target.mDot3 = Utils.findRequiredView(source, R.id.dot_3, "field 'mDot3'");
        target.mDot4 = Utils.findRequiredView(source, R.id.dot_4, "field 'mDot4'");
        target.mDot5 = Utils.findRequiredView(source, R.id.dot_5, "field 'mDot5'");
        target.mDot6 = Utils.findRequiredView(source, R.id.dot_6, "field 'mDot6'");
        target.mDot7 = Utils.findRequiredView(source, R.id.dot_7, "field 'mDot7'");
        // The first background comes from day_bg, not day_bg_1, while the other six use day_bg_2
        // to day_bg_7; a rename must keep this mismatch or update the layout too.
        target.mDayBG1 = Utils.findRequiredViewAsType(source, R.id.day_bg, "field 'mDayBG1'", ImageView.class);
        target.mDayBG2 = Utils.findRequiredViewAsType(source, R.id.day_bg_2, "field 'mDayBG2'", ImageView.class);
        target.mDayBG3 = Utils.findRequiredViewAsType(source, R.id.day_bg_3, "field 'mDayBG3'", ImageView.class);
        target.mDayBG4 = Utils.findRequiredViewAsType(source, R.id.day_bg_4, "field 'mDayBG4'", ImageView.class);
        target.mDayBG5 = Utils.findRequiredViewAsType(source, R.id.day_bg_5, "field 'mDayBG5'", ImageView.class);
        target.mDayBG6 = Utils.findRequiredViewAsType(source, R.id.day_bg_6, "field 'mDayBG6'", ImageView.class);
        target.mDayBG7 = Utils.findRequiredViewAsType(source, R.id.day_bg_7, "field 'mDayBG7'", ImageView.class);
        // Count label and its container are bound for display only.
        target.mVideoCount = Utils.findRequiredViewAsType(source, R.id.video_count, "field 'mVideoCount'", TextView.class);
        target.mVideoCountViews = Utils.findRequiredViewAsType(source, R.id.video_count_views, "field 'mVideoCountViews'", RelativeLayout.class);
        // From here on, views are bound only for their clicks: no field is assigned, so the
        // description names just the method, yet a missing id still throws.
        view = Utils.findRequiredView(source, R.id.btn_left, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        // Cancel buttons for the calendar and category panels call separate handlers, so each
        // panel is closed by its own method.
        view = Utils.findRequiredView(source, R.id.calendar_cancel, "method 'setCalendarGone'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setCalendarGone();
            }
        });
        view = Utils.findRequiredView(source, R.id.category_cancel, "method 'setCategoryGone'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setCategoryGone();
            }
        });
        // Delete forwards to the activity with no argument; what gets deleted is decided there.
        view = Utils.findRequiredView(source, R.id.delete, "method 'clickDelete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDelete();
            }
        });
        // Previous and next month arrows are two independent listeners; each tap is debounced
        // separately, so tapping one does not block a quick tap on the other.
        view = Utils.findRequiredView(source, R.id.event_month_last, "method 'eventMonthLastClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.eventMonthLastClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.event_month_next, "method 'eventMonthNextClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.eventMonthNextClick();
            }
        });
        // Download is the last listener attached, so an error for this id surfaces only after
        // every earlier lookup has succeeded.
        view = Utils.findRequiredView(source, R.id.download, "method 'clickDownload'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDownload();
            }
        });
    }

    @Override
    public void unbind() {

    }
}
