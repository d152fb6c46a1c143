/*
 * Exercises the rating screen opened from a played report, against the test server that WithServer
 * provides, with a doctor signed in before each test. Both tests open report "9002" with
 * PlayReportActivityTest.open and tap its rating link, which starts ScoreActivity for a result.
 * The first test checks the Krebs score table and the patient line, then fills the reply from a
 * template, submits a score and reopens the report to see the stored reply. The second test puts a
 * one-reply server in place so the suspect tab's template request gets a data object without
 * records, and expects an empty template list.
 */
package com.dornezo.yunyutong.doctor.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dornezo.yunyutong.doctor.R;

import app.ui.base.BaseActivity;
import app.ui.dialog.ListBottomSheetDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import testsupport.OneReplyServer;
import testsupport.WithServer;
import testsupport.Screens;
import testsupport.ShownToast;
import testsupport.SignIn;

/** The rating table of a report and a reply from it. */
@RunWith(RobolectricTestRunner.class)
public class ScoreActivityTest extends WithServer {

    @Before
    public void setUp() throws Exception {
        SignIn.password("13800000001", "123456");
    }


    /**
     * Reads a TextView's text as an int, so a score cell that is blank or not a whole number
     * throws NumberFormatException and fails the test.
     */
    private static int value(Activity a, int id) {
        return Integer.parseInt(((TextView) a.findViewById(id)).getText().toString());
    }

    @Test
    public void showsTheKrebsTableAndRepliesWithAPickedTemplate() throws Exception {
        PlayReportActivity play = PlayReportActivityTest.open("9002");
        // Zeroes the app's shared launch timestamp right before the click that opens the next
        // screen.
        BaseActivity.lastLaunchTime = 0;
        play.findViewById(R.id.tvViewRating).performClick();
        // The rating screen is started for a result under request code 602, so the report screen
        // can react when it closes.
        assertEquals(602, shadowOf(play).peekNextStartedActivityForResult().requestCode);
        ScoreActivity score = (ScoreActivity) Screens.openNext(play);
        assertEquals(View.VISIBLE, score.layoutKrebs10.getVisibility());
        // The total score and the normal-type templates both arrive asynchronously, so both are
        // awaited before anything is read.
        assertTrue(Screens.waitFor(() -> score.krebs10TotalScore.getText().length() > 0 && score.templatesForType0 != null));
        assertTrue(score.krebs10BaselineKey.getText().toString().endsWith("bpm"));
        // The total cell must be the sum of the five item cells; for example, item values 2, 2, 1,
        // 2 and 2 must show a total of 9.
        assertEquals(value(score, R.id.tvK10HrblValue) + value(score, R.id.tvK10AmplitudeValue) + value(score, R.id.tvK10CycleVariationValue)
                + value(score, R.id.tvK10AccValue) + value(score, R.id.tvK10DecValue), value(score, R.id.tvK10TotalScore));
        // The patient line must carry the seeded patient's name.
        assertTrue(score.userInfoView.getText().toString().contains("赵静"));

        ((RadioButton) score.findViewById(R.id.rbException)).setChecked(true);
        // Checking the exception button loads the templates of type 2, which are awaited before
        // the template picker is used.
        assertTrue(Screens.waitFor(() -> score.templatesForType2 != null));
        // The reply text stays empty until a template is picked.
        assertEquals("", score.contentEdit.getText().toString());
        score.findViewById(R.id.tvSelectTemp).performClick();
        ((ListBottomSheetDialog) ShadowDialog.getLatestDialog()).finishView.performClick();
        assertEquals("胎心监护异常，请立即到医院产科就诊。", score.contentEdit.getText().toString());
        score.scoreEdit.setText("4");
        // InterpretActivityTest.confirm submits the reply with the typed score of 4.
        InterpretActivityTest.confirm(score);
        assertTrue(Screens.waitFor(score::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(score).getResultCode());
        assertTrue(Screens.waitFor(() -> score.getString(R.string.reply_success).equals(ShownToast.text())));

        // Reopening the report reloads it from the server, so the reply count of 2 and the score
        // of 4 show that the reply was stored.
        PlayReportActivity again = PlayReportActivityTest.open("9002");
        assertEquals(2, again.reportRecord.count);
        assertEquals(4, again.reportRecord.score);
    }

    @Test
    public void templateReplyWithoutRecordsGivesNoTemplates() throws Exception {
        PlayReportActivity play = PlayReportActivityTest.open("9002");
        BaseActivity.lastLaunchTime = 0;
        play.findViewById(R.id.tvViewRating).performClick();
        ScoreActivity score = (ScoreActivity) Screens.openNext(play);
        assertTrue(Screens.waitFor(() -> score.templatesForType0 != null));
        // While this server is running, the template request made by the tab switch is answered
        // with a data object that has no records.
        HttpServer http = OneReplyServer.answering("{\"success\":true,\"data\":{}}");
        try {
            ((RadioButton) score.findViewById(R.id.rbSuspect)).setChecked(true);
            assertTrue(Screens.waitFor(() -> score.templatesForType1 != null));
            // A reply without records still yields a list, empty but not null, which is why the
            // wait above can end.
            assertTrue(score.templatesForType1.isEmpty());
        } finally {
            // Stopped in finally with no delay, so the stand-alone reply server goes away even
            // when an assertion fails.
            http.stop(0);
        }
    }
}
