package com.easy.easyandroid.core.contract;

/**
 * Activity-hosted init callbacks: back button, empty state, hide loading.
 */
public interface InitView extends LifecycleContextHost {
  void bindBackButton();

  void showEmpty();

  void hideLoading();
}
