/*
 * A radio button that changes its look when checked. While checked it turns on a larger text size,
 * fake bold text and a set of compound drawables, removes them when unchecked, and can draw a
 * bitmap under the text. The constructor reads these from XML, records the unchecked text size,
 * applies the current state and installs CheckChangeListener; applyCheckedState does the
 * switching. toggle can be turned off so that taps leave the state alone.
 */
package com.dornezo.yunyutong.doctor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.dornezo.yunyutong.doctor.R;

import app.util.DisplayUtils;
import app.doctor.common.core.view.CheckChangeListener;

public class ExtRadioButton extends AppCompatRadioButton {

    public boolean toggleEnabled = true;
    public float checkedTextSize = 0.0F;
    public float uncheckedTextSize = 0.0F;
    public boolean fakeBold = false;
    public Drawable checkedIcon;
    public Drawable[] checkedDrawables;

    public ExtRadioButton(Context context, AttributeSet attrs) {
        // radioButtonStyle is passed both to the view and to obtainStyledAttributes, so themed
        // values reach both.
        super(context, attrs, R.attr.radioButtonStyle);

        // Attribute indices are read in the order given by R.styleable.ExtRadioButton; the
        // drawable array is in start, top, end, bottom order for
        // setCompoundDrawablesWithIntrinsicBounds.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ExtRadioButton, R.attr.radioButtonStyle, 0);
        checkedIcon = array.getDrawable(R.styleable.ExtRadioButton_erb_under_icon);
        // 0 means no checked size was given, and applyCheckedState then keeps the current size.
        checkedTextSize = array.getDimensionPixelSize(R.styleable.ExtRadioButton_erb_checked_text_size, 0);
        fakeBold = array.getBoolean(R.styleable.ExtRadioButton_erb_checked_bold, false);

        checkedDrawables = new Drawable[4];
        checkedDrawables[0] = array.getDrawable(R.styleable.ExtRadioButton_erb_left_drawable);
        checkedDrawables[1] = array.getDrawable(R.styleable.ExtRadioButton_erb_top_drawable);
        checkedDrawables[2] = array.getDrawable(R.styleable.ExtRadioButton_erb_right_drawable);
        checkedDrawables[3] = array.getDrawable(R.styleable.ExtRadioButton_erb_bottom_drawable);

        // Read before applyCheckedState runs below, so this is the XML text size rather than the
        // checked one; moving it after that call would lose the original size.
        uncheckedTextSize = getTextSize();
        array.recycle();

        // The listener installed next is not called for the state already set from XML, so that
        // state is applied here.
        applyCheckedState(isChecked());

        setOnCheckedChangeListener(new CheckChangeListener(this));
    }

    /**
     * Static entry point that forwards to applyCheckedState.
     */
    public static void updateCheckedState(ExtRadioButton button, boolean checked) {
        button.applyCheckedState(checked);
    }

    public final void applyCheckedState(boolean checked) {
        if (checked) {
            if (checkedTextSize != 0.0F) {
                getPaint().setTextSize(checkedTextSize);
            }
            if (fakeBold) {
                getPaint().setFakeBoldText(true);
            }
            setCompoundDrawablesWithIntrinsicBounds(checkedDrawables[0], checkedDrawables[1], checkedDrawables[2], checkedDrawables[3]);
        } else {
            getPaint().setTextSize(uncheckedTextSize);
            if (fakeBold) {
                getPaint().setFakeBoldText(false);
            }
            // Unchecking clears all four sides, including drawables set on the button by other
            // means.
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isChecked() && checkedIcon != null) {
            // checkedIcon must be a BitmapDrawable; any other drawable type fails this cast when a
            // checked button draws.
            Bitmap bitmap = ((BitmapDrawable) checkedIcon).getBitmap();
            // The bitmap is centred horizontally with its bottom on the view's bottom edge and
            // then shifted down 5 dp, so its lowest 5 dp fall below the view's height.
            int x = (getWidth() - bitmap.getWidth()) / 2;
            int y = getHeight() - bitmap.getHeight();
            canvas.drawBitmap(bitmap, x, DisplayUtils.dpToPx(getContext(), 5.0F) + y, new Paint(Paint.ANTI_ALIAS_FLAG));
        }
    }

    @Override
    public void toggle() {
        // When disabled, a tap no longer changes the checked state, but setChecked still does.
        if (toggleEnabled) {
            super.toggle();
        }
    }

    public void setToggleEnable(boolean enable) {
        toggleEnabled = enable;
    }

    /**
     * Only stored; it is used the next time applyCheckedState runs with checked true.
     */
    public void setCheckedTextSize(float size) {
        this.checkedTextSize = size;
    }

}
