/*
 * Activity-hosted about screen callbacks: about data, an error message, or loading state.
 */
package com.easy.easyandroid.core.contract;

import com.easy.easyandroid.core.model.bean.AboutBean;

public interface AboutView extends LifecycleContextHost {

  void showAbout(AboutBean data);

  void showError(String msg);

  void showLoading();
}
