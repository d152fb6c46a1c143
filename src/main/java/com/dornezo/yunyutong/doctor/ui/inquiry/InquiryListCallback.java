/*
 * Handles the response to one inquiry list request from InquiryActivity, parsing each record into
 * an InquiryModel and either appending it to or replacing the contents of currentAdapter. After a
 * successful page it decides whether more pages exist, advances the activity's pageIndex, and
 * switches between the list and the empty image. It then ends the refresh and load-more
 * animations. A response code of -1 starts a token refresh through RetryLoginCallback, which can
 * replay the request from the fields kept here; other failures show the server message or a
 * time-out toast. The finally block dismisses the progress dialog on every onSuccess path.
 */
package com.dornezo.yunyutong.doctor.ui.inquiry;

import android.text.TextUtils;
import android.view.View;

import com.dornezo.yunyutong.doctor.R;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.inquiry.InquiryModel;
import app.ui.dialog.DialogUtils;

import d.j.a.a.session.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles one list request; forward records whether the request was a next-page load, and
 * status and showProgress are kept so the same request can be replayed after a token refresh.
 */
public class InquiryListCallback extends MainThreadResponseHandler {

    public final InquiryActivity activity;
    public final boolean forward;
    public final int status;
    public final boolean showProgress;


    public InquiryListCallback(InquiryActivity activity, boolean forward, int status, boolean showProgress) {
        this.activity = activity;
        this.forward = forward;
        this.status = status;
        this.showProgress = showProgress;
    }


    @Override
    public void onFailure(Throwable t, String content) {
        // A network failure is reported as a time-out and marks both pull-to-refresh and load-more
        // as unsuccessful, whichever of them was running.
        DialogUtils.showToastMessageRes(activity, R.string.time_out,0);
        DialogUtils.dismissProgress();
        activity.refreshLayout.finishRefresh(false);
        activity.refreshLayout.finishLoadMore(false);
    }

    @Override
    public void onSuccess(String content) {
        try {
            JsonResponse response = new JsonResponse(content);
            if (response.optBoolean("success")) {
                if (activity.currentAdapter != null) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        JSONArray array = data.optJSONArray("records");
                        if (array != null) {
                            List<InquiryModel> items = new ArrayList<>();
                            // Missing fields fall back to the opt defaults: an empty string, 0 or
                            // 0L.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.optJSONObject(i);
                                InquiryModel model = new InquiryModel();
                                model.content = item.optString("content");
                                model.dealStatus = item.optInt("deal_status");
                                model.inquiryType = item.optInt("inquiry_type");
                                model.userIcon = item.optString("user_icon");
                                model.userName = item.optString("username");
                                model.updateTime = item.optLong("update_time");
                                model.id = item.optString("id");
                                model.userId = item.optInt("user_id");
                                model.userLastAskTime = item.optLong("user_last_ask_time");
                                items.add(model);
                            }
                            if (forward) {
                                // Inserting at the current item count appends the new page after
                                // the items already shown.
                                activity.currentAdapter.addItems(activity.currentAdapter.items.size(), items);//把原来的加上
                            } else {
                                activity.currentAdapter.replaceItems(items);//代替原来的
                            }
                        }
                        // pages is the total page count. With pages 3 and pageIndex 3 the last
                        // page has just arrived, so load-more is marked finished, and pageIndex
                        // then becomes 4.
                        if (activity.pageIndex >= data.optInt("pages")) {
                            activity.refreshLayout.setNoMoreData(true);//加载完了所有的分页
                        } else {
                            activity.refreshLayout.setNoMoreData(false);//还有更多分页的分页
                        }
                        activity.pageIndex++;
                    }

                    // Checked against the adapter rather than this response, so a forward page
                    // with no records still keeps the list visible when earlier items exist.
                    if (activity.currentAdapter.getItemCount() == 0) {
                        activity.recyclerView.setVisibility(View.GONE);
                        activity.emptyImage.setVisibility(View.VISIBLE);
                        activity.refreshLayout.setEnableLoadMore(false);
                    } else {
                        activity.recyclerView.setVisibility(View.VISIBLE);
                        activity.emptyImage.setVisibility(View.GONE);
                        activity.refreshLayout.setEnableLoadMore(true);
                    }
                    activity.refreshLayout.finishRefresh();
                    activity.refreshLayout.finishLoadMore();
                    return;
                }
            } else {
                // -1 is handled as an expired login: the token is refreshed and RetryLoginCallback
                // replays the same request.
                if (response.optInt("code") == -1) {
                    UserSession.refreshToken(activity,new RetryLoginCallback(this));
                } else {
                    if (!TextUtils.isEmpty(response.optString("msg"))) {
                        DialogUtils.postToast(activity,"",response.optString("msg"),0);
                    } else {
                        DialogUtils.showToastMessageRes(activity,R.string.time_out,0);
                    }
                }
                activity.refreshLayout.finishRefresh(false);
                activity.refreshLayout.finishLoadMore(false);
                return;
            }
        } catch (JSONException e) {
            // A parse failure is reported the same way as a time-out.
            DialogUtils.showToastMessageRes(activity,R.string.time_out,0);
            activity.refreshLayout.finishRefresh(false);
            activity.refreshLayout.finishLoadMore(false);
        } finally {
            DialogUtils.dismissProgress();
        }
    }
}
