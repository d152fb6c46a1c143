// Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Unlike the library's YAxis, this adds no 10% space at the top or bottom.
 */
public class YAxis extends AxisBase {
    private boolean mDrawZeroLine;
    private int mZeroLineColor = Color.GRAY;

    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return mDrawZeroLine;
    }

    public void setZeroLineColor(int color) {
        mZeroLineColor = color;
    }

    public int getZeroLineColor() {
        return mZeroLineColor;
    }
}
