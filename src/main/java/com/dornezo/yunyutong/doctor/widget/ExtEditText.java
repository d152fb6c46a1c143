/*
 * Reports taps on the four compound drawables through an OnDrawableClickListener. For each side
 * that has a drawable, onTouchEvent rebuilds where TextView draws it from its bounds, the padding
 * and the view size. It checks the touch point against that rectangle in start, top, end, bottom
 * order, and the first hit calls the listener and stops. With no listener, or no hit, the event
 * goes to the normal EditText handling.
 */
package com.dornezo.yunyutong.doctor.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class ExtEditText extends AppCompatEditText {

    public OnDrawableClickListener drawableClickListener;

    public ExtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawableClickListener != null) {
            // getCompoundDrawables returns left, top, right, bottom, so start and end are handled
            // here as left and right.
            Drawable start = getCompoundDrawables()[0];
            Drawable top = getCompoundDrawables()[1];
            Drawable end = getCompoundDrawables()[2];
            Drawable bottom = getCompoundDrawables()[3];

            if (start != null) {
                // copyBounds returns a copy, so offsetting it leaves the drawable's own bounds
                // untouched.
                Rect left = start.copyBounds();
                // The start drawable is drawn inside the left padding, centred vertically.
                left.offset(getPaddingLeft(), (getHeight() - left.height()) / 2);
                if (left.contains((int) event.getX(), (int) event.getY())) {
                    drawableClickListener.onDrawableClick(
                            OnDrawableClickListener.TYPE_START);
                    // The event is not passed on, so the text field does not react. The listener
                    // fires for any action inside the area, and returning false on a down means
                    // the rest of that gesture is not delivered to this view.
                    return false;
                }
            }
            if (top != null) {
                Rect leftTop = top.copyBounds();
                // Top drawable: centred horizontally, just inside the top padding.
                leftTop.offset((getWidth() - leftTop.width()) / 2, getPaddingTop());
                if (leftTop.contains((int) event.getX(), (int) event.getY())) {
                    drawableClickListener.onDrawableClick(
                            OnDrawableClickListener.TYPE_TOP);
                    return false;
                }
            }
            if (end != null) {
                Rect right = end.copyBounds();
                // End drawable: flush against the right padding, centred vertically.
                right
                        .offset(getWidth() - right.width() - getPaddingRight(),
                                (getHeight() - right.height()) / 2);
                if (right.contains((int) event.getX(), (int) event.getY())) {
                    drawableClickListener
                            .onDrawableClick(OnDrawableClickListener.TYPE_END);
                    return false;
                }
            }
            if (bottom != null) {
                Rect rightBottom = bottom.copyBounds();
                // Bottom drawable: centred horizontally, ending at the bottom padding.
                rightBottom.offset((getWidth() - rightBottom.width()) / 2, getHeight() - rightBottom.height() - getPaddingBottom());
                if (rightBottom.contains((int) event.getX(), (int) event.getY())) {
                    drawableClickListener
                            .onDrawableClick(OnDrawableClickListener.TYPE_BOTTOM);
                    return false;
                }
            }
        }

        return super.onTouchEvent(event);
    }

    public void setOnDrawableClickListener(
            OnDrawableClickListener onDrawableClickListener) {
        this.drawableClickListener = onDrawableClickListener;
    }

    /**
     * Side codes passed to onDrawableClick; they match the getCompoundDrawables indices.
     */
    public interface OnDrawableClickListener {

        int TYPE_START = 0;
        int TYPE_TOP = 1;
        int TYPE_END = 2;
        int TYPE_BOTTOM = 3;

        void onDrawableClick(int type);
    }
}
