/*
 * Dialog cancel listener that ignores cancellation; the activity given to the constructor is
 * neither stored nor used.
 */
package app.login.ui;

import android.content.DialogInterface;

import com.dornezo.yunyutong.doctor.ui.login.LoginActivity;

public class NoOpCancelListener implements DialogInterface.OnCancelListener {

    public NoOpCancelListener(LoginActivity loginActivity) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

}
