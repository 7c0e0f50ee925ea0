/*
 * Switches on uniform auto-sizing in the two-argument constructor, which the one-argument
 * constructor delegates to, so both inflated and code-built views scale their text to the view's
 * bounds.
 */
package com.dravivia.doorbell.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/** A text view whose text shrinks to fit its bounds. */
public class AutoFitTextView extends AppCompatTextView {
    public AutoFitTextView(Context context) {
        this(context, null);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }
}
