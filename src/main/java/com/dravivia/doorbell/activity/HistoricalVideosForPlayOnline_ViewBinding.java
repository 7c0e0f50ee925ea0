/*
 * Connects a HistoricalVideosForPlayOnline screen to its inflated layout through ButterKnife. The
 * constructor looks up each required view by resource id and casts it to the type of the matching
 * field on the target. It then attaches debounced click listeners that forward taps to the
 * target's handler methods. The unbind method undoes this: it nulls the view fields the
 * constructor set and detaches every listener it attached. The private View fields exist only so
 * unbind can reach the listened views, so the constructor must run first and unbind may succeed
 * only once.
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
 * Implements ButterKnife's Unbinder, so the owner can keep this object and call unbind when the
 * layout's views are being let go.
 */
public class HistoricalVideosForPlayOnline_ViewBinding implements Unbinder {
  /**
   * Screen whose fields this binding fills. It is set in the constructor and nulled at the start
   * of unbind, so a null value marks a binding that was already cleared and makes a second unbind
   * throw.
   */
  private HistoricalVideosForPlayOnline target;

  /**
   * Each view that received a click listener gets one of these fields. A field is assigned once in
   * the constructor, right after its view is found, and nulled in unbind right after its listener
   * is removed; nothing else reads them.
   */
  private View viewCalendarViews;

  private View viewEventMonthLast;

  private View viewEventMonthNext;

  private View viewActionViewsDevices;

  private View viewActionViewsDate;

  private View viewSelectAll;

  private View viewRightBtn;

  private View viewRightServiceBtn;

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
   * Some views have no field on the target and are bound only for their click method: back, the
   * two close controls, delete, download, the fourteen day cells and all-download. For them these
   * references are the only way unbind can reach the view and detach its listener.
   */
  private View viewBack;

  private View viewCalendarClose;

  private View viewCategoryClose;

  private View viewDelete;

