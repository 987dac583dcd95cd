/*
 * Runs every repository request through one pipeline, checking connectivity first. It then
 * optionally shows a `ProgressDialog`, does the network work on the RxJava io scheduler and
 * delivers results on the Android main thread. The subscription is bound to the DESTROY event of
 * an activity or fragment. Each response goes to `handleResponse`, which acts on the bean's state
 * code, while errors are logged and passed to `onError`. On the no-network, response and error
 * paths the callback's `onComplete` is called last.
 */
package com.easy.easyandroid.core.model.net;

import io.reactivex.Observable;

import android.app.ProgressDialog;
import android.content.Context;

import com.easy.easyandroid.common.utils.NetworkUtils;
import com.easy.easyandroid.common.utils.ToastUtils;
import com.easy.easyandroid.core.model.bean.BaseBean;
import com.easy.easyandroid.core.model.dao.helper.SessionDao;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

/**
 * Model层基类，对网络请求
 */
public class BaseModel {

    /**
     * Returns the shared Retrofit proxy; the first call anywhere builds the client and the proxy
     * inside `RetrofitClient.getInstance`.
     */
    protected ApiService getApi() {
        return RetrofitClient.getInstance().getApiService();
    }

    /**
     * 网络请求(Activity)
     */
    protected <T extends BaseBean> io.reactivex.disposables.Disposable requestActivity(Context context, Observable<T> request, LifecycleProvider<ActivityEvent> provider,
                                                       boolean needDialog, HttpCallback<T> callback, boolean isOutSide, int time) {
        // With no connection the request is never subscribed. The callback gets showNetworkError
        // and then onComplete, and the caller gets null instead of a Disposable.
        if (!NetworkUtils.isNetworkConnected()) {
            callback.showNetworkError();
            callback.onComplete();
            return null;
        }
        // The dialog is created on the calling thread before subscribing, so it appears before any
        // network work starts.
        ProgressDialog dialog = showProgressDialog(context, needDialog, isOutSide);
        // Subscribing on io and observing on the main thread means `handleResponse` and all
        // callback methods run on the UI thread; `bindUntilEvent(DESTROY)` disposes the
        // subscription when the activity is destroyed, after which none of the three handlers
        // runs.
        return request
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(provider.<T>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(result -> handleResponse(context, result, callback, time, dialog),
                        error -> {
                            // The dialog is dismissed before logging or calling back, so the UI is
                            // released even if the callback throws.
                            dismissDialog(dialog);
                            Logger.e("请求错误 \n"
                                            + "Cause : " + error.getCause() + "\n"
                                            + "Message : " + error.getMessage() + "\n"
                                            + "LocalizedMessage : " + error.getLocalizedMessage()
                            );
                            if (callback != null) {
                                // `onError` is given the same Observable that was subscribed,
                                // together with the `Throwable`.
                                callback.onError(request, error);
                                callback.onComplete();
                            }
                        },
                        () -> dismissDialog(dialog)
                );
    }

    protected <T extends BaseBean> io.reactivex.disposables.Disposable requestActivity(Context context, Observable<T> request, LifecycleProvider<ActivityEvent> provider, HttpCallback<T> callback) {
        // Defaults: dialog shown, back key may cancel it, time tag -1.
        return requestActivity(context, request, provider, true, callback, true, -1);
    }

    /**
     * 网络请求(Fragment)
     */
    protected <T extends BaseBean> io.reactivex.disposables.Disposable requestFragment(Context context, Observable<T> request, LifecycleProvider<FragmentEvent> provider,
                                                       boolean needDialog, HttpCallback<T> callback, boolean isOutSide, int time) {
        // Mirrors `requestActivity` step for step; the only differences are the
        // `FragmentEvent.DESTROY` binding and a shorter error log.
        if (!NetworkUtils.isNetworkConnected()) {
            callback.showNetworkError();
            callback.onComplete();
            return null;
        }
        ProgressDialog dialog = showProgressDialog(context, needDialog, isOutSide);
        return request
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(provider.<T>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(result -> handleResponse(context, result, callback, time, dialog),
                        error -> {
                            dismissDialog(dialog);
                            // Only the message is logged here, not the cause or the localized
                            // message.
                            Logger.e("请求错误 :" + error.getMessage());
                            if (callback != null) {
                                callback.onError(request, error);
                                callback.onComplete();
                            }
                        },
                        () -> dismissDialog(dialog)
                );
    }

    protected <T extends BaseBean> io.reactivex.disposables.Disposable requestFragment(Context context, Observable<T> request, LifecycleProvider<FragmentEvent> provider, HttpCallback<T> callback) {
        // Defaults: dialog shown, back key may cancel it, time tag -1.
        return requestFragment(context, request, provider, true, callback, true, -1);
    }

    /**
     * 处理响应结果
     */
    private <T extends BaseBean> void handleResponse(Context context, T result, HttpCallback<T> callback, int time, ProgressDialog dialog) {
        // Exceptions thrown while dispatching, including those from `onSuccess` or `showMessage`,
        // are caught and logged here, so they never reach the subscriber's error lambda and
        // `onError` is not called for them.
        try {
            dismissDialog(dialog);
            if (result != null) {
                // A null state makes the string switch throw `NullPointerException`, which the
                // catch below logs; a null result skips the switch, so the callback then receives
                // only `onComplete`.
                switch (result.getState()) {
                    // "00" hands the server's note to `showMessage`, which by default toasts it;
                    // the bean is passed along too.
                    case "00":
                        //提示信息
                        if (callback != null) {
                            callback.showMessage(time, result.getNote(), result);
                        }
                        break;
                    case "11":
                        //成功
                        if (callback != null) {
                            callback.onSuccess(time, result);
                        }
                        break;
                    // "22" toasts the note and clears the session; the callback then receives only
                    // `onComplete`, not `onSuccess` or `showMessage`.
                    case "22":
                        //提示并退出登录
                        ToastUtils.show(result.getNote());
                        logout(context);
                        break;
                    // Any other state code is ignored; the caller still receives `onComplete` from
                    // the finally block.
                    default:

                        break;
                }
            }
        } catch (Exception e) {
            Logger.e("-----REQUEST-----", e.getMessage());
            e.printStackTrace();
        } finally {
            // Runs on success, message, logout, unknown state and caught exception alike, so
            // `onComplete` comes last on every path through here.
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    /**
     * 退出登录
     */
    private void logout(Context context) {
        SessionDao.logout(context);
    }

    /**
     * dialog消失
     */
    private void dismissDialog(ProgressDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 显示等待提示框
     */
    private ProgressDialog showProgressDialog(Context context, boolean needDialog, boolean isOutSide) {
        // Returning null is allowed because `dismissDialog` ignores null.
        if (!needDialog) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        // Touching outside never cancels the dialog; the back key cancels it only when `isOutSide`
        // is true. No cancel listener is set, so cancelling only hides the dialog and the request
        // and its callbacks carry on.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(isOutSide);
        dialog.setMessage("请稍等...");
        dialog.show();
        return dialog;
    }

}
