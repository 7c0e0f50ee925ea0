package com.dravivia.timeticker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The countdown of the chat's redeem cards and promotion pictures: a MyClockView (set downCountTime, then start;
 * reset stops it) that the card layouts place on their red badge.
 */
public class MyClockRedView extends MyClockView {

    public MyClockRedView(Context context) {
        super(context);
    }

    public MyClockRedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
