/*
 * Wires a LiveViewForArgus2Channel screen to its layout. The constructor looks up each view by
 * resource id under the given source view and stores it in a field of the target. For some views
 * it also attaches a click listener that calls a target method. Each view that gets a listener is
 * kept in this object's own fields so that unbind can detach it later. unbind is meant to follow
 * the constructor once: it nulls the target's view fields, removes every listener it attached, and
 * throws if called again.
 */
package com.dravivia.doorbell.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravivia.doorbell.R;
import com.dravivia.doorbell.widget.PannelView;
import com.dravivia.doorbell.widget.RockerView;

/**
 * Implements ButterKnife's Unbinder, so the owner holds this object after binding and calls unbind
 * when the views must be released.
 */
public class LiveViewForArgus2Channel_ViewBinding implements Unbinder {
  /**
   * Bound screen; unbind sets it to null, and that null is how a second unbind call is detected.
   */
  private LiveViewForArgus2Channel target;

  /**
   * This field and the eleven after it each hold one view that got a click listener. The target
   * does not keep back, btn_remote_close or btn_screenshot_landscape in its own fields, so these
   * fields are the only way unbind can reach them.
   */
  private View voiceView;
  private View ledView;
  private View wifiTipsView;
  private View exitFullScreenView;
  private View fullScreenView;
  private View voiceLandView;
  private View screenLandView;
  private View ledLandView;
  private View panTiltView;
  private View backView;
  private View remoteCloseView;
  private View screenShotPortraitView;

