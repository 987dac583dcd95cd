/*
 * Posts string-keyed MessageEvent objects on the process-wide default EventBus, and registers or
 * unregisters subscribers on that same bus.
 */
package com.easy.easyandroid.core.event;

import android.support.annotation.NonNull;

import org.greenrobot.eventbus.EventBus;

/**
 * Wrapper over the default EventBus. Every event is a MessageEvent with a string key and a payload
 * that may be null.
 */
public class EventBusUtils {
  public static void postEvent(String key) {
    // Posts with a null payload, so subscribers for such keys must accept null.
    postEvent(key, null);
  }

  public static void postEvent(String key, Object payload) {
    EventBus.getDefault().post(new MessageEvent(key, payload));
  }

  public static void register(@NonNull Object o) {
    // EventBus throws if the object declares no subscriber methods; each register call should be
    // paired with an unregister.
    EventBus.getDefault().register(o);
  }

  public static void unregister(@NonNull Object o) {
    EventBus.getDefault().unregister(o);
  }
}
