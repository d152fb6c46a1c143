/*
 * Parses the order-detail HTTP response on the main thread into a new AccompanyRecord, stores it
 * as the detail activity's model and then asks the activity to redraw. A successful reply fills
 * each field from the data object, including the remark list, before refreshDetail runs. An
 * unsuccessful reply shows the server's msg, or the time_out string when msg is empty. Replies
 * that arrive while the activity is finishing are dropped before any UI work. On every other path
 * the progress dialog is dismissed.
 */
package app.accompany;

import android.text.TextUtils;
import android.widget.Toast;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;
import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyDetailActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 陪诊订单详情
 */
public class AccompanyDetailCallback extends MainThreadResponseHandler {
    public final AccompanyDetailActivity activity;

    public AccompanyDetailCallback(AccompanyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        // Returning here shows no toast on a closing screen, and it also leaves the progress
        // dialog as it is.
        if (activity.isFinishing()) {
            return;
        }
        DialogUtils.showToastMessageRes(activity, R.string.time_out, Toast.LENGTH_SHORT);
        DialogUtils.dismissProgress();
    }

    @Override
    public void onSuccess(String content) {
        if (activity.isFinishing()) {
            return;
        }
        try {
            JSONObject response = new JsonResponse(content);
            // optBoolean yields false when success is missing or is not a boolean, so such replies
            // take the error branch.
            if (response.optBoolean("success")) {
                JSONObject data = response.optJSONObject("data");
                // A success reply with no data object changes nothing on screen, but the finally
                // block still dismisses the progress dialog.
                if (data == null) {
                    return;
                }
                // A fresh record replaces the old model, so each key missing from data takes its
                // opt default: an empty string, 0, or NaN for the two prices.
                activity.model = new AccompanyRecord();
                activity.model.imageUrl = data.optString("image_url");
                activity.model.title = data.optString("title");
                activity.model.currentPrice = (float) data.optDouble("current_price");
                activity.model.originalPrice = (float) data.optDouble("original_price");
                activity.model.userName = data.optString("patient_name");
                activity.model.userPhone = data.optString("patient_mobile");
                activity.model.idCard = data.optString("patient_id_card");
                activity.model.lastMenstruationTime = data.optLong("last_menstrual_date");
                activity.model.hospitalName = data.optString("hospital_name");
                activity.model.hospitalId = data.optInt("hospital_id");
                activity.model.accompanyTime = data.optLong("treat_date");
                activity.model.period = data.optInt("treat_time_type");
                activity.model.message = data.optString("message");
                activity.model.orderNo = data.optString("order_no");
                activity.model.createTime = data.optLong("order_time");
                activity.model.id = data.optInt("id");
                activity.model.status = data.optInt("accompany_status");
                activity.model.orderId = data.optString("order_id");
                JSONArray jsonArray = data.optJSONArray("remark_list");
                // Without remark_list, records keeps whatever a new AccompanyRecord starts with;
                // an empty array gives an empty list.
                if (jsonArray != null) {
                    ArrayList<AccompanyRecord.ServiceRecord> remarks = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each array element becomes one ServiceRecord, kept in array order; a
                        // missing last_remark_time becomes 0.
                        JSONObject object = jsonArray.optJSONObject(i);
                        AccompanyRecord.ServiceRecord remark = new AccompanyRecord.ServiceRecord();
                        remark.content = object.optString("remark");
                        remark.time = object.optLong("last_remark_time");
                        remarks.add(remark);
                    }
                    activity.model.records = remarks;
                }
                // The redraw runs only after the whole record is built, so the views never see a
                // half-filled model.
                AccompanyDetailActivity.refreshDetail(activity);
            } else {
                // An absent or empty msg falls back to the generic time_out string.
                if (!TextUtils.isEmpty(response.optString("msg"))) {
                    DialogUtils.postToast(activity, "", response.optString("msg"), Toast.LENGTH_SHORT);
                } else {
                    DialogUtils.showToastMessageRes(activity, R.string.time_out, Toast.LENGTH_SHORT);
                }
            }
        } catch (JSONException e) {
            // The opt methods do not throw, so this catch covers a body that JsonResponse cannot
            // parse; that case shows the same message as a network failure.
            DialogUtils.showToastMessageRes(activity, R.string.time_out, Toast.LENGTH_SHORT);
        } finally {
            DialogUtils.dismissProgress();
        }
    }
}
