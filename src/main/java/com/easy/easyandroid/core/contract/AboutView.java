package com.easy.easyandroid.core.contract;

import com.easy.easyandroid.core.model.bean.AboutBean;

/**
 * Callbacks of the about screen; lifecycle comes from an activity.
 */
public interface AboutView extends LifecycleContextHost {

  void showAboutInfo(AboutBean data);

  void showToast(String msg);

  void dismissLoading();
}
