/*
 * A click launches TempSettingActivity through BaseActivity.launchForResult, with ScoreActivity as
 * the caller.
 */
package app.report.listener;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.report.ScoreActivity;
import com.dornezo.yunyutong.doctor.ui.temp.TempSettingActivity;

import app.ui.base.BaseActivity;

/**
 * Opens template settings with the request code ScoreActivity handles.
 */
public class ScoreTempSettingClick implements View.OnClickListener {

    public final ScoreActivity activity;

    public ScoreTempSettingClick(ScoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // InterpretTempSettingClick passes this same request code from InterpretActivity.
        BaseActivity.launchForResult(activity, TempSettingActivity.class, ScoreActivity.REQ_EDIT_TEMPLATE);
    }
}
