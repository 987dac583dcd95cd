/*
 * Lets the user bind a new phone number. The send-code button asks the presenter for a
 * verification code, and a 60-second lockout starts once onCodeSent comes back. Submit hands the
 * code and the new number to the presenter. On onPhoneBound the new number goes back to the caller
 * under "current_phone" with an OK result, and the screen closes.
 */
package com.easy.easyandroid.core.activity.profile;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.easyandroid.R;
import com.easy.easyandroid.common.base.BaseActivity;
import com.easy.easyandroid.common.utils.ActivityLauncher;
import com.easy.easyandroid.common.utils.ToastUtils;
import com.easy.easyandroid.core.contract.ChangePhoneView;
import com.easy.easyandroid.core.model.presenter.ChangePhonePresenter;

public class ChangePhoneActivity extends BaseActivity implements ChangePhoneView {
	/**
	 * Seconds left in the resend lockout. startCountdown lowers it, and the runnable sets it back
	 * to 60 once it drops below zero.
	 */
	private int					countdown	= 60;
	private Handler			handler		= new Handler ( );
	private ChangePhonePresenter	presenter;
	private EditText				codeEdit;
	private EditText				phoneEdit;
	private TextView				sendCodeView;

	@Override
	protected void initViews() {
		((Toolbar) findViewById ( R.id.toolbar )).setNavigationOnClickListener ( v -> {
			finish ( );
		} );
		codeEdit = findViewById ( R.id.et_code );
		phoneEdit = findViewById ( R.id.et_new_phone );
		sendCodeView = findViewById ( R.id.tv_send_code );
		sendCodeView.setOnClickListener ( this );
		findViewById ( R.id.btn_submit ).setOnClickListener ( this );
	}

	@Override
	protected void initData() {
		presenter = new ChangePhonePresenter ( this );
	}

	@Override
	public void onClick(View v) {
		super.onClick ( v );
		int id = v.getId ( );
		switch (id) {
		case R.id.tv_send_code:
			// The number is trimmed but not checked here; any check on it is left to the
			// presenter.
			String phone = phoneEdit.getText ( ).toString ( ).trim ( );
			presenter.sendVerifyCode ( phone );
			break;
		case R.id.btn_submit:
			submit ( );
			break;
		}
	}

	/**
	 * 提交修改
	 */
	private void submit() {
		String code = codeEdit.getText ( ).toString ( ).trim ( );
		String newPhone = phoneEdit.getText ( ).toString ( ).trim ( );
		presenter.bindPhone ( code, newPhone );
	}

	@Override
	public void onCodeSent() {
		ToastUtils.show ( "获取验证码成功！" );
		startCountdown ( );
	}


	@Override
	public void showError(String message) {
		ToastUtils.show ( message );
	}

	/**
	 * 开始倒数 请等待60s重试
	 */
	private void startCountdown() {
		// Because the count is lowered before the first text is set, the button reads 59 at once,
		// then 58 down to 0 one second apart. The tick after 0 takes the count to -1, restores the
		// hint and enables the button again, about 60 seconds in all. The button stays disabled
		// the whole time, so a second tap cannot start another chain.
		sendCodeView.setEnabled ( false );
		countdown -= 1;
		sendCodeView.setText ( countdown + "秒后重新获取" );
		handler.postDelayed ( new Runnable ( ) {
			@Override
			public void run() {
				countdown -= 1;
				if (countdown >= 0) {
					sendCodeView.setText ( countdown + "秒后重新获取" );
					handler.postDelayed ( this, 1000 );
				} else {
					sendCodeView.setText ( getString ( R.string.code_hint ) );
					// 让获取验证码的按钮恢复
					sendCodeView.setEnabled ( true );
					countdown = 60;
				}
			}
		}, 1000 );
	}

	@Override
	public void onPhoneBound(String phone) {
		ToastUtils.show ( "手机号更改成功！" );
		Bundle data = new Bundle ( );
		data.putString ( "current_phone", phone );
		ActivityLauncher.setResultOk ( this, data );
		finish ( );
	}

	@Override
	public void showMessage(String message) {
		ToastUtils.show ( message );
	}

	@Override
	protected void onDestroy() {
		super.onDestroy ( );
		// Drops the pending countdown runnable so it stops posting itself and touching views after
		// the screen is gone.
		handler.removeCallbacksAndMessages ( null );
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_change_phone;
	}
}
