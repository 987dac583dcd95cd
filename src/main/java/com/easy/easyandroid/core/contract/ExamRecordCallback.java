package com.easy.easyandroid.core.contract;

/**
 * Fragment-hosted exam record callbacks: an error, and the answer submitted.
 */
public interface ExamRecordCallback extends FragmentHost {
  void showError(String toast);
  void onSubmitted();
}
