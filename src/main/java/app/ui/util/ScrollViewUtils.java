package app.ui.util;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.ScrollingView;

public class ScrollViewUtils {

    /**
     * True when the point (in parent coordinates) lies on the visible child; offset then holds
     * what to add to the point to get the child's own coordinates.
     */
    public static boolean isTouchPointInView(ViewGroup parent, View child, float x, float y, PointF offset) {
        if (child.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Example: parent scrolled 0, child left 100 and touch x 130 give dx -100 and localX 30.
        float dx = parent.getScrollX() - child.getLeft();
        float dy = parent.getScrollY() - child.getTop();
        float localX = x + dx;
        float localY = y + dy;
        // The right and bottom edges are exclusive; on a miss offset is left untouched.
        boolean inView = localX >= 0 && localY >= 0 && localX < child.getWidth() && localY < child.getHeight();
        if (inView && offset != null) {
            offset.set(dx, dy);
        }
        return inView;
    }

    /**
     * Covers list views, ScrollView, WebView and any androidx scrolling or nested-scrolling child
     * such as RecyclerView.
     */
    public static boolean isScrollableView(View view) {
        return view instanceof AbsListView || view instanceof ScrollView || view instanceof WebView
                || view instanceof ScrollingView || view instanceof NestedScrollingChild;
    }

    public static void scrollListBy(AbsListView listView, int dy) {
        listView.scrollListBy(dy);
    }
}
