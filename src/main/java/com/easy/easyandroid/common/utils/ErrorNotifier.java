/*
 * Wraps a DownloadListener in a Runnable whose run calls onFailure, so the failure callback can be
 * queued and run later. The factory method is the only way to create one.
 */
package com.easy.easyandroid.common.utils;

/**
 * Posts onFailure when reading or writing the body throws.
 */
final class ErrorNotifier implements Runnable {
    private final DownloadUtils.DownloadListener listener;
    private ErrorNotifier(DownloadUtils.DownloadListener listener) {
        this.listener = listener;
    }
    static Runnable of(DownloadUtils.DownloadListener listener) {
        return new ErrorNotifier(listener);
    }
    @Override
    public void run() {
        listener.onFailure();
    }
}
