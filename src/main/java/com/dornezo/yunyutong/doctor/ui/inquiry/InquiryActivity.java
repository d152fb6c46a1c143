/*
 * Shows a doctor's inquiries in four swipeable pages, switched by a radio-button menu, and each
 * page has its own list adapter, pull-to-refresh layout and empty-state image. loadInquiries posts
 * a paged list request, and its InquiryListCallback fills or extends currentAdapter and updates
 * the views held in recyclerView, emptyImage and refreshLayout. Those fields and currentAdapter
 * must therefore point at the same page before a load. pageIndex is shared: a non-forward load
 * resets it to 1 and each successful response advances it, so a forward load asks for the page
 * after the last one received.
 */
package com.dornezo.yunyutong.doctor.ui.inquiry;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.http.HttpUtils;
import app.http.RequestParam;
import app.http.RequestParams;
import app.inquiry.chat.InquiryBackClickListener;
import app.inquiry.chat.InquiryItemClickListener;
import app.inquiry.chat.InquiryItemSpacingDecoration;
import app.inquiry.chat.InquiryListAdapter;
import app.inquiry.chat.InquiryLoadMoreListener;
import app.inquiry.chat.InquiryOpenSettingClickListener;
import app.inquiry.chat.InquiryPageChangeListener;
import app.inquiry.chat.InquiryRefreshListener;
import app.inquiry.chat.InquiryTabCheckedListener;
import app.ui.base.BaseActivity;
import app.ui.dialog.DialogUtils;
import app.util.text.TextHelper;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class InquiryActivity extends BaseActivity {

    public RadioGroup menuGroup;//菜单

    public ViewPager viewPager;//主体分类viewpager
    /**
     * The four inflated page views; the pager adapter hands these same objects to the ViewPager,
     * so their order is the page order.
     */
    public List<View> pages;//子视图，在这里的fragment只是一个框架。


    //子视图
    public RecyclerView recyclerView;
    /**
     * One adapter per page, in the same order as pages; currentAdapter is the entry the list
     * callback fills.
     */
    public List<InquiryListAdapter> adapters;
    public InquiryListAdapter currentAdapter;
    public ImageView emptyImage;
    public RefreshLayout refreshLayout;


    /**
     * Static entry that replays a list request with its original status, dialog and forward
     * settings, for example after a token refresh.
     */
    public static void reloadInquiries(InquiryActivity activity, int status, boolean showDialog, boolean forward) {
        activity.loadInquiries(status, showDialog, forward);
    }

    public final void loadInquiries(int status, boolean showDialog, boolean forward) {
        if (showDialog) {
            DialogUtils.showProgress(this, R.string.waiting);
        }
        // A refresh or first load starts over at page 1. A forward load keeps pageIndex, which the
        // previous successful response already advanced: after page 1 arrives it is 2, so
        // load-more requests page 2.
        if (!forward) {
            pageIndex = 1;
        }
        List<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("page", pageIndex));
        params.add(new RequestParam("pageSize", pageSize));
        // -1 means no status filter, so question_status is sent only for a specific status.
        if (status != -1) {
            params.add(new RequestParam("question_status", status));
        }
        // The forward flag reaches the callback as its forward field, where true appends to the
        // list and false replaces it.
        HttpUtils.postWithOptionalAuth("https://api.example/web/doctor/inquiry/queryInquiry.do",
                new InquiryListCallback(this, forward, status, showDialog),new RequestParams(params).toString(),true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    //适配滚动视图的
    public class InquiryPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();//和所链接的ViewPager所装入的数量关联

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) { //把指定位置的view移走
            container.removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {//在指定position生成view，并且完成滚动视图的装配。
            container.addView(pages.get(position));
            return pages.get(position);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(new InquiryBackClickListener(this));
        titleBar.setRightClickListener(new InquiryOpenSettingClickListener(this));
        menuGroup = findViewById(R.id.rgMenu);
        viewPager = findViewById(R.id.vpInquiry);

        pages = new ArrayList<>();//浏览页面的集合
        adapters=new ArrayList<>();
        // Each pass rebinds recyclerView, emptyImage and refreshLayout to the newly inflated page.
        // That is why they are pointed back at page 0 after the loop; otherwise they would still
        // refer to the fourth page.
        for (int i = 0; i < 4; i++) {//灌入预设的子视图
            View v = LayoutInflater.from(this).inflate(R.layout.fragment_inquiry, null, false);
            InquiryListAdapter adapter=new InquiryListAdapter(this);
            adapter.itemClickListener = new InquiryItemClickListener(this,adapter);
            adapters.add(adapter);
            this.recyclerView = v.findViewById(R.id.rvList);
            this.emptyImage = v.findViewById(R.id.ivMessageNull);

            this.refreshLayout = v.findViewById(R.id.refreshLayout);
            this.refreshLayout.setOnRefreshListener(new InquiryRefreshListener(this));
            this.refreshLayout.setOnLoadMoreListener(new InquiryLoadMoreListener(this));

            recyclerView.setAdapter(adapter);
            TextHelper.setLinearLayoutManager(LinearLayoutManager.VERTICAL,false,recyclerView);
            recyclerView.addItemDecoration(new InquiryItemSpacingDecoration(this));
            pages.add(v);
        }
        viewPager.setAdapter(new InquiryPagerAdapter());
        viewPager.setCurrentItem(0);//首次加载的子视图

        //初始化当前的访问对象
        currentAdapter=adapters.get(0);
        recyclerView = pages.get(0).findViewById(R.id.rvList);
        this.emptyImage = pages.get(0).findViewById(R.id.ivMessageNull);
        this.refreshLayout = pages.get(0).findViewById(R.id.refreshLayout);

        ((RadioButton) (menuGroup = findViewById(R.id.rgMenu))
                .getChildAt(0)).toggle();

        viewPager.addOnPageChangeListener(new InquiryPageChangeListener(this));

        loadInquiries(-1, true, false);
        menuGroup.setOnCheckedChangeListener(new InquiryTabCheckedListener(this));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Maps the visible page to a status: page 0 gives -1 (no filter), page 1 gives 0, page 3
        // gives 2. The reload restarts at page 1 without a dialog.
        loadInquiries(viewPager.getCurrentItem() - 1, false, false);
    }


}
