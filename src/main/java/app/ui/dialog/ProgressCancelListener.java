/*
 * Cancel callback that clears the shared progress dialog in DialogUtils, so the next show builds a
 * new one.
 */
package app.ui.dialog;

import android.content.DialogInterface;

public final class ProgressCancelListener implements DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialog) {
        DialogUtils.dismissProgress();
    }
}
