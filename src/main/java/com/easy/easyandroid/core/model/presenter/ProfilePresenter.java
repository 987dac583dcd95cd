/*
 * Drives the profile screen: it shows the stored user, uploads a new avatar, logs out, checks for
 * a newer app version, and downloads and opens an installer file. Network work goes through an
 * ApiRepository built from the view's lifecycle provider and context, and results come back
 * through ProfileView callbacks. downloadApk keeps the returned OkHttp Call in downloadCall so
 * that cancelDownload can stop the transfer later.
 */
package com.easy.easyandroid.core.model.presenter;

import android.text.TextUtils;

import com.easy.easyandroid.common.utils.AppDirectories;
import com.easy.easyandroid.common.utils.AppUtils;
import com.easy.easyandroid.common.utils.DownloadUtils.DownloadListener;
import com.easy.easyandroid.common.utils.UrlUtils;
import com.easy.easyandroid.core.contract.ProfileView;
import com.easy.easyandroid.core.model.bean.HeadBean;
import com.easy.easyandroid.core.model.bean.UserData;
import com.easy.easyandroid.core.model.bean.VersionBean;
import com.easy.easyandroid.core.model.dao.helper.SessionDao;
import com.easy.easyandroid.core.model.dao.helper.UserDao;
import com.easy.easyandroid.core.model.net.ApiRepository;
import com.easy.easyandroid.core.model.net.HttpCallback;

import okhttp3.Call;

public class ProfilePresenter {
    private ProfileView view;
    private ApiRepository api;
    /**
     * Holds the call of the latest download only. Starting another download replaces it, and
     * cancelDownload then stops only the newer one.
     */
    private Call downloadCall;

    public ProfilePresenter(ProfileView view) {
        this.view = view;
        this.api = new ApiRepository(view.getLifecycleProvider(), view.getContext());
    }

    public void loadProfile() {
        UserData user = UserDao.getUser();
        view.showProfile(user);
    }

    public void uploadHead(String filePath) {
        // Does nothing, and sends no view callback, when no user is logged in.
        if (UserDao.isLoggedIn()) {
            api.uploadHeader(filePath, new HttpCallback<HeadBean>() {

                @Override
                public void onSuccess(int statusCode, HeadBean response) {
                    // The stored user gets the returned image URL before the view is notified, so
                    // a later loadProfile shows the new avatar. When no stored user exists, the
                    // view is still notified.
                    UserData user = UserDao.getUser();
                    if (user != null) {
                        user.setHead(response.getImgUrl());
                        UserDao.saveUser(user);
                    }
                    view.onHeadUploaded(response);
                }

                @Override
                public void showMessage(int statusCode, String errorMsg, HeadBean responseBody) {
                    super.showMessage(statusCode, errorMsg, responseBody);
                    view.showError(errorMsg);
                }

                @Override
                public void onError(io.reactivex.Observable error, Throwable t) {
                    view.showError("似乎网络开小差了~");
                }
            }, "2");
        }
    }


    public void logout() {
        SessionDao.logout(view.getContext());
        view.onLoggedOut();
    }

    /**
     * A successful response only shows the up-to-date tip. Version details are shown only from
     * showMessage and only when they carry a download URL; the second argument is true just when
     * getUpdate() equals "1".
     */
    public void checkVersion() {
        api.loadVersion(new HttpCallback<VersionBean>() {
            @Override
            public void onSuccess(int statusCode, VersionBean response) {
                view.showTip("当前已是最新版本！");
            }

            @Override
            public void showMessage(int statusCode, String errorMsg, VersionBean responseBody) {
                if (!TextUtils.isEmpty(responseBody.getUrl())) {
                    view.showVersion(responseBody, "1".equals(responseBody.getUpdate()));
                }
            }
        }, 91);
    }

    public void downloadApk(String url) {
        if (TextUtils.isEmpty(url)) {
            view.showDownloadError("下载失败");
            return;
        }
        // The file is saved under AppDirectories.externalDir with the name taken from the URL. The
        // path reported on success is externalDir followed directly by that name.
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
                view.showDownloadError("下载失败");
            }
        });
    }

    public void cancelDownload() {
        try {
            // Skips the cancel when no download was started or it is already cancelled, so this
            // can be called when nothing is downloading. Any exception is only printed.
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
