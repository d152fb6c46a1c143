/*
 * Steps the daily order screen back by one day, updating its selected date, its date label and its
 * order list in that order.
 */
package app.accompany;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.accompany.DailyOrderActivity;

import java.util.Calendar;
import java.util.Date;

public class PrevDayClickListener implements View.OnClickListener {

    public final DailyOrderActivity activity;

    public PrevDayClickListener(DailyOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(this.activity.selectedDate));
        // Subtracting from the 1st rolls into the previous month's last day.
        calendar.add(Calendar.DATE, -1);
        // Stored before formatting and loading so that both use the new day.
        this.activity.selectedDate = calendar.getTimeInMillis();
        this.activity.datePickerView.setText(b.b.k.SharedHelpers.formatTime(this.activity.selectedDate, "yyyy-MM-dd"));
        // The list reload uses the same millisecond value that the label shows.
        this.activity.loadOrders(this.activity.selectedDate, true, false);
    }
}
