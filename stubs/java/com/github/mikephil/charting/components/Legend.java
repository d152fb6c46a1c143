// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    /**
     * These start null rather than at the library's BOTTOM, LEFT and HORIZONTAL, and each enum
     * below keeps only one of the library's constants.
     */
    private LegendVerticalAlignment mVerticalAlignment;
    private LegendHorizontalAlignment mHorizontalAlignment;
    private LegendOrientation mOrientation;
    private boolean mDrawInside;

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        mVerticalAlignment = value;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return mVerticalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        mHorizontalAlignment = value;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return mHorizontalAlignment;
    }

    public void setOrientation(LegendOrientation value) {
        mOrientation = value;
    }

    public LegendOrientation getOrientation() {
        return mOrientation;
    }

    public void setDrawInside(boolean value) {
        mDrawInside = value;
    }

    public boolean isDrawInsideEnabled() {
        return mDrawInside;
    }

    public enum LegendVerticalAlignment {
        TOP
    }

    public enum LegendHorizontalAlignment {
        RIGHT
    }

    public enum LegendOrientation {
        VERTICAL
    }
}
