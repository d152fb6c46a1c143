/*
 * Lists the app's release history page by page from a remote endpoint. loadVersions posts the page
 * number, pageSize and fixed platform and product filters. The main-thread callback maps each
 * record into an Attachment, putting the version into url, the update time into size and the notes
 * into fileName. On refresh it replaces the adapter's items, and on load more it appends them. The
 * pageIndex field is shared between calls: a refresh resets it to 1, and every successful response
 * advances it by one. onCreate wires the refresh, load-more and item click listeners and starts
 * the first load with the loading dialog shown.
 */
package com.dornezo.yunyutong.doctor.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.chat.model.Attachment;
import app.http.HttpUtils;
import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.http.RequestParam;
import app.http.RequestParams;
import app.ui.base.BaseActivity;
import app.ui.dialog.DialogUtils;
import app.ui.setting.listener.VersionHistoryBackListener;
import app.ui.setting.listener.VersionHistoryLoadMoreListener;
import app.ui.setting.listener.VersionHistoryRefreshListener;
import app.ui.setting.listener.VersionItemSelectListener;
import app.ui.setting.listener.VersionListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionHistoryActivity extends BaseActivity implements View.OnClickListener {

    public RecyclerView recyclerView;

    public VersionListAdapter versionAdapter;

    public RefreshLayout refreshLayout;

    /**
     * Static entry point so that code holding only an activity reference can start a load with the
     * same two flags.
     */
    public static void startLoad(VersionHistoryActivity activity, boolean showLoading, boolean loadMore) {
        activity.loadVersions(showLoading, loadMore);
    }

    /**
     * 查询版本历史
     */
    public final void loadVersions(final boolean showLoading, boolean loadMore) {
        //展示加载框
        if (showLoading) {
            DialogUtils.showProgress(this, R.string.waiting);
        }
        //设置查询页码
        if (!loadMore) {
            // Load more keeps the current pageIndex, which the previous successful response
            // already moved on to the next page.
            pageIndex = 1;
        }
        RequestParams params = new RequestParams(
                new RequestParam("page", pageIndex),
                new RequestParam("pageSize", pageSize),
                new RequestParam("plat", 1),
                new RequestParam("product_type", 1));
        HttpUtils.post("https://api.clinic.example/app-web/common/appQueryVersionRecord.do", new MainThreadResponseHandler() {

            @Override
            public void onSuccess(String result) {
                try {
                    // With no refreshLayout the result is dropped, but the finally block still
                    // dismisses the progress dialog.
                    if (refreshLayout == null) {
                        return;
                    }
                    JsonResponse jsonParser = new JsonResponse(result);
                    // Both indicators are finished first on success, so they stop spinning even
                    // when the page comes back empty.
                    if (jsonParser.optBoolean("success")) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();

                        JSONObject data = jsonParser.optJSONObject("data");

                        ArrayList<Attachment> list = new ArrayList<>();
                        if (data != null) {
                            JSONArray records = data.optJSONArray("records");
                            int count = records.length();
                            for (int i = 0; i < count; i++) {
                                JSONObject jsonObject = records.optJSONObject(i);
                                if (jsonObject != null) {
                                    Attachment versionModel = new Attachment();
                                    versionModel.url = jsonObject.optString("app_version");
                                    versionModel.size = jsonObject.optLong("update_time");
                                    versionModel.fileName = jsonObject.optString("update_desc");
                                    list.add(versionModel);
                                }
                            }
                        }
                        //刷新列表
                        if (list.size() == 0) {
                            // An empty page turns load-more off, and the else branch turns it back
                            // on for any non-empty page.
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                        // With pages equal to 3, loading page 3 sets no-more-data before pageIndex
                        // moves on to 4. A missing data object is treated as the last page.
                        if (data == null || pageIndex >= data.optInt("pages")) {
                            refreshLayout.setNoMoreData(true);
                        } else {
                            refreshLayout.setNoMoreData(false);
                        }
                        // The index advances on every successful response, refresh included, so
                        // after a refresh of page 1 the next load-more asks for page 2.
                        pageIndex++;
                        // Load more appends this page after the current last item; otherwise the
                        // whole list is replaced by this page.
                        if (loadMore) {
                            versionAdapter.addItems(versionAdapter.items.size(), list);
                        } else {
                            versionAdapter.replaceItems(list);
                        }
                    } else {
                        //请求失败
                        String message = jsonParser.optString("msg");
                        // The server's message is shown when it is present; otherwise the generic
                        // time-out text is used.
                        if (!TextUtils.isEmpty(message)) {
                            DialogUtils.postToast(VersionHistoryActivity.this, "", jsonParser.optString("msg"), 0);
                        } else {
                            DialogUtils.showToastMessageRes(VersionHistoryActivity.this, R.string.time_out, 0);
                        }
                        // Passing false marks both actions as failed, and pageIndex stays
                        // unchanged, so a retried load-more asks for the same page.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                } catch (JSONException e) {
                    DialogUtils.showToastMessageRes(VersionHistoryActivity.this, R.string.time_out, 0);
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                } finally {
                    DialogUtils.dismissProgress();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // The toast and the dismiss come before the refreshLayout check, so the dialog
                // closes even when there is no layout to update.
                DialogUtils.showToastMessageRes(VersionHistoryActivity.this, R.string.time_out, 0);
                DialogUtils.dismissProgress();
                if (refreshLayout == null) {
                    return;
                }
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }
        }, params.toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_history);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(new VersionHistoryBackListener(this));
        recyclerView = findViewById(R.id.rvVersionHistory);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new VersionHistoryRefreshListener(this));
        refreshLayout.setOnLoadMoreListener(new VersionHistoryLoadMoreListener(this));
        versionAdapter = new VersionListAdapter(this);
        versionAdapter.itemClickListener = new VersionItemSelectListener(this);
        recyclerView.setAdapter(versionAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The first load shows the blocking progress dialog and starts from page 1.
        loadVersions(true, false);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
