package com.easy.easyandroid.core.contract;

/**
 * Fragment-hosted course screens. Loading, empty, retry, content and network error are separate
 * state calls.
 */
public interface CourseView extends FragmentHost {
  void showToast(String msg);

  void showMessage(String title, String msg);

  void showStatus(int statusRes);

  void showError(String msg);

  void showSuccess(String msg);

  void showInfo(String msg);

  void showWarning(String msg);

  void showNotice(String msg);

  void showLoading();

  void hideLoading();

  void showEmpty();

  void showRetry();

  void showContent();

  void showNetworkError();
}
