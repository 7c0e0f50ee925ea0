package com.dravivia.doorbell.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.dravivia.doorbell.DoorbellApplication;

/**
 * A ViewPager that turns to its next page every 5 s once started (a device card's adverts). It skips a turn while
 * the app is in the background and stops when it leaves the window or its screen finishes.
 */
public class AutoPlayViewPager extends ViewPager {
    private static final long INTERVAL_MS = 5000;

    private Context context;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (context instanceof Activity && ((Activity) context).isFinishing()) return;
            if (!DoorbellApplication.appHasBackground) setCurrentItem(getCurrentItem() + 1);
            postDelayed(this, INTERVAL_MS);
        }
    };

    public AutoPlayViewPager(Context context) {
        super(context);
        this.context = context;
    }

    public AutoPlayViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /** The screen showing it: the turning stops once that screen finishes. */
    public void setContext(Context context) {
        this.context = context;
    }

    /** Starts (or restarts) the turning. */
    public void startPlay() {
        removeCallbacks(next);
        postDelayed(next, INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
