/*
 * Handles a day picked in the change-date dialog's calendar. Based on the day's pointType, it
 * shows only the half-day radio buttons that are open on that day. With only one half-day open,
 * that button is also checked in the group.
 */
package app.accompany;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.chat.model.CalendarDay;
import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyDetailActivity;
import com.dornezo.yunyutong.doctor.widget.CalendarView;

/**
 * Limits the morning/afternoon choice of the change-date dialog to the periods open on the day
 * picked in its calendar.
 */
public class CalendarDayStatusListener implements CalendarView.OnDateSelectedListener {
    public final AccompanyDetailActivity activity;
    public final RadioButton afternoonRadio;
    public final RadioButton morningRadio;
    public final RadioGroup group;

    public CalendarDayStatusListener(AccompanyDetailActivity activity, RadioButton afternoonRadio, RadioButton morningRadio, RadioGroup group) {
        this.activity = activity;
        this.afternoonRadio = afternoonRadio;
        this.morningRadio = morningRadio;
        this.group = group;
    }

    @Override
    public void onDateSelected(CalendarDay model) {
        // 0: morning only, 1: afternoon only, 2: morning and afternoon
        if (model.pointType == 0) {
            // Checking the remaining half-day keeps the hidden button from staying selected, so
            // ConfirmAppointmentListener reads a half-day that is open.
            group.check(R.id.rbMorning);
            morningRadio.setVisibility(View.VISIBLE);
            afternoonRadio.setVisibility(View.GONE);
        } else if (model.pointType == 1) {
            group.check(R.id.rbAfternoon);
            morningRadio.setVisibility(View.GONE);
            afternoonRadio.setVisibility(View.VISIBLE);
        } else if (model.pointType == 2) {
            // With both halves open, both buttons show and the current selection is kept. A
            // pointType outside 0 to 2, such as -1, matches no branch and leaves the buttons as
            // the previous pick set them.
            morningRadio.setVisibility(View.VISIBLE);
            afternoonRadio.setVisibility(View.VISIBLE);
        }
    }
}
