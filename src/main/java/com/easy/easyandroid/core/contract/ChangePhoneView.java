package com.easy.easyandroid.core.contract;

/**
 * Phone change callbacks; success and error are reported separately.
 */
public interface ChangePhoneView extends LifecycleContextHost {

  void showToast(String msg);

  void showError(String errorMsg);

  void showResult(String msg);

  void onSuccess();
}
