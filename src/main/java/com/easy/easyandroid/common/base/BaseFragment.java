/*
 * Base fragment that inflates its layout once, keeps it in rootView and reuses it whenever the
 * view is recreated, so initViews and initData run only on the first onCreateView. onCreate caches
 * the host as a BaseActivity and the arguments bundle for subclasses. It also serves as lifecycle
 * provider through FragmentHost.
 */
package com.easy.easyandroid.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easy.easyandroid.core.contract.FragmentHost;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;

public abstract class BaseFragment extends RxFragment implements View.OnClickListener, FragmentHost {

    private final String className = getClass().getSimpleName();

    protected Bundle arguments;

    public BaseActivity activity;

    public View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        activity = (BaseActivity) getActivity();

        arguments = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // 复用已创建的根 View，避免重复初始化
        if (rootView == null) {

            // Inflated without a parent, so the root's own layout params are not applied; the
            // container attaches it after this method returns.
            rootView = inflater.inflate(getLayoutId(), null);

            initViews();
            initData();
        } else {

            // A View can have only one parent, so a reused root still attached to the old
            // container must be removed before it is returned, or adding it again throws.
            detachFromParent(rootView);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {

    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected void initData() {}

    @Override
    public LifecycleProvider<FragmentEvent> getLifecycleProvider() {
        return this;
    }


    protected <T extends View> T findView(@IdRes int id) {

        // Valid only after onCreateView has set rootView; the cast is unchecked, so a wrong target
        // type fails at the assignment.
        return (T) rootView.findViewById(id);
    }

    @Override
    public Context getContext() {

        return getActivity();
    }

    /**
     * 把 View 从父容器中移除
     */
    public void detachFromParent(View contentView) {

        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {

            parent.removeView(contentView);
        }
    }
}
