package testsupport;

import android.widget.TextView;
import android.widget.Toast;

import com.dornezo.yunyutong.doctor.R;

import org.robolectric.shadows.ShadowToast;

/** The app shows its toasts in its own view (DialogUtils.configureToast), reusing one toast. */
public final class Toasts {
    private Toasts() {
    }

    /** The message of the toast shown last, or "" (toasts are posted from a pool: run the looper first). */
    public static String latest() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return "";
        }
        return ((TextView) toast.getView().findViewById(R.id.tvMessage)).getText().toString();
    }

    /** Runs the looper until a toast with exactly this message is shown. */
    public static boolean shows(String message) {
        return Screens.waitFor(() -> message.equals(latest()));
    }
}
