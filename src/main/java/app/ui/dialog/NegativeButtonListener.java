/*
 * Click adapter for a TipsDialog's negative button. It passes the tap to the given listener as
 * BUTTON_NEGATIVE, or cancels the dialog when no listener was given. When a listener is given,
 * closing the dialog is up to that listener.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

public class NegativeButtonListener implements View.OnClickListener {

    public final TipsDialog dialog;
    public final DialogInterface.OnClickListener listener;

    public NegativeButtonListener(TipsDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        } else {
            dialog.cancel();
        }
    }
}
