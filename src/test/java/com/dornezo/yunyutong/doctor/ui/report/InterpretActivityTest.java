/*
 * Runs the report-reply screen, opened from a report's playback screen. openFrom clicks the reply
 * button, checks request code 601 and waits for the first template list to load. confirm clicks
 * the screen's confirm, checks the dialog's wording and accepts it. The tests cover a full reply
 * that closes both screens and marks the report as replied, choosing a doctor in the bottom-sheet
 * picker, a template reply with no records, a score the server rejects, and a doctor with no
 * templates and no doctor choice.
 */
package com.dornezo.yunyutong.doctor.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.R;

import app.ui.base.BaseActivity;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.ListBottomSheetDialog;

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

/** Interpreting (replying to) a report from its playback screen. */
@RunWith(RobolectricTestRunner.class)
public class InterpretActivityTest extends WithServer {

    /**
     * Cleared so the click below can start the reply screen even though the playback screen was
     * just opened.
     */
    private static InterpretActivity openFrom(PlayReportActivity play) throws Exception {
        BaseActivity.lastLaunchTime = 0;
        play.findViewById(R.id.tvInterpret).performClick();
        assertEquals(601, shadowOf(play).peekNextStartedActivityForResult().requestCode);
        InterpretActivity interpret = (InterpretActivity) Screens.openNext(play);
        // templatesType0 is null until the first template list arrives, so waiting for it means
        // the screen is ready.
        assertTrue(Screens.waitFor(() -> interpret.templatesType0 != null));
        return interpret;
    }

