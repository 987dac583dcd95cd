/*
 * Login screen with two modes chosen by a tab: phone number plus SMS code, or account plus
 * password. Input goes to LoginPresenter, which answers through the LoginView callbacks.
 * onLoginSuccess stores the UserData, posts "msg_login_success" on the event bus, and routes to
 * MainActivity or, for an account login with no phone on record, to BindPhoneActivity with the
 * card number. The code button runs the same 60-second countdown as the bind screen, and onDestroy
 * removes its pending ticks. The class and detail dialogs report back through the listener
 * interfaces this activity implements.
 */
package com.easy.easyandroid.core.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.easyandroid.R;
import com.easy.easyandroid.common.base.BaseActivity;
import com.easy.easyandroid.common.utils.ActivityLauncher;
import com.easy.easyandroid.common.utils.AppUtils;
import com.easy.easyandroid.common.utils.ToastUtils;
import com.easy.easyandroid.core.contract.LoginView;
import com.easy.easyandroid.core.dialog.ChooseClassDialog;
import com.easy.easyandroid.core.dialog.FillDetailDialog;
import com.easy.easyandroid.core.event.EventBusUtils;
import com.easy.easyandroid.core.model.bean.ClassBean;
import com.easy.easyandroid.core.model.bean.UserData;
import com.easy.easyandroid.core.model.presenter.LoginPresenter;
import com.easy.easyandroid.core.widget.CaseTransformation;
import com.easy.easyandroid.core.widget.CustomTabLayout;

