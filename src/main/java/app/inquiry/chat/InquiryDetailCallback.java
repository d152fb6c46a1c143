/*
 * Fills the patient-detail view from the inquiry-detail response, one field per TextView. Any
 * value that reads as zero or empty is shown as "-". A non-empty phone number is shown in pink
 * with a phone icon and becomes tappable to call the user. Every outcome of onSuccess, and the
 * failure path, closes the progress dialog.
 */
package app.inquiry.chat;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.inquiry.InquiryChatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;
import app.util.DateUtils;
import app.util.DisplayUtils;

public class InquiryDetailCallback extends MainThreadResponseHandler {

    public final InquiryChatActivity activity;
    public final View detailView;

    public InquiryDetailCallback(InquiryChatActivity activity, View detailView) {
        this.activity = activity;
        this.detailView = detailView;
    }

    @Override
    public void onFailure(Throwable ex, String content) {
        // A network failure gets the same time-out toast as an unreadable response.
        DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
        DialogUtils.dismissProgress();
    }

    @Override
    public void onSuccess(String content) {

        try {
            JsonResponse response = new JsonResponse(content);
            if (response.optBoolean("success")) {
                JSONObject data = response.optJSONObject("data");
                TextView tvPhone = detailView.findViewById(R.id.tvPhone);
                if (data != null) {
                    // optInt gives 0 for a missing or non-numeric age, so those cases also show
                    // "-".
                    if (data.optInt("age") == 0) {
                        ((TextView) detailView.findViewById(R.id.tvAge)).setText("-");
                    } else {
                        ((TextView) detailView.findViewById(R.id.tvAge)).setText(data.optString("age"));
                    }
                    // With no number, the color and icon are set back to the plain title style, so
                    // none of the pink, tappable look is left in place.
                    if (DisplayUtils.isEmpty(data.optString("user_phone"))) {
                        tvPhone.setText("-");
                        tvPhone.setTextColor(activity.getResources().getColor(R.color.colorFirstTitle));
                        tvPhone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {
                        tvPhone.setText(data.optString("user_phone"));
                        tvPhone.setTextColor(activity.getResources().getColor(R.color.pink));
                        tvPhone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.svg_lite_phone, 0, 0, 0);
                        // Tapping the number starts a call to the user through the chat activity.
                        tvPhone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                InquiryChatActivity.callUser(activity);
                            }
                        });
                    }

                    if (DisplayUtils.isEmpty(data.optString("pregnancy_check_hp"))) {
                        ((TextView) detailView.findViewById(R.id.tvInspectionUnit)).setText("-");
                    } else {
                        ((TextView) detailView.findViewById(R.id.tvInspectionUnit)).setText(data.optString("pregnancy_check_hp"));
                    }

                    // The date is a long timestamp; 0, which optLong also returns for a missing
                    // key, means no date, and any other value is formatted as year-month-day.
                    if (data.optLong("last_menstrual_date") == 0) {
                        ((TextView) detailView.findViewById(R.id.tvLatestMenstruation)).setText("-");
                    } else {
                        String time = DateUtils.formatDate(data.optLong("last_menstrual_date"), "yyyy-MM-dd");
                        ((TextView) detailView.findViewById(R.id.tvLatestMenstruation)).setText(time);
                    }
                    // As with age, a child count of 0 or a missing one shows "-" rather than "0".
                    if (data.optInt("child_count") == 0) {
                        ((TextView) detailView.findViewById(R.id.tvChildCount)).setText("-");
                    } else {
                        ((TextView) detailView.findViewById(R.id.tvChildCount)).setText(data.optString("child_count"));
                    }
                    if (data.optLong("expected_birth_date") == 0) {
                        ((TextView) detailView.findViewById(R.id.tvDueDate)).setText("-");
                    } else {
                        String time = DateUtils.formatDate(data.optLong("expected_birth_date"), "yyyy-MM-dd");
                        ((TextView) detailView.findViewById(R.id.tvDueDate)).setText(time);
                    }

                    // The week value is shown with the suffix 天, so "120" becomes "120天".
                    if (DisplayUtils.isEmpty(data.optString("pregnancy_week"))) {
                        ((TextView) detailView.findViewById(R.id.tvPregnantWeek)).setText("-");
                    } else {
                        ((TextView) detailView.findViewById(R.id.tvPregnantWeek)).setText(data.optString("pregnancy_week") + "天");
                    }
                    // optString returns "" for a missing key, so equals never meets null; any
                    // value other than "无" shows the mthbz_complete text instead.
                    if (data.optString("has_yqbfz").equals("无")) {
                        ((TextView) detailView.findViewById(R.id.tvComplication)).setText("无");
                    } else {
                        ((TextView) detailView.findViewById(R.id.tvComplication)).setText(data.optString("mthbz_complete"));
                    }

                }
            } else {
                // A non-success reply shows the server's own msg when it has one, otherwise the
                // generic time-out text.
                if (!TextUtils.isEmpty(response.optString("msg"))) {
                    DialogUtils.postToast(activity, "", response.optString("msg"), 0);
                } else {
                    DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
                }
            }
        } catch (JSONException e) {
            DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
        } finally {
            // Runs on success, server refusal and parse error alike, so the progress dialog never
            // stays open after a response.
            DialogUtils.dismissProgress();
        }
    }
}
