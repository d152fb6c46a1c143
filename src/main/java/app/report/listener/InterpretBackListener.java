/*
 * Closes the interpretation screen by finishing the activity it was built with when the attached
 * view is clicked.
 */
package app.report.listener;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.report.InterpretActivity;

public class InterpretBackListener implements View.OnClickListener {

    public final InterpretActivity activity;

    public InterpretBackListener(InterpretActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
