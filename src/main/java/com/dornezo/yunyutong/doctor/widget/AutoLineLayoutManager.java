package com.dornezo.yunyutong.doctor.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AutoLineLayoutManager extends RecyclerView.o {
    @Override
    public RecyclerView.p u() {
        // Children default to wrap_content in both directions.
        return new RecyclerView.p(-2, -2);
    }

    // Places children left to right and wraps to a new line when the width is exceeded
    @Override
    public void v0(RecyclerView.v recycler, RecyclerView.a0 state) {
        // Detaches all current children into the recycler so every layout pass starts from an
        // empty parent.
        q(recycler);
        int width = this.q;
        int left = 0;
        int top = 0, right = 0, bottom = 0;
        // Each row is as tall as its tallest child; a child that would pass the width starts a new
        // row at the far left, below the previous row.
        for (int i = 0; i < I(); i++) {
            View view = recycler.e(i);
            b(view);

            b0(view, 0, 0);
            int actualWidth = E(view);
            int actualHeight = D(view);
            int targetRight = right + actualWidth;
            if (targetRight <= width) {
                Z(view, targetRight - actualWidth, top, targetRight, top + actualHeight);
                right = targetRight;
                bottom = Math.max(bottom, actualHeight);
            } else {
                // Guards the first wrap, so a child too wide for an empty first row still moves
                // down by its own height.
                if (bottom == 0) {
                    bottom = actualHeight;
                }

                right = actualWidth;
                top += bottom;
                Z(view, left, top, left + actualWidth, top + actualHeight);

                bottom = actualHeight;
            }
        }
    }
}
