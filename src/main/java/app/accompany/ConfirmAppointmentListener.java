/*
 * Confirm button of the change-date dialog: it passes the calendar's selected time and the
 * half-day taken from the radio group to AccompanyDetailActivity.modifyAppointDate.
 */
package app.accompany;

import android.view.View;
import android.widget.RadioGroup;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyDetailActivity;
import com.dornezo.yunyutong.doctor.widget.CalendarView;

/**
 * Sends the day picked in the change-date dialog with the chosen half-day (0 morning, 1
 * afternoon).
 */
public class ConfirmAppointmentListener implements View.OnClickListener {
    public final AccompanyDetailActivity activity;
    public final CalendarView calendarView;
    public final RadioGroup group;

    public ConfirmAppointmentListener(AccompanyDetailActivity activity, CalendarView calendarView, RadioGroup group) {
        this.activity = activity;
        this.calendarView = calendarView;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        // Any checked id other than rbMorning, including no check at all (-1), is sent as 1,
        // afternoon.
        AccompanyDetailActivity.modifyAppointDate(activity, calendarView.getTime(),
                group.getCheckedRadioButtonId() == R.id.rbMorning ? 0 : 1);
    }
}
