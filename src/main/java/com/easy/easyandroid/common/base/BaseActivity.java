/*
 * Base activity that builds each screen in a fixed order: inflate the subclass layout, wire an
 * optional back button, then call initViews and initData. It is its own click listener and,
 * through LifecycleContextHost, exposes itself as both lifecycle provider and context.
 */
package com.easy.easyandroid.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.easy.easyandroid.R;
import com.easy.easyandroid.core.contract.LifecycleContextHost;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public abstract class BaseActivity extends RxAppCompatActivity implements View.OnClickListener, LifecycleContextHost {

    protected long startTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(null);

        // Must come before bindBackButton and initViews, which look up views in this layout.
        setContentView(getLayoutId());

        bindBackButton();

        initViews();

        initData();
    }

    private void bindBackButton() {

        ViewGroup container = findViewById(android.R.id.content);
        View back = container.findViewById(R.id.btn_back);
        // Layouts without a btn_back view simply get no back handling.
        if (back == null) {
            return;
        }

        back.setOnClickListener(this);
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected void initData() {}

    @Override
    public void onClick(View view) {

        // Subclasses that override onClick must call super to keep the back button closing the
        // screen.
        if (view.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public LifecycleProvider<ActivityEvent> getLifecycleProvider() {

        return this;
    }

    @Override
    public Context getContext() {

        return this;
    }
}
