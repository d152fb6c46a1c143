package app.ui.api;

import android.animation.ValueAnimator;

/**
 * A scrolling content view as a pull layout sees it: whether it can still scroll, moving it with
 * the pull, and flinging it.
 */
public interface ScrollTarget {

    boolean canScrollUp();

    boolean canScrollDown();

    void translateHeaders(int offset, int topId, int bottomId);

    /**
     * Returns the update listener that applies a fling of velocityY to the content.
     */
    ValueAnimator.AnimatorUpdateListener prepareFling(int velocityY);
}
