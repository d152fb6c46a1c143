/*
 * Finishes ModifyPasswordActivity when the bound back view is tapped, without setting a result
 * itself.
 */
package app.ui.setting.listener;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.setting.ModifyPasswordActivity;

public class ModifyPasswordBackListener implements View.OnClickListener {
    public final ModifyPasswordActivity activity;

    public ModifyPasswordBackListener(ModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
