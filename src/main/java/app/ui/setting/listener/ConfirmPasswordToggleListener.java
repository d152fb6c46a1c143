/*
 * Toggles the confirm-password field of ModifyPasswordActivity between showing its text in plain
 * form and masking it, and swaps the right-hand compound drawable to match.
 */
package app.ui.setting.listener;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.setting.ModifyPasswordActivity;
import com.dornezo.yunyutong.doctor.widget.ExtEditText;

public class ConfirmPasswordToggleListener implements ExtEditText.OnDrawableClickListener {
    public final ModifyPasswordActivity activity;

    public ConfirmPasswordToggleListener(ModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawableClick(int pos) {
        // A plain-text field, one using HideReturnsTransformationMethod, goes back to masking with
        // the hide icon. Any other state, including the field's starting one, becomes plain text
        // with the show icon. The tapped drawable position is not checked here.
        if (this.activity.confirmPasswordEdit.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
            this.activity.confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            this.activity.confirmPasswordEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.svg_password_hide, 0);
            return;
        }
        this.activity.confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        this.activity.confirmPasswordEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.svg_password_show, 0);
    }
}
