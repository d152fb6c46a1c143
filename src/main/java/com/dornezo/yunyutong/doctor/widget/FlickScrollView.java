/*
 * Makes the ScrollView take a gesture from its children once the finger has moved vertically more
 * than the touch slop from where it went down. lastRawY is recorded on down and compared on each
 * move; otherwise the normal ScrollView decision applies.
 */
package com.dornezo.yunyutong.doctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class FlickScrollView extends ScrollView {
    public int lastRawY;
    public int touchSlop;

    public FlickScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ev.getRawX();
                lastRawY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are screen-based, and lastRawY is not updated on moves, so the
                // distance is always measured from the down point; horizontal motion is not
                // checked.
                if (Math.abs((int) ev.getRawY() - lastRawY) > touchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
