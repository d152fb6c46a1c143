/*
 * Shows the fetal-monitoring report list in a refreshable RecyclerView and narrows it by three
 * filters (doctor, handling status, auto score) held in doctorFilter, statusFilter and
 * scoreFilter. Tapping a tab text opens one filter panel at a time through selectTab, and
 * hideDialog closes it; onCreate hands the activity to listener objects for the tabs, the filter
 * groups, the mask, refresh and load more. loadReports posts the filters with the page number and
 * either replaces the adapter rows, putting the handled count first as a header row, or appends
 * the next page. loadAlreadyDealCount fetches that count separately and patches the header in
 * place, and both run again when a screen started with request 301 returns RESULT_OK.
 */
package com.dornezo.yunyutong.doctor.ui.guard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.TitleBar;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.chat.model.VisitRecord;
import app.home.ReportAdapter;
import app.http.HttpUtils;
import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.http.RequestParam;
import app.http.RequestParams;
import app.ui.base.BaseActivity;
import app.ui.dialog.DialogUtils;
import app.util.text.TextHelper;
import d.j.a.a.g.guard.BackClickListener;
import d.j.a.a.g.guard.DoctorFilterListener;
import d.j.a.a.g.guard.DoctorListCallback;
import d.j.a.a.g.guard.DoctorTabClickListener;
import d.j.a.a.g.guard.HandleFilterListener;
import d.j.a.a.g.guard.ItemSpacingDecoration;
import d.j.a.a.g.guard.LoadMoreListener;
import d.j.a.a.g.guard.FilterMaskClickListener;
import d.j.a.a.g.guard.RefreshListener;
import d.j.a.a.g.guard.ReportFilterListener;
import d.j.a.a.g.guard.ReportItemClickListener;
import d.j.a.a.g.guard.HandleTabClickListener;
import d.j.a.a.g.guard.TempSettingClickListener;
import d.j.a.a.g.guard.ReportTabClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 胎监管理：报告列表，按医生、处理状态和报告结果筛选
 */
public class GuardManagerActivity extends BaseActivity {
    public RefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ReportAdapter adapter;
    public View filterLayout;
    public RadioGroup doctorGroup;
    public RadioGroup handleGroup;
    public RadioGroup reportGroup;
    public TextView doctorText;
    public TextView handleStatusText;
    public TextView guardStatusText;
    /**
     * -1 stands for "all" in every filter; doctorFilter otherwise holds a doctor_id, statusFilter
     * 0 waiting / 1 handled, scoreFilter 0 normal / 1 suspect / 2 exception.
     */
    public int doctorFilter = -1;
    public int statusFilter = -1;
    public int scoreFilter = -1;
    /**
     * Tab whose filter is open, -1 when the filter panel is closed.
     */
    public int currentTab = -1;
    /**
     * Handled-report count from loadAlreadyDealCount; loadReports puts the value it holds at that
     * moment in as the header row whenever it replaces the list.
     */
    public int handledCount = 0;

    /**
     * Opens the filter panel for tab 0 (doctor), 1 (handling status) or 2 (report result): only
     * the matching RadioGroup is visible and only its tab text turns pink. Example: with tab 1
     * open, tapping tab 2 sets currentTab to 2 and swaps the groups without closing the panel.
     */
    public static void selectTab(GuardManagerActivity activity, int tab) {
        // Tapping the open tab again closes its filter.
        if (activity.currentTab == tab) {
            activity.hideDialog();
            return;
        }
        activity.currentTab = tab;
        activity.doctorGroup.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        activity.handleGroup.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
        activity.reportGroup.setVisibility(tab == 2 ? View.VISIBLE : View.GONE);
        TextHelper.setGuardTextColor(activity, tab == 0 ? R.color.pink : R.color.colorFirstTitle, activity.doctorText);
        TextHelper.setGuardTextColor(activity, tab == 1 ? R.color.pink : R.color.colorFirstTitle, activity.handleStatusText);
        TextHelper.setGuardTextColor(activity, tab == 2 ? R.color.pink : R.color.colorFirstTitle, activity.guardStatusText);
        activity.filterLayout.setVisibility(View.VISIBLE);
    }

    public static void closeDialog(GuardManagerActivity activity) {
        activity.hideDialog();
    }

