/*
 * Uses the platform horizontal progress bar style with a fixed 0 to 100 range, so setProgress
 * takes a percentage directly.
 */
package com.dravivia.doorbell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The download dialog's progress, 0 to 100. */
public class CircleProgressBar extends ProgressBar {
    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
    }
}
