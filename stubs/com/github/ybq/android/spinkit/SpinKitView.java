// Stands in for SpinKit (com.github.ybq:Android-SpinKit), which is not served by Maven Central:
// the app only inflates the view and shows or hides it.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A loading spinner. The real view animates one of many styles; this one is the platform's
 * indeterminate progress bar.
 */
public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        super(context);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
