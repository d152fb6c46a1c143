/*
 * Loads the inquiry settings response into the settings activity's fields and widgets: online
 * state, daily maximum count, service hours, text-inquiry switch and price, monthly-package
 * switch, and the package list. A non-success reply shows the server message or a time-out toast.
 * The progress dialog is closed on every path except when the activity is already finishing.
 */
package app.inquiry.chat;

import android.text.TextUtils;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.inquiry.InquirySettingActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;

public class InquirySettingCallback extends MainThreadResponseHandler {

    public final InquirySettingActivity activity;

    public InquirySettingCallback(InquirySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable ex, String content) {
        if (activity.isFinishing()) {
            return;
        }
        DialogUtils.dismissProgress();
        DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
    }

    @Override
    public void onSuccess(String content) {
        if (activity.isFinishing()) {
            return;
        }
        try {
            JsonResponse response = new JsonResponse(content);
            if (response.optBoolean("success")) {
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    // online_switch 0 means online, so this field is its inverse.
                    activity.online = data.optInt("online_switch") == 0;
                    activity.onlineCheck.setChecked(activity.online);
                    // A missing count becomes 0; originalMaxCount keeps the loaded value as the
                    // baseline that InquiryCountCallback compares against after a save.
                    activity.maxCount = data.optInt("every_day_max_inquiry_count", 0);
                    activity.originalMaxCount = activity.maxCount;
                    activity.maxInquiryInput.setText(activity.maxCount + "");
                    // The progress bar is set to the same count as the text field.
                    activity.dailyCountBar.setProgress(activity.maxCount);
                    // The hours are shown as start and end joined by "~", for example
                    // "08:00~22:00".
                    activity.timeView.setText(data.optString("inquiry_start_time") + "~" + data.optString("inquiry_end_time"));
                    // The text-inquiry and monthly-package switches follow the same rule as
                    // online_switch: 0 means on.
                    activity.picSwitch = data.optInt("text_inquiry_switch") == 0;
                    // A missing price becomes 0.0, narrowed to float.
                    activity.picPrice = (float) data.optDouble("text_inquiry_price", 0.0);
                    activity.pkgSwitch = data.optInt("month_service_switch") == 0;
                    JSONArray packages = data.optJSONArray("inquiryMonthPkg");
                    if (packages != null) {
                        // The package list is replaced only when the array is present; otherwise
                        // the activity keeps whatever list it had.
                        activity.pkgServices = new ArrayList<>();
                        for (int i = 0; i < packages.length(); i ++) {
                            JSONObject object = packages.optJSONObject(i);
                            PkgItem item = new PkgItem();
                            item.id = object.optInt("id");
                            // These optDouble calls have no default, so a missing price becomes
                            // NaN rather than 0.
                            item.currentPrice = (float) object.optDouble("current_price");
                            item.originalPrice = (float) object.optDouble("original_price");
                            item.title = object.optString("title");
                            activity.pkgServices.add(item);
                        }
                    }
                }
            } else {
                if (!TextUtils.isEmpty(response.optString("msg"))) {
                    DialogUtils.postToast(activity, "", response.optString("msg"), 0);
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
