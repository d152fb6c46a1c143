/*
 * Runs EditTempActivity.saveTemplate for the edit screen it was built with whenever the listened
 * view is tapped.
 */
package d.j.a.a.g.temp;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.temp.EditTempActivity;

public class SaveClickListener implements View.OnClickListener {
    public final EditTempActivity activity;

    public SaveClickListener(EditTempActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        EditTempActivity.saveTemplate(activity);
    }
}
