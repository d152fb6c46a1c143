/*
 * Click listener that opens TempSettingActivity through BaseActivity.launchActivity, with the
 * guard manager activity as the starting context. It reads no activity state and changes no
 * filter.
 */
package d.j.a.a.g.guard;

import android.view.View;

import app.ui.base.BaseActivity;
import com.dornezo.yunyutong.doctor.ui.guard.GuardManagerActivity;
import com.dornezo.yunyutong.doctor.ui.temp.TempSettingActivity;

public class TempSettingClickListener implements View.OnClickListener {
    public final GuardManagerActivity activity;

    public TempSettingClickListener(GuardManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BaseActivity.launchActivity(activity, TempSettingActivity.class);
    }
}
