package com.dravivia.doorbell.widget.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dravivia.doorbell.widget.SignCalendar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The history's month calendar, shown from the bottom of the screen. It shows the month the shared controller holds,
 * with the days that have events marked. A tap on a day sends ACTION_UPDATE_CALENDAR_DATE_VIEW (extra "currentDate",
 * "yyyy-MM-dd") and closes it; moving to another month sends ACTION_UPDATE_CALENDAR_ALL_VIEW (extra
 * "scrollCurrentMoth", {year, month}) so that the screen asks that month's counts, which it gives back by updateData.
 */
public class CalendarDialog extends DialogFragment {
    /** The month shown and its days' event counts, kept between showings of the dialog. */
    public static final DatePickerController instance = new DatePickerController();

    /** The calendar's state: year, month (1-12), the days ("yyyy-MM-dd") and their event counts. */
    public static class DatePickerController {
        private int year, month;
        private List<String> dayLabels = new ArrayList<>();
        private int[] dayCounts = new int[0];
        private boolean needRefresh;

        public void setYear(int year) {
            this.year = year;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        /** The days with events; dayCounts gives their counts, in the same order. */
        public void setDayLabels(List<String> dayLabels) {
            this.dayLabels = new ArrayList<>(dayLabels);
        }

        public void setDayCounts(int[] dayCounts) {
            this.dayCounts = dayCounts.clone();
        }

        /** Whether a move to another month asks the screen for that month's counts. */
        public void setNeedRefresh(boolean needRefresh) {
            this.needRefresh = needRefresh;
        }
    }

    private SignCalendar calendar;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        calendar = new SignCalendar(requireContext(), null);
        if (instance.year > 0 && instance.month > 0) calendar.showMonth(instance.year, instance.month);
        calendar.setOnCalendarClickListener((year, month, date) -> {
            requireContext().sendBroadcast(new Intent("ACTION_UPDATE_CALENDAR_DATE_VIEW")
                    .setPackage(requireContext().getPackageName()).putExtra("currentDate", date));
            dismiss();
        });
        calendar.setOnCalendarDateChangedListener((year, month) -> {
            instance.setYear(year);
            instance.setMonth(month);
            if (instance.needRefresh) {
                requireContext().sendBroadcast(new Intent("ACTION_UPDATE_CALENDAR_ALL_VIEW")
                        .setPackage(requireContext().getPackageName()).putExtra("scrollCurrentMoth", new int[]{year, month}));
            }
        });
        showMarks();
        root.addView(calendar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** New counts for the month shown: kept by the controller, and marked if the dialog is open. */
    public void updateData(List<String> dayLabels, int[] dayCounts) {
        instance.setDayLabels(dayLabels);
        instance.setDayCounts(dayCounts);
        if (calendar != null) showMarks();
    }

    /** Marks the days that have events. */
    private void showMarks() {
        List<String> days = new ArrayList<>();
        for (int i = 0; i < instance.dayLabels.size() && i < instance.dayCounts.length; i++) {
            if (instance.dayCounts[i] > 0) days.add(instance.dayLabels.get(i));
        }
        int[] kinds = new int[days.size()];
        Arrays.fill(kinds, 1);
        calendar.clearMarks();
        calendar.addMarks(days, kinds);
    }
}
