/*
 * Backs a settings screen: it pre-fills the phone number, logs out, checks for an app update,
 * downloads and installs the APK, and copies text to the clipboard. The APK download keeps its
 * okhttp Call in downloadCall so that cancelDownload can stop it later. Progress and the result
 * reach the view through a DownloadUtils listener.
 */
package com.easy.easyandroid.core.model.presenter;

import android.text.TextUtils;

import com.easy.easyandroid.common.utils.AppDirectories;
import com.easy.easyandroid.common.utils.AppUtils;
import com.easy.easyandroid.common.utils.DownloadUtils;
import com.easy.easyandroid.core.contract.SettingView;
import com.easy.easyandroid.core.model.bean.UserData;
import com.easy.easyandroid.core.model.bean.VersionBean;
import com.easy.easyandroid.core.model.dao.helper.SessionDao;
import com.easy.easyandroid.core.model.dao.helper.UserDao;
import com.easy.easyandroid.core.model.net.ApiRepository;
import com.easy.easyandroid.core.model.net.HttpCallback;

import okhttp3.Call;

public class SettingsPresenter {

    private SettingView view;
    private ApiRepository model;
    /**
     * Replaced on each downloadApk call, so cancelDownload only reaches the most recent download.
     */
    private Call downloadCall;  // 下载APP请求

    public SettingsPresenter(SettingView view) {
        this.view = view;
        model = new ApiRepository(this.view.getLifecycleProvider(), this.view.getContext());
    }

    /**
     * 默认填写手机号
     */
    public void prefillPhone() {
        UserData local = UserDao.getUser();
        // Nothing is shown when no user is stored locally.
        if (local != null) {
            view.showPhone(local.getPhone());
        }
    }

    /**
     * 退出登录
     */
    public void logout() {
        // Local session cleanup runs first, and only then is the view told to react.
        SessionDao.logout(view.getContext());
        view.onLogout();
    }

    /**
     * 检查更新
     */
    public void checkVersion() {
        model.checkVersion(new HttpCallback<VersionBean>() {
            @Override
            public void onSuccess(int code, VersionBean versionBean) {
                // Reaching onSuccess means the server reported no newer version.
                view.showMessage("当前已是最新版本！");
            }

            /* 自定义code/message/data */
            @Override
            public void showMessage(int code, String errorMsg, VersionBean versionBean) {
                // 如果需要更新
                if (!TextUtils.isEmpty(versionBean.getUrl())) {
                    // An update is offered only when a download URL is present, and it is marked
                    // forced when the update field equals "1". Unlike the other callbacks in these
                    // presenters, this override does not call the base showMessage.
                    view.showUpdateDialog(versionBean, "1".equals(versionBean.getUpdate()));
                }
            }
        });
    }

    /**
     * 下载APP
     * @param url - APK地址
     */
    public void downloadApk(final String url) {
        // An empty URL fails immediately without touching the network.
        if (TextUtils.isEmpty(url)) {
            view.onDownloadFailed("下载失败");
            return;
        }
        // The file is saved under externalDir with a name derived from the URL. The same path is
        // reported on success, ready to pass to installApk.
        final String fileName = DownloadUtils.getFileName(url);
        downloadCall = model.downloadFile(url, AppDirectories.externalDir, fileName, new DownloadUtils.DownloadListener() {
            @Override
            public void onSuccess() {
                view.onDownloadSuccess(AppDirectories.externalDir + fileName);
            }

            @Override
            public void onProgress(int progress) {
                view.onDownloadProgress(progress);
            }

            @Override
            public void onFailure() {
                view.onDownloadFailed("下载失败");
            }
        });
    }

    /**
     * 取消下载APP
     */
    public void cancelDownload() {
        try {
            // Already-cancelled calls are skipped, and any exception during cancel is printed and
            // swallowed.
            if (downloadCall != null && !downloadCall.isCanceled()) {
                downloadCall.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装APK
     */
    public void installApk(String path) {
        // Expects the path delivered by onDownloadSuccess.
        AppUtils.openPathSafely(path);
    }

    /**
     * 复制目标文字到剪切板
     *
     * @param content 目标文字
     */
    public void copyToClipboard(String content) {
        AppUtils.copyToClipboard(content);
    }
}
