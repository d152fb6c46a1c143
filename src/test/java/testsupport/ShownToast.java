package testsupport;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dornezo.yunyutong.doctor.R;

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
        TextView message = view == null ? null : view.findViewById(R.id.tvMessage);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
