/*
 * Supplies the layout, views and view updates that LiveViewBase calls for this screen. It shows
 * the live dot or the reconnect panel, swaps the talk and answer icons on the talking flag, and
 * mirrors the LED state. Each view change covers both the portrait and the landscape view where
 * both exist. A session is torn down through LiveView$StopWorkThread.
 */
package com.dravivia.doorbell.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivia.doorbell.R;
import com.dravivia.doorbell.widget.ZoomLayout;

/**
 * The old live view (devices of no named model): answer buttons for a ring during the live, talk, fill light,
 * screenshot, the history, and a reconnect button when the device cannot be reached.
 */
public class LiveView extends LiveViewBase {
    Button mAnswer, mAnswerLand, mVoice, mExitFullScreen;
    ImageButton mFullScreen, mVoiceLand, mScreenLand, mRecordLand, mLiveViewLEDLand;
    ImageView mBatteryImg, mWifiSingle, mPreviewResolution;
    LinearLayout mBottomViews;
    RelativeLayout mTipsViews, mReconnectViews, mInfoViews, mRecordLandViews;
    TextView mNetSpeed, mNetSpeedL, mBatteryTV, mTextName, mWiFiSingleTips, mCouldStorgeDisable, mInfoModel, mInfoRate,
            mInfoTime, mSpeedPB, mLiveViewDot, mLiveViewDotLand, mDebugInfoTV, wakeupCountTV, mDeviceAlias, mLiveViewLED,
            mLiveViewHis, netStatus1, netStatus2;
    View mClickView;
    ZoomLayout myZoomLayout;

    @Override
    int layoutId() {
        return R.layout.activity_live_view;
    }

    @Override
    Thread newStopThread(int state) {
        // Only builds the thread. The state goes with it and reaches StopWorkDone after teardown.
        return new LiveView$StopWorkThread(this, state);
    }

    @Override
    void showLiveState() {
        show(mLiveViewDot, live);
        show(mLiveViewDotLand, live);
        // The reconnect panel is hidden whether live is true or false.
        show(mReconnectViews, false);
    }

    @Override
    void showOffline() {
        show(mReconnectViews, true);
    }

    @Override
    void updateVoiceIcons() {
        mVoice.setBackgroundResource(talking ? R.mipmap.live_voice_on : R.mipmap.live_voice_idle);
        mVoiceLand.setImageResource(talking ? R.mipmap.live_voice_on_land : R.mipmap.live_voice_idle_land);
        mAnswer.setBackgroundResource(talking ? R.mipmap.live_answer_on : R.mipmap.live_answer_idle);
        // When talking, the landscape answer button reuses the portrait on-icon. Only the idle
        // icon differs by orientation.
        mAnswerLand.setBackgroundResource(talking ? R.mipmap.live_answer_on : R.mipmap.live_answer_idle_land);
    }

    @Override
    void showLed() {
        mLiveViewLED.setSelected(ledOn);
        mLiveViewLEDLand.setSelected(ledOn);
    }

    @Override
    void hideWiFiTips() {
        show(mTipsViews, false);
    }

    @Override
    void onRing() {
        // updateVoiceIcons overwrites these same backgrounds, so the ringing icon lasts until it
        // next runs.
        mAnswer.setBackgroundResource(R.mipmap.live_answer_ringing);
        mAnswerLand.setBackgroundResource(R.mipmap.live_answer_ringing);
    }

    /** Answers a ring: talk starts. */
    void answerPorit() {
        // The guard makes a second answer leave talk on instead of toggling it off.
        if (!talking) toggleTalk();
    }

    void answerLand() {
        // Landscape answering behaves exactly like portrait.
        answerPorit();
    }
}
