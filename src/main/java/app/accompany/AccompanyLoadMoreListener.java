/*
 * Load-more handler for the main accompany list; it requests more entries for the current pager
 * page. The first argument is the page index minus one, so page 0 gives -1 and page 2 gives 1. The
 * trailing true is what sets it apart from a refresh.
 */
package app.accompany;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyActivity;

/**
 * 陪诊预约加载更多事件监听器
 */
public class AccompanyLoadMoreListener implements OnLoadMoreListener {
    public final AccompanyActivity activity;

    public AccompanyLoadMoreListener(AccompanyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        activity.loadAppointList(activity.viewPager.getCurrentItem() - 1, false, true);
    }
}
