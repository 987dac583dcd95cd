/*
 * Shows five star images in a horizontal row whose top margins form an arc, and selects the first
 * N stars for a rounded rating. The constructor reads the initial rating from the first styleable
 * attribute and builds the stars. setRating later only toggles their selected state.
 */
package com.easy.easyandroid.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.easy.easyandroid.R;
import com.easy.easyandroid.common.utils.AppUtils;

/**
 * 评分星星
 */
public class ArcRatingBar extends LinearLayout {

    private static final int starSize = AppUtils.dpToPx(15);//星星宽高
    private static final int starMargin = AppUtils.dpToPx(8);//星星左右间距


    public ArcRatingBar(Context context) {
        this(context, null);
    }

    public ArcRatingBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcRatingBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcRatingBar, defStyleAttr, 0);
        // Index 0 is the first attribute of the ArcRatingBar styleable, and a missing attribute
        // gives a rating of 0.
        float stars = typedArray.getFloat(0, 0);
        typedArray.recycle();//回收typedArray
        addStars(stars);
    }

    public void addStars(float stars) {//加载星星
        // Adding 0.5 and then casting rounds half up for non-negative values. For example, 2.4
        // becomes 2 stars and 2.5 becomes 3.
        stars += 0.5f;//四舍五入做法
        int starCount = (int) stars;//获取整数星星个数

        int starFirstTopMargin = AppUtils.dpToPx(12);
        int starOtherTopMargin = AppUtils.dpToPx(8);
        int starMidTopMargin = AppUtils.dpToPx(7);

        // Each call appends five new children, and setRating updates only the first five.
        for (int i = 0; i < 5; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setBackgroundResource(R.drawable.selector_score_star);
            imageView.setSelected(i < starCount);
            LayoutParams layoutParams = new LayoutParams(starSize, starSize);
            layoutParams.rightMargin = starMargin;
            layoutParams.leftMargin = starMargin;
            // The outer stars get 12dp, the middle one 7dp and the two between them 8dp. The
            // middle star therefore sits highest and the row curves like an arc.
            if (i == 0 || i == 4) {
                layoutParams.topMargin = starFirstTopMargin;
            } else {
                if (i == 2) {
                    layoutParams.topMargin = starMidTopMargin;
                } else {
                    layoutParams.topMargin = starOtherTopMargin;
                }
            }
            addView(imageView, layoutParams);
        }
    }

    /**
     * 设置星星评分个数
     */
    public void setRating(float stars) {
        stars += 0.5f;//四舍五入做法
        int starCount = (int) stars;
        // Clamped to 0..5, so ratings above five select all stars and negative ratings select
        // none.
        starCount = starCount > 5 ? 5 : starCount;
        starCount = starCount < 0 ? 0 : starCount;
        for (int i = 0; i < 5; i++) {
            // Assumes the five stars built in the constructor are the first children.
            getChildAt(i).setSelected(i < starCount);
        }
    }
}
