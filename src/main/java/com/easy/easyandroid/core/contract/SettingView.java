package com.easy.easyandroid.core.contract;

import com.easy.easyandroid.core.model.bean.VersionBean;

/**
 * Settings screen: phone, logout and the same update callbacks as ProfileView, hosted by an activity.
 */
public interface SettingView extends LifecycleContextHost {

  void showPhone(String phone);

  void onDownloadProgress(int progress);

  void showUpdateDialog(VersionBean data, boolean forceUpdate);

  void showMessage(String msg);

  void onDownloadSuccess(String apkPath);

  void onDownloadFailed(String msg);

  void onLogout();
}
