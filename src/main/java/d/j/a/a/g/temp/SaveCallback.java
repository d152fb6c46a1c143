/*
 * Handles the server reply to saving a template from the edit screen: success sets RESULT_OK and
 * closes the screen, while any other outcome keeps it open so the user can try again. The progress
 * dialog is dismissed on every path.
 */
package d.j.a.a.g.temp;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.temp.EditTempActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveCallback extends MainThreadResponseHandler {

    public final EditTempActivity activity;

    public SaveCallback(EditTempActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        DialogUtils.dismissProgress();
        DialogUtils.showToastMessageRes(activity, R.string.time_out, Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess(String content) {
        try {
            JSONObject response = new JsonResponse(content);
            if (response.optBoolean("success")) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                // Unlike the delete reply, a failed save with an empty msg shows no toast at all.
                if (!TextUtils.isEmpty(response.optString("msg"))) {
                    DialogUtils.postToast(activity, "", response.optString("msg"), Toast.LENGTH_SHORT);
                }
            }
        } catch (JSONException e) {
            // Reached when JsonResponse cannot parse the content; the time-out text is reused for
            // it.
            DialogUtils.showToastMessageRes(activity, R.string.time_out, Toast.LENGTH_SHORT);
        } finally {
            DialogUtils.dismissProgress();
        }
    }
}
