/*
 * Shows a countdown as a day count, six separate hour, minute and second digits, and a two-digit
 * hundredths counter, all built in code inside a RelativeLayout. The constructors call
 * initAttributes, which creates the child views, chains them left to right with RIGHT_OF rules
 * sized from the screen width, shows zeros and creates two Handlers. setDownCountTime stores a
 * duration in milliseconds and calls reset. start then draws that duration with setTime2Text and
 * posts two loops: a one-second tick that borrows through the digits, and a 20 ms loop that cycles
 * the hundredths. When the day count would drop below zero, the tick clears running, which stops
 * both loops, and calls the listener.
 */
package com.dravivia.timeticker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivia.aiwit.R;

public class MyClockView extends RelativeLayout {
    /**
     * Duration in milliseconds that start draws. It is read only when start is called, so changing
     * it during a countdown has no effect until the next start.
     */
    private long downCountTime = 0;
    /**
     * Both runnables check this after each run and repost only while it is true. Only the tick
     * sets it to false, when the day count would go below zero.
     */
    private boolean running = true;
    /**
     * Ticks to use up before any digit moves. It is zero below 100 days, so the first decrement
     * makes it negative and every tick flips a digit.
     */
    private long remainingSeconds = 0;
    private Runnable run;
    /**
     * Drives the one-second tick, while h1 drives the 20 ms hundredths loop. Both are created with
     * the no-argument Handler constructor in initAttributes, so they post to the looper of the
     * thread that builds the view.
     */
    private Handler h;
    private TextView hoursMinutesColonTv, minutesSecondsColonTv;
    private TextView dayCountTv, dayHourTv;
    private int DEFAULT_TEXT_COLOR = 0xffffff;
    private float DEFAULT_CLOCK_TEXT_SIZE = 14.0f;
    private float DEFAULT_UNIT_TEXT_SIZE = 14.0f;
    private float clockTextSize = 14.0f;
    private float aheadTextSize = 14.0f;
    private float unitTextSize = 14.0f;
    private float dayTextSize = 14.0f;
    private FlipClockView hoursUnitsClock, minutesUnitsClock, secondsUnitsClock, hundredthsClock, hoursTensClock, minutesTensClock, secondsTensClock;
    private int screenWidth = 0;
    private Handler h1;
    private Runnable hundredthsRun;
    private  RelativeLayout.LayoutParams dayParams;
    private  RelativeLayout.LayoutParams layoutParams;
    private  RelativeLayout.LayoutParams layoutParams2;
    private  RelativeLayout.LayoutParams layoutParams3;
    private  RelativeLayout.LayoutParams layoutParams4;
    private  RelativeLayout.LayoutParams layoutParams5;
    private  RelativeLayout.LayoutParams layoutParams6;
    /**
     * Used in turn for four children. Each use assigns a new LayoutParams object, so earlier views
     * keep their own params and the field ends up holding only the one for the hundredths view.
     */
    private  RelativeLayout.LayoutParams layoutParam7;
    private CountdownFinishedListener countdownListener;

    public MyClockView(Context context) {
        this(context, null);
    }