    /** Confirm, then the dialog's confirm button. */
    static void confirm(Activity screen) {
        screen.findViewById(R.id.tvConfirm).performClick();
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.confirm_reply_tips), dialog.tvContent.getText().toString());
        dialog.tvPositive.performClick();
    }

    @Test
    public void replyWithTypeScoreAndTemplateClosesBothScreens() throws Exception {
        SignIn.password("13800000001", "123456");
        PlayReportActivity play = PlayReportActivityTest.open("9002");
        Intent sent = shadowOf(play).peekNextStartedActivity();
        InterpretActivity interpret = openFrom(play);
        // The content starts filled from the first type's template.
        assertTrue(interpret.contentInput.getText().toString().startsWith("胎心监护反应型"));
        assertTrue(Screens.waitFor(() -> "王丽".contentEquals(((TextView) interpret.findViewById(R.id.tvDoctor)).getText())));

        ((RadioButton) interpret.findViewById(R.id.rbSuspect)).setChecked(true);
        assertTrue(Screens.waitFor(() -> interpret.templatesType1 != null));
        assertEquals("胎心监护可疑，建议左侧卧位休息后复查胎心监护。", interpret.contentInput.getText().toString());
        interpret.scoreInput.setText("7");
        confirm(interpret);
        assertTrue(Screens.waitFor(interpret::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(interpret).getResultCode());
        // The success toast may appear after the screen finishes, so the test waits for it.
        assertTrue(Screens.waitFor(() -> interpret.getString(R.string.reply_success).equals(ShownToast.text())));

        // A RESULT_OK from the reply screen makes the playback screen finish with RESULT_OK as
        // well.
        shadowOf(play).receiveResult(new Intent(play, InterpretActivity.class), Activity.RESULT_OK, null);
        assertTrue(play.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(play).getResultCode());

        // Reopened from the server, the report has one reply with score 7, and its reply button is
        // hidden.
        PlayReportActivity again = PlayReportActivityTest.open("9002");
        assertEquals(View.GONE, again.findViewById(R.id.tvInterpret).getVisibility());
        assertEquals(1, again.reportRecord.count);
        assertEquals(7, again.reportRecord.score);
    }

    /**
     * Remembers the previous dialog so the wait only ends on a newly shown picker.
     */
    private static ListBottomSheetDialog doctorPicker(InterpretActivity interpret) {
        Object before = ShadowDialog.getLatestDialog();
        interpret.doctorNameView.performClick();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof ListBottomSheetDialog));
        return (ListBottomSheetDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void doctorPickerFinishedWithoutATapKeepsTheChosenDoctor() throws Exception {
        SignIn.password("13800000001", "123456");
        InterpretActivity interpret = openFrom(PlayReportActivityTest.open("9002"));
        assertTrue(Screens.waitFor(() -> interpret.doctors.size() > 1));
        ListBottomSheetDialog picker = doctorPicker(interpret);
        RecyclerView rows = picker.recyclerView;
        // Measuring and laying out the picker's list creates the row views, so row 1 can be
        // clicked.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        picker.finishView.performClick();
        String second = interpret.doctors.get(1).label;
        assertEquals(second, interpret.doctorNameView.getText().toString());

        // Reopening the picker and finishing without a tap keeps index 1 and the second doctor's
        // label.
        doctorPicker(interpret).finishView.performClick();
        assertEquals(1, interpret.selectedDoctorIndex);
        assertEquals(second, interpret.doctorNameView.getText().toString());
    }

    @Test
    public void templateReplyWithoutRecordsGivesNoTemplates() throws Exception {
        SignIn.password("13800000001", "123456");
        InterpretActivity interpret = openFrom(PlayReportActivityTest.open("9001"));
        // While the one-reply server answers with empty data, the second type's template request
        // ends with an empty, non-null list.
        HttpServer http = OneReplyServer.answering("{\"success\":true,\"data\":{}}");
        try {
            ((RadioButton) interpret.findViewById(R.id.rbSuspect)).setChecked(true);
            assertTrue(Screens.waitFor(() -> interpret.templatesType1 != null));
            assertTrue(interpret.templatesType1.isEmpty());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void scoreOutOfRangeKeepsTheScreenWithTheServersMessage() throws Exception {
        SignIn.password("13800000001", "123456");
        InterpretActivity interpret = openFrom(PlayReportActivityTest.open("9001"));
        // The score of 99 is sent, and the server's range message comes back as a toast while the
        // screen stays open.
        interpret.scoreInput.setText("99");
        confirm(interpret);
        assertTrue(Screens.waitFor(() -> "评分应在0-10之间".equals(ShownToast.text())));
        assertFalse(interpret.isFinishing());
    }

    @Test
    public void doctorWithoutTemplatesOrInterpretPermissionStillReplies() throws Exception {
        // Doctor 13800000003 has no doctor choice and no templates, so the doctor row is hidden
        // and selecting a template shows the no-template toast.
        SignIn.password("13800000003", "123456");
        InterpretActivity interpret = openFrom(PlayReportActivityTest.open("9001"));
        assertEquals(View.GONE, interpret.findViewById(R.id.layoutDoctor).getVisibility());
        interpret.findViewById(R.id.tvSelectTemp).performClick();
        assertTrue(Screens.waitFor(() -> interpret.getString(R.string.no_temp_tips).equals(ShownToast.text())));

        BaseActivity.lastLaunchTime = 0;
        // Setting templates starts the template settings for a result with request code 801.
        interpret.findViewById(R.id.tvSetTemp).performClick();
        Intent settings = shadowOf(interpret).peekNextStartedActivityForResult().intent;
        assertEquals(801, shadowOf(interpret).getNextStartedActivityForResult().requestCode);
        // A non-null list is put in first so the reset to null on RESULT_OK can be seen before the
        // reload fills it again.
        interpret.templatesType0 = new java.util.ArrayList<>();
        shadowOf(interpret).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(null, interpret.templatesType0);
        assertTrue(Screens.waitFor(() -> interpret.templatesType0 != null));

        // Typed content is enough for the reply to be sent and the screen to finish with
        // RESULT_OK.
        interpret.contentInput.setText("建议复查");
        confirm(interpret);
        assertTrue(Screens.waitFor(interpret::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(interpret).getResultCode());
    }
}
