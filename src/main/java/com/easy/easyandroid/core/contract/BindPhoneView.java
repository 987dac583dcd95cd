/*
 * Keeps informational messages separate from errors, and signals two steps in order: the code was
 * sent, then login succeeded.
 */
package com.easy.easyandroid.core.contract;

/**
 * Phone-binding screen callbacks, hosted with an activity lifecycle.
 */
public interface BindPhoneView extends LifecycleContextHost {

  void showMessage(String msg);

  void showError(String error);

  void onCodeSent();

  void onLoginSuccess();
}
