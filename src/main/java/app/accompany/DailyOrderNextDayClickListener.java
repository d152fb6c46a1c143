/*
 * Moves the daily screen forward by one calendar day, shows the new date as yyyy-MM-dd and reloads
 * that day's orders.
 */
package app.accompany;

import android.view.View;

import b.b.k.SharedHelpers;
import com.dornezo.yunyutong.doctor.ui.accompany.DailyOrderActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * 表单选择下一天的点击事件监听器
 */
public class DailyOrderNextDayClickListener implements View.OnClickListener {
    public final DailyOrderActivity activity;

    public DailyOrderNextDayClickListener(DailyOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(activity.selectedDate));
        // Calendar.add rolls over months and years, so the last day of a month becomes day 1 of
        // the next; the time of day in selectedDate is kept.
        calendar.add(Calendar.DATE, 1);
        activity.selectedDate = calendar.getTimeInMillis();
        activity.datePickerView.setText(SharedHelpers.formatTime(activity.selectedDate, "yyyy-MM-dd"));

        activity.loadOrders(activity.selectedDate, true, false);
    }
}
