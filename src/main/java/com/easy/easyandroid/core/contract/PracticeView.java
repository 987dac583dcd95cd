package com.easy.easyandroid.core.contract;

import android.support.v4.app.DialogFragment;

/**
 * The presenter hands back the DialogFragment once progress is saved, and the view closes it.
 */
public interface PracticeView extends LifecycleContextHost {
  void dismissDialog(DialogFragment dialogFragment);
}
