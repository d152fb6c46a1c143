/*
 * Lists a doctor's accompany appointments for one treatment date, one page at a time. onCreate
 * wires the title bar, day arrows, date picker, list adapter and refresh layout to listener
 * objects that each receive this activity, then loads page 1; onResume loads page 1 again.
 * loadOrders posts page, pageSize and treat_date, and its main-thread handler turns the returned
 * records into AccompanyRecord objects, replaces or appends them in the adapter, advances
 * pageIndex and switches between the list and the empty view. pageIndex and pageSize are inherited
 * from BaseActivity and shared by every request this screen makes.
 */
package com.dornezo.yunyutong.doctor.ui.accompany;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import b.b.k.SharedHelpers;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.accompany.OrderListAdapter;
import app.accompany.AccompanyRecord;
import app.accompany.DailyOrderActionListener;
import app.accompany.DailyOrderBackListener;
import app.accompany.DailyOrderDatePickerClickListener;
import app.accompany.DailyOrderItemDecoration;
import app.accompany.DailyOrderLoadMoreListener;
import app.accompany.DailyOrderNextDayClickListener;
import app.accompany.DailyOrderNoOpItemClickListener;
import app.accompany.DailyOrderRefreshListener;
import app.accompany.PrevDayClickListener;
import app.http.HttpUtils;
import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.http.RequestParam;
import app.http.RequestParams;
import app.ui.base.BaseActivity;
import app.ui.dialog.DialogUtils;
import app.util.text.TextHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyOrderActivity extends BaseActivity {
    /**
     * Date whose orders are shown, in epoch milliseconds; it is sent unchanged as treat_date and
     * shown as yyyy-MM-dd in the picker label.
     */
    public long selectedDate;
    public OrderListAdapter adapter;
    public RefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public TextView datePickerView;
    public TextView lastDayView;
    public TextView nextDayView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to the current moment, so the first load asks for today's orders.
        this.selectedDate = System.currentTimeMillis();
        setContentView(R.layout.activity_daily_order);
        ((TitleBar) findViewById(R.id.title_bar)).setLeftClickListener(new DailyOrderBackListener(this));
        this.lastDayView = findViewById(R.id.tvLastDay);
        this.nextDayView = findViewById(R.id.tvNextDay);
        this.lastDayView.setOnClickListener(new PrevDayClickListener(this));
        this.nextDayView.setOnClickListener(new DailyOrderNextDayClickListener(this));
        this.datePickerView = findViewById(R.id.tvDatePicker);
        this.datePickerView.setText(SharedHelpers.formatTime(this.selectedDate, "yyyy-MM-dd"));
        this.datePickerView.setOnClickListener(new DailyOrderDatePickerClickListener(this));
        this.adapter = new OrderListAdapter(this);
        // The row click listener and the per-row action listener are separate, so row buttons can
        // act on an order without a row tap doing so.
        this.adapter.itemClickListener = new DailyOrderNoOpItemClickListener(this);
        this.adapter.actionListener = new DailyOrderActionListener(this);
        this.recyclerView = findViewById(R.id.rvList);
        this.emptyView = findViewById(R.id.tvMessageNull);
        this.refreshLayout = findViewById(R.id.refreshLayout);
        this.refreshLayout.setOnRefreshListener(new DailyOrderRefreshListener(this));
        this.refreshLayout.setOnLoadMoreListener(new DailyOrderLoadMoreListener(this));
        this.recyclerView.setAdapter(this.adapter);
        // Vertical, non-reversed layout, so the newest page appended by load-more appears at the
        // bottom.
        TextHelper.setLinearLayoutManager(RecyclerView.VERTICAL, false, this.recyclerView);
        this.recyclerView.addItemDecoration(new DailyOrderItemDecoration(this));
        // The first load shows the waiting dialog; the dialog is dismissed in the response
        // handler, whether the request fails or succeeds.
        loadOrders(this.selectedDate, true, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so a first visit issues two page-1 requests;
        // each replaces the list and sets pageIndex from its own page, so the result is the same.
        loadOrders(this.selectedDate, false, false);
    }

    /**
     * Requests one page of orders for date. progress shows a blocking dialog first; loadMore keeps
     * the current pageIndex and appends the reply, while false restarts at page 1 and replaces the
     * list.
     */
    public final void loadOrders(long date, boolean progress, boolean loadMore) {
        if (progress) {
            DialogUtils.showProgress(this, R.string.waiting);
        }
        if (!loadMore) {
            // A refresh or date change always restarts paging, so earlier pages are dropped by
            // replaceItems below.
            this.pageIndex = 1;
        }
        // Captured before the request so the handler works with the page it asked for, even if
        // another call changes pageIndex before this reply arrives.
        final int page = this.pageIndex;
        ArrayList<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("page", this.pageIndex));
        params.add(new RequestParam("pageSize", this.pageSize));
        params.add(new RequestParam("treat_date", date));
        HttpUtils.postWithOptionalAuth("https://api.service.example/service-web/doctor/accompany/appoint/query.do", new MainThreadResponseHandler() {

            @Override
            public void onFailure(Throwable t, String content) {
                // The handler does not know whether a pull-to-refresh or a load-more started the
                // request, so both are ended as failed.
                DialogUtils.showToastMessageRes(DailyOrderActivity.this, R.string.time_out, 0);
                DialogUtils.dismissProgress();
                DailyOrderActivity.this.refreshLayout.finishRefresh(false);
                DailyOrderActivity.this.refreshLayout.finishLoadMore(false);
            }

            @Override
            public void onSuccess(String content) {
                try {
                    JsonResponse json = new JsonResponse(content);
                    // A reply with success false shows the server's msg when present and otherwise
                    // the generic time_out text, leaving the list untouched.
                    if (!json.optBoolean("success")) {
                        if (!TextUtils.isEmpty(json.optString("msg"))) {
                            DialogUtils.postToast(DailyOrderActivity.this, "", json.optString("msg"), 0);
                        } else {
                            DialogUtils.showToastMessageRes(DailyOrderActivity.this, R.string.time_out, 0);
                        }
                        DailyOrderActivity.this.refreshLayout.finishRefresh(false);
                        DailyOrderActivity.this.refreshLayout.finishLoadMore(false);
                    } else if (DailyOrderActivity.this.adapter != null) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            JSONArray orderArray = data.optJSONArray("records");
                            // With no records array the adapter keeps its items, but the paging
                            // state below is still updated from pages.
                            if (orderArray != null) {
                                ArrayList<AccompanyRecord> orders = new ArrayList<>();
                                int n = orderArray.length();
                                for (int i = 0; i < n; i++) {
                                    JSONObject orderJson = orderArray.optJSONObject(i);
                                    AccompanyRecord order = new AccompanyRecord();
                                    order.id = orderJson.optInt("id");
                                    order.updateTime = orderJson.optLong("update_time");
                                    order.status = orderJson.optInt("accompany_status");
                                    order.title = orderJson.optString("goods_title");
                                    order.hospitalName = orderJson.optString("hospital_name");
                                    order.hospitalId = orderJson.optInt("hospital_id");
                                    order.lastMenstruationTime = orderJson.optLong("last_menstrual_date");
                                    order.userName = orderJson.optString("patient_name");
                                    order.userPhone = orderJson.optString("patient_mobile");
                                    order.accompanyTime = orderJson.optLong("treat_date");
                                    order.period = orderJson.optInt("treat_time_type");
                                    order.remainingCount = orderJson.optInt("rest_appoint_count");
                                    // Read by the assisted booking the row opens, as on the list screen.
                                    order.orderId = orderJson.optString("order_id");
                                    order.idCard = orderJson.optString("patient_id_card");
                                    orders.add(order);
                                }
                                if (loadMore) {
                                    // Appends after the last existing row, so earlier pages stay
                                    // in place.
                                    DailyOrderActivity.this.adapter.addItems(DailyOrderActivity.this.adapter.items.size(), orders);
                                } else {
                                    DailyOrderActivity.this.adapter.replaceItems(orders);
                                }
                            }
                            // page names the page just received, so reaching pages marks no
                            // more data; e.g. page 3 with pages 3 stops further load-more.
                            if (page >= data.optInt("pages")) {
                                DailyOrderActivity.this.refreshLayout.setNoMoreData(true);
                            } else {
                                DailyOrderActivity.this.refreshLayout.setNoMoreData(false);
                            }
                            // Set only after a data object arrives, so a reply without data
                            // retries the same page next time.
                            DailyOrderActivity.this.pageIndex = page + 1;
                        }
                        // Checked on the adapter's total, not on this page, so an empty later page
                        // still shows the list; with no items at all load-more is turned off, as
                        // there is nothing to page past.
                        if (DailyOrderActivity.this.adapter.getItemCount() == 0) {
                            DailyOrderActivity.this.recyclerView.setVisibility(View.GONE);
                            DailyOrderActivity.this.emptyView.setVisibility(View.VISIBLE);
                            DailyOrderActivity.this.refreshLayout.setEnableLoadMore(false);
                        } else {
                            DailyOrderActivity.this.recyclerView.setVisibility(View.VISIBLE);
                            DailyOrderActivity.this.emptyView.setVisibility(View.GONE);
                            DailyOrderActivity.this.refreshLayout.setEnableLoadMore(true);
                        }
                        // Called without arguments, both end as successful.
                        DailyOrderActivity.this.refreshLayout.finishRefresh();
                        DailyOrderActivity.this.refreshLayout.finishLoadMore();
                    }
                } catch (JSONException e) {
                    // A reply that fails to parse is reported like a timeout and both gestures end
                    // as failed.
                    DialogUtils.showToastMessageRes(DailyOrderActivity.this, R.string.time_out, 0);
                    DailyOrderActivity.this.refreshLayout.finishRefresh(false);
                    DailyOrderActivity.this.refreshLayout.finishLoadMore(false);
                } finally {
                    // Runs on every onSuccess path, including the early parse failure, so the
                    // waiting dialog never stays up after a reply.
                    DialogUtils.dismissProgress();
                }
            }
        }, new RequestParams(params).toString(), true);
    }

    /**
     * Request codes this screen starts the order detail (3001) and the assisted booking (3002)
     * with.
     */
    public static int getAppointmentRequestCode() {
        return 3002;
    }

    public static int getDetailRequestCode() {
        return 3001;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
