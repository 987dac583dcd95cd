/*
 * Drives an exercise screen: it fetches a unit's score, resets a unit for a redo, and restores
 * where the user left off. Network calls go through an ApiRepository built from the view's
 * lifecycle provider and context, and every outcome goes back to the view through ExerciseView
 * methods. Local progress is kept in ProcessDao under the unit id. redoUnit clears it only after
 * the server accepts the redo, and restoreProgress reads it to turn a saved question id into a
 * list index.
 */
package com.easy.easyandroid.core.model.presenter;

import android.text.TextUtils;

import com.easy.easyandroid.core.contract.ExerciseView;
import com.easy.easyandroid.core.model.bean.BaseBean;
import com.easy.easyandroid.core.model.bean.ProcessBean;
import com.easy.easyandroid.core.model.bean.ScoreBean;
import com.easy.easyandroid.core.model.bean.UnitDetailBean;
import com.easy.easyandroid.core.model.dao.helper.ProcessDao;
import com.easy.easyandroid.core.model.net.ApiRepository;
import com.easy.easyandroid.core.model.net.HttpCallback;

import java.util.List;

import io.reactivex.Observable;

public class ExercisePresenter {

    private ExerciseView view;
    private ApiRepository model;

    public ExercisePresenter(ExerciseView view) {
        this.view = view;
        model = new ApiRepository(this.view.getLifecycleProvider(), this.view.getContext());
    }

    /**
     * 显示当前模块的分值
     *
     * @param unitId 模块id
     */
    public void loadScore(String unitId) {
        // An empty or null id never reaches the network. The view gets an error instead, and
        // showLoading is skipped.
        if (!TextUtils.isEmpty(unitId)) {
            view.showLoading();
            model.getScore(unitId, new HttpCallback<ScoreBean>() {
                @Override
                public void onSuccess(int code, ScoreBean scoreBean) {
                    ScoreBean.ScoreData scoreData = scoreBean.getData();
                    // A successful response can still carry no data, which is reported as an error
                    // instead of being passed to showScore.
                    if (scoreData == null) {
                        view.showError("数据为空");
                    } else {
                        view.showScore(scoreData);
                    }
                }

                @Override
                public void showMessage(int code, String errorMsg, ScoreBean scoreBean) {
                    super.showMessage(code, errorMsg, scoreBean);
                    view.showError(errorMsg);
                }

                @Override
                public void onError(Observable apiError, Throwable e) {
                    view.showError("网络似乎开小差了~");
                }
            });
        } else {
            view.showError("获取分数失败！");
        }
    }

    /**
     * 准备保存重做结果
     *
     * @param unitId 模块id
     */
    public void redoUnit(final String unitId) {
        model.repeatModule(unitId, new HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(int code, BaseBean baseBean) {
                // Local progress is dropped only after the server confirms the redo, so a failed
                // request leaves the saved position intact.
                ProcessDao.deleteProcessByGroupId(unitId);
                view.onRedoSuccess();
            }

            @Override
            public void onError(Observable apiError, Throwable e) {
                view.onRedoFailed("网络似乎开小差了~");
            }

            @Override
            public void showMessage(int code, String errorMsg, BaseBean baseBean) {
                super.showMessage(code, errorMsg, baseBean);
                view.onRedoFailed(errorMsg);
            }
        });
    }

    /**
     * 还原上次操作的进度
     *
     * @param unitId        - 模块id
     * @param questionsList - 完整的题目列表
     */
    public void restoreProgress(String unitId, List<UnitDetailBean.DataBean.ResultBean> questionsList) {
        // 当前操作的进度
        ProcessBean progress = ProcessDao.findProcessByGroupId(unitId);
        // Nothing is restored when no progress was saved or the question list is null, and the
        // view is then left untouched.
        if (progress != null && questionsList != null) {
            view.restoreProgress(unitId, indexOfQuestion(questionsList, progress.getQuestionId()), progress.getPosition());
        }
    }

    /**
     * 获取指定的元素在列表中的位置
     *
     * @param list   列表
     * @param itemId 指定的元素id,默认是题目的id
     * @return 位置
     */
    private int indexOfQuestion(List<UnitDetailBean.DataBean.ResultBean> list, String itemId) {
        // Linear scan by id. With ids [a, b, c] and a saved question id b, the result is 1. An id
        // not in the list falls back to 0, the first question.
        for (int i = 0; i < list.size(); i++) {
            if (itemId.equals(list.get(i).getId())) {
                return i;
            }
        }
        return 0;
    }
}
