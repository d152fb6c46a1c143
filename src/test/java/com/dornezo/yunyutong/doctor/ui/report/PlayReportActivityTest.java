/*
 * Runs the fetal-monitoring report playback screen. start opens it with only a report id and the
 * need-request flag, so the detail comes from the server. open also waits until the data points
 * and the record's update time are set. The tests cover playback of the trace, calling the mother,
 * her detail screen, a replied report, a one-point reply from a one-reply server, slow audio
 * preparation, an unknown id and an unreachable server.
 */
package com.dornezo.yunyutong.doctor.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.dornezo.yunyutong.doctor.R;

import app.chat.model.VisitRecord;
import app.ui.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.sun.net.httpserver.HttpServer;


import testsupport.OneReplyServer;
import testsupport.WithServer;
import testsupport.Screens;
import testsupport.ShownToast;
import testsupport.SignIn;

/** Playing a fetal-monitoring report, and the mother's details. */
@RunWith(RobolectricTestRunner.class)
public class PlayReportActivityTest extends WithServer {

    /**
     * Each test is signed in as doctor 1001, and the launch time kept by BaseActivity is cleared
     * so the first screen start is not held back.
     */
    @Before
    public void setUp() throws Exception {
        SignIn.password("13800000001", "123456");
        BaseActivity.lastLaunchTime = 0;
    }


    /** Opens a report the way a push (type 10) does: only its id, and the detail is asked for. */
    static PlayReportActivity open(String reportId) {
        PlayReportActivity play = start(reportId);
        // updatedTime stays 0 until the detail reply is applied, so the wait covers both the trace
        // and the record.
        assertTrue(Screens.waitFor(() -> play.dataPoints != null && play.reportRecord.updatedTime != 0));
        return play;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void replaysTheTraceAndShowsTheMothersDetails() throws Exception {
        PlayReportActivity play = open("9002");
        // A 20-minute trace at four points a second gives 20 × 60 × 4 = 4800 points, and the
        // duration shows 00:00/20:00.
        assertEquals(20 * 60 * 4, play.dataPoints.length);
        assertEquals("00:00/20:00", text(play, R.id.tvRecordDuration));
        assertEquals(View.VISIBLE, play.staticsLayout.getVisibility());
        assertEquals("1", text(play, R.id.tvManualTimes));
        assertEquals(View.VISIBLE, play.findViewById(R.id.tvInterpret).getVisibility());

        // Playing turns the button into pause. Two seconds of idle clock move the position to
        // 00:01, with a heart-rate reading between 50 and 210.
        play.findViewById(R.id.tvPlayReport).performClick();
        assertEquals(play.getString(R.string.report_pause), text(play, R.id.tvPlayReport));
        Screens.idleFor(2000);
        assertTrue(play.recordDurationView.getText().toString().startsWith("00:01/"));
        int fhr = Integer.parseInt(text(play, R.id.tvBeatTimes));
        assertTrue(fhr >= 50 && fhr <= 210);
        play.findViewById(R.id.tvPlayReport).performClick();
        assertEquals(play.getString(R.string.report_play), text(play, R.id.tvPlayReport));

        // With the call permission granted, the title-bar button starts a direct call to the
        // mother's number.
        shadowOf(play.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        play.findViewById(R.id.tb_right).performClick();
        Intent call = shadowOf(play).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertTrue(call.getDataString().endsWith("13900000003"));

        // The extra title-bar button opens the mother's details. The wait on the age field shows
        // they have loaded before the other fields are read.
        play.findViewById(R.id.tb_extra).performClick();
        MomDetailActivity mom = (MomDetailActivity) Screens.openNext(play);
        assertTrue(Screens.waitFor(() -> text(mom, R.id.tvAge).endsWith("岁")));
        assertEquals("赵静", text(mom, R.id.tvUserName));
        assertEquals("孕1产0", text(mom, R.id.tvPregnantHistory));
        assertEquals("1胎", text(mom, R.id.tvFetusCount));
        assertEquals("妊娠期糖尿病", text(mom, R.id.tvRiskFactors));
        assertEquals("东城区和平里5号", text(mom, R.id.tvAddress));
        assertEquals("13900000003", text(mom, R.id.tvPhone));
    }

    @Test
    public void interpretedReportShowsTheReplyAndHidesInterpret() {
        // Report 9003 already has a reply, so its text is shown in the report data and the reply
        // button is hidden.
        PlayReportActivity play = open("9003");
        assertEquals(View.GONE, play.findViewById(R.id.tvInterpret).getVisibility());
        assertTrue(text(play, R.id.tvReportData).contains("胎心监护反应型，基线及变异正常，未见异常减速。"));
    }

    /**
     * The report id goes into the record's hospital field, and the need-request flag makes the
     * screen ask the server for the detail.
     */
    private static PlayReportActivity start(String reportId) {
        VisitRecord report = new VisitRecord();
        report.hospital = reportId;
        Intent intent = new Intent().putExtra("intent_report_model", report).putExtra("intent_report_need_request", true);
        return Robolectric.buildActivity(PlayReportActivity.class, intent).setup().get();
    }

    @Test
    public void traceWithoutAResetListStillShows() throws Exception {
        // The one-reply server's trace has a single point and no reset list, and that point still
        // becomes dataPoints[0].
        HttpServer http = OneReplyServer.answering("{\"success\":true,\"data\":{\"duration\":1000,"
                + "\"reportData\":{\"monitor_report_list\":[{\"fhr1\":140,\"toco\":12}]}}}");
        try {
            PlayReportActivity play = start("9002");
            assertTrue(Screens.waitFor(() -> play.dataPoints != null));
            assertEquals(140, play.dataPoints[0].fhr1);
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void audioOnASlowNetworkIsPreparedWithoutHoldingTheScreen() throws Exception {
        String voice = "http://127.0.0.1:9/voice.mp3";
        // The shadow player takes 30000 ms of clock time to prepare the voice address, so a screen
        // that waited for preparation would pass the 30-second check below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(1000, 30000));
        HttpServer http = OneReplyServer.answering("{\"success\":true,\"data\":{\"duration\":1000,\"reportData\":{"
                + "\"monitor_report_list\":[{\"fhr1\":140,\"toco\":12}],\"voice_url\":\"" + voice + "\"}}}");
        try {
            long before = SystemClock.uptimeMillis();
            PlayReportActivity play = start("9002");
            assertTrue(Screens.waitFor(() -> play.dataPoints != null));
            // The trace arrived in under 30 seconds of clock, so loading did not wait on the
            // audio. After 30 more seconds the prepared player is shared with the play view.
            assertTrue(SystemClock.uptimeMillis() - before < 30000);
            Screens.idleFor(30000);
            assertTrue(play.mediaPlayer != null && play.playView.mediaPlayer == play.mediaPlayer);
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void unknownReportShowsTheServersMessage() {
        // Id 424242 is not known to the server, so its message is shown and dataPoints stays null.
        PlayReportActivity play = start("424242");
        assertTrue(Screens.waitFor(() -> "报告不存在".equals(ShownToast.text())));
        assertEquals(null, play.dataPoints);
    }

    @Test
    public void unreachableServerShowsTimeOut() {
        // With the server closed, the detail request ends in the time-out toast.
        server.close();
        PlayReportActivity play = start("9002");
        assertTrue(Screens.waitFor(() -> play.getString(R.string.time_out).equals(ShownToast.text())));
    }
}
