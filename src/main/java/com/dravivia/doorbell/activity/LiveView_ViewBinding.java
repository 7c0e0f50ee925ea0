/*
 * Connects a LiveView screen to its inflated layout. The constructor looks up every required view
 * by resource id, casts it to the type of the screen's field, assigns it to that field, and
 * attaches debounced click listeners that call the screen's handler methods. Each clicked view is
 * also kept in a private field of this binder so that unbind can later detach its listener. unbind
 * must run once, after construction: it clears every field it set on the screen and removes the
 * listeners, and a second call throws because the target reference is already null. Portrait and
 * landscape variants of the answer, voice and LED controls are bound as separate views with
 * separate handlers.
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
 * Implements ButterKnife's Unbinder so the screen can hold this object and release the bindings
 * later. The constructor does all the binding, so there is no separate bind step.
 */
public class LiveView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how unbind detects a repeated
   * call.
   */
  private LiveView target;

  /**
   * Holds the portrait answer button so unbind can remove the click listener set on it; each view
   * field below serves the same purpose for its own clickable view.
   */
  private View viewAnswer;

  private View viewAnswerLand;

  private View viewVoice;

  private View viewWiFiSingleTips;

  private View viewExitFullScreen;

  private View viewFullScreen;

  private View viewVoiceLand;

  private View viewScreenLand;

  private View viewLedSetting;

  private View viewLedSettingLand;

  private View viewHistoricalEvents;

  /**
   * The back, screenshot and reconnect views from here on are referenced only by this binder,
   * since the screen keeps no field for them, so unbind is the only place that clears their
   * listeners.
   */
  private View viewBack;

  private View viewScreenShot;

  private View viewReconnect;

  /**
   * Each lookup throws if its id is absent from source or the view has the wrong type, so a layout
   * missing any of these views fails at construction instead of leaving a null field on the
   * screen.
   */
  public LiveView_ViewBinding(final LiveView target, View source) {
    this.target = target;

    // Reused for every view that needs both a field and a click listener, so the listener is
    // attached to the same instance that was cast and stored.
    View view;
    // The quoted description is used only in the error message raised when the view is missing or
    // cannot be cast.
    target.mPlayBackground = Utils.findRequiredViewAsType(source, R.id.ivCallPlace, "field 'mPlayBackground'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.name, "field 'mTitle'", TextView.class);
    target.mNetSpeed = Utils.findRequiredViewAsType(source, R.id.netSpeed1, "field 'mNetSpeed'", TextView.class);
    target.mNetSpeedL = Utils.findRequiredViewAsType(source, R.id.netSpeed2, "field 'mNetSpeedL'", TextView.class);
    target.mBatteryTV = Utils.findRequiredViewAsType(source, R.id.batteryOfDevice, "field 'mBatteryTV'", TextView.class);
    target.mBatteryImg = Utils.findRequiredViewAsType(source, R.id.batteryImg, "field 'mBatteryImg'", ImageView.class);
    // Looked up untyped first because this view serves two roles: it is cast for the screen's
    // field and also kept as a plain View for listener removal.
    view = Utils.findRequiredView(source, R.id.investigation, "field 'mAnswer' and method 'answerPorit'");
    target.mAnswer = Utils.castView(view, R.id.investigation, "field 'mAnswer'", Button.class);
    viewAnswer = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // re-enabled on the main thread, so a quick double tap reaches the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.answerPorit();
      }
    });
    // Landscape counterpart of the answer button, wired to its own handler instead of the portrait
    // one.
    view = Utils.findRequiredView(source, R.id.investigationLand, "field 'mAnswerLand' and method 'answerLand'");
    target.mAnswerLand = Utils.castView(view, R.id.investigationLand, "field 'mAnswerLand'", Button.class);
    viewAnswerLand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.answerLand();
      }
    });
    view = Utils.findRequiredView(source, R.id.voiceBTN, "field 'mVoice' and method 'setVoiceOnOrOffPorit'");
    target.mVoice = Utils.castView(view, R.id.voiceBTN, "field 'mVoice'", Button.class);
    viewVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setVoiceOnOrOffPorit();
      }
    });
    target.mWifiSingle = Utils.findRequiredViewAsType(source, R.id.wifiImg, "field 'mWifiSingle'", ImageView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'mTextName'", TextView.class);
    target.mTipsViews = Utils.findRequiredViewAsType(source, R.id.tipViews, "field 'mTipsViews'", RelativeLayout.class);
    // The poor-signal tip text is itself clickable; tapping it calls setWiFiSignalPoorGone on the
    // screen.
    view = Utils.findRequiredView(source, R.id.tips, "field 'mWiFiSingleTips' and method 'setWiFiSignalPoorGone'");
    target.mWiFiSingleTips = Utils.castView(view, R.id.tips, "field 'mWiFiSingleTips'", TextView.class);
    viewWiFiSingleTips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setWiFiSignalPoorGone();
      }
    });
    target.mCouldStorgeDisable = Utils.findRequiredViewAsType(source, R.id.enableCloudStorage, "field 'mCouldStorgeDisable'", TextView.class);
    target.mInfoModel = Utils.findRequiredViewAsType(source, R.id.infoModel, "field 'mInfoModel'", TextView.class);
    target.mInfoRate = Utils.findRequiredViewAsType(source, R.id.infoRate, "field 'mInfoRate'", TextView.class);
    target.mInfoTime = Utils.findRequiredViewAsType(source, R.id.infoTime, "field 'mInfoTime'", TextView.class);
    target.mSpeedPB = Utils.findRequiredViewAsType(source, R.id.SpeedPB, "field 'mSpeedPB'", TextView.class);
    target.mPlayViews = Utils.findRequiredViewAsType(source, R.id.playViews, "field 'mPlayViews'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", RelativeLayout.class);
    // Only the reference to the video surface is stored here; no surface callbacks are registered
    // by the binder.
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surface, "field 'mSurfaceView'", SurfaceView.class);
    target.mLiveViewDot = Utils.findRequiredViewAsType(source, R.id.liveViewDot, "field 'mLiveViewDot'", TextView.class);
    target.mLiveViewDotLand = Utils.findRequiredViewAsType(source, R.id.liveViewDotLand, "field 'mLiveViewDotLand'", TextView.class);
    // The view with id shutDownPlay is cast to Button and stored as mExitFullScreen, and its
    // clicks go to ExitFullScreen.
    view = Utils.findRequiredView(source, R.id.shutDownPlay, "field 'mExitFullScreen' and method 'ExitFullScreen'");
    target.mExitFullScreen = Utils.castView(view, R.id.shutDownPlay, "field 'mExitFullScreen'", Button.class);
    viewExitFullScreen = view;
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
    // Full-screen and the landscape controls below are cast to ImageButton, while their portrait
    // pairs are Buttons or TextViews, so a widget change in the layout must be matched in the
    // screen's field type or the cast throws.
    view = Utils.findRequiredView(source, R.id.fullScreen, "field 'mFullScreen' and method 'goFullScreen'");
    target.mFullScreen = Utils.castView(view, R.id.fullScreen, "field 'mFullScreen'", ImageButton.class);
    viewFullScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goFullScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.voiceBTN_Land, "field 'mVoiceLand' and method 'setVoiceOnOrOffLand'");
    target.mVoiceLand = Utils.castView(view, R.id.voiceBTN_Land, "field 'mVoiceLand'", ImageButton.class);
    viewVoiceLand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setVoiceOnOrOffLand();
      }
    });
    view = Utils.findRequiredView(source, R.id.screenShotLand, "field 'mScreenLand' and method 'screenShotLand'");
    target.mScreenLand = Utils.castView(view, R.id.screenShotLand, "field 'mScreenLand'", ImageButton.class);
    viewScreenLand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.screenShotLand();
      }
    });
    // The landscape record button is bound without a click listener, so any click handling for it
    // has to be set up by the screen itself.
    target.mRecordLand = Utils.findRequiredViewAsType(source, R.id.recordLand, "field 'mRecordLand'", ImageButton.class);
    target.mRecordLandViews = Utils.findRequiredViewAsType(source, R.id.recordLandViews, "field 'mRecordLandViews'", RelativeLayout.class);
    target.mDebugInfoTV = Utils.findRequiredViewAsType(source, R.id.debugInfoTV, "field 'mDebugInfoTV'", TextView.class);
    // Stored as a plain View with no cast, so no type check is made for this id.
    target.mClickView = Utils.findRequiredView(source, R.id.clickView, "field 'mClickView'");
    target.mPreviewResolution = Utils.findRequiredViewAsType(source, R.id.image_preview_resolution, "field 'mPreviewResolution'", ImageView.class);
    target.wakeupCountTV = Utils.findRequiredViewAsType(source, R.id.wakeupCountTV, "field 'wakeupCountTV'", TextView.class);
    target.mDeviceAlias = Utils.findRequiredViewAsType(source, R.id.device_alias, "field 'mDeviceAlias'", TextView.class);
    // The portrait LED control is a TextView while its landscape pair below is an ImageButton; the
    // two are bound and handled separately.
    view = Utils.findRequiredView(source, R.id.ledSetting, "field 'mLiveViewLED' and method 'ledSettingPortrait'");
    target.mLiveViewLED = Utils.castView(view, R.id.ledSetting, "field 'mLiveViewLED'", TextView.class);
    viewLedSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ledSettingPortrait();
      }
    });
    view = Utils.findRequiredView(source, R.id.ledSettingLand, "field 'mLiveViewLEDLand' and method 'ledSettingLandscape'");
    target.mLiveViewLEDLand = Utils.castView(view, R.id.ledSettingLand, "field 'mLiveViewLEDLand'", ImageButton.class);
    viewLedSettingLand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ledSettingLandscape();
      }
    });
    view = Utils.findRequiredView(source, R.id.historicalEvent, "field 'mLiveViewHis' and method 'goHistoricalEvents'");
    target.mLiveViewHis = Utils.castView(view, R.id.historicalEvent, "field 'mLiveViewHis'", TextView.class);
    viewHistoricalEvents = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goHistoricalEvents();
      }
    });
    target.myZoomLayout = Utils.findRequiredViewAsType(source, R.id.myZoomLayout, "field 'myZoomLayout'", ZoomLayout.class);
    target.netStatus1 = Utils.findRequiredViewAsType(source, R.id.netStatus1, "field 'netStatus1'", TextView.class);
    target.netStatus2 = Utils.findRequiredViewAsType(source, R.id.netStatus2, "field 'netStatus2'", TextView.class);
    // Bound only for its click: the description names no field, and the screen receives no
    // reference to this view.
    view = Utils.findRequiredView(source, R.id.btn_lelft, "method 'backOnClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.screenShotView, "method 'screenShotPorit'");
    viewScreenShot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.screenShotPorit();
      }
    });
    view = Utils.findRequiredView(source, R.id.reconnect, "method 'reconnectLiveView'");
    viewReconnect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reconnectLiveView();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local and clears the field before any other work, so a second call
    // hits the null check and throws instead of clearing twice.
    LiveView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these lets the view hierarchy be released while the screen object lives on; the
    // screen must not use these fields after unbind.
    target.mPlayBackground = null;
    target.mTitle = null;
    target.mNetSpeed = null;
    target.mNetSpeedL = null;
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
    target.mLiveViewDotLand = null;
    target.mExitFullScreen = null;
    target.mReconnectViews = null;
    target.mTitleViews = null;
    target.mInfoViews = null;
    target.mBottomViews = null;
    target.mFullScreen = null;
    target.mVoiceLand = null;
    target.mScreenLand = null;
    target.mRecordLand = null;
    target.mRecordLandViews = null;
    target.mDebugInfoTV = null;
    target.mClickView = null;
    target.mPreviewResolution = null;
    target.wakeupCountTV = null;
    target.mDeviceAlias = null;
    target.mLiveViewLED = null;
    target.mLiveViewLEDLand = null;
    target.mLiveViewHis = null;
    target.myZoomLayout = null;
    target.netStatus1 = null;
    target.netStatus2 = null;

    // Each listener captures the screen, so removing it stops a retained view from calling into a
    // screen that has been unbound.
    viewAnswer.setOnClickListener(null);
    viewAnswer = null;
    viewAnswerLand.setOnClickListener(null);
    viewAnswerLand = null;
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
    viewLedSetting.setOnClickListener(null);
    viewLedSetting = null;
    viewLedSettingLand.setOnClickListener(null);
    viewLedSettingLand = null;
    viewHistoricalEvents.setOnClickListener(null);
    viewHistoricalEvents = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewScreenShot.setOnClickListener(null);
    viewScreenShot = null;
    viewReconnect.setOnClickListener(null);
    viewReconnect = null;
  }
}
