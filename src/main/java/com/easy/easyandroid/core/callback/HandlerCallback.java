/*
 * Callbacks a speech-engine screen implements for engine setup, recording start and stop,
 * voice-activity timeouts, scored results, errors and playback end. Volume and recorded buffer
 * sizes arrive as plain ints.
 */
package com.easy.easyandroid.core.callback;

import com.easy.easyandroid.core.model.bean.ResultMarkBean;

/**
 * Speech engine events, dispatched by CallbackHandler on the main thread.
 */
public interface HandlerCallback {
    void onEngineInitStart();

    void onEngineReady();

    void showResult(ResultMarkBean bean);

    void onRecordTimeout();

    void showInitError();

    void showRecordError();

    void showParamError();

    void onVolumeChanged(int volume);

    void onRecordingBuffer(int size);

    void onRecordStart();

    void onRecordEnd();

    void onRecordStop();

    void onBackVadTimeout();

    void onFrontVadTimeout();

    void onPlayCompleted();
}
