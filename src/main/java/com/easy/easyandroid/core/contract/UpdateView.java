/*
 * Activity-hosted update callbacks: version with force flag, download progress, downloaded APK
 * path, errors, Wi-Fi tip.
 */
package com.easy.easyandroid.core.contract;

import com.easy.easyandroid.core.model.bean.VersionBean;

public interface UpdateView extends LifecycleContextHost {

  void onProgress(int progress);

  void showVersion(VersionBean data, boolean forceUpdate);

  void onDownloaded(String apkPath);

  void showError(String msg);

  void showWifiTip();
}
