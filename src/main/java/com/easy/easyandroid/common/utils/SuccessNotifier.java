/*
 * Wraps a DownloadListener in a Runnable whose run calls onSuccess, so the success callback can be
 * queued. Instances come only from the factory method.
 */
package com.easy.easyandroid.common.utils;

final class SuccessNotifier implements Runnable {
    private final DownloadUtils.DownloadListener listener;
    private SuccessNotifier(DownloadUtils.DownloadListener listener) {
        this.listener = listener;
    }
    static Runnable of(DownloadUtils.DownloadListener listener) {
        return new SuccessNotifier(listener);
    }
    @Override
    public void run() {
        listener.onSuccess();
    }
}
