/*
 * Tests the guard manager's report list against the WithServer test server, after signing in with
 * a password before each test. The list's first adapter row is a header holding the handled count,
 * so rowsAfterLoad counts reports as the item count minus one. The test narrows the list first by
 * handling status and then by doctor, clearing the adapter before each filter so that the next
 * count waits for a fresh load. Finally it checks that tapping a report starts the report player
 * for a result and that the toolbar's right button opens the temperature settings.
 */
package com.dornezo.yunyutong.doctor.ui.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.report.PlayReportActivity;
import com.dornezo.yunyutong.doctor.ui.temp.TempSettingActivity;

import app.chat.model.VisitRecord;
import app.ui.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import testsupport.WithServer;
import testsupport.Screens;
import testsupport.SignIn;

/** The guard manager's report list, its filters and a tap on a report. */
@RunWith(RobolectricTestRunner.class)
public class GuardManagerActivityTest extends WithServer {

    @Before
    public void setUp() throws Exception {
        SignIn.password("13800000001", "123456");
        BaseActivity.lastLaunchTime = 0;
    }


    /**
     * Waits until items arrive, gives the list 300 ms more to settle, then subtracts the header
     * row. Four rows in total yield 3 reports.
     */
    private static int rowsAfterLoad(GuardManagerActivity guard) {
        Screens.waitFor(() -> !guard.adapter.items.isEmpty());
        Screens.settle(300);
        return guard.adapter.getItemCount() - 1;
    }

    @Test
    public void listsFiltersAndOpensAReport() {
        GuardManagerActivity guard = Robolectric.buildActivity(GuardManagerActivity.class).setup().get();
        assertEquals(4, rowsAfterLoad(guard));
        RecyclerView list = guard.findViewById(R.id.rvReport);
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Row 0 is the header; its text is the handled label followed by the count and a unit
        // character.
        assertEquals(guard.getString(R.string.handled) + "1条",
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvHandleCount)).getText().toString());
        TextView firstName = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvUserName);
        assertEquals("赵静", firstName.getText().toString());

        guard.findViewById(R.id.tvHandleStatus).performClick();
        ((RadioButton) guard.findViewById(R.id.rbWaitHandle)).setChecked(true);
        // Clearing the items makes rowsAfterLoad's non-empty wait hold only once the filtered load
        // has arrived, instead of reading the old list.
        guard.adapter.items.clear();
        assertEquals(3, rowsAfterLoad(guard));

        // the doctor filter lists "all", the doctor herself, then her colleagues
        Screens.waitFor(() -> guard.doctorGroup.getChildCount() > 0);
        guard.findViewById(R.id.tvDoctorFilter).performClick();
        // Scans the doctor group for the radio button labelled as the doctor herself; if more than
        // one matches, the last one wins.
        RadioButton self = null;
        for (int i = 0; i < guard.doctorGroup.getChildCount(); i++) {
            if (guard.doctorGroup.getChildAt(i) instanceof RadioButton && "自己".contentEquals(((RadioButton) guard.doctorGroup.getChildAt(i)).getText())) {
                self = (RadioButton) guard.doctorGroup.getChildAt(i);
            }
        }
        self.setChecked(true);
        guard.adapter.items.clear();
        assertEquals(2, rowsAfterLoad(guard));
        // Choosing herself sets the filter to her own doctor ID, and only two reports remain.
        assertEquals(1001, guard.doctorFilter);

        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layoutBg).performClick();
        ShadowActivity.IntentForResult next = shadowOf(guard).getNextStartedActivityForResult();
        assertEquals(PlayReportActivity.class.getName(), next.intent.getComponent().getClassName());
        // The report is opened for a result with request code 301, and the tapped report travels
        // as a parcelable extra.
        assertEquals(301, next.requestCode);
        VisitRecord report = next.intent.getParcelableExtra("intent_report_model");
        assertTrue(report.hospital.equals("9001") || report.hospital.equals("9002"));

        // Reset again, because a report launch has just happened.
        BaseActivity.lastLaunchTime = 0;
        guard.findViewById(R.id.tb_right).performClick();
        assertEquals(TempSettingActivity.class.getName(), shadowOf(guard).getNextStartedActivity().getComponent().getClassName());
    }
}
