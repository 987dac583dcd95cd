/*
 * Records the learner's spoken answer through the host ExaminationActivity, with a one-second
 * countdown on the indicator that caps how long the recording runs. initData reads the question
 * and oral-scoring settings from the arguments. startRecordingFlow starts the exam timer and the
 * exam view, takes the recording limit from the view's duration, and asks the activity to start
 * recognition. finishRecording stops the activity's recorder, reloads the exam view and clears the
 * countdown, and it is used by clicks, onPause, bindQuestion and onExamReady. showResult stores
 * each score locally, then either submits it through AnswerPresenter or moves straight to the next
 * question, and onSubmitted also advances.
 */
package com.easy.easyandroid.core.exam;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.easy.easyandroid.R;
import com.easy.easyandroid.common.base.BaseExaminationFragment;
import com.easy.easyandroid.common.score.ScoreKeyMapper;
import com.easy.easyandroid.common.utils.AppUtils;
import com.easy.easyandroid.common.utils.ResultFileUtils;
import com.easy.easyandroid.common.utils.ToastUtils;
import com.easy.easyandroid.core.activity.practice.ExaminationActivity;
import com.easy.easyandroid.core.contract.ExamRecordCallback;
import com.easy.easyandroid.core.model.bean.ResultMarkBean;
import com.easy.easyandroid.core.model.bean.UnitDetailBean.DataBean.ResultBean.SmallListBean.ProcessListBean.InfoDataBean;
import com.easy.easyandroid.core.model.bean.UnitDetailBean.DataBean.ResultBean.SmallListBean.ProcessListBean.OralTypeBean;
import com.easy.easyandroid.core.model.presenter.AnswerPresenter;
import com.easy.easyandroid.core.widget.EasyVideoView;
import com.easy.easyandroid.core.widget.ExamView;
import com.easy.easyandroid.core.widget.PlayIndicatorView;
import com.orhanobut.logger.Logger;

