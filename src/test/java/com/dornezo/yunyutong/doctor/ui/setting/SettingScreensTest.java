/*
 * Covers the settings screens against the WithServer test server: notification switches, the
 * system settings screen, About us and the version history. The notification test flips both
 * switches, leaves the screen and checks the saved values in preferences, in the session and in
 * the local doctor record, then starts from a reset state to see them come back from the server.
 * The settings test clears a seeded cache file, walks through the update offer twice and logs out
 * back to the login screen. The history tests check the list contents, the detail screen, and an
 * answer that has no data.
 */
package com.dornezo.yunyutong.doctor.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.MainActivity;
import com.dornezo.yunyutong.doctor.ui.login.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import app.db.DoctorDao;
import app.ui.base.BaseActivity;
import app.ui.dialog.UpdateDialog;
import d.j.a.a.session.UserSession;
import testsupport.OneReplyServer;
import testsupport.WithServer;
import testsupport.SignIn;
import testsupport.ShownToast;
import testsupport.AppState;
import testsupport.LoginScreens;
import testsupport.Screens;

import static testsupport.LoginScreens.updateDialog;

/** Notification settings, system settings, about us and the version history. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest extends WithServer {

    @Before
    public void setUp() throws Exception {
        BaseActivity.lastLaunchTime = 0;
    }


    /**
     * Reads a TextView's current text by id.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void notificationSwitchesAreSavedOnLeavingAndShownFromTheServerAgain() {
        SignIn.password("13800000001", "123456");
        NotificationSettingActivity first = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        // seed: do-not-disturb on (1), interpretation reminder off (0)
        assertTrue(Screens.waitFor(() -> first.noDisturbCheck.isChecked()));
        assertFalse(first.interpretCheck.isChecked());

        first.noDisturbCheck.setChecked(false);
        first.interpretCheck.setChecked(true);
        // Leaving through the toolbar back button is the moment the switches are saved.
        first.findViewById(R.id.tb_left).performClick();
        assertTrue(first.isFinishing());
        // Turning do-not-disturb off stores 0 under "no_disturb_start" in the "pushservice"
        // preferences, and -1 would mean nothing was written.
        assertEquals(0, first.getSharedPreferences("pushservice", Context.MODE_PRIVATE).getInt("no_disturb_start", -1));
        // The session's interpretation flag changes only after the server accepts the save, so it
        // is awaited.
        assertTrue(Screens.waitFor(() -> UserSession.getInstance().interpretNotify));
        // Dropping the session singleton makes the next getInstance build a new one, so the checks
        // below read what was saved locally rather than the object in memory.
        UserSession.instance = null;
        assertTrue(DoctorDao.getInstance().loadDoctor().interpretNotify);
        assertFalse(UserSession.getInstance().noDisturb);

        // After a reset and a new sign-in, the switches can only get their values from the server.
        AppState.reset();
        SignIn.password("13800000001", "123456");
        NotificationSettingActivity again = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> again.interpretCheck.isChecked()));
        assertFalse(again.noDisturbCheck.isChecked());
    }

    @Test
    public void settingsClearTheCacheCheckForUpdatesAndLogOutToLogin() throws Exception {
        // A 5120-byte file in the cache makes the shown cache size something other than "0K"
        // before clearing.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images/a.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[5120]);
        }
        SignIn.password("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen offers an update at start, so that dialog is closed before tabs are
        // tapped.
        updateDialog().dismiss();
        main.findViewById(R.id.rbUser).performClick();
        BaseActivity.lastLaunchTime = 0;
        main.findViewById(R.id.tvSetting).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // Settings is started for a result under request code 201, which later carries the logout
        // back to the main screen.
        assertEquals(201, asked.requestCode);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, asked.intent).setup().get();
        assertEquals("V1.0.0", text(settings, R.id.tv_version));
        assertFalse("0K".equals(text(settings, R.id.tv_cache_size)));

        settings.findViewById(R.id.clear_cache).performClick();
        assertFalse(cached.exists());
        // Clearing deletes the seeded file and the size shown drops to "0K" at once.
        assertEquals("0K", text(settings, R.id.tv_cache_size));
        ShownToast.expect(settings.getString(R.string.clear_success));

        settings.findViewById(R.id.version_update).performClick();
        UpdateDialog offer = updateDialog();
        // The offer's text comes from the server's version check.
        assertTrue(offer.contentView.getText().toString().contains("收入提现"));
        // Earlier starts for a result, such as the location permission request, are discarded so
        // that the next one read is the install.
        LoginScreens.forgetStarted(settings);
        offer.positiveView.performClick();
        // Accepting the offer starts the install for a result under request code 1301.
        assertEquals(1301, LoginScreens.startedForResult(settings).requestCode);
        // checked again: the APK downloaded before is offered and installed again
        settings.findViewById(R.id.version_update).performClick();
        updateDialog().positiveView.performClick();
        assertEquals(1301, LoginScreens.startedForResult(settings).requestCode);

        // Logging out ends the session at once, then finishes settings with RESULT_OK.
        settings.findViewById(R.id.btn_logout).performClick();
        assertFalse(UserSession.isLoggedIn());
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Delivering that result by hand makes the main screen finish and open the login screen.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), LoginScreens.startedClass(main));
    }

    @Test
    public void aboutUsLeadsToTheVersionHistoryAndAVersionsDetail() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("V1.0.0", text(about, R.id.tvVersion));
        about.findViewById(R.id.tvVersionDesc).performClick();
        VersionHistoryActivity history = (VersionHistoryActivity) Screens.openNext(about);
        // The version list loads asynchronously and the test server holds four versions.
        assertTrue(Screens.waitFor(() -> history.versionAdapter.getItemCount() == 4));
        RecyclerView list = history.recyclerView;
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("V1.3.0", ((TextView) newest.findViewById(R.id.tvVersionName)).getText().toString());
        // The update time is shown as a date such as "更新时间 2024-01-31": four, two and two digits.
        assertTrue(((TextView) newest.findViewById(R.id.tvUpdateTime)).getText().toString().matches("更新时间 \\d{4}-\\d{2}-\\d{2}"));
        // Versions are listed newest first, so the last of the four rows is V1.0.0.
        assertEquals("V1.0.0", ((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tvVersionName)).getText().toString());

        BaseActivity.lastLaunchTime = 0;
        newest.performClick();
        // Tapping a row opens the detail screen, which shows the same name, time and content as
        // that row.
        Activity detail = Screens.openNext(history);
        assertEquals("V1.3.0", text(detail, R.id.tvVersionName));
        assertEquals(((TextView) newest.findViewById(R.id.tvUpdateTime)).getText().toString(), text(detail, R.id.tvUpdateTime));
        assertEquals("新增收入提现、意见反馈；修复已知问题。", text(detail, R.id.tvUpdateContent));
    }

    @Test
    public void versionHistoryAnsweredWithoutDataShowsNoVersions() throws Exception {
        // A success reply with no data field at all.
        HttpServer http = OneReplyServer.answering("{\"success\":true}");
        try {
            VersionHistoryActivity history = Robolectric.buildActivity(VersionHistoryActivity.class).setup().get();
            // pageIndex reaching 2 is taken as the sign that the first page's reply was handled.
            assertTrue(Screens.waitFor(() -> history.pageIndex == 2));
            assertEquals(0, history.versionAdapter.getItemCount());
        } finally {
            http.stop(0);
        }
    }
}
