/*
 * Registration screen that sends the mobile number and SMS code to RegisterPresenter and shows the
 * results as toasts. The login link and a successful registration both open LoginActivity without
 * finishing this screen. It closes itself only when the event bus delivers "msg_login_success",
 * which LoginActivity posts after a login. Event bus registration spans onCreate to onDestroy.
 */
package com.easy.easyandroid.core.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.easyandroid.R;
import com.easy.easyandroid.common.base.BaseActivity;
import com.easy.easyandroid.common.utils.ActivityLauncher;
import com.easy.easyandroid.common.utils.SpanUtils;
import com.easy.easyandroid.common.utils.ToastUtils;
import com.easy.easyandroid.core.contract.RegisterView;
import com.easy.easyandroid.core.event.EventBusUtils;
import com.easy.easyandroid.core.event.MessageEvent;
import com.easy.easyandroid.core.model.presenter.RegisterPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends BaseActivity implements RegisterView {
    private EditText mobileEdit, codeEdit;
    private RegisterPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btn_register).setOnClickListener(this);
        TextView tvLogin = findViewById(R.id.tv_login);
        // The login link shows two strings, one gray and one blue, and the whole view is a single
        // click target.
        tvLogin.setText(SpanUtils.buildTwoColorText(getString(R.string.login_hint_part1), getString(R.string.login_hint_part2),
                ContextCompat.getColor(this, R.color.colorGrayA), ContextCompat.getColor(this, R.color.colorBlue)));
        tvLogin.setOnClickListener(this);
        findViewById(R.id.tv_send_code).setOnClickListener(this);
        mobileEdit = findViewById(R.id.et_mobile);
        codeEdit = findViewById(R.id.et_code);
    }

    @Override
    protected void initData() {
        presenter = new RegisterPresenter(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_register:
                presenter.register(mobileEdit.getText().toString().trim(), codeEdit.getText().toString().trim());
                break;
            case R.id.tv_send_code:
                // Unlike the login and bind screens, no countdown follows, and the send-code view
                // stays enabled after onCodeSent.
                presenter.sendCode(mobileEdit.getText().toString().trim());
                break;
            case R.id.tv_login:
                ActivityLauncher.start(this, LoginActivity.class);
                break;
        }
    }

    @Override
    public void showTip(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showError(String error) {
        ToastUtils.show(error);
    }

    @Override
    public void onCodeSent() {
        ToastUtils.show("验证码已发送!");
    }

    @Override
    public void onRegistered() {
        ToastUtils.show("注册成功!");
        // This activity stays in the back stack under the login screen until the login-success
        // event finishes it.
        ActivityLauncher.start(this, LoginActivity.class);
    }

    @Override
    public void showRegisterError(String msg) {
        ToastUtils.show(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.getKey()) {
            case "msg_login_success":
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }
}
