/*
 * Loads a unit's score breakdown and turns it into a flat list of MultiItemEntity rows for a
 * multi-type list: one summary row, then one numbered row per scoring item. clearRecord is
 * independent of this and only drops the unit's locally saved progress through ProcessDao.
 */
package com.easy.easyandroid.core.model.presenter;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.easy.easyandroid.common.utils.ListUtils;
import com.easy.easyandroid.core.contract.ScoreView;
import com.easy.easyandroid.core.model.bean.ScoreBean;
import com.easy.easyandroid.core.model.bean.TotalScoreBean;
import com.easy.easyandroid.core.model.dao.helper.ProcessDao;
import com.easy.easyandroid.core.model.net.ApiRepository;
import com.easy.easyandroid.core.model.net.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class ScorePresenter {

    private ScoreView view;
    private ApiRepository model;

    public ScorePresenter(ScoreView view) {
        this.view = view;
        model = new ApiRepository(this.view.getLifecycleProvider(), this.view.getContext());
    }

    /**
     * 清除操作记录
     *
     * @param unitId 模块id
     */
    public void clearRecord(String unitId) {
        // Only local progress is removed, and no request is sent.
        ProcessDao.deleteProcessByGroupId(unitId);
    }

    /**
     * 显示模块分数
     */
    public void loadScore(String unitId, final double currentScore) {
        // An empty id skips both the loading state and the request, and goes straight to an error.
        if (!TextUtils.isEmpty(unitId)) {
            view.showLoading();
            model.getScore(unitId, new HttpCallback<ScoreBean>() {
                @Override
                public void onSuccess(int code, ScoreBean scoreBean) {
                    ScoreBean.ScoreData scoreData = scoreBean.getData();
                    if (scoreData == null) {
                        view.showError("数据为空");
                    } else {
                        // currentScore is the caller's own score and goes into the summary row
                        // unchanged. The server supplies the total and the item list.
                        view.showScores(buildScoreItems(scoreData, currentScore));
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
     * 构建分数列表items
     *
     * @param scoreData 返回的分数数据
     * @return 分数列表items
     */
    private List<MultiItemEntity> buildScoreItems(ScoreBean.ScoreData scoreData, double myScore) {
        List<MultiItemEntity> list = new ArrayList<>();
        double total = scoreData.getTotalScore();
        // The summary row always comes first, even when the item list is empty. The level flag is
        // true only for the exact string "1", and null or any other value gives false.
        list.add(new TotalScoreBean("1".equals(scoreData.getLevelScore()), myScore, total));

        List<ScoreBean.ScoreData.Score> scoreList = scoreData.getList();
        if (ListUtils.isNotEmpty(scoreList)) {
            // Serials are 1-based and follow list order, so three items get 1, 2 and 3 and the
            // returned list holds four entries. The Score objects from the response are numbered
            // in place and added directly.
            for (int i = 0; i < scoreList.size(); i++) {
                ScoreBean.ScoreData.Score score = scoreList.get(i);
                score.setSerial(i + 1);     // 给每一个打分项添加序号
                list.add(score);
            }
        }
        return list;
    }
}
