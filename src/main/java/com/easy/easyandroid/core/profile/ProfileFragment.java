/*
 * Profile tab showing the user's name, phone, avatar and class, whose taps lead to avatar picking,
 * phone change, other screens, update check and logout. initViews binds views and registers with
 * EventBus; initData creates the ProfilePresenter, which answers through the ProfileView
 * callbacks. An update runs from showVersion through a storage permission check (code 55) and a
 * download to installApk, which from Android O may need install permission (690) or the
 * unknown-sources settings screen (321). Picked avatars return via onActivityResult and are
 * resampled, saved and uploaded; bus messages can also change the avatar or class text.
 */
package com.easy.easyandroid.core.profile;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easy.easyandroid.R;
import com.easy.easyandroid.common.base.BaseFragment;
import com.easy.easyandroid.common.utils.ActivityLauncher;
import com.easy.easyandroid.common.utils.AppUtils;
import com.easy.easyandroid.common.utils.BitmapUtils;
import com.easy.easyandroid.common.utils.DialogUtils;
import com.easy.easyandroid.common.utils.PermissionUtils;
import com.easy.easyandroid.common.utils.ToastUtils;
import com.easy.easyandroid.core.activity.profile.AboutActivity;
import com.easy.easyandroid.core.activity.profile.ChangePhoneActivity;
import com.easy.easyandroid.core.activity.profile.FeedbackActivity;
import com.easy.easyandroid.core.activity.profile.UserInfoActivity;
import com.easy.easyandroid.core.activity.profile.VipActivity;
import com.easy.easyandroid.core.contract.ProfileView;
import com.easy.easyandroid.core.dialog.PhoneDialog;
import com.easy.easyandroid.core.dialog.ProgressDialog2;
import com.easy.easyandroid.core.dialog.UpdateDialog;
import com.easy.easyandroid.core.event.EventBusUtils;
import com.easy.easyandroid.core.event.MessageEvent;
import com.easy.easyandroid.core.model.bean.HeadBean;
import com.easy.easyandroid.core.model.bean.UserData;
import com.easy.easyandroid.core.model.bean.VersionBean;
import com.easy.easyandroid.core.model.presenter.ProfilePresenter;

