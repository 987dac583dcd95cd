package com.easy.easyandroid.core.contract;

import com.easy.easyandroid.core.model.bean.VersionBean;

/**
 * Same update callbacks as ProfileView plus onUpdateDone, but hosted by an activity.
 */
public interface SettingView extends LifecycleContextHost {

  void updateProgress(int progress);

  void showUpdateDialog(VersionBean data, boolean hint);

  void showToast(String msg);

  void showError(String msg);

  void onDownloadReady(String apkPath);

  void onDownloadFailed(String msg);

  void onUpdateDone();
}
