/*
 * Handles the server reply to saving the picture inquiry setting. On a success flag with the
 * switch on, it returns the switch state and the typed price as the activity result and closes the
 * screen. On a success with the switch off, the screen stays open. A refusal shows the server's
 * message or a timeout toast, and every handled reply dismisses the progress dialog.
 */
package app.inquiry.chat;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;
import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.inquiry.PicInquirySettingActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PicInquirySettingSaveTask extends MainThreadResponseHandler {

    public final boolean picSwitch;
    public final PicInquirySettingActivity activity;

    public PicInquirySettingSaveTask(PicInquirySettingActivity activity, boolean picSwitch) {
        this.activity = activity;
        this.picSwitch = picSwitch;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        if (activity.isFinishing()) {
            return;
        }
        DialogUtils.dismissProgress();
        DialogUtils.showToastMessageRes(activity, R.string.time_out, Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess(String content) {
        // A finishing activity is left alone, so no toast or result is set on a screen that is
        // already closing.
        if (activity.isFinishing()) {
            return;
        }
        try {
            JSONObject response = new JsonResponse(content);
            if (response.optBoolean("success")) {
                if (picSwitch) {
                    Intent intent = new Intent();
                    intent.putExtra("intent_pic_switch", true);
                    // The price is read from the field when the reply arrives, not when saving
                    // started; for example "12.5" comes back as 12.5f under intent_pic_price.
                    intent.putExtra("intent_pic_price", Float.parseFloat(activity.priceInput.getText().toString()));
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
            else {
                if (!TextUtils.isEmpty(response.optString("msg"))) {
                    DialogUtils.postToast(activity, "", response.optString("msg"), Toast.LENGTH_SHORT);
                }
                else {
                    DialogUtils.showToastMessageRes(activity, R.string.time_out, Toast.LENGTH_SHORT);
                }
            }
        } catch (JSONException e) {
            DialogUtils.showToastMessageRes(activity, R.string.time_out, Toast.LENGTH_SHORT);
        }finally {
            DialogUtils.dismissProgress();
        }
    }
}
