/*
 * Runs the update flow: a one-time Wi-Fi tip, a version check, and downloading, cancelling and
 * opening an installer file. Version data reaches the view only through the showMessage callback
 * of api.checkVersion. downloadApk keeps its OkHttp Call in downloadCall so that cancelDownload
 * can stop it, and a new download replaces the tracked call.
 */
package com.easy.easyandroid.core.model.presenter;

import android.text.TextUtils;

import com.easy.easyandroid.common.utils.AppDirectories;
import com.easy.easyandroid.common.utils.AppUtils;
import com.easy.easyandroid.common.utils.DownloadUtils.DownloadListener;
import com.easy.easyandroid.common.utils.PreferenceUtils;
import com.easy.easyandroid.common.utils.UrlUtils;
import com.easy.easyandroid.core.contract.UpdateView;
import com.easy.easyandroid.core.model.bean.VersionBean;
import com.easy.easyandroid.core.model.net.ApiRepository;
import com.easy.easyandroid.core.model.net.HttpCallback;

import okhttp3.Call;

public class UpdatePresenter {

    private UpdateView view;
    private Call downloadCall;
    private ApiRepository api;

    public UpdatePresenter(UpdateView view) {
        this.view = view;
        this.api = new ApiRepository(view.getLifecycleProvider(), view.getContext());
    }


    public void showWifiTipOnce() {
        // The show_dialog preference is cleared right after the tip is shown, so the tip appears
        // at most once until something sets the flag to true again.
        boolean showDialog = PreferenceUtils.getBoolean("show_dialog");
        if (showDialog) {
            view.showWifiTip();
            PreferenceUtils.putBoolean("show_dialog", false);
        }
    }

    public void checkVersion() {
        // Nothing is shown on success. Only the showMessage path with a non-empty download URL
        // reaches showVersion, and its second argument is true when getUpdate() equals "1".
        api.checkVersion(new HttpCallback<VersionBean>() {
            @Override
            public void onSuccess(int statusCode, VersionBean response) {

            }

            @Override
            public void showMessage(int statusCode, String errorMsg, VersionBean responseBody) {
                if (!TextUtils.isEmpty(responseBody.getUrl())) {
                   view.showVersion(responseBody, "1".equals(responseBody.getUpdate()));
                }
            }

        });
    }


    /**
     * An empty URL fails at once through showError. Otherwise progress, success and failure are
     * relayed to the view, and success reports the saved path as externalDir followed directly by
     * the name taken from the URL.
     */
    public void downloadApk(String url) {
        if (TextUtils.isEmpty(url)) {
            view.showError("下载失败");
            return;
        }
        String fileName = UrlUtils.getFileName(url);
        downloadCall = api.downloadFile(url, AppDirectories.externalDir, fileName, new DownloadListener() {
            @Override
            public void onSuccess() {
                view.onDownloaded(AppDirectories.externalDir+fileName);
            }

            @Override
            public void onProgress(int process) {
                view.onProgress(process);
            }

            @Override
            public void onFailure() {
                view.showError("下载失败");
            }
        });
    }

    public void cancelDownload() {
        try {
            // Skips the cancel when no download was started or it is already cancelled. Exceptions
            // from cancel are only printed.
            if (downloadCall != null && !downloadCall.isCanceled()) {
                downloadCall.cancel();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void installApk(String path) {
        AppUtils.openPathSafely(path);
    }


}
