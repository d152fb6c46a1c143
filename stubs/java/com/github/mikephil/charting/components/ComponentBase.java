// Stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.utils.Utils;

public abstract class ComponentBase {
    private boolean mEnabled = true;
    private float mXOffset = Utils.convertDpToPixel(5f);
    private float mTextSize = Utils.convertDpToPixel(10f);
    private int mTextColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /** Offset in dp, kept in pixels. */
    public void setXOffset(float xOffset) {
        mXOffset = Utils.convertDpToPixel(xOffset);
    }

    public float getXOffset() {
        return mXOffset;
    }

    /** Size in dp, kept in pixels. */
    public void setTextSize(float size) {
        // The library clamps the size to between 6 and 24 dp before converting it, but this stub
        // takes any size.
        mTextSize = Utils.convertDpToPixel(size);
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }
}
