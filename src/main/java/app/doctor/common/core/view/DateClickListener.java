package app.doctor.common.core.view;

import android.view.View;

import com.dornezo.yunyutong.doctor.widget.CalendarView;

import app.chat.model.CalendarDay;

/**
 * Click on a bookable day (schedule mode): the day becomes the highlighted one and the listener
 * is told.
 */
public class DateClickListener implements View.OnClickListener {

    public final CalendarView.DateAdapter adapter;
    public final CalendarDay day;

    public DateClickListener(CalendarView.DateAdapter adapter, CalendarDay day) {
        this.adapter = adapter;
        this.day = day;
    }

    @Override
    public void onClick(View v) {
        // Shares the selection step with the plain calendar, so both modes set the same fields and
        // notify the same listener.
        DateSelectListener.selectDay(this.adapter, this.day, v);
    }
}
