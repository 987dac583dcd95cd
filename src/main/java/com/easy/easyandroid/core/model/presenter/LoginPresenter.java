/*
 * Handles two ways of signing in and two profile updates for a LoginView. login uses card number
 * and password, and loginWithCode uses phone and SMS code. Both share loginCallback, so both store
 * the returned user in UserDao and report success or failure the same way. sendVerifyCode requests
 * the SMS code beforehand. updateEmergencyContact and joinClass send changes and save the updated
 * user on success. Each input check returns before any request is made.
 */
package com.easy.easyandroid.core.model.presenter;

import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.easy.easyandroid.core.contract.LoginView;
import com.easy.easyandroid.core.model.bean.PhoneCodeBean;
import com.easy.easyandroid.core.model.bean.UserBean;
import com.easy.easyandroid.core.model.bean.UserData;
import com.easy.easyandroid.core.model.dao.helper.UserDao;
import com.easy.easyandroid.core.model.net.ApiRepository;
import com.easy.easyandroid.core.model.net.HttpCallback;

public class LoginPresenter {
    private ApiRepository api;
    private LoginView view;

    public LoginPresenter(LoginView view) {
        this.view = view;
        this.api = new ApiRepository(view.getLifecycleProvider(), view.getContext());
    }

    public void sendVerifyCode(String mobile) {
        // checkPhone has already shown its tip when it returns false, so this method just stops.
        if (!checkPhone(mobile)) {
            return;
        }
        api.sendLoginSms(mobile, new HttpCallback<PhoneCodeBean>() {
            @Override
            public void onSuccess(int statusCode, PhoneCodeBean responseBody) {
                view.onCodeSent();
            }

            @Override
            public void showMessage(int statusCode, String errorMsg, PhoneCodeBean responseBody) {
                // Unlike the login callbacks, the SMS request reports its failures through
                // showError rather than showTip.
                super.showMessage(statusCode, errorMsg, responseBody);
                view.showError(errorMsg);
            }

            @Override
            public void onError(io.reactivex.Observable error, Throwable t) {
                view.showError("网络似乎开小差了~");
            }
        });
    }

    /**
     * One shared instance serves both login paths. It reads view only when a reply arrives, which
     * is after the constructor has assigned it.
     */
    private HttpCallback<UserBean> loginCallback = new HttpCallback<UserBean>() {
        @Override
        public void onSuccess(int statusCode, UserBean bean) {
            UserData data = bean.getData();
            // A success without a data object is treated as a failure and shows the same tip as a
            // network error.
            if (data != null) {
                UserDao.saveUser(data);
                view.onLoginSuccess(data);
            } else {
                view.showTip("网络似乎开了小差~");
            }
        }

        @Override
        public void showMessage(int statusCode, String errorMsg, UserBean responseBody) {
            super.showMessage(statusCode, errorMsg, responseBody);
            view.showTip(errorMsg);
        }

        @Override
        public void onError(io.reactivex.Observable error, Throwable t) {
            view.showTip("网络似乎开了小差~");
        }
    };

    public void login(String cardNum, String pwd) {
        // The account is checked before the password, so with both empty only the account prompt
        // appears.
        if (TextUtils.isEmpty(cardNum)) {
            view.showTip("请输入账号！");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            view.showTip("请输入密码！");
            return;
        }
        api.loginByCard(cardNum, pwd, loginCallback);
    }

    public void loginWithCode(String mobile, String verifyCode) {
        if (!checkPhone(mobile)) {
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            view.showTip("请输入验证码！");
            return;
        }
        // The phone is checked before the code, matching the order used for card login.
        api.login(mobile, verifyCode, loginCallback);
    }

    public void updateEmergencyContact(String name,String phone,DialogFragment dialog){
        if(TextUtils.isEmpty(name)){
            view.showWarning("请输入姓名！");
            return;
        }

        if(TextUtils.isEmpty(phone)){
            view.showWarning("请输入手机号！");

            return;
        }
        // Only onError dismisses the dialog here; on success the dialog is left to the view.
        // showMessage is not overridden, so server messages get only the base HttpCallback
        // handling.
        api.updateParentInfo(name, phone, new HttpCallback<UserBean>() {
            @Override
            public void onSuccess(int statusCode, UserBean bean) {
                UserData data = bean.getData();
                if(data!=null){
                    UserDao.saveUser(data);
                    view.onContactUpdated();
                }else {
                    view.showWarning("更新紧急联系人信息失败！");
                }
            }

            @Override
            public void onError(io.reactivex.Observable error, Throwable t) {
                dialog.dismiss();
                view.showWarning("网络似乎开小差了~");
            }
        });
    }

    /**
     * Used by sendVerifyCode and loginWithCode. Only an empty or null number is rejected; there is
     * no format check.
     */
    private boolean checkPhone(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            view.showTip("请输入手机号！");
            return false;
        }

        return true;
    }

    public void joinClass(String classId,String className,String gradeId,String gradeName,DialogFragment dialog) {
        // No local validation runs; the ids go straight to updateClassGrade. The dialog is passed
        // to onJoinSuccess or onJoinFailed on every outcome instead of being dismissed here.
        api.updateClassGrade(classId, gradeId, new HttpCallback<UserBean>() {
            @Override
            public void onSuccess(int statusCode, UserBean bean) {
                UserData data = bean.getData();
                if(data!=null){
                    UserDao.saveUser(data);
                    view.onJoinSuccess(dialog);
                }else {
                    view.onJoinFailed(dialog,"加入班级失败！");
                }
            }


            @Override
            public void onError(io.reactivex.Observable error, Throwable t) {
                view.onJoinFailed(dialog,"网络似乎开小差了~");
            }
        });
    }
}
