/*
 * Base for one question page inside ExaminationActivity. It reads the group id, question id and
 * exam title from its arguments, pushes the id and title to the host activity, and forwards
 * submit, next-question and timer calls to that activity. finishExam opens ResultActivity with the
 * group id and the activity's totalScore, posts an exam_finished event and closes the exam screen.
 * Every cast assumes the host is an ExaminationActivity.
 */
package com.easy.easyandroid.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.easy.easyandroid.common.utils.ActivityLauncher;
import com.easy.easyandroid.core.activity.practice.ExaminationActivity;
import com.easy.easyandroid.core.activity.practice.ResultActivity;
import com.easy.easyandroid.core.event.EventBusUtils;
import com.easy.easyandroid.core.model.bean.ResultMarkBean;

public abstract class BaseExaminationFragment extends BaseFragment {

    public String groupId;
    public String questionId;
    public String examTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // Must run first, because BaseFragment.onCreate assigns activity, which the casts below
        // use.
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {

            groupId = arguments.getString("easy.group.id");
            questionId = arguments.getString("easy.question.id");
            examTitle = arguments.getString("exam_title");

            ((ExaminationActivity) activity).setQuestionId(questionId);
            ((ExaminationActivity) activity).setTitleText(examTitle);
        }
    }

    public abstract void bindQuestion();

    /**
     * Resetting submits the current answer with autoJump false, so it does not move to the next
     * question.
     */
    public void resetState() {

        submitAnswer(false);
    }

    /**
     * The autoJump flag is passed straight through to the activity's submitAnswer.
     */
    public void submitAnswer(boolean autoJump) {

        ((ExaminationActivity)activity).submitAnswer(autoJump);
    }

    public void nextQuestion() {

        ((ExaminationActivity) activity).nextQuestion();
    }

    public void showQuestion() {}

    public abstract boolean isAnswered();

    public void setTimerRunning(boolean isTimerRunning) {

        ((ExaminationActivity) activity).setDialogPlaying(isTimerRunning);
    }

    public void showResult(ResultMarkBean resultMarkBean, boolean isLastQuestion) {}

    public void finishExam() {

        ExaminationActivity examinationActivity = (ExaminationActivity) activity;

        // The result screen is launched before the exam activity finishes, so the group id and
        // score travel in this bundle.
        Bundle bundle = new Bundle();
        bundle.putString("easy.group.id", groupId);
        bundle.putDouble("easy.group.total.score", examinationActivity.totalScore);
        ActivityLauncher.launch(examinationActivity, ResultActivity.class, bundle);

        EventBusUtils.postEvent("exam_finished");

        examinationActivity.finish();
    }

    public abstract void onExamReady();

    public abstract void onExamStarted();

    public abstract void onAnswerChanged();

    public abstract void onTimeUp();

    @Override
    public void onPause() {

        // Pausing the fragment always stops the activity's dialog playback, whatever
        // setTimerRunning last set.
        super.onPause();

        ((ExaminationActivity) activity).setDialogPlaying(false);
    }

    public String getQuestionId() {

        return questionId;
    }
}
