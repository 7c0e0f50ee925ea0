package com.dravivia.doorbell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The shade over the video above one detection zone of the zone editor. */
public class CutTopView extends View {
    public CutTopView(Context context) {
        super(context);
    }

    public CutTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
