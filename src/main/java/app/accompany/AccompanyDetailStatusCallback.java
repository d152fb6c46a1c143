/*
 * Handles the reply to a start-service request made from the order detail screen. On success it
 * hides the start button and shows the service-complete and order-complete buttons. Otherwise it
 * shows the server's msg, or the time_out string when msg is empty or the body cannot be parsed.
 */
package app.accompany;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;
import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新服务按钮状态回调函数
 */
public class AccompanyDetailStatusCallback extends MainThreadResponseHandler {
    public final AccompanyDetailActivity activity;

    public AccompanyDetailStatusCallback(AccompanyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        // A network failure shows the generic timeout text and closes the progress dialog.
        DialogUtils.showToastMessageRes(activity, R.string.time_out, Toast.LENGTH_SHORT);
        DialogUtils.dismissProgress();
    }

    @Override
    public void onSuccess(String content) {
        try {
            JSONObject response = new JsonResponse(content);
            if (response.optBoolean("success")) {
                // These three visibility changes go together: they swap the screen from its
                // not-started button to its two finishing buttons.
                activity.startService.setVisibility(View.GONE);
                activity.serviceComplete.setVisibility(View.VISIBLE);
                activity.orderComplete.setVisibility(View.VISIBLE);
            } else {
                if (!TextUtils.isEmpty(response.optString("msg"))) {
                    DialogUtils.postToast(activity, "", response.optString("msg"), Toast.LENGTH_SHORT);
                } else {
                    DialogUtils.showToastMessageRes(activity, R.string.time_out, Toast.LENGTH_SHORT);
                }
            }
        } catch (JSONException e) {
            DialogUtils.showToastMessageRes(activity, R.string.time_out, Toast.LENGTH_SHORT);
        } finally {
            // Runs after every branch, the catch included, so the progress dialog never stays up
            // once a reply has arrived.
            DialogUtils.dismissProgress();
        }
    }
}
