package d.j.a.a.g.guard;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.guard.GuardManagerActivity;

/**
 * Click handler that closes the activity's dialog.
 */
public class RefreshClickListener implements View.OnClickListener {
    public final GuardManagerActivity activity;

    public RefreshClickListener(GuardManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GuardManagerActivity.closeDialog(activity);
    }
}
