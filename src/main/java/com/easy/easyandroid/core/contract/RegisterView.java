package com.easy.easyandroid.core.contract;

/**
 * Activity-hosted registration callbacks: tip, error, registration error, code sent, registered.
 */
public interface RegisterView extends LifecycleContextHost {

  void showTip(String msg);

  void showError(String msg);

  void showRegisterError(String msg);

  void onCodeSent();

  void onRegistered();
}
