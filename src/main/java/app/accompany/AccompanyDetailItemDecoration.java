/*
 * Sets the spacing for the cards in the detail screen's remark list. Each item gets 10 dp above it
 * and 16 dp on each side. Only the last item of remarkAdapter gets 15 dp below it. All dp values
 * are converted to pixels by DisplayUtils.dpToPx, using the activity as context.
 */
package app.accompany;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DisplayUtils;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyDetailActivity;

/**
 * 资料条目之间的空隙
 */
public class AccompanyDetailItemDecoration extends RecyclerView.ItemDecoration {
    public final AccompanyDetailActivity activity;

    public AccompanyDetailItemDecoration(AccompanyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // 读取条目位置，结果未使用
        ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        outRect.set(0, 0, 0, 0);
        outRect.top = DisplayUtils.dpToPx(activity, 10);
        outRect.left = DisplayUtils.dpToPx(activity, 16);
        outRect.right = DisplayUtils.dpToPx(activity, 16);
        // With 3 remarks, getItemCount() - 1 is 2, so only the view at adapter position 2 gets the
        // bottom gap; every other view gets 0.
        if(parent.getChildAdapterPosition(view) == activity.remarkAdapter.getItemCount() - 1) {
            outRect.bottom = DisplayUtils.dpToPx(activity, 15);
        } else {
            outRect.bottom = DisplayUtils.dpToPx(activity, 0);
        }
    }
}
