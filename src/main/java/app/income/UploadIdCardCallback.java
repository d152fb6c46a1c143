/*
 * Handles the reply to uploading one ID card photo, the front or back side as the front flag says.
 * A successful upload passes the returned data to SendIDCardActivity.recognizeIdCard. Failures
 * show the server's msg, a cancel message or the timeout text. The local photo file is deleted on
 * every outcome, and the progress dialog is dismissed on every path except success, where it is
 * left open.
 */
package app.income;

import android.text.TextUtils;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.income.SendIDCardActivity;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;

import java.io.File;

import org.json.JSONException;

public class UploadIdCardCallback extends MainThreadResponseHandler {
    public final SendIDCardActivity activity;
    public final File file;
    public final boolean front;

    public UploadIdCardCallback(SendIDCardActivity activity, File file, boolean front) {
        this.activity = activity;
        this.file = file;
        this.front = front;
    }

    @Override
    public void onFailure(Throwable throwable, String errMsg) {
        file.delete();
        DialogUtils.dismissProgress();
        // uploadCancelled is set by UploadCancelListener when the user cancels the upload dialog.
        if(activity.uploadCancelled){
            DialogUtils.showToastMessageRes(activity, R.string.cancel_update, 0);
        }else {
            DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
        }
    }

    @Override
    public void onSuccess(String content) {
        try {
            JsonResponse jsonResponse = new JsonResponse(content);
            if (jsonResponse.optBoolean("success")) {
                SendIDCardActivity.recognizeIdCard(activity, jsonResponse.optString("data"),front);
            } else {
                if (!TextUtils.isEmpty(jsonResponse.optString("msg"))) {
                    DialogUtils.postToast(activity, "", jsonResponse.optString("msg"), 0);
                } else {
                    DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
                }
                DialogUtils.dismissProgress();
            }
        } catch (JSONException e) {
            DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
            DialogUtils.dismissProgress();
        } finally {
            // The delete sits in finally so the file is removed even when parsing the reply
            // throws.
            file.delete();
        }
    }
}
