/*
 * Binds a phone number to an account. sendCode asks the server for an SMS code. bindPhone submits
 * phone, code and card number; on success it stores the returned user through UserDao and then
 * tells the view. Local checks stop before any request is sent. Server messages and network
 * failures reach the view as text, and clearUserData only wipes the stored user.
 */
package com.easy.easyandroid.core.model.presenter;

import android.text.TextUtils;

import com.easy.easyandroid.core.contract.BindPhoneView;
import com.easy.easyandroid.core.model.bean.PhoneCodeBean;
import com.easy.easyandroid.core.model.bean.UserBean;
import com.easy.easyandroid.core.model.bean.UserData;
import com.easy.easyandroid.core.model.dao.helper.UserDao;
import com.easy.easyandroid.core.model.net.ApiRepository;
import com.easy.easyandroid.core.model.net.HttpCallback;

/**
 * @Description 绑定手机presenter
 */
public class BindPhonePresenter {

    /**
     * 视图
     */
    private BindPhoneView view;

    /**
     * 请求接口
     */
    private ApiRepository api;

    /**
     * 实例化
     *
     * @param view
     */
    public BindPhonePresenter(BindPhoneView view) {
        this.view = view;
        // The repository is tied to the view's lifecycle provider and context, so the view must
        // provide both at construction.
        api = new ApiRepository(this.view.getLifecycleProvider(), this.view.getContext());
    }

    /**
     * 发送验证码
     *
     * @param phone 手机号
     */
    public void sendCode(String phone, String cardNo) {
        // Only an empty number is rejected here; cardNo is passed on unchecked, even when null.
        if (TextUtils.isEmpty(phone)) {
            view.showMessage("请输入手机号!");
            return;
        }

        //发送验证码
        api.sendBindPhoneSms(phone, cardNo, new HttpCallback<PhoneCodeBean>() {
            @Override
            public void onSuccess(int code, PhoneCodeBean data) {
                view.onCodeSent();
            }

            @Override
            public void showMessage(int code, String message, PhoneCodeBean data) {
                // The base HttpCallback handling runs first, then the server's text is shown as a
                // plain message.
                super.showMessage(code, message, data);
                view.showMessage(message);
            }

            @Override
            public void onError(io.reactivex.Observable error, Throwable e) {
                view.showMessage("网络似乎出现了问题~");
            }
        });
    }

    /**
     * 清除用户数据
     */
    public void clearUserData() {
        UserDao.clearUser();
    }

    /**
     * 绑定手机号
     *
     * @param phone  手机号
     * @param code   验证码
     * @param cardNo 卡号
     */
    public void bindPhone(String phone, String code, String cardNo) {
        // The phone is checked before the code, so with both empty only the phone prompt appears.
        // Validation and server messages here go to showError, while network failure goes to
        // showMessage.
        if (TextUtils.isEmpty(phone)) {
            view.showError("请输入手机号!");
            return;
        }

        // cardNo is passed on without any check.
        if (TextUtils.isEmpty(code)) {
            view.showError("请输入验证码!");
            return;
        }

        api.bindPhone(phone, code, cardNo, new HttpCallback<UserBean>() {
            @Override
            public void onSuccess(int code, UserBean userBean) {
                UserData data = userBean.getData();
                // A successful reply without a data object neither saves nor notifies the view, so
                // the screen receives no response in that case.
                if (data != null) {
                    // Saving comes before onLoginSuccess, so the stored user is already updated
                    // when the view reacts.
                    UserDao.saveUser(data);
                    view.onLoginSuccess();
                }
            }

            @Override
            public void showMessage(int code, String message, UserBean userBean) {
                super.showMessage(code, message, userBean);
                view.showError(message);
            }

            @Override
            public void onError(io.reactivex.Observable error, Throwable e) {
                view.showMessage("网络似乎出现了问题~");
            }
        });
    }
}
