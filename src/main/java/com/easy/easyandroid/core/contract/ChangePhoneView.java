/*
 * Activity-hosted phone change callbacks: messages, errors, verification code sent, phone bound.
 */
package com.easy.easyandroid.core.contract;

public interface ChangePhoneView extends LifecycleContextHost {

  void showMessage(String msg);

  void showError(String errorMsg);

  void onPhoneBound(String msg);

  void onCodeSent();
}
