/*
 * Pan-tilt camera live view built on LiveViewArgusBase's drawing, with camera steering added. Two
 * rockers and two five-button remotes, one each for portrait and landscape, all feed ptz. ptz
 * sends a direction to the controller only while the session is live, so presses before connecting
 * or after a stop are dropped.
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
import com.dravivia.doorbell.widget.GifView;
import com.dravivia.doorbell.widget.RockerView;
import com.dravivia.doorbell.widget.SurfaceViewDrawShape;
import com.dravivia.doorbell.widget.ZoomLayout;

/**
 * The live view of pan-tilt cameras: talk, fill light, screenshot, the history, and the camera's direction from a
 * rocker or the remote's buttons (portrait and landscape each), the middle one back to the centre.
 */
public class LiveViewForPanTiltDevice extends LiveViewArgusBase {
    Button remoteLeftBt, remoteRightBt, remoteUpBt, remoteDownBt, remoteMiddleBt, remoteLeftBtLand, remoteRightBtLand,
            remoteUpBtLand, remoteDownBtLand, remoteMiddleBtLand;
    GifView remoteMiddleIm;
    ImageButton mAnswer, mAnswerLand, mExitFullScreen, mRemoteLandDisplay, mFullScreen, mliveViewPanTilt, mGoHistoryLand,
            mLiveViewGoHis, mScreenLand;
    ImageView mBatteryImg, mWifiSingle, jpegImg, mPreviewResolution, mSoundPowerIndicator;
    LinearLayout topInfos, viewsBattery, mActionViews, batteryLayout;
    RelativeLayout mRemoteActionViewsLand, mInfoViews, wifiLayout, mBottomViews, jpegLayout, surfaceLayout,
            mLiveViewLEDViews, surfaceMain, bottomRemoteView;
    RockerView rockerViewLand, rockerView;
    Spinner niceSpinnerScreen;
    SurfaceViewDrawShape mSurfaceViewDrawShape;
    TextView mNetSpeed, mNetSpeedUpload, mBatteryTV, mTextName, mWiFiSingleTips, mCouldStorgeDisable, wakeupCountTV,
            mSpeedPB, mLiveViewDot, mHoldTalkTV, mDebugInfoTV, mDeviceAlias, mSpeakTimeCount, mSpeakTimeCountLand,
            netStatus1, netStatus2, usernameTv;
    View mClickView, mBottomViewsBG;
    ZoomLayout myZoomLayout, myJpegZoomLayout;

    @Override
    int layoutId() {
        return R.layout.activity_live_view_pan_tilt;
    }

    @Override
    Thread newStopThread(int state) {
        // This screen's own stop thread, given the same state codes as the other screens.
        return new LiveViewForPanTiltDevice$StopWorkThread(this, state);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound in super.onCreate, so listeners can be set here; each button set is
        // passed in bindPtz's order: up, down, left, right, centre.
        bindPtz(rockerView, rockerViewLand);
        bindPtz(remoteUpBt, remoteDownBt, remoteLeftBt, remoteRightBt, remoteMiddleBt);
        bindPtz(remoteUpBtLand, remoteDownBtLand, remoteLeftBtLand, remoteRightBtLand, remoteMiddleBtLand);
    }

    void showPanTiltViews() {
        // Shows the portrait remote panel; closeRemoteView hides it again.
        show(bottomRemoteView, true);
    }

    void closeRemoteView() {
        show(bottomRemoteView, false);
    }

    /** Shows or hides the landscape remote. */
    void remoteDisplayLand() {
        // Toggles: only a visible remote is hidden; a gone or invisible one is shown.
        show(mRemoteActionViewsLand, mRemoteActionViewsLand.getVisibility() != View.VISIBLE);
    }

    /** The camera back to the centre. */
    void remoteMiddleButton() {
        // Same "center" step as the middle buttons' listeners, and likewise ignored unless live.
        ptz("center");
    }
}
