/*
 * Lets this RecyclerView take a gesture away from its children only when the finger moves more
 * vertically than horizontally between two consecutive events. lastX and lastY hold the previous
 * event's position and are refreshed on every intercept call.
 */
package com.dornezo.yunyutong.doctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class ExRecyclerView extends RecyclerView {

    public float lastX = 0.0F;
    public float lastY = 0.0F;

    public ExRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean interceptEvent = false;
        float x = e.getX();
        float y = e.getY();
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The super call still lets RecyclerView record the gesture start, but its result
                // is dropped and nothing is intercepted on down.
                super.onInterceptTouchEvent(e);
                interceptEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - lastX;
                float deltaY = y - lastY;
                // Compared with the previous event, not the down point, so each move is judged on
                // its own step; equal deltas do not intercept.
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
