/*
 * Checks phone-change input from a ChangePhoneView and drives two ApiRepository requests,
 * reporting each result back to the view. sendVerifyCode asks for a code to be sent to the new
 * number, and bindPhone submits the number with the code the user entered. On a successful bind,
 * the locally stored user record is rewritten so later reads through UserDao see the new number.
 * Both requests use the lifecycle provider and context taken from the view once, in the
 * constructor.
 */
package com.easy.easyandroid.core.model.presenter;

import android.text.TextUtils;

import com.easy.easyandroid.core.contract.ChangePhoneView;
import com.easy.easyandroid.core.model.bean.BaseBean;
import com.easy.easyandroid.core.model.bean.UserData;
import com.easy.easyandroid.core.model.dao.helper.UserDao;
import com.easy.easyandroid.core.model.net.ApiRepository;
import com.easy.easyandroid.core.model.net.HttpCallback;

/**
 * Changes the bound phone number: it first sends a code to the new number, then submits the number
 * together with that code.
 */
public class ChangePhonePresenter {

    private ChangePhoneView view;
    private ApiRepository api;

    public ChangePhonePresenter(ChangePhoneView view) {
        this.view = view;
        // getLifecycleProvider and getContext are read here, so the view must be able to supply
        // them when the presenter is built.
        api = new ApiRepository(this.view.getLifecycleProvider(), this.view.getContext());
    }

    /**
     * 发送更换手机时的验证码
     *
     * @param phone
     */
    public void sendVerifyCode(String phone) {
        // TextUtils.isEmpty treats both null and the empty string as empty; a number of only
        // spaces passes this check and is sent to the server.
        if (TextUtils.isEmpty(phone)) {
            view.showMessage("手机号不能为空！");
            return;
        }

        api.sendNewPhoneSms(phone, new HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(int code, BaseBean data) {
                // Only the view is notified; the presenter stores nothing, and the code the user
                // receives never passes through it.
                view.onCodeSent();
            }

            @Override
            public void showMessage(int code, String message, BaseBean data) {
                // The base callback runs first, then the server's message is shown unchanged.
                super.showMessage(code, message, data);
                view.showMessage(message);
            }

            @Override
            public void onError(io.reactivex.Observable error, Throwable e) {
                view.showMessage("网络似乎开小差了~");
            }
        });
    }

    /**
     * 保存新手机号
     *
     * @param phone
     */
    public void bindPhone(final String code, final String phone) {
        // The parameter order is (code, phone), the reverse of updateNewPhone's (phone, code), so
        // keep call sites aligned.
        if (TextUtils.isEmpty(phone)) {
            view.showError("请输入新手机号！");
            return;
        }
        // An empty code is reported through showMessage, while an empty phone goes through
        // showError.
        if (TextUtils.isEmpty(code)) {
            view.showMessage("请输入验证码！");
            return;
        }

        // The request goes out only after both fields pass the empty checks above.
        api.updateNewPhone(phone, code, new HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(int statusCode, BaseBean data) {
                //修改缓存中用户手机号
                UserData user = UserDao.getUser();
                // The cached user is updated only if one is stored; the view is told about the new
                // number either way.
                if (user != null) {
                    user.setPhone(phone);
                    UserDao.saveUser(user);
                }
                view.onPhoneBound(phone);
            }

            @Override
            public void showMessage(int code, String message, BaseBean data) {
                super.showMessage(code, message, data);
                // Server-side rejections are shown as errors here, whereas sendVerifyCode shows
                // them as plain messages.
                view.showError(message);
            }

            @Override
            public void onError(io.reactivex.Observable error, Throwable e) {
                // Network errors use showError here, unlike sendVerifyCode, which uses
                // showMessage.
                view.showError("网络似乎开小差了~");
            }
        });
    }
}
