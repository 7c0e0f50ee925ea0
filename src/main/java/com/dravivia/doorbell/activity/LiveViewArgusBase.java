package com.dravivia.doorbell.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivia.doorbell.R;

/**
 * What the Argus live views (Argus, two-camera, pan-tilt, intercom) show alike: the live dot, a status line when the
 * device cannot be reached, the talk buttons' pictures and the fill-light buttons' selection.
 */
abstract class LiveViewArgusBase extends LiveViewBase {
    // bound by each of their bindings (mLiveViewLED is a TextView in one, an ImageButton in the others)
    RelativeLayout mLiveViewDotViews, mTipsViews;
    TextView mStatusTips;
    ImageButton mVoice, mVoiceLand, mLiveViewLEDLand;
    View mLiveViewLED;

    @Override
    void showLiveState() {
        show(mLiveViewDotViews, live);
        show(mStatusTips, false);
    }

    @Override
    void showOffline() {
        mStatusTips.setText(R.string.live_device_offline);
        show(mStatusTips, true);
    }

    @Override
    void updateVoiceIcons() {
        mVoice.setImageResource(talking ? R.mipmap.live_voice_on : R.mipmap.live_voice_idle);
        mVoiceLand.setImageResource(talking ? R.mipmap.live_voice_on_land : R.mipmap.live_voice_idle_land);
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
}
