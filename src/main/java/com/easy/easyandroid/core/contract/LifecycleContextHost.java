/*
 * Base for activity-hosted views, giving presenters an RxLifecycle activity-event provider and a
 * Context.
 */
package com.easy.easyandroid.core.contract;

import android.content.Context;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public interface LifecycleContextHost {
  LifecycleProvider<ActivityEvent> getLifecycleProvider();

  Context getContext();
}
