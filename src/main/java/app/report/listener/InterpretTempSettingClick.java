/*
 * Opens the template settings screen from the interpretation screen through
 * BaseActivity.launchForResult.
 */
package app.report.listener;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.report.InterpretActivity;
import com.dornezo.yunyutong.doctor.ui.report.ScoreActivity;
import com.dornezo.yunyutong.doctor.ui.temp.TempSettingActivity;

import app.ui.base.BaseActivity;

public class InterpretTempSettingClick implements View.OnClickListener {

    public final InterpretActivity activity;

    public InterpretTempSettingClick(InterpretActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The request code is ScoreActivity.REQ_EDIT_TEMPLATE, the same one ScoreTempSettingClick
        // passes from ScoreActivity.
        BaseActivity.launchForResult(activity, TempSettingActivity.class, ScoreActivity.REQ_EDIT_TEMPLATE);
    }
}
