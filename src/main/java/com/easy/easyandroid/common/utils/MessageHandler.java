/*
 * A Handler that passes each message's what and obj to a single MessageListener, on the thread
 * whose Looper was current when the handler was constructed.
 */
package com.easy.easyandroid.common.utils;

import android.os.Handler;
import android.os.Message;

public class MessageHandler extends Handler {

    public interface MessageListener{
        void onMessage(int msgId, Object msgData);
    }

    private MessageListener listener;

    public MessageHandler(MessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        listener.onMessage(msg.what,msg.obj);
    }
}
