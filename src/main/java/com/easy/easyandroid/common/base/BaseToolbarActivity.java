/*
 * Activity base with a shared toolbar layout: the toolbar's navigation icon closes the screen,
 * tv_title is exposed to subclasses, and the body layout is appended to ll_root.
 */
package com.easy.easyandroid.common.base;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.easyandroid.R;

public abstract class BaseToolbarActivity extends BaseActivity {

    protected Toolbar toolbar;
    protected TextView titleView;

    @Override
    protected void initViews() {

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());

        titleView = findViewById(R.id.tv_title);

        LinearLayout llRoot = findViewById(R.id.ll_root);

        // The parent is passed only for layout params; attachToRoot is false, so the explicit
        // addView below attaches it exactly once.
        View child = getLayoutInflater().inflate(getBodyLayoutId(), llRoot, false);

        llRoot.addView(child);
    }

    @LayoutRes
    protected abstract int getBodyLayoutId();

    @Override
    protected int getLayoutId() {

        return R.layout.activity_base_tool_bar;
    }

}
