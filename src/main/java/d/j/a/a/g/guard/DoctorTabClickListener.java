/*
 * Click listener that asks the static GuardManagerActivity.selectTab to switch to tab index 0;
 * HandleTabClickListener and ReportTabClickListener pass 1 and 2.
 */
package d.j.a.a.g.guard;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.guard.GuardManagerActivity;

public class DoctorTabClickListener implements View.OnClickListener {
    public final GuardManagerActivity activity;

    public DoctorTabClickListener(GuardManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GuardManagerActivity.selectTab(activity, 0);
    }
}
