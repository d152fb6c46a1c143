package testsupport;

import android.view.View;
import android.view.View.MeasureSpec;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.BaseActivity;

/** Rows of lists on screens that are not laid out by a window, and taps that open a screen. */
public final class Rows {
    private Rows() {
    }

    /** Lays the list out on a phone-sized area and returns the view of row i. */
    public static View row(RecyclerView list, int i) {
        // Width exactly 1080, height up to 4000, so rows below a short screen are still bound.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.AT_MOST));
        // At least 1920 high; a row outside the laid-out area has no holder and the next line
        // throws NullPointerException.
        list.layout(0, 0, 1080, Math.max(list.getMeasuredHeight(), 1920));
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** A tap a moment after the last screen opened (the app drops a second launch within one second). */
    public static void tap(View view) {
        BaseActivity.lastLaunchTime = 0;
        view.performClick();
    }
}
