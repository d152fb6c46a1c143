package testsupport;

import org.robolectric.RuntimeEnvironment;

import app.db.DoctorDao;
import d.j.a.a.session.UserSession;

/** The app keeps its session and database in statics, which outlive one test's application. */
public final class AppState {
    private AppState() {
    }

    public static void reset() {
        UserSession.instance = null;
        DoctorDao.instance = null;
        DoctorDao.getInstance().init(RuntimeEnvironment.getApplication());
    }
}
