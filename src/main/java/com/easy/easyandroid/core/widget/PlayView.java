/*
 * A CardView holding a full-size ProgressWheel with a 20 dp icon centred over it. The children are
 * added in that order, so the icon draws above the ring. Owners restyle it only through setters.
 * setProgressColors sets the bar and rim colours together with fixed 2 dp bar and 1 dp rim widths
 * and a zero contour colour.
 */
package com.easy.easyandroid.core.widget;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.easy.easyandroid.R;
import com.easy.easyandroid.common.utils.AppUtils;

public class PlayView extends CardView {
    private ProgressWheel progressWheel;
    private ImageView playIcon;

    public PlayView(@NonNull Context context) {
        this(context, null);
    }

    public PlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // initProgress runs first so the wheel is added below the icon. It assigns progressWheel
        // before calling setProgressColors, which dereferences it.
        initProgress();
        initIcon();
    }

    private void initIcon() {
        playIcon = new ImageView(getContext());
        playIcon.setImageResource(R.drawable.icon_play);
        playIcon.setScaleType(ImageView.ScaleType.CENTER);
        int iconSize = AppUtils.dpToPx(20);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        layoutParams.gravity = Gravity.CENTER;
        addView(playIcon, layoutParams);
    }

    private void initProgress() {
        progressWheel = new ProgressWheel(getContext(), null);
        // A rim colour of 0 is fully transparent ARGB, so only the bar shows.
        setProgressColors(ContextCompat.getColor(getContext(),
                R.color.colorBlue), 0);
        progressWheel.setPaddingTop(2);
        progressWheel.setPaddingBottom(2);
        progressWheel.setPaddingLeft(2);
        progressWheel.setPaddingRight(2);
        // -1 is MATCH_PARENT, so the wheel fills the card; 2 px padding keeps the bar off the card
        // edge.
        LayoutParams lp = new LayoutParams(-1, -1);
        addView(progressWheel, lp);
    }

    public void setProgress(int progress) {
        this.progressWheel.setProgress(progress);

    }

    public void setPlayIcon(@DrawableRes int res) {
        this.playIcon.setImageResource(res);
    }

    public void setProgressVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the wheel's space in the layout.
        this.progressWheel.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setProgressColors(@ColorInt int BarColor, @ColorInt int RimColor) {
        progressWheel.setBarColor(BarColor);
        progressWheel.setBarWidth(AppUtils.dpToPx(2));
        progressWheel.setRimColor(RimColor);
        progressWheel.setRimWidth(AppUtils.dpToPx(1));
        progressWheel.setContourColor(0);
    }

    public void setProgressColor(@ColorInt int color) {
        // Always resets the rim to transparent and reapplies the fixed widths.
        setProgressColors(color, 0);
    }
}
