/*
 * An image view that clips its drawing to a rounded rectangle whose four corner radii can differ,
 * with the radii read from layout attributes. The constructor resolves the radii once. onDraw
 * rebuilds the clip path from the radius fields on every draw, so changes to those public fields
 * show on the next redraw.
 */
package com.dornezo.yunyutong.doctor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dornezo.yunyutong.doctor.R;

/*
 * 为ImageView添加圆角。防锯齿
 * */
public final class CornerImageView extends AppCompatImageView {
    public final Path clipPath;
    public final PaintFlagsDrawFilter drawFilter;
    public float topLeftRadius = 0.0f;
    public float topRightRadius = 0.0f;
    public float bottomLeftRadius = 0.0f;
    public float bottomRightRadius = 0.0f;

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas != null) {
            canvas.setDrawFilter(this.drawFilter);
        }
        Path path = this.clipPath;
        path.reset();
        // addRoundRect takes x/y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left; each pair repeats one value, so every corner is a circular arc.
        float[] fArr = new float[8];
        fArr[0] = this.topLeftRadius;
        fArr[1] = this.topLeftRadius;
        fArr[2] = this.topRightRadius;
        fArr[3] = this.topRightRadius;
        fArr[4] = this.bottomRightRadius;
        fArr[5] = this.bottomRightRadius;
        fArr[6] = this.bottomLeftRadius;
        fArr[7] = this.bottomLeftRadius;
        path.addRoundRect(0.0f, 0.0f, getWidth(), getHeight(), fArr, Path.Direction.CW);
        if (canvas != null) {
            // The clip has to be set before super.onDraw so the image is drawn only inside the
            // rounded shape.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
        if (canvas != null) {
            // Clearing the filter keeps anti-aliasing from carrying over to later drawing on the
            // same canvas.
            canvas.setDrawFilter(null);
        }
    }

    public CornerImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        this.clipPath = new Path();
        // Anti-aliasing and bitmap filtering smooth the clipped edges and the scaled bitmap.
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.CornerImageView, 0, 0);
        float dimension = attributes.getDimension(R.styleable.CornerImageView_radius, 0.0f);
        this.topLeftRadius = attributes.getDimension(R.styleable.CornerImageView_topLeftRadius, 0.0f);
        this.topRightRadius = attributes.getDimension(R.styleable.CornerImageView_topRightRadius, 0.0f);
        this.bottomLeftRadius = attributes.getDimension(R.styleable.CornerImageView_bottomLeftRadius, 0.0f);
        this.bottomRightRadius = attributes.getDimension(R.styleable.CornerImageView_bottomRightRadius, 0.0f);
        attributes.recycle();
        // A positive uniform radius overrides every per-corner value, so radius=8dp with
        // topLeftRadius=20dp gives 8dp on all corners; a radius of zero or none keeps the
        // per-corner values.
        if (dimension > 0.0f) {
            this.topLeftRadius = dimension;
            this.topRightRadius = dimension;
            this.bottomLeftRadius = dimension;
            this.bottomRightRadius = dimension;
        }
    }
}
