package com.easy.easyandroid.core.contract;

/**
 * Activity-hosted init callbacks: back button, empty state, hide loading.
 */
public interface InitView extends LifecycleContextHost {
  void onInitComplete();

  void onUserLoaded();

  void onUserLoadFailed();
}
