/*
 * Turns a range radio change into a new days value on BloodStatisticsFragment, then redraws its
 * chart and list when records are present.
 */
package app.chat.dialog;

import android.widget.RadioGroup;

import com.dornezo.yunyutong.doctor.R;

public class RecordRangeListener implements RadioGroup.OnCheckedChangeListener {

    public final BloodStatisticsFragment fragment;

    public RecordRangeListener(BloodStatisticsFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // An id other than the two range buttons leaves days as it was, but still refreshes.
        if (checkedId == R.id.rbLast7) {

            this.fragment.days = 7;

        } else if (checkedId == R.id.rbLast14) {

            this.fragment.days = 14;

        }

        if (this.fragment.records != null) {

            this.fragment.refreshCharts();

        }
    }
}
