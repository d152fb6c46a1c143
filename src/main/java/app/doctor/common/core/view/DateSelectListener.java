package app.doctor.common.core.view;

import android.view.View;

import com.dornezo.yunyutong.doctor.widget.CalendarView;

import app.chat.model.CalendarDay;

/**
 * Click on a day of the plain calendar: the day becomes the highlighted one and the listener is
 * told.
 */
public class DateSelectListener implements View.OnClickListener {

    public final CalendarView.DateAdapter adapter;
    public final CalendarDay day;

    public DateSelectListener(CalendarView.DateAdapter adapter, CalendarDay day) {
        this.adapter = adapter;
        this.day = day;
    }

    @Override
    public void onClick(View v) {
        selectDay(this.adapter, this.day, v);
    }

    /**
     * The highlighted day is kept in the selected fields of the view, which getTime() reads; the grid
     * is redrawn so the highlight moves. The cell sits in the grid, which sits in the CalendarView.
     */
    public static void selectDay(CalendarView.DateAdapter adapter, CalendarDay day, View cell) {
        // The cast needs the cell to be a direct child of the grid, and the grid a direct child of
        // the CalendarView; an extra wrapper breaks it.
        CalendarView calendarView = (CalendarView) cell.getParent().getParent();
        calendarView.selectedYear = day.year;
        calendarView.selectedMonth = day.month;
        calendarView.selectedDay = day.day;
        calendarView.selectedDate = day;
        // The fields are set before the redraw and the callback, so both already see the new day.
        adapter.notifyDataSetChanged();
        // Without a listener the selection is only shown.
        if (calendarView.dateSelectedListener != null) {
            calendarView.dateSelectedListener.onDateSelected(day);
        }
    }
}
