/*
 * Activity-hosted VIP screen callbacks: activation success hands back a DialogFragment, and VIP
 * info arrives as multi-type adapter items plus a boolean.
 */
package com.easy.easyandroid.core.contract;

import android.support.v4.app.DialogFragment;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public interface VipView extends LifecycleContextHost {

  void onActivateSuccess(DialogFragment dialogFragment);

  void onActivateFailed(String msg);

  void showVipInfo(List<MultiItemEntity> items, boolean b);

  void onVipInfoFailed(String msg);

  void showLoading();
}
