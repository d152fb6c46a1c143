/*
 * Opens PlayReportActivity for a tapped list item, passing the activity, the VisitRecord at that
 * position, true and 301.
 */
package d.j.a.a.g.guard;

import app.chat.model.VisitRecord;
import app.ui.base.BaseListAdapter;
import com.dornezo.yunyutong.doctor.ui.guard.GuardManagerActivity;
import com.dornezo.yunyutong.doctor.ui.report.PlayReportActivity;

public class ReportItemClickListener implements BaseListAdapter.OnItemClickListener {
    public final GuardManagerActivity activity;

    public ReportItemClickListener(GuardManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        // position must be a valid index into activity.adapter.items, and that element must be a
        // VisitRecord or the cast throws ClassCastException.
        PlayReportActivity.launch(activity, (VisitRecord) activity.adapter.items.get(position), true, 301);
    }
}
