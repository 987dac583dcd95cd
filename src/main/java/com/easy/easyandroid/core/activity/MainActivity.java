/*
 * Main screen after login: a FragmentTabHost with a practice tab and a profile tab, plus the
 * in-app update flow. At start it asks UpdatePresenter to check the version and to show the Wi-Fi
 * tip once. A new version opens UpdateDialog. The download then passes through a storage
 * permission request and progress callbacks shown in ProgressDialog2, and ends in installApk,
 * which on Android 8.0 and later needs the install-packages permission and may send the user to
 * the unknown-sources settings screen before retrying. The activity listens on the event bus from
 * onCreate to onDestroy and closes on logout messages.
 */
package com.easy.easyandroid.core.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.easy.easyandroid.R;
import com.easy.easyandroid.common.base.BaseActivity;
import com.easy.easyandroid.common.utils.DialogUtils;
import com.easy.easyandroid.common.utils.PermissionUtils;
import com.easy.easyandroid.common.utils.ToastUtils;
import com.easy.easyandroid.core.contract.UpdateView;
import com.easy.easyandroid.core.dialog.ProgressDialog2;
import com.easy.easyandroid.core.dialog.UpdateDialog;
import com.easy.easyandroid.core.event.EventBusUtils;
import com.easy.easyandroid.core.event.MessageEvent;
import com.easy.easyandroid.core.model.bean.VersionBean;
import com.easy.easyandroid.core.model.presenter.UpdatePresenter;
import com.easy.easyandroid.core.exam.PracticeFragment;
import com.easy.easyandroid.core.profile.ProfileFragment;
import com.easy.easyandroid.core.widget.NavItem;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener, UpdateView {
    private FragmentTabHost tabHost;
    /**
     * Tab descriptions in tab order. onTabChanged indexes this list by tab position, so it must
     * hold the same items in the same order as the tabs added in setupTabs.
     */
    private List<NavItem> tabItems;
    private UpdatePresenter presenter;
    private ProgressDialog2 progressDialog;
    /**
     * downloadUrl is stored when the update dialog appears, so the permission result can start the
     * download. apkPath is stored after the download, so the install can be retried from the
     * permission and settings results.
     */
    private String downloadUrl, apkPath;
    /**
     * Set once the install permission has been refused; after that, installApk no longer requests
     * it and the settings screen is not opened again.
     */
    private boolean permissionRequested;

    public MainActivity() {
        tabItems = new ArrayList<>(2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so logout events reach the activity for
        // its whole life.
        EventBusUtils.register(this);
    }

    @Override
    protected void initViews() {
        setupTabs();
    }

    /**
     * addTabItems must run before the loop, which builds one tab per item with a custom indicator
     * view holding its icon and title; dividers between tab views are hidden.
     */
    private void setupTabs() {
        addTabItems();
        tabHost = findViewById(R.id.tab_host);
        tabHost.setup(this, getSupportFragmentManager(), R.id.fl_main);
        TabWidget tabWidget = tabHost.getTabWidget();
        tabWidget.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        tabHost.setOnTabChangedListener(this);
        for (int i = 0; i < tabItems.size(); i++) {
            NavItem navItem = tabItems.get(i);
            String name = navItem.getTitle();
            int icon = navItem.getIconRes();
            Class clazz = navItem.getTargetClass();
            String tag = navItem.getTag();
            // The item's tag is the tab tag, and onTabChanged compares tabId against it.
            TabHost.TabSpec spec = tabHost.newTabSpec(tag);
            View tabView = View.inflate(this, R.layout.view_tab_indicator, null);
            ImageView ivIcon = tabView.findViewById(R.id.iv_icon);
            TextView tvName = tabView.findViewById(R.id.tv_tab_name);
            tvName.setText(name);
            ivIcon.setBackgroundResource(icon);
            spec.setIndicator(tabView);
            tabHost.addTab(spec, clazz, null);
        }
    }

    @Override
    protected void initData() {
        presenter = new UpdatePresenter(this);
        presenter.checkVersion();
        presenter.showWifiTipOnce();
    }

    private void addTabItems() {
        tabItems.add(new NavItem(R.drawable.selector_tab_practice, "练习", PracticeFragment.class.getSimpleName(), PracticeFragment.class));
        tabItems.add(new NavItem(R.drawable.selector_tab_profile, "我的", ProfileFragment.class.getSimpleName(), ProfileFragment.class));
    }

    @Override
    public void onTabChanged(String tabId) {
        // Shows the title only under the selected tab. With tabId "ProfileFragment", tab 0 hides
        // its title and tab 1 shows it.
        int count = tabHost.getTabWidget().getTabCount();
        for (int i = 0; i < count; i++) {
            NavItem navItem = tabItems.get(i);
            tabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tv_tab_name).setVisibility(tabId.equals(navItem.getTag()) ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.getKey()) {
            // Both logout keys simply close the main screen.
            case "msg_logout":
                finish();
                break;
            case "logout":
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void showWifiTip() {
        // An empty negative label and a null listener are passed; the confirm button dismisses the
        // dialog.
        DialogUtils.showTwoButtonDialog(this, "提示", "下载练习资源的时候需要时候数据量较大,建议在WIFI环境下下载", "", "知道了", null, (dialog, which) -> dialog.dismiss());
    }

    @Override
    public void showVersion(VersionBean versionBean, boolean forceUpdate) {
        UpdateDialog updateDialog = new UpdateDialog();
        updateDialog.setContent(versionBean.getNote());
        downloadUrl = versionBean.getUrl();
        updateDialog.setNegativeListener((fragment, view) -> {
            // For a forced update, declining closes the main screen instead of just the dialog.
            if (forceUpdate) {
                finish();
            } else {
                updateDialog.dismiss();
            }
        });
        updateDialog.setPositiveListener((fragment, view) -> {
            updateDialog.dismiss();
            // Downloading needs both storage permissions. If either is missing, both are requested
            // with code 55, and the download starts from onRequestPermissionsResult instead.
            if (!PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    !PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 55);
            } else {
                presenter.downloadApk(downloadUrl);
            }
        });
        updateDialog.show(getSupportFragmentManager(), UpdateDialog.class.getSimpleName());
    }

    @Override
    public void onDownloaded(String path) {
        // The progress dialog is closed before installing. apkPath keeps the file for retries
        // after the permission or settings screens.
        dismissProgress();
        apkPath = path;
        installApk(path);
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showError(String error) {
        dismissProgress();
        ToastUtils.show(error);
    }

    @Override
    public void onProgress(int progress) {
        showProgress(progress);
    }

    /**
     * The first progress report creates and shows the dialog and makes it non-cancelable, so back
     * and outside touches do not close it. Its cancel listener asks the presenter to cancel the
     * download. Later reports only update the value. dismissProgress sets the field back to null,
     * so the next download creates a new dialog.
     */
    private void showProgress(int progress) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog2();
            progressDialog.setMessage("正在下载新版本");
            progressDialog.setCancelListener(v -> presenter.cancelDownload());
            progressDialog.show(getSupportFragmentManager(), ProgressDialog2.class.getSimpleName());
            progressDialog.setCancelable(false);
            progressDialog.setProgress(progress);
        } else {
            progressDialog.setProgress(progress);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Pops a fragment back-stack entry first, if there is one, so back navigates inside
            // the screen before the exit check.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
                return true;
            }
            // a second back press within two seconds exits
            if ((System.currentTimeMillis() - startTime) > 2000) {
                ToastUtils.show("再按一次退出程序");
                startTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empty or null paths do nothing. Below Android 8.0 the path goes straight to
     * presenter.installApk. On 8.0 and later the presenter is called only if
     * canRequestPackageInstalls; otherwise the permission is requested with code 690 unless it was
     * refused before. Any exception is printed and swallowed.
     */
    private void installApk(String apk) {
        try {
            if (!TextUtils.isEmpty(apk)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (getPackageManager().canRequestPackageInstalls()) {
                        presenter.installApk(apk);
                    } else if (!permissionRequested) {
                        ToastUtils.show("请在弹出界面中选择视听说，赋予其安装应用权限");
                        PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 690);
                    }
                } else {
                    presenter.installApk(apk);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 55:
                // Fewer than two results, including an empty result, is treated as a refusal.
                if (grantResults.length < 2 || permissions.length < 2) {
                    ToastUtils.show("请开启完整权限以更新程序！");
                    break;
                }
                Logger.w("0 " + grantResults[0] + "  1 " + grantResults[1]);
                // Both permissions must be granted, and must come back in the order requested:
                // write, then read.
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[1]) && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    presenter.downloadApk(downloadUrl);
                } else {
                    ToastUtils.show("请开启完整权限以更新程序！");
                }
                break;
            case 690:
                // On refusal, the unknown-sources settings screen opens once with request code
                // 321, and permissionRequested stops any further prompt.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    presenter.installApk(apkPath);
                } else {
                    if (!permissionRequested && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), 321);
                    }
                    permissionRequested = true;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from the unknown-sources settings screen
        if (requestCode == 321) {
            // Retries with the stored path; if the permission is still missing, installApk does
            // nothing more because permissionRequested is already set.
            installApk(apkPath);
        }
    }
}
