/*
 * A RecyclerView that measures to the full height of its content and can stop handling its own
 * touches; CalendarView uses it for the day grid.
 */
package com.dornezo.yunyutong.doctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class NoScrollRecyclerView extends RecyclerView {

    public boolean touchEnabled = true;

    public NoScrollRecyclerView(Context context) {
        super(context);
    }

    public NoScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // AT_MOST with a very large size lets the layout manager measure every item, so the view
        // grows to fit them all; shifting right by 2 keeps the value within a MeasureSpec's size
        // bits.
        int newHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, newHeightSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, onTouchEvent ignores touches and the list does not scroll; interception
        // is left to RecyclerView's default.
        if (touchEnabled) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

    public void setTouchEnable(boolean enable) {
        this.touchEnabled = enable;
    }
}
