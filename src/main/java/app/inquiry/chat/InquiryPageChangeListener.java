/*
 * Keeps the inquiry screen in step with the pager. When a page is selected, it points the
 * activity's shared recycler view, empty image, refresh layout and current adapter at that page's
 * views, checks the matching tab button and reloads that page's list.
 */
package app.inquiry.chat;

import android.view.View;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.inquiry.InquiryActivity;

public class InquiryPageChangeListener implements ViewPager.OnPageChangeListener {
    public final InquiryActivity activity;

    public InquiryPageChangeListener(InquiryActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onPageSelected(int position) {
        View view = activity.pages.get(position);
        activity.recyclerView = view.findViewById(R.id.rvList);
        activity.emptyImage = view.findViewById(R.id.ivMessageNull);
        activity.refreshLayout = view.findViewById(R.id.refreshLayout);
        activity.currentAdapter = activity.adapters.get(position);
        RadioButton button = (RadioButton) activity.menuGroup.getChildAt(position);
        button.toggle();
        // The first argument is the page minus one, the same shift the refresh and load-more
        // listeners use, so page 0 loads with -1.
        activity.loadInquiries(position - 1, true, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
