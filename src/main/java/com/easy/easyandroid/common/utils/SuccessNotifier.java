package com.easy.easyandroid.common.utils;

/**
 * Posts onSuccess once the whole body has been written.
 */
final class SuccessNotifier implements Runnable {
    private final DownloadUtils2.DownloadListener listener;
    private SuccessNotifier(DownloadUtils2.DownloadListener listener) {
        this.listener = listener;
    }
    static Runnable of(DownloadUtils2.DownloadListener listener) {
        return new SuccessNotifier(listener);
    }
    @Override
    public void run() {
        listener.onSuccess();
    }
}