  private View viewDownload;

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
   * Every lookup runs against source, so source must be a root that contains all the ids listed
   * below. The first id that is missing, or whose view has the wrong class, throws
   * IllegalStateException and stops the constructor. By then the earlier fields are already set on
   * the target and the earlier listeners are already attached.
   */
  public HistoricalVideosForPlayOnline_ViewBinding(HistoricalVideosForPlayOnline target,
      View source) {
    // Stored before any lookup so unbind has something to clear. The listener classes below
    // capture the constructor parameter rather than this field, so each keeps pointing at the
    // screen until unbind detaches it.
    this.target = target;

    // Scratch variable reused for each view that needs a listener, so the view is fetched once and
    // then cast, remembered and wired in that order.
    View view;
    // Views that need only a field are found and cast in a single call. The quoted text is used
    // only to build the exception message when the lookup or cast fails, so it names the field a
    // broken layout would leave unset.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.historical_videos_Title, "field 'mTitleView'", RelativeLayout.class);
    target.mActionViews = Utils.findRequiredViewAsType(source, R.id.actionViews, "field 'mActionViews'", RelativeLayout.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.historicalVideoRecycleView, "field 'mRecycleView'", RecyclerView.class);
    target.mEditViews = Utils.findRequiredViewAsType(source, R.id.editViews, "field 'mEditViews'", RelativeLayout.class);
    target.mPlayViews = Utils.findRequiredViewAsType(source, R.id.playViews, "field 'mPlayViews'", RelativeLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mCalendar = Utils.findRequiredViewAsType(source, R.id.hvfpo_calendar, "field 'mCalendar'", SignCalendar.class);
    // Fetched untyped because the same view is both cast into a field and given a listener. The
    // description names both the field and the handler, so a missing id points at either use.
    view = Utils.findRequiredView(source, R.id.calendarViews, "field 'mCalendarViews' and method 'clickCalendarViewsBG'");
    // Casting is a separate step, so a view of the wrong class at this id is reported against the
    // field rather than as a missing view.
    target.mCalendarViews = Utils.castView(view, R.id.calendarViews, "field 'mCalendarViews'", LinearLayout.class);
    // Remembered so unbind can later remove the listener set on the next line.
    viewCalendarViews = view;
    // ButterKnife's DebouncingOnClickListener instances share one static enabled flag. A click
    // clears the flag and a task posted to the main thread sets it again. For example, tapping the
    // calendar background and then next-month before that task runs drops the second tap, even
    // though they are different views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The handler gets no view argument, so it cannot tell which control fired. This is why
        // each control below is wired to a handler of its own.
        target.clickCalendarViewsBG();
      }
    });
    target.mCategoryViews = Utils.findRequiredViewAsType(source, R.id.categoryViews, "field 'mCategoryViews'", RelativeLayout.class);
    // Previous-month and next-month are wired separately, each to its own handler, and are also
    // kept on the target as ImageButton fields.
    view = Utils.findRequiredView(source, R.id.event_month_last, "field 'eventMonthLast' and method 'eventMonthLastClick'");
    target.eventMonthLast = Utils.castView(view, R.id.event_month_last, "field 'eventMonthLast'", ImageButton.class);
    viewEventMonthLast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.eventMonthLastClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.event_month_next, "field 'eventMonthNext' and method 'eventMonthNextClick'");
    target.eventMonthNext = Utils.castView(view, R.id.event_month_next, "field 'eventMonthNext'", ImageButton.class);
    viewEventMonthNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.eventMonthNextClick();
      }
    });
    // These two header areas are RelativeLayouts used as click targets. The indicator images bound
    // just after them get fields only and no listener, so taps on the indicators fall through to
    // whichever view handles them.
    view = Utils.findRequiredView(source, R.id.actionViewsDevices, "field 'mActionViewsDevices' and method 'clickActionViewsDevices'");
    target.mActionViewsDevices = Utils.castView(view, R.id.actionViewsDevices, "field 'mActionViewsDevices'", RelativeLayout.class);
    viewActionViewsDevices = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickActionViewsDevices();
      }
    });
    view = Utils.findRequiredView(source, R.id.actionViewsDate, "field 'mActionViewsDate' and method 'clickActionViewsDate'");
    target.mActionViewsDate = Utils.castView(view, R.id.actionViewsDate, "field 'mActionViewsDate'", RelativeLayout.class);
    viewActionViewsDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickActionViewsDate();
      }
    });
    target.mImgDeviceInditor = Utils.findRequiredViewAsType(source, R.id.imgDeviceInditor, "field 'mImgDeviceInditor'", ImageView.class);
    target.mImgDateInditor = Utils.findRequiredViewAsType(source, R.id.imgDateInditor, "field 'mImgDateInditor'", ImageView.class);
    // Field and handler names do not always match, for example right_btn calls clickSelectBtn and
    // rightServiceBtn calls clickServiceBtn, so trace a tap by the method named in the description
    // string.
    view = Utils.findRequiredView(source, R.id.historical_select_all, "field 'mSelectAll' and method 'clickSelectAll'");
    target.mSelectAll = Utils.castView(view, R.id.historical_select_all, "field 'mSelectAll'", ImageButton.class);
    viewSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSelectAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_btn, "field 'mRightBtn' and method 'clickSelectBtn'");
    target.mRightBtn = Utils.castView(view, R.id.right_btn, "field 'mRightBtn'", ImageButton.class);
    viewRightBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSelectBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.rightServiceBtn, "field 'mRightServiceBtn' and method 'clickServiceBtn'");
    target.mRightServiceBtn = Utils.castView(view, R.id.rightServiceBtn, "field 'mRightServiceBtn'", ImageButton.class);
    viewRightServiceBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickServiceBtn();
      }
    });
    // Plain labels with no listener; a wrong class at either id fails here with the field name in
    // the message.
    target.mCategoryTitle = Utils.findRequiredViewAsType(source, R.id.categoryTitle, "field 'mCategoryTitle'", TextView.class);
    target.mDateTitle = Utils.findRequiredViewAsType(source, R.id.dateTitle, "field 'mDateTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fullScreen, "field 'mFullScreen' and method 'goFullScreen'");
    target.mFullScreen = Utils.castView(view, R.id.fullScreen, "field 'mFullScreen'", ImageButton.class);
    viewFullScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goFullScreen();
      }
    });
    // The four type buttons each forward to a separate handler, and none passes a value saying
    // which type was picked. Any choice between them is therefore made inside those handlers on
    // the target.
    view = Utils.findRequiredView(source, R.id.typeAll, "field 'mTypeAll' and method 'clickActionDevicesAll'");
    target.mTypeAll = Utils.castView(view, R.id.typeAll, "field 'mTypeAll'", ImageButton.class);
    viewTypeAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickActionDevicesAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.typeDoorbell, "field 'mTypeDoorbell' and method 'clickActionDevicesDoor'");
    target.mTypeDoorbell = Utils.castView(view, R.id.typeDoorbell, "field 'mTypeDoorbell'", ImageButton.class);
    viewTypeDoorbell = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickActionDevicesDoor();
      }
    });
    view = Utils.findRequiredView(source, R.id.typePir, "field 'mTypePir' and method 'clickActionDevicesPir'");
    target.mTypePir = Utils.castView(view, R.id.typePir, "field 'mTypePir'", ImageButton.class);
    viewTypePir = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickActionDevicesPir();
      }
    });
    view = Utils.findRequiredView(source, R.id.typePhone, "field 'mTypePhone' and method 'clickActionDevicesPhone'");
    target.mTypePhone = Utils.castView(view, R.id.typePhone, "field 'mTypePhone'", ImageButton.class);
    viewTypePhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickActionDevicesPhone();
      }
    });
    // The next group has fields only, with no click behaviour from this binding. A progress bar
    // and text views sit beside the two SurfaceView fields.
    target.mRecycleViewForDevices = Utils.findRequiredViewAsType(source, R.id.recycleViewForDevices, "field 'mRecycleViewForDevices'", RecyclerView.class);
    target.mCalendarDate = Utils.findRequiredViewAsType(source, R.id.calendarDate, "field 'mCalendarDate'", TextView.class);
    target.mPlayProgressBar = Utils.findRequiredViewAsType(source, R.id.playProgressBar, "field 'mPlayProgressBar'", ProgressBar.class);
    target.mTimePro = Utils.findRequiredViewAsType(source, R.id.timePro, "field 'mTimePro'", TextView.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'mDuration'", TextView.class);
    target.mTopViews = Utils.findRequiredViewAsType(source, R.id.topViews, "field 'mTopViews'", RelativeLayout.class);
    // Two distinct SurfaceView fields come from ids sf and sf2. Both must be present in the
    // layout, or the constructor throws at the first one missing.
    target.mSF = Utils.findRequiredViewAsType(source, R.id.sf, "field 'mSF'", SurfaceView.class);
    target.mSF2 = Utils.findRequiredViewAsType(source, R.id.sf2, "field 'mSF2'", SurfaceView.class);
    target.mPlayBottomViews = Utils.findRequiredViewAsType(source, R.id.bottomViews, "field 'mPlayBottomViews'", RelativeLayout.class);
    // Play or pause and the two step buttons each call a handler with the same name as the field,
    // with no argument.
    view = Utils.findRequiredView(source, R.id.playOrPause, "field 'mPlayOrPause' and method 'playOrPause'");
    target.mPlayOrPause = Utils.castView(view, R.id.playOrPause, "field 'mPlayOrPause'", ImageButton.class);
    viewPlayOrPause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playOrPause();
      }
    });
    view = Utils.findRequiredView(source, R.id.playFont5, "field 'mPlayFont5' and method 'playFont5'");
    target.mPlayFont5 = Utils.castView(view, R.id.playFont5, "field 'mPlayFont5'", ImageButton.class);
    viewPlayFont5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playFont5();
      }
    });
    view = Utils.findRequiredView(source, R.id.playBack5, "field 'mPlayBack5' and method 'playBack5'");
    target.mPlayBack5 = Utils.castView(view, R.id.playBack5, "field 'mPlayBack5'", ImageButton.class);
    viewPlayBack5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playBack5();
      }
    });
    // Kept as a plain View with no cast, so any view class at clickView is accepted, unlike the
    // typed lookups around it. It is still given a debounced listener.
    view = Utils.findRequiredView(source, R.id.clickView, "field 'mClickView' and method 'onClickViewClick'");
    target.mClickView = view;
    viewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickViewClick();
      }
    });
    target.mImageViewPlayImg = Utils.findRequiredViewAsType(source, R.id.imageViewPlayImg, "field 'mImageViewPlayImg'", ImageView.class);
    // The day widgets come in matched sets numbered 1 to 14. The text ids tv, the ids dian and the
    // background ids bg carry the same number as the field, so mDayTV5, mDot5 and mDayBG5 come
    // from tv5, dian5 and bg5.
    target.daysViews = Utils.findRequiredViewAsType(source, R.id.daysViews, "field 'daysViews'", LinearLayout.class);
    target.daysViews2 = Utils.findRequiredViewAsType(source, R.id.daysViews2, "field 'daysViews2'", LinearLayout.class);
    target.mDayTV1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'mDayTV1'", TextView.class);
    target.mDayTV2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'mDayTV2'", TextView.class);
    target.mDayTV3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'mDayTV3'", TextView.class);
    target.mDayTV4 = Utils.findRequiredViewAsType(source, R.id.tv4, "field 'mDayTV4'", TextView.class);
    target.mDayTV5 = Utils.findRequiredViewAsType(source, R.id.tv5, "field 'mDayTV5'", TextView.class);
    target.mDayTV6 = Utils.findRequiredViewAsType(source, R.id.tv6, "field 'mDayTV6'", TextView.class);
    target.mDayTV7 = Utils.findRequiredViewAsType(source, R.id.tv7, "field 'mDayTV7'", TextView.class);
    target.mDayTV8 = Utils.findRequiredViewAsType(source, R.id.tv8, "field 'mDayTV8'", TextView.class);
    target.mDayTV9 = Utils.findRequiredViewAsType(source, R.id.tv9, "field 'mDayTV9'", TextView.class);
    target.mDayTV10 = Utils.findRequiredViewAsType(source, R.id.tv10, "field 'mDayTV10'", TextView.class);
    target.mDayTV11 = Utils.findRequiredViewAsType(source, R.id.tv11, "field 'mDayTV11'", TextView.class);
    target.mDayTV12 = Utils.findRequiredViewAsType(source, R.id.tv12, "field 'mDayTV12'", TextView.class);
    target.mDayTV13 = Utils.findRequiredViewAsType(source, R.id.tv13, "field 'mDayTV13'", TextView.class);
    target.mDayTV14 = Utils.findRequiredViewAsType(source, R.id.tv14, "field 'mDayTV14'", TextView.class);
    // Stored as plain View without a cast, so any view class at these ids is accepted.
    target.mDot1 = Utils.findRequiredView(source, R.id.dian1, "field 'mDot1'");
    target.mDot2 = Utils.findRequiredView(source, R.id.dian2, "field 'mDot2'");
    target.mDot3 = Utils.findRequiredView(source, R.id.dian3, "field 'mDot3'");
    target.mDot4 = Utils.findRequiredView(source, R.id.dian4, "field 'mDot4'");
    target.mDot5 = Utils.findRequiredView(source, R.id.dian5, "field 'mDot5'");
    target.mDot6 = Utils.findRequiredView(source, R.id.dian6, "field 'mDot6'");
    target.mDot7 = Utils.findRequiredView(source, R.id.dian7, "field 'mDot7'");
    target.mDot8 = Utils.findRequiredView(source, R.id.dian8, "field 'mDot8'");
    target.mDot9 = Utils.findRequiredView(source, R.id.dian9, "field 'mDot9'");
    target.mDot10 = Utils.findRequiredView(source, R.id.dian10, "field 'mDot10'");
    target.mDot11 = Utils.findRequiredView(source, R.id.dian11, "field 'mDot11'");
    target.mDot12 = Utils.findRequiredView(source, R.id.dian12, "field 'mDot12'");
    target.mDot13 = Utils.findRequiredView(source, R.id.dian13, "field 'mDot13'");
    target.mDot14 = Utils.findRequiredView(source, R.id.dian14, "field 'mDot14'");
    // The backgrounds, unlike the dots, are cast to ImageView, so a different class at any bg id
    // fails binding.
    target.mDayBG1 = Utils.findRequiredViewAsType(source, R.id.bg1, "field 'mDayBG1'", ImageView.class);
    target.mDayBG2 = Utils.findRequiredViewAsType(source, R.id.bg2, "field 'mDayBG2'", ImageView.class);
    target.mDayBG3 = Utils.findRequiredViewAsType(source, R.id.bg3, "field 'mDayBG3'", ImageView.class);
    target.mDayBG4 = Utils.findRequiredViewAsType(source, R.id.bg4, "field 'mDayBG4'", ImageView.class);
    target.mDayBG5 = Utils.findRequiredViewAsType(source, R.id.bg5, "field 'mDayBG5'", ImageView.class);
    target.mDayBG6 = Utils.findRequiredViewAsType(source, R.id.bg6, "field 'mDayBG6'", ImageView.class);
    target.mDayBG7 = Utils.findRequiredViewAsType(source, R.id.bg7, "field 'mDayBG7'", ImageView.class);
    target.mDayBG8 = Utils.findRequiredViewAsType(source, R.id.bg8, "field 'mDayBG8'", ImageView.class);
    target.mDayBG9 = Utils.findRequiredViewAsType(source, R.id.bg9, "field 'mDayBG9'", ImageView.class);
    target.mDayBG10 = Utils.findRequiredViewAsType(source, R.id.bg10, "field 'mDayBG10'", ImageView.class);
    target.mDayBG11 = Utils.findRequiredViewAsType(source, R.id.bg11, "field 'mDayBG11'", ImageView.class);
    target.mDayBG12 = Utils.findRequiredViewAsType(source, R.id.bg12, "field 'mDayBG12'", ImageView.class);
    target.mDayBG13 = Utils.findRequiredViewAsType(source, R.id.bg13, "field 'mDayBG13'", ImageView.class);
    target.mDayBG14 = Utils.findRequiredViewAsType(source, R.id.bg14, "field 'mDayBG14'", ImageView.class);
    target.mVideoCount = Utils.findRequiredViewAsType(source, R.id.video_count, "field 'mVideoCount'", TextView.class);
    target.mVideoDate = Utils.findRequiredViewAsType(source, R.id.video_date, "field 'mVideoDate'", TextView.class);
    target.mVideoCountViews = Utils.findRequiredViewAsType(source, R.id.video_count_views, "field 'mVideoCountViews'", RelativeLayout.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", LinearLayout.class);
    // Custom view types are cast just like platform ones, so the layout must declare exactly this
    // class or a subclass of it.
    target.mSurfaceViewDrawShape = Utils.findRequiredViewAsType(source, R.id.surface_view_draw_shape, "field 'mSurfaceViewDrawShape'", SurfaceViewDrawShape.class);
    // Described as field rightCloud with method clickCloudBtn, so both names appear in the error
    // if the id is missing.
    view = Utils.findRequiredView(source, R.id.rightCloud, "field 'rightCloud' and method 'clickCloudBtn'");
    target.rightCloud = Utils.castView(view, R.id.rightCloud, "field 'rightCloud'", ImageButton.class);
    viewRightCloud = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCloudBtn();
      }
    });
    // None of the ads views gets a listener from this binding, adsClose included, so this class
    // gives that close label no click behaviour.
    target.adsHolder = Utils.findRequiredViewAsType(source, R.id.ads_holder, "field 'adsHolder'", FrameLayout.class);
    target.adsClose = Utils.findRequiredViewAsType(source, R.id.ads_close, "field 'adsClose'", TextView.class);
    target.adsLoading = Utils.findRequiredViewAsType(source, R.id.ads_loading, "field 'adsLoading'", ProgressBar.class);
    target.countDownView = Utils.findRequiredViewAsType(source, R.id.countDownView, "field 'countDownView'", CountDownView.class);
    target.adsVip = Utils.findRequiredViewAsType(source, R.id.ads_vip, "field 'adsVip'", TextView.class);
    // Kept as a plain View with no cast, like the dots.
    target.adsBG = Utils.findRequiredView(source, R.id.ads_bg, "field 'adsBG'");
    // Lookups that name only a method set no field on the target. The view is held only in this
    // class, for unbinding.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.calendarClose, "method 'setCalendarGone'");
    viewCalendarClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setCalendarGone();
      }
    });
    view = Utils.findRequiredView(source, R.id.categoryClose, "method 'setCategoryGone'");
    viewCategoryClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setCategoryGone();
      }
    });
    view = Utils.findRequiredView(source, R.id.historyDelete, "method 'clickDelete'");
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.historyDownload, "method 'clickDownload'");
    viewDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDownload();
      }
    });
    // The fourteen day cells share one pattern: cell n at id days_views n calls dayViews n Click,
    // so days_views3 calls dayViews3Click. These cells differ from the tv, dian and bg views bound
    // above, which share the number but get no listener.
    view = Utils.findRequiredView(source, R.id.days_views1, "method 'dayViews1Click'");
    viewDay1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayViews1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.days_views2, "method 'dayViews2Click'");
    viewDay2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayViews2Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.days_views3, "method 'dayViews3Click'");
    viewDay3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayViews3Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.days_views4, "method 'dayViews4Click'");
    viewDay4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayViews4Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.days_views5, "method 'dayViews5Click'");
    viewDay5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayViews5Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.days_views6, "method 'dayViews6Click'");
    viewDay6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayViews6Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.days_views7, "method 'dayViews7Click'");
    viewDay7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayViews7Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.days_views8, "method 'dayViews8Click'");
    viewDay8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayViews8Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.days_views9, "method 'dayViews9Click'");
    viewDay9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayViews9Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.days_views10, "method 'dayViews10Click'");
    viewDay10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayViews10Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.days_views11, "method 'dayViews11Click'");
    viewDay11 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayViews11Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.days_views12, "method 'dayViews12Click'");
    viewDay12 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayViews12Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.days_views13, "method 'dayViews13Click'");
    viewDay13 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayViews13Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.days_views14, "method 'dayViews14Click'");
    viewDay14 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayViews14Click();
      }
    });
    // Last listener bound. If every lookup before it succeeded, the constructor returns with all
    // fields set and all listeners attached.
    view = Utils.findRequiredView(source, R.id.allDownload, "method 'allDownload'");
    viewAllDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.allDownload();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local before the field is cleared, so the nulling below still has the screen
    // to work on.
    HistoricalVideosForPlayOnline target = this.target;
    // A second call finds the field already null and throws, so callers must not unbind twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other step, so even if a later step throws, this binding already counts
    // as released and cannot be unbound again.
    this.target = null;

    // Nulling drops the screen's references to its views, so code on the screen that reads these
    // fields after unbind gets null. The list must match the fields set in the constructor; a
    // field left out keeps its view reachable.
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
    target.adsHolder = null;
    target.adsClose = null;
    target.adsLoading = null;
    target.countDownView = null;
    target.adsVip = null;
    target.adsBG = null;

    // Each listener captured the screen, so a view left holding one would keep the screen
    // reachable and could still call its handlers. These calls need no null checks because the
    // constructor only returns once every one of these fields is set.
    viewCalendarViews.setOnClickListener(null);
    viewCalendarViews = null;
    viewEventMonthLast.setOnClickListener(null);
    viewEventMonthLast = null;
    viewEventMonthNext.setOnClickListener(null);
    viewEventMonthNext = null;
    viewActionViewsDevices.setOnClickListener(null);
    viewActionViewsDevices = null;
    viewActionViewsDate.setOnClickListener(null);
    viewActionViewsDate = null;
    viewSelectAll.setOnClickListener(null);
    viewSelectAll = null;
    viewRightBtn.setOnClickListener(null);
    viewRightBtn = null;
    viewRightServiceBtn.setOnClickListener(null);
    viewRightServiceBtn = null;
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
    // The clickView listener is removed here even though its target field was already nulled
    // above, because this class holds its own reference to the view.
    viewClickView.setOnClickListener(null);
    viewClickView = null;
    viewRightCloud.setOnClickListener(null);
    viewRightCloud = null;
    // Views bound only for a method are released the same way, through the references this class
    // kept for them.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewCalendarClose.setOnClickListener(null);
    viewCalendarClose = null;
    viewCategoryClose.setOnClickListener(null);
    viewCategoryClose = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewDownload.setOnClickListener(null);
    viewDownload = null;
    // Day cells are released in the same order they were bound. A day added to the constructor
    // needs a matching remove and null pair here.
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
    // Last pair; after it every view field in this class is null and no listener set by the
    // constructor remains attached.
    viewAllDownload.setOnClickListener(null);
    viewAllDownload = null;
  }
}
