package com.easy.easyandroid.core.contract;

/**
 * Fragment-hosted; same methods as AssetPlayerView, but the two types are unrelated.
 */
public interface ExamPlaybackCallback extends FragmentHost {
  void showRange(int start, int end);

  void showToast(String msg);

  void showEmpty();

  void showLoading();

  void hideLoading();
}
