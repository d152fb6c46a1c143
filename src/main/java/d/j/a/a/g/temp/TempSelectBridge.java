package d.j.a.a.g.temp;

import com.dornezo.yunyutong.doctor.ui.temp.TempSettingActivity;

/**
 * Holds the activity so delete taps can reach it through the adapter's listener.
 */
public class TempSelectBridge implements TempAdapter.OnTempSelectListener {
    public final TempSettingActivity activity;

    public TempSelectBridge(TempSettingActivity activity) {
        this.activity = activity;
    }
}
