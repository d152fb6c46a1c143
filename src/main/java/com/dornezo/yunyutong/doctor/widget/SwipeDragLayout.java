package com.dornezo.yunyutong.doctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * List row whose first child (the content) is dragged left to uncover the second child (the
 * menu, e.g. a delete button) standing to its right.
 */
public class SwipeDragLayout extends FrameLayout {

    public View contentView;
    public View menuView;
    /**
     * Left edge of the content: 0 closed, minus the menu width fully open.
     */
    public int offset;
    public ViewDragHelper dragHelper;

    public SwipeDragLayout(Context context) {
        this(context, null);
    }

    public SwipeDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // Only the content can be dragged. Touches on the menu are not captured, so its
                // own click handling still gets them.
                return child == contentView;
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                return menuView.getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Holds the content between fully open and closed. With a 200 px menu, left -250
                // becomes -200 and left 30 becomes 0.
                return Math.max(-menuView.getWidth(), Math.min(0, left));
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                offset = left;
                // Moves the menu by the same dx so it stays attached to the content's right edge.
                menuView.offsetLeftAndRight(dx);
                // Once the row moves sideways the list must not take the gesture for scrolling.
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                // A quick flick decides; otherwise the row snaps to the nearer end.
                boolean open = xvel < 0 || (xvel == 0 && offset < -menuView.getWidth() / 2);
                dragHelper.settleCapturedViewAt(open ? -menuView.getWidth() : 0, 0);
                // Needed so computeScroll runs and drives the settle animation frame by frame.
                ViewCompat.postInvalidateOnAnimation(SwipeDragLayout.this);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Expects exactly two children in this order. With fewer, menuView is null and the drag
        // callbacks throw.
        contentView = getChildAt(0);
        menuView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        // Lays out from offset so a relayout keeps an open row open instead of snapping it back to
        // 0.
        contentView.layout(offset, 0, offset + width, contentView.getMeasuredHeight());
        // When closed, the menu sits just past the right edge, so only dragging reveals it.
        menuView.layout(offset + width, 0, offset + width + menuView.getMeasuredWidth(), bottom - top);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        super.onTouchEvent(event);
        // Claims the whole gesture; without true after ACTION_DOWN the drag helper never sees the
        // moves and the lift.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Closes the row at once, without animation (a recycled row may still be open).
     */
    public void reset() {
        // Stops any running settle first; otherwise computeScroll would keep moving the row after
        // offset is cleared.
        dragHelper.abort();
        offset = 0;
        requestLayout();
    }
}
