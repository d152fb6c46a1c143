/*
 * Applies the same intercept rule to a ScrollView: a move whose vertical step since the last event
 * exceeds its horizontal step takes the gesture from the children. lastX and lastY are refreshed
 * after every intercept call, whatever the action.
 */
package com.dornezo.yunyutong.doctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ExScrollView extends ScrollView {

    public float lastX = 0.0F;
    public float lastY = 0.0F;

    public ExScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean interceptEvent = false;
        float x = e.getX();
        float y = e.getY();
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The parent still sees the down so ScrollView can prepare for scrolling, but this
                // method reports no interception.
                super.onInterceptTouchEvent(e);
                interceptEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - lastX;
                float deltaY = y - lastY;
                // A purely horizontal step, or one with equal deltas, leaves the gesture with the
                // child.
                interceptEvent = (Math.abs(deltaX) < Math.abs(deltaY));
                break;
            case MotionEvent.ACTION_UP:
                interceptEvent = false;
                break;
        }
        lastX = x;
        lastY = y;
        return interceptEvent;
    }
}
