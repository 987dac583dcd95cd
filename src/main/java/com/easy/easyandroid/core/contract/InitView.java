package com.easy.easyandroid.core.contract;

/**
 * Activity-hosted init callbacks: data loaded, user checked, user check failed.
 */
public interface InitView extends LifecycleContextHost {
  void onInitComplete();

  void onUserLoaded();

  void onUserLoadFailed();
}
