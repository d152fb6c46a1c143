/*
 * Opens a date picker for last menstruation on the assisted-booking screen. The picker starts at
 * the model's stored time. A pick writes the new time into the model and shows it in the screen's
 * field as yyyy-MM-dd.
 */
package app.accompany;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import b.b.k.SharedHelpers;
import com.dornezo.yunyutong.doctor.ui.accompany.AppointmentActivity;

import java.util.Calendar;

/**
 * 末次月经日期点击事件：选择日期后填入
 */
public class PickDateDialogListener implements View.OnClickListener {
    public final AppointmentActivity activity;

    public PickDateDialogListener(AppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        // A stored value of 0 seeds the picker at 1970-01-01 in the device time zone.
        calendar.setTimeInMillis(activity.model.lastMenstruationTime);
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // set leaves the hour, minute and second from getInstance, so the stored millis
                // are the picked day at the moment of picking, not midnight. month is 0-based, as
                // the picker passes it.
                picked.set(year, month, dayOfMonth);
                activity.model.lastMenstruationTime = picked.getTimeInMillis();
                activity.lastMenstruation.setText(SharedHelpers.formatTime(picked.getTimeInMillis(), "yyyy-MM-dd"));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
