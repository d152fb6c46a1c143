/*
 * Shows one month as a title row over a seven-column grid of 42 day cells, and tracks two things:
 * the shown month (displayYear/displayMonth) and the highlighted day (selectedYear/Month/Day).
 * Navigation and setter methods update those fields and then call loadDays. loadDays builds the
 * cells (leading blanks, the month's days and trailing next-month numbers) and hands them to the
 * inner adapter. While binding, the adapter reads the selection fields and showCheckablePoint,
 * paints the matching cell pink and records it in selectedDate, so a change to those fields shows
 * only after the next rebind. Months in these fields run from 1 to 12 while Calendar uses 0 to 11,
 * hence the plus or minus 1 at each conversion.
 */
package com.dornezo.yunyutong.doctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.R;

import app.chat.model.CalendarDay;
import app.doctor.common.core.view.CalendarDecoration;
import app.doctor.common.core.view.DateClickListener;
import app.doctor.common.core.view.DateSelectListener;
import app.ui.base.BaseListAdapter;
import app.util.text.TextHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarView extends LinearLayout {

    public LinearLayout titleView;
    public NoScrollRecyclerView recyclerView;
    public DateAdapter adapter;

    /**
     * Model of the highlighted day's cell. This class assigns it only while binding that cell, so
     * it stays null until the cell is bound, and after a month change it can still hold a model
     * from an earlier list.
     */
    public CalendarDay selectedDate;

    public int selectedYear;
    public int selectedMonth;
    public int selectedDay;

    /**
     * Month currently drawn in the grid; after previousMonth or nextMonth it can differ from the
     * selected month.
     */
    public int displayYear;
    public int displayMonth;
    /**
     * When true, only days with pointType 0 to 2 get a dot and a click listener; when false, every
     * in-month day gets a DateSelectListener.
     */
    public boolean showCheckablePoint;

    public OnDateSelectedListener dateSelectedListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        titleView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_calendar_title, this, false);
        addView(titleView);

        adapter = new DateAdapter();
        recyclerView = new NoScrollRecyclerView(getContext());
        recyclerView.setBackgroundColor(getResources().getColor(R.color.colorDivider));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(params);
        // Seven columns, so the 42 cells from loadDays form six week rows that start on Sunday.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new CalendarDecoration(this));
        addView(recyclerView);

        // Starts with today both shown and selected.
        Calendar calendar = Calendar.getInstance();
        displayYear = selectedYear = calendar.get(Calendar.YEAR);
        displayMonth = selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        loadDays(selectedYear, selectedMonth, null);
    }

    public long previousMonth() {
        Calendar calendar = Calendar.getInstance();
        // displayMonth minus 1 is the zero-based index of the shown month, so minus 2 is the
        // previous month. Calendar's lenient mode turns index -1 into December of the prior year,
        // which is what happens for shown month 1.
        calendar.set(displayYear, displayMonth - 2, 1);
        displayYear = calendar.get(Calendar.YEAR);
        displayMonth = calendar.get(Calendar.MONTH) + 1;
        loadDays(displayYear, displayMonth, null);

        // Returns the first of the new month with the current time of day, because set leaves the
        // clock fields from getInstance untouched.
        return calendar.getTimeInMillis();
    }

    public long nextMonth() {
        Calendar calendar = Calendar.getInstance();
        // The 1-based displayMonth, read as a zero-based index, is already the next month; index
        // 12 rolls over to January of the next year.
        calendar.set(displayYear, displayMonth, 1);
        displayYear = calendar.get(Calendar.YEAR);
        displayMonth = calendar.get(Calendar.MONTH) + 1;
        loadDays(displayYear, displayMonth, null);

        return calendar.getTimeInMillis();
    }

    public final void loadDays(int year, int month, List<CalendarDay> dateList) {
        List<CalendarDay> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Day 0 of the month is the last day of the previous month, so its weekday (Sunday 1 to
        // Saturday 7) equals the count of leading blanks in a Sunday-first row; Saturday wraps to 0.
        calendar.set(year, month - 1, 0);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek > 6) {
            dayOfWeek = 0;
        }
        for (int i = 0; i < dayOfWeek; i++) {
            days.add(new CalendarDay(true));
        }
        // A null or empty list means the days 1 to the month's length are numbered here. Any other
        // list is appended as given, so the caller supplies every in-month cell.
        if (dateList == null || dateList.size() <= 0) {
            for (int i = 0, len = getDaysOfMonth(year, month); i < len; i++) {
                days.add(new CalendarDay(year, month, i + 1));
            }
        } else {
            days.addAll(dateList);
        }
        // 末尾的空格
        int missingDayCount = 42 - days.size();
        for (int i = 0; i < missingDayCount; i++) {
            CalendarDay day = new CalendarDay(false);
            day.day = i + 1;
            day.outOfMonth = true;
            days.add(day);
        }

        adapter.replaceItems(days);
    }

    private int getDaysOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // roll moves the day back from 1 without carrying into the month field, so it wraps to the
        // last day of the same month; a 30-day month yields 30.
        calendar.roll(Calendar.DATE, -1);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * With monthOnly only the shown month moves; otherwise the highlighted day is also reset
     * to millis.
     */
    public void setDaysFromTime(List<CalendarDay> dateList, long millis, boolean monthOnly) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        if (monthOnly) {
            displayYear = calendar.get(Calendar.YEAR);
            displayMonth = calendar.get(Calendar.MONTH) + 1;
        } else {
            selectedYear = calendar.get(Calendar.YEAR);
            selectedMonth = calendar.get(Calendar.MONTH) + 1;
            selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
            displayYear = selectedYear;
            displayMonth = selectedMonth;
        }
        // dateList goes straight to loadDays, so null or an empty list gives generated days for
        // the month.
        loadDays(displayYear, displayMonth, dateList);
    }

    /**
     * Returns whatever the adapter last recorded for the selected day; see selectedDate.
     */
    public CalendarDay getCurDateModel() {
        return selectedDate;
    }

    /**
     * First day of the shown month, with the current time of day.
     */
    public long getShownMonthTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(displayYear, displayMonth - 1, 1);
        return calendar.getTimeInMillis();
    }

    public long getTime() {
        Calendar calendar = Calendar.getInstance();
        // Built only from the selected fields, whichever month is being shown.
        calendar.set(selectedYear, selectedMonth - 1, selectedDay);
        return calendar.getTimeInMillis();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Ignores the given bounds. The title sits at the top-left at its measured size and the
        // grid sits directly below it, both as wide as the title's measured width.
        titleView.layout(0, 0, titleView.getMeasuredWidth(), titleView.getMeasuredHeight());
        recyclerView.layout(0, titleView.getMeasuredHeight(), titleView.getMeasuredWidth(), titleView.getMeasuredHeight() + recyclerView.getMeasuredHeight());
    }

    /**
     * Holder for one item_calendar cell: the day number and the dot under it.
     */
    public class DateViewHolder extends RecyclerView.ViewHolder {

        public TextView tvDate;
        public ImageView ivPoint;

        public DateViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tvDate);
            ivPoint = itemView.findViewById(R.id.ivPoint);
        }
    }

    /**
     * Its list comes from loadDays through replaceItems, and every item is a CalendarDay.
     */
    public class DateAdapter extends BaseListAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DateViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_calendar, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            DateViewHolder dateHolder = (DateViewHolder) holder;

            CalendarDay model = (CalendarDay) items.get(position);
            // Holders are recycled, so any listener from a previous cell is cleared before the
            // cases below set a new one or none.
            dateHolder.itemView.setOnClickListener(null);
            // Leading blank: nothing is drawn, the cell is plain white and it cannot be clicked.
            if (model.empty) {
                dateHolder.tvDate.setVisibility(GONE);
                dateHolder.ivPoint.setVisibility(GONE);
                dateHolder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                dateHolder.tvDate.setVisibility(VISIBLE);
                dateHolder.tvDate.setText(TextHelper.newBuilder("")
                        .append(model.day)
                        .toString());
                // Trailing cells show only a number, in the secondary colour, with no click
                // action.
                if (model.outOfMonth) {
                    dateHolder.itemView.setOnClickListener(null);
                    dateHolder.ivPoint.setVisibility(GONE);
                    dateHolder.tvDate.setTextColor(getResources().getColor(R.color.colorSecondTitle));
                    dateHolder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    // pointType 0 to 2 shows a dot and a click listener; the selected day's cell is
                    // drawn pink and becomes selectedDate.
                    if (showCheckablePoint && model.pointType <= 2 && model.pointType >= 0) {
                        dateHolder.itemView.setOnClickListener(new DateClickListener(this, model));
                        dateHolder.ivPoint.setVisibility(VISIBLE);
                        // The same match appears in both branches: the cell equal to the three
                        // selected fields is drawn white on pink, and binding it writes
                        // selectedDate as a side effect.
                        if ((model.year == selectedYear) && (model.month == selectedMonth) && (model.day == selectedDay)) {
                            dateHolder.tvDate.setTextColor(getResources().getColor(R.color.white));
                            dateHolder.ivPoint.setImageResource(R.drawable.shape_point_white_6dp);
                            dateHolder.itemView.setBackgroundColor(getResources().getColor(R.color.pink));
                            selectedDate = model;
                        } else {
                            dateHolder.tvDate.setTextColor(getResources().getColor(R.color.pink));
                            dateHolder.ivPoint.setImageResource(R.drawable.shape_point_pink_6dp);
                            dateHolder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
                        }
                    } else {
                        // With showCheckablePoint set, days whose pointType is outside 0 to 2 get
                        // no listener and cannot be tapped.
                        if (!showCheckablePoint) {
                            dateHolder.itemView.setOnClickListener(new DateSelectListener(this, model));
                        }

                        dateHolder.ivPoint.setVisibility(GONE);
                        if ((model.year == selectedYear) && (model.month == selectedMonth) && (model.day == selectedDay)) {
                            dateHolder.tvDate.setTextColor(getResources().getColor(R.color.white));
                            dateHolder.itemView.setBackgroundColor(getResources().getColor(R.color.pink));
                            selectedDate = model;
                        } else {
                            dateHolder.tvDate.setTextColor(getResources().getColor(R.color.colorFirstTitle));
                            dateHolder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
                        }

                    }
                }
            }
        }
    }

    /**
     * Only stored; nothing in this class calls it.
     */
    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateSelectedListener = listener;
    }

    /**
     * Takes effect only when cells are bound again; it does not reload the grid.
     */
    public void setShowCheckablePoint(boolean showCheckablePoint) {
        this.showCheckablePoint = showCheckablePoint;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(CalendarDay model);
    }

    /**
     * Same as setDaysFromTime(null, millis, false): selects that day and shows its month.
     */
    public void setTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        displayYear = selectedYear = calendar.get(Calendar.YEAR);
        displayMonth = selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        loadDays(displayYear, displayMonth, null);
    }
}
