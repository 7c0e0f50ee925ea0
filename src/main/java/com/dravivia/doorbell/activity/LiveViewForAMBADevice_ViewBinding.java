/*
 * Binds the live-view activity's layout to its fields and click handlers, and releases them again.
 * The constructor looks up each view by resource id under source, casts it to the field's declared
 * type and stores it on the target. Twelve of the views also get a click listener that calls one
 * method on the target, and those views are kept in this object's own fields. unbind must come
 * after construction and may run only once: it clears the target's view fields, then detaches and
 * forgets each of the twelve listeners.
 */
package com.dravivia.doorbell.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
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
 * Holds the activity only between construction and unbind; a null target marks the bindings as
 * cleared.
 */
public class LiveViewForAMBADevice_ViewBinding implements Unbinder {
  private LiveViewForAMBADevice target;

  /**
   * Each view with a click listener is kept here because unbind must detach every listener. For
   * backView, screenShotView and reconnectView the target has no field at all.
   */
  private View voiceView;

  private View wiFiSingleTipsView;

  private View exitFullScreenView;

  private View fullScreenView;

  private View voiceLandView;

  private View screenLandView;

  private View liveViewLEDView;

  private View liveViewLEDLandView;

  private View liveViewHisView;

  private View backView;

  private View screenShotView;

  private View reconnectView;

