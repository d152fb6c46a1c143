/*
 * Closes the edit screen without setting a result, so unlike SaveCallback's success path it never
 * reports RESULT_OK.
 */
package d.j.a.a.g.temp;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.temp.EditTempActivity;

public class CloseClickListener implements View.OnClickListener {
    public final EditTempActivity activity;

    public CloseClickListener(EditTempActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
