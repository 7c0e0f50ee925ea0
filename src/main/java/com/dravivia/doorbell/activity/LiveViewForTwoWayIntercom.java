/*
 * Defines the live-view screen for two-way intercoms on top of LiveViewArgusBase, which does the
 * live work. This class supplies the layout id, the remote's five buttons and a way to hide the
 * remote panel. newStopThread hands stopping to LiveViewForTwoWayIntercom$StopWorkThread. That
 * thread waits for the workers, saves a snapshot, releases audioQueue and udpSocket, then posts
 * StateUpdateTask.
 */
package com.dravivia.doorbell.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dravivia.doorbell.R;
import com.dravivia.doorbell.widget.SurfaceViewDrawShape;
import com.dravivia.doorbell.widget.ZoomLayout;

/** The live view of two-way intercoms: talk, fill light, screenshot, the history, and the remote's buttons. */
public class LiveViewForTwoWayIntercom extends LiveViewArgusBase {
    /**
     * The five remote buttons are handed to bindPtz in onCreate in the order up, down, left,
     * right, middle; the others are only shown or hidden.
     */
    Button remoteLeftBt, remoteRightBt, remoteUpBt, remoteDownBt, remoteMiddleBt;
    ImageButton mAnswer, mAnswerLand, mExitFullScreen, mFullScreen, mGoHistoryLand, mScreenLand;
    ImageView mBatteryImg, mWifiSingle, jpegImg, mPreviewResolution, mSoundPowerIndicator;
    LinearLayout topInfos, viewsBattery, mActionViews, batteryLayout;
    RelativeLayout mInfoViews, wifiLayout, mBottomViews, jpegLayout, mLiveViewLEDViews, surfaceMain, liveViewVoiceViews,
            bottomRemoteView;
    Spinner niceSpinnerScreen;
    SurfaceViewDrawShape mSurfaceViewDrawShape;
    TextView mNetSpeed, mNetSpeedUpload, mBatteryTV, mTextName, mWiFiSingleTips, mCouldStorgeDisable, wakeupCountTV,
            mSpeedPB, mLiveViewDot, mHoldTalkTV, mDebugInfoTV, mDeviceAlias, mSpeakTimeCount, mSpeakTimeCountLand,
            netStatus1, netStatus2, usernameTv;
    View mClickView, mBottomViewsBG;
    ZoomLayout myZoomLayout, myJpegZoomLayout;

    @Override
    int layoutId() {
        return R.layout.activity_live_view_intercom;
    }

    @Override
    Thread newStopThread(int state) {
        // The new thread is returned unstarted, carrying the state to reach once the live work has
        // stopped.
        return new LiveViewForTwoWayIntercom$StopWorkThread(this, state);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call must follow super.onCreate. Java passes the field values as they are at this
        // moment, so a button still null here would reach bindPtz as null.
        bindPtz(remoteUpBt, remoteDownBt, remoteLeftBt, remoteRightBt, remoteMiddleBt);
    }

    /**
     * Only hides the panel; nothing in this class shows it again.
     */
    void closeRemoteView() {
        show(bottomRemoteView, false);
    }
}
