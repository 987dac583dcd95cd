package com.easy.easyandroid.core.contract;

import android.support.v4.app.DialogFragment;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Multi-type list items from the adapter library, passed with a boolean flag.
 */
public interface VipView extends LifecycleContextHost {

  void showDialog(DialogFragment dialogFragment);

  void showToast(String msg);

  void showItems(List<MultiItemEntity> items, boolean b);

  void showError(String msg);

  void hideLoading();
}
