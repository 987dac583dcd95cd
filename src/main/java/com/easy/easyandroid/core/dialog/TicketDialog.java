/*
 * A dialog with one voucher-code field. Cancel dismisses it, confirm runs the caller's callback
 * and leaves it open, and getTicket returns the trimmed code.
 */
package com.easy.easyandroid.core.dialog;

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
 * 券码续期, 激活成功后由调用方关闭
 */
public class TicketDialog extends DialogFragment {

    private EditText ticketEdit;
    private Runnable confirmCallback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ticket, container, false);
        ticketEdit = view.findViewById(R.id.et_ticket);
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            if (confirmCallback != null) {
                confirmCallback.run();
            }
        });
        return view;
    }

    public String getTicket() {
        // Usable only after onCreateView has set ticketEdit; reading it from the confirm callback
        // follows that order.
        return ticketEdit.getText().toString().trim();
    }

    public void setConfirmCallback(Runnable confirmCallback) {
        this.confirmCallback = confirmCallback;
    }
}
