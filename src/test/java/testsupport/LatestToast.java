package testsupport;

import android.widget.Toast;
import android.widget.TextView;

import com.dornezo.yunyutong.doctor.R;

import org.junit.Assert;
import org.robolectric.shadows.ShadowToast;

/** The app reuses one toast and puts each message into its own view (R.id.tvMessage). */
public final class LatestToast {
    private LatestToast() {
    }

    public static String text() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tvMessage)).getText().toString();
    }

    /** Runs the looper until the given message is the latest toast (at most ten seconds). */
    public static void expect(String message) {
        Screens.waitFor(() -> message.equals(text()));
        Assert.assertEquals(message, text());
    }
}
