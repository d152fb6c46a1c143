/*
 * Checks where FirstActivity sends the user, based on what DoctorDao has stored. With no doctor
 * stored it opens login. A stored doctor who has agreed to the contract goes to MainActivity with
 * the session restored. One who has not agreed is logged out, removed from the table and sent to
 * login. storeDoctor writes the doctor and drops the in-memory session, so the launcher must read
 * the doctor back from the database.
 */
package com.dornezo.yunyutong.doctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import androidx.viewpager.widget.ViewPager;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.login.LoginActivity;

import app.db.DoctorDao;
import d.j.a.a.session.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppState;
import testsupport.Screens;

/** The launcher screen routes by the stored doctor. */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    @Before
    public void freshApp() {
        AppState.reset();
    }

    /**
     * Builds the launcher, lets a second pass, asserts that it has finished and returns the
     * activity it opened next.
     */
    private static Activity launch() throws Exception {
        Activity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Screens.idleFor(1000);
        assertTrue(first.isFinishing());
        return Screens.openNext(first);
    }

    private static void storeDoctor(boolean verified) {
        UserSession doctor = UserSession.getInstance();
        doctor.userId = "1001";
        doctor.userName = "王丽";
        // hasAgreeContract decides the route: true leads to the main screen, false to a logout.
        doctor.hasAgreeContract = verified;
        DoctorDao.getInstance().saveDoctor(doctor);
        // Dropping the singleton leaves only the database copy of the doctor.
        UserSession.instance = null;
    }

    @Test
    public void withoutStoredDoctorLoginOpens() throws Exception {
        assertEquals(LoginActivity.class, launch().getClass());
    }

    @Test
    public void storedVerifiedDoctorOpensMainWithItsTwoTabs() throws Exception {
        storeDoctor(true);
        Activity main = launch();
        assertEquals(MainActivity.class, main.getClass());
        // The main screen's pager holds two pages.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vpHost)).getAdapter().getCount());
        // The session is rebuilt from the stored row.
        assertEquals("1001", UserSession.getInstance().userId);
    }

    @Test
    public void storedUnverifiedDoctorIsLoggedOutAndLoginOpens() throws Exception {
        storeDoctor(false);
        assertEquals(LoginActivity.class, launch().getClass());
        assertFalse(UserSession.isLoggedIn());
        // The doctor row is deleted as well as the session.
        try (Cursor rows = DoctorDao.getInstance().dbHelper.getReadableDatabase().query("doctor", null, null, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
    }
}
