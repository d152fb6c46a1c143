/*
 * Shows the user's past feedback and the replies to it as one list, loaded from the server page by
 * page. loadHistory posts the inherited pageIndex and pageSize fields. It turns each record into a
 * feedback item and, when a reply exists, a reply item right after it. A call with isRefresh true
 * keeps the current page, puts the new items at the top and advances the page. A call with
 * isRefresh false starts again from page 1 and replaces the list. onCreate fixes the page size and
 * makes the first call, and pull-to-refresh goes through HistoryRefreshListener, which is bound to
 * this activity.
 */
package com.dornezo.yunyutong.doctor.ui.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.feedback.FeedbackAdapter;
import app.feedback.HistoryBackClickListener;
import app.feedback.HistoryRefreshListener;
import app.feedback.HistorySpacingDecoration;
import app.http.HttpUtils;
import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.http.RequestParam;
import app.http.RequestParams;
import app.chat.model.ItemDraft;
import d.j.a.a.session.UserSession;
import app.ui.base.BaseActivity;
import app.ui.dialog.DialogUtils;
import app.util.text.TextHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackHistoryActivity extends BaseActivity {

    public RefreshLayout refreshLayout;
    public RecyclerView historyList;
    public FeedbackAdapter historyAdapter;

    /**
     * Static entry point that forwards to loadHistory unchanged, for callers holding only the
     * activity reference.
     */
    public static void requestHistory(FeedbackHistoryActivity activity, boolean showProgress, boolean isRefresh) {
        activity.loadHistory(showProgress, isRefresh);
    }

    public final void loadHistory(boolean showProgress, boolean isRefresh) {
        // The progress dialog is dismissed on every path: directly in onFailure and in the finally
        // block of onSuccess, even when that block returns early.
        if (showProgress) DialogUtils.showProgress(this, R.string.waiting);
        // pageIndex is reset before the request body is built below, so a non-refresh call always
        // asks for page 1.
        if (!isRefresh) pageIndex = 1;

        HttpUtils.postWithOptionalAuth("https://api.example/service-web/doctor/app/fhm/feedback/queryPage.do", new MainThreadResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                DialogUtils.showToastTitledRes(FeedbackHistoryActivity.this, 0, R.string.time_out, Toast.LENGTH_SHORT);
                DialogUtils.dismissProgress();
                // If the layout was never assigned, only the toast and dismissal happen.
                if (refreshLayout == null) return;
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }

            @Override
            public void onSuccess(String content) {
                try {
                    // Returning here still runs the finally block, so the progress dialog is
                    // dismissed.
                    if (refreshLayout == null) return;
                    JsonResponse response = new JsonResponse(content);
                    if (response.optBoolean("success")) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            JSONArray records = data.optJSONArray("records");
                            if (records != null) {
                                List<ItemDraft> adapterItems = new ArrayList<>();
                                // Starts at 0, so the first item is marked to show its time
                                // whenever its timestamp exceeds 600000 ms, e.g. 1000000 − 0 >
                                // 600000.
                                long lastCreateTime = 0;
                                for (int i = 0; i < records.length(); ++i) {
                                    JSONObject record = records.optJSONObject(i);
                                    ItemDraft feedbackRecord = new ItemDraft();

                                    String userIconUrl = UserSession.getInstance().userIcon;
                                    feedbackRecord.title = record.optString("content");
                                    feedbackRecord.timestamp = record.optLong("create_time");
                                    feedbackRecord.index = record.optInt("feedback_type");
                                    JSONArray imageList = record.optJSONArray("image_list");
                                    List<String> imageUris = new ArrayList<>();
                                    if (imageList != null) {
                                        for (int j = 0; j < imageList.length(); ++j)
                                            imageUris.add(imageList.optString(j));
                                    }
                                    feedbackRecord.options = imageUris;
                                    // selected separates the user's own feedback (true) from reply
                                    // items (false).
                                    feedbackRecord.selected = true;
                                    adapterItems.add(feedbackRecord);

                                    // 与上一条间隔超过十分钟时显示时间
                                    if (feedbackRecord.timestamp - lastCreateTime > 10 * 60 * 1000)
                                        feedbackRecord.enabled = true;
                                    lastCreateTime = feedbackRecord.timestamp;

                                    // A reply_status of 1 adds a reply item right after its
                                    // feedback, with its time compared against that feedback's
                                    // time.
                                    if (record.optInt("reply_status") == 1) {
                                        ItemDraft replyRecord = new ItemDraft();
                                        replyRecord.title = record.optString("reply_content");
                                        replyRecord.timestamp = record.optLong("reply_time");
                                        replyRecord.selected = false;
                                        adapterItems.add(replyRecord);

                                        // Feedback at 1000000 with a reply at 1500000 gives
                                        // 500000, not above 600000, so the reply's time is not
                                        // shown.
                                        if (replyRecord.timestamp - lastCreateTime > 10 * 60 * 1000)
                                            replyRecord.enabled = true;
                                        lastCreateTime = replyRecord.timestamp;
                                    }
                                }

                                // A refresh inserts the page at position 0, above the existing
                                // items; otherwise the page replaces the whole list.
                                if (isRefresh) {
                                    historyAdapter.addItems(0, adapterItems);
                                } else {
                                    historyAdapter.replaceItems(adapterItems);
                                }

                                // Scrolls to the last item, the newest entry in this page order.
                                historyList.scrollToPosition(historyAdapter.getItemCount() - 1);
                            }
                        }

                        if (historyAdapter.getItemCount() == 0) {
                            refreshLayout.setEnableRefresh(false);
                        } else {
                            refreshLayout.setEnableRefresh(true);
                        }

                        // This check runs after the item-count check and overrides it: refresh
                        // stays enabled only with data present and pageIndex below pages, e.g.
                        // pages 3 with pageIndex 3 disables it.
                        if (data == null || pageIndex >= data.optInt("pages")) {
                            refreshLayout.setEnableRefresh(false);
                        } else {
                            refreshLayout.setEnableRefresh(true);
                        }

                        // Advances after every successful response, even when data or records were
                        // missing.
                        pageIndex++;

                    } else {
                        // Prefers the server's msg text and falls back to the time-out string when
                        // it is empty.
                        if (!TextUtils.isEmpty(response.optString("msg"))) {
                            DialogUtils.postToast(FeedbackHistoryActivity.this, "", response.optString("msg"), Toast.LENGTH_SHORT);
                        } else {
                            DialogUtils.showToastMessageRes(FeedbackHistoryActivity.this, R.string.time_out, Toast.LENGTH_SHORT);
                        }
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                } catch (JSONException e) {
                    // A JSONException gets the same time-out toast and failed finish as a network
                    // failure.
                    DialogUtils.showToastTitledRes(FeedbackHistoryActivity.this, 0, R.string.time_out, Toast.LENGTH_SHORT);
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                } finally {
                    DialogUtils.dismissProgress();
                }
            }
        }, new RequestParams(new RequestParam("page", pageIndex), new RequestParam("pageSize", pageSize)).toString(), true);
    }


    @Override
    public void onCreate(Bundle savedInstanceElements) {
        super.onCreate(savedInstanceElements);
        // Set before the first load so the first request already asks for 30 records.
        pageSize = 30;
        setContentView(R.layout.activity_feedback_history);

        //---------------------标题栏-----------------
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(new HistoryBackClickListener(this));

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        historyList = findViewById(R.id.rvHistory);
        refreshLayout.setOnRefreshListener(new HistoryRefreshListener(this));

        historyAdapter = new FeedbackAdapter(this);
        historyList.setAdapter(historyAdapter);
        TextHelper.setLinearLayoutManager(RecyclerView.VERTICAL, false, historyList);
        historyList.addItemDecoration(new HistorySpacingDecoration(this));

        // The first load shows the progress dialog and uses the refresh path, so pageIndex is not
        // reset and items go into the empty adapter at position 0.
        loadHistory(true, true);
    }

}
