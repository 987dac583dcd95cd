/*
 * A download progress dialog with a message, a progress bar with percentage text, and a cancel
 * button whose click goes to a CancelClickListener; the dialog never dismisses itself.
 */
package com.easy.easyandroid.core.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easy.easyandroid.R;

/**
 * 下载进度弹框. setMessage/setProgress may come before the view exists (right after show), so
 * both values are kept and shown when the view is created.
 */
public class ProgressDialog2 extends DialogFragment {

    private String message;
    private int progress;
    private TextView messageView, progressView;
    private ProgressBar progressBar;
    private CancelClickListener cancelListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_progress2, container, false);
        messageView = view.findViewById(R.id.tv_message);
        progressView = view.findViewById(R.id.tv_progress);
        progressBar = view.findViewById(R.id.pb_progress);
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancelClick(v);
            }
        });
        // Replays the stored values into the new views; a null message leaves the layout's own
        // text in place.
        setMessage(message);
        setProgress(progress);
        return view;
    }

    public void setMessage(String message) {
        this.message = message;
        // A null message is stored but never pushed to the view, so it cannot clear text that is
        // already shown.
        if (messageView != null && message != null) {
            messageView.setText(message);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // The null check on progressBar also covers progressView, since both are set together in
        // onCreateView. A progress of 42 sets the bar to 42 and the text to 42%.
        if (progressBar != null) {
            progressBar.setProgress(progress);
            progressView.setText(progress + "%");
        }
    }

    /**
     * The listener is read at click time, so setting it after show still works.
     */
    public void setCancelListener(CancelClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public interface CancelClickListener {
        void onCancelClick(View v);
    }
}
