/*
 * Opens a time range picker filled from the current service time. When a range is picked, it
 * passes the range to InquirySettingActivity.updateServiceTime.
 */
package app.inquiry.chat;

import android.view.View;

import app.ui.dialog.TimeRangePickerDialog;
import app.util.DisplayUtils;
import com.dornezo.yunyutong.doctor.ui.inquiry.InquirySettingActivity;

public class InquirySettingTimeClickListener implements View.OnClickListener {
    public final InquirySettingActivity activity;

    public InquirySettingTimeClickListener(InquirySettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        String timeLow = "", timeHigh = "";
        // The text has the form low~high, so "08:00~18:00" becomes 08:00 and 18:00. An empty view
        // leaves both as empty strings for the dialog, which also gets the text of
        // inquiryTimeView.
        if (!DisplayUtils.isEmpty(activity.timeView.getText().toString())) {
            timeLow = activity.timeView.getText().toString().split("~")[0];
            timeHigh = activity.timeView.getText().toString().split("~")[1];
        }
        // The picked range is saved; timeView shows it once the server accepts it.
        TimeRangePickerDialog dialog = new TimeRangePickerDialog(activity, new TimeRangePickerDialog.TimeSelectListener() {
            @Override
            public void onTimeSelect(String timeLow, String timeHigh) {
                InquirySettingActivity.updateServiceTime(activity, timeLow, timeHigh);
            }
        }, activity.inquiryTimeView.getText().toString(), timeLow, timeHigh);
        dialog.show();
    }
}
