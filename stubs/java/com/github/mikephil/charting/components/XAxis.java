// Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public enum XAxisPosition {
        /**
         * MPAndroidChart also has BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE.
         */
        TOP, BOTTOM
    }
}
