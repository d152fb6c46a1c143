/*
 * Sizes a ViewPager to the height of one chosen child: onMeasure measures currentView with
 * unlimited height and forces that height exactly on the pager. setCurView only stores the view,
 * so callers must request layout themselves for the new height to apply.
 */
package com.dornezo.yunyutong.doctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CustomHeightViewPager extends ViewPager {

    public View currentView;

    public CustomHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        if (currentView != null) {
            currentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = currentView.getMeasuredHeight();
        }
        // With no current view, the pager is measured to height 0.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setCurView(View view) {
        currentView = view;
    }

}
