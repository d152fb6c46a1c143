/*
 * Handles a row's delete icon: when the adapter has a delete listener, it passes that listener's
 * activity and the row index to TempSettingActivity.deleteTemplate.
 */
package d.j.a.a.g.temp;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.temp.TempSettingActivity;

public class DeleteClickListener implements View.OnClickListener {
    public final TempAdapter adapter;
    /**
     * Row index captured when the row was bound, not looked up at click time.
     */
    public final int position;

    public DeleteClickListener(TempAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            // The listener must be a TempDeleteBridge; any other implementation fails this cast.
            TempSettingActivity.deleteTemplate(((TempDeleteBridge) adapter.listener).activity, position);
        }
    }
}
