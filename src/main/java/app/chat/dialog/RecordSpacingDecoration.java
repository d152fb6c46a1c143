/*
 * Gives every item of the list it decorates the same spacing; BloodStatisticsFragment uses it on
 * its colour key list.
 */
package app.chat.dialog;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DisplayUtils;

public class RecordSpacingDecoration extends RecyclerView.ItemDecoration {
    public final BloodStatisticsFragment fragment;

    public RecordSpacingDecoration(BloodStatisticsFragment fragment) {

        super();
        this.fragment = fragment;

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        params.getViewLayoutPosition();
        // Offsets are cleared, then 15dp on the right and 7dp at the bottom are set, converted
        // with the fragment's context, whatever the item's position.
        outRect.set(0, 0, 0, 0);
        outRect.right = DisplayUtils.dpToPx(this.fragment.getContext(), 15.0F);
        outRect.bottom = DisplayUtils.dpToPx(this.fragment.getContext(), 7.0F);
    }
}
