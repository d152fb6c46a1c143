/*
 * Tracks a content view for an enclosing layout and answers that layout's scroll questions.
 * canScrollUp and canScrollDown combine the enable flags with ScrollChecker applied to targetView.
 * findScrollTarget finds the scrollable child under a touch point, and translateHeaders shifts
 * header, footer and content by an offset. For a fling, prepareFling returns this as a
 * ValueAnimator listener, and each onAnimationUpdate scrolls view by the change in the animated
 * int since the previous frame.
 */
package app.ui.scroll;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.viewpager.widget.ViewPager;

import app.ui.api.ScrollTarget;
import app.ui.impl.ScrollChecker;
import app.ui.listener.ScrollParent;
import app.ui.util.ScrollViewUtils;

    public class ScrollHandler implements ScrollTarget, ScrollParent, ValueAnimator.AnimatorUpdateListener {

        public View topView;
        public View bottomView;
        public View rootView;
        public View view;
        /**
         * Previous animated value during a fling; prepareFling seeds it with the velocity.
         */
        public int lastScrollOffset = 0;
        public View targetView;
        public boolean scrollDownEnabled = true;
        public boolean scrollUpEnabled = true;

        public ScrollChecker scrollChecker = new ScrollChecker();

        public ScrollHandler(View itemView) {

            this.rootView = itemView;
            this.view = itemView;

            this.targetView = this.view;
        }


        public boolean canScrollUp() {
            return scrollUpEnabled && scrollChecker.canScrollUp(targetView);
        }

        public boolean canScrollDown() {
            return scrollDownEnabled && scrollChecker.canScrollDown(targetView);
        }



        /**
         * Checks children from last to first and follows only the first one that contains the
         * point. A scrollable child that is not a ViewPager is returned at once. Otherwise the
         * point is shifted by the offsets from isTouchPointInView, the search recurses into that
         * child, and the shift is undone afterwards. With no hit, or a child that is not a
         * ViewGroup, layoutView is returned.
         */
        public View findScrollTarget(View child, PointF position, View layoutView) {
            if (child instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) child;
                int childCount = parent.getChildCount();
                PointF offsets = new PointF();
                for (; childCount > 0;) {
                    child = parent.getChildAt(--childCount);
                    if (ScrollViewUtils.isTouchPointInView(parent, child, position.x, position.y, offsets)) {
                        if (!(child instanceof ViewPager) && ScrollViewUtils.isScrollableView(child)) {
                            return child;
                        }

                        position.offset(offsets.x, offsets.y);
                        child = findScrollTarget(child, position, layoutView);
                        position.offset(-offsets.x, -offsets.y);
                        return child;
                    }
                }
            }
            child = layoutView;
            return child;
        }

        /**
         * A positive offset moves the topId view and a negative one moves the bottomId view; -1
         * means there is no such view. If either view moved, rootView is reset to 0; otherwise
         * rootView moves instead. For example, offset 30 with a top view found gives top 30 and
         * root 0, while with topId -1 it gives root 30.
         */
        public void translateHeaders(int lastScrollOffset, int topId, int bottomId) {
            boolean isTransHead = false;
            if (topId != -1) {
                View v = rootView.findViewById(topId);
                if (v != null) {
                    if (lastScrollOffset > 0) {
                        v.setTranslationY(lastScrollOffset);
                        isTransHead = true;
                    } else if (v.getTranslationY() > 0) {
                        v.setTranslationY(0);
                        isTransHead = false;
                    }
                }
            }

            if (bottomId != -1) {
                View v = rootView.findViewById(bottomId);
                if (v != null) {
                    if (lastScrollOffset < 0) {
                        v.setTranslationY(lastScrollOffset);
                        isTransHead = true;
                    } else if (v.getTranslationY() < 0) {
                        v.setTranslationY(0);
                    }
                }
            }
            //头尾视图未平移时平移内容
            if (!isTransHead) {
                rootView.setTranslationY(lastScrollOffset);
            } else {
                rootView.setTranslationY(0);
            }
            if (this.topView != null) {
                // Clamped so that each view moves only in its own direction: offset -20 leaves
                // topView at 0 and moves bottomView to -20.
                topView.setTranslationY(Math.max(0, lastScrollOffset));
            }
            if (this.bottomView != null) {
                bottomView.setTranslationY(Math.min(0, lastScrollOffset));
            }
        }


        /**
         * A negative velocity checks whether the content can scroll down and a positive one
         * whether it can scroll up. Zero velocity or a null view gives null. For example, -800 on
         * a list that has not reached its end sets lastScrollOffset to -800 and returns this.
         */
        public ValueAnimator.AnimatorUpdateListener prepareFling(int velocityY) {
            if (view != null) {
                if (velocityY != 0) {
                    boolean flag;

                    if (velocityY < 0) {
                        flag = view.canScrollVertically(1);
                    } else {
                        flag = velocityY > 0 && view.canScrollVertically(-1);
                    }

                    if (flag) {
                        this.lastScrollOffset = velocityY;
                        return this;
                    }
                }
            }
            return null;
        }


        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int i = (Integer) animation.getAnimatedValue();
            try {
                // The step is the change in the animated value, scaled by scaleY and truncated.
                // For example, going from 10 to 22 at scale 1 scrolls by 12.
                int dy = (int) ((i - lastScrollOffset) * view.getScaleY());
                if (view instanceof AbsListView) {
                    ScrollViewUtils.scrollListBy((AbsListView) this.view, dy);
                } else {
                    view.scrollBy(0, dy);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Updated even when scrolling threw, so the next frame's step is measured from this
            // value.
            lastScrollOffset = i;
        }
    }
