/*
 * Plays one question's video in an EasyVideoView and mirrors its state on the play indicator.
 * initViews registers this fragment for progress, state, completion and error events and loads the
 * video path from the arguments. The state callbacks only change the indicator, while clicks and
 * exam events start, pause or stop the view. An error only sets hasError, and onComplete checks
 * that flag to decide between a normal reset and a failure path that stops the timer and asks for
 * a re-download.
 */
package com.easy.easyandroid.core.exam;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.easy.easyandroid.R;
import com.easy.easyandroid.common.base.BaseExaminationFragment;
import com.easy.easyandroid.common.utils.AppUtils;
import com.easy.easyandroid.common.utils.ToastUtils;
import com.easy.easyandroid.core.widget.EasyVideoView;
import com.easy.easyandroid.core.widget.PlayIndicatorView;

public class VideoExamFragment extends BaseExaminationFragment
        implements MediaPlayer.OnErrorListener, EasyVideoView.VideoProgressListener, EasyVideoView.VideoCompleteListener, EasyVideoView.VideoStateListener {
    private EasyVideoView videoView;
    private PlayIndicatorView playIndicator;
    private String videoPath;
    /**
     * Set by onError and never cleared, so it stays true for the life of this fragment.
     */
    private boolean hasError;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_exam;
    }

    @Override
    protected void initViews() {
        videoView = findView(R.id.easy_video_view);
        videoView.setOnProgressUpdateListener(this);
        videoView.setOnVideoStateListener(this);
        videoView.setOnCompleteListener(this);
        videoView.setOnErrorListener(this);

        playIndicator = findView(R.id.view_play_indicator);
        playIndicator.setOnClickListener(this);

        // Without arguments no video path is set.
        Bundle bundle = getArguments();
        if (bundle != null) {
            videoPath = bundle.getString("exam_video_src");
            videoView.setVideoPath(videoPath);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.view_play_indicator) {
            handleIndicatorClick();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused when the screen leaves the foreground.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    private void handleIndicatorClick() {
        try {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnswerChanged() {
        playIndicator.setEnabled(false);
    }

    @Override
    public void onTimeUp() {
        playIndicator.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (videoView != null) {
                videoView.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete(MediaPlayer mediaPlayer) {
        // A normal completion returns the indicator to idle and resets the base state. After an
        // error, the timer is stopped, the video is stopped and a re-download hint is shown.
        if (!hasError) {
            playIndicator.setState(913, "播放");
            resetState();
        } else {
            setTimerRunning(false);
            bindQuestion();
            ToastUtils.show("视频资源有问题，请在首页长按题目删除本地资源重新下载！");
        }
    }

    @Override
    public void onProgress(int progress, int duration) {
        // No update is drawn when progress equals duration. For example, 30000 of 60000 ms gives
        // 180 degrees and a label of 30 seconds.
        if (progress != duration) {
            playIndicator.setProgress((int) (progress * 360F / duration), "正在播放 " + AppUtils.formatTime(progress / 1000));
        }
    }

    // EasyVideoView 播放状态处理

    @Override
    public void onStart(EasyVideoView view) {
        playIndicator.setState(747, "正在播放");
    }

    @Override
    public void onPause(EasyVideoView view) {
        playIndicator.setState(943, "暂停");
    }

    @Override
    public void onInit(EasyVideoView view) {
        playIndicator.setState(913, "播放");
    }

    @Override
    public void onStop(EasyVideoView view) {
        playIndicator.setState(913, "播放");
    }

    // Exam 事件

    @Override
    public void bindQuestion() {
        videoView.stop();
        playIndicator.setState(913, "播放");
    }

    @Override
    public void showQuestion() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
    }

    @Override
    public boolean isAnswered() {
        return videoView.isPlaying();
    }

    @Override
    public void onExamStarted() {
        // The timer starts before playback, and start is skipped if the video is already playing.
        setTimerRunning(true);
        if (!videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    public void onExamReady() {
        finishExam();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        hasError = true;
        // Returning false leaves the error unhandled, so MediaPlayer goes on to call its
        // completion listener, and hasError lets onComplete treat that completion as a failure.
        return false;
    }
}
