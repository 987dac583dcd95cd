/*
 * A bottom-anchored control bar with previous, play/pause and next buttons, each of which passes
 * the tap and the dialog to a PracticeActionListener. The dialog never toggles its own state: the
 * listener decides and calls setPlaying, which swaps the play button's icon.
 */
package com.easy.easyandroid.core.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.easy.easyandroid.R;

/**
 * 练习底部操作框: 上一题, 播放/暂停, 下一题. setPlaying may come before the view exists, so the
 * state is kept and shown when the view is created.
 */
public class PracticeBottomDialog extends DialogFragment {

    /**
     * Kept so the correct icon can be restored each time the view is created.
     */
    private boolean playing;
    private ImageView playButton;
    private PracticeActionListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_practice_bottom, container, false);
        playButton = view.findViewById(R.id.btn_play);
        view.findViewById(R.id.btn_previous).setOnClickListener(v -> {
            if (listener != null) {
                listener.onBack(this);
            }
        });
        playButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPlayToggle(this);
            }
        });
        view.findViewById(R.id.btn_next).setOnClickListener(v -> {
            if (listener != null) {
                listener.onForward(this);
            }
        });
        // Reapplies the stored state now that playButton exists.
        setPlaying(playing);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Gravity is set in onStart because the dialog's window exists by then. getDialog is
            // null when the fragment is shown without a dialog, which is why both checks are
            // there.
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        if (playButton != null) {
            // true shows the pause icon and false shows the play icon.
            playButton.setImageResource(playing ? R.drawable.icon_pause : R.drawable.icon_play);
        }
    }

    public void setListener(PracticeActionListener listener) {
        this.listener = listener;
    }

    /**
     * Every callback receives the dialog so the caller can update its state or dismiss it.
     */
    public interface PracticeActionListener {
        void onBack(PracticeBottomDialog dialog);

        void onPlayToggle(PracticeBottomDialog dialog);

        void onForward(PracticeBottomDialog dialog);
    }
}
