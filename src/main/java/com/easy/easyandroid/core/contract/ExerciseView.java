package com.easy.easyandroid.core.contract;

import com.easy.easyandroid.core.model.bean.ScoreBean;

public interface ExerciseView extends LifecycleContextHost {

  /**
   * Receives the nested ScoreData type, not the whole ScoreBean.
   */
  void showScoreData(ScoreBean.ScoreData data);

  void showToast(String msg);

  void showScoreRange(String msg, int chapter, int rank);

  void showError(String msg);

  void onSuccess();

  void onFinish();
}
