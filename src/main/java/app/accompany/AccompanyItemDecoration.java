/*
 * Adds a 10 dp gap below every row of the main accompany list and no space on the other sides.
 * Zeroing the Rect first keeps the left, top and right offsets at 0 whatever it held before.
 */
package app.accompany;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DisplayUtils;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyActivity;

/**
 * 陪诊主界面中条目之间的间隙
 */
public class AccompanyItemDecoration extends RecyclerView.ItemDecoration {
    public final AccompanyActivity activity;

    public AccompanyItemDecoration(AccompanyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // 读取条目位置，结果未使用
        ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        outRect.set(0, 0, 0, 0);
        outRect.bottom = DisplayUtils.dpToPx(activity, 10);
    }
}
