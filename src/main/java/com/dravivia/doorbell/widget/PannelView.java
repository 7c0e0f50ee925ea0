package com.dravivia.doorbell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The panel behind the two-camera live view's pan-tilt controls. */
public class PannelView extends View {
    public PannelView(Context context) {
        super(context);
    }

    public PannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
