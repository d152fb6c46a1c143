/*
 * Applies the day tapped in the calendar to the appointment screen. It picks and shows only the
 * half-day choices that the day's point type allows, stores the day's time and label, and closes
 * the picker dialog.
 */
package app.accompany;

import android.view.View;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.accompany.AppointmentActivity;
import com.dornezo.yunyutong.doctor.widget.CalendarView;

public class AppointmentSlotClickListener implements View.OnClickListener {

    public final AppointmentActivity activity;
    public final CalendarView calendarView;

    public AppointmentSlotClickListener(AppointmentActivity activity, CalendarView calendarView) {
        this.activity = activity;
        this.calendarView = calendarView;
    }

    @Override
    public void onClick(View v) {
        // 0: morning only, 1: afternoon only, 2: morning and afternoon
        int type = this.calendarView.getCurDateModel().pointType;
        // A point type other than 0, 1 or 2 leaves the selection and visibility of both radios
        // unchanged.
        if (type == 0) {
            this.activity.timeTypeGroup.check(R.id.rbMorning);
            this.activity.morningRadio.setVisibility(View.VISIBLE);
            this.activity.afternoonRadio.setVisibility(View.GONE);
        } else if (type == 1) {
            this.activity.timeTypeGroup.check(R.id.rbAfternoon);
            this.activity.morningRadio.setVisibility(View.GONE);
            this.activity.afternoonRadio.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            // With both halves open, morning is preselected.
            this.activity.timeTypeGroup.check(R.id.rbMorning);
            this.activity.morningRadio.setVisibility(View.VISIBLE);
            this.activity.afternoonRadio.setVisibility(View.VISIBLE);
        }
        // openTime is set from the calendar even when the type matched no branch.
        this.activity.openTime = this.calendarView.getTime();
        this.activity.accompanyDate.setText(b.b.k.SharedHelpers.formatTime(this.activity.openTime, "yyyy-MM-dd"));
        this.activity.dialog.cancel();
    }
}