    /**
     * Static entry to loadReports; loading true shows the progress dialog, and loadMore true keeps
     * the page counter and appends.
     */
    public static void reloadReports(GuardManagerActivity activity, boolean loading, boolean loadMore) {
        activity.loadReports(loading, loadMore);
    }

    /**
     * Setting currentTab to -1 means the next tap on any tab opens its panel rather than closing
     * it; the RadioGroups are not touched, so their checked filters stay as they are.
     */
    public final void hideDialog() {
        currentTab = -1;
        filterLayout.setVisibility(View.GONE);
        TextHelper.setGuardTextColor(this, R.color.colorFirstTitle, doctorText);
        TextHelper.setGuardTextColor(this, R.color.colorFirstTitle, handleStatusText);
        TextHelper.setGuardTextColor(this, R.color.colorFirstTitle, guardStatusText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_guard_manager);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(new BackClickListener(this));
        titleBar.setRightClickListener(new TempSettingClickListener(this));

        doctorText = findViewById(R.id.tvDoctorFilter);
        handleStatusText = findViewById(R.id.tvHandleStatus);
        guardStatusText = findViewById(R.id.tvGuardStatus);
        doctorText.setOnClickListener(new DoctorTabClickListener(this));
        handleStatusText.setOnClickListener(new HandleTabClickListener(this));
        guardStatusText.setOnClickListener(new ReportTabClickListener(this));

        filterLayout = findViewById(R.id.layoutFilter);
        findViewById(R.id.viewFilterMask).setOnClickListener(new FilterMaskClickListener(this));
        doctorGroup = findViewById(R.id.rgDoctor);
        handleGroup = findViewById(R.id.rgHandleStatus);
        reportGroup = findViewById(R.id.rgReportStatus);
        doctorGroup.setOnCheckedChangeListener(new DoctorFilterListener(this));
        handleGroup.setOnCheckedChangeListener(new HandleFilterListener(this));
        reportGroup.setOnCheckedChangeListener(new ReportFilterListener(this));

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener(this));
        recyclerView = findViewById(R.id.rvReport);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ItemSpacingDecoration(this));
        adapter = new ReportAdapter(this);
        adapter.itemClickListener = new ReportItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // The count and the first page are requested at the same time; whichever answers second,
        // the header ends up with the count, because loadReports inserts handledCount as it stands
        // and loadAlreadyDealCount overwrites index 0 once a header is there.
        loadAlreadyDealCount();
        loadReports(true, false);
        // Fetches the doctors for the doctor filter with no request parameters; DoctorListCallback
        // is given the activity to handle the answer.
        HttpUtils.postWithOptionalAuth("https://api.example/portal-web/doctor/app/fhm/interpret/queryCurrentHpDoctorList.do",
                new DoctorListCallback(this), new RequestParams().toString(), true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A report interpreted or scored from the list (request 301) changes its row and the count.
        if (requestCode == 301 && resultCode == Activity.RESULT_OK) {
            loadAlreadyDealCount();
            loadReports(true, false);
        }
    }

    /**
     * 已处理报告数
     */
    public final void loadAlreadyDealCount() {
        // The count is asked for the current doctorFilter (-1 for all), so it follows a new doctor
        // filter only when this method is called again; a failed request leaves the header with
        // its old number.
        HttpUtils.postWithOptionalAuth("https://api.example/portal-web/doctor/app/fhm/interpret/queryAlreadyDealCount.do",
                new MainThreadResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    // A response that arrives after the activity started finishing is dropped
                    // before the adapter is touched.
                    if (isFinishing()) {
                        return;
                    }
                    JsonResponse root = new JsonResponse(content);
                    if (root.optBoolean("success")) {
                        // optInt gives 0 when data is missing or not a number, so the header then
                        // shows 0.
                        handledCount = root.optInt("data");
                        // The header row caches its count, so the new value is handed to it here.
                        adapter.handledCount = handledCount;
                        // Index 0 is replaced only when it is the header, i.e. not a VisitRecord;
                        // while the list is still empty nothing is set, and loadReports adds the
                        // count itself when the first page lands.
                        if (adapter.getItemCount() > 0 && !(adapter.items.get(0) instanceof VisitRecord)) {
                            adapter.items.set(0, handledCount);
                        }
                        // A full refresh redraws the header, whose shown value comes from either
                        // the cached count or the item.
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
            }
        }, new RequestParams(new RequestParam("doctor_id", doctorFilter)).toString(), true);
    }

    /**
     * loadMore false starts again at page 1 and replaces the list (header first); true appends the
     * next page.
     */
    public final void loadReports(boolean loading, final boolean loadMore) {
        // The progress dialog shown here is dismissed in the finally block of onSuccess or in
        // onFailure.
        if (loading) {
            DialogUtils.showProgress(this, R.string.waiting);
        }
        // pageIndex is reset before the request parameters below read it; a load more sends the
        // pageIndex left by the last successful page.
        if (!loadMore) {
            pageIndex = 1;
        }
        HttpUtils.postWithOptionalAuth("https://api.example/portal-web/doctor/app/fhm/interpret/queryInterpretReportPage.do",
                new MainThreadResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    if (isFinishing()) {
                        return;
                    }
                    JsonResponse root = new JsonResponse(content);
                    if (root.optBoolean("success")) {
                        JSONObject data = root.optJSONObject("data");
                        List<Object> rows = new ArrayList<>();
                        // Only a full replace starts with the count, which keeps the header the
                        // single non-record row at index 0.
                        if (!loadMore) {
                            rows.add(handledCount);
                        }
                        if (data != null) {
                            JSONArray records = data.optJSONArray("records");
                            // A missing or empty records array leaves just the header when
                            // replacing, or nothing when appending.
                            for (int i = 0; records != null && i < records.length(); i++) {
                                JSONObject item = records.optJSONObject(i);
                                VisitRecord record = new VisitRecord();
                                // hospital carries the report id the detail screen asks for.
                                record.hospital = item.optString("report_id");
                                record.note = item.optString("mom_name");
                                record.setName(item.optString("mom_name"));
                                record.score = item.optInt("gestation");
                                record.setStartTime(item.optLong("duration"));
                                record.updatedTime = item.optLong("start_time");
                                record.setEndTime(item.optLong("end_time"));
                                // hp_auto_score_result falls back to -1 when the report does not
                                // carry it.
                                record.setStage(item.optInt("hp_auto_score_result", -1));
                                rows.add(record);
                            }
                            // No more data once the page just shown is the last: with pages 3 and
                            // pageIndex 3 this is true, then pageIndex becomes 4; a missing pages
                            // value reads as 0, so any page counts as the last.
                            refreshLayout.setNoMoreData(pageIndex >= data.optInt("pages"));
                            // The counter only moves on a response that has data, so a failed or
                            // empty answer asks for the same page next time.
                            pageIndex += 1;
                        }
                        if (loadMore) {
                            adapter.addItems(rows);
                        } else {
                            adapter.replaceItems(rows);
                        }
                        // The handler cannot tell whether a pull refresh or a load more started
                        // it, so it ends both.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    } else {
                        // The server message is shown when present, otherwise the time_out string.
                        if (!TextUtils.isEmpty(root.optString("msg"))) {
                            DialogUtils.postToast(GuardManagerActivity.this, "", root.optString("msg"), 0);
                        } else {
                            DialogUtils.showToastMessageRes(GuardManagerActivity.this, R.string.time_out, 0);
                        }
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                } catch (JSONException e) {
                    // A malformed response ends both gestures as failed and shows time_out.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    DialogUtils.showToastMessageRes(GuardManagerActivity.this, R.string.time_out, 0);
                } finally {
                    // finally runs on every path through onSuccess, including the early return
                    // while finishing, so the progress dialog is always dismissed.
                    DialogUtils.dismissProgress();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Network failure gets the same clean-up as a failed response; pageIndex is
                // unchanged, so the next load more repeats the same page.
                DialogUtils.dismissProgress();
                DialogUtils.showToastMessageRes(GuardManagerActivity.this, R.string.time_out, 0);
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }
        }, new RequestParams(new RequestParam("doctor_id", doctorFilter),
                new RequestParam("interpret_status", statusFilter),
                new RequestParam("hp_auto_score_result", scoreFilter),
                new RequestParam("page", pageIndex),
                new RequestParam("pageSize", pageSize)).toString(), true);
    }
}