  /**
   * source is the root that every id is searched under. A missing id or a view of another type
   * makes the Butterknife lookup throw IllegalStateException, with the quoted description in its
   * message. The constructor then stops part way, and the target keeps only the fields set so far.
   */
  public LiveViewForAMBADevice_ViewBinding(LiveViewForAMBADevice target, View source) {
    this.target = target;

    // view is reused for each clickable lookup: it holds the raw View until castView, the stored
    // field and the listener have all taken it.
    View view;
    target.mPlayBackground = Utils.findRequiredViewAsType(source, R.id.live_view_play_background_bg, "field 'mPlayBackground'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.live_view_title, "field 'mTitle'", TextView.class);
    target.mNetSpeed = Utils.findRequiredViewAsType(source, R.id.m_NetSpeed, "field 'mNetSpeed'", TextView.class);
    target.mNetSpeedL = Utils.findRequiredViewAsType(source, R.id.m_NetSpeed_L, "field 'mNetSpeedL'", TextView.class);
    target.mNetSpeedUpload = Utils.findRequiredViewAsType(source, R.id.m_NetSpeedUpload, "field 'mNetSpeedUpload'", TextView.class);
    target.mNetSpeedUploadL = Utils.findRequiredViewAsType(source, R.id.m_NetSpeedUpload_L, "field 'mNetSpeedUploadL'", TextView.class);
    target.mBatteryTV = Utils.findRequiredViewAsType(source, R.id.live_view_title_battery_tv, "field 'mBatteryTV'", TextView.class);
    target.mBatteryImg = Utils.findRequiredViewAsType(source, R.id.live_view_title_battery_img, "field 'mBatteryImg'", ImageView.class);
    target.mAnswer = Utils.findRequiredViewAsType(source, R.id.liveViewAnswer, "field 'mAnswer'", Button.class);
    target.mAnswerLand = Utils.findRequiredViewAsType(source, R.id.liveViewAnswerLand, "field 'mAnswerLand'", Button.class);
    // Clickable views are found as plain View first, because the same reference is cast for the
    // target field, kept in voiceView for unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.m_Voice, "field 'mVoice' and method 'setVoiceOnOrOffPorit'");
    target.mVoice = Utils.castView(view, R.id.m_Voice, "field 'mVoice'", TextView.class);
    voiceView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // re-enabled on the main thread, so a quick double tap calls setVoiceOnOrOffPorit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setVoiceOnOrOffPorit();
      }
    });
    target.mWifiSingle = Utils.findRequiredViewAsType(source, R.id.wifi_signal_single, "field 'mWifiSingle'", ImageView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", TextView.class);
    target.mTipsViews = Utils.findRequiredViewAsType(source, R.id.recyclerview_tips, "field 'mTipsViews'", RelativeLayout.class);
    // Tapping the poor-signal tip calls setWiFiSignalPoorGone. Its landscape counterpart
    // mWiFiSingleTipsLand, bound further down, gets no listener.
    view = Utils.findRequiredView(source, R.id.text_wi_fi_signal_poor, "field 'mWiFiSingleTips' and method 'setWiFiSignalPoorGone'");
    target.mWiFiSingleTips = Utils.castView(view, R.id.text_wi_fi_signal_poor, "field 'mWiFiSingleTips'", TextView.class);
    wiFiSingleTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setWiFiSignalPoorGone();
      }
    });
    target.mCouldStorgeDisable = Utils.findRequiredViewAsType(source, R.id.could_storge_disable, "field 'mCouldStorgeDisable'", TextView.class);
    target.mInfoModel = Utils.findRequiredViewAsType(source, R.id.m_info_model, "field 'mInfoModel'", TextView.class);
    target.mInfoRate = Utils.findRequiredViewAsType(source, R.id.m_info_rate, "field 'mInfoRate'", TextView.class);
    target.mInfoTime = Utils.findRequiredViewAsType(source, R.id.m_info_time, "field 'mInfoTime'", TextView.class);
    target.mSpeedPB = Utils.findRequiredViewAsType(source, R.id.mSpeedPB, "field 'mSpeedPB'", TextView.class);
    target.mPlayViews = Utils.findRequiredViewAsType(source, R.id.playViews, "field 'mPlayViews'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", RelativeLayout.class);
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'mSurfaceView'", SurfaceView.class);
    target.mLiveViewDot = Utils.findRequiredViewAsType(source, R.id.liveViewDot, "field 'mLiveViewDot'", TextView.class);
    target.mLiveViewDotViews = Utils.findRequiredViewAsType(source, R.id.liveViewDotViews, "field 'mLiveViewDotViews'", RelativeLayout.class);
    // The target method ExitFullScreen starts with a capital letter; the listener calls it by
    // exactly that name.
    view = Utils.findRequiredView(source, R.id.ExitFullScreen, "field 'mExitFullScreen' and method 'ExitFullScreen'");
    target.mExitFullScreen = Utils.castView(view, R.id.ExitFullScreen, "field 'mExitFullScreen'", Button.class);
    exitFullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ExitFullScreen();
      }
    });
    target.mReconnectViews = Utils.findRequiredViewAsType(source, R.id.reconnectViews, "field 'mReconnectViews'", RelativeLayout.class);
    target.mTitleViews = Utils.findRequiredViewAsType(source, R.id.titleViews, "field 'mTitleViews'", RelativeLayout.class);
    target.mInfoViews = Utils.findRequiredViewAsType(source, R.id.infoViews, "field 'mInfoViews'", RelativeLayout.class);
    target.mBottomViews = Utils.findRequiredViewAsType(source, R.id.bottomViews, "field 'mBottomViews'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.FullScreen, "field 'mFullScreen' and method 'goFullScreen'");
    target.mFullScreen = Utils.castView(view, R.id.FullScreen, "field 'mFullScreen'", ImageButton.class);
    fullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goFullScreen();
      }
    });
    target.wakeupCountTV = Utils.findRequiredViewAsType(source, R.id.wakeup_count, "field 'wakeupCountTV'", TextView.class);
    // Portrait and landscape controls are bound separately, each to its own handler
    // (setVoiceOnOrOffLand here versus setVoiceOnOrOffPorit above). This means the views of both
    // layouts must exist under source at the same time.
    view = Utils.findRequiredView(source, R.id.m_Voice_l, "field 'mVoiceLand' and method 'setVoiceOnOrOffLand'");
    target.mVoiceLand = Utils.castView(view, R.id.m_Voice_l, "field 'mVoiceLand'", ImageButton.class);
    voiceLandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setVoiceOnOrOffLand();
      }
    });
    view = Utils.findRequiredView(source, R.id.m_ScreenLand, "field 'mScreenLand' and method 'screenShotLand'");
    target.mScreenLand = Utils.castView(view, R.id.m_ScreenLand, "field 'mScreenLand'", ImageButton.class);
    screenLandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.screenShotLand();
      }
    });
    target.mDebugInfoTV = Utils.findRequiredViewAsType(source, R.id.txt_debug_info, "field 'mDebugInfoTV'", TextView.class);
    // mClickView is looked up without a cast, so it can be any View type.
    target.mClickView = Utils.findRequiredView(source, R.id.clickView, "field 'mClickView'");
    target.mPreviewResolution = Utils.findRequiredViewAsType(source, R.id.mPreviewResolution720h, "field 'mPreviewResolution'", ImageView.class);
    target.mPreviewResolutionL = Utils.findRequiredViewAsType(source, R.id.mPreviewResolution720h_L, "field 'mPreviewResolutionL'", ImageView.class);
    target.mDeviceAlias = Utils.findRequiredViewAsType(source, R.id.txt_device_alias, "field 'mDeviceAlias'", TextView.class);
    view = Utils.findRequiredView(source, R.id.liveViewLED, "field 'mLiveViewLED' and method 'ledSettingPortrait'");
    target.mLiveViewLED = Utils.castView(view, R.id.liveViewLED, "field 'mLiveViewLED'", TextView.class);
    liveViewLEDView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ledSettingPortrait();
      }
    });
    view = Utils.findRequiredView(source, R.id.liveViewLEDLand, "field 'mLiveViewLEDLand' and method 'ledSettingLandscape'");
    target.mLiveViewLEDLand = Utils.castView(view, R.id.liveViewLEDLand, "field 'mLiveViewLEDLand'", ImageButton.class);
    liveViewLEDLandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ledSettingLandscape();
      }
    });
    view = Utils.findRequiredView(source, R.id.liveViewHis, "field 'mLiveViewHis' and method 'goHistoricalEvents'");
    target.mLiveViewHis = Utils.castView(view, R.id.liveViewHis, "field 'mLiveViewHis'", TextView.class);
    liveViewHisView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goHistoricalEvents();
      }
    });
    target.mSpeakTimeCount = Utils.findRequiredViewAsType(source, R.id.live_time_count, "field 'mSpeakTimeCount'", TextView.class);
    target.mSpeakTimeCountLand = Utils.findRequiredViewAsType(source, R.id.live_time_count_land, "field 'mSpeakTimeCountLand'", TextView.class);
    target.mWiFiSingleTipsLand = Utils.findRequiredViewAsType(source, R.id.text_wi_fi_signal_poor_land, "field 'mWiFiSingleTipsLand'", TextView.class);
    target.mSoundPowerIndicatorLeft = Utils.findRequiredViewAsType(source, R.id.img_sound_power_indicator_left, "field 'mSoundPowerIndicatorLeft'", ImageView.class);
    target.mSoundPowerIndicatorRight = Utils.findRequiredViewAsType(source, R.id.img_sound_power_indicator_right, "field 'mSoundPowerIndicatorRight'", ImageView.class);
    target.mToldToTalk = Utils.findRequiredViewAsType(source, R.id.text_to_talk, "field 'mToldToTalk'", TextView.class);
    target.mStatusTips = Utils.findRequiredViewAsType(source, R.id.text_status_tips, "field 'mStatusTips'", TextView.class);
    target.mUserNames = Utils.findRequiredViewAsType(source, R.id.user_names_tips, "field 'mUserNames'", TextView.class);
    // The view must be a ZoomLayout or a subclass of it, or the cast check throws.
    target.myZoomLayout = Utils.findRequiredViewAsType(source, R.id.my_zoom_layout, "field 'myZoomLayout'", ZoomLayout.class);
    target.netStatus1 = Utils.findRequiredViewAsType(source, R.id.online_status1, "field 'netStatus1'", TextView.class);
    target.netStatus2 = Utils.findRequiredViewAsType(source, R.id.online_status2, "field 'netStatus2'", TextView.class);
    // The last three views only get listeners. The target has no field for them, so the
    // description names the method alone and only this object keeps the view.
    view = Utils.findRequiredView(source, R.id.backLayout, "method 'backOnClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.m_Screen, "method 'screenShotPorit'");
    screenShotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.screenShotPorit();
      }
    });
    view = Utils.findRequiredView(source, R.id.reconnect, "method 'reconnectLiveView'");
    reconnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reconnectLiveView();
      }
    });
  }

  /**
   * A second call to unbind throws IllegalStateException, because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    LiveViewForAMBADevice target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before any field is cleared, so a repeated call always reports the bindings
    // as cleared.
    this.target = null;

    // Every view field that the constructor set on the target is cleared here, including those
    // whose views also got listeners.
    target.mPlayBackground = null;
    target.mTitle = null;
    target.mNetSpeed = null;
    target.mNetSpeedL = null;
    target.mNetSpeedUpload = null;
    target.mNetSpeedUploadL = null;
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
    target.mInfoModel = null;
    target.mInfoRate = null;
    target.mInfoTime = null;
    target.mSpeedPB = null;
    target.mPlayViews = null;
    target.mProgressBar = null;
    target.mSurfaceView = null;
    target.mLiveViewDot = null;
    target.mLiveViewDotViews = null;
    target.mExitFullScreen = null;
    target.mReconnectViews = null;
    target.mTitleViews = null;
    target.mInfoViews = null;
    target.mBottomViews = null;
    target.mFullScreen = null;
    target.wakeupCountTV = null;
    target.mVoiceLand = null;
    target.mScreenLand = null;
    target.mDebugInfoTV = null;
    target.mClickView = null;
    target.mPreviewResolution = null;
    target.mPreviewResolutionL = null;
    target.mDeviceAlias = null;
    target.mLiveViewLED = null;
    target.mLiveViewLEDLand = null;
    target.mLiveViewHis = null;
    target.mSpeakTimeCount = null;
    target.mSpeakTimeCountLand = null;
    target.mWiFiSingleTipsLand = null;
    target.mSoundPowerIndicatorLeft = null;
    target.mSoundPowerIndicatorRight = null;
    target.mToldToTalk = null;
    target.mStatusTips = null;
    target.mUserNames = null;
    target.myZoomLayout = null;
    target.netStatus1 = null;
    target.netStatus2 = null;

    // Each listener is removed from its view before the reference is dropped. The listener
    // captured the target, so a view that outlives this binder would otherwise still reach the
    // activity.
    voiceView.setOnClickListener(null);
    voiceView = null;
    wiFiSingleTipsView.setOnClickListener(null);
    wiFiSingleTipsView = null;
    exitFullScreenView.setOnClickListener(null);
    exitFullScreenView = null;
    fullScreenView.setOnClickListener(null);
    fullScreenView = null;
    voiceLandView.setOnClickListener(null);
    voiceLandView = null;
    screenLandView.setOnClickListener(null);
    screenLandView = null;
    liveViewLEDView.setOnClickListener(null);
    liveViewLEDView = null;
    liveViewLEDLandView.setOnClickListener(null);
    liveViewLEDLandView = null;
    liveViewHisView.setOnClickListener(null);
    liveViewHisView = null;
    backView.setOnClickListener(null);
    backView = null;
    screenShotView.setOnClickListener(null);
    screenShotView = null;
    reconnectView.setOnClickListener(null);
    reconnectView = null;
  }
}
