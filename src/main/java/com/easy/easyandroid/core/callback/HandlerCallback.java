package com.easy.easyandroid.core.callback;

import com.easy.easyandroid.core.model.bean.ResultMarkBean;

/**
 * Speech engine events, dispatched by CallbackHandler on the main thread.
 */
public interface HandlerCallback {
    void bindBackButton();

    void hideLoading();

    void showResult(ResultMarkBean bean);

    void startAnswering();

    void showInitError();

    void showRecordError();

    void showParamError();

    void onVolumeChanged(int volume);

    void onRecordLevel(int level);

    void onRecordStart();

    void onRecordEnd();

    void onRecordPause();

    void onRecordResume();

    void onRecordCancel();

    void onRecordFinish();
}
