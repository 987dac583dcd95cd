/*
 * Plays one exam question's audio and mirrors playback on a play indicator. initData reads the
 * show type, content and audio URL from the arguments, fills the exam view, then creates an
 * AudioPlayer and loads the URL into it. The player reports back through onResumed, onPaused,
 * onStopped, onProgress and onComplete, which only update the indicator or the base state. Exam
 * events and indicator clicks pause or resume the player, where isAnswered means the player is
 * playing right now. Missing arguments or a player error message show a toast and close the
 * activity.
 */
package com.easy.easyandroid.core.exam;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.easy.easyandroid.R;
import com.easy.easyandroid.common.base.BaseExaminationFragment;
import com.easy.easyandroid.common.utils.AppUtils;
import com.easy.easyandroid.common.utils.ToastUtils;
import com.easy.easyandroid.core.contract.ExamPlaybackCallback;
import com.easy.easyandroid.core.model.presenter.AudioPlayer;
import com.easy.easyandroid.core.widget.ExamView;
import com.easy.easyandroid.core.widget.PlayIndicatorView;

public class AudioExamFragment extends BaseExaminationFragment
        implements ExamPlaybackCallback, AudioPlayer.OnCompleteListener {
    private PlayIndicatorView playIndicator;
    private ExamView examView;
    private AudioPlayer player;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_audio_exam;
    }

    @Override
    protected void initViews() {
        playIndicator = findView(R.id.view_play_indicator);
        playIndicator.setOnClickListener(this);
        examView = findView(R.id.view_exam);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String showType = bundle.getString("exam_show_type");
            String content = bundle.getString("exam_content");
            examView.setContent(showType, content);
            // Only show type "0" needs the exam view muted.
            if ("0".equals(showType)) {
                examView.mute();
            }
            bundle.getString("exam_parent_fragment_path");
            String audioUrl = bundle.getString("exam_audio_url");
            player = new AudioPlayer(this);
            // The player exists only when arguments were present, so isAnswered checks for null
            // before asking it whether it is playing.
            player.load(activity.getApplicationContext(), audioUrl, this);
        } else {
            // With no arguments nothing is loaded, and the screen is closed after a toast.
            showFileError();
        }
    }

    private void showFileError() {
        ToastUtils.show("文件损坏，请重新下载！");
        activity.finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only while audio is playing, so a paused or finished clip is left alone.
        if (isAnswered()) {
            player.pause();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.view_play_indicator) {
            handleIndicatorClick();
        }
    }

    /**
     * Toggles playback: it pauses while playing and resumes otherwise. An exception is printed and
     * swallowed so that a player in a bad state cannot crash the click.
     */
    private void handleIndicatorClick() {
        try {
            if (isAnswered()) {
                player.pause();
            } else {
                player.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    private void releasePlayer() {
        try {
            // The catch also covers the case where no player was ever created, so onDestroy still
            // completes.
            player.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete(MediaPlayer mediaPlayer) {
        playIndicator.setState(913, "播放录音");
        // After playback completes, the indicator is put back to its idle state before the base
        // state is reset.
        resetState();
    }

    @Override
    public void onResumed() {
        playIndicator.setState(747, "正在播放");
        // Playback starting also starts the exam timer.
        setTimerRunning(true);
    }

    @Override
    public void onPaused() {
        playIndicator.setState(943, "暂停");
    }

    @Override
    public void onStopped() {
        playIndicator.setState(913, "播放录音");
    }

    @Override
    public void onProgress(int progress, int total) {
        // The ratio of progress to total is turned into degrees: 15000 of 60000 ms gives 90
        // degrees, and the label shows 15 seconds.
        int progressAngle = (int) (progress * 360F / total);
        playIndicator.setProgress(progressAngle, "正在播放 " + AppUtils.formatTime(progress / 1000));
    }

    @Override
    public void showMessage(String errorMsg) {
        // Any error from the player is handled the same way as missing arguments.
        showFileError();
    }

    @Override
    public void bindQuestion() {
        // Reloading prepares the clip again, and the indicator returns to its idle state.
        player.reload();
        playIndicator.setState(913, "播放录音");
    }

    @Override
    public void showQuestion() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.resume();
        }
    }

    @Override
    public boolean isAnswered() {
        return player != null && player.isPlaying();
    }

    @Override
    public void onExamStarted() {
        // Playback resumes only when it is not already running, so a repeated start does not
        // restart it.
        if (!isAnswered()) {
            player.resume();
        }
    }

    @Override
    public void onAnswerChanged() {
        // The indicator stays disabled after an answer change until onTimeUp enables it again.
        playIndicator.setEnabled(false);
    }

    @Override
    public void onTimeUp() {
        playIndicator.setEnabled(true);
    }

    @Override
    public void onExamReady() {
        finishExam();
    }
}
