/*
 * Binds the views of a live-view layout to fields of a LiveViewForTwoWayIntercom and routes clicks
 * on thirteen of those views to its handler methods, then undoes both on unbind. The constructor
 * looks up each view in the given source by resource id and checks its type before assigning it to
 * a target field. For each clickable view it also keeps a private reference, so that unbind can
 * detach the listener later. The required order is one construction per source followed by a
 * single unbind call; a second unbind throws IllegalStateException.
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
import com.dravivia.doorbell.widget.SurfaceViewDrawShape;
import com.dravivia.doorbell.widget.ZoomLayout;

/**
 * Implements Unbinder, so the owner of the screen can release every binding and listener through
 * one handle without knowing the individual views.
 */
public class LiveViewForTwoWayIntercom_ViewBinding implements Unbinder {
  /**
   * The object whose fields are filled and whose handlers are called; unbind sets it to null, and
   * that null is how a repeated unbind is detected.
   */
  private LiveViewForTwoWayIntercom target;

  /**
   * Each private View field in this class holds one clickable view only so that unbind can reach
   * it and clear its listener. A separate reference is needed because unbind nulls the target's
   * own fields first, and four of these views have no target field at all.
   */
  private View voiceView;

  private View wifiSignalTipsView;

  private View exitFullScreenView;

  private View fullScreenView;

  private View goHistoryLandView;

  private View voiceLandView;

  private View screenLandView;

  private View ledView;

  private View ledLandView;

  /**
   * The back, go-history, screen and remote-close views are not assigned to the target, so these
   * fields are the only references to them that the binding keeps.
   */
  private View backView;

  private View goHistoryView;

  private View screenView;

  private View remoteCloseView;