import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileFragment extends BaseFragment implements ProfileView {

  private ImageView avatarView;
  private TextView nameText;
  private TextView phoneText;
  private TextView classText;

  /**
   * Non-null only while a download dialog is shown: showProgress creates it on the first progress
   * update, and dismissProgress clears it so the next download builds a new one.
   */
  private ProgressDialog2 progressDialog;

  private ProfilePresenter presenter;
  private String apkUrl;
  private String pendingApkPath; // 待安装的APK路径
  /**
   * Set after the install permission request (690) is denied; while true, installApk returns
   * without asking again and the unknown-sources settings screen is not reopened. Only the update
   * row tap resets it.
   */
  private boolean installPermissionDenied;

  /**
   * Binds views and makes this fragment the click listener for the avatar and each menu row, so
   * onClick dispatches by view id. The EventBus registration here is undone in onDestroy, so
   * onMessageEvent can fire until then.
   */
  @Override protected void initViews() {
    // register EventBus
    EventBusUtils.register(this);

    // name
    nameText = findView(R.id.tv_name);

    // head
    avatarView = findView(R.id.iv_head);
    avatarView.setOnClickListener(this);

    // class
    classText = findView(R.id.tv_join_class);

    // user info
    findView(R.id.ll_user_info).setOnClickListener(this);

    // vip center
    findView(R.id.rl_vip).setOnClickListener(this);

    // about
    findView(R.id.rl_about).setOnClickListener(this);

    // check update
    findView(R.id.rl_update).setOnClickListener(this);

    // change phone
    findView(R.id.ll_change_phone).setOnClickListener(this);

    // logout
    findView(R.id.rl_logout).setOnClickListener(this);

    // feedback
    findView(R.id.rl_feed_back).setOnClickListener(this);

    // phoneText is read by changePhone to pass the current number and rewritten by the 422 result.
    phoneText = findView(R.id.tv_phone);
  }

  /**
   * Creates the presenter that the other methods call, then requests the profile, which arrives in
   * showProfile.
   */
  @Override protected void initData() {
    presenter = new ProfilePresenter(this);

    presenter.loadProfile();
  }

  /**
   * Runs the base class handling first, then picks the action by view id; unlisted ids do nothing.
   */
  @Override public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.iv_head:
        pickAvatar();
        break;

      case R.id.ll_change_phone:
        changePhone();
        break;
      case R.id.ll_user_info:
        ActivityLauncher.start(activity, UserInfoActivity.class);
        break;
      case R.id.rl_vip:
        ActivityLauncher.start(activity, VipActivity.class);
        break;

      case R.id.rl_about:
        ActivityLauncher.start(activity, AboutActivity.class);
        break;

      case R.id.rl_update:
        // 清空请求安装权限拒绝状态，用于重试中再次请求安装授权状态
        installPermissionDenied = false;
        // The version found comes back through showVersion.
        presenter.checkVersion();
        break;

      case R.id.rl_logout:
        logout();
        break;

      case R.id.rl_feed_back:
        ActivityLauncher.start(activity, FeedbackActivity.class);
        break;

      default:
        break;
    }
  }

  /**
   * Only the positive button of the confirmation dialog reaches presenter.logout; cancel does
   * nothing.
   */
  private void logout() {
    DialogUtils.showSimpleDialog(activity, "是否退出登录？", "取消", "确定", (d, w) -> {
      if (w == DialogInterface.BUTTON_POSITIVE) {
        presenter.logout();
      }
    });
  }

  /**
   * Confirming in PhoneDialog opens ChangePhoneActivity for result 422, passing the shown phone
   * under current_phone; onActivityResult reads that same key back to update phoneText.
   */
  private void changePhone() {
    PhoneDialog dialog = new PhoneDialog();
    dialog.setConfirmCallback(() -> {
      dialog.dismiss();

      Bundle bundle = new Bundle();
      bundle.putString("current_phone", phoneText.getText().toString().trim());
      Intent intent = new Intent();
      intent.setClass(activity, ChangePhoneActivity.class);
      startActivityForResult(intent.putExtras(bundle), 422);
    });
    dialog.show(getChildFragmentManager(), PhoneDialog.class.getSimpleName());
  }

  /**
   * With read storage granted, opens the photo picker limited to one photo, whose result lands in
   * onActivityResult. Otherwise the permission is requested with code 255, and a grant there calls
   * this method again.
   */
  private void pickAvatar() {
    if (PermissionUtils.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
      me.iwf.photopicker.PhotoPicker.builder().setPhotoCount(1).start(activity, ProfileFragment.this);
    } else {
      PermissionUtils.requestPermissions(ProfileFragment.this, new String[] {
          Manifest.permission.READ_EXTERNAL_STORAGE
      }, 255);
    }
  }

  /**
   * Null data leaves every view as it was.
   */
  @Override public void showProfile(UserData userData) {
    if (userData == null) {
      return;
    }
    nameText.setText(userData.getName());
    phoneText.setText(userData.getPhone());

    loadHead(userData.getHead());

    // The class row is restyled only when a class name exists: background, drawables and side
    // padding are cleared so it reads as plain text, and grade and class names are joined with no
    // separator, e.g. "G1" and "C2" give "G1C2".
    if (!TextUtils.isEmpty(userData.getClassName())) {
      classText.setBackground(null);
      classText.setText(userData.getGradeName() + userData.getClassName());
      classText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      classText.setPadding(0, AppUtils.dpToPx(3), 0, 0);
    }
  }

  /**
   * Shows the avatar from the URL the upload returned, not from the local file.
   */
  @Override public void onHeadUploaded(HeadBean data) {
    ToastUtils.show("上传头像成功！");
    loadHead(data.getImgUrl());
  }

  /**
   * A null or empty URL leaves the current avatar untouched. Otherwise Glide loads it
   * circle-cropped, showing head_default while loading and on failure, with the request tied to
   * this fragment's lifecycle.
   */
  private void loadHead(String url) {
    if (!TextUtils.isEmpty(url)) {
      Glide.with(this)
          .load(url)
          .apply(new com.bumptech.glide.request.RequestOptions().circleCrop()
              .placeholder(R.drawable.head_default)
              .error(R.drawable.head_default))
          .into(avatarView);
    }
  }

  @Override public void showTip(String msg) {
    ToastUtils.show(msg);
  }

  @Override public void onLoggedOut() {
    ToastUtils.show("退出登录成功！");
  }

  /**
   * apkUrl is stored so the retry after the storage permission result (request code 55) can
   * download the same file. The forceUpdate flag is not read here.
   */
  @Override public void showVersion(VersionBean data, boolean forceUpdate) {
    UpdateDialog updateDialog = new UpdateDialog();
    updateDialog.setContent(data.getNote());
    apkUrl = data.getUrl();
    // Declining just closes the dialog; no download starts.
    updateDialog.setNegativeListener((f, v) -> updateDialog.dismiss());
    updateDialog.setPositiveListener((f, v) -> {
      updateDialog.dismiss();

      // Both write and read storage must be granted before downloading; otherwise both are
      // requested together with code 55.
      if (PermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
          && PermissionUtils.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        presenter.downloadApk(apkUrl);
      } else {
        PermissionUtils.requestPermissions(ProfileFragment.this, new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        }, 55);
      }
    });
    updateDialog.show(getChildFragmentManager(), UpdateDialog.class.getSimpleName());
  }

  @Override public void showError(String warning) {
    ToastUtils.show(warning);
  }

  /**
   * The path is kept in pendingApkPath so the install can run again after the 690 permission
   * result or the return from settings (321).
   */
  @Override public void onDownloaded(String apkPath) {
    dismissProgress();
    pendingApkPath = apkPath;
    installApk(apkPath);
  }

  /**
   * Does nothing when no dialog is shown; nulling the field lets the next showProgress build a
   * fresh one.
   */
  private void dismissProgress() {
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

  @Override public void showDownloadError(String msg) {
    dismissProgress();
    ToastUtils.show(msg);
  }

  /**
   * The first call creates and shows the dialog and makes it non-cancelable, so back presses and
   * outside taps don't close it; its cancel control asks the presenter to cancel the download.
   * Later calls only update the progress value.
   */
  private void showProgress(int progress) {
    if (progressDialog == null) {
      progressDialog = new ProgressDialog2();
      progressDialog.setMessage("正在下载新版本");
      progressDialog.setCancelListener(v -> {
        presenter.cancelDownload();
      });
      progressDialog.show(getChildFragmentManager(), ProgressDialog2.class.getSimpleName());
      progressDialog.setCancelable(false);
      progressDialog.setProgress(progress);
    } else {
      progressDialog.setProgress(progress);
    }
  }

  @Override public void onProgress(int progress) {
    showProgress(progress);
  }

  /**
   * An empty path does nothing. Below Android O the presenter installs directly. From O on,
   * canRequestPackageInstalls decides: if allowed, install; if not and not yet denied, a toast
   * explains and REQUEST_INSTALL_PACKAGES is requested with code 690; once denied it returns
   * without a prompt. Exceptions are printed and swallowed, so the user sees nothing on failure.
   */
  private void installApk(String apkPath) {
    try {
      if (!TextUtils.isEmpty(apkPath)) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
          boolean hasInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
          if (hasInstallPermission) {
            presenter.installApk(apkPath);
          } else {
            if (!installPermissionDenied) {
              ToastUtils.show("请在弹出界面中选择视听说，赋予其安装应用权限");
              PermissionUtils.requestPermissions(ProfileFragment.this, new String[] {
                  Manifest.permission.REQUEST_INSTALL_PACKAGES
              }, 690);
            }
          }
        } else {
          presenter.installApk(apkPath);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Three independent checks follow: a picked photo, the phone change (422), and the return from
   * the unknown-sources settings screen (321).
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // success in picking avatar
    if (resultCode == Activity.RESULT_OK && (requestCode == me.iwf.photopicker.PhotoPicker.REQUEST_CODE
        || requestCode == 666) && data != null) {
      // Takes the first selected path, decodes a sampled bitmap, saves it under a random UUID name
      // and uploads the saved file; an exception anywhere is printed and the upload skipped.
      List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
      if (photos != null && photos.size() != 0) {
        try {
          Bitmap bitmap = BitmapUtils.decodeSampled(photos.get(0));
          String savePath = BitmapUtils.saveBitmap(bitmap, UUID.randomUUID() + "");

          // upload head
          presenter.uploadHead(savePath);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    // A canceled phone change or missing data leaves the shown phone as it was.
    if (resultCode == Activity.RESULT_OK && requestCode == 422) {
      if (data != null) {
        String phone = data.getStringExtra("current_phone");
        phoneText.setText(phone);
      }
    }

    // Checked regardless of resultCode. installApk rechecks the install permission itself; if it
    // is still missing, nothing more happens, because installPermissionDenied was set when this
    // screen was opened.
    if (requestCode == 321) {
      installApk(pendingApkPath);
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      // A grant installs the pending APK. On the first denial, Android O and later open the
      // unknown-sources settings screen for result 321; the flag then blocks further prompts until
      // the next update check.
      case 690:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          presenter.installApk(pendingApkPath);
        } else {
          if (!installPermissionDenied) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
              Intent intent =
                  new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
              startActivityForResult(intent, 321);
            }
          }
          installPermissionDenied = true;
        }
        break;

      case 255:
        // Acts only when the first result is for read storage; a grant retries pickAvatar, which
        // now opens the picker.
        if (grantResults.length > 0 && Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[0])) {
          if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickAvatar();
          } else {
            ToastUtils.show("打开图库失败，请开启权限！");
          }
        }
        break;

      case 55:
        // Both storage permissions must come back granted, in the order requested, before the
        // download is retried with apkUrl; e.g. write granted but read denied shows the toast
        // instead.
        if (grantResults.length > 1 && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])
            && grantResults[0] == PackageManager.PERMISSION_GRANTED
            && Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[1])
            && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
          presenter.downloadApk(apkUrl);
        } else {
          ToastUtils.show("请开启完整权限以更新程序！");
        }
        break;

      default:
        break;
    }
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_profile;
  }

  /**
   * Runs on the main thread, so views can be updated here. upload_head_success carries a URL
   * string for the avatar; save_clazz sets the class text to the payload's toString without the
   * restyling done in showProfile. Other keys are ignored, and a null key throws in the string
   * switch.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEvent(MessageEvent event) {
    switch (event.getKey()) {
      case "upload_head_success":
        loadHead((String) event.getPayload());
        break;
      case "save_clazz":
        classText.setText(event.getPayload().toString());
        break;
    }
  }

  /**
   * Unregisters the EventBus subscriber that initViews registered.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    EventBusUtils.unregister(this);
  }
}
