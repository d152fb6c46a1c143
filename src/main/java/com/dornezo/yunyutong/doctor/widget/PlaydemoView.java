/*
 * Draws a two-panel fetal-monitoring chart from an array of MonitorPoint samples and scrolls it
 * sideways by offsetX pixels. scrollTrace is the single place offsetX is set and clamps it to the
 * trace length, so setDatas, setTime and drag gestures all go through it. onDraw translates the
 * canvas by offsetX, so sample i sits at i times 250 ms worth of pixels and the cursor at time ms.
 * The dragging flag, set by a scroll gesture and cleared on up or cancel, keeps setTime from
 * moving the view during a drag, and setTime can also pull an attached MediaPlayer to the cursor.
 */
package com.dornezo.yunyutong.doctor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dornezo.yunyutong.doctor.R;

import app.report.listener.MonitorPoint;

/**
 * Fetal-monitoring trace: the heart rate (50-210 bpm, normal band 110-160 shaded) above the
 * contractions (0-100) on a time grid, one point every 250 ms. setTime moves the play cursor and
 * keeps it in view; dragging sideways browses the trace.
 */
public class PlaydemoView extends View {

    /**
     * Told where the trace was dragged to (milliseconds at the left edge).
     */
    public interface OnDemoListener {
        default void onScrolled(int timeMs) {
        }
    }

    /**
     * Sample spacing: point i lies at i * 250 ms, which at 1.5 dp per second is 0.375 dp per
     * point.
     */
    public static final int POINT_MS = 250;

    public MonitorPoint[] datas;
    /**
     * Cursor position in milliseconds, as last given to setTime.
     */
    public int time;
    public MediaPlayer mediaPlayer;
    public OnDemoListener listener;
    /**
     * Pixels the trace is scrolled left by.
     */
    public float offsetX;
    /**
     * True from the first scroll of a gesture until the finger lifts or the gesture is cancelled;
     * while true, setTime leaves offsetX alone.
     */
    public boolean dragging;

    public final float density;
    public final float pxPerSecond;
    /**
     * Strip on the left kept for axis labels; the trace, time grid and cursor are clipped to the
     * area right of it.
     */
    public final float labelWidth;
    public final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bandPaint = new Paint();
    public final Paint fhrPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint tocoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public final GestureDetector gestureDetector;

