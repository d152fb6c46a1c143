/*
 * Shows a doctor's income page: a header with totals and withdrawal limits, and a two-page pager
 * of income records, each page with its own list adapter. The summary request and the record
 * request run side by side. reqCount must be set to the number of requests in flight before they
 * start, and each answer decrements it. The shared errorMsg collects any failure, so that
 * decLoading, once the count reaches zero, either ends the refresh normally or shows the message
 * and ends it as failed. The adapter, rvList and ivMessageNull fields point at the page that
 * record results are written into, and the pager position doubles as the record query type.
 */
package com.dornezo.yunyutong.doctor.ui.income;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.CustomHeightViewPager;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.http.HttpUtils;
import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.http.RequestParam;
import app.http.RequestParams;
import d.j.a.a.session.UserSession;
import app.ui.base.BaseActivity;
import app.ui.dialog.DialogUtils;
import app.income.IncomeAdapter;
import app.income.IncomeBackListener;
import app.income.IncomeRecord;
import app.income.IncomeRefreshListener;
import app.income.NoOpItemClickListener;
import app.income.IncomeLoadMoreListener;
import app.income.TabCheckListener;
import app.income.TabPageChangeListener;
import app.income.WithdrawClickListener;
import app.util.DisplayUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeActivity extends BaseActivity {
    /**
     * Request code for the ID completion screen; a RESULT_OK answer clears needCompleteId.
     */
    public int OP_COMPLETE_ID_CODE = 2301;
    /**
     * Request code for the withdrawal screen; a RESULT_OK answer reloads the summary and the
     * visible record page.
     */
    public int OP_WITHDRAW_CODE = 2302;
    /**
     * Starts true. It is overwritten by each successful summary response, or set false by a
     * completed ID result.
     */
    public boolean needCompleteId = true;
    public SimpleDraweeView ivAvatar;
    public TextView tvUserName;
    public TextView tvHospitalName;
    public TextView tvWithdrawLimit;
    public TextView tvTotalIncome;
    public TextView tvWithdraw;
    public TextView tvWaitCountIncome;
    public TextView tvCanWithdraw;
    public RadioGroup rgRecord;
    public CustomHeightViewPager vpRecord;
    /**
     * The two record pages in pager order; the index of a page is also sent as its query type, so
     * page 0 loads type 0.
     */
    public List<View> views;
    /**
     * Parallel to views, one adapter per page.
     */
    public List<IncomeAdapter> adapters;
    public ImageView ivMessageNull;
    public RecyclerView rvList;
    /**
     * Adapter of the page that loadRecords writes into; initView points it at page 0.
     */
    public IncomeAdapter adapter;
    /**
     * True only when the summary reports both cash_switch and current_doctor_cash_switch as 0; it
     * decides whether the withdraw button is shown.
     */
    public boolean cash_switch = false;
    public float minCashMoney;
    public float maxCashMoney;
    public float canCashMoney;
    public String cashSwitchOffTips;
    public RefreshLayout refreshLayout;
    /**
     * Requests still outstanding; decremented once per answer that arrives while the activity is
     * not finishing.
     */
    public int reqCount = 0;
    /**
     * Shared by both loaders. It is cleared at the start of each load and set by any failed
     * answer, so one failure in a batch makes decLoading report it.
     */
    public String errorMsg = "";

    /**
     * The returned value is the count before the decrement; the callers here ignore it.
     */
    public static int decReqCount(IncomeActivity activity) {
        return activity.reqCount--;
    }

    // Once every pending request has answered, hides the progress and ends the refresh state.
    public static void decLoading(IncomeActivity activity) {
        if (activity.reqCount == 0) {
            DialogUtils.dismissProgress();
            // An empty message means no answer since the last reset failed. Otherwise the message
            // is toasted, and both refresh and load-more end with the failure flag.
            if (DisplayUtils.isEmpty(activity.errorMsg)) {
                activity.refreshLayout.finishRefresh();
                activity.refreshLayout.finishLoadMore();
            } else {
                DialogUtils.postToast(activity, "", activity.errorMsg, 0);
                activity.refreshLayout.finishRefresh(false);
                activity.refreshLayout.finishLoadMore(false);
            }
        }

        // Runs on every answer, not only the last, handing the pager the view of the page now
        // shown.
        CustomHeightViewPager vpRecord = activity.vpRecord;
        vpRecord.setCurView(activity.views.get(vpRecord.getCurrentItem()));
    }

    /**
     * Fetches the summary with an empty parameter set and fills the header and withdrawal limits.
     * It consumes one unit of reqCount, so callers must count it before calling.
     */
    public final void loadSummary() {
        errorMsg = "";
        HttpUtils.postWithOptionalAuth("https://service.example/app-web/doctor/my/my.do",
                new MainThreadResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        // Once the activity is finishing, the answer is dropped without touching
                        // reqCount or the views.
                        if (isFinishing()) {
                            return;
                        }

                        decReqCount(IncomeActivity.this);
                        try {
                            JsonResponse resp = new JsonResponse(content);
                            if (resp.optBoolean("success")) {
                                JSONObject data = resp.optJSONObject("data");
                                minCashMoney = (float) data.optDouble("min_cash_money");
                                maxCashMoney = (float) data.optDouble("max_cash_money");
                                canCashMoney = (float) data.optDouble("can_cach_money");
                                needCompleteId = data.optBoolean("need_complete_id_info");
                                // For example, cash_switch 0 with current_doctor_cash_switch 1
                                // gives false, which hides the withdraw button and shows the
                                // switch-off tips instead.
                                cash_switch = data.optInt("cash_switch") == 0 &&
                                              data.optInt("current_doctor_cash_switch") == 0;
                                cashSwitchOffTips = data.optString("cash_switch_off_tips");

                                if (cash_switch) {
                                    tvWithdrawLimit.setText(data.optString("cash_tips"));
                                    tvWithdraw.setVisibility(View.VISIBLE);
                                } else {
                                    tvWithdrawLimit.setText(cashSwitchOffTips);
                                    tvWithdraw.setVisibility(View.GONE);
                                }
                                // Groups thousands and keeps up to two optional decimals, so a
                                // total of 1234.5 shows as "￥1,234.5".
                                DecimalFormat decFormat = new DecimalFormat(",###.##");
                                float totalIncome = (float) data.optDouble("total_income");
                                tvTotalIncome.setText("￥" + decFormat.format(totalIncome));
                                // These two amounts are shown as the raw strings from the
                                // response, without formatting.
                                tvWaitCountIncome.setText(data.optString("wait_calc_money"));
                                tvCanWithdraw.setText(data.optString("can_cach_money"));
                            } else if (!TextUtils.isEmpty(resp.optString("msg"))) {
                                errorMsg = resp.optString("msg");
                            } else {
                                errorMsg = getString(R.string.time_out);
                            }
                        } catch (JSONException e) {
                            errorMsg = getString(R.string.time_out);
                        }
                        decLoading(IncomeActivity.this);
                    }

                    @Override
                    public void onFailure(Throwable throwable, String content) {
                        if (isFinishing()) {
                            return;
                        }

                        decReqCount(IncomeActivity.this);
                        errorMsg = getString(R.string.time_out);
                        decLoading(IncomeActivity.this);
                    }
                }, new RequestParams().toString(), true);
    }

    /**
     * Loads one page of records of the given query type into the current adapter. With append
     * false it restarts at page 1 and replaces the list; with append true it adds the next page at
     * the end. Like loadSummary, it consumes one unit of reqCount.
     */
    public final void loadRecords(final int type, boolean showLoading, boolean append) {
        if (showLoading) {
            DialogUtils.showProgress(this, R.string.waiting);
        }

        if (!append) {
            // pageIndex holds the next page to request and is advanced only after a response that
            // carries data.
            pageIndex = 1;
        }
        ArrayList<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("page", pageIndex));
        params.add(new RequestParam("pageSize", pageSize));
        params.add(new RequestParam("query_type", type));

        errorMsg = "";
        HttpUtils.post("https://service.example/app-web/doctor/my/queryIncomeRecord.do",
                new MainThreadResponseHandler() {
            @Override
            public void onSuccess(String content) {
                if (isFinishing()) {
                    return;
                }

                decReqCount(IncomeActivity.this);
                try {
                    JsonResponse resp = new JsonResponse(content);
                    if (resp.optBoolean("success")) {
                        JSONObject data = resp.optJSONObject("data");
                        if (data != null) {
                            JSONArray array = data.optJSONArray("records");
                            // A missing records array leaves the list untouched, but paging below
                            // is still updated.
                            if (null != array) {
                                List<IncomeRecord> recordsDatas = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.optJSONObject(i);
                                    IncomeRecord record = new IncomeRecord();
                                    obj.optString("id");
                                    record.title = obj.optString("remark");
                                    record.amount = (float) obj.optDouble("money");
                                    obj.optLong("update_time");
                                    record.time = obj.optLong("create_time");
                                    record.settled = obj.optBoolean("has_effect");
                                    recordsDatas.add(record);
                                }

                                // Appending inserts after the last existing item; a fresh load
                                // replaces every item.
                                if (append) {
                                    adapter.addItems(adapter.items.size(), recordsDatas);
                                } else {
                                    adapter.replaceItems(recordsDatas);
                                }
                            }

                            int pages = data.optInt("pages");
                            // For example, pages 3 with pageIndex 3 means the last page just
                            // arrived, so load-more is told there is no more data; pageIndex then
                            // becomes 4.
                            if (pageIndex >= pages) {
                                refreshLayout.setNoMoreData(true);
                            } else {
                                refreshLayout.setNoMoreData(false);
                            }

                            pageIndex++;
                        }

                        // Checked even when data is absent. An empty list swaps to the empty-state
                        // image and disables load-more.
                        if (adapter.getItemCount() == 0) {
                            rvList.setVisibility(View.GONE);
                            ivMessageNull.setVisibility(View.VISIBLE);
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            rvList.setVisibility(View.VISIBLE);
                            ivMessageNull.setVisibility(View.GONE);
                            refreshLayout.setEnableLoadMore(true);
                        }
                    } else {
                        if (!TextUtils.isEmpty(resp.optString("msg"))) {
                            errorMsg = resp.optString("msg");
                        } else {
                            errorMsg = getString(R.string.time_out);
                        }
                    }
                } catch (JSONException e) {
                    errorMsg = getString(R.string.time_out);
                }
                decLoading(IncomeActivity.this);
            }

            @Override
            public void onFailure(Throwable throwable, String content) {
                if (isFinishing()) {
                    return;
                }

                decReqCount(IncomeActivity.this);
                errorMsg = getString(R.string.time_out);
                decLoading(IncomeActivity.this);
            }
        }, new RequestParams(params).toString());
    }

    /**
     * Binds the header views and fills name, hospital and avatar from the session. It then builds
     * both record pages with their adapters before attaching the pager.
     */
    private void initView() {
        ivAvatar = findViewById(R.id.ivAvatar);
        tvUserName = findViewById(R.id.tvUserName);
        tvHospitalName = findViewById(R.id.tvHospitalName);
        tvWithdrawLimit = findViewById(R.id.tvWithdrawLimit);
        tvTotalIncome = findViewById(R.id.tvTotalIncome);
        tvWithdraw = findViewById(R.id.tvWithdraw);
        tvWaitCountIncome = findViewById(R.id.tvWaitCountIncome);
        tvCanWithdraw = findViewById(R.id.tvCanWithdraw);
        rgRecord = findViewById(R.id.rgRecord);
        vpRecord = findViewById(R.id.vpRecord);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(new IncomeBackListener(this));

        UserSession session = UserSession.getInstance();
        // Gender 0 picks the male placeholder; any other value picks the female one.
        if (session.gender == 0) {
            ivAvatar.getHierarchy().setPlaceholderImage(R.mipmap.icon_default_avatar_male);
        } else {
            ivAvatar.getHierarchy().setPlaceholderImage(R.mipmap.icon_default_avatar_famale);
        }
        if (!DisplayUtils.isEmpty(UserSession.getInstance().userIcon)) {
            ivAvatar.setImageURI(UserSession.getInstance().userIcon);
        }
        tvUserName.setText(session.userName);
        tvHospitalName.setText(session.hospitalName);

        views = new ArrayList<>();
        adapters = new ArrayList<>();

        // Builds page 0 and page 1; only page 0's adapter shows icons.
        for (int i = 0; i < 2; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.fragment_income_record, null,
                    false);
            IncomeAdapter adapter = new IncomeAdapter(this);
            if (i == 0) {
                adapter.showIcon = true;
            } else {
                adapter.showIcon = false;
            }
            adapter.itemClickListener = new NoOpItemClickListener(this);
            adapters.add(adapter);
            // rvList and ivMessageNull are overwritten on each pass, so after the loop they point
            // at page 1 until reset below.
            rvList = view.findViewById(R.id.rvList);
            ivMessageNull = view.findViewById(R.id.ivMessageNull);
            rvList.setAdapter(adapter);
            rvList.setLayoutManager(new LinearLayoutManager(rvList.getContext(),
                    RecyclerView.VERTICAL, false));
            views.add(view);
        }

        vpRecord.setAdapter(new RecordPagerAdapter());
        vpRecord.setCurrentItem(0);
        // Points the current-page fields back at page 0 to match the pager's starting item.
        adapter = adapters.get(0);
        rvList = views.get(0).findViewById(R.id.rvList);
        ivMessageNull = views.get(0).findViewById(R.id.ivMessageNull);
        // Selects the income tab to match page 0.
        rgRecord.check(R.id.rbIncome);
    }

    /**
     * Listeners are attached after initView because they use the views it binds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);

        initView();

        refreshLayout.setOnRefreshListener(new IncomeRefreshListener(this));
        refreshLayout.setOnLoadMoreListener(new IncomeLoadMoreListener(this));
        rgRecord.setOnCheckedChangeListener(new TabCheckListener(this));
        vpRecord.addOnPageChangeListener(new TabPageChangeListener(this));
        tvWithdraw.setOnClickListener(new WithdrawClickListener(this));

        // One unit for loadSummary and one for loadRecords, set before either request is sent so
        // decLoading waits for both.
        reqCount = 2;
        loadSummary();
        // First page of type 0, with the progress dialog, replacing any list.
        loadRecords(0, true, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OP_COMPLETE_ID_CODE) {
            if (resultCode == RESULT_OK) {
                needCompleteId = false;
            }
        } else if (requestCode == OP_WITHDRAW_CODE) {
            if (resultCode == RESULT_OK) {
                // 刷新数据
                reqCount = 2;
                loadSummary();
                // The current pager position is reused as the query type, so the visible tab
                // reloads from page 1.
                loadRecords(vpRecord.getCurrentItem(), true, false);
            }
        }
    }

    /**
     * Serves the prebuilt pages from views. Each position always maps to the same view instance,
     * which is added on instantiate and removed on destroy.
     */
    public class RecordPagerAdapter extends PagerAdapter {

        // Adds the record page of the given position to the container.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        // Removes the record page of the given position from the container.
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        // Number of record pages.
        @Override
        public int getCount() {
            return views.size();
        }

        // A page object is its own view.
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
