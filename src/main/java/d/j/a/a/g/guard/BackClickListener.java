/*
 * Click listener that forwards every click to the guard manager activity's onBackPressed, so the
 * view acts like the system back key.
 */
package d.j.a.a.g.guard;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.guard.GuardManagerActivity;

public class BackClickListener implements View.OnClickListener {
    public final GuardManagerActivity activity;

    public BackClickListener(GuardManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
