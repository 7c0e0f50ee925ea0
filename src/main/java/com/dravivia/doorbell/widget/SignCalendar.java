package com.dravivia.doorbell.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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
 * A month calendar: six rows of seven day cells (Sunday first). A tap on a day of the month shown tells the click
 * listener (year, month, "yyyy-MM-dd"); moving to another month tells the date-changed listener (year, month 1-12).
 * Days can carry a mark: 1 a day with events, 0 a day whose events expired, or a background res. Each day cell has the
 * tag "yyyy-MM-dd". A horizontal swipe shows the next month (to the left) or the last one (to the right).
 */
public class SignCalendar extends LinearLayout {
    /** The day shown as chosen, written "yyyy-MM-dd" or "yyyyMMdd"; empty for none. Shared by all calendars. */
    public static String selectedDateText = "";

    /** Told the day tapped: the year and month (1-12) shown, and the day as "yyyy-MM-dd". */
    public interface OnCalendarClickListener {
        void onCalendarClick(int year, int month, String date);
    }

    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month);
    }

    private static final int MARK_EXPIRED = 0xFFBDBDBD, MARK_EVENTS = 0xFFFFC107, SELECTED_TEXT = 0xFF1E88E5;

    private final TextView[] cells = new TextView[42];
    /** "yyyy-MM-dd" -> mark kind */
    private final Map<String, Integer> marks = new HashMap<>();
    /** "yyyy-MM-dd" -> background res */
    private final Map<String, Integer> resMarks = new HashMap<>();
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
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            for (int col = 0; col < 7; col++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setMinHeight((int) (36 * getResources().getDisplayMetrics().density));
                cell.setOnClickListener(v -> {
                    Object date = v.getTag();
                    if (date == null) return;
                    selectedDateText = (String) date;
                    refresh();
                    if (clickListener != null) clickListener.onCalendarClick(year, month, (String) date);
                });
                line.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                cells[row * 7 + col] = cell;
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH) + 1;
        refresh();
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        clickListener = listener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
        dateChangedListener = listener;
    }

    /** Marks the days ("yyyy-MM-dd"): kinds[i] is the mark of dates[i], 1 events, 0 expired events. */
    public void addMarks(List<String> dates, int[] kinds) {
        for (int i = 0; i < dates.size() && i < kinds.length; i++) marks.put(dates.get(i), kinds[i]);
        refresh();
    }

    /** Marks these days ("yyyy-MM-dd") with the background res. */
    public void addMarks(List<String> dates, int res) {
        for (String date : dates) resMarks.put(date, res);
        refresh();
    }

    public void clearMarks() {
        marks.clear();
        resMarks.clear();
        refresh();
    }

    public void showLastMonth() {
        moveMonth(-1);
    }

    public void showNextMonth() {
        moveMonth(1);
    }

    /** Shows that month (1-12) without telling the listeners. */
    public void showMonth(int year, int month) {
        this.year = year;
        this.month = month;
        refresh();
    }

    private void moveMonth(int by) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1 + by, 1);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        refresh();
        if (dateChangedListener != null) dateChangedListener.onCalendarDateChanged(year, month);
    }

    /** Lays the month out in the cells, with the marks and the chosen day. */
    private void refresh() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int first = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        String chosen = selectedDateText == null ? "" : selectedDateText.replace("-", "");
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int day = i - first + 1;
            if (day < 1 || day > days) {
                cell.setText("");
                cell.setTag(null);
                cell.setBackground(null);
                continue;
            }
            String date = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
            cell.setText(String.valueOf(day));
            cell.setTag(date);
            Integer mark = marks.get(date), res = resMarks.get(date);
            if (res != null) cell.setBackgroundResource(res);
            else if (mark != null) cell.setBackgroundColor(mark == 0 ? MARK_EXPIRED : MARK_EVENTS);
            else cell.setBackground(null);
            boolean selected = date.replace("-", "").equals(chosen);
            cell.setTextColor(selected ? SELECTED_TEXT : Color.DKGRAY);
            cell.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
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
