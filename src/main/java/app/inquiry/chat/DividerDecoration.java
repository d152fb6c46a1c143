/*
 * Row decoration for a RecyclerView: every row gets a bottom gap of half a density-independent
 * pixel, converted to pixels with the activity's display metrics, and no gap on the other three
 * sides.
 */
package app.inquiry.chat;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.ui.inquiry.PkgServiceSettingActivity;

import app.util.DisplayUtils;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    public final PkgServiceSettingActivity activity;

    public DividerDecoration(PkgServiceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        lp.getViewLayoutPosition();
        // All four offsets are zeroed first so only the bottom edge gets space.
        outRect.set(0, 0, 0, 0);
        outRect.bottom = DisplayUtils.dpToPx(activity, 0.5f);
    }
}
