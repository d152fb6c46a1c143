package d.j.a.a.g.temp;

import android.app.Activity;
import android.view.View;

import com.dornezo.yunyutong.doctor.ui.temp.TempSettingActivity;

public class BackClickListener implements View.OnClickListener {

    public final TempSettingActivity activity;

    public BackClickListener(TempSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // RESULT_OK is sent only after a template was saved or deleted during this visit.
        if (activity.templatesChanged) {
            activity.setResult(Activity.RESULT_OK);
        }
        activity.finish();
    }
}
