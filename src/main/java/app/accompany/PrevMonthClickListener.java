package app.accompany;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.accompany.AppointmentActivity;
import com.dornezo.yunyutong.doctor.widget.CalendarView;

import java.util.Calendar;

/**
 * Moves the calendar back one month and reloads its schedule.
 */
public class PrevMonthClickListener implements View.OnClickListener {

    public final AppointmentActivity activity;
    public final CalendarView calendarView;

    public PrevMonthClickListener(AppointmentActivity activity, CalendarView calendarView) {
        this.activity = activity;
        this.calendarView = calendarView;
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(this.calendarView.getTempTime());
        // Calendar is lenient by default, so month 0 minus 1 rolls into December of the previous
        // year.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
        AppointmentActivity.queryScheduleInfo(this.activity, calendar.getTimeInMillis(), true);
    }
}
