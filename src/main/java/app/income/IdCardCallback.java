/*
 * Handles the server's reply to an ID card image upload for one side of the card. isFront, chosen
 * when the callback is made, decides which side's views and uploadHelper fields are filled. On a
 * success reply with a data object, the image path is shown and stored, the placeholder and tips
 * are hidden, and the recognized card fields are copied. Any other outcome ends in a toast. Each
 * reply that reaches parsing dismisses the progress dialog.
 */
package app.income;

import android.text.TextUtils;
import android.view.View;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.income.SendIDCardActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份证上传回调
 */
public class IdCardCallback extends MainThreadResponseHandler {

    public final SendIDCardActivity activity;
    public final boolean isFront;
    public final String imagePath;

    public IdCardCallback(SendIDCardActivity activity, boolean front, String path) {
        this.activity = activity;
        isFront = front;
        imagePath = path;
    }

    @Override
    public void onFailure(Throwable t, String responseBody) {
        // Once the activity is finishing, no UI work is done and the progress dialog is left as it
        // is.
        if (activity.isFinishing()) {
            return;
        }
        DialogUtils.dismissProgress();
        DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
    }

    @Override
    public void onSuccess(String responseBody) {
        if (activity.isFinishing()) {
            return;
        }
        try {
            JsonResponse resp = new JsonResponse(responseBody);
            // A reply with success false shows the server's msg, or the time_out text when msg is
            // empty.
            if (resp.optBoolean("success")) {
                JSONObject result = resp.optJSONObject("data");
                // A success reply without a data object changes nothing, but the finally block
                // still dismisses progress.
                if (result != null) {
                    if (isFront) {
                        activity.frontCardView.setImageURI(imagePath);
                        activity.frontBgView.setVisibility(View.GONE);
                        activity.frontTipsView.setVisibility(View.GONE);
                        // The same path shown in the view is stored as the front image URL for the
                        // later submission.
                        activity.uploadHelper.frontImageUrl = imagePath;
                        // optString returns an empty string for a missing key, so absent fields
                        // are stored as "" rather than null.
                        activity.uploadHelper.name = result.optString("name");
                        activity.uploadHelper.sex = result.optString("sex");
                        activity.uploadHelper.nationality = result.optString("nationality");
                        activity.uploadHelper.birthday = result.optString("birthday");
                        activity.uploadHelper.addr = result.optString("addr");
                        activity.uploadHelper.idNo = result.optString("id_no");
                    } else {
                        activity.backCardView.setImageURI(imagePath);
                        activity.backBgView.setVisibility(View.GONE);
                        activity.backTipsView.setVisibility(View.GONE);
                        // Only the back side's image and validity fields are set here; the front
                        // side's fields are left as they were.
                        activity.uploadHelper.backImageUrl = imagePath;
                        activity.uploadHelper.depInfo = result.optString("dep_info");
                        activity.uploadHelper.effDate = result.optString("eff_date");
                        activity.uploadHelper.effBeginDate = result.optString("eff_begin_date");
                        activity.uploadHelper.effEndDate = result.optString("eff_end_date");
                    }
                }
            } else {
                if (!TextUtils.isEmpty(resp.optString("msg"))) {
                    DialogUtils.postToast(activity, "", resp.optString("msg"), 0);
                } else {
                    DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON gets the same time_out toast as a network failure.
            DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
        } finally {
            // Runs after success, server error or parse failure alike, so progress is dismissed on
            // every path that reaches parsing.
            DialogUtils.dismissProgress();
        }
    }
}
