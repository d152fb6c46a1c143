/*
 * Toggles the new-password field of ModifyPasswordActivity between masked and plain text when its
 * compound drawable is tapped, and updates the icon to match the new state.
 */
package app.ui.setting.listener;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.setting.ModifyPasswordActivity;
import com.dornezo.yunyutong.doctor.widget.ExtEditText;

public class NewPasswordToggleListener implements ExtEditText.OnDrawableClickListener {
    public final ModifyPasswordActivity activity;

    public NewPasswordToggleListener(ModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawableClick(int pos) {
        // Only position 2 reacts; a tap reported for any other position leaves the field as it is.
        if (pos == 2) {
            // Plain text switches back to masking with the hide icon, and any other method, such
            // as the default one, switches to plain text with the show icon.
            if (this.activity.newPasswordEdit.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                this.activity.newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                this.activity.newPasswordEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.svg_password_hide, 0);
                return;
            }
            this.activity.newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            this.activity.newPasswordEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.svg_password_show, 0);
        }
    }
}
