package com.dravivia.doorbell.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * The light-sensing page's slider: its progress is the bulb's light sensitivity (bulb_sensor), and the cycle
 * progress, shown as the secondary progress, the light level the device reports. setTouchable(false) makes it
 * ignore touches.
 */
@SuppressLint("AppCompatCustomView")
public class ELightSensSeekNew2Bar extends SeekBar {
    private boolean touchable = true;

    public ELightSensSeekNew2Bar(Context context) {
        this(context, null);
    }

    public ELightSensSeekNew2Bar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCycleProgress(int progress) {
        setSecondaryProgress(progress);
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchable && super.onTouchEvent(event);
    }
}
