/*
 * Maps the handle-status radio group to the activity's statusFilter and handleStatusText, then
 * reloads reports and hides the filter dialog.
 */
package d.j.a.a.g.guard;

import android.widget.RadioGroup;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.guard.GuardManagerActivity;

public class HandleFilterListener implements RadioGroup.OnCheckedChangeListener {
    public final GuardManagerActivity activity;

    public HandleFilterListener(GuardManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The codes are -1 for rbHandleAll, 0 for rbWaitHandle and 1 for rbHandled. Any other id
        // leaves statusFilter and the label unchanged, but the reload and dialog hide below still
        // run.
        if (checkedId == R.id.rbHandleAll) {
            activity.statusFilter = -1;
            activity.handleStatusText.setText(R.string.all);
        } else if (checkedId == R.id.rbWaitHandle) {
            activity.statusFilter = 0;
            activity.handleStatusText.setText(R.string.wait_to_handle);
        } else if (checkedId == R.id.rbHandled) {
            activity.statusFilter = 1;
            activity.handleStatusText.setText(R.string.handled);
        }
        // Passes the same true, false flags as the other filter listeners; refresh passes false,
        // false and load-more passes false, true.
        GuardManagerActivity.reloadReports(activity, true, false);
        activity.hideDialog();
    }
}
