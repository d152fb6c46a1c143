package testsupport;

import org.robolectric.RuntimeEnvironment;

import app.db.DoctorDao;
import app.http.HttpUtils;
import app.ui.base.BaseActivity;
import d.j.a.a.session.UserSession;

/** The app keeps its session and database in statics, which outlive one test's application. */
public final class AppState {
    private AppState() {
    }

    public static void reset() {
        try {
            // FileProvider keeps the first application's folders, which later tests don't share.
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Cleared so that the next getInstance builds them again on the current application.
        UserSession.instance = null;
        DoctorDao.instance = null;
        DoctorDao.getInstance().init(RuntimeEnvironment.getApplication());
        // Headers of the previous session would otherwise go out with the next test's requests.
        HttpUtils.headers.clear();
        BaseActivity.lastLaunchTime = 0;
    }
}
