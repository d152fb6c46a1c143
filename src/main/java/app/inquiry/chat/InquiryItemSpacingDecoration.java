/*
 * List decoration that leaves a 10 dp gap below each inquiry row and no offset on the other three
 * sides.
 */
package app.inquiry.chat;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.ui.inquiry.InquiryActivity;

import app.util.DisplayUtils;

public class InquiryItemSpacingDecoration extends RecyclerView.ItemDecoration {
    public final InquiryActivity activity;

    public InquiryItemSpacingDecoration(InquiryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        lp.getViewLayoutPosition();
        // 设置间隔
        outRect.set(0, 0, 0, 0);
        // Only the bottom is changed after the set call above, so top, left and right stay 0 and
        // the gap is 10 dp converted to pixels for the activity.
        outRect.bottom = DisplayUtils.dpToPx(activity, 10);
    }
}
