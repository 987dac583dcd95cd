/*
 * Runs a two-second preparation countdown on the indicator, then plays an asset audio clip and
 * submits the answer when the clip completes. The countdown is a Runnable reposted on the handler
 * once a second. preparing marks that it is running, and countdown holds the number of ticks so
 * far. onPause cancels every pending tick, and onResume starts the countdown again from zero if
 * preparing is still set. Player callbacks only update the indicator, except that completion and
 * an error message both call submitAnswer(true).
 */
package com.easy.easyandroid.core.exam;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.easy.easyandroid.R;
import com.easy.easyandroid.common.base.BaseExaminationFragment;
import com.easy.easyandroid.common.utils.AppUtils;
import com.easy.easyandroid.common.utils.ToastUtils;
import com.easy.easyandroid.core.contract.AssetPlayerView;
import com.easy.easyandroid.core.model.presenter.AssetAudioPlayer;
import com.easy.easyandroid.core.widget.ExamView;
import com.easy.easyandroid.core.widget.PlayIndicatorView;
import com.orhanobut.logger.Logger;

public class PrepareExamFragment extends BaseExaminationFragment
        implements AssetPlayerView, AssetAudioPlayer.OnCompleteListener {
    private PlayIndicatorView playIndicator;
    /**
     * The handler runs on the looper of the thread that creates it. Calling
     * removeCallbacksAndMessages(null) on it cancels every pending countdown tick at once.
     */
    private Handler handler = new Handler();
    private AssetAudioPlayer player;
    private int countdown = 0;
    /**
     * Set from startPrepareCountdown until its final tick, bindQuestion or onDestroy. While it is
     * set, showQuestion ignores requests.
     */
    public boolean preparing;
    private ExamView examView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prepare_exam;
    }

    @Override
    protected void initViews() {
        playIndicator = findView(R.id.view_play_indicator);
        playIndicator.setOnClickListener(this);
        // The indicator starts disabled, and bindQuestion or the end of the countdown enables it.
        playIndicator.setEnabled(false);
        examView = findView(R.id.view_exam);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String showType = bundle.getString("exam_show_type");
            String content = bundle.getString("exam_content");
            bundle.getString("exam_parent_fragment_path");
            bundle.getString("exam_audio_url");
            examView.setContent(showType, content);
        }

        // The player is created and loaded even when there are no arguments.
        player = new AssetAudioPlayer(this);
        player.load(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isAnswered()) {
            player.pause();
        }
        // A countdown in progress stops with the screen and starts again when it resumes.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting sets countdown back to 0, so a pause in the middle of preparation replays the
        // full two seconds.
        if (preparing) {
            startPrepareCountdown();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.view_play_indicator) {
            handleIndicatorClick();
        }
    }

    private void handleIndicatorClick() {
        try {
            if (isAnswered()) {
                player.pause();
            } else {
                // When audio is not playing, a click starts the preparation countdown rather than
                // resuming playback directly.
                startPrepareCountdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending ticks are cancelled and preparing is cleared before the player is released, so
        // no late tick can resume a released player.
        handler.removeCallbacksAndMessages(null);
        preparing = false;
        releasePlayer();
    }

    private void releasePlayer() {
        try {
            player.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete(MediaPlayer mediaPlayer) {
        playIndicator.setState(913, "准备录音");
        // Reaching the end of the clip counts as finishing the answer.
        submitAnswer(true);
    }

    @Override
    public void onResumed() {
        playIndicator.setState(747, "准备录音");
        setTimerRunning(true);
    }

    @Override
    public void onPaused() {
        playIndicator.setState(943, "暂停");
    }

    @Override
    public void onStopped() {
        playIndicator.setState(913, "准备录音");
    }

    @Override
    public void onProgress(int progress, int total) {
        // For example, 3000 of 12000 ms gives 90 degrees.
        float progressAngle = progress * 360F / total;
        Logger.w("progressAngle --- " + progressAngle);
        playIndicator.setProgress((int) progressAngle, "正在播放 " + AppUtils.formatTime(progress / 1000));
    }

    @Override
    public void showMessage(String errorMsg) {
        // After an error the answer is still submitted, so the exam moves on.
        ToastUtils.show("文件异常。");
        submitAnswer(true);
    }

    @Override
    public void bindQuestion() {
        // Resets the whole preparation: the countdown state is cleared, the clip is reloaded and
        // the indicator is enabled in its idle state.
        preparing = false;
        player.reload();
        countdown = 0;
        playIndicator.setState(913, "准备录音");
        playIndicator.setEnabled(true);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void showQuestion() {
        // Requests are ignored during the countdown, so the clip cannot start before preparation
        // ends.
        if (preparing) return;

        if (player.isPlaying()) {
            player.pause();
        } else {
            // The indicator is redrawn from the current countdown value before playback resumes.
            updateCountdownProgress();
            player.resume();
        }
    }

    @Override
    public boolean isAnswered() {
        return player.isPlaying();
    }

    @Override
    public void onExamStarted() {
        startPrepareCountdown();
    }

    @Override
    public void onAnswerChanged() {
        playIndicator.setEnabled(false);
    }

    @Override
    public void onTimeUp() {
        playIndicator.setEnabled(true);
    }

    /**
     * Trace: preparing is set, pending ticks are cancelled, the indicator is disabled and 0
     * degrees is drawn. At 1 s countdown becomes 1, which is less than 2, so 180 degrees is drawn
     * and the tick is reposted. At 2 s countdown becomes 2, so preparing is cleared, the indicator
     * is enabled and set to idle, and playback resumes if it is not already playing.
     */
    private void startPrepareCountdown() {
        preparing = true;
        resetCountdown(false);
        playIndicator.setState(365, "准备录音");
        updateCountdownProgress();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdown++;
                if (countdown < 2) {
                    updateCountdownProgress();
                    handler.postDelayed(this, 1000);
                } else {
                    preparing = false;
                    resetCountdown(true);
                    playIndicator.setState(913, "准备录音");
                    if (!isAnswered()) {
                        player.resume();
                    }
                }
            }
        }, 1000);
    }

    /**
     * This also cancels pending ticks. Calling it from the final tick is harmless because that
     * tick has already left the queue.
     */
    private void resetCountdown(boolean enabled) {
        countdown = 0;
        handler.removeCallbacksAndMessages(null);
        playIndicator.setEnabled(enabled);
    }

    private void updateCountdownProgress() {
        // The count is mapped over two seconds: countdown 0 gives 0 degrees and countdown 1 gives
        // 180 degrees.
        int progressAngle = (int) (countdown * 1F / 2 * 360);
        playIndicator.setProgress(progressAngle, "准备录音 " + AppUtils.formatTime(countdown));
    }

    @Override
    public void onExamReady() {
        finishExam();
    }
}
