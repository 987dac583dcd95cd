package com.easy.easyandroid.common.utils;

import android.os.Handler;
import android.os.Message;

import com.easy.easyandroid.core.callback.HandlerCallback;
import com.easy.easyandroid.core.model.bean.ResultMarkBean;

public class CallbackHandler extends Handler {
    private HandlerCallback callback;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so this must be
     * constructed on a thread that has one.
     */
    public CallbackHandler(HandlerCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes not listed are ignored.
        switch (msg.what) {
            case 100:
                callback.onAnalysis();
                break;
            case 200:
                callback.onResourceMoveReady();
                break;
            case 201:
                // msg.obj must be a ResultMarkBean here and an Integer for 203 and 204, otherwise
                // the cast throws.
                callback.onAnalysisOver((ResultMarkBean) msg.obj);
                break;
            case 202:
                callback.onUiStart();
                break;
            case 203:
                callback.onBlockMediaUi((Integer) msg.obj);
                break;
            case 204:
                callback.onBlockUi((Integer) msg.obj);
                break;
            case 205:
                callback.onInitBlocks();
                break;
            case 206:
                callback.onUiCancel();
                break;
            case 207:
                callback.onDeleteCacheUiStart();
                break;
            case 500:
                callback.onDeleting();
                break;
            case 501:
                callback.onDeleteCacheFailure();
                break;
            case 502:
                callback.onDeleteCacheSuccess();
                break;
            case 503:
                callback.onDeleteCacheOver();
                break;
            case 504:
                callback.onNoResourceThenStartMake();
                break;
            case 505:
                callback.onDeletedBack2HomePager();
                break;
        }
    }
}