    public MyClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MyClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Splits the duration by integer division into days, hours, minutes and seconds, zero-pads
     * each time part to two characters and gives one character to each digit view. For example,
     * 90061000 ms gives day "1" and "01", "01", "01".
     */
    private void setTime2Text(long millis) {
        long day = millis / (24*3600*1000);
        long hour = (millis - day*24*3600*1000) / (3600 * 1000);
        long minute = (millis - day*24*3600*1000 - hour*3600*1000) / (60*1000);
        long second =  (millis - day*24*3600*1000 - hour*3600*1000 - minute * 60 * 1000) / 1000;
        String dayStr  =  String.valueOf(day);
        String hourStr = hour < 10 ? "0"+hour : ""+hour;
        String minuteStr = minute < 10 ? "0"+minute : ""+minute;
        String secondStr = second < 10 ? "0"+second : ""+second;
        // Hours is always below 24 and minutes and seconds below 60, so each padded string has
        // exactly two characters and both substring calls stay in range.
        String hourFirst = hourStr.substring(0, 1);
        String minuteFirst = minuteStr.substring(0, 1);
        String secondFirst = secondStr.substring(0, 1);
        String hourSecond = hourStr.substring(1, 2);
        String minuteSecond = minuteStr.substring(1, 2);
        String secondSecond = secondStr.substring(1, 2);
        // The day label has room for only two digits. From 100 days on, the display shows
        // 99 23:59:59, and the seconds beyond that value, plus one, go into remainingSeconds. For
        // example, 100 days plus 5 s gives remainingSeconds = 7.
        if (Integer.parseInt(dayStr) >= 100) {
            dayCountTv.setText("99");
            hoursTensClock.setClockTime("2");
            hoursUnitsClock.setClockTime("3");
            minutesTensClock.setClockTime("5");
            minutesUnitsClock.setClockTime("9");
            secondsTensClock.setClockTime("5");
            // The seconds units digit is written straight into both of its text views, not through
            // setClockTime, so both faces hold the same digit.
            secondsUnitsClock.getmVisibleTextView().setText("9");
            secondsUnitsClock.getmInvisibleTextView().setText("9");
            remainingSeconds = (millis - (24L*3600*1000 * 100 - 1000)) / 1000 + 1;
        } else {
            dayCountTv.setText(dayStr);
            hoursTensClock.setClockTime(hourFirst);
            hoursUnitsClock.setClockTime(hourSecond);
            minutesTensClock.setClockTime(minuteFirst);
            minutesUnitsClock.setClockTime(minuteSecond);
            secondsTensClock.setClockTime(secondFirst);
            secondsUnitsClock.getmVisibleTextView().setText(secondSecond);
            secondsUnitsClock.getmInvisibleTextView().setText(secondSecond);
            remainingSeconds = 0;
        }
    }

    /**
     * The day label is the only place the day count is stored. The tick reads it back through this
     * method to decrement it, and this class only ever puts decimal digits there.
     */
    public int getClockDayValue() {
        return Integer.parseInt(dayCountTv.getText().toString());
    }

    public int getClockSecValue() {
        return secondsUnitsClock.getCurrentValue();
    }

    public long getDownCountTime() {
        return downCountTime;
    }

    /**
     * Width in physical pixels, used in initAttributes to size every child relative to the screen.
     */
    public int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    /**
     * Runs from both XML constructors and must finish before reset or start, because it creates
     * every child view and both Handlers. Of the styled values it reads, clockTextSize is the one
     * applied to the digit views. The other sizes, colours and backgrounds come from fixed values
     * below.
     */
    public void initAttributes(Context context, AttributeSet attrs) {
        screenWidth = getScreenWidth(context);
        // attribute indices within R.styleable.MyClock
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyClock);
        clockTextSize = a.getDimension(2, DEFAULT_CLOCK_TEXT_SIZE);
        aheadTextSize = a.getDimension(5, DEFAULT_UNIT_TEXT_SIZE);
        unitTextSize = a.getDimension(8, DEFAULT_UNIT_TEXT_SIZE);
        dayTextSize = a.getDimension(13, DEFAULT_UNIT_TEXT_SIZE);
        int clockTextColor = a.getColor(1, DEFAULT_TEXT_COLOR);
        int aheadTextColor = a.getColor(4, DEFAULT_TEXT_COLOR);
        int unitTextColor = a.getColor(7, DEFAULT_TEXT_COLOR);
        int dayTextColor = a.getColor(12, DEFAULT_TEXT_COLOR);
        Drawable clockBackground = a.getDrawable(0);
        Drawable aheadBackground = a.getDrawable(3);
        Drawable unitBackground = a.getDrawable(6);
        Drawable dayBackground = a.getDrawable(11);
        Drawable sumBackground = a.getDrawable(9);
        // The TypedArray must be recycled after the last read and cannot be used after that call.
        a.recycle();
        dayCountTv = new TextView(context);
        hoursUnitsClock = new FlipClockView(context);
        minutesUnitsClock = new FlipClockView(context);
        secondsUnitsClock = new FlipClockView(context);
        hoursTensClock = new FlipClockView(context);
        minutesTensClock = new FlipClockView(context);
        secondsTensClock = new FlipClockView(context);
        hundredthsClock = new FlipClockView(context);

