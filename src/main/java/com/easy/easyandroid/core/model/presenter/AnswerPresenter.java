/*
 * Submits an exam's stored scores to the server and reports the outcome to an ExamRecordCallback.
 * submitAnswer reads the score records saved for a project and exam through ResultFileUtils, turns
 * each one into an AnswerBean, and sums their overall values. It then sends the total and a JSON
 * array of the answers through ApiRepository. Every failure path (missing ids, no stored scores, a
 * server message, a network error or a thrown exception) ends in view.showError, and only a
 * successful response reaches view.onSubmitted.
 */
package com.easy.easyandroid.core.model.presenter;

import android.text.TextUtils;

import com.easy.easyandroid.common.utils.ListUtils;
import com.easy.easyandroid.common.utils.ResultFileUtils;
import com.easy.easyandroid.core.contract.ExamRecordCallback;
import com.easy.easyandroid.core.model.bean.AnswerBean;
import com.easy.easyandroid.core.model.bean.BaseBean;
import com.easy.easyandroid.core.model.bean.ResultMarkBean;
import com.easy.easyandroid.core.model.net.ApiRepository;
import com.easy.easyandroid.core.model.net.HttpCallback;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class AnswerPresenter {
    private ApiRepository api;
    private ExamRecordCallback view;

    public AnswerPresenter(ExamRecordCallback view) {
        this.view = view;
        // The repository is built from the view's lifecycle provider and context, so the view must
        // be able to supply both as soon as the presenter is created.
        this.api = new ApiRepository(view.getLifecycleProvider(),view.getContext());
    }

    public void submitAnswer(String projectId, String examId, String smallId, String recordPath, ResultMarkBean result,
                             boolean showProgressDialog) {
        try {
            if(TextUtils.isEmpty(projectId)||TextUtils.isEmpty(examId)){
                view.showError("答题失败！");
                return;
            }
            List<ResultMarkBean> scores = ResultFileUtils.loadScores(projectId,examId);
            if(ListUtils.isNotEmpty(scores)){
                double total = 0;
                List<AnswerBean> answers = new ArrayList<>();
                // Each stored score becomes one answer, and all of them share the same smallId.
                // The full score record goes along as ext, and its overall value is both the
                // answer's score and a part of the total. A score with a null result would throw
                // here and end in the catch below.
                for(ResultMarkBean score:scores){
                    ResultMarkBean.ResultBean scoreResult = score.getResult();
                    AnswerBean answer = new AnswerBean();
                    answer.setProcessId(score.getProcessId());
                    answer.setSmallId(smallId);
                    answer.setAudioURL(score.getAudioUrl());
                    answer.setExt(score);
                    double overall = scoreResult.getOverall();
                    total+=overall;
                    answer.setScore(overall);
                    answers.add(answer);
                }
                String answerArray = new Gson().toJson(answers);
                Logger.w("---answer array---"+answerArray);
                // The total is sent as a string built by concatenation, so scores of 40.0 and 45.5
                // send "85.5", and a whole total keeps its decimal, e.g. "90.0".
                api.submitAnswer(projectId, examId, total+"", answerArray, new HttpCallback<BaseBean>() {
                    @Override
                    public void onSuccess(int statusCode, BaseBean responseBody) {
                        view.onSubmitted();
                    }

                    @Override
                    public void showMessage(int statusCode, String errorMsg, BaseBean responseBody) {
                        super.showMessage(statusCode, errorMsg, responseBody);
                        view.showError(errorMsg);
                    }

                    @Override
                    public void onError(io.reactivex.Observable error, Throwable t) {
                        view.showError("答题失败！请检查网络连接！");
                    }
                }, showProgressDialog);
            }else {
                view.showError("答题失败！");
            }

        }catch (Exception e){
            e.printStackTrace();
            view.showError("答题失败！");
        }
    }

}
