package com.easy.easyandroid.core.contract;

import android.support.v4.app.DialogFragment;

import com.easy.easyandroid.core.model.bean.UserData;

/**
 * Activity-hosted user info callbacks. Dialogs come from the presenter, one variant also taking a
 * gender string.
 */
public interface UserInfoView2 extends LifecycleContextHost {

  void showDialog(DialogFragment dialogFragment);

  void showNamedDialog(DialogFragment dialogFragment, String gender);

  void showToast(String msg);

  void showUserData(UserData data);

  void showError(String msg);

  void showResult(String msg);

  void bindBackButton();

  void onFinish();
}