public class RecordExamFragment extends BaseExaminationFragment
        implements ExamRecordCallback, EasyVideoView.VideoProgressListener, EasyVideoView.VideoPreparedListener {
    private PlayIndicatorView playIndicator;
    private ExamView examView;
    private Handler handler = new Handler();
    private ExaminationActivity examinationActivity;
    private int elapsedSeconds;
    /**
     * The recording limit in seconds defaults to 60. It is replaced by the bean's non-zero time
     * count and later by the exam view's duration.
     */
    private long totalSeconds = 60;
    private float rateScale;
    private double precision;
    private String oralId;
    private String refText;
    private String processId;
    private int score;
    private String questAns, key, answerTxt, points, content, showType;
    private AnswerPresenter presenter;
    private String smallId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_exam;
    }

    @Override
    protected void initViews() {
        playIndicator = findView(R.id.view_play_indicator);
        playIndicator.setOnClickListener(this);
        examView = findView(R.id.view_exam);
    }

    @Override
    protected void initData() {
        // The host must be an ExaminationActivity, because this cast fails for any other activity.
        examinationActivity = (ExaminationActivity) activity;
        elapsedSeconds = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            InfoDataBean infoDataBean = (InfoDataBean) bundle.getSerializable("exam_record_src");
            OralTypeBean oralTypeBean = (OralTypeBean) bundle.getSerializable("exam_record_oral");
            showType = bundle.getString("exam_show_type");
            // If either bean is missing, the method returns early: the scoring fields stay unset
            // and the exam view is never filled.
            if (infoDataBean == null || oralTypeBean == null) {
                return;
            }

            if (infoDataBean.getTimeCount() != 0) {
                totalSeconds = infoDataBean.getTimeCount();
            }

            content = bundle.getString("exam_content");

            score = infoDataBean.getScore();
            // The oral type id goes through ScoreKeyMapper before it is used as the recognition
            // key.
            oralId = ScoreKeyMapper.toScoreKey(oralTypeBean.getId());
            precision = oralTypeBean.getPrecision();
            rateScale = oralTypeBean.getRateScale();
            questAns = oralTypeBean.getQuest_ans();
            key = oralTypeBean.getKey();
            answerTxt = oralTypeBean.getAnswerTxt();
            points = oralTypeBean.getPoints();
            refText = oralTypeBean.getRefText();
            score = oralTypeBean.getScore();

            presenter = new AnswerPresenter(this);
            smallId = bundle.getString("easy.small.id");
            processId = bundle.getString("easy.process.id");
            examView.setContent(showType, content);

            // For show type "0", progress updates from the exam view keep the recording limit in
            // step with its duration, and the view is muted.
            if ("0".equals(showType)) {
                Logger.w("duration -- " + examView.getDuration());
                examView.setOnProgressUpdateListener(this);
                examView.mute();
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.view_play_indicator) {
            handleRecordClick();
        }
    }

    private void handleRecordClick() {
        try {
            // A click starts the recording flow when nothing is recording and finishes it
            // otherwise, based on the activity's recording state.
            if (!examinationActivity.isRecording()) {
                startRecordingFlow();
            } else {
                finishRecording();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startRecording() {
        examinationActivity.startRecognition(oralId, refText, rateScale,
                precision, score, questAns, key, answerTxt, points);

        // The elapsed count is reset here so each recording counts from zero.
        elapsedSeconds = 0;
        playIndicator.setState(573, "正在录音");

        //倒计时
        startCountdown();
    }

    /**
     * Each tick adds one second and draws the share of the limit, so 15 of 60 gives 90 degrees.
     * The tick after the count reaches the limit calls finishRecording, so with a 60 s limit the
     * recording stops on the 61st tick.
     */
    public void startCountdown() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (elapsedSeconds < totalSeconds) {
                    elapsedSeconds++;
                    Logger.w("Current -- >" + elapsedSeconds + ", Total --->" + totalSeconds);

                    int progress = (int) (elapsedSeconds * 1F / totalSeconds * 360);
                    playIndicator.setProgress(progress, "正在录音 " + AppUtils.formatTime(elapsedSeconds));
                    handler.postDelayed(this, 1000);
                } else {
                    finishRecording();
                }
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending ticks are cancelled before the exam view is released.
        handler.removeCallbacksAndMessages(null);
        examView.release();
    }

    @Override
    public void bindQuestion() {
        // Moving to another question ends any recording in progress.
        finishRecording();
    }

    private void finishRecording() {
        try {
            // The steps run in order: stop the recorder, stop and reload the exam view, cancel
            // ticks, then reset the indicator. Any exception is printed and swallowed.
            examinationActivity.stopRecord();

            examView.stop();
            examView.setContent(showType, content);

            handler.removeCallbacksAndMessages(null);

            resetRecordingState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen always ends the recording.
        finishRecording();
    }

    @Override
    public void showResult(ResultMarkBean resultMarkBean, boolean isLast) {
        // The score is saved locally before any submission. It is submitted through the presenter
        // unless this is the activity's next-question id, in which case it moves straight on to
        // the next question.
        resultMarkBean.setProcessId(processId);
        ResultFileUtils.saveScore(resultMarkBean, groupId, questionId);

        Logger.w("Current QuestionId : " + questionId);
        if (questionId.equals(examinationActivity.getNextQuestionId())) {
            nextQuestion();
        } else {
            presenter.submitAnswer(groupId, questionId, smallId, processId, resultMarkBean, isLast);
        }
    }

    @Override
    public void showQuestion() {
        try {
            // Toggles recording. If starting or stopping throws, the indicator and the counter are
            // still reset.
            if (examinationActivity.isRecording()) {
                finishRecording();
            } else {
                startRecordingFlow();
            }
        } catch (Exception e) {
            e.printStackTrace();
            resetRecordingState();
        }
    }

    private void resetRecordingState() {
        handler.removeCallbacksAndMessages(null);
        playIndicator.setState(573, "开始录音");
        elapsedSeconds = 0;
    }

    @Override
    public boolean isAnswered() {
        // isAnswered means the activity is recording right now.
        return examinationActivity.isRecording();
    }

    @Override
    public void onExamStarted() {
        startRecordingFlow();
    }

    private void startRecordingFlow() {
        // The exam view is started before updateDuration reads its duration, and the limit is set
        // before recognition and the countdown begin.
        ToastUtils.show("开始录音");
        setTimerRunning(true);
        examView.start();
        updateDuration();
        startRecording();
    }

    /**
     * The duration is in milliseconds: 45000 gives a 45 s limit, anything under 1000 gives 60, and
     * -1 keeps the current limit.
     */
    private void updateDuration() {
        int duration = examView.getDuration();
        if (duration != -1) {
            int seconds = duration / 1000;
            totalSeconds = seconds == 0 ? 60 : seconds;
        }
    }

    @Override
    public void onExamReady() {
        // The exam is finished first, and then any running recording is stopped.
        finishExam();
        finishRecording();
    }

    @Override
    public void onSubmitted() {
        nextQuestion();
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
    public void showError(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void onVideoPrepared(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onProgress(int progress, int duration) {
        // Applies the same rule as updateDuration on each progress update, so the limit follows
        // the view's duration once it is known.
        if (duration != -1) {
            int seconds = duration / 1000;
            totalSeconds = seconds == 0 ? 60 : seconds;
        }
    }
}
