/*
 * A VideoView that takes the parent's sizes directly when both width and height specs are EXACTLY,
 * instead of letting VideoView size itself to the video. In any other mode it measures exactly as
 * VideoView does.
 */
package com.easy.easyandroid.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

public class PowerVideoView extends VideoView {

    public PowerVideoView(Context context) {
        this(context, null);
    }

    public PowerVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PowerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //1、MeasureSpec是用来进行View测量的一个辅助类。
        //2、UNSPECIFIED：父容器对于子容器没有任何限制，子容器最想要多大就多大，一般用于系统内部。
        //3、AT_MOST:父容器已经为子容器设置了尺寸，子容器应当服从这些边界，不能超过这些边界，多用于子容器设置自己宽高为warp_content时。
        //4、EXACTLY:父容器已经检测出子容器的大小。这个时候子容器的尺寸应该是固定的大小，这个以及对应match_parent 和精确的值。
        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        //精确模式：精确尺寸EXACTLY、match_parent 、100dp这种精确尺寸。
        if (wSpecMode == MeasureSpec.EXACTLY && hSpecMode == MeasureSpec.EXACTLY) {
            // For example, an exact 1080 × 600 spec is measured as 1080 × 600 whatever the video's
            // own size.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
