// Stand-in for MPAndroidChart's LineData (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Keeps the data sets and the x and y range of all their entries. */
public class LineData {
    private final List<ILineDataSet> mDataSets;
    private float mXMin = Float.MAX_VALUE;
    private float mXMax = -Float.MAX_VALUE;
    private float mYMin = Float.MAX_VALUE;
    private float mYMax = -Float.MAX_VALUE;

    /**
     * The range is taken once; unlike MPAndroidChart there is no notifyDataChanged to retake it.
     */
    public LineData(List<ILineDataSet> dataSets) {
        mDataSets = dataSets;
        for (ILineDataSet set : dataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                mXMin = Math.min(mXMin, e.getX());
                mXMax = Math.max(mXMax, e.getX());
                mYMin = Math.min(mYMin, e.getY());
                mYMax = Math.max(mYMax, e.getY());
            }
        }
    }

    public List<ILineDataSet> getDataSets() {
        return mDataSets;
    }

    /** True when no data set holds an entry. */
    public boolean isEmpty() {
        return mXMin > mXMax;
    }

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }
}
