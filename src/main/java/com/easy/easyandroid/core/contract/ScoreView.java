package com.easy.easyandroid.core.contract;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Score items are multi-type list entities from the adapter library.
 */
public interface ScoreView extends LifecycleContextHost {
  void showToast(String msg);

  void showItems(List<MultiItemEntity> items);

  void onSuccess();
}
