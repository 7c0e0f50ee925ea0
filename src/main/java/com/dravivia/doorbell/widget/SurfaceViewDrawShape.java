package com.dravivia.doorbell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** The surface over a live video where the boxes of detected objects are drawn. */
public class SurfaceViewDrawShape extends SurfaceView {
    public SurfaceViewDrawShape(Context context) {
        super(context);
    }

    public SurfaceViewDrawShape(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
