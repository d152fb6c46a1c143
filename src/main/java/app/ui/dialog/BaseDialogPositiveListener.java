/*
 * Click adapter that passes a tap to a DialogInterface.OnClickListener as BUTTON_POSITIVE, with
 * the BaseDialog as the dialog argument. It does not close the dialog, so the callback must do
 * that when needed.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

public class BaseDialogPositiveListener implements View.OnClickListener {

    public final BaseDialog dialog;
    public final DialogInterface.OnClickListener listener;

    public BaseDialogPositiveListener(BaseDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
