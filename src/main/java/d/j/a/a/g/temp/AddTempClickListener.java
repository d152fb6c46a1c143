/*
 * Opens EditTempActivity for a new template in the settings screen's current state, passing 101
 * just as NewTempClickListener and EditItemListener do.
 */
package d.j.a.a.g.temp;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.temp.EditTempActivity;
import com.dornezo.yunyutong.doctor.ui.temp.TempSettingActivity;

public class AddTempClickListener implements View.OnClickListener {
    public final TempSettingActivity activity;

    public AddTempClickListener(TempSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        EditTempActivity.startForState(activity, activity.currentState, 101);
    }
}
