/*
 * Sets centring after super has read the attributes, so it overrides any gravity given in layout
 * XML, for inflated and code-built views alike.
 */
package com.dravivia.doorbell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView whose text is centred both ways.
 */
public class CenterTextView extends TextView {

    public CenterTextView(Context context) {
        this(context, null);
    }

    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
