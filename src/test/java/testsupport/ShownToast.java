package testsupport;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dornezo.yunyutong.doctor.R;

import org.junit.Assert;
import org.robolectric.shadows.ShadowToast;

/** The text of the latest toast: the app's own toast layout (DialogUtils) or a plain toast. */
public final class ShownToast {
    private ShownToast() {
    }

    public static String text() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        // The app's layout carries its text in tvMessage; a plain toast has none, so Robolectric's
        // recorded text is used.
        TextView message = view == null ? null : view.findViewById(R.id.tvMessage);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Runs the looper until the given message is the latest toast (at most ten seconds). */
    public static void expect(String message) {
        // The wait's result is ignored; the assertion below reports the failure with both texts.
        Screens.waitFor(() -> message.equals(text()));
        Assert.assertEquals(message, text());
    }
}
