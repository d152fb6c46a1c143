/*
 * Click adapter for an UpdateDialog's negative button that passes the tap on as BUTTON_NEGATIVE.
 * With a null listener a tap does nothing and the dialog stays open, unlike the tips dialog
 * buttons.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

public class UpdateNegativeListener implements View.OnClickListener {

    public final UpdateDialog dialog;
    public final DialogInterface.OnClickListener listener;

    public UpdateNegativeListener(UpdateDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }
}
