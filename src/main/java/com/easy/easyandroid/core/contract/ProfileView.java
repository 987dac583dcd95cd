package com.easy.easyandroid.core.contract;

import com.easy.easyandroid.core.model.bean.HeadBean;
import com.easy.easyandroid.core.model.bean.UserData;
import com.easy.easyandroid.core.model.bean.VersionBean;

/**
 * Implemented by ProfileFragment. Progress updates show a dialog, and onDownloadReady or
 * onDownloadFailed closes it.
 */
public interface ProfileView extends FragmentHost {

  void onHeadUploaded(HeadBean data);

  void showUserData(UserData data);

  void showUpdateDialog(VersionBean data, boolean hint);

  void showToast(String msg);

  void showWarning(String warning);

  void updateDownloadProgress(int progress);

  void onDownloadReady(String apkPath);

  void onDownloadFailed(String msg);

  void onLogoutSuccess();
}
