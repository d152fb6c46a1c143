/*
 * Checks the row's checkbox when the row is clicked; a box that is already checked stays checked
 * and fires no change.
 */
package app.chat.dialog;

import android.view.View;

public class TempRowClickListener implements View.OnClickListener {
    public final TempAdapter.TempHolder holder;

    public TempRowClickListener(TempAdapter adapter, TempAdapter.TempHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        this.holder.checkBox.setChecked(true);
    }
}
