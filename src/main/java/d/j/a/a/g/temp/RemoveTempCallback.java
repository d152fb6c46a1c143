/*
 * Handles the server reply to deleting one template row. A successful reply marks the settings
 * screen as changed and removes the row from the active adapter; a failed reply shows the server's
 * msg, or the time-out text when msg is empty. The progress dialog is dismissed on every path,
 * including transport failure and unparseable content.
 */
package d.j.a.a.g.temp;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.temp.TempSettingActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveTempCallback extends MainThreadResponseHandler {

    public final TempSettingActivity activity;
    /**
     * Adapter index of the row as it was when its delete icon was clicked.
     */
    public final int position;

    public RemoveTempCallback(TempSettingActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        DialogUtils.dismissProgress();
        DialogUtils.showToastMessageRes(activity, R.string.time_out, Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess(String content) {
        try {
            // With no recyclerView the reply is dropped silently, though the finally block still
            // dismisses the progress.
            if (activity.recyclerView != null) {
                JSONObject response = new JsonResponse(content);
                if (response.optBoolean("success")) {
                    // Makes BackClickListener return RESULT_OK when the screen is left.
                    activity.templatesChanged = true;
                    activity.adapter.removeItem(position);
                    // Last row gone: hide the list, show the empty text and the add prompt, and
                    // turn off load-more for the empty page.
                    if (activity.adapter.getItemCount() == 0) {
                        activity.recyclerView.setVisibility(View.GONE);
                        activity.emptyView.setVisibility(View.VISIBLE);
                        activity.addTempView.setVisibility(View.VISIBLE);
                        activity.refreshLayout.setEnableLoadMore(false);
                    }
                } else {
                    if (!TextUtils.isEmpty(response.optString("msg"))) {
                        DialogUtils.postToast(activity, "", response.optString("msg"), Toast.LENGTH_SHORT);
                    } else {
                        DialogUtils.showToastMessageRes(activity, R.string.time_out, Toast.LENGTH_SHORT);
                    }
                }
            }
        } catch (JSONException e) {
            // JsonResponse throws this on content it cannot parse; the time-out text is reused for
            // it.
            DialogUtils.showToastMessageRes(activity, R.string.time_out, Toast.LENGTH_SHORT);
        } finally {
            DialogUtils.dismissProgress();
        }
    }
}
