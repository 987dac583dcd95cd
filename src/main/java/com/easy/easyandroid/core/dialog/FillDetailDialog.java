/*
 * A dialog with name and phone fields and a confirm button. Confirming runs the caller's callback,
 * which reads the values through getName and getPhone while the view exists. Every dismissal,
 * whether by the caller or by a back press, runs the dismiss listener.
 */
package com.easy.easyandroid.core.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.easy.easyandroid.R;

/**
 * 填写紧急联系人 (姓名, 手机号)
 */
public class FillDetailDialog extends DialogFragment {

    private EditText nameEdit, phoneEdit;
    private Runnable dismissListener;
    private Runnable confirmCallback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fill_detail, container, false);
        nameEdit = view.findViewById(R.id.et_name);
        phoneEdit = view.findViewById(R.id.et_phone);
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            if (confirmCallback != null) {
                confirmCallback.run();
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base dismissal handling runs before the caller's listener.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.run();
        }
    }

    public void setDismissListener(Runnable dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setConfirmCallback(Runnable confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    public String getName() {
        // Reads the field at call time, trimmed of surrounding spaces; this works only after
        // onCreateView has set nameEdit.
        return nameEdit.getText().toString().trim();
    }

    public String getPhone() {
        // Same rule as getName: trimmed, and available only once the view exists.
        return phoneEdit.getText().toString().trim();
    }
}
