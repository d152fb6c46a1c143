/*
 * Shows a pageable list of blood sugar orders, twenty per page, with pull-to-refresh and
 * load-more. The view tree, adapter and listeners are built once and cached in rootView; each
 * resume reloads page 1. loadPage posts page and pageSize and hands the reply to
 * OrderPageCallback, which fills the adapter and advances pageIndex; reloadPage and getCurrentPage
 * let that callback and ReloginListener reach the fragment. Tapping a row opens ConsultActivity
 * with that order.
 */
package com.dornezo.yunyutong.doctor.ui.blood;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.chat.dialog.OrderAdapter;
import app.chat.model.OrderModel;
import app.http.HttpUtils;
import app.http.RequestParam;
import app.http.RequestParams;
import app.ui.base.BaseFragment;
import app.ui.base.BaseListAdapter;
import app.ui.dialog.DialogUtils;

public class BloodSugarFragment extends BaseFragment {
    public OrderAdapter adapter;
    public RefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ImageView emptyImage;
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overrides the inherited page size before any request is made, so every page asks for 20
        // orders.
        this.pageSize = 20;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view keeps the adapter, its items and the listeners when the view
        // is asked for again, so they are never attached twice.
        View view = this.rootView;
        if (view != null) {
            return view;
        }
        this.rootView = inflater.inflate(R.layout.fragment_blood_sugar, container, false);
        TitleBar title = this.rootView.findViewById(R.id.title_bar);
        title.setLeftClickListener(new View.OnClickListener() {

            public final void onClick(View view) {
                // The title bar's back button acts like the system back key on the host activity.
                BloodSugarFragment.this.getActivity().onBackPressed();
            }
        });
        this.emptyImage = this.rootView.findViewById(R.id.ivEmpty);
        this.recyclerView = this.rootView.findViewById(R.id.rvOrder);
        this.refreshLayout = this.rootView.findViewById(R.id.refreshLayout);
        this.adapter = new OrderAdapter(getContext());
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts at page 1 without the waiting dialog; the refresh
                // layout shows its own indicator.
                BloodSugarFragment.reloadPage(BloodSugarFragment.this, false, false);
            }
        });
        this.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public final void onLoadMore(RefreshLayout refreshLayout) {
                BloodSugarFragment.reloadPage(BloodSugarFragment.this, false, true);
            }
        });
        this.adapter.itemClickListener = new BaseListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // The tapped row's order is read from the adapter by position and passed to
                // ConsultActivity.
                ConsultActivity.startWithBloodOrder(BloodSugarFragment.this.getActivity(), (OrderModel) BloodSugarFragment.this.adapter.items.get(position), true);
            }
        };
        return this.rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including the first, reloads page 1 silently and replaces the list, so the
        // list reflects changes made on other screens.
        loadPage(false, false);
    }

    /**
     * showProgress shows a waiting dialog that OrderPageCallback dismisses; loadMore keeps
     * pageIndex and appends, false resets to page 1 and replaces the list.
     */
    public final void loadPage(boolean showProgress, boolean loadMore) {
        if (showProgress) {
            DialogUtils.showProgress(getContext(), R.string.waiting);
        }
        if (!loadMore) {
            this.pageIndex = 1;
        }
        // The callback keeps both flags so that, after a token refresh, ReloginListener can repeat
        // exactly this call.
        HttpUtils.postWithOptionalAuth("https://api.service.example/service-web/doctor/specialdisease/order/queryPage.do",
                new OrderPageCallback(this, loadMore, showProgress),
                new RequestParams(new RequestParam[]{new RequestParam("page", this.pageIndex),
                        new RequestParam("pageSize", this.pageSize)}).toString(), true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public static void reloadPage(BloodSugarFragment fragment, boolean showProgress, boolean loadMore) {
        fragment.loadPage(showProgress, loadMore);
    }

    /**
     * Read by OrderPageCallback at reply time, not at request time, to compare with the server's
     * page count.
     */
    public static int getCurrentPage(BloodSugarFragment fragment) {
        return fragment.pageIndex;
    }
}
