/*
 * Carries the settings activity to DeleteClickListener, which casts the adapter's delete listener
 * back to this type.
 */
package d.j.a.a.g.temp;

import com.dornezo.yunyutong.doctor.ui.temp.TempSettingActivity;

public class TempDeleteBridge implements TempAdapter.OnTempDeleteListener {
    public final TempSettingActivity activity;

    public TempDeleteBridge(TempSettingActivity activity) {
        this.activity = activity;
    }
}
