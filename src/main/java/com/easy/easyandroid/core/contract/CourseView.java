package com.easy.easyandroid.core.contract;

/**
 * Fragment-hosted unit list screens: list loading, download, unzip and delete of a unit.
 */
public interface CourseView extends FragmentHost {
  void showError(String msg);

  void requestDownload(String unitId, String version);

  void onDownloadProgress(int progress);

  void onDownloadFailed(String msg);

  void onUnzipFailed(String msg);

  void openUnit(String unitId);

  void onDeleteFailed(String msg);

  void showUpdateTip(String msg);

  void showLoading();

  void onDownloadComplete();

  void onUnzipStart();

  void onUnzipEnd();

  void showDeleting();

  void onDeleteSuccess();
}
