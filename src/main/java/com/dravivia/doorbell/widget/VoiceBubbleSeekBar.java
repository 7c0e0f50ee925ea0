package com.dravivia.doorbell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The seek bar that sets a device's voice volume.
 */
public class VoiceBubbleSeekBar extends SeekBar {

    public VoiceBubbleSeekBar(Context context) {
        super(context);
    }

    public VoiceBubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
