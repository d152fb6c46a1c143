/*
 * Marks one TempAdapter row as selected when its compound button becomes checked, storing the
 * position and redrawing the whole list. Unchecking does nothing; the next check elsewhere
 * replaces the selection.
 */
package app.chat.dialog;

import android.widget.CompoundButton;

public class TabCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int position;
    public final TempAdapter adapter;

    public TabCheckListener(TempAdapter tempAdapter, int position) {
        this.adapter = tempAdapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            adapter.selectedPosition = position;
            adapter.notifyDataSetChanged();
        }
    }
}
