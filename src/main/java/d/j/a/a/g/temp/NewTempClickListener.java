/*
 * Starts EditTempActivity for a new template exactly as AddTempClickListener does; both read
 * currentState at click time, so the tab shown then decides the state.
 */
package d.j.a.a.g.temp;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.temp.EditTempActivity;
import com.dornezo.yunyutong.doctor.ui.temp.TempSettingActivity;

public class NewTempClickListener implements View.OnClickListener {
    public final TempSettingActivity activity;

    public NewTempClickListener(TempSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        EditTempActivity.startForState(activity, activity.currentState, 101);
    }
}
