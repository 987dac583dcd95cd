/*
 * Settings screen for logging out, changing the phone number, opening the about screen and
 * updating the app. The update runs in steps: checkVersion leads to showUpdateDialog, and its
 * positive button starts the download once storage permissions are in place. Download progress
 * opens and updates one progress dialog, and a finished download goes to installApk. On Android
 * 8.0 and later the install may first need the install-unknown-apps permission, asked once by
 * request and once through the system settings screen, and installDenied tracks that across the
 * callbacks. A changed phone number comes back from ChangePhoneActivity through onActivityResult.
 */
package com.easy.easyandroid.core.activity.profile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.easy.easyandroid.R;
import com.easy.easyandroid.common.base.BaseActivity;
import com.easy.easyandroid.common.utils.ActivityLauncher;
import com.easy.easyandroid.common.utils.PermissionUtils;
import com.easy.easyandroid.common.utils.ToastUtils;
import com.easy.easyandroid.common.utils.ViewUtils;
import com.easy.easyandroid.core.contract.SettingView;
import com.easy.easyandroid.core.dialog.PhoneDialog;
import com.easy.easyandroid.core.dialog.ProgressDialog2;
import com.easy.easyandroid.core.dialog.UpdateDialog;
import com.easy.easyandroid.core.model.bean.VersionBean;
import com.easy.easyandroid.core.model.presenter.SettingsPresenter;

public class SettingActivity extends BaseActivity implements SettingView {
	private SettingsPresenter	presenter;
	private ProgressDialog2		progressDialog;
	private TextView				phoneView;
	/**
	 * Kept from the last update dialog so the storage-permission callback can start the same
	 * download after the dialog is gone.
	 */
	private String				downloadUrl;
	/**
	 * Set after the install permission is refused once. It is reset on each tap of the update row,
	 * so each new check allows one more prompt.
	 */
	private boolean				installDenied;
	/**
	 * Path of the last downloaded package, reused when the user comes back from the
	 * install-permission request or the settings screen.
	 */
	private String				apkPath;

	@Override
	protected void initViews() {
		((Toolbar) findViewById ( R.id.toolbar )).setNavigationOnClickListener ( v -> {
			finish ( );
		} );
		phoneView = findViewById ( R.id.tv_phone );
		findViewById ( R.id.btn_logout ).setOnClickListener ( this );
		ViewUtils.setSelectableClick ( findViewById ( R.id.rl_change_phone ), this );
		ViewUtils.setSelectableClick ( findViewById ( R.id.rl_about ), this );
		ViewUtils.setSelectableClick ( findViewById ( R.id.rl_update ), this );
	}

	@Override
	protected void initData() {
		presenter = new SettingsPresenter ( this );
		// 预显示手机号
		presenter.prefillPhone ( );
	}

	@Override
	public void onClick(View v) {
		super.onClick ( v );
		int id = v.getId ( );
		switch (id) {
		case R.id.btn_logout:
			presenter.logout ( );
			break;
		case R.id.rl_change_phone:
			showChangePhoneDialog ( );
			break;
		case R.id.rl_about:
			ActivityLauncher.start ( this, AboutActivity.class );
			break;
		case R.id.rl_update:
			installDenied = false;
			presenter.checkVersion ( );
			break;
		}
	}

	/**
	 * 显示更改手机号弹框
	 */
	private void showChangePhoneDialog() {
		final PhoneDialog changePhone = new PhoneDialog ( );
		changePhone.setConfirmCallback ( ( ) -> {
			changePhone.dismiss ( );
			Bundle bundle = new Bundle ( );
			// The shown number is sent to ChangePhoneActivity, whose success result returns the
			// new number under the same key, matched here by request code 0x1a6.
			bundle.putString ( "current_phone", phoneView.getText ( ).toString ( ).trim ( ) );
			ActivityLauncher.startForResult ( this, ChangePhoneActivity.class, 0x1a6, bundle );
		} );
		changePhone.show ( getSupportFragmentManager ( ), PhoneDialog.class.getSimpleName ( ) );
	}


	@Override
	public void onLogout() {
		ToastUtils.show ( "退出登录成功！" );
	}

	@Override
	public void showPhone(String phone) {
		phoneView.setText ( phone );
	}

