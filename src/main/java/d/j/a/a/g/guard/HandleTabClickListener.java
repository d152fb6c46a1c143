/*
 * Click listener that switches the guard manager activity to tab index 1 through the static
 * GuardManagerActivity.selectTab, as the other tab listeners do with 0 and 2.
 */
package d.j.a.a.g.guard;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.guard.GuardManagerActivity;

public class HandleTabClickListener implements View.OnClickListener {
    public final GuardManagerActivity activity;

    public HandleTabClickListener(GuardManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GuardManagerActivity.selectTab(activity, 1);
    }
}
