/*
 * Handles touch itself. A first finger starts a drag from a saved copy of the matrix, and a second
 * finger at least 10 pixels away starts a pinch around the two fingers' midpoint. Each move
 * rebuilds zoomMatrix from that snapshot plus the whole gesture so far. After every event the
 * scale is read back from the matrix, the view is redrawn with the matrix applied in onDraw, and
 * the parent is told whether it may take the touch.
 */
package app.imagepicker.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Preview page picture that can be pinched to zoom and dragged while zoomed in; zoomMatrix is
 * drawn over the fitted picture.
 */
public class ZoomImageView extends AppCompatImageView {
    public static final int NONE = 0;
    public static final int DRAG = 1;
    public static final int ZOOM = 2;

    public Matrix zoomMatrix = new Matrix();
    /**
     * Snapshot taken when a gesture starts; moves are applied to it, not to the last frame, so
     * they do not compound.
     */
    public Matrix savedMatrix = new Matrix();
    public int mode = NONE;
    public PointF startPoint = new PointF();
    public PointF midPoint = new PointF();
    public float oldDistance = 0f;
    /**
     * Positions of the two fingers when the second one went down, null outside a pinch.
     */
    public float[] lastEvent;
    /**
     * 1 is the fitted size; below 1 the matrix is reset when the fingers lift.
     */
    public float scale = 1f;

    public ZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * Reads the current zoom factor back from the matrix.
     */
    public void updateScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // Only the X factor is read; the only scaling applied, postScale, always passes the same
        // factor for both axes.
        scale = values[Matrix.MSCALE_X];
    }

    public void applyMatrix() {
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // Concatenating before super draws puts the zoom on top of the FIT_CENTER drawable matrix,
        // so zoom 1 is exactly the fitted picture.
        canvas.concat(zoomMatrix);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(zoomMatrix);
                startPoint.set(event.getX(), event.getY());
                mode = DRAG;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = spacing(event);
                // Under 10 pixels apart no pinch starts, which also keeps a near-zero oldDistance
                // out of the later division.
                if (oldDistance > 10f) {
                    savedMatrix.set(zoomMatrix);
                    midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                lastEvent = new float[]{event.getX(0), event.getX(1), event.getY(0), event.getY(1)};
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                lastEvent = null;
                // Zooming out below the fitted size springs back to it.
                if (scale < 1f) {
                    zoomMatrix.reset();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A one-finger drag moves the picture only while zoomed in.
                if (mode == DRAG && scale > 1f) {
                    zoomMatrix.set(savedMatrix);
                    zoomMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    float newDistance = spacing(event);
                    if (newDistance > 10f) {
                        zoomMatrix.set(savedMatrix);
                        // Fingers 100 pixels apart at the start and 150 now give a factor of 1.5,
                        // applied to the snapshot around the start midpoint.
                        float factor = newDistance / oldDistance;
                        zoomMatrix.postScale(factor, factor, midPoint.x, midPoint.y);
                    }
                }
                break;
        }
        updateScale();
        applyMatrix();
        // The pager may swipe to the next page only while the picture is not zoomed in.
        getParent().requestDisallowInterceptTouchEvent(mode == ZOOM || scale > 1f);
        // Every event is consumed, so the rest of each gesture keeps arriving here.
        return true;
    }

    public float spacing(MotionEvent event) {
        // With one pointer the distance is 0, which is never above the 10-pixel threshold.
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
