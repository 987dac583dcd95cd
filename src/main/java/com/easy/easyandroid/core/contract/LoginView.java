package com.easy.easyandroid.core.contract;

/**
 * Login screen callbacks, hosted with an activity lifecycle.
 */
public interface LoginView extends LifecycleContextHost {

  void showMessage(String msg);

  void showError(String error);

  void onCodeSent();

  void onLoginSuccess();
}