        // These ids are the targets of the RIGHT_OF rules below. Changing an id means changing the
        // rule that points at it.
        dayCountTv.setId(R.id.daySpacer);
        hoursUnitsClock.setId(R.id.minSec_spacer);
        minutesUnitsClock.setId(R.id.secMil_spacer);
        secondsUnitsClock.setId(R.id.milHund_spacer);
        hoursTensClock.setId(R.id.hoursTensClock);
        minutesTensClock.setId(R.id.minutesTensClock);
        secondsTensClock.setId(R.id.secondsTensClock);
        hundredthsClock.setId(R.id.hundredthsClock);

        dayHourTv = new TextView(context);
        hoursMinutesColonTv = new TextView(context);
        minutesSecondsColonTv = new TextView(context);

        dayHourTv.setId(R.id.dayHourSpacer);
        hoursMinutesColonTv.setId(R.id.hoursMinutesColonTv);
        minutesSecondsColonTv.setId(R.id.timeSpacerSecond);

        // The second call leaves the label empty. It then acts only as a spacer, with its 10 px
        // margins on each side, between the day box and the hours.
        dayHourTv.setText("0");
        dayHourTv.setText("");
        hoursMinutesColonTv.setText(":");
        minutesSecondsColonTv.setText(":");

        dayHourTv.getPaint().setFakeBoldText(true);
        hoursMinutesColonTv.getPaint().setFakeBoldText(true);
        minutesSecondsColonTv.getPaint().setFakeBoldText(true);

        dayCountTv.setGravity(Gravity.CENTER);
        dayHourTv.setGravity(Gravity.CENTER);
        hoursMinutesColonTv.setGravity(Gravity.CENTER);
        minutesSecondsColonTv.setGravity(Gravity.CENTER);

        dayCountTv.setTextColor(Color.parseColor("#F8E3AF"));
        dayCountTv.setBackground(context.getDrawable(2131624065));
        dayHourTv.setTextColor(Color.parseColor("#FFFFFF"));
        hoursMinutesColonTv.setTextColor(Color.parseColor("#FFFFFF"));
        minutesSecondsColonTv.setTextColor(Color.parseColor("#FFFFFF"));

        // The plain setTextSize(float) overload takes scaled pixels, unlike clockTextSize, which
        // comes from getDimension in pixels.
        dayCountTv.setTextSize(14);
        dayHourTv.setTextSize(13);
        hoursMinutesColonTv.setTextSize(16);
        minutesSecondsColonTv.setTextSize(16);

        hoursUnitsClock.setClockBackground(context.getDrawable(2131230894));
        hoursUnitsClock.setClockTextSize(clockTextSize);
        hoursUnitsClock.setClockTextColor(Color.parseColor("#FFFFFF"));

        minutesUnitsClock.setClockBackground(context.getDrawable(2131230894));
        minutesUnitsClock.setClockTextSize(clockTextSize);
        minutesUnitsClock.setClockTextColor(Color.parseColor("#FFFFFF"));

        secondsUnitsClock.setClockBackground(context.getDrawable(2131230894));
        secondsUnitsClock.setClockTextSize(clockTextSize);
        secondsUnitsClock.setClockTextColor(Color.parseColor("#FFFFFF"));

        hoursTensClock.setClockBackground(context.getDrawable(2131230894));
        hoursTensClock.setClockTextSize(clockTextSize);
        hoursTensClock.setClockTextColor(Color.parseColor("#FFFFFF"));

        minutesTensClock.setClockBackground(context.getDrawable(2131230894));
        minutesTensClock.setClockTextSize(clockTextSize);
        minutesTensClock.setClockTextColor(Color.parseColor("#FFFFFF"));

        secondsTensClock.setClockBackground(context.getDrawable(2131230894));
        secondsTensClock.setClockTextSize(clockTextSize);
        secondsTensClock.setClockTextColor(Color.parseColor("#FFFFFF"));

