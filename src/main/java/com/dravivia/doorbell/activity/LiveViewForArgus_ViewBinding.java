/*
 * Binds the views of the live-view layout into fields of a LiveViewForArgus and wires their click
 * handlers, following ButterKnife's Unbinder contract. The constructor looks up each view by id
 * under the source root, casts it to the field's type and assigns it to the target. For each
 * clickable view it also keeps the raw view in a private field and attaches a
 * DebouncingOnClickListener that calls one target method. unbind() later clears every target field
 * and detaches those listeners through the kept views, so it relies on the constructor having
 * completed and may run only once.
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

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravivia.doorbell.R;
import com.dravivia.doorbell.widget.ZoomLayout;

/**
 * An instance binds a single target once; after unbind() the target is never set again, so the
 * object cannot be reused.
 */
public class LiveViewForArgus_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); a null value marks the binding as already cleared
   * and makes a second unbind() throw.
   */
  private LiveViewForArgus target;

  /**
   * Each private View field keeps a view that received a click listener, so unbind() can remove
   * it. Three of them, for back, history and screenshot, exist only here because the target has no
   * field for those views.
   */
  private View viewVoiceLand;

  private View viewScreenLand;

  private View viewWiFiSingleTips;

  private View viewExitFullScreen;

  private View viewLiveViewLED;

  private View viewLiveViewLEDLand;

  private View viewVoice;

  private View viewBack;

  private View viewGoHistory;

  private View viewGoHistoryLand;

  private View viewFullScreen;

  private View viewScreenShot;

  /**
   * source is the root whose subtree holds the layout. Every lookup is required, so a missing id
   * makes ButterKnife throw IllegalStateException, and the description string names the field or
   * method in that message. Portrait and landscape controls, for example sgv_liveview_voice and
   * sgv_liveview_voice_land, must therefore both be present in the same layout.
   */
  public LiveViewForArgus_ViewBinding(LiveViewForArgus target, View source) {
    this.target = target;

    // Scratch reference reused for each clickable view, carrying it through the lookup, the cast,
    // the kept field and the listener.
    View view;
    // findRequiredViewAsType finds and casts in one call; a view of another class than ImageView
    // fails at once with IllegalStateException instead of a ClassCastException at first use.
    target.mPlayBackground = Utils.findRequiredViewAsType(source, R.id.sgv_liveview_playbg, "field 'mPlayBackground'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.sgv_liveview_title, "field 'mTitle'", TextView.class);
    target.mNetSpeed = Utils.findRequiredViewAsType(source, R.id.sgv_liveview_net_speed, "field 'mNetSpeed'", TextView.class);
    target.mNetSpeedUpload = Utils.findRequiredViewAsType(source, R.id.sgv_liveview_net_speed_upload, "field 'mNetSpeedUpload'", TextView.class);
    target.mBatteryTV = Utils.findRequiredViewAsType(source, R.id.sgv_liveview_battery, "field 'mBatteryTV'", TextView.class);
    target.mBatteryImg = Utils.findRequiredViewAsType(source, R.id.sgv_liveview_battery_img, "field 'mBatteryImg'", ImageView.class);
    target.mAnswer = Utils.findRequiredViewAsType(source, R.id.sgv_liveview_answer, "field 'mAnswer'", ImageButton.class);
    target.mAnswerLand = Utils.findRequiredViewAsType(source, R.id.sgv_liveview_answer_land, "field 'mAnswerLand'", ImageButton.class);
    // Clickable views are found and cast in two steps because the uncast View is what gets stored
    // and given the listener; the description names both the field and the handler, so a failure
    // reports both.
    view = Utils.findRequiredView(source, R.id.sgv_liveview_voice, "field 'mVoice' and method 'setVoiceOnOrOffPorit'");
    target.mVoice = Utils.castView(view, R.id.sgv_liveview_voice, "field 'mVoice'", ImageButton.class);
    viewVoice = view;
    // DebouncingOnClickListener ignores clicks on any debounced view until the re-enable posted by
    // the previous click runs on the main thread, so a quick double tap calls setVoiceOnOrOffPorit
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls the target passed to the constructor, not this.target, so the handler keeps firing
        // regardless of that field; it stops only because unbind() removes the listener.
        target.setVoiceOnOrOffPorit();
      }
    });
    target.mWifiSingle = Utils.findRequiredViewAsType(source, R.id.sgv_liveview_wifi_single, "field 'mWifiSingle'", ImageView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTextName'", TextView.class);
    target.mTipsViews = Utils.findRequiredViewAsType(source, R.id.sgv_liveview_tips_views, "field 'mTipsViews'", RelativeLayout.class);
    target.mHoldTalkTV = Utils.findRequiredViewAsType(source, R.id.liveview_hint, "field 'mHoldTalkTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sgv_liveview_wifi_single_tips, "field 'mWiFiSingleTips' and method 'setWiFiSignalPoorGone'");
    target.mWiFiSingleTips = Utils.castView(view, R.id.sgv_liveview_wifi_single_tips, "field 'mWiFiSingleTips'", TextView.class);
    viewWiFiSingleTips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setWiFiSignalPoorGone();
      }
    });
    target.mCouldStorgeDisable = Utils.findRequiredViewAsType(source, R.id.tv_device_cloud_storge_disable, "field 'mCouldStorgeDisable'", TextView.class);
    target.wakeupCountTV = Utils.findRequiredViewAsType(source, R.id.wakingup_low_battery_count, "field 'wakeupCountTV'", TextView.class);
    target.mSpeedPB = Utils.findRequiredViewAsType(source, R.id.sgv_liveview_net_speed_pb, "field 'mSpeedPB'", TextView.class);
    target.mPlayViews = Utils.findRequiredViewAsType(source, R.id.sgv_liveview_play_views, "field 'mPlayViews'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.sgv_liveview_loading, "field 'mProgressBar'", RelativeLayout.class);
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.sgv_liveview_play, "field 'mSurfaceView'", SurfaceView.class);
    target.mLiveViewDot = Utils.findRequiredViewAsType(source, R.id.live_view_dot, "field 'mLiveViewDot'", TextView.class);
    target.mLiveViewDotViews = Utils.findRequiredViewAsType(source, R.id.live_view_dot_views, "field 'mLiveViewDotViews'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.sgv_liveview_exit_fullscreen, "field 'mExitFullScreen' and method 'ExitFullScreen'");
    target.mExitFullScreen = Utils.castView(view, R.id.sgv_liveview_exit_fullscreen, "field 'mExitFullScreen'", ImageButton.class);
    viewExitFullScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ExitFullScreen();
      }
    });
    target.mTitleViews = Utils.findRequiredViewAsType(source, R.id.sgv_liveview_title_views, "field 'mTitleViews'", RelativeLayout.class);
    target.mInfoViews = Utils.findRequiredViewAsType(source, R.id.sgv_liveview_info_views, "field 'mInfoViews'", RelativeLayout.class);
    target.wifiLayout = Utils.findRequiredViewAsType(source, R.id.wifi_layout, "field 'wifiLayout'", RelativeLayout.class);
    target.topInfos = Utils.findRequiredViewAsType(source, R.id.top_infos, "field 'topInfos'", LinearLayout.class);
    target.viewsBattery = Utils.findRequiredViewAsType(source, R.id.views_battery, "field 'viewsBattery'", LinearLayout.class);
    target.mBottomViews = Utils.findRequiredViewAsType(source, R.id.sgv_liveview_bottom_views, "field 'mBottomViews'", RelativeLayout.class);
    target.mActionViews = Utils.findRequiredViewAsType(source, R.id.sgv_liveview_action_views, "field 'mActionViews'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.sgv_liveview_fullscreen, "field 'mFullScreen' and method 'goFullScreen'");
    target.mFullScreen = Utils.castView(view, R.id.sgv_liveview_fullscreen, "field 'mFullScreen'", ImageButton.class);
    viewFullScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goFullScreen();
      }
    });
    target.myZoomLayout = Utils.findRequiredViewAsType(source, R.id.myZoomLayout, "field 'myZoomLayout'", ZoomLayout.class);
    target.myJpegZoomLayout = Utils.findRequiredViewAsType(source, R.id.myJpegZoomLayout, "field 'myJpegZoomLayout'", ZoomLayout.class);
    target.jpegImg = Utils.findRequiredViewAsType(source, R.id.jpeg_img, "field 'jpegImg'", ImageView.class);
    target.jpegLayout = Utils.findRequiredViewAsType(source, R.id.jpeg_layout, "field 'jpegLayout'", RelativeLayout.class);
    // The landscape history button has a target field, while the portrait one at
    // sgv_liveview_history is bound only for its click.
    view = Utils.findRequiredView(source, R.id.sgv_liveview_go_history_land, "field 'mGoHistoryLand' and method 'goHistoricalEventsLand'");
    target.mGoHistoryLand = Utils.castView(view, R.id.sgv_liveview_go_history_land, "field 'mGoHistoryLand'", ImageButton.class);
    viewGoHistoryLand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goHistoricalEventsLand();
      }
    });
    view = Utils.findRequiredView(source, R.id.sgv_liveview_voice_land, "field 'mVoiceLand' and method 'setVoiceOnOrOffLand'");
    target.mVoiceLand = Utils.castView(view, R.id.sgv_liveview_voice_land, "field 'mVoiceLand'", ImageButton.class);
    viewVoiceLand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setVoiceOnOrOffLand();
      }
    });
    view = Utils.findRequiredView(source, R.id.liveview_screenshot_land, "field 'mScreenLand' and method 'screenShotLand'");
    target.mScreenLand = Utils.castView(view, R.id.liveview_screenshot_land, "field 'mScreenLand'", ImageButton.class);
    viewScreenLand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.screenShotLand();
      }
    });
    target.mDebugInfoTV = Utils.findRequiredViewAsType(source, R.id.tv_debug_info, "field 'mDebugInfoTV'", TextView.class);
    // mClickView is taken as a plain View with no cast, so any view type may carry the click_view
    // id; mBottomViewsBG below is looked up the same way.
    target.mClickView = Utils.findRequiredView(source, R.id.click_view, "field 'mClickView'");
    target.mPreviewResolution = Utils.findRequiredViewAsType(source, R.id.preview_resolution, "field 'mPreviewResolution'", ImageView.class);
    target.mDeviceAlias = Utils.findRequiredViewAsType(source, R.id.sgv_liveview_device_alias, "field 'mDeviceAlias'", TextView.class);
    // mLiveViewLED is cast to TextView while its landscape counterpart at sgv_liveview_led_land is
    // an ImageButton, so the two layout elements must keep those differing types.
    view = Utils.findRequiredView(source, R.id.sgv_liveview_led, "field 'mLiveViewLED' and method 'ledSettingPortrait'");
    target.mLiveViewLED = Utils.castView(view, R.id.sgv_liveview_led, "field 'mLiveViewLED'", TextView.class);
    viewLiveViewLED = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ledSettingPortrait();
      }
    });
    view = Utils.findRequiredView(source, R.id.sgv_liveview_led_land, "field 'mLiveViewLEDLand' and method 'ledSettingLandscape'");
    target.mLiveViewLEDLand = Utils.castView(view, R.id.sgv_liveview_led_land, "field 'mLiveViewLEDLand'", ImageButton.class);
    viewLiveViewLEDLand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ledSettingLandscape();
      }
    });
    target.mSpeakTimeCount = Utils.findRequiredViewAsType(source, R.id.tv_speak_time_count, "field 'mSpeakTimeCount'", TextView.class);
    target.mSpeakTimeCountLand = Utils.findRequiredViewAsType(source, R.id.tv_speak_time_count_land, "field 'mSpeakTimeCountLand'", TextView.class);
    target.surfaceMain = Utils.findRequiredViewAsType(source, R.id.surface_main, "field 'surfaceMain'", RelativeLayout.class);
    target.mSoundPowerIndicator = Utils.findRequiredViewAsType(source, R.id.sound_power, "field 'mSoundPowerIndicator'", ImageView.class);
    target.mStatusTips = Utils.findRequiredViewAsType(source, R.id.liveview_status_hint, "field 'mStatusTips'", TextView.class);
    target.usernameTv = Utils.findRequiredViewAsType(source, R.id.username_tv, "field 'usernameTv'", TextView.class);
    target.netStatus1 = Utils.findRequiredViewAsType(source, R.id.net_status_1, "field 'netStatus1'", TextView.class);
    target.netStatus2 = Utils.findRequiredViewAsType(source, R.id.net_status_2, "field 'netStatus2'", TextView.class);
    target.mBottomViewsBG = Utils.findRequiredView(source, R.id.sgv_liveview_bottom_views_bg, "field 'mBottomViewsBG'");
    target.liveViewVoiceViews = Utils.findRequiredViewAsType(source, R.id.live_view_bottom_voice_layout, "field 'liveViewVoiceViews'", RelativeLayout.class);
    target.batteryLayout = Utils.findRequiredViewAsType(source, R.id.battery_layout, "field 'batteryLayout'", LinearLayout.class);
    // ivBack, sgv_liveview_history and sgv_liveview_screenshot are looked up only for their
    // listeners; the description names just the method, and only the private view field keeps the
    // reference.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'backOnClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sgv_liveview_history, "method 'goHistoricalEvents'");
    viewGoHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goHistoricalEvents();
      }
    });
    view = Utils.findRequiredView(source, R.id.sgv_liveview_screenshot, "method 'screenShotPorit'");
    viewScreenShot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.screenShotPorit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveViewForArgus target = this.target;
    // Guards against a second call: target is nulled just below, so the next unbind() finds null
    // and throws instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so the binding counts as unbound from this point even if a
    // later step throws.
    this.target = null;

    // Every field set in the constructor is reset, dropping the target's references to the bound
    // views; code in the target that reads these fields afterward gets null.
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
    target.mHoldTalkTV = null;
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
    target.mActionViews = null;
    target.mFullScreen = null;
    target.myZoomLayout = null;
    target.myJpegZoomLayout = null;
    target.jpegImg = null;
    target.jpegLayout = null;
    target.mGoHistoryLand = null;
    target.mVoiceLand = null;
    target.mScreenLand = null;
    target.mDebugInfoTV = null;
    target.mClickView = null;
    target.mPreviewResolution = null;
    target.mDeviceAlias = null;
    target.mLiveViewLED = null;
    target.mLiveViewLEDLand = null;
    target.mSpeakTimeCount = null;
    target.mSpeakTimeCountLand = null;
    target.surfaceMain = null;
    target.mSoundPowerIndicator = null;
    target.mStatusTips = null;
    target.usernameTv = null;
    target.netStatus1 = null;
    target.netStatus2 = null;
    target.mBottomViewsBG = null;
    target.liveViewVoiceViews = null;
    target.batteryLayout = null;

    // Listeners are detached through the kept views rather than through target fields, because
    // those were just nulled and three clickable views never had a target field; each kept
    // reference is then dropped.
    viewVoice.setOnClickListener(null);
    viewVoice = null;
    viewWiFiSingleTips.setOnClickListener(null);
    viewWiFiSingleTips = null;
    viewExitFullScreen.setOnClickListener(null);
    viewExitFullScreen = null;
    viewFullScreen.setOnClickListener(null);
    viewFullScreen = null;
    viewVoiceLand.setOnClickListener(null);
    viewVoiceLand = null;
    viewScreenLand.setOnClickListener(null);
    viewScreenLand = null;
    viewLiveViewLED.setOnClickListener(null);
    viewLiveViewLED = null;
    viewLiveViewLEDLand.setOnClickListener(null);
    viewLiveViewLEDLand = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewGoHistory.setOnClickListener(null);
    viewGoHistory = null;
    viewGoHistoryLand.setOnClickListener(null);
    viewGoHistoryLand = null;
    viewScreenShot.setOnClickListener(null);
    viewScreenShot = null;
  }
}
