/*
 * Maps the report radio group to the activity's scoreFilter and guardStatusText, then reloads
 * reports and hides the filter dialog, the same way HandleFilterListener handles statusFilter.
 */
package d.j.a.a.g.guard;

import android.widget.RadioGroup;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.guard.GuardManagerActivity;

public class ReportFilterListener implements RadioGroup.OnCheckedChangeListener {
    public final GuardManagerActivity activity;

    public ReportFilterListener(GuardManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The codes are -1 for rbReportAll, 2 for rbReportException, 1 for rbReportSuspect and 0
        // for rbReportNormal. An unknown id leaves the filter and label unchanged, but reports are
        // still reloaded and the dialog hidden.
        if (checkedId == R.id.rbReportAll) {
            activity.scoreFilter = -1;
            activity.guardStatusText.setText(R.string.all);
        } else if (checkedId == R.id.rbReportException) {
            activity.scoreFilter = 2;
            activity.guardStatusText.setText(R.string.exception);
        } else if (checkedId == R.id.rbReportSuspect) {
            activity.scoreFilter = 1;
            activity.guardStatusText.setText(R.string.suspect);
        } else if (checkedId == R.id.rbReportNormal) {
            activity.scoreFilter = 0;
            activity.guardStatusText.setText(R.string.normal);
        }
        GuardManagerActivity.reloadReports(activity, true, false);
        activity.hideDialog();
    }
}
