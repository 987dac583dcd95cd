/*
 * Handles sign-up by phone. sendCode requests a verification SMS for a number, and register
 * submits the number together with the code. Both first run checkPhone and report their results
 * through RegisterView. Code-sending failures go to showError, while registration failures go to
 * showRegisterError.
 */
package com.easy.easyandroid.core.model.presenter;

import android.text.TextUtils;

import com.easy.easyandroid.core.contract.RegisterView;
import com.easy.easyandroid.core.model.bean.PhoneCodeBean;
import com.easy.easyandroid.core.model.bean.RegisterBean;
import com.easy.easyandroid.core.model.net.ApiRepository;
import com.easy.easyandroid.core.model.net.HttpCallback;

public class RegisterPresenter {
    private  RegisterView view;
    private ApiRepository api;

    public RegisterPresenter(RegisterView view) {
        this.view = view;
        this.api = new ApiRepository(view.getLifecycleProvider(), view.getContext());
    }

    public void sendCode(String mobile) {
        if (!checkPhone(mobile)) {
            return;
        }
        api.sendRegisterSms(mobile, new HttpCallback<PhoneCodeBean>() {
            @Override
            public void onSuccess(int statusCode, PhoneCodeBean responseBody) {
                view.onCodeSent();
            }

            // A server message is handled first by the base HttpCallback and then passed to the
            // view as the error text.
            @Override
            public void showMessage(int statusCode, String errorMsg, PhoneCodeBean responseBody) {
                super.showMessage(statusCode, errorMsg, responseBody);
                view.showError(errorMsg);
            }

            @Override
            public void onError(io.reactivex.Observable error, Throwable t) {
                view.showError("网络似乎开小差了~");
            }
        });
    }

    public void register(String phone,String code) {
        // The phone is checked before the code, so when both are empty only the phone tip is
        // shown.
        if (!checkPhone(phone)) {
            return;
        }

        if (TextUtils.isEmpty(code)) {
            view.showError("请输入验证码！");
            return;
        }
        api.register(phone, code, new HttpCallback<RegisterBean>() {
            @Override
            public void onSuccess(int statusCode, RegisterBean responseBody) {
                view.onRegistered();
            }

            @Override
            public void showMessage(int statusCode, String errorMsg, RegisterBean responseBody) {
                super.showMessage(statusCode, errorMsg, responseBody);
                view.showRegisterError(errorMsg);
            }

            @Override
            public void onError(io.reactivex.Observable error, Throwable t) {
                view.showRegisterError("网络似乎开小差了~");
            }
        });

    }

    /**
     * Only emptiness is checked, so any non-empty string passes whatever its format. A failure is
     * reported through showTip rather than showError.
     */
    private boolean checkPhone(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            view.showTip("请输入正确的手机号！");
            return false;
        }
        return true;
    }
}
