// Stand-in for com.natasa.progressviews.CircleSegmentBar (android-progressviewslib, in the app's modified
// form with setMaximum_progress and setProgressGapPercent): a ring of maximum_progress segments, split by
// gaps, with the segments up to the progress filled. Colours come from the layout's android:progressTint
// (filled segments) and android:progressBackgroundTint (the ring behind them), if given.
package com.natasa.progressviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.natasa.progressviews.utils.ProgressStartPoint;

public class CircleSegmentBar extends View {
    private static final int[] ATTRS = {android.R.attr.progressTint, android.R.attr.progressBackgroundTint};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int lineColor, backgroundColor;
    private float maximum = 100, progress, gapPercent, widthBackground = 10, widthLine = 10;
    private int circlePadding;
    private float startAngle = -90;

    public CircleSegmentBar(Context context) { this(context, null); }

    public CircleSegmentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        lineColor = a.getColor(0, 0xFF1E9E74);
        backgroundColor = a.getColor(1, 0xFFDDDDDD);
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setMaximum_progress(float maximum) { this.maximum = maximum; invalidate(); }

    public void setProgressGapPercent(float percent) { gapPercent = percent; invalidate(); }

    public void setCircleViewPadding(int padding) { circlePadding = padding; invalidate(); }

    public void setWidthProgressBackground(float width) { widthBackground = width; invalidate(); }

    public void setWidthProgressBarLine(float width) { widthLine = width; invalidate(); }

    public void setProgress(float progress) { this.progress = progress; invalidate(); }

    public void setStartPositionInDegrees(ProgressStartPoint start) { startAngle = start.degrees; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = (int) maximum;
        if (n <= 0) return;
        float inset = circlePadding + Math.max(widthBackground, widthLine) / 2f;
        float w = getWidth() - getPaddingLeft() - getPaddingRight(), h = getHeight() - getPaddingTop() - getPaddingBottom();
        float r = Math.min(w, h) / 2f - inset;
        if (r <= 0) return;
        float cx = getPaddingLeft() + w / 2f, cy = getPaddingTop() + h / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        float seg = 360f / n, gap = seg * gapPercent / 100f, sweep = seg - gap;
        if (widthBackground > 0) {
            paint.setColor(backgroundColor);
            paint.setStrokeWidth(widthBackground);
            for (int i = 0; i < n; i++) canvas.drawArc(oval, startAngle + i * seg + gap / 2, sweep, false, paint);
        }
        float p = Math.max(0, Math.min(progress, n));
        if (widthLine > 0 && p > 0) {
            paint.setColor(lineColor);
            paint.setStrokeWidth(widthLine);
            for (int i = 0; i < p; i++) canvas.drawArc(oval, startAngle + i * seg + gap / 2, sweep * Math.min(1, p - i), false, paint);
        }
    }
}