    public PlaydemoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // 1.5 dp per second: one minute of trace spans 90 dp.
        pxPerSecond = 1.5f * density;
        labelWidth = 28 * density;
        gridPaint.setColor(ContextCompat.getColor(context, R.color.colorDivider));
        gridPaint.setStrokeWidth(density / 2);
        bandPaint.setColor(0x2233CC66);
        fhrPaint.setColor(ContextCompat.getColor(context, R.color.pink));
        fhrPaint.setStyle(Paint.Style.STROKE);
        fhrPaint.setStrokeWidth(1.5f * density);
        tocoPaint.setColor(0xFF3C8CE7);
        tocoPaint.setStyle(Paint.Style.STROKE);
        tocoPaint.setStrokeWidth(1.5f * density);
        cursorPaint.setColor(Color.RED);
        cursorPaint.setStrokeWidth(density);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(9 * density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector follow the rest of the gesture and
                // report scrolls.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is the last position minus the new one, so moving the finger left
                // gives a positive value and scrolls to later time.
                scrollTrace(offsetX + distanceX);
                if (listener != null) {
                    // Left edge in ms: e.g. offsetX 90 px at density 2 (3 px per second) is 30 s,
                    // sent as 30000.
                    listener.onScrolled((int) (offsetX / pxPerSecond * 1000));
                }
                return true;
            }
        });
    }

    public void setDatas(MonitorPoint[] datas) {
        this.datas = datas;
        // Clamps the current offset again against the new length, so a shorter trace pulls offsetX
        // back into range.
        scrollTrace(offsetX);
        invalidate();
    }

    public void setMediaPlay(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setNotifycrolledListener(OnDemoListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the cursor to time (ms). Unless the user holds the trace, it scrolls so the cursor
     * stays two thirds across; a playing recording more than a second off is brought to the
     * cursor.
     */
    public void setTime(int time) {
        this.time = time;
        // The player is moved only when it drifts more than a second from the cursor, so a small
        // lag on each update causes no seek.
        if (mediaPlayer != null && mediaPlayer.isPlaying() && Math.abs(mediaPlayer.getCurrentPosition() - time) > 1000) {
            mediaPlayer.seekTo(time);
        }
        if (!dragging) {
            // Example: density 2, width 1000 px, labelWidth 56 px give a 944 px plot; at 120 s the
            // cursor is at 360 px, the target 360 - 629.3 is clamped to 0, and scrolling starts at
            // about 210 s.
            scrollTrace(time / 1000f * pxPerSecond - (getWidth() - labelWidth) * 2 / 3);
        }
        invalidate();
    }

    public void scrollTrace(float x) {
        int count = datas == null ? 0 : datas.length;
        // Max scroll is the trace width minus the plot width, never below 0: 4800 points are 1200
        // s, 3600 px at density 2, so with a 944 px plot the max is 2656.
        float max = Math.max(0, count * POINT_MS / 1000f * pxPerSecond - (getWidth() - labelWidth));
        offsetX = Math.max(0, Math.min(max, x));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // dragging is cleared on up or cancel, so the next setTime follows the cursor again.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float gap = 14 * density;
        float fhrTop = 6 * density;
        // The heart-rate panel takes 65% of the height above the bottom gap, contractions the rest
        // after one gap, and the bottom gap holds the minute labels.
        float fhrBottom = (getHeight() - gap) * 0.65f;
        float tocoTop = fhrBottom + gap;
        float tocoBottom = getHeight() - gap;

        // Heart-rate grid: a line every 10 bpm, labelled every 30; the normal band is shaded.
        canvas.drawRect(labelWidth, y(160, 50, 210, fhrTop, fhrBottom), width, y(110, 50, 210, fhrTop, fhrBottom), bandPaint);
        for (int bpm = 50; bpm <= 210; bpm += 10) {
            float y = y(bpm, 50, 210, fhrTop, fhrBottom);
            canvas.drawLine(labelWidth, y, width, y, gridPaint);
            // Labels 60, 90, 120, 150, 180 and 210; 50 gets a line but no label.
            if ((bpm - 60) % 30 == 0) {
                canvas.drawText(String.valueOf(bpm), 2 * density, y + 3 * density, textPaint);
            }
        }
        // Contraction grid: a line every 20, labelled.
        for (int toco = 0; toco <= 100; toco += 20) {
            float y = y(toco, 0, 100, tocoTop, tocoBottom);
            canvas.drawLine(labelWidth, y, width, y, gridPaint);
            canvas.drawText(String.valueOf(toco), 2 * density, y + 3 * density, textPaint);
        }

        canvas.save();
        canvas.clipRect(labelWidth, 0, width, getHeight());
        // From here x is in trace coordinates, time t at t / 1000 * pxPerSecond, shifted left by
        // offsetX; the clip keeps the scrolled trace out of the label strip.
        canvas.translate(labelWidth - offsetX, 0);
        // Time grid: a line every 10 s, a stronger one with the minute under it every minute.
        int firstSecond = (int) (offsetX / pxPerSecond) / 10 * 10;
        for (int s = firstSecond; s * pxPerSecond <= offsetX + width; s += 10) {
            float x = s * pxPerSecond;
            gridPaint.setStrokeWidth(s % 60 == 0 ? density : density / 2);
            canvas.drawLine(x, fhrTop, x, fhrBottom, gridPaint);
            canvas.drawLine(x, tocoTop, x, tocoBottom, gridPaint);
            if (s % 60 == 0) {
                canvas.drawText(s / 60 + "'", x + 2 * density, tocoBottom + 11 * density, textPaint);
            }
        }
        // Puts back the thin width that minute lines changed, so the next frame's horizontal grid
        // is drawn thin.
        gridPaint.setStrokeWidth(density / 2);

        if (datas != null) {
            float step = POINT_MS / 1000f * pxPerSecond;
            // Heart rate: values outside 50-210 are lost signal and break the line.
            path.reset();
            boolean drawing = false;
            for (int i = 0; i < datas.length; i++) {
                MonitorPoint point = datas[i];
                // After a gap the next valid point starts a new segment with moveTo.
                if (point.fhr1 < 50 || point.fhr1 > 210) {
                    drawing = false;
                    continue;
                }
                float y = y(point.fhr1, 50, 210, fhrTop, fhrBottom);
                if (drawing) {
                    path.lineTo(i * step, y);
                } else {
                    path.moveTo(i * step, y);
                    drawing = true;
                }
            }
            canvas.drawPath(path, fhrPaint);
            path.reset();
            for (int i = 0; i < datas.length; i++) {
                // Contractions are clamped into 0-100 rather than broken, so their line is
                // continuous.
                float y = y(Math.max(0, Math.min(100, datas[i].toco)), 0, 100, tocoTop, tocoBottom);
                if (i == 0) {
                    path.moveTo(0, y);
                } else {
                    path.lineTo(i * step, y);
                }
            }
            canvas.drawPath(path, tocoPaint);
            // Marks: a fetal movement the mother marked (dot over the heart rate), a contraction
            // reset (ring over the contractions).
            for (int i = 0; i < datas.length; i++) {
                if (datas[i].manualMark == 1) {
                    canvas.drawCircle(i * step, fhrTop + 4 * density, 2.5f * density, cursorPaint);
                }
                if (datas[i].resetMark == 1) {
                    canvas.drawCircle(i * step, tocoTop + 4 * density, 2.5f * density, tocoPaint);
                }
            }
        }
        // The cursor is drawn inside the translated, clipped canvas, so it scrolls with the trace
        // and hides behind the labels when off screen.
        float cursorX = time / 1000f * pxPerSecond;
        canvas.drawLine(cursorX, fhrTop, cursorX, tocoBottom, cursorPaint);
        canvas.restore();
    }

    /**
     * Linear map with min at the bottom: 160 bpm in 50-210 over top 12 and bottom 500 gives 500 -
     * 110 / 160 * 488 = 164.5.
     */
    public static float y(float value, float min, float max, float top, float bottom) {
        return bottom - (value - min) / (max - min) * (bottom - top);
    }
}
