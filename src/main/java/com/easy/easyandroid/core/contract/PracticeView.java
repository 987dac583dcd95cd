package com.easy.easyandroid.core.contract;

import android.support.v4.app.DialogFragment;

/**
 * The presenter supplies a DialogFragment, and the view shows it.
 */
public interface PracticeView extends LifecycleContextHost {
  void showDialog(DialogFragment dialogFragment);
}
