package app.ui.listener;

import android.graphics.PointF;
import android.view.View;

/**
 * A layout holding scrollable children: finds the one under a touch point.
 */
public interface ScrollParent {

    /**
     * position is the touch point; the result is the scrollable view under it.
     */
    View findScrollTarget(View child, PointF position, View layoutView);
}
