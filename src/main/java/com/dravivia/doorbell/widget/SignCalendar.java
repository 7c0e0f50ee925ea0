package com.dravivia.doorbell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A month calendar: six weeks of day cells (Sunday first), opening on the current month. Tapping a day reports it
 * ("yyyy-MM-dd"); a horizontal swipe shows the next month (to the left) or the last one (to the right) and reports
 * the new month. Marked days show their mark as background.
 */
public class SignCalendar extends LinearLayout {
    public interface OnCalendarClickListener {
        void onCalendarClick(int year, int month, String date);
    }

    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month);
    }

    private final TextView[] cells = new TextView[42];
    private final Map<String, Integer> marks = new HashMap<>();
    private final int swipeDistance;
    private int year, month;
    private float downX;
    private OnCalendarClickListener clickListener;
    private OnCalendarDateChangedListener dateChangedListener;

    public SignCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        swipeDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        for (int row = 0; row < 6; row++) {
            LinearLayout week = new LinearLayout(context);
            for (int col = 0; col < 7; col++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setMinHeight((int) (36 * getResources().getDisplayMetrics().density));
                cell.setOnClickListener(v -> {
                    if (v.getTag() != null && clickListener != null) clickListener.onCalendarClick(year, month, (String) v.getTag());
                });
                week.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                cells[row * 7 + col] = cell;
            }
            addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        render();
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        clickListener = listener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
        dateChangedListener = listener;
    }

    /** Marks these days ("yyyy-MM-dd") with the background res. */
    public void addMarks(List<String> dates, int res) {
        for (String date : dates) marks.put(date, res);
        render();
    }

    public void clearMarks() {
        marks.clear();
        render();
    }

    public void showNextMonth() {
        moveMonth(1);
    }

    public void showLastMonth() {
        moveMonth(-1);
    }

    private void moveMonth(int by) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1 + by, 1);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        render();
        if (dateChangedListener != null) dateChangedListener.onCalendarDateChanged(year, month);
    }

    private void render() {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        int first = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            int day = i - first + 1;
            TextView cell = cells[i];
            if (day < 1 || day > days) {
                cell.setText("");
                cell.setTag(null);
                cell.setBackground(null);
                continue;
            }
            String date = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
            cell.setText(String.valueOf(day));
            cell.setTag(date);
            Integer mark = marks.get(date);
            if (mark != null) cell.setBackgroundResource(mark);
            else cell.setBackground(null);
        }
    }

    /** A horizontal move past the swipe distance is a swipe: it is taken from the day cells. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downX = ev.getX();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > swipeDistance;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downX = ev.getX();
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(ev.getX() - downX) > swipeDistance) {
            moveMonth(ev.getX() < downX ? 1 : -1);
        }
        return true;
    }
}
