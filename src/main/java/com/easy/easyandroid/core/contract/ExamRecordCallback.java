package com.easy.easyandroid.core.contract;

/**
 * Fragment-hosted exam record callbacks: a toast, and finish.
 */
public interface ExamRecordCallback extends FragmentHost {
  void showToast(String toast);
  void onFinish();
}
