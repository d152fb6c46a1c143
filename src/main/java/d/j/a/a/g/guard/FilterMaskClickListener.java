/*
 * Click listener that closes the activity's filter dialog through the static
 * GuardManagerActivity.closeDialog, without changing any filter or reloading reports.
 */
package d.j.a.a.g.guard;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.guard.GuardManagerActivity;

public class FilterMaskClickListener implements View.OnClickListener {
    public final GuardManagerActivity activity;

    public FilterMaskClickListener(GuardManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GuardManagerActivity.closeDialog(activity);
    }
}
