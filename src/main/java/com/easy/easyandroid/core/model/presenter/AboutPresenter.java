/*
 * Loads the about information for AboutView in two steps. It first shows any JSON cached by
 * ResultFileUtils, then asks ApiRepository for fresh data, caches the reply and shows it again.
 * Error text reaches the view only when nothing was cached, so a failed refresh leaves the cached
 * content on screen.
 */
package com.easy.easyandroid.core.model.presenter;

import android.text.TextUtils;

import com.easy.easyandroid.common.utils.ResultFileUtils;
import com.easy.easyandroid.core.contract.AboutView;
import com.easy.easyandroid.core.model.bean.AboutBean;
import com.easy.easyandroid.core.model.net.ApiRepository;
import com.easy.easyandroid.core.model.net.HttpCallback;
import com.google.gson.Gson;

/**
 * @Description 关于我们的presenter
 */
public class AboutPresenter {

    private AboutView view; //视图
    private ApiRepository api; //接口请求

    /**
     * 实例化
     *
     * @param view
     */
    public AboutPresenter(AboutView view) {
        this.view = view;
        // The repository uses the view's lifecycle provider and context, so the view must supply
        // both before this presenter is constructed.
        api = new ApiRepository(this.view.getLifecycleProvider(), this.view.getContext());
    }

    /**
     * 加载软件信息
     */
    public void loadAbout() {
        view.showLoading();

        //加载已有数据
        final String cached = ResultFileUtils.loadAbout();
        final Gson gson = new Gson();
        // With no cached text, nothing is shown before the request and the network reply alone
        // decides what the view gets.
        if (!TextUtils.isEmpty(cached)) {
            AboutBean bean = gson.fromJson(cached, AboutBean.class);
            view.showAbout(bean);
        }
        //更新数据
        api.getAbout(new HttpCallback<AboutBean>() {
            @Override
            public void onSuccess(int code, AboutBean data) {
                // The fresh bean is stored as JSON so that the next loadAbout can show it at once,
                // before its own request returns.
                ResultFileUtils.saveAbout(gson.toJson(data));
                view.showAbout(data);
            }

            @Override
            public void showMessage(int code, String message, AboutBean data) {
                super.showMessage(code, message, data);
                // cached holds the value read before the request, so this checks whether something
                // was already shown. It does not see what onSuccess may have just saved.
                if (TextUtils.isEmpty(cached)) {
                    view.showError(message);
                }
            }

            @Override
            public void onError(io.reactivex.Observable error, Throwable e) {
                super.onError(error, e);
                if (TextUtils.isEmpty(cached)) {
                    view.showError("网络似乎开小差了~");
                }
            }

            @Override
            public void showNetworkError() {
                if (TextUtils.isEmpty(cached)) {
                    view.showError("网络无连接");
                }
            }
        });
    }
}
