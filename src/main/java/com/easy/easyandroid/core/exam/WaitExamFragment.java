/*
 * Runs the preparation countdown shown before an exam question. initData shows the question
 * content in ExamView and reads the wait time from the arguments. A Handler ticks once per second
 * through scheduleTick: each tick lowers remainingTime, redraws PlayIndicatorView's progress and
 * label, and posts itself again until zero, then resets. Pausing, toggling, binding and
 * destruction stop the countdown by removing every pending callback.
 */
package com.easy.easyandroid.core.exam;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.easy.easyandroid.R;
import com.easy.easyandroid.common.base.BaseExaminationFragment;
import com.easy.easyandroid.common.utils.AppUtils;
import com.easy.easyandroid.core.widget.ExamView;
import com.easy.easyandroid.core.widget.PlayIndicatorView;

/**
 * 考试准备界面
 */
public class WaitExamFragment extends BaseExaminationFragment {

    private ExamView examView;
    private PlayIndicatorView playIndicator;

    /**
     * A Handler created with no arguments runs its callbacks on the looper of the thread that
     * created it.
     */
    private Handler handler = new Handler();
    /**
     * waitTime is the full countdown in seconds, 60 by default. remainingTime counts down from it.
     */
    private int waitTime = 60;
    private int remainingTime = 60;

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
            String content = bundle.getString("exam_content");
            String showType = bundle.getString("exam_show_type");
            examView.setContent(showType, content);
            // 获取准备时长
            long waitTime = bundle.getLong("exam_wait_time");
            if (waitTime != 0) {
                this.waitTime = (int) waitTime;
                this.remainingTime = this.waitTime;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.view_play_indicator) {
            toggleTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playIndicator.isRunning()) {
            // Removes the pending ticks but keeps remainingTime, so starting again continues from
            // the same second.
            handler.removeCallbacksAndMessages(null);
            playIndicator.setState(943, "暂停");
        }
    }

    private void toggleTimer() {
        // If the countdown is running, the ticks stop and remainingTime is kept. Otherwise the
        // label is redrawn and the first tick comes after one second.
        if (playIndicator.isRunning()) {
            handler.removeCallbacksAndMessages(null);
            playIndicator.setState(943, "暂停");
        } else {
            playIndicator.setState(747, "准备时间 " + AppUtils.formatTime(remainingTime));
            scheduleTick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetTimer();
    }

    @Override
    public void bindQuestion() {
        // Restarts from the full waitTime and shows 0 in the label.
        resetTimer();
        playIndicator.setState(913, "准备时间 " + AppUtils.formatTime(0));
    }

    private void resetTimer() {
        // Restores the countdown and drops pending ticks; the indicator is left as it is.
        remainingTime = waitTime;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void showQuestion() {
        toggleTimer();
    }

    @Override
    public boolean isAnswered() {
        return playIndicator.isRunning();
    }

    @Override
    public void onExamStarted() {
        playIndicator.setState(747, "准备时间");
        setTimerRunning(true);
        updateProgress();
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
    public void onExamReady() {
        finishExam();
    }

    private void updateProgress() {
        // Progress is in degrees: elapsed / waitTime × 360 in float, so it does not round down to
        // 0. For example, waitTime 60 and remaining 45 give 15/60 × 360 = 90.
        playIndicator.setProgress((int) ((waitTime - remainingTime) * 1.0f / waitTime * 360), "准备时间 " + AppUtils.formatTime(remainingTime));
        scheduleTick();
    }

    private void scheduleTick() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // From 60, sixty ticks bring the count to 0. The next tick shows "准备开始", resets
                // the countdown and calls resetState instead of posting again.
                if (remainingTime > 0) {
                    remainingTime--;
                    playIndicator.setProgress((int) ((waitTime - remainingTime) * 1.0f / waitTime * 360),
                            "准备时间 " + AppUtils.formatTime(remainingTime));
                    handler.postDelayed(this, 1000);
                } else {
                    playIndicator.setState(913, "准备开始");
                    resetTimer();
                    resetState();
                }
            }
        }, 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wait_exam;
    }
}
