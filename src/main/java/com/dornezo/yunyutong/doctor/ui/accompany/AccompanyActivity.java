/*
 * Builds a four-tab appointment list in which each tab is a page inflated once, with its own
 * OrderListAdapter and refresh layout, and each list loads from the server one page at a time. A
 * tab at position i asks for server status i minus one, so position 0 sends no status filter.
 * loadAppointList posts the query with an AppointQueryCallback that keeps the status and page it
 * asked for. That callback fills the shared adapter and view fields and advances pageIndex, and
 * after a token refresh the same query is resent through refreshAppointList.
 */
package com.dornezo.yunyutong.doctor.ui.accompany;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.http.HttpUtils;
import app.http.RequestParam;
import app.http.RequestParams;
import app.ui.base.BaseActivity;
import app.ui.dialog.DialogUtils;
import app.accompany.AccompanyActionListener;
import app.accompany.AccompanyBackClickListener;
import app.accompany.AccompanyItemDecoration;
import app.accompany.OrderListAdapter;
import app.accompany.AccompanyLoadMoreListener;
import app.accompany.AccompanyOpenDailyOrderClickListener;
import app.accompany.AccompanyOrderItemClickListener;
import app.accompany.AccompanyPageChangeListener;
import app.accompany.AccompanyRefreshListener;
import app.accompany.AccompanyTabCheckedChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one paged appointment list per tab; the shared adapter, recyclerView, emptyView and
 * refreshLayout fields always point at the page currently shown, and the query callback writes
 * into them only while the tab that sent the request is still shown.
 */
public class AccompanyActivity extends BaseActivity {
    public RadioGroup menuGroup;
    public ViewPager viewPager;
    public List<View> pageViews;
    /**
     * Kept in the same order as pageViews, so adapters.get(i) drives the list on page i.
     */
    public List<OrderListAdapter> adapters;
    public OrderListAdapter adapter;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public RefreshLayout refreshLayout;
    /**
     * Tab opened first, read from the launch intent; it must be 0 to 3 because it indexes
     * adapters, pageViews and the radio group.
     */
    public int fragIndex = 0;
    public TitleBar titleBar;
    private final static String INTENT_FRAG_INDEX = "intent_frag_index";

    public static int getDetailRequestCode() {
        return 2001;
    }

    public static int getAppointmentRequestCode() {
        return 2002;
    }

    public static void refreshAppointList(AccompanyActivity activity, int status, boolean inProgress, boolean more) {
        activity.loadAppointList(status, inProgress, more);
    }

    /**
     * index becomes fragIndex in onCreate and picks the starting tab.
     */
    public static void start(Context context, int index) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_FRAG_INDEX, index);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchThrottled(context, intent, AccompanyActivity.class, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragIndex = getIntent().getIntExtra(INTENT_FRAG_INDEX, 0);
        setContentView(R.layout.activity_accompany);
        menuGroup = findViewById(R.id.rgMenu);
        titleBar = findViewById(R.id.title_bar);
        viewPager = findViewById(R.id.vpAccompany);
        titleBar.setLeftClickListener(new AccompanyBackClickListener(this));
        titleBar.setRightClickListener(new AccompanyOpenDailyOrderClickListener(this));
        pageViews = new ArrayList<View>();
        adapters = new ArrayList<OrderListAdapter>();
        // One page per tab; inside the loop the recyclerView, emptyView and refreshLayout fields
        // serve as temporaries, so afterwards they point at the last page.
        for (int i = 0; i < 4; i++) {
            View view = LayoutInflater.from(this).inflate(
                R.layout.fragment_accompany, null, false);
            OrderListAdapter adapter = new OrderListAdapter(this);
            adapter.itemClickListener = new AccompanyOrderItemClickListener(this, adapter);
            adapter.actionListener = new AccompanyActionListener(this, adapter);
            adapters.add(adapter);
            recyclerView = view.findViewById(R.id.rvList);
            emptyView = view.findViewById(R.id.tvMessageNull);
            refreshLayout = view.findViewById(R.id.refreshLayout);
            refreshLayout.setOnRefreshListener(new AccompanyRefreshListener(this));
            refreshLayout.setOnLoadMoreListener(new AccompanyLoadMoreListener(this));
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.addItemDecoration(new AccompanyItemDecoration(this));

            pageViews.add(view);
        }
        viewPager.setAdapter(new PagesAdapter());
        viewPager.setCurrentItem(fragIndex);
        // Re-point the shared fields at the starting page, replacing the last-page values left by
        // the loop, before the first reply writes into them.
        adapter = adapters.get(fragIndex);
        recyclerView = pageViews.get(fragIndex).findViewById(R.id.rvList);
        emptyView = pageViews.get(fragIndex).findViewById(R.id.tvMessageNull);
        refreshLayout = pageViews.get(fragIndex).findViewById(R.id.refreshLayout);
        menuGroup = findViewById(R.id.rgMenu);
        RadioButton child = (RadioButton) menuGroup.getChildAt(fragIndex);
        // The checked-change listener is attached only after this toggle, and the page-change
        // listener only after setCurrentItem, so opening on fragIndex reaches neither listener.
        child.toggle();
        viewPager.addOnPageChangeListener(new AccompanyPageChangeListener(this));
        // Tab 0 sends status -1 (no filter) and tab 2 sends 1; this first load shows the progress
        // dialog and starts at page 1.
        loadAppointList(fragIndex - 1, true, false);
        menuGroup.setOnCheckedChangeListener(new AccompanyTabCheckedChangeListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        int current = viewPager.getCurrentItem();
        // Reloads the visible tab from page 1, without a dialog, each time the screen comes back
        // to the front.
        loadAppointList(current - 1, false, false);
    }

    /**
     * more true keeps pageIndex, so the next page is fetched and appended; false resets to page 1
     * and the reply replaces the list.
     */
    public final void loadAppointList(int status, boolean inProgress, final boolean more) {
        if (inProgress) {
            DialogUtils.showProgress(this, R.string.waiting);
        }
        if (!more) {
            pageIndex = 1;
        }
        List<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("page", pageIndex));
        params.add(new RequestParam("pageSize", pageSize));
        // Status -1 leaves accompany_status out, so no status filter is sent.
        if (status != -1) {
            params.add(new RequestParam("accompany_status", status));
        }
        String url = "https://clinic.example/service-web/doctor/accompany/appoint/query.do";
        // The callback is built right after pageIndex went into the request, so its page field
        // matches the page sent; its status lets it drop the reply once another tab is shown.
        HttpUtils.postWithOptionalAuth(url, new AppointQueryCallback(this, more,
                status, inProgress), new RequestParams(params).toString(), true);
    }

    /**
     * Serves the prebuilt views as pages: each view is its own key, so isViewFromObject is an
     * identity check and pages are attached and detached, never re-inflated.
     */
    public class PagesAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}
