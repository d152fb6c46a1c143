/*
 * Switches BloodStatisticsFragment between its chart layout and its statistics layout on each
 * click.
 */
package app.chat.dialog;

import android.view.View;

import com.dornezo.yunyutong.doctor.R;

public class ToggleChartListener implements View.OnClickListener {
    public final BloodStatisticsFragment fragment;

    public ToggleChartListener(BloodStatisticsFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onClick(View v) {
        // The two layouts are set opposite to each other, and the button text names the view the
        // next click will show: hiding the chart sets the text to R.string.chart.
        if (this.fragment.chartLayout.getVisibility() == View.VISIBLE) {
            this.fragment.chartLayout.setVisibility(View.GONE);
            this.fragment.statisticsLayout.setVisibility(View.VISIBLE);
            this.fragment.switchText.setText(R.string.chart);
        } else {
            this.fragment.chartLayout.setVisibility(View.VISIBLE);
            this.fragment.statisticsLayout.setVisibility(View.GONE);
            this.fragment.switchText.setText(R.string.statistics);
        }
    }
}
