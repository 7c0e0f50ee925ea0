/*
 * Argus doorbell live view: it takes all state drawing from LiveViewArgusBase and supplies only
 * its layout and its stop thread.
 */
package com.dravivia.doorbell.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivia.doorbell.R;
import com.dravivia.doorbell.widget.ZoomLayout;

/** The live view of Argus doorbells (the new screens' default): talk, fill light, screenshot, the history. */
public class LiveViewForArgus extends LiveViewArgusBase {
    ImageButton mAnswer, mAnswerLand, mExitFullScreen, mFullScreen, mGoHistoryLand, mScreenLand;
    ImageView mBatteryImg, mWifiSingle, jpegImg, mPreviewResolution, mSoundPowerIndicator;
    LinearLayout topInfos, viewsBattery, mActionViews, batteryLayout;
    RelativeLayout mInfoViews, wifiLayout, mBottomViews, jpegLayout, surfaceMain, liveViewVoiceViews;
    TextView mNetSpeed, mNetSpeedUpload, mBatteryTV, mTextName, mHoldTalkTV, mWiFiSingleTips, mCouldStorgeDisable,
            wakeupCountTV, mSpeedPB, mLiveViewDot, mDebugInfoTV, mDeviceAlias, mSpeakTimeCount, mSpeakTimeCountLand,
            usernameTv, netStatus1, netStatus2;
    View mClickView, mBottomViewsBG;
    ZoomLayout myZoomLayout, myJpegZoomLayout;

    @Override
    int layoutId() {
        return R.layout.activity_live_view_argus;
    }

    /**
     * The thread waits for the talk workers and saves the on-screen frame as the device's preview
     * at half size (320 by 180, after the "LiveHome" header). It then frees the queue and the
     * socket and posts the state's work to the handler.
     */
    @Override
    Thread newStopThread(int state) {
        return new LiveViewForArgus$StopWorkThread(this, state);
    }
}
