/*
 * Handles the reply to a blood sugar order page request on the main thread. On success it maps
 * each record to an OrderModel, replaces or appends the fragment's adapter items, toggles the
 * empty image, sets the no-more-data state and increments the fragment's pageIndex. On failure it
 * shows a message, and when the server returns code -1 it starts a token refresh whose
 * ReloginListener retries the request. The waiting dialog is dismissed once each reply has been
 * handled.
 */
package com.dornezo.yunyutong.doctor.ui.blood;

import android.text.TextUtils;
import android.view.View;

import com.dornezo.yunyutong.doctor.R;

import app.chat.model.OrderModel;
import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;
import d.j.a.a.session.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPageCallback extends MainThreadResponseHandler {
    public final BloodSugarFragment fragment;
    /**
     * Both flags are kept from the original request so ReloginListener can resend it with the same
     * behaviour.
     */
    public final boolean loadMore;
    public final boolean showProgress;

    public OrderPageCallback(BloodSugarFragment fragment, boolean loadMore, boolean showProgress) {
        this.fragment = fragment;
        this.loadMore = loadMore;
        this.showProgress = showProgress;
    }

    @Override
    public void onFailure(Throwable t, String content) {
        // A network failure is reported as a timeout and both the refresh and load-more gestures
        // end as failed.
        DialogUtils.showToastMessageRes(this.fragment.getContext(), R.string.time_out, 0);
        DialogUtils.dismissProgress();
        this.fragment.refreshLayout.finishRefresh(false);
        this.fragment.refreshLayout.finishLoadMore(false);
    }

    @Override
    public void onSuccess(String content) {
        try {
            JsonResponse json = new JsonResponse(content);
            if (json.optBoolean("success")) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    JSONArray orderArray = data.optJSONArray("records");
                    // Without a records array the adapter and the empty image stay as they were.
                    if (orderArray != null) {
                        ArrayList<OrderModel> orders = new ArrayList<>();
                        for (int i = 0; i < orderArray.length(); i++) {
                            OrderModel order = new OrderModel();
                            JSONObject record = orderArray.optJSONObject(i);
                            order.id = record.optString("id");
                            order.expired = record.optBoolean("expired");
                            order.name = record.optString("name");
                            order.userIcon = record.optString("user_icon");
                            order.userId = record.optString("user_id");
                            order.lastChatRecord = record.optString("last_chat_record");
                            order.lastChatTimeText = record.optString("last_chat_time_text");
                            order.newAsk = record.optInt("new_ask");
                            order.newReply = record.optInt("new_reply");
                            order.replyStatus = record.optInt("reply_status");
                            order.orderStatus = record.optInt("order_status");
                            order.age = record.optInt("age");
                            order.mobileNo = record.optString("mobile_no");
                            // The key is read exactly as restDays, unlike the snake_case keys
                            // around it.
                            order.restDays = record.optInt("restDays");
                            order.pregnantWeek = record.optString("pregnant_week");
                            order.dietitianId = record.optString("dietitian_id");
                            orders.add(order);
                        }
                        // Load-more appends after the existing rows; otherwise this page replaces
                        // the whole list.
                        if (this.loadMore) {
                            this.fragment.adapter.addItems(this.fragment.adapter.items.size(), orders);
                        } else {
                            this.fragment.adapter.replaceItems(orders);
                        }
                        // Uses the adapter's total, so only a list that is empty overall shows the
                        // empty image.
                        if (this.fragment.adapter.getItemCount() == 0) {
                            this.fragment.emptyImage.setVisibility(View.VISIBLE);
                            this.fragment.recyclerView.setVisibility(View.GONE);
                        } else {
                            this.fragment.emptyImage.setVisibility(View.GONE);
                            this.fragment.recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Compares the fragment's pageIndex as it is now with the server's pages:
                    // pageIndex 2 with pages 2 stops load-more, pageIndex 1 with pages 3 keeps it
                    // on.
                    if (BloodSugarFragment.getCurrentPage(this.fragment) >= data.optInt("pages")) {
                        this.fragment.refreshLayout.setNoMoreData(true);
                    } else {
                        this.fragment.refreshLayout.setNoMoreData(false);
                    }
                    // Advanced once per reply carrying data, so the next load-more asks for the
                    // following page; a refresh first sets it back to 1.
                    this.fragment.pageIndex++;
                }
                this.fragment.refreshLayout.finishRefresh();
                this.fragment.refreshLayout.finishLoadMore();
                // The early return skips the error handling below, while the finally block still
                // dismisses the dialog.
                return;
            }
            // Code -1 starts a token refresh; the request is not retried here but by
            // ReloginListener once the refresh reports its result.
            if (json.optInt("code") == -1) {
                UserSession.refreshToken(this.fragment.getActivity(), new ReloginListener(this));
            } else if (!TextUtils.isEmpty(json.optString("msg"))) {
                DialogUtils.postToast(this.fragment.getContext(), "", json.optString("msg"), 0);
            } else {
                DialogUtils.showToastMessageRes(this.fragment.getContext(), R.string.time_out, 0);
            }
            // These also run after a token refresh is started, so the current gesture ends as
            // failed even if a retry follows.
            this.fragment.refreshLayout.finishRefresh(false);
            this.fragment.refreshLayout.finishLoadMore(false);
        } catch (JSONException e) {
            DialogUtils.showToastMessageRes(this.fragment.getContext(), R.string.time_out, 0);
            this.fragment.refreshLayout.finishRefresh(false);
            this.fragment.refreshLayout.finishLoadMore(false);
        } finally {
            // Runs after every outcome of onSuccess, including the parse error and the
            // token-refresh path.
            DialogUtils.dismissProgress();
        }
    }
}
