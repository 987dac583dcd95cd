/*
 * Draws a round play button on its own canvas: a filled circle with a gray outline, an optional
 * progress arc, and a centred icon, all chosen by an integer status. Status starts at the first
 * styleable attribute, or 1 when that is absent. setStatus changes it and requests a redraw on the
 * next animation frame. onMeasure sets the side length, centre and radius that every draw step
 * reads, so drawing relies on measuring having run first. One shared Paint is restyled by each
 * draw step in turn.
 */
package com.easy.easyandroid.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.easy.easyandroid.R;

public class PlayButton    extends View {
    /**
     * Side length in pixels, replaced in onMeasure. The initializer can call getContext because
     * field initializers run after the View super constructor has stored the context.
     */
    private int size = dpToPx(70);
    private RectF arcRect;
    /**
     * Used as both the x and y centre, since every draw step treats the view as a square of side
     * size.
     */
    private float centerX;
    private Paint paint;
    private float radius;
    /**
     * Degrees of arc drawn clockwise from the top by drawProgressArc.
     */
    private float sweepAngle;
    private int progress;
    /**
     * Values 1, 2 and 3 select the icon and colours; any other value draws no icon and uses the
     * white background.
     */
    private int status = 1;
    private Handler handler = new Handler();
    private OnProgressChangeListener progressListener;
    private OnStatusChangeListener statusListener;

    public PlayButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public PlayButton(Context context) {
        this(context, null);
    }

    public PlayButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PlayButton, defStyleAttr, 0);
        // Reads index 0 of the PlayButton styleable with 1 as its default. The TypedArray is
        // recycled right after, so it must not be read after this point.
        status = ta.getInt(0, 1);
        ta.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        arcRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        // The else branch runs when either side is EXACTLY, and it still takes the smaller of both
        // sizes. For example, width EXACTLY 300 with height UNSPECIFIED 0 gives min 0, and the 70
        // dp floor then wins (140 at density 2).
        if (wMode != MeasureSpec.EXACTLY && hMode != MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Here super may set unequal width and height; the smaller one becomes size so the
            // circle fits, but the measured dimensions stay as super set them.
            size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        } else {
            // For example, a 300x200 spec gives 200. With a 140px starting size the result is
            // max(200, 140) = 200.
            int specSize = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            size = Math.max(specSize, dpToPx(70));
            setMeasuredDimension(size, size);
        }
        // For example, a size of 140 gives a centre and radius of 70.
        centerX = size * 1.0f / 2;
        radius = centerX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the background fills first, the arc is stroked over it, and the icon is
        // drawn on top.
        drawBackground(canvas);
        drawProgressArc(canvas);
        drawIcon(canvas);
    }

    private void drawIcon(Canvas canvas) {
        int resId = getIcon();
        // -1 comes from getIcon for a status outside 1 to 3.
        if (resId == -1) return;

        // The bitmap is decoded on every draw. A software canvas has drawn it at once, so it is
        // recycled there; a hardware canvas only records it for a later frame, so it is left to GC.
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
        int iconW = bitmap.getWidth();
        int iconH = bitmap.getHeight();
        // The left and top offsets centre the icon, e.g. centre 70 with a 48 px icon gives 46.
        canvas.drawBitmap(bitmap, centerX - iconW * 1.0f / 2, centerX - iconH * 1.0f / 2, paint);
        if (!canvas.isHardwareAccelerated()) {
            bitmap.recycle();
        }
    }

    private int getIcon() {
        int res = -1;
        switch (status) {
            case 1: //播放(准备状态)
                res = R.drawable.icon_play;
                break;
            case 2: //跳动
                res = R.drawable.icon_pause;
                break;
            case 3://停止
                res = R.drawable.icon_stop;
                break;
        }
        return res;
    }

    /**
     * 绘制进度条
     */
    private void drawProgressArc(Canvas canvas) {
        // Status 1 shows only the background and icon, with no arc.
        if (status == 1) return;

        //---画进度条
        paint.setColor(ContextCompat.getColor(getContext(), status == 2 ? R.color.colorWhite : R.color.color_e26a5d));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        //绘数 不能全部显示，需向内缩进strokeWidth宽度
        arcRect.set(6, 6, size - 6, size - 6);
        // -90 starts the arc at the top of the circle, and a positive sweepAngle runs clockwise.
        canvas.drawArc(arcRect, -90, sweepAngle, false, paint);
    }

    /**
     * 绘制背景，及边框
     */
    private void drawBackground(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        // The fill is blue only for status 2 and opaque white otherwise. Its radius - 2 edge lies
        // under the 2 px outline drawn next.
        paint.setColor(status == 2 ? ContextCompat.getColor(getContext(), R.color.colorBlue) : 0XFFFFFFFF);
        canvas.drawCircle(centerX, centerX, radius - 2, paint);
        drawOutline(canvas);
    }

    /**
     * 绘制边框
     */
    private void drawOutline(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorGray));
        // A 2 px stroke centred on radius - 1 spans radius - 2 to radius, so the ring covers the
        // fill's edge and stays inside the view.
        canvas.drawCircle(centerX, centerX, radius - 1, paint);
    }

    private int dpToPx(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 2.75 × 70 = 192.5 becomes
        // 193.
        return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * 切换状态
     */
    public void setStatus(int status) {
        this.status = status;
        // postInvalidateOnAnimation may be called off the UI thread and redraws on the next frame
        // with the new icon and colours.
        postInvalidateOnAnimation();
    }

    public interface OnProgressChangeListener {
    }

    /**
     * 状态监听
     */
    public interface OnStatusChangeListener {

    }

    /**
     * 进度监听
     */
    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.progressListener = listener;
    }

    /**
     * 状态监听
     */
    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        this.statusListener = listener;
    }

    /**
     * 获取当前进度
     */
    public int getProgress() {
        return progress;
    }
}
