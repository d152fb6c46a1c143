/*
 * Lays out every adapter item left to right in rows and starts a new row under the previous one
 * when the next child would pass the layout's width. Each pass rebuilds all children from scratch,
 * so the whole list is measured and placed every time.
 */
package com.dornezo.yunyutong.doctor.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AutoLineLayoutManager extends RecyclerView.LayoutManager {
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    // Places children left to right and wraps to a new line when the width is exceeded
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every pass starts from an empty layout: the attached children go to the scrap and are
        // picked back up through getViewForPosition below.
        detachAndScrapAttachedViews(recycler);
        int width = getWidth();
        int left = 0;
        int top = 0, right = 0, bottom = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);

            measureChildWithMargins(view, 0, 0);
            int actualWidth = getDecoratedMeasuredWidth(view);
            int actualHeight = getDecoratedMeasuredHeight(view);
            // right is the x where the current row ends; the child fits when its right edge stays
            // within width.
            int targetRight = right + actualWidth;
            if (targetRight <= width) {
                layoutDecorated(view, targetRight - actualWidth, top, targetRight, top + actualHeight);
                right = targetRight;
                bottom = Math.max(bottom, actualHeight);
            } else {
                // A first child already wider than the width arrives here with bottom still 0, so
                // its own height is used as the row offset.
                if (bottom == 0) {
                    bottom = actualHeight;
                }

                right = actualWidth;
                // The new row starts below the tallest child of the row just closed. With width
                // 300 and children 120x40, 120x50 and 120x40, the first two end at x 240 with
                // bottom 50. The third would end at 360, so it goes to x 0 and top 50, and bottom
                // becomes 40.
                top += bottom;
                layoutDecorated(view, left, top, left + actualWidth, top + actualHeight);

                bottom = actualHeight;
            }
        }
    }
}
