/*
 * An update prompt that shows release-notes text with update and cancel buttons. Each button
 * passes the dialog and the clicked view to its own OnClickListener. With no listener set, a tap
 * does nothing, and neither button dismisses the dialog on its own.
 */
package com.easy.easyandroid.core.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.easyandroid.R;

/**
 * 版本更新弹框: 更新说明, 更新 / 取消; the buttons only call their listeners.
 */
public class UpdateDialog extends DialogFragment {

    private String content;
    private OnClickListener positiveListener, negativeListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_update, container, false);
        ((TextView) view.findViewById(R.id.tv_content)).setText(content);
        // content is read once when the view is created, so setContent must come before the dialog
        // is shown; a null value shows empty text.
        view.findViewById(R.id.btn_positive).setOnClickListener(v -> {
            if (positiveListener != null) {
                positiveListener.onClick(this, v);
            }
        });
        view.findViewById(R.id.btn_negative).setOnClickListener(v -> {
            if (negativeListener != null) {
                negativeListener.onClick(this, v);
            }
        });
        return view;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPositiveListener(OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setNegativeListener(OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    /**
     * Receives the dialog so the handler can dismiss it after acting.
     */
    public interface OnClickListener {
        void onClick(DialogFragment dialog, View view);
    }
}