        hundredthsClock.setClockBackground(context.getDrawable(2131231360));
        hundredthsClock.setClockTextSize(clockTextSize);
        hundredthsClock.setClockTextColor(Color.parseColor("#FFFFFF"));

        // All sizes follow from the screen width. On a 1080 px screen, clockHeight = 97, the
        // square day box is 107 and each digit is 97 * 2 / 3 = 64 wide.
        int clockHeight = (int) (screenWidth * 0.09);
        int dayWidth = clockHeight + 10;
        int unitWidth = clockHeight * 2 / 3;

        // The day view has no position rule, so it sits at the top left and anchors the whole
        // chain.
        dayParams = new RelativeLayout.LayoutParams(dayWidth, dayWidth);
        dayParams.setMargins(0, 0, 0, 0);
        addView(dayCountTv, dayParams);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, clockHeight);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.daySpacer);
        layoutParams.setMargins(10, 0, 10, 0);
        addView(dayHourTv, layoutParams);

        layoutParams2 = new RelativeLayout.LayoutParams(unitWidth, clockHeight);
        layoutParams2.addRule(RelativeLayout.RIGHT_OF, R.id.dayHourSpacer);
        layoutParams2.setMargins(0, 0, 0, 0);
        addView(hoursTensClock, layoutParams2);

        layoutParams3 = new RelativeLayout.LayoutParams(unitWidth, clockHeight);
        layoutParams3.addRule(RelativeLayout.RIGHT_OF, R.id.hoursTensClock);
        layoutParams3.setMargins(10, 0, 0, 0);
        addView(hoursUnitsClock, layoutParams3);

        layoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, clockHeight);
        layoutParams4.addRule(RelativeLayout.RIGHT_OF, R.id.minSec_spacer);
        layoutParams4.setMargins(10, 0, 0, 0);
        addView(hoursMinutesColonTv, layoutParams4);

        layoutParam7 = new RelativeLayout.LayoutParams(unitWidth, clockHeight);
        layoutParam7.setMargins(10, 0, 0, 0);
        layoutParam7.addRule(RelativeLayout.RIGHT_OF, R.id.hoursMinutesColonTv);
        addView(minutesTensClock, layoutParam7);

        layoutParams5 = new RelativeLayout.LayoutParams(unitWidth, clockHeight);
        layoutParams5.setMargins(10, 0, 0, 0);
        layoutParams5.addRule(RelativeLayout.RIGHT_OF, R.id.minutesTensClock);
        addView(minutesUnitsClock, layoutParams5);

        layoutParams6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, clockHeight);
        layoutParams6.addRule(RelativeLayout.RIGHT_OF, R.id.secMil_spacer);
        layoutParams6.setMargins(10, 0, 0, 0);
        addView(minutesSecondsColonTv, layoutParams6);

        layoutParam7 = new RelativeLayout.LayoutParams(unitWidth, clockHeight);
        layoutParam7.addRule(RelativeLayout.RIGHT_OF, R.id.timeSpacerSecond);
        layoutParam7.setMargins(10, 0, 0, 0);
        addView(secondsTensClock, layoutParam7);

        layoutParam7 = new RelativeLayout.LayoutParams(unitWidth, clockHeight);
        layoutParam7.addRule(RelativeLayout.RIGHT_OF, R.id.secondsTensClock);
        layoutParam7.setMargins(10, 0, 0, 0);
        addView(secondsUnitsClock, layoutParam7);

        layoutParam7 = new RelativeLayout.LayoutParams(clockHeight, clockHeight);
        layoutParam7.addRule(RelativeLayout.RIGHT_OF, R.id.milHund_spacer);
        layoutParam7.setMargins(10, 0, 0, 0);
        addView(hundredthsClock, layoutParam7);

        // The starting state shows all zeros, the same as after reset, until start draws the
        // stored duration.
        dayCountTv.setText("0");
        hoursTensClock.setClockTime("0");
        hoursUnitsClock.setClockTime("0");
        minutesTensClock.setClockTime("0");
        minutesUnitsClock.setClockTime("0");
        secondsTensClock.setClockTime("0");
        secondsUnitsClock.getmVisibleTextView().setText("0");
        secondsUnitsClock.getmInvisibleTextView().setText("0");
        hundredthsClock.setClockTime("00");

        h = new Handler();
        h1 = new Handler();
    }

    /**
     * Cancels both loops and puts the display back to zeros. Before the first start both runnables
     * are null, so nothing happens. It does not change running, and it does not draw
     * downCountTime. Only start does that.
     */
    public void reset() {
        if(run != null) {
            h.removeCallbacks(run);
            h1.removeCallbacks(hundredthsRun);
            dayCountTv.setText("0");
            hoursTensClock.setClockTime("0");
            hoursUnitsClock.setClockTime("0");
            minutesTensClock.setClockTime("0");
            minutesUnitsClock.setClockTime("0");
            secondsTensClock.setClockTime("0");
            secondsUnitsClock.getmVisibleTextView().setText("0");
            secondsUnitsClock.getmInvisibleTextView().setText("0");
            hundredthsClock.setClockTime("00");
        }
        // Needed on its own because it can run when run is null, so the hundredths loop is
        // cancelled and zeroed in that case too.
        if(hundredthsRun != null) {
            h1.removeCallbacks(hundredthsRun);
            hundredthsClock.setClockTime("00");
        }
    }

    /**
     * Sets running first so a countdown that has finished can start again. It removes any pending
     * posts of the old runnables before new ones replace them, so a second call does not leave two
     * ticks running at once.
     */
    public void start() {
        running = true;
        h.removeCallbacks(run);
        h1.removeCallbacks(hundredthsRun);
        // Draws the full duration and sets remainingSeconds, which the first tick uses one second
        // later.
        setTime2Text(getDownCountTime());
        run = new Runnable() {
            @Override
            public void run() {
                int currentSec = secondsUnitsClock.getCurrentValue();
                // Over 100 days this counts down the excess seconds while the display stays
                // frozen. Otherwise it is already at or below zero, so the digits move on every
                // tick.
                remainingSeconds--;
                if(remainingSeconds <= 0) {
                    // Borrows like a subtraction. It takes one from the lowest digit that is above
                    // zero and refills every digit below it. Refilled digits are loaded with one
                    // more than their top value (10 for units, 6 for minute and second tens) and
                    // then given flipDown, the same call that takes one off the seconds units in
                    // this first case.
                    if (currentSec > 0) {
                        secondsUnitsClock.flipDown();
                    } else if (secondsTensClock.getCurrentValue() - 1 >= 0 && currentSec == 0) {
                        secondsTensClock.flipDown();
                        secondsUnitsClock.setClockTime("10");
                        secondsUnitsClock.flipDown();
                    } else if (minutesUnitsClock.getCurrentValue() - 1 >= 0 && secondsTensClock.getCurrentValue() - 1 < 0 && currentSec == 0) {
                        minutesUnitsClock.flipDown();
                        secondsTensClock.setClockTime("6");
                        secondsTensClock.flipDown();
                        secondsUnitsClock.setClockTime("10");
                        secondsUnitsClock.flipDown();
                    } else if (minutesTensClock.getCurrentValue() - 1 >= 0 && minutesUnitsClock.getCurrentValue() - 1 < 0) {
                        minutesTensClock.flipDown();
                        minutesUnitsClock.setClockTime("10");
                        minutesUnitsClock.flipDown();
                        secondsTensClock.setClockTime("6");
                        secondsTensClock.flipDown();
                        secondsUnitsClock.setClockTime("10");
                        secondsUnitsClock.flipDown();
                    } else if (hoursUnitsClock.getCurrentValue() - 1 >= 0 && minutesTensClock.getCurrentValue() - 1 < 0) {
                        hoursUnitsClock.flipDown();
                        minutesTensClock.setClockTime("6");
                        minutesTensClock.flipDown();
                        minutesUnitsClock.setClockTime("10");
                        minutesUnitsClock.flipDown();
                        secondsTensClock.setClockTime("6");
                        secondsTensClock.flipDown();
                        secondsUnitsClock.setClockTime("10");
                        secondsUnitsClock.flipDown();
                    } else if (hoursTensClock.getCurrentValue() - 1 >= 0 && hoursUnitsClock.getCurrentValue() - 1 < 0) {
                        hoursTensClock.flipDown();
                        hoursUnitsClock.setClockTime("10");
                        hoursUnitsClock.flipDown();
                        minutesTensClock.setClockTime("6");
                        minutesTensClock.flipDown();
                        minutesUnitsClock.setClockTime("10");
                        minutesUnitsClock.flipDown();
                        secondsTensClock.setClockTime("6");
                        secondsTensClock.flipDown();
                        secondsUnitsClock.setClockTime("10");
                        secondsUnitsClock.flipDown();
                    } else {
                        // Reached when every time digit is zero. With days left it takes one day
                        // and refills the hours with 3 and 4, one above 2 and 3, for a new day of
                        // 23:59:59.
                        int dayCountValue = getClockDayValue() - 1;
                        if (dayCountValue >= 0) {
                            Log.e("day----->", dayCountValue  + "    ");
                            dayCountTv.setText(dayCountValue + "");
                            hoursTensClock.setClockTime("3");
                            hoursTensClock.flipDown();
                            hoursUnitsClock.setClockTime("4");
                            hoursUnitsClock.flipDown();
                            minutesTensClock.setClockTime("6");
                            minutesTensClock.flipDown();
                            minutesUnitsClock.setClockTime("10");
                            minutesUnitsClock.flipDown();
                            secondsTensClock.setClockTime("6");
                            secondsTensClock.flipDown();
                            secondsUnitsClock.setClockTime("10");
                            secondsUnitsClock.flipDown();
                        } else {
                            // The finish fires one tick after the display reaches all zeros. For
                            // example, 3000 ms shows 2, 1 and 0 at 1, 2 and 3 seconds, and the
                            // listener is called at the fourth second.
                            running = false;
                            if (countdownListener != null) {
                                countdownListener.onFinished();
                            }
                        }
                    }
                }
                // The runnable reposts itself, so the loop ends only by not reposting. Once
                // running is false the countdown stays finished until start is called again.
                if (running) {
                    h.postDelayed(this, 1000);
                } else {
                    h.removeCallbacks(this);
                }
            }
        };

        // Only a visual effect, not tied to the remaining time. It counts down from 99 to 01 and
        // wraps, so it never shows 00 while running. One cycle takes at least 99 × 20 ms = 1980
        // ms, so it does not line up with the one-second tick.
        hundredthsRun = new Runnable() {
            @Override
            public void run() {
                int currentHundredths = hundredthsClock.getCurrentValue() - 1;
                // A value of 1 becomes 0 here and wraps to 99. The initial "00" gives -1 and also
                // wraps to 99.
                if (currentHundredths <= 0) {
                    currentHundredths = 99;
                }
                // The value is padded to two characters, matching the "00" format used by reset
                // and initAttributes.
                String newHundredthsStr = currentHundredths < 10 ? "0" + currentHundredths : "" + currentHundredths;
                hundredthsClock.setClockTime(newHundredthsStr);
                // This loop has no end test of its own. It stops at its next run after the tick
                // clears running.
                if(running) {
                    h1.postDelayed(this, 20);
                } else {
                    h1.removeCallbacks(this);
                }
            }
        };

        // Both loops start one interval from now, so the full duration stays on screen for the
        // first second.
        h.postDelayed(run, 1000);
        h1.postDelayed(hundredthsRun, 20);
    }

    /**
     * Clears any countdown in progress and shows zeros. The new duration, in milliseconds, appears
     * only when start is called.
     */
    public void setDownCountTime(long downCountTime) {
        this.downCountTime = downCountTime;
        reset();
    }

    /**
     * Only one listener is kept, and a new call replaces the old one. It is called on h's thread
     * from the tick runnable.
     */
    public void setDownCountTimerListener(CountdownFinishedListener listener) {
        this.countdownListener = listener;
    }

    /**
     * Called once per start, from the tick after the display has stayed at all zeros for one
     * second.
     */
    public interface CountdownFinishedListener {
        void onFinished();
    }
}
