package com.easy.easyandroid.core.contract;

import com.easy.easyandroid.core.model.bean.HeadBean;
import com.easy.easyandroid.core.model.bean.UserData;
import com.easy.easyandroid.core.model.bean.VersionBean;

/**
 * Implemented by ProfileFragment. Progress updates show a dialog, and onDownloaded or
 * showDownloadError closes it.
 */
public interface ProfileView extends FragmentHost {

  void onHeadUploaded(HeadBean data);

  void showProfile(UserData data);

  void showVersion(VersionBean data, boolean forceUpdate);

  void showTip(String msg);

  void showError(String warning);

  void onProgress(int progress);

  void onDownloaded(String apkPath);

  void showDownloadError(String msg);

  void onLoggedOut();
}
