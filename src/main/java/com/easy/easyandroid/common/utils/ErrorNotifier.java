package com.easy.easyandroid.common.utils;

/**
 * Posts onFailure when reading or writing the body throws.
 */
final class ErrorNotifier implements Runnable {
    private final DownloadUtils2.DownloadListener listener;
    private ErrorNotifier(DownloadUtils2.DownloadListener listener) {
        this.listener = listener;
    }
    static Runnable of(DownloadUtils2.DownloadListener listener) {
        return new ErrorNotifier(listener);
    }
    @Override
    public void run() {
        listener.onFailure();
    }
}
