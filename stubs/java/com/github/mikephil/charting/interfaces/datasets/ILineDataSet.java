// Stand-in for MPAndroidChart's ILineDataSet (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    /**
     * In the library this method takes an int index.
     */
    int getCircleColor();

    float getLineWidth();

    float getCircleRadius();

    boolean isDrawCircleHoleEnabled();

    float getValueTextSize();

    LineDataSet.Mode getMode();
}
