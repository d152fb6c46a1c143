/*
 * Holds a PlayReportActivity as the demo listener for the playback view and declares no callbacks
 * of its own.
 */
package app.report.listener;

import com.dornezo.yunyutong.doctor.ui.report.PlayReportActivity;
import com.dornezo.yunyutong.doctor.widget.PlaydemoView;

public class PlayDemoListener implements PlaydemoView.OnDemoListener {

    public final PlayReportActivity activity;

    public PlayDemoListener(PlayReportActivity activity) {
        this.activity = activity;
    }

}
