/*
 * Load-more listener that asks the inquiry screen for more of the visible tab's list.
 */
package app.inquiry.chat;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.dornezo.yunyutong.doctor.ui.inquiry.InquiryActivity;

public class InquiryLoadMoreListener implements OnLoadMoreListener {
    public final InquiryActivity activity;

    public InquiryLoadMoreListener(InquiryActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The first argument is the pager index minus one, so the first tab sends -1. The flags
        // differ from the refresh listener only in the last one being true.
        activity.loadInquiries(activity.viewPager.getCurrentItem() - 1, false, true);
    }
}
