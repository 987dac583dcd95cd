package com.easy.easyandroid.core.contract;

import java.util.List;

/**
 * Feedback submit callbacks; onFeedbackDone gets the 1-based numbers of the photos that failed.
 */
public interface FeedbackView extends LifecycleContextHost {
  void showError(String msg);

  void onFeedbackDone(List<Integer> failedIndexes);

  void showLoading();
}
