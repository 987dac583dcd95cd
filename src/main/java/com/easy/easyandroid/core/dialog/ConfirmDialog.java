/*
 * Base class for confirm dialogs whose layout comes from getLayoutId. That layout must contain
 * views with the ids btn_cancel and btn_confirm, or the lookups below fail. Cancel dismisses the
 * dialog; confirm only runs the callback.
 */
package com.easy.easyandroid.core.dialog;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easy.easyandroid.R;

/**
 * 确认框: 取消关闭, 确认交给调用方 (由调用方关闭)
 */
public abstract class ConfirmDialog extends DialogFragment {

    private Runnable confirmCallback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            if (confirmCallback != null) {
                confirmCallback.run();
            }
        });
        return view;
    }

    /**
     * Can be set before or after the view exists, because the click handler reads the field at the
     * moment of the click.
     */
    public void setConfirmCallback(Runnable confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    @LayoutRes
    protected abstract int getLayoutId();
}
