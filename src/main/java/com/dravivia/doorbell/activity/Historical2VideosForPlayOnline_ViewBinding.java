/*
 * Connects the views of one inflated layout to fields of a Historical2VideosForPlayOnline instance
 * and sends taps on some of those views to that instance's handler methods. The constructor does
 * all the work in one pass: it looks up each view by id, casts it to the type the target field
 * expects, and stores it on the target. For each clickable view it also keeps the view in a
 * private field here and attaches a debouncing listener that calls one target method. unbind
 * reverses this, clearing the target's fields and detaching every listener, and may run only once
 * per binding.
 */
package com.dravivia.doorbell.activity;

import android.view.SurfaceView;
import android.view.View;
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
import com.dravivia.doorbell.widget.SignCalendar;
import com.dravivia.doorbell.widget.SurfaceViewDrawShape;

/**
 * Holds the target plus one private field per clickable view, so that unbind can later reach
 * exactly the views whose listeners it attached.
 */
public class Historical2VideosForPlayOnline_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by the first unbind; a null value is how unbind detects
   * that it has already run.
   */
  private Historical2VideosForPlayOnline target;

  /**
   * Each field named view plus a number keeps one view that received a click listener in the
   * constructor; unbind uses these fields to detach that listener. Views that only fill a target
   * field and get no listener are not kept here.
   */
  private View view2131296600;

  private View view2131297088;

  private View view2131297090;

  private View view2131296359;

  private View view2131298289;

  private View view2131296562;

  private View view2131296564;

  private View view2131296353;

  private View view2131297131;

  private View view2131298616;

  private View view2131298619;

  private View view2131298629;

  private View view2131298627;

  private View view2131298002;

  private View view2131298001;

  private View view2131297996;

  private View view2131296666;

  private View view2131296563;

  private View view2131296535;

  private View view2131296597;

  private View view2131296608;

  private View view2131296810;

  private View view2131296988;

  private View view2131296784;

  private View view2131296790;

  private View view2131296791;

  private View view2131296792;

  private View view2131296793;

  private View view2131296794;

  private View view2131296795;

  private View view2131296796;

  private View view2131296797;

  private View view2131296785;

  private View view2131296786;

  private View view2131296787;

  private View view2131296788;

  private View view2131296789;

  /**
   * Last of the listener-holding view fields; the constructor assigns every one of them, so after
   * a constructor that returns normally none of them is null when unbind reads them.
   */
  private View view2131296444;

  /**
   * Binds every view in one pass over source, which is normally the root of the target's inflated
   * layout. If any required id is missing, or a view has the wrong class, the Utils lookup throws
   * IllegalStateException, and the description string such as "field 'mTitleView'" names the
   * binding that failed. A constructor that throws leaves the views looked up before the failure
   * already assigned on the target.
   */
  public Historical2VideosForPlayOnline_ViewBinding(Historical2VideosForPlayOnline target,
      View source) {
    this.target = target;

    // Reused scratch variable for each view that needs both a typed target field and a stored
    // plain View reference for its listener.
    View view;
    // findRequiredViewAsType combines the required lookup and the typed cast in one call; it is
    // used wherever the view only fills a target field and needs no listener.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTitleView'", RelativeLayout.class);
    target.mActionViews = Utils.findRequiredViewAsType(source, R.id.actions, "field 'mActionViews'", RelativeLayout.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecycleView'", RecyclerView.class);
    target.mEditViews = Utils.findRequiredViewAsType(source, R.id.edit_views, "field 'mEditViews'", RelativeLayout.class);
    target.mPlayViews = Utils.findRequiredViewAsType(source, R.id.play_views, "field 'mPlayViews'", RelativeLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mCalendar = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'mCalendar'", SignCalendar.class);
    // Clickable views are looked up as a plain View first. The same object is then cast for the
    // typed target field, kept in view2131296600 for unbind, and given the listener, so one lookup
    // serves all three uses.
    view = Utils.findRequiredView(source, R.id.bgView_calendar, "field 'mCalendarViews' and method 'clickCalendarViewsBG'");
    target.mCalendarViews = Utils.castView(view, R.id.bgView_calendar, "field 'mCalendarViews'", LinearLayout.class);
    view2131296600 = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances. A tap turns the
    // flag off and posts a task that turns it back on, so a second tap on any bound view before
    // that task runs does nothing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The anonymous listener captures the constructor parameter target, not this.target.
        // Clearing this.target in unbind would therefore not stop it, which is why unbind also
        // removes the listeners from their views.
        target.clickCalendarViewsBG();
      }
    });
    // The category panel gets a target field but no listener; its close control is wired
    // separately further down.
    target.mCategoryViews = Utils.findRequiredViewAsType(source, R.id.bgView_category, "field 'mCategoryViews'", RelativeLayout.class);
    // The previous and next month buttons follow the same pattern as the calendar background:
    // typed ImageButton field, stored view, and a listener that calls eventMonthLastClick or
    // eventMonthNextClick.
    view = Utils.findRequiredView(source, R.id.event_month_last, "field 'eventMonthLast' and method 'eventMonthLastClick'");
    target.eventMonthLast = Utils.castView(view, R.id.event_month_last, "field 'eventMonthLast'", ImageButton.class);
    view2131297088 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.eventMonthLastClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.event_month_next, "field 'eventMonthNext' and method 'eventMonthNextClick'");
    target.eventMonthNext = Utils.castView(view, R.id.event_month_next, "field 'eventMonthNext'", ImageButton.class);
    view2131297090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.eventMonthNextClick();
      }
    });
    // The devices action area is a RelativeLayout that is itself clickable; the date action area
    // bound just after it has no listener here, and date taps arrive through the date_info text
    // view instead.
    view = Utils.findRequiredView(source, R.id.actions_devices, "field 'mActionViewsDevices' and method 'clickActionViewsDevices'");
    target.mActionViewsDevices = Utils.castView(view, R.id.actions_devices, "field 'mActionViewsDevices'", RelativeLayout.class);
    view2131296359 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickActionViewsDevices();
      }
    });
    target.mActionViewsDate = Utils.findRequiredViewAsType(source, R.id.actions_date, "field 'mActionViewsDate'", RelativeLayout.class);
    target.mImgDeviceInditor = Utils.findRequiredViewAsType(source, R.id.img_device_inditor, "field 'mImgDeviceInditor'", ImageView.class);
    target.mImgDateInditor = Utils.findRequiredViewAsType(source, R.id.img_date_inditor, "field 'mImgDateInditor'", ImageView.class);
    // Select-all, the right button and the service button are each bound as ImageButton fields
    // whose clicks call clickSelectAll, clickSelectBtn and clickServiceBtn.
    view = Utils.findRequiredView(source, R.id.btn_selectall, "field 'mSelectAll' and method 'clickSelectAll'");
    target.mSelectAll = Utils.castView(view, R.id.btn_selectall, "field 'mSelectAll'", ImageButton.class);
    view2131298289 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSelectAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_btn, "field 'mRightBtn' and method 'clickSelectBtn'");
    target.mRightBtn = Utils.castView(view, R.id.right_btn, "field 'mRightBtn'", ImageButton.class);
    view2131296562 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSelectBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_services, "field 'mRightServiceBtn' and method 'clickServiceBtn'");
    target.mRightServiceBtn = Utils.castView(view, R.id.right_services, "field 'mRightServiceBtn'", ImageButton.class);
    view2131296564 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickServiceBtn();
      }
    });
    target.mCategoryTitle = Utils.findRequiredViewAsType(source, R.id.category_info, "field 'mCategoryTitle'", TextView.class);
    // A TextView can take a click listener like any view; taps on the date title call
    // clickActionViewsDate.
    view = Utils.findRequiredView(source, R.id.date_info, "field 'mDateTitle' and method 'clickActionViewsDate'");
    target.mDateTitle = Utils.castView(view, R.id.date_info, "field 'mDateTitle'", TextView.class);
    view2131296353 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickActionViewsDate();
      }
    });
    // Full-screen button, bound as an ImageButton whose click calls goFullScreen.
    view = Utils.findRequiredView(source, R.id.btn_fullScreen, "field 'mFullScreen' and method 'goFullScreen'");
    target.mFullScreen = Utils.castView(view, R.id.btn_fullScreen, "field 'mFullScreen'", ImageButton.class);
    view2131297131 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goFullScreen();
      }
    });
    // The four type buttons, all, door, pir and phone, each call a separate clickActionDevices
    // handler. The binding does not link them to one another, so any one-of-four selection
    // behaviour must live in those handlers.
    view = Utils.findRequiredView(source, R.id.type_all, "field 'mTypeAll' and method 'clickActionDevicesAll'");
    target.mTypeAll = Utils.castView(view, R.id.type_all, "field 'mTypeAll'", ImageButton.class);
    view2131298616 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickActionDevicesAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.type_door, "field 'mTypeDoorbell' and method 'clickActionDevicesDoor'");
    target.mTypeDoorbell = Utils.castView(view, R.id.type_door, "field 'mTypeDoorbell'", ImageButton.class);
    view2131298619 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickActionDevicesDoor();
      }
    });
    view = Utils.findRequiredView(source, R.id.type_pir, "field 'mTypePir' and method 'clickActionDevicesPir'");
    target.mTypePir = Utils.castView(view, R.id.type_pir, "field 'mTypePir'", ImageButton.class);
    view2131298629 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickActionDevicesPir();
      }
    });
    view = Utils.findRequiredView(source, R.id.type_phone, "field 'mTypePhone' and method 'clickActionDevicesPhone'");
    target.mTypePhone = Utils.castView(view, R.id.type_phone, "field 'mTypePhone'", ImageButton.class);
    view2131298627 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickActionDevicesPhone();
      }
    });
    // A second RecyclerView, separate from mRecycleView bound earlier; the two are distinct target
    // fields with different ids.
    target.mRecycleViewForDevices = Utils.findRequiredViewAsType(source, R.id.rv_devices, "field 'mRecycleViewForDevices'", RecyclerView.class);
    target.mCalendarDate = Utils.findRequiredViewAsType(source, R.id.calendar_date, "field 'mCalendarDate'", TextView.class);
    // mPlayProgressBar is typed as ProgressBar even though its id is play_seekbar. The cast
    // accepts any ProgressBar subclass, so a SeekBar in the layout still binds.
    target.mPlayProgressBar = Utils.findRequiredViewAsType(source, R.id.play_seekbar, "field 'mPlayProgressBar'", ProgressBar.class);
    target.mTimePro = Utils.findRequiredViewAsType(source, R.id.play_time_progress, "field 'mTimePro'", TextView.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.delete_duration, "field 'mDuration'", TextView.class);
    target.mTopViews = Utils.findRequiredViewAsType(source, R.id.topview, "field 'mTopViews'", RelativeLayout.class);
    // Two separate SurfaceView fields, mSF and mSF2, are bound from ids sf and sf2; nothing here
    // relates one to the other.
    target.mSF = Utils.findRequiredViewAsType(source, R.id.sf, "field 'mSF'", SurfaceView.class);
    target.mSF2 = Utils.findRequiredViewAsType(source, R.id.sf2, "field 'mSF2'", SurfaceView.class);
    target.mPlayBottomViews = Utils.findRequiredViewAsType(source, R.id.play06views, "field 'mPlayBottomViews'", RelativeLayout.class);
    // Playback controls: the play/pause, play06font5 and play06back5 buttons call playOrPause,
    // playFont5 and playBack5 respectively.
    view = Utils.findRequiredView(source, R.id.play06, "field 'mPlayOrPause' and method 'playOrPause'");
    target.mPlayOrPause = Utils.castView(view, R.id.play06, "field 'mPlayOrPause'", ImageButton.class);
    view2131298002 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playOrPause();
      }
    });
    view = Utils.findRequiredView(source, R.id.play06font5, "field 'mPlayFont5' and method 'playFont5'");
    target.mPlayFont5 = Utils.castView(view, R.id.play06font5, "field 'mPlayFont5'", ImageButton.class);
    view2131298001 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playFont5();
      }
    });
    view = Utils.findRequiredView(source, R.id.play06back5, "field 'mPlayBack5' and method 'playBack5'");
    target.mPlayBack5 = Utils.castView(view, R.id.play06back5, "field 'mPlayBack5'", ImageButton.class);
    view2131297996 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playBack5();
      }
    });
    // mClickView is assigned the view directly with no cast, so the layout may use any View class
    // for clickView. Its taps call onClickViewClick.
    view = Utils.findRequiredView(source, R.id.clickView, "field 'mClickView' and method 'onClickViewClick'");
    target.mClickView = view;
    view2131296666 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickViewClick();
      }
    });
    target.mImageViewPlayImg = Utils.findRequiredViewAsType(source, R.id.iv_play_img, "field 'mImageViewPlayImg'", ImageView.class);
    // Two LinearLayout containers for the day rows come first; the fourteen per-day text, dot and
    // background views that follow are bound individually, not through these containers.
    target.daysViews = Utils.findRequiredViewAsType(source, R.id.daysViews, "field 'daysViews'", LinearLayout.class);
    target.daysViews2 = Utils.findRequiredViewAsType(source, R.id.daysViews2, "field 'daysViews2'", LinearLayout.class);
    // Fourteen day labels mDayTV1 to mDayTV14, each a required TextView with its own id; adding or
    // removing a day means changing both this list and the matching lines in unbind.
    target.mDayTV1 = Utils.findRequiredViewAsType(source, R.id.day1, "field 'mDayTV1'", TextView.class);
    target.mDayTV2 = Utils.findRequiredViewAsType(source, R.id.day2, "field 'mDayTV2'", TextView.class);
    target.mDayTV3 = Utils.findRequiredViewAsType(source, R.id.day3, "field 'mDayTV3'", TextView.class);
    target.mDayTV4 = Utils.findRequiredViewAsType(source, R.id.day4, "field 'mDayTV4'", TextView.class);
    target.mDayTV5 = Utils.findRequiredViewAsType(source, R.id.day5, "field 'mDayTV5'", TextView.class);
    target.mDayTV6 = Utils.findRequiredViewAsType(source, R.id.day6, "field 'mDayTV6'", TextView.class);
    target.mDayTV7 = Utils.findRequiredViewAsType(source, R.id.day7, "field 'mDayTV7'", TextView.class);
    target.mDayTV8 = Utils.findRequiredViewAsType(source, R.id.day8, "field 'mDayTV8'", TextView.class);
    target.mDayTV9 = Utils.findRequiredViewAsType(source, R.id.day9, "field 'mDayTV9'", TextView.class);
    target.mDayTV10 = Utils.findRequiredViewAsType(source, R.id.day10, "field 'mDayTV10'", TextView.class);
    target.mDayTV11 = Utils.findRequiredViewAsType(source, R.id.day11, "field 'mDayTV11'", TextView.class);
    target.mDayTV12 = Utils.findRequiredViewAsType(source, R.id.day12, "field 'mDayTV12'", TextView.class);
    target.mDayTV13 = Utils.findRequiredViewAsType(source, R.id.day13, "field 'mDayTV13'", TextView.class);
    target.mDayTV14 = Utils.findRequiredViewAsType(source, R.id.day14, "field 'mDayTV14'", TextView.class);
    // The dot markers are bound with findRequiredView and no type, so each must exist but may be
    // any View. Note that the ids change from two-digit names (dot01 to dot07) to plain numbers
    // (dot8 to dot14).
    target.mDot1 = Utils.findRequiredView(source, R.id.dot01, "field 'mDot1'");
    target.mDot2 = Utils.findRequiredView(source, R.id.dot02, "field 'mDot2'");
    target.mDot3 = Utils.findRequiredView(source, R.id.dot03, "field 'mDot3'");
    target.mDot4 = Utils.findRequiredView(source, R.id.dot04, "field 'mDot4'");
    target.mDot5 = Utils.findRequiredView(source, R.id.dot05, "field 'mDot5'");
    target.mDot6 = Utils.findRequiredView(source, R.id.dot06, "field 'mDot6'");
    target.mDot7 = Utils.findRequiredView(source, R.id.dot07, "field 'mDot7'");
    target.mDot8 = Utils.findRequiredView(source, R.id.dot8, "field 'mDot8'");
    target.mDot9 = Utils.findRequiredView(source, R.id.dot9, "field 'mDot9'");
    target.mDot10 = Utils.findRequiredView(source, R.id.dot10, "field 'mDot10'");
    target.mDot11 = Utils.findRequiredView(source, R.id.dot11, "field 'mDot11'");
    target.mDot12 = Utils.findRequiredView(source, R.id.dot12, "field 'mDot12'");
    target.mDot13 = Utils.findRequiredView(source, R.id.dot13, "field 'mDot13'");
    target.mDot14 = Utils.findRequiredView(source, R.id.dot14, "field 'mDot14'");
    // Fourteen day background ImageViews. For mDayBG8 onward the id is passed as an integer
    // literal rather than an R.id name, and the lookup and cast work the same way.
    target.mDayBG1 = Utils.findRequiredViewAsType(source, R.id.day01, "field 'mDayBG1'", ImageView.class);
    target.mDayBG2 = Utils.findRequiredViewAsType(source, R.id.day02, "field 'mDayBG2'", ImageView.class);
    target.mDayBG3 = Utils.findRequiredViewAsType(source, R.id.day03, "field 'mDayBG3'", ImageView.class);
    target.mDayBG4 = Utils.findRequiredViewAsType(source, R.id.day04, "field 'mDayBG4'", ImageView.class);
    target.mDayBG5 = Utils.findRequiredViewAsType(source, R.id.day05, "field 'mDayBG5'", ImageView.class);
    target.mDayBG6 = Utils.findRequiredViewAsType(source, R.id.day06, "field 'mDayBG6'", ImageView.class);
    target.mDayBG7 = Utils.findRequiredViewAsType(source, R.id.day07, "field 'mDayBG7'", ImageView.class);
    target.mDayBG8 = Utils.findRequiredViewAsType(source, 2131296768, "field 'mDayBG8'", ImageView.class);
    target.mDayBG9 = Utils.findRequiredViewAsType(source, 2131296780, "field 'mDayBG9'", ImageView.class);
    target.mDayBG10 = Utils.findRequiredViewAsType(source, 2131296769, "field 'mDayBG10'", ImageView.class);
    target.mDayBG11 = Utils.findRequiredViewAsType(source, 2131296770, "field 'mDayBG11'", ImageView.class);
    target.mDayBG12 = Utils.findRequiredViewAsType(source, 2131296771, "field 'mDayBG12'", ImageView.class);
    target.mDayBG13 = Utils.findRequiredViewAsType(source, 2131296772, "field 'mDayBG13'", ImageView.class);
    target.mDayBG14 = Utils.findRequiredViewAsType(source, 2131296773, "field 'mDayBG14'", ImageView.class);
    // The video count label, time label and their containers are display-only fields with no
    // listeners.
    target.mVideoCount = Utils.findRequiredViewAsType(source, R.id.tv_videoCount, "field 'mVideoCount'", TextView.class);
    target.mVideoDate = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mVideoDate'", TextView.class);
    target.mVideoCountViews = Utils.findRequiredViewAsType(source, R.id.rl_videoCount, "field 'mVideoCountViews'", RelativeLayout.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout_videoCount, "field 'videoLayout'", LinearLayout.class);
    // SurfaceViewDrawShape is a custom widget class from this app's widget package; the lookup
    // fails if the view at this id is not that class or a subclass.
    target.mSurfaceViewDrawShape = Utils.findRequiredViewAsType(source, R.id.surfaceviewdrawshapeview, "field 'mSurfaceViewDrawShape'", SurfaceViewDrawShape.class);
    // Cloud button, the last view bound both to a target field and to a handler; every binding
    // after it is method-only.
    view = Utils.findRequiredView(source, R.id.right_cloud, "field 'rightCloud' and method 'clickCloudBtn'");
    target.rightCloud = Utils.castView(view, R.id.right_cloud, "field 'rightCloud'", ImageButton.class);
    view2131296563 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCloudBtn();
      }
    });
    // Method-only bindings start here: the view is required and gets a listener, but the target
    // has no field for it, so the only reference is view2131296535. Taps on the view with id add
    // call back.
    view = Utils.findRequiredView(source, R.id.add, "method 'back'");
    view2131296535 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    // The close controls for the calendar and category panels call setCalendarGone and
    // setCategoryGone.
    view = Utils.findRequiredView(source, R.id.close_calendar, "method 'setCalendarGone'");
    view2131296597 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setCalendarGone();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_category, "method 'setCategoryGone'");
    view2131296608 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setCategoryGone();
      }
    });
    // Delete and download are method-only bindings whose taps call clickDelete and clickDownload.
    view = Utils.findRequiredView(source, R.id.delete, "method 'clickDelete'");
    view2131296810 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.download, "method 'clickDownload'");
    view2131296988 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDownload();
      }
    });
    // Fourteen clickable day cells daysViews01 to daysViews14 each call their own dayViewsNClick
    // method, numbered to match the cell id. Each cell is required, so a layout missing any one of
    // them fails the whole binding.
    view = Utils.findRequiredView(source, R.id.daysViews01, "method 'dayViews1Click'");
    view2131296784 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayViews1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.daysViews02, "method 'dayViews2Click'");
    view2131296790 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayViews2Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.daysViews03, "method 'dayViews3Click'");
    view2131296791 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayViews3Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.daysViews04, "method 'dayViews4Click'");
    view2131296792 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayViews4Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.daysViews05, "method 'dayViews5Click'");
    view2131296793 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayViews5Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.daysViews06, "method 'dayViews6Click'");
    view2131296794 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayViews6Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.daysViews07, "method 'dayViews7Click'");
    view2131296795 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayViews7Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.daysViews08, "method 'dayViews8Click'");
    view2131296796 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayViews8Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.daysViews09, "method 'dayViews9Click'");
    view2131296797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayViews9Click();
      }
    });
    // From the tenth cell on, the numbers in the stored field names drop back below the ninth
    // cell's. The fields are still matched one-to-one with their cells, and unbind detaches each
    // of them by the same name.
    view = Utils.findRequiredView(source, R.id.daysViews10, "method 'dayViews10Click'");
    view2131296785 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayViews10Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.daysViews11, "method 'dayViews11Click'");
    view2131296786 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayViews11Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.daysViews12, "method 'dayViews12Click'");
    view2131296787 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayViews12Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.daysViews13, "method 'dayViews13Click'");
    view2131296788 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayViews13Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.daysViews14, "method 'dayViews14Click'");
    view2131296789 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayViews14Click();
      }
    });
    // Last binding: taps on the allDownload view call allDownload. After this the constructor has
    // set every field that unbind will clear.
    view = Utils.findRequiredView(source, R.id.allDownload, "method 'allDownload'");
    view2131296444 = view;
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
    // Copied to a local variable so the fields can still be cleared through it after this.target
    // is set to null on the next line but one.
    Historical2VideosForPlayOnline target = this.target;
    // Guards against a second unbind. Without this check, the second pass would hit a
    // NullPointerException on the stored view fields, which the first pass set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else is released, so a binding that has been unbound always shows
    // target as null.
    this.target = null;

    // Sets every target field to null. Code in the target that reads these fields after unbind
    // gets null and must check for it.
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
    // mClickView was stored without a cast but is cleared here like every other field.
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
    // The dot and day-background fields are cleared in the same order in which the constructor
    // bound them.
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
    // rightCloud is the last target field; the method-only views bound after it have no target
    // field to clear.
    target.rightCloud = null;

    // Removes each listener before dropping the view reference. The anonymous listener holds the
    // target, so while it stays attached the target would still be reached and called through any
    // view that outlives the binding.
    view2131296600.setOnClickListener(null);
    view2131296600 = null;
    view2131297088.setOnClickListener(null);
    view2131297088 = null;
    view2131297090.setOnClickListener(null);
    view2131297090 = null;
    view2131296359.setOnClickListener(null);
    view2131296359 = null;
    view2131298289.setOnClickListener(null);
    view2131298289 = null;
    view2131296562.setOnClickListener(null);
    view2131296562 = null;
    view2131296564.setOnClickListener(null);
    view2131296564 = null;
    view2131296353.setOnClickListener(null);
    view2131296353 = null;
    view2131297131.setOnClickListener(null);
    view2131297131 = null;
    view2131298616.setOnClickListener(null);
    view2131298616 = null;
    view2131298619.setOnClickListener(null);
    view2131298619 = null;
    view2131298629.setOnClickListener(null);
    view2131298629 = null;
    view2131298627.setOnClickListener(null);
    view2131298627 = null;
    view2131298002.setOnClickListener(null);
    view2131298002 = null;
    view2131298001.setOnClickListener(null);
    view2131298001 = null;
    view2131297996.setOnClickListener(null);
    view2131297996 = null;
    view2131296666.setOnClickListener(null);
    view2131296666 = null;
    view2131296563.setOnClickListener(null);
    view2131296563 = null;
    view2131296535.setOnClickListener(null);
    view2131296535 = null;
    view2131296597.setOnClickListener(null);
    view2131296597 = null;
    view2131296608.setOnClickListener(null);
    view2131296608 = null;
    view2131296810.setOnClickListener(null);
    view2131296810 = null;
    view2131296988.setOnClickListener(null);
    view2131296988 = null;
    view2131296784.setOnClickListener(null);
    view2131296784 = null;
    view2131296790.setOnClickListener(null);
    view2131296790 = null;
    view2131296791.setOnClickListener(null);
    view2131296791 = null;
    view2131296792.setOnClickListener(null);
    view2131296792 = null;
    view2131296793.setOnClickListener(null);
    view2131296793 = null;
    view2131296794.setOnClickListener(null);
    view2131296794 = null;
    view2131296795.setOnClickListener(null);
    view2131296795 = null;
    view2131296796.setOnClickListener(null);
    view2131296796 = null;
    view2131296797.setOnClickListener(null);
    view2131296797 = null;
    view2131296785.setOnClickListener(null);
    view2131296785 = null;
    view2131296786.setOnClickListener(null);
    view2131296786 = null;
    view2131296787.setOnClickListener(null);
    view2131296787 = null;
    view2131296788.setOnClickListener(null);
    view2131296788 = null;
    view2131296789.setOnClickListener(null);
    view2131296789 = null;
    // allDownload is the last listener detached; once it is gone, no view bound here still
    // references the target through this binding.
    view2131296444.setOnClickListener(null);
    view2131296444 = null;
  }
}
