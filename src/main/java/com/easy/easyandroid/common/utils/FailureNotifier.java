package com.easy.easyandroid.common.utils;

/**
 * Posts onFailure to the listener; used when the request itself fails.
 */
final class FailureNotifier implements Runnable {

    private final DownloadUtils.DownloadListener listener;

    private FailureNotifier(DownloadUtils.DownloadListener listener) {
        this.listener = listener;
    }

    static Runnable of(DownloadUtils.DownloadListener listener) {
        return new FailureNotifier(listener);
    }

    @Override
    public void run() {
        listener.onFailure();
    }
}
