package com.easy.easyandroid.core.contract;

/**
 * Activity-hosted score callbacks: toast, error, result, back button, finish.
 */
public interface ScoreView2 extends LifecycleContextHost {

  void showToast(String msg);

  void showError(String msg);

  void showResult(String msg);

  void bindBackButton();

  void onFinish();
}
