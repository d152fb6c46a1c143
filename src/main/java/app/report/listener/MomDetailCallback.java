/*
 * Fills the mother's detail screen from the server's detail response. On success, six fields of
 * the data object are copied onto activity.momModel, and then MomDetailActivity.fillDetails
 * updates the screen. On a server error, the msg is shown, or the time-out text if msg is empty.
 * The progress dialog is dismissed on every path.
 */
package app.report.listener;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.report.MomDetailActivity;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;
import app.util.DisplayUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MomDetailCallback extends MainThreadResponseHandler {

    public final MomDetailActivity activity;

    public MomDetailCallback(MomDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        // On failure, the toast comes before the progress dialog is dismissed, which is the
        // reverse of the order on the success path.
        DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
        DialogUtils.dismissProgress();
    }

    @Override
    public void onSuccess(String content) {
        try {
            JSONObject json = new JsonResponse(content);
            if (json.optBoolean("success")) {
                JSONObject detailData = json.optJSONObject("data");
                // A success response without a data object changes nothing and shows no message.
                if (detailData != null) {
                    // Each key is copied as it stands. A missing key gives 0 from optInt and
                    // optLong and an empty string from optString. fillDetails must come after all
                    // six assignments.
                    activity.momModel.therapy = detailData.optInt("age");
                    activity.momModel.visits = detailData.optInt("count_abnormal");
                    activity.momModel.lastVisit = detailData.optInt("count_doubt");
                    activity.momModel.createdTime = detailData.optLong("expected_date");
                    activity.momModel.weight = detailData.optInt("pregnant_count");
                    activity.momModel.medicalId = detailData.optString("user_address");
                    MomDetailActivity.fillDetails(activity);
                }
            } else {
                // An empty or missing msg falls back to the time-out text.
                if (!DisplayUtils.isEmpty(json.optString("msg"))) {
                    DialogUtils.postToast(activity, "", json.optString("msg"), 0);
                } else {
                    DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
                }
            }
        } catch (JSONException e) {
            DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
        } finally {
            DialogUtils.dismissProgress();
        }
    }
}
