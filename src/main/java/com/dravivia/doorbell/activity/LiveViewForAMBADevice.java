/*
 * Runs the live view of AMBA cameras on LiveViewBase's connect, talk and stop flow, and draws its
 * own state: a reconnect panel beside the offline notice, a talk picture above the talk button's
 * text, and a notice while talk is on. Its handler also takes message 17. That message wakes the
 * camera only while workingState is SendingWakeup, then sets the state back to Idle, so one
 * wake-up goes out per SendingWakeup however often 17 arrives.
 */
package com.dravivia.doorbell.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dravivia.doorbell.R;
import com.dravivia.doorbell.widget.ZoomLayout;

import command.DeviceCommander;

/**
 * The live view of AMBA monitoring cameras: talk, fill light, screenshot, the history, and a reconnect that first
 * wakes the camera (message 17 while SendingWakeup).
 */
public class LiveViewForAMBADevice extends LiveViewBase {
    /** What the screen does with the camera besides the live: SendingWakeup while a wake-up is due. */
    enum WorkingState {
        Idle, SendingWakeup
    }

    /** Sends the wake-up when the state is SendingWakeup. */
    static final int MSG_SEND_WAKEUP = 17;

    /**
     * Starts Idle, so a message 17 does nothing until the state is set to SendingWakeup.
     */
    WorkingState workingState = WorkingState.Idle;
    /** The talk button's picture (above its text), as talk is on or off. */
    Drawable voiceTopDrawable;

    Button mAnswer, mAnswerLand, mExitFullScreen;
    ImageButton mFullScreen, mVoiceLand, mScreenLand, mLiveViewLEDLand;
    ImageView mBatteryImg, mWifiSingle, mPreviewResolution, mPreviewResolutionL, mSoundPowerIndicatorLeft,
            mSoundPowerIndicatorRight;
    LinearLayout mBottomViews;
    RelativeLayout mTipsViews, mLiveViewDotViews, mReconnectViews, mInfoViews;
    /**
     * mVoice and mLiveViewLED are TextViews here, unlike on the Argus screens, so the talk picture
     * is a compound drawable and the fill light is only a selected state.
     */
    TextView mNetSpeed, mNetSpeedL, mNetSpeedUpload, mNetSpeedUploadL, mBatteryTV, mVoice, mTextName, mWiFiSingleTips,
            mCouldStorgeDisable, mInfoModel, mInfoRate, mInfoTime, mSpeedPB, mLiveViewDot, wakeupCountTV, mDebugInfoTV,
            mDeviceAlias, mLiveViewLED, mLiveViewHis, mSpeakTimeCount, mSpeakTimeCountLand, mWiFiSingleTipsLand,
            mToldToTalk, mStatusTips, mUserNames, netStatus1, netStatus2;
    View mClickView;
    ZoomLayout myZoomLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the base finished for lack of a device; otherwise it shows the idle talk
        // picture at once, because talking starts false.
        if (device != null) updateVoiceIcons();
    }

    @Override
    int layoutId() {
        return R.layout.activity_live_view_amba;
    }

    @Override
    Thread newStopThread(int state) {
        return new AmbaStopWorkThread(this, state);
    }

    @Override
    boolean handleMessage(Message msg) {
        // Every other message, such as the talk answer, keeps the base handling.
        if (msg.what != MSG_SEND_WAKEUP) return super.handleMessage(msg);
        if (workingState == WorkingState.SendingWakeup) {
            DeviceCommander.wakeUp(device.getSn());
            workingState = WorkingState.Idle;
        }
        return true;
    }

    @Override
    void showLiveState() {
        show(mLiveViewDotViews, live);
        show(mReconnectViews, false);
        show(mStatusTips, false);
    }

    @Override
    void showOffline() {
        mStatusTips.setText(R.string.live_device_offline);
        show(mStatusTips, true);
        // The reconnect panel shows only together with the offline notice; showLiveState hides
        // both again.
        show(mReconnectViews, true);
    }

    @Override
    void updateVoiceIcons() {
        voiceTopDrawable = getResources().getDrawable(talking ? R.mipmap.live_voice_on : R.mipmap.live_voice_idle, getTheme());
        // setCompoundDrawables draws by the drawable's bounds, so they are set to its own size
        // first.
        voiceTopDrawable.setBounds(0, 0, voiceTopDrawable.getIntrinsicWidth(), voiceTopDrawable.getIntrinsicHeight());
        mVoice.setCompoundDrawables(null, voiceTopDrawable, null, null);
        mVoiceLand.setImageResource(talking ? R.mipmap.live_voice_on_land : R.mipmap.live_voice_idle_land);
        show(mToldToTalk, talking);
    }

    @Override
    void showLed() {
        mLiveViewLED.setSelected(ledOn);
        mLiveViewLEDLand.setSelected(ledOn);
    }

    @Override
    void hideWiFiTips() {
        show(mWiFiSingleTips, false);
        show(mWiFiSingleTipsLand, false);
    }
}
