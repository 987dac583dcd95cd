/*
 * Makes a card-number user attach a phone number before entering the app. Taps go to
 * BindPhonePresenter with the mobile field, the code field and the card number from the "card_no"
 * extra. The presenter answers through the BindPhoneView callbacks: onCodeSent starts a resend
 * countdown on the send-code view, and onLoginSuccess opens MainActivity and closes this screen.
 * The handler and countdown are shared by the countdown runnable and onDestroy, which clears
 * pending ticks.
 */
package com.easy.easyandroid.core.activity;

import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.easyandroid.R;
import com.easy.easyandroid.common.base.BaseActivity;
import com.easy.easyandroid.common.utils.ActivityLauncher;
import com.easy.easyandroid.common.utils.DialogUtils;
import com.easy.easyandroid.common.utils.ToastUtils;
import com.easy.easyandroid.core.contract.BindPhoneView;
import com.easy.easyandroid.core.model.presenter.BindPhonePresenter;

public class BindPhoneActivity extends BaseActivity implements BindPhoneView {
    private EditText mobileEdit, codeEdit;
    private TextView sendCodeView;
    private BindPhonePresenter presenter;
    /**
     * Seconds left before another code may be requested; set back to 60 once a countdown ends.
     */
    private int countdown = 60;
    private Handler handler = new Handler();
    private String cardNo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initViews() {
        // Card number put in the extras by LoginActivity when an account login has no phone; it is
        // sent with both the code request and the bind request.
        cardNo = getIntent().getStringExtra("card_no");
        Toolbar toolbar = findViewById(R.id.toolbar);
        mobileEdit = findViewById(R.id.et_mobile);
        codeEdit = findViewById(R.id.et_code);
        findViewById(R.id.btn_bind).setOnClickListener(this);
        sendCodeView = findViewById(R.id.tv_send_code);
        sendCodeView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        presenter = new BindPhonePresenter(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_bind:
                bindPhone();
                break;
            case R.id.tv_send_code:
                sendCode();
                break;
        }
    }

    private void sendCode() {
        presenter.sendCode(mobileEdit.getText().toString().trim(), cardNo);
    }

    private void bindPhone() {
        presenter.bindPhone(mobileEdit.getText().toString().trim(), codeEdit.getText().toString().trim(), cardNo);
    }

    @Override
    public void onCodeSent() {
        ToastUtils.show("验证码发送成功!");
        startCountdown();
    }

    /**
     * Disables the send-code view and ticks once a second on the main-thread handler. From 60, the
     * pre-decrement shows 59 at once. The runnable then shows 58 down to 0. On the tick that takes
     * countdown to -1, it restores the hint text, re-enables the view and resets countdown to 60
     * for the next request.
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
    public void showMessage(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onLoginSuccess() {
        ToastUtils.show("绑定成功!");
        ActivityLauncher.start(this, MainActivity.class);
        finish();
    }

    @Override
    public void showError(String error) {
        ToastUtils.show(error);
    }

    @Override
    public void onBackPressed() {
        // Leaving needs confirmation: the first button only dismisses the dialog, and the second
        // clears the stored user data through the presenter before the normal back action.
        DialogUtils.showTwoButtonDialog(this, "提示",
                "卡号登录用户需要绑定手机才能使用，是否放弃绑定？", "取消", "确定", (dialog, which) -> dialog.dismiss(), (dialog, which) -> {
                    presenter.clearUserData();
                    super.onBackPressed();
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so it cannot touch views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
