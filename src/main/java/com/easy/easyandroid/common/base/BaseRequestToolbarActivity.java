/*
 * Adds a third layout level to the toolbar screen. Its body layout supplies a content frame and a
 * LoadMaster, the layout from getChildLayoutId goes into that frame, and the activity handles
 * LoadMaster retries.
 */
package com.easy.easyandroid.common.base;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.FrameLayout;

import com.easy.easyandroid.R;
import com.easy.easyandroid.core.widget.LoadMaster;

public abstract class BaseRequestToolbarActivity extends BaseToolbarActivity implements LoadMaster.OnRetryListener {

    protected LoadMaster loadMaster;

    @Override
    protected void initViews() {

        // Must run first, since it adds the body layout that holds fl_content and load_master.
        super.initViews();

        FrameLayout flContent = findViewById(R.id.fl_content);

        View child = getLayoutInflater().inflate(getChildLayoutId(), flContent, false);

        flContent.addView(child, 0);

        loadMaster = findViewById(R.id.load_master);
        loadMaster.setOnRetryListener(this);
    }

    @Override
    protected int getBodyLayoutId() {

        return R.layout.activity_base_request_tool_bar;
    }

    @LayoutRes
    public abstract int getChildLayoutId();

    @Override
    public void onRetry(View view) {
    }
}
