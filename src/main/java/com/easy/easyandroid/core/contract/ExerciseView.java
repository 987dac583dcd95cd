/*
 * Activity-hosted exercise callbacks: show a score, report redo results or errors, show loading,
 * and restore saved progress in a unit by start index and position.
 */
package com.easy.easyandroid.core.contract;

import com.easy.easyandroid.core.model.bean.ScoreBean;

public interface ExerciseView extends LifecycleContextHost {

  void showScore(ScoreBean.ScoreData data);

  void onRedoFailed(String msg);

  void restoreProgress(String unitId, int startIndex, int position);

  void showError(String msg);

  void onRedoSuccess();

  void showLoading();
}
