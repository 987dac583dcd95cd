package com.easy.easyandroid.core.contract;

/**
 * Activity-hosted score callbacks: toast, error, result, back button, finish.
 */
public interface ScoreView2 extends LifecycleContextHost {

  void showTip(String msg);

  void showError(String msg);

  void showRegisterError(String msg);

  void onCodeSent();

  void onRegistered();
}
