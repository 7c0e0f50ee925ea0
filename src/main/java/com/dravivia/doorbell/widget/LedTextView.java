package com.dravivia.doorbell.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dravivia.doorbell.bean.Device;

/**
 * Shows how long a device's light stays on, counting down once a second while the timer runs.
 * The seconds to count come from the device (setDevice, which joins with the Device bean).
 */
public class LedTextView extends TextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private int remainingSeconds;
    private Device device;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (remainingSeconds <= 0) {
                stopTimer();
                if (device != null) device.setRun(false);
                return;
            }
            remainingSeconds--;
            setText(EUtils.secondToStrTime(remainingSeconds));
            handler.postDelayed(this, 1000);
        }
    };

    public LedTextView(Context context) {
        super(context);
        this.context = context;
    }

    public LedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** The device whose light is counted: its open time is where the count starts, and it is marked as counting. */
    public void setDevice(Device device) {
        this.device = device;
        remainingSeconds = device.getLedOpenTime();
        device.setRun(true);
        setText(EUtils.secondToStrTime(remainingSeconds));
    }

    /** Starts (or restarts) the one-second countdown. */
    public void startTimer() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    public void stopTimer() {
        handler.removeCallbacks(tick);
    }
}
