/*
 * EventBus message: a string key that subscribers switch on, and an untyped payload they cast
 * according to the key.
 */
package com.easy.easyandroid.core.event;

public class MessageEvent {

  private String key;
  private Object payload;

  public Object getPayload() {
    return payload;
  }

  public MessageEvent(String key, Object payload) {
    this.key = key;
    this.payload = payload;
  }

  public String getKey() {
    return key;
  }
}