	@Override
	public void showUpdateDialog(VersionBean versionBean, boolean force) {
		final UpdateDialog updateDialog = new UpdateDialog ( );
		updateDialog.setContent ( versionBean.getNote ( ) );
		downloadUrl = versionBean.getUrl ( );
		updateDialog.setNegativeListener ( (dialog, which) -> updateDialog.dismiss ( ) );
		updateDialog.setPositiveListener ( (dialog, which) -> {
			updateDialog.dismiss ( );
			// Both storage permissions are needed. If either is missing, both are requested under
			// 0x37 and the download starts from onRequestPermissionsResult.
			if (PermissionUtils.hasPermission ( this, Manifest.permission.WRITE_EXTERNAL_STORAGE )
					&& PermissionUtils.hasPermission ( this, Manifest.permission.READ_EXTERNAL_STORAGE )) {
				presenter.downloadApk ( downloadUrl );
			} else {
				PermissionUtils.requestPermissions ( this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE}, 0x37 );
			}
		} );
		updateDialog.show ( getSupportFragmentManager ( ), UpdateDialog.class.getSimpleName ( ) );
	}

	@Override
	public void showMessage(String message) {
		ToastUtils.show ( message );
	}

	@Override
	public void onDownloadSuccess(String filePath) {
		dismissProgress ( );
		// Stored so a later install retry after a permission step can reuse the path.
		apkPath = filePath;
		installApk ( filePath );
	}

	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss ( );
			progressDialog = null;
		}
	}

	@Override
	public void onDownloadFailed(String message) {
		dismissProgress ( );
		ToastUtils.show ( message );
	}

	private void showProgress(int progress) {
		// The dialog is created on the first progress report and reused after that.
		// dismissProgress clears the field, so the next download builds a new dialog. Its cancel
		// button asks the presenter to cancel the download.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog2 ( );
			progressDialog.setMessage ( "正在下载新版本" );
			progressDialog.setCancelListener ( v -> presenter.cancelDownload ( ) );
			progressDialog.show ( getSupportFragmentManager ( ), ProgressDialog2.class.getSimpleName() );
			progressDialog.setCancelable ( false );
			progressDialog.setProgress ( progress );
		} else {
			progressDialog.setProgress ( progress );
		}
	}

	@Override
	public void onDownloadProgress(int progress) {
		showProgress ( progress );
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult ( requestCode, resultCode, data );
		if (resultCode == RESULT_OK && requestCode == 0x1a6 && data != null) {
			String currentPhone = data.getStringExtra ( "current_phone" );
			phoneView.setText ( currentPhone );
		}
		// The result code is not checked, because returning from the unknown-sources settings
		// screen is the event that matters; installApk then checks the permission again.
		if (requestCode == 0x141) {
			installApk ( apkPath );
		}
	}

	/**
	 * 安装apk文件 兼容android 8.0
	 */
	private void installApk(String filePath) {
		try {
			if (!TextUtils.isEmpty ( filePath )) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// Trace: with no install permission and installDenied false, a toast shows and
					// the permission is requested under 0x2b2. A refusal opens the settings screen
					// under 0x141 and sets installDenied. On return this method runs again,
					// installing if allowed and otherwise showing nothing.
					if (getPackageManager ( ).canRequestPackageInstalls ( )) {
						presenter.installApk ( filePath );
					} else {
						if (!installDenied) {
							ToastUtils.show ( "请在弹出界面中选择视听说，赋予其安装应用权限" );
							PermissionUtils.requestPermissions ( this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 0x2b2 );
						}
					}
				} else {
					presenter.installApk ( filePath );
				}
			}
		} catch (Exception e) {
			e.printStackTrace ( );
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult ( requestCode, permissions, grantResults );
		switch (requestCode) {
		// 下载新版本权限申请
		case 0x37:
			// Relies on the request order used above: WRITE at index 0, READ at index 1. An
			// interrupted request delivers empty arrays.
			if (grantResults.length > 1 && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals ( permissions [ 0 ] )
					&& grantResults [ 0 ] == PackageManager.PERMISSION_GRANTED
					&& Manifest.permission.READ_EXTERNAL_STORAGE.equals ( permissions [ 1 ] )
					&& grantResults [ 1 ] == PackageManager.PERMISSION_GRANTED) {
				presenter.downloadApk ( downloadUrl );
			} else {
				ToastUtils.show ( "请开启完整权限以更新程序！" );
			}
			break;
		case 0x2b2: // android 8.0以后版本 安装权限
			// The length check sends an empty result from an interrupted request to the refusal
			// branch.
			if (grantResults.length > 0 && grantResults [ 0 ] == PackageManager.PERMISSION_GRANTED) {
				presenter.installApk ( apkPath );
			} else {
				// 8.0及以上 调用系统设置界面，赋予应用安装权限
				if (!installDenied) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						Intent intent = new Intent ( "android.settings.MANAGE_UNKNOWN_APP_SOURCES" );
						startActivityForResult ( intent, 0x141 );
					}
				}
				installDenied = true;
			}
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting;
	}
}
