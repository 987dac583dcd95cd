package com.easy.easyandroid.core.contract;

import android.support.v4.app.DialogFragment;

import com.easy.easyandroid.core.model.bean.UserData;

/**
 * Activity-hosted login callbacks. Dialogs come from the presenter, one variant also taking the
 * failure message.
 */
public interface LoginView extends LifecycleContextHost {

  void onJoinSuccess(DialogFragment dialogFragment);

  void onJoinFailed(DialogFragment dialogFragment, String message);

  void showTip(String msg);

  void onLoginSuccess(UserData data);

  void showError(String msg);

  void showWarning(String msg);

  void onCodeSent();

  void onContactUpdated();
}
