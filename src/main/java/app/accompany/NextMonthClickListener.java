/*
 * Asks the owning activity for the schedule of the month after the one the calendar shows. It
 * dispatches to the static query of either the accompany detail screen or the appointment screen.
 */
package app.accompany;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyDetailActivity;
import com.dornezo.yunyutong.doctor.ui.accompany.AppointmentActivity;
import com.dornezo.yunyutong.doctor.widget.CalendarView;

import java.util.Calendar;

import app.ui.base.BaseActivity;

public class NextMonthClickListener implements View.OnClickListener {

    public final BaseActivity activity;
    public final CalendarView calendarView;

    public NextMonthClickListener(BaseActivity activity, CalendarView calendarView) {
        this.activity = activity;
        this.calendarView = calendarView;
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(this.calendarView.getShownMonthTime());
        // Calendar is lenient, so month 11 plus 1 rolls over; for example, December gives January
        // of the next year.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
        if (this.activity instanceof AccompanyDetailActivity) {
            AccompanyDetailActivity.queryScheduleInfo((AccompanyDetailActivity) this.activity, calendar.getTimeInMillis(), true);
        } else {
            // Any activity other than the detail screen is cast to the appointment screen.
            AppointmentActivity.queryScheduleInfo((AppointmentActivity) this.activity, calendar.getTimeInMillis(), true);
        }
    }
}
