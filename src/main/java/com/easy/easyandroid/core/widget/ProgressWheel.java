/*
 * Draws a round progress indicator. Each onDraw recomputes the oval from the padding fields and
 * the wider of the two stroke widths, then paints the rim, a one-pixel contour and finally the
 * bar, so the bar lies on top. Progress is a sweep in degrees that starts at the top. The colour
 * and width setters invalidate at once, while the padding setters only change fields read by the
 * next draw.
 */
package com.easy.easyandroid.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress wheel: a rim circle, a contour line and a bar arc drawn clockwise from the top.
 * Progress is in degrees, 0..360.
 */
public class ProgressWheel extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint contourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int paddingTop, paddingBottom, paddingLeft, paddingRight;
    private int barWidth = 2, rimWidth = 2;
    private int progress;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStyle(Paint.Style.STROKE);
        contourPaint.setStyle(Paint.Style.STROKE);
        contourPaint.setStrokeWidth(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the wider stroke is inset so no stroke is clipped at the view's edge: with barWidth
        // 2 and rimWidth 6 the oval shrinks by 3 on every side.
        float inset = Math.max(barWidth, rimWidth) / 2f;
        bounds.set(paddingLeft + inset, paddingTop + inset,
                getWidth() - paddingRight - inset, getHeight() - paddingBottom - inset);
        barPaint.setStrokeWidth(barWidth);
        rimPaint.setStrokeWidth(rimWidth);
        // Start 360 with sweep 360 gives a full circle. On every draw the arcs are issued in the
        // order rim, contour, bar, which sets their stacking and the order a recording canvas sees
        // them.
        canvas.drawArc(bounds, 360, 360, false, rimPaint);
        canvas.drawArc(bounds, 360, 360, false, contourPaint);
        // -90 places the start at the top, so a progress of 90 draws the top-right quarter
        // clockwise; the value is passed as given, with no clamping.
        canvas.drawArc(bounds, -90, progress, false, barPaint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setBarColor(int barColor) {
        barPaint.setColor(barColor);
        invalidate();
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        invalidate();
    }

    public void setRimColor(int rimColor) {
        rimPaint.setColor(rimColor);
        invalidate();
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;
        invalidate();
    }

    public void setContourColor(int contourColor) {
        contourPaint.setColor(contourColor);
        invalidate();
    }
}
