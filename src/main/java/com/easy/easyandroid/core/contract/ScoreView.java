/*
 * Activity-hosted score list callbacks: multi-type adapter items, an error message, or loading
 * state.
 */
package com.easy.easyandroid.core.contract;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public interface ScoreView extends LifecycleContextHost {
  void showError(String msg);

  void showScores(List<MultiItemEntity> items);

  void showLoading();
}
