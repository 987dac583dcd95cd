/*
 * Fragment-hosted exam playback callbacks, with the same five members as AssetPlayerView.
 */
package com.easy.easyandroid.core.contract;

public interface ExamPlaybackCallback extends FragmentHost {
  void onProgress(int progress, int duration);

  void showMessage(String msg);

  void onResumed();

  void onPaused();

  void onStopped();
}
