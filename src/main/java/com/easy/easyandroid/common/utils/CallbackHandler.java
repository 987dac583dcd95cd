/*
 * Turns integer message codes into calls on a HandlerCallback, so code on other threads can report
 * engine, recording, playback and error events by sending Messages. Codes in the 100s and 200s are
 * lifecycle and result events, and codes in the 500s are errors. Any other code is ignored.
 */
package com.easy.easyandroid.common.utils;

import android.os.Handler;
import android.os.Message;

import com.easy.easyandroid.core.callback.HandlerCallback;
import com.easy.easyandroid.core.model.bean.ResultMarkBean;

public class CallbackHandler extends Handler {
    private HandlerCallback callback;

    public CallbackHandler(HandlerCallback callback) {
        // The no-argument Handler constructor binds to the Looper of the thread that constructs
        // it. Callbacks therefore run on that thread, and that thread must have a Looper.
        super();
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                callback.onEngineInitStart();
                break;
            case 200:
                callback.onRecordStart();
                break;
            case 201:
                // The sender must put a ResultMarkBean in obj here, and an Integer for 203 and
                // 204; otherwise the cast throws ClassCastException.
                callback.showResult((ResultMarkBean) msg.obj);
                break;
            case 202:
                callback.onRecordEnd();
                break;
            case 203:
                callback.onVolumeChanged((Integer) msg.obj);
                break;
            case 204:
                callback.onRecordingBuffer((Integer) msg.obj);
                break;
            case 205:
                callback.onEngineReady();
                break;
            case 206:
                callback.onPlayCompleted();
                break;
            case 207:
                callback.onRecordStop();
                break;
            case 500:
                callback.showInitError();
                break;
            case 501:
                callback.onFrontVadTimeout();
                break;
            case 502:
                callback.onBackVadTimeout();
                break;
            case 503:
                callback.onRecordTimeout();
                break;
            case 504:
                callback.showRecordError();
                break;
            case 505:
                callback.showParamError();
                break;
        }
    }
}
