/*
 * Pull-to-refresh listener that reloads the visible tab's inquiries through the activity. It
 * passes the pager index minus one, so the first tab sends -1, and its last flag is false, unlike
 * load-more.
 */
package app.inquiry.chat;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.dornezo.yunyutong.doctor.ui.inquiry.InquiryActivity;

public class InquiryRefreshListener implements OnRefreshListener {
    public final InquiryActivity activity;

    public InquiryRefreshListener(InquiryActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        activity.loadInquiries(activity.viewPager.getCurrentItem() - 1, false, false);
    }
}
