package app.inquiry.chat;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.clinic.app.doctor.util.DisplayUtils;
import com.dornezo.yunyutong.doctor.ui.inquiry.InquiryActivity;

/**
 * Adds 10dp of space under every inquiry list row.
 */
public class InquiryItemSpacingDecoration extends RecyclerView.n {
    public final InquiryActivity activity;

    public InquiryItemSpacingDecoration(InquiryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void d(Rect outRect, View view, RecyclerView parent, RecyclerView.a0 state) {
        // The layout-params call result is discarded and has no effect on the offsets.
        RecyclerView.p p = (RecyclerView.p) view.getLayoutParams();
        p.a();
        // 设置间隔
        outRect.set(0, 0, 0, 0);
        // Only the bottom offset is set, so rows get no space on the top or sides.
        outRect.bottom = DisplayUtils.dpToPx(activity, 10);
    }
}
