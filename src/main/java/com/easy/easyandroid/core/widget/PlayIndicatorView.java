/*
 * Stacks a round PlayView above a caption in a vertical LinearLayout, and maps integer status
 * codes to icon, background and progress-colour styles on that PlayView. init builds both children
 * in code and then calls setState with code 913. The caption therefore starts with the first
 * styleable attribute's text, and the progress ring starts hidden. setState records the code,
 * restyles the PlayView through one of five apply methods, and always replaces the caption text.
 * setProgress and setIndicatorText change only the ring value or the caption.
 */
package com.easy.easyandroid.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.easyandroid.R;
import com.easy.easyandroid.common.utils.AppUtils;

public class PlayIndicatorView extends LinearLayout {
    private TextView textView;
    /**
     * Starts at 913, the same code that init applies.
     */
    private int currentStatus = 913;
    private PlayView progressView;

    public PlayIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public PlayIndicatorView(Context context) {
        this(context, null);
    }

    public PlayIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PlayIndicatorView, defStyleAttr, 0);
        // This is null when the attribute is absent; it reaches the caption through setState.
        String initText = ta.getString(0);
        ta.recycle();

        setOrientation(VERTICAL);

        int size = AppUtils.dpToPx(68);

        progressView = new PlayView(getContext());
        // A radius of half the 68 dp side turns the square card into a circle.
        progressView.setRadius(size * 1.0f / 2);

        LayoutParams lp = new LayoutParams(size, size);
        lp.gravity = Gravity.CENTER_HORIZONTAL;

        // A 2 dp margin on every side, so the card sits 2 dp clear of the caption and the layout
        // edges.
        int margin = AppUtils.dpToPx(2);
        lp.bottomMargin = margin;
        lp.topMargin = margin;
        lp.rightMargin = margin;
        lp.leftMargin = margin;

        addView(progressView, lp);

        textView = new TextView(getContext());
        // -2 is WRAP_CONTENT for both width and height.
        LayoutParams txtlp = new LayoutParams(-2, -2);
        txtlp.gravity = Gravity.CENTER_HORIZONTAL;
        txtlp.topMargin = AppUtils.dpToPx(6);

        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_2b2d35));

        addView(textView, txtlp);

        setState(913, initText);
    }

    /**
     * 更新进度
     */
    public void setProgress(int progress, String indicatorText) {
        // Moves the ring value and replaces the caption in one call; the status and style are left
        // unchanged.
        progressView.setProgress(progress);
        textView.setText(indicatorText);
    }

    public void setIndicatorText(String text) {
        this.textView.setText(text);
    }

    /**
     * 设置播放器状态
     */
    public void setState(int status, String indicatorInitText) {
        currentStatus = status;
        // A code with no case changes no style, but it is still stored in currentStatus and the
        // caption is still replaced.
        switch (status) {
            case 913:
                applyHiddenProgressStyle();
                break;
            case 365:
                applyPlayStyle();
                break;
            case 747:
                applyPauseStyle();
                break;
            case 573:
                applyStopStyle();
                break;
            case 943:
                applyReadyStyle();
                break;
        }
        textView.setText(indicatorInitText);
    }

    /**
     * Sets the blue progress colour, as the pause style leaves a white one that the white card hides.
     */
    private void applyPlayStyle() {
        progressView.setPlayIcon(R.drawable.icon_play);
        progressView.setProgressVisible(true);
        progressView.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        progressView.setProgressColor(ContextCompat.getColor(getContext(), R.color.colorBlue));
    }

    public boolean isRunning() {
        // True only for code 747, which setState maps to the pause-icon style with a blue card.
        return currentStatus == 747;
    }

    /**
     * Applies exactly the same look as applyPlayStyle; only the code that selects it differs.
     */
    private void applyReadyStyle() {
        progressView.setPlayIcon(R.drawable.icon_play);
        progressView.setProgressVisible(true);
        progressView.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        progressView.setProgressColor(ContextCompat.getColor(getContext(), R.color.colorBlue));
    }

    //停止播放
    private void applyStopStyle() {
        progressView.setPlayIcon(R.drawable.icon_stop);
        progressView.setProgressVisible(true);
        // Resets the ring to 0 before recolouring it.
        progressView.setProgress(0);
        progressView.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        progressView.setProgressColor(ContextCompat.getColor(getContext(), R.color.color_e26a5d));
    }

    private void applyPauseStyle() {
        progressView.setPlayIcon(R.drawable.icon_pause);
        progressView.setProgressVisible(true);
        progressView.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorBlue));
        progressView.setProgressColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
    }

    /**
     * The progress colour is left as it was; each style that shows the ring sets its own colour.
     */
    private void applyHiddenProgressStyle() {
        progressView.setPlayIcon(R.drawable.icon_play);
        progressView.setProgressVisible(false);
        progressView.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
    }

    /**
     * 当前播放状态
     */
    public int getCurrentStatus() {
        return currentStatus;
    }
}
