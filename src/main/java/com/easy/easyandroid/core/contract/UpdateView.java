package com.easy.easyandroid.core.contract;

import com.easy.easyandroid.core.model.bean.VersionBean;

/**
 * Update screen callbacks, hosted with an activity lifecycle; progress is an int.
 */
public interface UpdateView extends LifecycleContextHost {

  void updateProgress(int progress);

  void showUpdateDialog(VersionBean data, boolean hint);

  void showToast(String msg);

  void showError(String msg);

  void bindBackButton();
}
