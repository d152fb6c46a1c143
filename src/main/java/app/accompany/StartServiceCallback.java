/*
 * Main-thread handler for a start-service request made from an order-list row. It holds the
 * adapter, the row position and the listener to tell. On success it marks the record at that
 * position as in service (status 1), redraws the row and calls onServiceStarted. Otherwise it
 * shows the server's msg or the timeout text. Both onFailure and onSuccess close the progress
 * dialog.
 */
package app.accompany;

import android.text.TextUtils;

import com.dornezo.yunyutong.doctor.R;

import org.json.JSONException;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;

/**
 * Handles the reply to starting the service from a list row; on success the row's screen is told.
 */
public class StartServiceCallback extends MainThreadResponseHandler {

    public final OrderListAdapter adapter;
    public final OrderListAdapter.OnServiceStartedListener callback;
    public final int position;

    public StartServiceCallback(OrderListAdapter adapter, OrderListAdapter.OnServiceStartedListener callback, int position) {
        this.adapter = adapter;
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onFailure(Throwable e, String response) {
        // Toasts use the adapter's context, because this handler holds no activity of its own.
        DialogUtils.showToastMessageRes(this.adapter.context, R.string.time_out, 0);
        DialogUtils.dismissProgress();
    }

    @Override
    public void onSuccess(String response) {
        try {
            JsonResponse jsonResponse = new JsonResponse(response);
            if (jsonResponse.optBoolean("success")) {
                ((AccompanyRecord) this.adapter.items.get(this.position)).status = 1;
                this.adapter.notifyItemChanged(this.position);
                // The row is updated before the listener hears of it, so the listener already sees
                // status 1 in the adapter.
                this.callback.onServiceStarted(this.position);
            } else if (!TextUtils.isEmpty(jsonResponse.optString("msg"))) {
                DialogUtils.postToast(this.adapter.context, "", jsonResponse.optString("msg"), 0);
            } else {
                DialogUtils.showToastMessageRes(this.adapter.context, R.string.time_out, 0);
            }
        } catch (JSONException e) {
            DialogUtils.showToastMessageRes(this.adapter.context, R.string.time_out, 0);
        } finally {
            // finally also covers a JSON parse failure, so every onSuccess path closes the
            // progress dialog.
            DialogUtils.dismissProgress();
        }
    }
}
