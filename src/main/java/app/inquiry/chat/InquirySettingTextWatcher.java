/*
 * Parses the max inquiry field into the settings activity's maxCount and moves the daily count bar
 * to match, capping the value at 1000.
 */
package app.inquiry.chat;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.DisplayUtils;
import com.dornezo.yunyutong.doctor.ui.inquiry.InquirySettingActivity;

public class InquirySettingTextWatcher implements TextWatcher {
    public final InquirySettingActivity activity;

    public InquirySettingTextWatcher(InquirySettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // An empty field counts as 0, so clearing the text moves the bar to the start.
        if (DisplayUtils.isEmpty(editable.toString())) {
            activity.maxCount = 0;
        }
        else {
            activity.maxCount = Integer.parseInt(editable.toString());
            // Typing 1500 stores 1000 and rewrites the field to "1000". That rewrite runs this
            // watcher again, and that pass sets the bar, so this pass returns early.
            if (activity.maxCount > 1000) {
                activity.maxCount = 1000;
                activity.maxInquiryInput.setText("1000");
                return;
            }
        }
        activity.dailyCountBar.setProgress(activity.maxCount);
    }
}
