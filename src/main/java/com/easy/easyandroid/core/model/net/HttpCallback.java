/*
 * Receives the outcome of a `BaseModel` request on the main thread. Subclasses must implement
 * `onSuccess`, called for state "11"; the other hooks default to a toast or to doing nothing.
 * `onComplete` is called last on every path.
 */
package com.easy.easyandroid.core.model.net;

import io.reactivex.Observable;

import android.text.TextUtils;

import com.easy.easyandroid.common.utils.ToastUtils;
import com.easy.easyandroid.core.model.bean.BaseBean;

/**
 * 请求回调基类
 */

public abstract class HttpCallback<T extends BaseBean> {

    /**
     * 请求成功
     */
    public abstract void onSuccess(int time, T result);

    /**
     * 显示服务器返回的提示信息
     */
    public void showMessage(int time, String msg, T result){
        // An empty or null note shows nothing; the default ignores `result`, which is passed so
        // subclasses can use it.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
    }

    /**
     * 网络异常
     */
    public void showNetworkError() {
        // Called instead of sending the request when `NetworkUtils` reports no connection, and
        // followed at once by `onComplete`.
        ToastUtils.show("请检查网络连接！");
    }

    /**
     * 请求失败
     *
     * @param request   失败的请求
     * @param error 错误信息
     */
    public void onError(Observable request, Throwable error) {

    }

    /**
     * 结束请求
     */
    public void onComplete() {

    }
}
