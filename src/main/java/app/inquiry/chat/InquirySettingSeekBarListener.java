/*
 * Copies the daily count seek bar into the max inquiry text field while the user drags the bar.
 */
package app.inquiry.chat;

import android.widget.SeekBar;

import com.dornezo.yunyutong.doctor.ui.inquiry.InquirySettingActivity;

public class InquirySettingSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final InquirySettingActivity activity;

    public InquirySettingSeekBarListener(InquirySettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are copied. setProgress calls from InquirySettingTextWatcher report
        // fromUser as false, so the bar and the field do not keep updating each other.
        if (fromUser) {
            activity.maxInquiryInput.setText(progress + "");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
