/*
 * Two-camera doorbell live view built on LiveViewArgusBase's drawing. It adds a second placeholder
 * frame with its own save method, a pan-tilt panel shown and hidden on demand, and one rocker that
 * sends a camera step through ptz, which does nothing unless the session is live.
 */
package com.dravivia.doorbell.activity;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dravivia.doorbell.R;
import com.dravivia.doorbell.widget.PannelView;
import com.dravivia.doorbell.widget.RockerView;

/**
 * The live view of two-camera doorbells: both cameras' frames (each its own preview), talk, fill light, screenshot,
 * and a pan-tilt panel with a rocker.
 */
public class LiveViewForArgus2Channel extends LiveViewArgusBase {
    ConstraintLayout mClDivider;
    ImageButton mAnswer, mAnswerLand, mExitFullScreen, mScreenLand, mliveViewPanTilt;
    ImageView mPlayBackground2, mBatteryImg, mWifiSingle, mFullScreen, mPreviewResolution;
    LinearLayout topInfos, viewsBattery, mActionViews, batteryLayout;
    PannelView pannelView;
    RelativeLayout sufaceLayout2, mPlayViews2, mPlayViews3, mInfoViews, wifiLayout, surfaceMain, bottomRemoteView,
            ledLayout, PanLayout;
    RockerView rockerView;
    SurfaceView mSurfaceViewChannel2, mSurfaceViewChannel3;
    TextView mNetSpeed, mNetSpeedUpload, mBatteryTV, mTextName, mWiFiSingleTips, mCouldStorgeDisable, wakeupCountTV,
            mSpeedPB, mLiveViewDot, mDebugInfoTV, mDeviceAlias, usernameTv, netStatus1, netStatus2, mSpeakTimeCount,
            mSpeakTimeCountLand;
    View mClickView;

    @Override
    int layoutId() {
        return R.layout.activity_live_view_argus_2channel;
    }

    @Override
    Thread newStopThread(int state) {
        // This screen's own stop thread, given the same state codes as the other screens.
        return new StopWorkThreadDual(this, state);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound in super.onCreate, so rockerView is set here; the base may have finished
        // for lack of a device, but the rocker is bound either way.
        bindPtz(rockerView);
    }

    /** The second camera's frame, as saveLiveHomeImage saves the first's. */
    boolean saveSecondFrame(String path, boolean plain, int sampleSize) {
        // Same size rule as the first frame: sampleSize 2 gives a 320 by 180 JPEG.
        return saveImage(mPlayBackground2, path, plain, sampleSize);
    }

    void showPanTiltViews() {
        show(PanLayout, true);
    }

    void closeRemoteView() {
        show(PanLayout, false);
    }
}
