package com.dravivia.doorbell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The frame that holds a live view's video surface. */
public class ZoomLayout extends RelativeLayout {
    public ZoomLayout(Context context) {
        super(context);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
