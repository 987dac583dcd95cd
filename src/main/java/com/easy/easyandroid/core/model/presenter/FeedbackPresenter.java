/*
 * Sends the user's feedback text and optional images, then tells the view once everything has
 * finished. submitFeedback checks the input and the network, starts the image uploads, and then
 * sends the text. The text callback sets uploaded, each upload's onComplete adds to doneFlags, and
 * both paths call notifyIfDone, so whichever finishes last triggers onFeedbackDone. indexes
 * collects the positions of images that failed and is handed to the view.
 */
package com.easy.easyandroid.core.model.presenter;

import android.text.TextUtils;

import com.easy.easyandroid.common.utils.ListUtils;
import com.easy.easyandroid.common.utils.NetworkUtils;
import com.easy.easyandroid.core.contract.FeedbackView;
import com.easy.easyandroid.core.model.bean.BaseBean;
import com.easy.easyandroid.core.model.net.ApiRepository;
import com.easy.easyandroid.core.model.net.HttpCallback;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPresenter {

    private ApiRepository api;
    private FeedbackView view;
    /**
     * Set only by a successful text send. While it is false, notifyIfDone never reports
     * completion, so a failed text send ends with just the error message.
     */
    private boolean uploaded;
    private List<Integer> indexes;
    /**
     * Holds one entry per finished upload, whatever its outcome. Its size reaching the image count
     * is the signal that all uploads are done.
     */
    private List<Boolean> doneFlags;

    public FeedbackPresenter(FeedbackView view){
        this.view = view;
        this.api = new ApiRepository(view.getLifecycleProvider(), view.getContext());
    }

    public void submitFeedback(String content,List<String> images) {
        if(TextUtils.isEmpty(content)){
            view.showError("请输入反馈内容！");
            return;
        }
        if (!NetworkUtils.isNetworkConnected()) {
            view.showError("请检查网络连接！");
            return;
        }
        view.showLoading();
        // indexes is recreated here, so failures from an earlier submission are not reported
        // again. The uploads start before the text request, and their callbacks and the text's can
        // arrive in any order.
        if(ListUtils.isNotEmpty(images)){
            indexes = new ArrayList<>();
            uploadImages(images);
        }
        api.sendFeedback(content, new HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(int statusCode, BaseBean response) {
                uploaded = true;
                notifyIfDone(images);
            }

            @Override
            public void onError(io.reactivex.Observable error, Throwable t) {
                super.onError(error, t);
                view.showError("网络似乎开小差了~");
            }
        });
    }

    // Without images the feedback text decides; with images, the text and all uploads must have finished.
    private void notifyIfDone(List<String> images){
        if(ListUtils.isEmpty(images)){
            if(uploaded){
                view.onFeedbackDone(indexes);
            }
        }else {
            if(uploaded && doneFlags.size()==images.size()){
                view.onFeedbackDone(indexes);
            }
        }
    }

    // Uploads each image; failed ones are recorded by their 1-based position.
    private void uploadImages(List<String> images){
        doneFlags = new ArrayList<>();
        for(int i=0;i<images.size();i++){
            String image = images.get(i);
            // Positions are 1-based, so a failure of the third image records 3.
            int index = i+1;
            api.uploadPhoto(image, new HttpCallback<BaseBean>() {
                @Override
                public void onSuccess(int statusCode, BaseBean responseBody) {

                }

                @Override
                public void showMessage(int statusCode, String errorMsg, BaseBean responseBody) {
                    super.showMessage(statusCode, errorMsg, responseBody);
                    indexes.add(index);
                }

                @Override
                public void showNetworkError() {
                    indexes.add(index);
                }

                @Override
                public void onError(io.reactivex.Observable error, Throwable t) {
                    super.onError(error, t);
                    indexes.add(index);
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // Each completion adds one flag and rechecks. With three images, the view is
                    // notified on the third completion if the text has already been sent;
                    // otherwise the notice comes later from the text callback.
                    doneFlags.add(true);
                    notifyIfDone(images);
                }
            });
        }
    }
}
