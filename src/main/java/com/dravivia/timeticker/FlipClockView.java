package com.dravivia.timeticker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One flip-card digit of MyClockView: two stacked TextViews, one shown and one hidden. flipDown()
 * writes the value one lower into the hidden view and swaps the two, so the lower value shows.
 */
public class FlipClockView extends FrameLayout {
    private TextView mVisibleTextView;
    private TextView mInvisibleTextView;

    public FlipClockView(Context context) {
        this(context, null);
    }

    public FlipClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInvisibleTextView = addDigitView(context);
        mVisibleTextView = addDigitView(context);
        mInvisibleTextView.setVisibility(View.INVISIBLE);
    }

    private TextView addDigitView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    /** Shows time in both views, so the next flip starts from it. */
    public void setClockTime(String time) {
        mVisibleTextView.setText(time);
        mInvisibleTextView.setText(time);
    }

    public void setClockBackground(Drawable background) {
        setBackground(background);
    }

    /** size in sp, as TextView.setTextSize(float). */
    public void setClockTextSize(float size) {
        mVisibleTextView.setTextSize(size);
        mInvisibleTextView.setTextSize(size);
    }

    public void setClockTextColor(int color) {
        mVisibleTextView.setTextColor(color);
        mInvisibleTextView.setTextColor(color);
    }

    public TextView getmVisibleTextView() {
        return mVisibleTextView;
    }

    public TextView getmInvisibleTextView() {
        return mInvisibleTextView;
    }

    /** The number shown; 0 when the shown text is not a number. */
    public int getCurrentValue() {
        try {
            return Integer.parseInt(mVisibleTextView.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Shows the value one lower: "10" becomes "9", "6" becomes "5". */
    public void flipDown() {
        mInvisibleTextView.setText(String.valueOf(getCurrentValue() - 1));
        TextView shown = mInvisibleTextView;
        mInvisibleTextView = mVisibleTextView;
        mVisibleTextView = shown;
        mVisibleTextView.setVisibility(View.VISIBLE);
        mInvisibleTextView.setVisibility(View.INVISIBLE);
    }
}
