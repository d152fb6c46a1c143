/*
 * Toggles whether the login password field shows its text when its compound drawable at index 2 is
 * clicked, and swaps the icon to match.
 */
package app.login.ui;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.login.LoginActivity;
import com.dornezo.yunyutong.doctor.widget.ExtEditText;

/** 密码可见性点击监听 */
public class PasswordVisibilityListener implements ExtEditText.OnDrawableClickListener {
    public final LoginActivity activity;

    public PasswordVisibilityListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawableClick(int drawableIndex) {
        if (drawableIndex == 2) {
            TransformationMethod method = activity.passwordInput.getTransformationMethod();
            // Only a field currently using HideReturnsTransformationMethod counts as visible; any
            // other method, including none, is treated as masked, so the first click reveals the
            // text.
            if (method instanceof HideReturnsTransformationMethod) {
                activity.passwordInput.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
                // The zeros clear the left, top and bottom drawables, leaving only this icon in
                // the right slot.
                activity.passwordInput.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.svg_password_hide, 0);
            } else {
                activity.passwordInput.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
                activity.passwordInput.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.svg_password_show, 0);
            }
        }
    }
}
