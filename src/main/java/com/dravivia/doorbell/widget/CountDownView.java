package com.dravivia.doorbell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Shows the seconds left of a countdown (the advert's), one second at a time, and tells its listener at 0. */
public class CountDownView extends TextView {
    private int seconds;
    private VoidCallback listener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds--;
            setText(String.valueOf(Math.max(seconds, 0)));
            if (seconds > 0) {
                postDelayed(this, 1000);
            } else if (listener != null) {
                listener.onComplete();
            }
        }
    };

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The countdown's length in seconds. */
    public void setCountdownTime(int seconds) {
        this.seconds = seconds;
        setText(String.valueOf(seconds));
    }

    public void setOnCountDownListener(VoidCallback listener) {
        this.listener = listener;
    }

    /** Starts (or starts again) counting down from the time set. */
    public void start() {
        removeCallbacks(tick);
        if (seconds <= 0) {
            if (listener != null) listener.onComplete();
            return;
        }
        postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
