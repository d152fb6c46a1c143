/*
 * Shows a bottom-sheet calendar for choosing the day whose orders the daily screen lists. The
 * calendar opens on activity.selectedDate with a yyyy-MM month header. Picking a day stores the
 * new date, updates the date text and reloads the orders at once, while the sheet stays open until
 * Done is tapped. The month arrows change only the calendar and its header, so selectedDate
 * changes only when a day is picked.
 */
package app.accompany;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.chat.model.CalendarDay;
import app.ui.dialog.ViewBottomSheetDialog;
import b.b.k.SharedHelpers;
import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.accompany.DailyOrderActivity;
import com.dornezo.yunyutong.doctor.widget.CalendarView;

/**
 * 表单中日期选择点击事件监听器
 */
public class DailyOrderDatePickerClickListener implements View.OnClickListener {
    public final DailyOrderActivity activity;

    public DailyOrderDatePickerClickListener(DailyOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_date_picker, null, false);
        final ViewBottomSheetDialog dialog = new ViewBottomSheetDialog(activity, view);

        final TextView monthText = view.findViewById(R.id.tvCurMonth);
        monthText.setText(SharedHelpers.formatTime(activity.selectedDate, "yyyy-MM"));

        final CalendarView calendarView = view.findViewById(R.id.calenderView);
        calendarView.setTime(activity.selectedDate);
        calendarView.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(CalendarDay day) {
                // The stored value comes from calendarView.getTime(), not from the day argument,
                // so it is whatever time the calendar now holds.
                activity.selectedDate = calendarView.getTime();
                activity.datePickerView.setText(SharedHelpers.formatTime(activity.selectedDate, "yyyy-MM-dd"));
                // The reload happens on each pick, so picking several days in turn sends one
                // request per pick.
                activity.loadOrders(activity.selectedDate, true, false);
            }
        });

        // 完成点击事件
        TextView tvComplete = view.findViewById(R.id.tvComplete);
        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing does not reload, because the last pick was already loaded in
                // onDateSelected.
                dialog.cancel();
            }
        });

        // 上个月点击事件
        view.findViewById(R.id.ivLastMonth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // previousMonth() returns a time within the month now shown, and that time feeds
                // only the header text.
                monthText.setText(SharedHelpers.formatTime(calendarView.previousMonth(), "yyyy-MM"));
            }
        });

        // 下个月点击事件
        view.findViewById(R.id.ivNextMonth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the previous-month arrow, but moves one month forward; selectedDate is
                // not touched.
                monthText.setText(SharedHelpers.formatTime(calendarView.nextMonth(), "yyyy-MM"));
            }
        });

        dialog.show();
    }
}