  /**
   * Every lookup is required, so a layout missing any of these ids makes the constructor throw
   * partway through. Fields assigned before the missing id stay set on the target, and no unbinder
   * is returned.
   */
  public LiveViewForArgus2Channel_ViewBinding(LiveViewForArgus2Channel target, View source) {
    this.target = target;

    // Scratch reference reused for each view that needs both a field and a listener; its value is
    // copied into the matching listener field before it is reassigned.
    View view;
    // findRequiredViewAsType finds the view and casts it in one step; the quoted text only goes
    // into the exception message when the id is absent or the type does not match.
    target.sufaceLayout2 = Utils.findRequiredViewAsType(source, R.id.suface_layout2, "field 'sufaceLayout2'", RelativeLayout.class);
    target.mPlayBackground = Utils.findRequiredViewAsType(source, R.id.playBackgroud, "field 'mPlayBackground'", ImageView.class);
    target.mPlayBackground2 = Utils.findRequiredViewAsType(source, R.id.playBackgroud2, "field 'mPlayBackground2'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mNetSpeed = Utils.findRequiredViewAsType(source, R.id.net_speed, "field 'mNetSpeed'", TextView.class);
    target.mNetSpeedUpload = Utils.findRequiredViewAsType(source, R.id.net_speed_upload, "field 'mNetSpeedUpload'", TextView.class);
    target.mBatteryTV = Utils.findRequiredViewAsType(source, R.id.battery, "field 'mBatteryTV'", TextView.class);
    target.mBatteryImg = Utils.findRequiredViewAsType(source, R.id.battery_img, "field 'mBatteryImg'", ImageView.class);
    target.mAnswer = Utils.findRequiredViewAsType(source, R.id.answer, "field 'mAnswer'", ImageButton.class);
    target.mAnswerLand = Utils.findRequiredViewAsType(source, R.id.answer_land, "field 'mAnswerLand'", ImageButton.class);
    // Views with click handlers are found first and cast separately, because the same View object
    // must be stored in the target field, saved in voiceView and given a listener. The description
    // names both the field and the method, so a failure message points at either use.
    view = Utils.findRequiredView(source, R.id.voice, "field 'mVoice' and method 'setVoiceOnOrOffPorit'");
    target.mVoice = Utils.castView(view, R.id.voice, "field 'mVoice'", ImageButton.class);
    voiceView = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives before the previous one
    // has been released, so rapid double taps call setVoiceOnOrOffPorit only once. The anonymous
    // class captures target, which ties the view to the screen until the listener is removed in
    // unbind.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setVoiceOnOrOffPorit();
      }
    });
    // The portrait LED button follows the same find, cast, save and listen sequence as the voice
    // button above, with ledSettingPortrait as the handler.
    view = Utils.findRequiredView(source, R.id.btn_live_view_led, "field 'mLiveViewLED' and method 'ledSettingPortrait'");
    target.mLiveViewLED = Utils.castView(view, R.id.btn_live_view_led, "field 'mLiveViewLED'", ImageButton.class);
    ledView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ledSettingPortrait();
      }
    });
    target.mWifiSingle = Utils.findRequiredViewAsType(source, R.id.wifi_single, "field 'mWifiSingle'", ImageView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", TextView.class);
    target.mTipsViews = Utils.findRequiredViewAsType(source, R.id.show_tips, "field 'mTipsViews'", RelativeLayout.class);
    // A tap on the Wi-Fi signal tips text calls setWiFiSignalPoorGone. The text is both a target
    // field and a listener view.
    view = Utils.findRequiredView(source, R.id.wifi_signal_tips, "field 'mWiFiSingleTips' and method 'setWiFiSignalPoorGone'");
    target.mWiFiSingleTips = Utils.castView(view, R.id.wifi_signal_tips, "field 'mWiFiSingleTips'", TextView.class);
    wifiTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setWiFiSignalPoorGone();
      }
    });
    target.mCouldStorgeDisable = Utils.findRequiredViewAsType(source, R.id.cloud_storage, "field 'mCouldStorgeDisable'", TextView.class);
    target.wakeupCountTV = Utils.findRequiredViewAsType(source, R.id.wakeup_count, "field 'wakeupCountTV'", TextView.class);
    target.mSpeedPB = Utils.findRequiredViewAsType(source, R.id.text_ProgressBar, "field 'mSpeedPB'", TextView.class);
    target.mClDivider = Utils.findRequiredViewAsType(source, R.id.cl_divider, "field 'mClDivider'", ConstraintLayout.class);
    target.mPlayViews = Utils.findRequiredViewAsType(source, R.id.playVies, "field 'mPlayViews'", RelativeLayout.class);
    target.mPlayViews2 = Utils.findRequiredViewAsType(source, R.id.playVies2, "field 'mPlayViews2'", RelativeLayout.class);
    target.mPlayViews3 = Utils.findRequiredViewAsType(source, R.id.playVies3, "field 'mPlayViews3'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", RelativeLayout.class);
    // Three SurfaceView fields are bound here, together with the three play containers above them.
    // Any of their ids missing from the layout fails the whole binding.
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'mSurfaceView'", SurfaceView.class);
    target.mSurfaceViewChannel2 = Utils.findRequiredViewAsType(source, R.id.surface_view2, "field 'mSurfaceViewChannel2'", SurfaceView.class);
    target.mSurfaceViewChannel3 = Utils.findRequiredViewAsType(source, R.id.surface_view3, "field 'mSurfaceViewChannel3'", SurfaceView.class);
    target.mLiveViewDot = Utils.findRequiredViewAsType(source, R.id.liveview_dot, "field 'mLiveViewDot'", TextView.class);
    target.mLiveViewDotViews = Utils.findRequiredViewAsType(source, R.id.liveview_dot_views, "field 'mLiveViewDotViews'", RelativeLayout.class);
    // Exit and enter full screen are separate views, each with its own handler, ExitFullScreen and
    // goFullScreen.
    view = Utils.findRequiredView(source, R.id.btn_liveview_exit_fullscreeen, "field 'mExitFullScreen' and method 'ExitFullScreen'");
    target.mExitFullScreen = Utils.castView(view, R.id.btn_liveview_exit_fullscreeen, "field 'mExitFullScreen'", ImageButton.class);
    exitFullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ExitFullScreen();
      }
    });
    target.mTitleViews = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleViews'", RelativeLayout.class);
    target.mInfoViews = Utils.findRequiredViewAsType(source, R.id.info_view, "field 'mInfoViews'", RelativeLayout.class);
    target.wifiLayout = Utils.findRequiredViewAsType(source, R.id.wifi_layout, "field 'wifiLayout'", RelativeLayout.class);
    target.topInfos = Utils.findRequiredViewAsType(source, R.id.top_infos, "field 'topInfos'", LinearLayout.class);
    target.viewsBattery = Utils.findRequiredViewAsType(source, R.id.viewsBattery, "field 'viewsBattery'", LinearLayout.class);
    target.mActionViews = Utils.findRequiredViewAsType(source, R.id.action_views, "field 'mActionViews'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_liveview_fullscreeen, "field 'mFullScreen' and method 'goFullScreen'");
    // mFullScreen is cast to ImageView, not ImageButton like the other click targets; the cast
    // must match the target field's declared type.
    target.mFullScreen = Utils.castView(view, R.id.btn_liveview_fullscreeen, "field 'mFullScreen'", ImageView.class);
    fullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goFullScreen();
      }
    });
    target.pannelView = Utils.findRequiredViewAsType(source, R.id.pannelView, "field 'pannelView'", PannelView.class);
    view = Utils.findRequiredView(source, R.id.voice_land, "field 'mVoiceLand' and method 'setVoiceOnOrOffLand'");
    target.mVoiceLand = Utils.castView(view, R.id.voice_land, "field 'mVoiceLand'", ImageButton.class);
    voiceLandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setVoiceOnOrOffLand();
      }
    });
    // The id btn_screenshot_portrait is bound to the field mScreenLand and the handler
    // screenShotLand. Further down, btn_screenshot_landscape is bound to screenShotPorit, so the
    // handler that runs is set by these pairings, not by the id names.
    view = Utils.findRequiredView(source, R.id.btn_screenshot_portrait, "field 'mScreenLand' and method 'screenShotLand'");
    target.mScreenLand = Utils.castView(view, R.id.btn_screenshot_portrait, "field 'mScreenLand'", ImageButton.class);
    screenLandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.screenShotLand();
      }
    });
    target.mDebugInfoTV = Utils.findRequiredViewAsType(source, R.id.debug_info, "field 'mDebugInfoTV'", TextView.class);
    // mClickView uses findRequiredView without a cast, so any View type in the layout is accepted
    // for this id.
    target.mClickView = Utils.findRequiredView(source, R.id.click_view, "field 'mClickView'");
    target.mPreviewResolution = Utils.findRequiredViewAsType(source, R.id.preview_resolution, "field 'mPreviewResolution'", ImageView.class);
    target.mDeviceAlias = Utils.findRequiredViewAsType(source, R.id.device_alias, "field 'mDeviceAlias'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_live_view_led_land, "field 'mLiveViewLEDLand' and method 'ledSettingLandscape'");
    target.mLiveViewLEDLand = Utils.castView(view, R.id.btn_live_view_led_land, "field 'mLiveViewLEDLand'", ImageButton.class);
    ledLandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ledSettingLandscape();
      }
    });
    target.surfaceMain = Utils.findRequiredViewAsType(source, R.id.surface_main, "field 'surfaceMain'", RelativeLayout.class);
    target.mStatusTips = Utils.findRequiredViewAsType(source, R.id.status_tips, "field 'mStatusTips'", TextView.class);
    target.usernameTv = Utils.findRequiredViewAsType(source, R.id.username, "field 'usernameTv'", TextView.class);
    target.netStatus1 = Utils.findRequiredViewAsType(source, R.id.net_status1, "field 'netStatus1'", TextView.class);
    target.netStatus2 = Utils.findRequiredViewAsType(source, R.id.net_status2, "field 'netStatus2'", TextView.class);
    target.batteryLayout = Utils.findRequiredViewAsType(source, R.id.battery_layout, "field 'batteryLayout'", LinearLayout.class);
    // The pan-tilt button calls showPanTiltViews. The rocker view and the remote container bound
    // just after it are plain fields with no listener here.
    view = Utils.findRequiredView(source, R.id.liveViewPanTilt, "field 'mliveViewPanTilt' and method 'showPanTiltViews'");
    target.mliveViewPanTilt = Utils.castView(view, R.id.liveViewPanTilt, "field 'mliveViewPanTilt'", ImageButton.class);
    panTiltView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPanTiltViews();
      }
    });
    target.bottomRemoteView = Utils.findRequiredViewAsType(source, R.id.bottom_remote_view, "field 'bottomRemoteView'", RelativeLayout.class);
    target.rockerView = Utils.findRequiredViewAsType(source, R.id.rockerView, "field 'rockerView'", RockerView.class);
    target.mSpeakTimeCount = Utils.findRequiredViewAsType(source, R.id.talk_back_time_count, "field 'mSpeakTimeCount'", TextView.class);
    target.mSpeakTimeCountLand = Utils.findRequiredViewAsType(source, R.id.talk_back_time_count_land, "field 'mSpeakTimeCountLand'", TextView.class);
    target.ledLayout = Utils.findRequiredViewAsType(source, R.id.led_layout, "field 'ledLayout'", RelativeLayout.class);
    target.PanLayout = Utils.findRequiredViewAsType(source, R.id.pan_layout, "field 'PanLayout'", RelativeLayout.class);
    // The back button has only a handler and no target field, so the description names just the
    // method, and backView is its only stored reference.
    view = Utils.findRequiredView(source, R.id.back, "method 'backOnClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backOnClick();
      }
    });
    // The remote close button likewise has no target field; its handler is closeRemoteView.
    view = Utils.findRequiredView(source, R.id.btn_remote_close, "method 'closeRemoteView'");
    remoteCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeRemoteView();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_screenshot_landscape, "method 'screenShotPorit'");
    screenShotPortraitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.screenShotPorit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local before the field is cleared, so the rest of the method can null
    // the screen's fields. If anything below throws, this object is still marked as cleared.
    LiveViewForArgus2Channel target = this.target;
    // A second call, or a call on a binding whose target was already cleared, fails here before
    // any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field lets the screen stop holding the views after unbind. Any use of
    // these fields by the target after this point finds null.
    target.sufaceLayout2 = null;
    target.mPlayBackground = null;
    target.mPlayBackground2 = null;
    target.mTitle = null;
    target.mNetSpeed = null;
    target.mNetSpeedUpload = null;
    target.mBatteryTV = null;
    target.mBatteryImg = null;
    target.mAnswer = null;
    target.mAnswerLand = null;
    target.mVoice = null;
    target.mLiveViewLED = null;
    target.mWifiSingle = null;
    target.mTextName = null;
    target.mTipsViews = null;
    target.mWiFiSingleTips = null;
    target.mCouldStorgeDisable = null;
    target.wakeupCountTV = null;
    target.mSpeedPB = null;
    target.mClDivider = null;
    target.mPlayViews = null;
    target.mPlayViews2 = null;
    target.mPlayViews3 = null;
    target.mProgressBar = null;
    target.mSurfaceView = null;
    target.mSurfaceViewChannel2 = null;
    target.mSurfaceViewChannel3 = null;
    target.mLiveViewDot = null;
    target.mLiveViewDotViews = null;
    target.mExitFullScreen = null;
    target.mTitleViews = null;
    target.mInfoViews = null;
    target.wifiLayout = null;
    target.topInfos = null;
    target.viewsBattery = null;
    target.mActionViews = null;
    target.mFullScreen = null;
    target.pannelView = null;
    target.mVoiceLand = null;
    target.mScreenLand = null;
    target.mDebugInfoTV = null;
    target.mClickView = null;
    target.mPreviewResolution = null;
    target.mDeviceAlias = null;
    target.mLiveViewLEDLand = null;
    target.surfaceMain = null;
    target.mStatusTips = null;
    target.usernameTv = null;
    target.netStatus1 = null;
    target.netStatus2 = null;
    target.batteryLayout = null;
    target.mliveViewPanTilt = null;
    target.bottomRemoteView = null;
    target.rockerView = null;
    target.mSpeakTimeCount = null;
    target.mSpeakTimeCountLand = null;
    target.ledLayout = null;
    target.PanLayout = null;

    // Removing each listener breaks the reference from the view to the anonymous listener, and
    // through it to the screen. The twelve listener fields are used without a null check; the
    // constructor sets all of them when it finishes without throwing.
    voiceView.setOnClickListener(null);
    voiceView = null;
    ledView.setOnClickListener(null);
    ledView = null;
    wifiTipsView.setOnClickListener(null);
    wifiTipsView = null;
    exitFullScreenView.setOnClickListener(null);
    exitFullScreenView = null;
    fullScreenView.setOnClickListener(null);
    fullScreenView = null;
    voiceLandView.setOnClickListener(null);
    voiceLandView = null;
    screenLandView.setOnClickListener(null);
    screenLandView = null;
    ledLandView.setOnClickListener(null);
    ledLandView = null;
    panTiltView.setOnClickListener(null);
    panTiltView = null;
    // back, remote close and landscape screenshot are reached only through these fields, since the
    // target never stored them.
    backView.setOnClickListener(null);
    backView = null;
    remoteCloseView.setOnClickListener(null);
    remoteCloseView = null;
    // After this last pair every listener attached in the constructor is gone and every field of
    // this object is null.
    screenShotPortraitView.setOnClickListener(null);
    screenShotPortraitView = null;
  }
}
