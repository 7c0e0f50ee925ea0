package com.dravivia.doorbell.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows how long a device's light stays on, counting down once a second while the timer runs.
 * The seconds to count come from the device (setDevice, which joins with the Device bean).
 */
public class LedTextView extends TextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private int remainingSeconds;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (remainingSeconds <= 0) {
                stopTimer();
                return;
            }
            remainingSeconds--;
            setText(format(remainingSeconds));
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

    /** Starts (or restarts) the one-second countdown. */
    public void startTimer() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    public void stopTimer() {
        handler.removeCallbacks(tick);
    }

    /** H:MM:SS, or MM:SS under an hour. */
    private static String format(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