public class LoginActivity extends BaseActivity implements DialogInterface.OnDismissListener, ChooseClassDialog.OnClassSelectListener, LoginView, CustomTabLayout.TabSelectListener {
    private EditText phoneEdit, codeEdit, accountEdit, pwdEdit;
    private View mobileLayout, accountLayout;
    private TextView sendCodeView;
    private LoginPresenter presenter;
    private int countdown = 60;
    private Handler handler = new Handler();
    private UserData userData;
    /**
     * Value of the "easy.from" extra; onBackPressed compares it with "easy.logout".
     */
    private String fromSource;
    /**
     * 0 means phone-and-code login, and any other value means account-and-password login; it
     * mirrors the selected tab position.
     */
    private int loginType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        ((CustomTabLayout) findViewById(R.id.tab_layout)).addOnTabSelectListener(this);
        phoneEdit = findViewById(R.id.et_mobile);
        codeEdit = findViewById(R.id.et_code);
        accountEdit = findViewById(R.id.et_account);
        accountEdit.setTransformationMethod(new CaseTransformation());
        pwdEdit = findViewById(R.id.et_pwd);
        mobileLayout = findViewById(R.id.view_mobile);
        accountLayout = findViewById(R.id.view_account);
        findViewById(R.id.btn_login).setOnClickListener(this);
        sendCodeView = findViewById(R.id.tv_send_code);
        sendCodeView.setOnClickListener(this);
        findViewById(R.id.tv_forgot_pwd).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        presenter = new LoginPresenter(this);
        fromSource = getIntent().getStringExtra("easy.from");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login:
                doLogin();
                break;
            case R.id.tv_send_code:
                presenter.sendVerifyCode(phoneEdit.getText().toString().trim());
                break;
            case R.id.tv_forgot_pwd:
                ToastUtils.show("敬请期待");
                break;
            case R.id.tv_register:
                // Closes this screen instead of opening a new one, returning to the activity
                // beneath it in the back stack.
                finish();
                break;
        }
    }

    private void doLogin() {
        // Account names are upper-cased before sending, so "ab12" goes out as "AB12"; the password
        // is only trimmed.
        if (loginType == 0) {
            presenter.loginWithCode(phoneEdit.getText().toString().trim(), codeEdit.getText().toString().trim());
        } else {
            presenter.login(accountEdit.getText().toString().trim().toUpperCase(), pwdEdit.getText().toString().trim());
        }
    }

    @Override
    public void onTabSelected(CustomTabLayout.TabItem item) {
        // The tab position doubles as the login type, so the tab order must stay phone first,
        // account second.
        loginType = item.getPosition();
        switchTab(item.getPosition());
    }

    @Override
    public void onTabUnselected(CustomTabLayout.TabItem item) {

    }

    @Override
    public void onTabReselected(CustomTabLayout.TabItem item) {

    }

    /**
     * Only positions 0 and 1 change the layouts; any other position leaves both as they were.
     */
    private void switchTab(int position) {
        switch (position) {
            case 0:
                setViewsVisible(true, false);
                break;
            case 1:
                setViewsVisible(false, true);
                break;
        }
    }

    private void setViewsVisible(boolean phoneVisible, boolean accountVisible) {
        mobileLayout.setVisibility(phoneVisible ? View.VISIBLE : View.GONE);
        accountLayout.setVisibility(accountVisible ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onCodeSent() {
        ToastUtils.show("验证码发送成功!");
        startCountdown();
    }

    /**
     * Same countdown as the bind screen: from 60 it shows 59 at once, then ticks once a second
     * down to 0. On reaching -1, the hint returns, the view is re-enabled and countdown goes back
     * to 60.
     */
    private void startCountdown() {
        sendCodeView.setEnabled(false);
        sendCodeView.setText((--countdown) + "秒后重新获取");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdown--;
                if (countdown >= 0) {
                    sendCodeView.setText(countdown + "秒后重新获取");
                    handler.postDelayed(this, 1000);
                } else {
                    sendCodeView.setText(getString(R.string.code_hint));
                    sendCodeView.setEnabled(true);
                    countdown = 60;
                }
            }
        }, 1000);
    }

    @Override
    public void showTip(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onContactUpdated() {

    }

    @Override
    public void onLoginSuccess(UserData data) {
        // Kept for checkParentName, which runs when a dialog this activity listens to is
        // dismissed.
        this.userData = data;
        ToastUtils.show("登录成功");
        // RegisterActivity finishes itself when it receives this key.
        EventBusUtils.postEvent("msg_login_success");
        // Phone-code logins go straight to the main screen; only account logins are checked for a
        // bound phone.
        if (loginType == 0) {
            goMain();
        } else {
            // card-number users without a bound phone must bind one first
            if (TextUtils.isEmpty(data.getPhone())) {
                Bundle bundle = new Bundle();
                bundle.putString("card_no", data.getCardNo());
                ActivityLauncher.start(this, BindPhoneActivity.class, bundle);
            } else {
                ActivityLauncher.start(this, MainActivity.class);
            }
            finish();
        }
    }

    /**
     * When the logged-in user has no parent name, shows FillDetailDialog to ask for an emergency
     * contact. The dialog's dismiss listener calls goMain. Confirming passes the entered name, the
     * phone and the dialog itself to the presenter. With no user data, or with a name already set,
     * it goes straight to main.
     */
    private void checkParentName() {
        if (userData != null && TextUtils.isEmpty(userData.getParentName())) {
            FillDetailDialog dialog = new FillDetailDialog();
            dialog.setDismissListener(() -> goMain());
            dialog.setConfirmCallback(() -> presenter.updateEmergencyContact(dialog.getName(), dialog.getPhone(), dialog));
            dialog.show(getSupportFragmentManager(), FillDetailDialog.class.getSimpleName());
        } else {
            goMain();
        }
    }

    @Override
    public void showError(String error) {
        ToastUtils.show(error);
    }

    @Override
    public void showWarning(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onJoinSuccess(DialogFragment fragment) {
        fragment.dismiss();
    }

    @Override
    public void onJoinFailed(DialogFragment dialog, String message) {

    }

    @Override
    public void onItemSelected(ClassBean.ListBean classBean, DialogFragment dialog) {
        // The dialog is passed along with the class and grade. onJoinSuccess receives a
        // DialogFragment and dismisses it, while onJoinFailed leaves it open.
        presenter.joinClass(classBean.getClassId(), classBean.getClassName(), classBean.getGradeId(), classBean.getGradeName(), dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs when a dialog that has this activity as its dismiss listener closes, and continues
        // to the parent-name check.
        checkParentName();
    }

    /**
     * Opens the main screen and finishes the login screen so back does not return to it.
     */
    private void goMain() {
        ActivityLauncher.start(this, MainActivity.class);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // When this screen was opened with "easy.logout" as its source, back closes it and ends
        // the process instead of returning to an earlier screen.
        if ("easy.logout".equals(fromSource)) {
            finish();
            AppUtils.killProcess();
        } else {
            super.onBackPressed();
        }
    }
}
