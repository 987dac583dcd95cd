/*
 * Fragment base whose fixed layout holds a content frame and a LoadMaster. The subclass content
 * layout is inflated into that frame, and the fragment listens for LoadMaster retries.
 */
package com.easy.easyandroid.common.base;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.FrameLayout;

import com.easy.easyandroid.R;
import com.easy.easyandroid.core.widget.LoadMaster;

public abstract class BaseRequestFragment extends BaseFragment implements LoadMaster.OnRetryListener {

    protected LoadMaster loadMaster;

    @Override
    protected void initViews() {

        FrameLayout flContent = findView(R.id.fl_content);

        View contentView = getLayoutInflater().inflate(getContentLayoutId(), flContent, false);

        // Index 0 puts the content first in the frame, so children already in the frame from the
        // base layout draw above it.
        flContent.addView(contentView, 0);

        loadMaster = findView(R.id.load_master);
        loadMaster.setOnRetryListener(this);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_base_request;
    }

    @LayoutRes
    protected abstract int getContentLayoutId();

    @Override
    public void onRetry(View view) {
    }
}