  /**
   * Every lookup is required: Utils.findRequiredView throws if the id is missing from source, and
   * the quoted description of the field and method goes into the error message. A layout that
   * lacks any one of these ids therefore fails here, before the screen is usable.
   */
  public LiveViewForTwoWayIntercom_ViewBinding(final LiveViewForTwoWayIntercom target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view, because that view is needed both as a plain
    // View and as the typed field.
    View view;
    target.mPlayBackground = Utils.findRequiredViewAsType(source, R.id.play_background, "field 'mPlayBackground'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mNetSpeed = Utils.findRequiredViewAsType(source, R.id.net_speed, "field 'mNetSpeed'", TextView.class);
    target.mNetSpeedUpload = Utils.findRequiredViewAsType(source, R.id.net_speed_upload, "field 'mNetSpeedUpload'", TextView.class);
    target.mBatteryTV = Utils.findRequiredViewAsType(source, R.id.battery_tv, "field 'mBatteryTV'", TextView.class);
    target.mBatteryImg = Utils.findRequiredViewAsType(source, R.id.battery_img, "field 'mBatteryImg'", ImageView.class);
    target.mAnswer = Utils.findRequiredViewAsType(source, R.id.answer, "field 'mAnswer'", ImageButton.class);
    target.mAnswerLand = Utils.findRequiredViewAsType(source, R.id.answer_land, "field 'mAnswerLand'", ImageButton.class);
    // Two steps instead of findRequiredViewAsType: the untyped view is kept for the listener and
    // for voiceView, and castView then checks that the same view is an ImageButton before
    // assigning mVoice.
    view = Utils.findRequiredView(source, R.id.voice, "field 'mVoice' and method 'setVoiceOnOrOffPorit'");
    target.mVoice = Utils.castView(view, R.id.voice, "field 'mVoice'", ImageButton.class);
    voiceView = view;
    // The debouncing listener suppresses further clicks on debounced views until a reset has run
    // on the main thread, so a fast double tap calls the handler once rather than toggling twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls through the final constructor parameter target, not this.target, so setting
        // this.target to null in unbind does not stop the listener; that is why unbind also clears
        // every listener.
        target.setVoiceOnOrOffPorit();
      }
    });
    target.mWifiSingle = Utils.findRequiredViewAsType(source, R.id.wifi_signal, "field 'mWifiSingle'", ImageView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.modName, "field 'mTextName'", TextView.class);
    target.mTipsViews = Utils.findRequiredViewAsType(source, R.id.tips_views, "field 'mTipsViews'", RelativeLayout.class);
    // The poor-signal tip is both stored in a field and clickable; tapping it calls
    // setWiFiSignalPoorGone on the target.
    view = Utils.findRequiredView(source, R.id.wifi_signal_poor_tips, "field 'mWiFiSingleTips' and method 'setWiFiSignalPoorGone'");
    target.mWiFiSingleTips = Utils.castView(view, R.id.wifi_signal_poor_tips, "field 'mWiFiSingleTips'", TextView.class);
    wifiSignalTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setWiFiSignalPoorGone();
      }
    });
    target.mCouldStorgeDisable = Utils.findRequiredViewAsType(source, R.id.could_storage_disable, "field 'mCouldStorgeDisable'", TextView.class);
    target.wakeupCountTV = Utils.findRequiredViewAsType(source, R.id.wakeupCount, "field 'wakeupCountTV'", TextView.class);
    target.mSpeedPB = Utils.findRequiredViewAsType(source, R.id.speed, "field 'mSpeedPB'", TextView.class);
    target.mPlayViews = Utils.findRequiredViewAsType(source, R.id.play_views, "field 'mPlayViews'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.ProgressBar, "field 'mProgressBar'", RelativeLayout.class);
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'mSurfaceView'", SurfaceView.class);
    target.mLiveViewDot = Utils.findRequiredViewAsType(source, R.id.liveview_dot, "field 'mLiveViewDot'", TextView.class);
    target.mLiveViewDotViews = Utils.findRequiredViewAsType(source, R.id.liveview_dot_views, "field 'mLiveViewDotViews'", RelativeLayout.class);
    // The exit and enter full-screen buttons are separate views with separate handlers, so each
    // keeps its own listener reference for unbind.
    view = Utils.findRequiredView(source, R.id.exit_full_screen, "field 'mExitFullScreen' and method 'ExitFullScreen'");
    target.mExitFullScreen = Utils.castView(view, R.id.exit_full_screen, "field 'mExitFullScreen'", ImageButton.class);
    exitFullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ExitFullScreen();
      }
    });
    target.mTitleViews = Utils.findRequiredViewAsType(source, R.id.title_views, "field 'mTitleViews'", RelativeLayout.class);
    target.mInfoViews = Utils.findRequiredViewAsType(source, R.id.info_views, "field 'mInfoViews'", RelativeLayout.class);
    target.wifiLayout = Utils.findRequiredViewAsType(source, R.id.wifiLayout, "field 'wifiLayout'", RelativeLayout.class);
    target.topInfos = Utils.findRequiredViewAsType(source, R.id.topInfos, "field 'topInfos'", LinearLayout.class);
    target.viewsBattery = Utils.findRequiredViewAsType(source, R.id.views_battery, "field 'viewsBattery'", LinearLayout.class);
    target.mBottomViews = Utils.findRequiredViewAsType(source, R.id.bottom_views, "field 'mBottomViews'", RelativeLayout.class);
    target.mHoldTalkTV = Utils.findRequiredViewAsType(source, R.id.hold_talk, "field 'mHoldTalkTV'", TextView.class);
    target.mActionViews = Utils.findRequiredViewAsType(source, R.id.action_views, "field 'mActionViews'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.full_screen, "field 'mFullScreen' and method 'goFullScreen'");
    target.mFullScreen = Utils.castView(view, R.id.full_screen, "field 'mFullScreen'", ImageButton.class);
    fullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goFullScreen();
      }
    });
    target.jpegImg = Utils.findRequiredViewAsType(source, R.id.jpeg_img, "field 'jpegImg'", ImageView.class);
    target.jpegLayout = Utils.findRequiredViewAsType(source, R.id.jpeg_layout, "field 'jpegLayout'", RelativeLayout.class);
    // Landscape controls are distinct views from their portrait counterparts (go_history_land
    // versus go_history, voice_land versus voice). Each is looked up and wired on its own, and
    // both of a pair must exist in the layout.
    view = Utils.findRequiredView(source, R.id.go_history_land, "field 'mGoHistoryLand' and method 'goHistoricalEventsLand'");
    target.mGoHistoryLand = Utils.castView(view, R.id.go_history_land, "field 'mGoHistoryLand'", ImageButton.class);
    goHistoryLandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goHistoricalEventsLand();
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_land, "field 'mVoiceLand' and method 'setVoiceOnOrOffLand'");
    target.mVoiceLand = Utils.castView(view, R.id.voice_land, "field 'mVoiceLand'", ImageButton.class);
    voiceLandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setVoiceOnOrOffLand();
      }
    });
    view = Utils.findRequiredView(source, R.id.screen_land, "field 'mScreenLand' and method 'screenShotLand'");
    target.mScreenLand = Utils.castView(view, R.id.screen_land, "field 'mScreenLand'", ImageButton.class);
    screenLandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.screenShotLand();
      }
    });
    target.mDebugInfoTV = Utils.findRequiredViewAsType(source, R.id.debug_info, "field 'mDebugInfoTV'", TextView.class);
    // Assigned from findRequiredView without a cast, so no type is checked and only the view's
    // presence is required.
    target.mClickView = Utils.findRequiredView(source, R.id.click_view, "field 'mClickView'");
    target.mPreviewResolution = Utils.findRequiredViewAsType(source, R.id.preview_resolution, "field 'mPreviewResolution'", ImageView.class);
    target.mDeviceAlias = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'mDeviceAlias'", TextView.class);
    target.mLiveViewLEDViews = Utils.findRequiredViewAsType(source, R.id.liveview_led_views, "field 'mLiveViewLEDViews'", RelativeLayout.class);
    // The LED buttons follow the same pattern as voice: portrait and landscape each call a
    // different handler on the target.
    view = Utils.findRequiredView(source, R.id.liveview_led, "field 'mLiveViewLED' and method 'ledSettingPortrait'");
    target.mLiveViewLED = Utils.castView(view, R.id.liveview_led, "field 'mLiveViewLED'", ImageButton.class);
    ledView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ledSettingPortrait();
      }
    });
    view = Utils.findRequiredView(source, R.id.liveview_led_land, "field 'mLiveViewLEDLand' and method 'ledSettingLandscape'");
    target.mLiveViewLEDLand = Utils.castView(view, R.id.liveview_led_land, "field 'mLiveViewLEDLand'", ImageButton.class);
    ledLandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ledSettingLandscape();
      }
    });
    target.mSpeakTimeCount = Utils.findRequiredViewAsType(source, R.id.speak_time_count, "field 'mSpeakTimeCount'", TextView.class);
    target.mSpeakTimeCountLand = Utils.findRequiredViewAsType(source, R.id.speak_time_count_land, "field 'mSpeakTimeCountLand'", TextView.class);
    target.surfaceMain = Utils.findRequiredViewAsType(source, R.id.surface_main, "field 'surfaceMain'", RelativeLayout.class);
    target.mSurfaceViewDrawShape = Utils.findRequiredViewAsType(source, R.id.surface_view_draw_shape, "field 'mSurfaceViewDrawShape'", SurfaceViewDrawShape.class);
    target.netStatus1 = Utils.findRequiredViewAsType(source, R.id.net_status_1, "field 'netStatus1'", TextView.class);
    target.netStatus2 = Utils.findRequiredViewAsType(source, R.id.net_status_2, "field 'netStatus2'", TextView.class);
    target.batteryLayout = Utils.findRequiredViewAsType(source, R.id.battery_layout, "field 'batteryLayout'", LinearLayout.class);
    target.mSoundPowerIndicator = Utils.findRequiredViewAsType(source, R.id.sound_power_indicator, "field 'mSoundPowerIndicator'", ImageView.class);
    target.mStatusTips = Utils.findRequiredViewAsType(source, R.id.status_tips, "field 'mStatusTips'", TextView.class);
    target.usernameTv = Utils.findRequiredViewAsType(source, R.id.username, "field 'usernameTv'", TextView.class);
    // Like mClickView, this is bound as an untyped view, so any view class with this id satisfies
    // the lookup.
    target.mBottomViewsBG = Utils.findRequiredView(source, R.id.bottom_views_bg, "field 'mBottomViewsBG'");
    target.liveViewVoiceViews = Utils.findRequiredViewAsType(source, R.id.liveview_voice_views, "field 'liveViewVoiceViews'", RelativeLayout.class);
    target.myZoomLayout = Utils.findRequiredViewAsType(source, R.id.zoom_layout, "field 'myZoomLayout'", ZoomLayout.class);
    target.myJpegZoomLayout = Utils.findRequiredViewAsType(source, R.id.zoom_jpeg_layout, "field 'myJpegZoomLayout'", ZoomLayout.class);
    target.bottomRemoteView = Utils.findRequiredViewAsType(source, R.id.remote_near_views, "field 'bottomRemoteView'", RelativeLayout.class);
    target.remoteLeftBt = Utils.findRequiredViewAsType(source, R.id.left_rocket, "field 'remoteLeftBt'", Button.class);
    target.remoteRightBt = Utils.findRequiredViewAsType(source, R.id.right_rocket, "field 'remoteRightBt'", Button.class);
    target.remoteUpBt = Utils.findRequiredViewAsType(source, R.id.up_rocket, "field 'remoteUpBt'", Button.class);
    target.remoteDownBt = Utils.findRequiredViewAsType(source, R.id.down_rocket, "field 'remoteDownBt'", Button.class);
    target.remoteMiddleBt = Utils.findRequiredViewAsType(source, R.id.middle_rocket, "field 'remoteMiddleBt'", Button.class);
    target.niceSpinnerScreen = Utils.findRequiredViewAsType(source, R.id.nice_spinner_screen_1, "field 'niceSpinnerScreen'", Spinner.class);
    // The description names only the method because this view is bound for its click alone; the
    // target gets no field for it.
    view = Utils.findRequiredView(source, R.id.back, "method 'backOnClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.go_history, "method 'goHistoricalEvents'");
    goHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goHistoricalEvents();
      }
    });
    view = Utils.findRequiredView(source, R.id.screen, "method 'screenShotPorit'");
    screenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.screenShotPorit();
      }
    });
    // This is the last click binding. Each view that receives a listener in the constructor has a
    // matching field that unbind clears.
    view = Utils.findRequiredView(source, R.id.remoteClose, "method 'closeRemoteView'");
    remoteCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeRemoteView();
      }
    });
  }

  /**
   * CallSuper requires any subclass that overrides unbind to call this implementation, or the
   * fields and listeners set here would stay in place.
   */
  @Override
  @CallSuper
  public void unbind() {
    // A local copy is taken so that this.target can be cleared at once, while the fields are still
    // nulled through the local reference.
    LiveViewForTwoWayIntercom target = this.target;
    // A second call finds target already null and throws instead of nulling fields on an object it
    // no longer tracks.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target first means that even if a later step throws, a repeat call is still
    // rejected.
    this.target = null;

    // After unbind, each bound field on the target is null, so target code that reads these fields
    // later must expect null rather than a stale view.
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
    target.mTitleViews = null;
    target.mInfoViews = null;
    target.wifiLayout = null;
    target.topInfos = null;
    target.viewsBattery = null;
    target.mBottomViews = null;
    target.mHoldTalkTV = null;
    target.mActionViews = null;
    target.mFullScreen = null;
    target.jpegImg = null;
    target.jpegLayout = null;
    target.mGoHistoryLand = null;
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
    target.mSoundPowerIndicator = null;
    target.mStatusTips = null;
    target.usernameTv = null;
    target.mBottomViewsBG = null;
    target.liveViewVoiceViews = null;
    target.myZoomLayout = null;
    target.myJpegZoomLayout = null;
    target.bottomRemoteView = null;
    target.remoteLeftBt = null;
    target.remoteRightBt = null;
    target.remoteUpBt = null;
    target.remoteDownBt = null;
    target.remoteMiddleBt = null;
    target.niceSpinnerScreen = null;

    // Detaching each listener stops the views from calling the target's handlers after unbind. It
    // also drops the captured target reference that each listener holds, so the views no longer
    // keep the target reachable.
    voiceView.setOnClickListener(null);
    // Each reference is nulled right after its listener is cleared; the fields are only ever read
    // by unbind, and unbind cannot reach them again because of the guard at its start.
    voiceView = null;
    wifiSignalTipsView.setOnClickListener(null);
    wifiSignalTipsView = null;
    exitFullScreenView.setOnClickListener(null);
    exitFullScreenView = null;
    fullScreenView.setOnClickListener(null);
    fullScreenView = null;
    goHistoryLandView.setOnClickListener(null);
    goHistoryLandView = null;
    voiceLandView.setOnClickListener(null);
    voiceLandView = null;
    screenLandView.setOnClickListener(null);
    screenLandView = null;
    ledView.setOnClickListener(null);
    ledView = null;
    ledLandView.setOnClickListener(null);
    ledLandView = null;
    backView.setOnClickListener(null);
    backView = null;
    goHistoryView.setOnClickListener(null);
    goHistoryView = null;
    screenView.setOnClickListener(null);
    screenView = null;
    // Detaching this last listener completes the release: the target then has no fields pointing
    // at the views, and the views have no listeners pointing at the target.
    remoteCloseView.setOnClickListener(null);
    remoteCloseView = null;
  }
}
