/*
 * Base for fragment-hosted views, giving presenters an RxLifecycle fragment-event provider and a
 * Context.
 */
package com.easy.easyandroid.core.contract;

import android.content.Context;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;

public interface FragmentHost {
  LifecycleProvider<FragmentEvent> getLifecycleProvider();

  Context getContext();
}
