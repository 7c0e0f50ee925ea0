/*
 * Connects the live-view layout to fields and click handlers on a LiveViewForPanTiltDevice target.
 * The constructor looks up each view by resource id inside source, casts it to the field's
 * declared widget type and stores it on the target. For clickable views it also installs a
 * DebouncingOnClickListener that forwards to one target method, and keeps that view in a private
 * field. unbind reverses this once: it drops the target, nulls each bound target field, then
 * detaches each stored listener, so it must be called at most once per binding.
 */
package com.dravivia.doorbell.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravivia.doorbell.R;
import com.dravivia.doorbell.widget.GifView;
import com.dravivia.doorbell.widget.RockerView;
import com.dravivia.doorbell.widget.SurfaceViewDrawShape;
import com.dravivia.doorbell.widget.ZoomLayout;

public class LiveViewForPanTiltDevice_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses a null here as its marker that the
   * bindings were already cleared.
   */
  private LiveViewForPanTiltDevice target;

  /**
   * This and the other private View fields are kept only for views that got a click listener, so
   * unbind can detach those listeners later.
   */
  private View voiceView;

  private View wifiSingleTipsView;

  private View exitFullScreenView;

  private View remoteDisplayLandView;

  private View fullScreenView;

  private View panTiltView;

  private View goHistoryLandView;

  private View goHistoryView;

  private View voiceLandView;

  private View screenLandView;

  private View ledView;

  private View ledLandView;

  private View remoteMiddleView;

  private View backView;

  private View screenShotView;

  private View closeRemoteView;

  /**
   * Every id used below must exist in source, or the lookup throws. A failure partway through
   * leaves the fields bound before it already set on target.
   */
  public LiveViewForPanTiltDevice_ViewBinding(LiveViewForPanTiltDevice target, View source) {
    this.target = target;

    // Reused temporary for each view that needs both a field and a listener, or only a listener.
    View view;
    // Looks up and casts in one call; the quoted text only feeds the error message when the id is
    // missing or the view has another type.
    target.mPlayBackground = Utils.findRequiredViewAsType(source, R.id.play, "field 'mPlayBackground'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mNetSpeed = Utils.findRequiredViewAsType(source, R.id.net_speed, "field 'mNetSpeed'", TextView.class);
    target.mNetSpeedUpload = Utils.findRequiredViewAsType(source, R.id.net_speed_upload, "field 'mNetSpeedUpload'", TextView.class);
    target.mBatteryTV = Utils.findRequiredViewAsType(source, R.id.battery, "field 'mBatteryTV'", TextView.class);
    target.mBatteryImg = Utils.findRequiredViewAsType(source, R.id.battery_img, "field 'mBatteryImg'", ImageView.class);
    target.mAnswer = Utils.findRequiredViewAsType(source, R.id.liveview_answer, "field 'mAnswer'", ImageButton.class);
    target.mAnswerLand = Utils.findRequiredViewAsType(source, R.id.liveview_answer_land, "field 'mAnswerLand'", ImageButton.class);
    // Lookup and cast are split here because the same view also receives a listener; the
    // description names both the field and the method, so an error reports both.
    view = Utils.findRequiredView(source, R.id.liveview_voice, "field 'mVoice' and method 'setVoiceOnOrOffPorit'");
    target.mVoice = Utils.castView(view, R.id.liveview_voice, "field 'mVoice'", ImageButton.class);
    // Stored so unbind can remove the listener installed just below.
    voiceView = view;
    // The debouncing listener drops further clicks until the next frame, and this applies across
    // all such listeners. A fast double tap on two of these buttons runs only the first handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous listener captures target, so the view keeps the activity reachable until
        // unbind clears the listener.
        target.setVoiceOnOrOffPorit();
      }
    });
    target.mWifiSingle = Utils.findRequiredViewAsType(source, R.id.cellular, "field 'mWifiSingle'", ImageView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.edit_title, "field 'mTextName'", TextView.class);
    target.mTipsViews = Utils.findRequiredViewAsType(source, R.id.tips_views, "field 'mTipsViews'", RelativeLayout.class);
    // Tapping the weak-signal tip calls the target's handler, which by its name hides the tip.
    view = Utils.findRequiredView(source, R.id.wifi_single_poor, "field 'mWiFiSingleTips' and method 'setWiFiSignalPoorGone'");
    target.mWiFiSingleTips = Utils.castView(view, R.id.wifi_single_poor, "field 'mWiFiSingleTips'", TextView.class);
    wifiSingleTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setWiFiSignalPoorGone();
      }
    });
    target.mCouldStorgeDisable = Utils.findRequiredViewAsType(source, R.id.could_storge_disable, "field 'mCouldStorgeDisable'", TextView.class);
    target.wakeupCountTV = Utils.findRequiredViewAsType(source, R.id.wake_up_count, "field 'wakeupCountTV'", TextView.class);
    target.mSpeedPB = Utils.findRequiredViewAsType(source, R.id.speed_pb, "field 'mSpeedPB'", TextView.class);
    target.mPlayViews = Utils.findRequiredViewAsType(source, R.id.play_views, "field 'mPlayViews'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb, "field 'mProgressBar'", RelativeLayout.class);
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.player_id, "field 'mSurfaceView'", SurfaceView.class);
    target.mLiveViewDot = Utils.findRequiredViewAsType(source, R.id.liveview_call_dot, "field 'mLiveViewDot'", TextView.class);
    target.mLiveViewDotViews = Utils.findRequiredViewAsType(source, R.id.liveview_call_dot_views, "field 'mLiveViewDotViews'", RelativeLayout.class);
    // The id liveview_full_screen is bound to mExitFullScreen and ExitFullScreen, while
    // liveview_full below goes to goFullScreen; keep these pairs matched to the layout when
    // renaming.
    view = Utils.findRequiredView(source, R.id.liveview_full_screen, "field 'mExitFullScreen' and method 'ExitFullScreen'");
    target.mExitFullScreen = Utils.castView(view, R.id.liveview_full_screen, "field 'mExitFullScreen'", ImageButton.class);
    exitFullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ExitFullScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.remote_land_display, "field 'mRemoteLandDisplay' and method 'remoteDisplayLand'");
    target.mRemoteLandDisplay = Utils.castView(view, R.id.remote_land_display, "field 'mRemoteLandDisplay'", ImageButton.class);
    remoteDisplayLandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.remoteDisplayLand();
      }
    });
    target.mRemoteActionViewsLand = Utils.findRequiredViewAsType(source, R.id.remote_action_views_land, "field 'mRemoteActionViewsLand'", RelativeLayout.class);
    // castView and findRequiredViewAsType throw if the layout's view is not a RockerView, so the
    // layout and field types must change together.
    target.rockerViewLand = Utils.findRequiredViewAsType(source, R.id.rocker_view_land, "field 'rockerViewLand'", RockerView.class);
    target.mTitleViews = Utils.findRequiredViewAsType(source, R.id.title_views, "field 'mTitleViews'", RelativeLayout.class);
    target.mInfoViews = Utils.findRequiredViewAsType(source, R.id.info_views, "field 'mInfoViews'", RelativeLayout.class);
    target.wifiLayout = Utils.findRequiredViewAsType(source, R.id.wifi_layout, "field 'wifiLayout'", RelativeLayout.class);
    target.topInfos = Utils.findRequiredViewAsType(source, R.id.top_infos, "field 'topInfos'", LinearLayout.class);
    target.viewsBattery = Utils.findRequiredViewAsType(source, R.id.view_battery, "field 'viewsBattery'", LinearLayout.class);
    target.mBottomViews = Utils.findRequiredViewAsType(source, R.id.bottom_views, "field 'mBottomViews'", RelativeLayout.class);
    target.mHoldTalkTV = Utils.findRequiredViewAsType(source, R.id.hold_talk, "field 'mHoldTalkTV'", TextView.class);
    target.mActionViews = Utils.findRequiredViewAsType(source, R.id.action_views, "field 'mActionViews'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.liveview_full, "field 'mFullScreen' and method 'goFullScreen'");
    target.mFullScreen = Utils.castView(view, R.id.liveview_full, "field 'mFullScreen'", ImageButton.class);
    fullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goFullScreen();
      }
    });
    // This button's handler is showPanTiltViews; the remote and rocker views bound elsewhere in
    // the constructor are only stored, and get no listener here.
    view = Utils.findRequiredView(source, R.id.liveview_pan_tilt, "field 'mliveViewPanTilt' and method 'showPanTiltViews'");
    target.mliveViewPanTilt = Utils.castView(view, R.id.liveview_pan_tilt, "field 'mliveViewPanTilt'", ImageButton.class);
    panTiltView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPanTiltViews();
      }
    });
    target.jpegImg = Utils.findRequiredViewAsType(source, R.id.jpeg_img, "field 'jpegImg'", ImageView.class);
    target.jpegLayout = Utils.findRequiredViewAsType(source, R.id.jpeg_layout, "field 'jpegLayout'", RelativeLayout.class);
    target.surfaceLayout = Utils.findRequiredViewAsType(source, R.id.player_surface, "field 'surfaceLayout'", RelativeLayout.class);
    // Landscape and portrait controls are separate views, each with its own listener and stored
    // reference, so both need an entry in unbind.
    view = Utils.findRequiredView(source, R.id.liveview_go_his_land, "field 'mGoHistoryLand' and method 'goHistoricalEventsLand'");
    target.mGoHistoryLand = Utils.castView(view, R.id.liveview_go_his_land, "field 'mGoHistoryLand'", ImageButton.class);
    goHistoryLandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goHistoricalEventsLand();
      }
    });
    view = Utils.findRequiredView(source, R.id.liveview_go_his, "field 'mLiveViewGoHis' and method 'goHistoricalEvents'");
    target.mLiveViewGoHis = Utils.castView(view, R.id.liveview_go_his, "field 'mLiveViewGoHis'", ImageButton.class);
    goHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goHistoricalEvents();
      }
    });
    view = Utils.findRequiredView(source, R.id.liveview_voice_land, "field 'mVoiceLand' and method 'setVoiceOnOrOffLand'");
    target.mVoiceLand = Utils.castView(view, R.id.liveview_voice_land, "field 'mVoiceLand'", ImageButton.class);
    voiceLandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setVoiceOnOrOffLand();
      }
    });
    view = Utils.findRequiredView(source, R.id.liveview_screen_shot_land, "field 'mScreenLand' and method 'screenShotLand'");
    target.mScreenLand = Utils.castView(view, R.id.liveview_screen_shot_land, "field 'mScreenLand'", ImageButton.class);
    screenLandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.screenShotLand();
      }
    });
    target.mDebugInfoTV = Utils.findRequiredViewAsType(source, R.id.debug_info, "field 'mDebugInfoTV'", TextView.class);
    // Bound as a plain View with no cast, so any widget type in the layout is accepted for this
    // id.
    target.mClickView = Utils.findRequiredView(source, R.id.click_view, "field 'mClickView'");
    target.mPreviewResolution = Utils.findRequiredViewAsType(source, R.id.id_preview_resolution, "field 'mPreviewResolution'", ImageView.class);
    target.mDeviceAlias = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'mDeviceAlias'", TextView.class);
    target.mLiveViewLEDViews = Utils.findRequiredViewAsType(source, R.id.liveview_LED_views, "field 'mLiveViewLEDViews'", RelativeLayout.class);
    // The portrait LED button calls ledSettingPortrait, and its landscape twin below calls
    // ledSettingLandscape; both are required even if only one layout orientation shows them.
    view = Utils.findRequiredView(source, R.id.liveview_LED, "field 'mLiveViewLED' and method 'ledSettingPortrait'");
    target.mLiveViewLED = Utils.castView(view, R.id.liveview_LED, "field 'mLiveViewLED'", ImageButton.class);
    ledView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ledSettingPortrait();
      }
    });
    view = Utils.findRequiredView(source, R.id.liveview_LED_land, "field 'mLiveViewLEDLand' and method 'ledSettingLandscape'");
    target.mLiveViewLEDLand = Utils.castView(view, R.id.liveview_LED_land, "field 'mLiveViewLEDLand'", ImageButton.class);
    ledLandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ledSettingLandscape();
      }
    });
    target.mSpeakTimeCount = Utils.findRequiredViewAsType(source, R.id.call_count_down, "field 'mSpeakTimeCount'", TextView.class);
    target.mSpeakTimeCountLand = Utils.findRequiredViewAsType(source, R.id.call_count_down_land, "field 'mSpeakTimeCountLand'", TextView.class);
    target.surfaceMain = Utils.findRequiredViewAsType(source, R.id.player_surface_main, "field 'surfaceMain'", RelativeLayout.class);
    target.mSurfaceViewDrawShape = Utils.findRequiredViewAsType(source, R.id.sfv_draw_shape, "field 'mSurfaceViewDrawShape'", SurfaceViewDrawShape.class);
    target.netStatus1 = Utils.findRequiredViewAsType(source, R.id.net_status1, "field 'netStatus1'", TextView.class);
    target.netStatus2 = Utils.findRequiredViewAsType(source, R.id.net_status2, "field 'netStatus2'", TextView.class);
    target.batteryLayout = Utils.findRequiredViewAsType(source, R.id.battery_layout, "field 'batteryLayout'", LinearLayout.class);
    // The clickable middle control is the GifView; the remote_middle_bt Button bound further down
    // gets no listener in this class.
    view = Utils.findRequiredView(source, R.id.remote_middle_iv, "field 'remoteMiddleIm' and method 'remoteMiddleButton'");
    target.remoteMiddleIm = Utils.castView(view, R.id.remote_middle_iv, "field 'remoteMiddleIm'", GifView.class);
    remoteMiddleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.remoteMiddleButton();
      }
    });
    target.mSoundPowerIndicator = Utils.findRequiredViewAsType(source, R.id.id_sound_power_indicator, "field 'mSoundPowerIndicator'", ImageView.class);
    target.mStatusTips = Utils.findRequiredViewAsType(source, R.id.status_tips, "field 'mStatusTips'", TextView.class);
    target.usernameTv = Utils.findRequiredViewAsType(source, R.id.username_tv, "field 'usernameTv'", TextView.class);
    target.mBottomViewsBG = Utils.findRequiredView(source, R.id.bottom_views_bg, "field 'mBottomViewsBG'");
    target.myZoomLayout = Utils.findRequiredViewAsType(source, R.id.id_my_view, "field 'myZoomLayout'", ZoomLayout.class);
    target.myJpegZoomLayout = Utils.findRequiredViewAsType(source, R.id.id_my_jpeg, "field 'myJpegZoomLayout'", ZoomLayout.class);
    target.bottomRemoteView = Utils.findRequiredViewAsType(source, R.id.bottom_remote_views, "field 'bottomRemoteView'", RelativeLayout.class);
    // These direction buttons and the landscape set are bound as fields only; any touch or click
    // handling for them has to be attached by the target itself.
    target.remoteLeftBt = Utils.findRequiredViewAsType(source, R.id.remote_left_bt, "field 'remoteLeftBt'", Button.class);
    target.rockerView = Utils.findRequiredViewAsType(source, R.id.rocker_view, "field 'rockerView'", RockerView.class);
    target.remoteRightBt = Utils.findRequiredViewAsType(source, R.id.remote_right_bt, "field 'remoteRightBt'", Button.class);
    target.remoteUpBt = Utils.findRequiredViewAsType(source, R.id.remote_up_bt, "field 'remoteUpBt'", Button.class);
    target.remoteDownBt = Utils.findRequiredViewAsType(source, R.id.remote_down_bt, "field 'remoteDownBt'", Button.class);
    target.remoteMiddleBt = Utils.findRequiredViewAsType(source, R.id.remote_middle_bt, "field 'remoteMiddleBt'", Button.class);
    target.remoteLeftBtLand = Utils.findRequiredViewAsType(source, R.id.remote_left_bt_land, "field 'remoteLeftBtLand'", Button.class);
    target.remoteRightBtLand = Utils.findRequiredViewAsType(source, R.id.remote_right_bt_land, "field 'remoteRightBtLand'", Button.class);
    target.remoteUpBtLand = Utils.findRequiredViewAsType(source, R.id.remote_up_bt_land, "field 'remoteUpBtLand'", Button.class);
    target.remoteDownBtLand = Utils.findRequiredViewAsType(source, R.id.remote_down_bt_land, "field 'remoteDownBtLand'", Button.class);
    target.remoteMiddleBtLand = Utils.findRequiredViewAsType(source, R.id.remote_middle_bt_land, "field 'remoteMiddleBtLand'", Button.class);
    // Bound as a plain Spinner; item selection is not wired here.
    target.niceSpinnerScreen = Utils.findRequiredViewAsType(source, R.id.nice_spinner_screen, "field 'niceSpinnerScreen'", Spinner.class);
    // This view is bound only for its click handler, so the target has no field for it and
    // backView is the single reference kept.
    view = Utils.findRequiredView(source, R.id.back, "method 'backOnClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backOnClick();
      }
    });
    // Like back, the portrait screenshot button exists only as a listener; the landscape
    // screenshot uses the mScreenLand field.
    view = Utils.findRequiredView(source, R.id.liveview_screen_shot, "method 'screenShotPorit'");
    screenShotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.screenShotPorit();
      }
    });
    // The close-remote control likewise has no target field; only closeRemoteView holds it for
    // unbind.
    view = Utils.findRequiredView(source, R.id.close_remote, "method 'closeRemoteView'");
    closeRemoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeRemoteView();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field cleared before any other work, so a second
    // call hits the throw at once.
    LiveViewForPanTiltDevice target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field bound in the constructor is nulled here; target code that runs after unbind and
    // reads these fields will get null.
    target.mPlayBackground = null;
    target.mTitle = null;
    target.mNetSpeed = null;
    target.mNetSpeedUpload = null;
    target.mBatteryTV = null;
    target.mBatteryImg = null;
    target.mAnswer = null;
    target.mAnswerLand = null;
    target.mVoice = null;
    target.mWifiSingle = null;
    target.mTextName = null;
    target.mTipsViews = null;
    target.mWiFiSingleTips = null;
    target.mCouldStorgeDisable = null;
    target.wakeupCountTV = null;
    target.mSpeedPB = null;
    target.mPlayViews = null;
    target.mProgressBar = null;
    target.mSurfaceView = null;
    target.mLiveViewDot = null;
    target.mLiveViewDotViews = null;
    target.mExitFullScreen = null;
    target.mRemoteLandDisplay = null;
    target.mRemoteActionViewsLand = null;
    target.rockerViewLand = null;
    target.mTitleViews = null;
    target.mInfoViews = null;
    target.wifiLayout = null;
    target.topInfos = null;
    target.viewsBattery = null;
    target.mBottomViews = null;
    target.mHoldTalkTV = null;
    target.mActionViews = null;
    target.mFullScreen = null;
    target.mliveViewPanTilt = null;
    target.jpegImg = null;
    target.jpegLayout = null;
    target.surfaceLayout = null;
    target.mGoHistoryLand = null;
    target.mLiveViewGoHis = null;
    target.mVoiceLand = null;
    target.mScreenLand = null;
    target.mDebugInfoTV = null;
    target.mClickView = null;
    target.mPreviewResolution = null;
    target.mDeviceAlias = null;
    target.mLiveViewLEDViews = null;
    target.mLiveViewLED = null;
    target.mLiveViewLEDLand = null;
    target.mSpeakTimeCount = null;
    target.mSpeakTimeCountLand = null;
    target.surfaceMain = null;
    target.mSurfaceViewDrawShape = null;
    target.netStatus1 = null;
    target.netStatus2 = null;
    target.batteryLayout = null;
    target.remoteMiddleIm = null;
    target.mSoundPowerIndicator = null;
    target.mStatusTips = null;
    target.usernameTv = null;
    target.mBottomViewsBG = null;
    target.myZoomLayout = null;
    target.myJpegZoomLayout = null;
    target.bottomRemoteView = null;
    target.remoteLeftBt = null;
    target.rockerView = null;
    target.remoteRightBt = null;
    target.remoteUpBt = null;
    target.remoteDownBt = null;
    target.remoteMiddleBt = null;
    target.remoteLeftBtLand = null;
    target.remoteRightBtLand = null;
    target.remoteUpBtLand = null;
    target.remoteDownBtLand = null;
    target.remoteMiddleBtLand = null;
    target.niceSpinnerScreen = null;

    // Removing each listener drops the anonymous class holding target; the view references are
    // then cleared. There is no null check, which relies on the constructor having set all of
    // them.
    voiceView.setOnClickListener(null);
    voiceView = null;
    wifiSingleTipsView.setOnClickListener(null);
    wifiSingleTipsView = null;
    exitFullScreenView.setOnClickListener(null);
    exitFullScreenView = null;
    remoteDisplayLandView.setOnClickListener(null);
    remoteDisplayLandView = null;
    fullScreenView.setOnClickListener(null);
    fullScreenView = null;
    panTiltView.setOnClickListener(null);
    panTiltView = null;
    goHistoryLandView.setOnClickListener(null);
    goHistoryLandView = null;
    goHistoryView.setOnClickListener(null);
    goHistoryView = null;
    voiceLandView.setOnClickListener(null);
    voiceLandView = null;
    screenLandView.setOnClickListener(null);
    screenLandView = null;
    ledView.setOnClickListener(null);
    ledView = null;
    ledLandView.setOnClickListener(null);
    ledLandView = null;
    remoteMiddleView.setOnClickListener(null);
    remoteMiddleView = null;
    backView.setOnClickListener(null);
    backView = null;
    screenShotView.setOnClickListener(null);
    screenShotView = null;
    closeRemoteView.setOnClickListener(null);
    closeRemoteView = null;
  }
}
