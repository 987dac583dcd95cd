/*
 * Overlays a loading, an empty and an error layout on this frame and shows at most one of them at
 * a time. Each show method makes its view visible and hides the other two. hideAll hides all
 * three, which is also the starting state. Clicks on the empty or error layout are passed to the
 * retry listener.
 */
package com.easy.easyandroid.core.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.easy.easyandroid.R;

/**
 * 加载结果显示主控件
 */
public class LoadMaster extends FrameLayout implements View.OnClickListener {
    private View emptyView;
    private View loadingView;
    private View errorView;
    private OnRetryListener retryListener;
    private TextView emptyTextView;

    public LoadMaster(@NonNull Context context) {
        this(context, null);
    }

    public LoadMaster(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMaster(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        //加载转圈
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.layout_loading, this, false);
        // Added in this order, so the error layout draws over the empty one, and both over the
        // loading one, if more than one were visible.
        addView(loadingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        //加载为空
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, this, false);
        // layout_empty must contain a TextView with id tv_empty, which setEmptyText writes to.
        emptyTextView =  emptyView.findViewById(R.id.tv_empty);
        emptyView.setOnClickListener(this);
        addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        //加载错误
        errorView = LayoutInflater.from(getContext()).inflate(R.layout.layout_error, this, false);
        errorView.setOnClickListener(this);
        addView(errorView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        hideAll();
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        errorView.setVisibility(GONE);
    }

    public void showEmpty() {
        loadingView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
    }

    public void showError() {
        loadingView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
    }

    public void hideAll() {
        loadingView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        errorView.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The click listeners sit on the inflated roots, so retry fires only when those roots
            // carry the ids ll_empty and ll_error. Clicks do nothing until a listener is set.
            case R.id.ll_empty:
            case R.id.ll_error:
                if (retryListener != null) {
                    retryListener.onRetry(v);
                }
                break;
        }
    }

    public void setEmptyText(String content) {
        emptyTextView.setText(content);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        retryListener = listener;
    }

    public interface OnRetryListener {
        void onRetry(View retryView);
    }
}
