/*
 * Turns one appointment-list reply into AccompanyRecord objects and writes them into the
 * activity's shared adapter, then updates the empty view, the load-more state and the activity's
 * pageIndex. A reply for a tab the user has left changes nothing except closing the progress
 * dialog. A reply with code -1 starts a token refresh whose ReLoginCallback resends the same
 * request. Other failures show a message and stop the refresh spinner as failed.
 */
package com.dornezo.yunyutong.doctor.ui.accompany;

import android.text.TextUtils;
import android.view.View;

import com.dornezo.yunyutong.doctor.R;

import app.http.MainThreadResponseHandler;
import app.http.JsonResponse;
import app.ui.dialog.DialogUtils;
import app.accompany.AccompanyRecord;
import d.j.a.a.session.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles one appointment-list response; append, status and inProgress are kept so the same request
 * can be replayed after a token refresh.
 */
public class AppointQueryCallback extends MainThreadResponseHandler {

    public final AccompanyActivity activity;

    /**
     * True for load-more, where records are appended after the current items; false replaces the
     * list.
     */
    public final boolean append;

    /**
     * The accompany_status the request filtered by, -1 for none; it is compared with the shown tab
     * minus one to tell whether the reply still applies.
     */
    public final int status;

    /**
     * Whether the request showed a progress dialog; kept so a replay does the same.
     */
    public final boolean inProgress;

    /** The page this request asks for: the activity's pageIndex when it was sent. */
    public final int page;

    public AppointQueryCallback(AccompanyActivity accompanyActivity, boolean append,
            int status, boolean inProgress) {
        activity = accompanyActivity;
        // Read here because loadAppointList builds the callback right after sending this same
        // pageIndex, and the activity may change it before the reply arrives.
        this.page = accompanyActivity.pageIndex;
        this.append = append;
        this.status = status;
        this.inProgress = inProgress;
    }

    @Override
    public void onFailure(Throwable t, String msg) {
        DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
        DialogUtils.dismissProgress();
        // Both are finished because the callback does not know whether a pull-to-refresh or a
        // load-more started the request.
        activity.refreshLayout.finishRefresh(false);
        activity.refreshLayout.finishLoadMore(false);
    }

    @Override
    public void onSuccess(String content) {
        JSONObject object;
        try {
            object = new JsonResponse(content);
            if (object.optBoolean("success")) {
                // Results are written into the current adapter only while the tab that sent the
                // request is still shown; a late reply for another tab is dropped.
                if (activity.adapter != null && status == activity.viewPager.getCurrentItem() - 1) {
                    JSONObject data = object.optJSONObject("data");
                    if (data != null) {
                        JSONArray list = data.optJSONArray("records");
                        if (list != null) {
                            List<AccompanyRecord> records = new ArrayList<AccompanyRecord>();
                            // Missing fields fall back to the org.json defaults: 0 for numbers and
                            // an empty string for text.
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject element = list.optJSONObject(i);
                                AccompanyRecord record = new AccompanyRecord();
                                record.id = element.optInt("id");
                                // 用于接收身份证
                                record.idCard = element
                                        .optString("patient_id_card");
                                record.updateTime = element
                                        .optLong("update_time");
                                record.status = element
                                        .optInt("accompany_status");
                                record.title = element
                                        .optString("goods_title");
                                record.hospitalName = element
                                        .optString("hospital_name");
                                record.hospitalId = element
                                        .optInt("hospital_id");
                                record.lastMenstruationTime = element
                                        .optLong("last_menstrual_date");
                                record.userName = element
                                        .optString("patient_name");
                                record.userPhone = element
                                        .optString("patient_mobile");
                                record.accompanyTime = element
                                        .optLong("treat_date");
                                record.period = element
                                        .optInt("treat_time_type");
                                record.orderId = element.optString("order_id");
                                record.remainingCount = element.optInt("rest_appoint_count");
                                records.add(record);
                            }
                            if (append) {
                                // Inserting at items.size() places the new page after the rows
                                // already loaded.
                                activity.adapter.addItems(
                                    activity.adapter.items.size(), records);
                            } else {
                                activity.adapter.replaceItems(records);
                            }
                        }
                        // Once the page just loaded reaches the server's page count, further
                        // load-more is turned off; with pages 3 and page 3 it is disabled.
                        if (page >= data.optInt("pages")) {
                            // A missing pages field reads as 0, so any page counts as the last and
                            // this branch is taken.
                            activity.refreshLayout.setNoMoreData(true);
                        } else {
                            activity.refreshLayout.setNoMoreData(false);
                        }
                        // Set only when a data object came back, so the next load-more asks
                        // for the page after this one, however many replies arrive.
                        activity.pageIndex = page + 1;
                    }
                    // Checked even when data was missing, so the views follow whatever the adapter
                    // already held; an empty list also disables load-more, so it cannot fire on
                    // nothing.
                    if (activity.adapter.getItemCount() == 0) {
                        activity.recyclerView.setVisibility(View.GONE);
                        activity.emptyView.setVisibility(View.VISIBLE);
                        activity.refreshLayout.setEnableLoadMore(false);
                    } else {
                        activity.recyclerView.setVisibility(View.VISIBLE);
                        activity.emptyView.setVisibility(View.GONE);
                        activity.refreshLayout.setEnableLoadMore(true);
                    }
                    activity.refreshLayout.finishRefresh();
                    activity.refreshLayout.finishLoadMore();
                }

            } else {
                if (object.optInt("code") == -1) {
                    // The resend and the leave-screen path both live in ReLoginCallback, which
                    // reads this callback's status, inProgress and append.
                    UserSession.refreshToken(activity, new ReLoginCallback(
                            this));
                } else {
                    if (!TextUtils.isEmpty(object.optString("msg"))) {
                        DialogUtils.postToast(activity, "",
                            object.optString("msg"), 0);
                    } else {
                        DialogUtils.showToastMessageRes(activity,
                            R.string.time_out, 0);
                    }
                }
                // Runs in the token case too, so the spinner stops before any resend.
                activity.refreshLayout.finishRefresh(false);
                activity.refreshLayout.finishLoadMore(false);
            }
        } catch (JSONException e) {
            DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
            activity.refreshLayout.finishRefresh(false);
            activity.refreshLayout.finishLoadMore(false);
        } finally {
            // Runs on every path, including dropped replies for another tab and requests that
            // never showed a dialog.
            DialogUtils.dismissProgress();
        }
    }

}
