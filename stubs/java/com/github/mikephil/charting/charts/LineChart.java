// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Keeps the data, axes and settings it is given and draws plainly: axis labels, grid, axis and zero
 * lines, then each data set as a line through its points with a circle and the value at each point.
 */
public class LineChart extends View {
    /**
     * The description and legend are kept for callers but never drawn, whereas MPAndroidChart
     * draws both when they are enabled.
     */
    private final Description mDescription = new Description();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private LineData mData;
    private boolean mDrawGridBackground = true;
    private boolean mDrawBorders;
    /**
     * These gesture flags are only stored, since the stub handles no touches, while
     * MPAndroidChart's chart pans and zooms according to them.
     */
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private long mDrawCycles;
    private float mLeft, mTop, mRight, mBottom;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return mDescription;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return mTouchEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return mScaleEnabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return mPinchZoom;
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    /** Restarts the count of draws. */
    public void resetTracking() {
        mDrawCycles = 0;
    }

    public long getDrawCycles() {
        return mDrawCycles;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mDrawCycles++;
        // Null data leaves the view blank here, whereas MPAndroidChart draws its no-data text
        // instead.
        if (mData == null || mData.isEmpty()) return;
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
        float[] xLabels = mXAxis.getLabelValues();
        float xTextHeight = textHeight(mXAxis.getTextSize());
        // Room for half the widest x label on each side, so the first and last are not cut.
        float xHalf = 0;
        if (mXAxis.isEnabled()) {
            for (float v : xLabels) xHalf = Math.max(xHalf, mPaint.measureText(mXAxis.getFormattedValue(v)) / 2);
        }
        mLeft = getPaddingLeft() + Math.max(xHalf, labelSpace(mAxisLeft));
        mRight = getWidth() - getPaddingRight() - Math.max(xHalf, labelSpace(mAxisRight));
        boolean xBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float xSpace = mXAxis.isEnabled() ? xTextHeight * 1.5f : 0;
        float yTextHeight = textHeight(mAxisLeft.getTextSize());
        mTop = getPaddingTop() + Math.max(xBottom ? 0 : xSpace, yTextHeight);
        mBottom = getHeight() - getPaddingBottom() - Math.max(xBottom ? xSpace : 0, yTextHeight / 2);
        mPaint.setStyle(Paint.Style.FILL);
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mLeft, mTop, mRight, mBottom, mPaint);
        }
        mPaint.setStrokeWidth(1f);
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            mPaint.setColor(mXAxis.getGridColor());
            for (float v : xLabels) canvas.drawLine(x(v), mTop, x(v), mBottom, mPaint);
        }
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        if (mXAxis.isEnabled()) {
            float lineY = xBottom ? mBottom : mTop;
            if (mXAxis.isDrawAxisLineEnabled()) {
                mPaint.setColor(mXAxis.getAxisLineColor());
                canvas.drawLine(mLeft, lineY, mRight, lineY, mPaint);
            }
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextSize(mXAxis.getTextSize());
            mPaint.setTextAlign(Paint.Align.CENTER);
            float baseline = xBottom ? mBottom + xTextHeight * 1.25f : mTop - xTextHeight * 0.5f;
            for (float v : xLabels) canvas.drawText(mXAxis.getFormattedValue(v), x(v), baseline, mPaint);
        }
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(mLeft, mTop, mRight, mBottom, mPaint);
        }
        canvas.save();
        canvas.clipRect(mLeft, mTop, mRight, mBottom);
        for (ILineDataSet set : mData.getDataSets()) drawDataSet(canvas, set);
        canvas.restore();
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) return;
        float[] labels = axis.getLabelValues();
        mPaint.setStyle(Paint.Style.FILL);
        if (axis.isDrawGridLinesEnabled()) {
            mPaint.setColor(axis.getGridColor());
            for (float v : labels) canvas.drawLine(mLeft, y(axis, v), mRight, y(axis, v), mPaint);
        }
        if (axis.isDrawZeroLineEnabled()) {
            mPaint.setColor(axis.getZeroLineColor());
            canvas.drawLine(mLeft, y(axis, 0f), mRight, y(axis, 0f), mPaint);
        }
        float lineX = left ? mLeft : mRight;
        if (axis.isDrawAxisLineEnabled()) {
            mPaint.setColor(axis.getAxisLineColor());
            canvas.drawLine(lineX, mTop, lineX, mBottom, mPaint);
        }
        mPaint.setColor(axis.getTextColor());
        mPaint.setTextSize(axis.getTextSize());
        mPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float textX = left ? lineX - axis.getXOffset() : lineX + axis.getXOffset();
        for (float v : labels) {
            canvas.drawText(axis.getFormattedValue(v), textX, y(axis, v) + textHeight(axis.getTextSize()) / 3, mPaint);
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int count = set.getEntryCount();
        if (count == 0) return;
        mPath.reset();
        Entry prev = null;
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            if (prev == null) {
                // Every set is plotted against the left axis here, whereas MPAndroidChart uses
                // each set's axis dependency, which can be the right axis.
                mPath.moveTo(x(e.getX()), y(mAxisLeft, e.getY()));
            } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float midX = (x(prev.getX()) + x(e.getX())) / 2;
                mPath.cubicTo(midX, y(mAxisLeft, prev.getY()), midX, y(mAxisLeft, e.getY()), x(e.getX()), y(mAxisLeft, e.getY()));
            } else {
                // Other modes, stepped and cubic included, get straight segments in the stub
                // rather than MPAndroidChart's steps and curves.
                mPath.lineTo(x(e.getX()), y(mAxisLeft, e.getY()));
            }
            prev = e;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(set.getLineWidth());
        mPaint.setColor(set.getColor());
        canvas.drawPath(mPath, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(set.getValueTextSize());
        mPaint.setTextAlign(Paint.Align.CENTER);
        float radius = set.getCircleRadius();
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float px = x(e.getX());
            float py = y(mAxisLeft, e.getY());
            // Circles and values are drawn for every entry regardless of the set's settings,
            // whereas MPAndroidChart skips them when the set turns them off.
            mPaint.setColor(set.getCircleColor());
            canvas.drawCircle(px, py, radius, mPaint);
            if (set.isDrawCircleHoleEnabled()) {
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(px, py, radius / 2, mPaint);
            }
            mPaint.setColor(set.getColor());
            // Values are shown rounded to one decimal, so 36.57 appears as 36.6, rather than going
            // through the set's value formatter as in MPAndroidChart.
            canvas.drawText(String.valueOf(Math.round(e.getY() * 10) / 10f), px, py - radius * 1.5f, mPaint);
        }
    }

    private float labelSpace(YAxis axis) {
        if (!axis.isEnabled()) return 0;
        mPaint.setTextSize(axis.getTextSize());
        float width = 0;
        for (float v : axis.getLabelValues()) width = Math.max(width, mPaint.measureText(axis.getFormattedValue(v)));
        return width + axis.getXOffset() * 2;
    }

    private float textHeight(float textSize) {
        mPaint.setTextSize(textSize);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float x(float value) {
        float range = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        return mLeft + (value - mXAxis.getAxisMinimum()) / range * (mRight - mLeft);
    }

    private float y(YAxis axis, float value) {
        float range = axis.getAxisMaximum() - axis.getAxisMinimum();
        return mBottom - (value - axis.getAxisMinimum()) / range * (mBottom - mTop);
    }
}
