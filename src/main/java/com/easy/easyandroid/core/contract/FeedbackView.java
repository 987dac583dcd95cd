package com.easy.easyandroid.core.contract;

import java.util.List;

/**
 * Options arrive as integers; onSelected reports a choice.
 */
public interface FeedbackView extends LifecycleContextHost {
  void showToast(String msg);

  void showOptions(List<Integer> options);

  void onSelected();
}
