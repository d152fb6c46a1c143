/*
 * Click adapter for an UpdateDialog's positive button that passes every tap on as BUTTON_POSITIVE.
 * It never closes the dialog itself, so a forced-update dialog stays up until the callback acts.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

public class UpdatePositiveListener implements View.OnClickListener {

    public final UpdateDialog dialog;
    public final DialogInterface.OnClickListener listener;

    public UpdatePositiveListener(UpdateDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
