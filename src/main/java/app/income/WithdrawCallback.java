/*
 * Handles the reply to a withdraw request placed from WithdrawActivity for a given amount. On
 * success it lowers the activity's canWithdraw by that amount, rewrites the tips text with the
 * limits and the new balance, and shows a success toast. Other outcomes show the server's msg or
 * the timeout text. The progress dialog is dismissed after any reply or failure, unless the
 * activity is finishing.
 */
package app.income;

import android.text.TextUtils;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.income.WithdrawActivity;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;

import org.json.JSONException;

import java.math.BigDecimal;

public class WithdrawCallback extends MainThreadResponseHandler {
    public final WithdrawActivity activity;
    /**
     * This is the amount the user confirmed, kept so the balance can be lowered by it once the
     * server reports success.
     */
    public final float amount;

    public WithdrawCallback(WithdrawActivity activity, float amount) {
        this.activity = activity;
        this.amount = amount;
    }

    @Override
    public void onFailure(Throwable throwable, String errMsg) {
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
            JsonResponse jsonResponse = new JsonResponse(content);
            if (jsonResponse.optBoolean("success")) {
                // The balance is lowered locally by the requested amount rather than reread from
                // the server, in decimal so that e.g. 100.3 minus 50.1 leaves 50.2.
                activity.canWithdraw = new BigDecimal(Float.toString(activity.canWithdraw)).subtract(new BigDecimal(Float.toString(amount))).floatValue();
                // The text is rebuilt in full rather than appended to, so repeated withdrawals
                // show only the latest balance; withdrawing 50.1 from 100.3 ends the text with
                // ￥50.2.
                activity.tvWithdrawTips.setText(activity.getString(R.string.withdraw_limit_tips, activity.minWithdraw + "", activity.maxWithdraw + "")+"，可提现￥"+activity.canWithdraw);
                DialogUtils.showToastMessageRes(activity, R.string.apply_withdraw_success, 0);
            } else {
                if (!TextUtils.isEmpty(jsonResponse.optString("msg"))) {
                    DialogUtils.postToast(activity, "", jsonResponse.optString("msg"), 0);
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
