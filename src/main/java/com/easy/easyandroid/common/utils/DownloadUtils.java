/*
 * File helpers for unit resources, plus one asynchronous HTTP download. isDownloaded and
 * unitExists only test whether the unit folder exists on disk, and the delete helpers remove a
 * single file or a whole tree. download queues an OkHttp call and streams the response body into
 * dirPath/fileName in 2048-byte chunks. It reports progress, success or failure to a
 * DownloadListener on the UI thread, and the caller keeps the returned Call.
 */
package com.easy.easyandroid.common.utils;

import android.support.annotation.NonNull;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载资源的文件工具
 */
public class DownloadUtils {

    /**
     * 单元资源是否已下载 (已解压到 simulation_source_temp/单元id)
     */
    public static boolean isDownloaded(String unitId) {
        return unitExists(unitId);
    }

    public static boolean unitExists(String unitId) {
        // No separator is inserted between the directory constant and the id; the id is appended
        // directly to the string.
        return fileExists(AppDirectories.SIMULATION_SOURCE_TEMP_DIR + unitId);
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * 删除目录及其中所有文件
     */
    public static void deleteDirectory(String path) {
        deleteRecursively(new File(path));
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        // Directories and missing paths are left alone, and the boolean from delete is ignored, so
        // a failed delete goes unnoticed.
        if (file.isFile()) {
            file.delete();
        }
    }

    public static void deleteTempFile(String path) {
        deleteFile(path);
    }

    /**
     * 下载地址的文件名
     */
    public static String getFileName(String url) {
        return UrlUtils.getFileName(url);
    }

    private static void deleteRecursively(File file) {
        // listFiles gives null for a plain file or an unreadable folder, which ends the recursion.
        // Children are removed first because File.delete cannot remove a folder that still has
        // entries.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * @param url      下载连接
     * @param fileName 下载的文件名称,包含后缀
     * @param listener 下载监听
     */

    public static Call download(String url, String dirPath, String fileName, final DownloadListener listener) {
        // The URL string goes to Request.Builder unchanged; a malformed one makes OkHttp throw
        // here, before any callback runs.
        final Request request = new Request.Builder()
                .url(url)
                .build();
        // A new client is built for each download, with the socket factory from SslUtils.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .sslSocketFactory(SslUtils.createSocketFactory())
                .build();

        final Call call = okHttpClient.newCall(request);
        // OkHttp runs these callbacks on its own worker thread, so every listener call is sent
        // through runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Logger.w("下载失败 -- " + e.getMessage());
                // The exception detail is only logged; the listener is told that the download
                // failed but not why.
                AppUtils.runOnUiThread(FailureNotifier.of(listener));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // Only the last folder level is created; dirPath's parent must already exist.
                AppDirectories.ensureDir(new File(dirPath));
                try {
                    // A non-2xx status is turned into an exception so it takes the same catch path
                    // as a write error, and no output file is opened for it.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    long total = response.body().contentLength();

                    File dir = new File(dirPath, fileName);
                    // Any existing file of that name is overwritten.
                    fos = new FileOutputStream(dir);
                    long sum = 0L;
                    // Each read returns up to 2048 bytes; only the len bytes actually read are
                    // written and added to sum.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percentage of bytes received: 512 of 2048 gives 25. An unknown length
                        // (-1) reports no progress.
                        int progress = (int) (sum * 1.0f / total * 100);
                        if (total > 0) {
                            // progress is declared inside the loop, so the lambda can capture each
                            // value. One UI post is queued per chunk, so a 2 MB body queues at
                            // least 1024 progress updates.
                            AppUtils.runOnUiThread(() -> listener.onProgress(progress));
                        }
                    }
                    // Success is posted only after the whole body has been written and flushed;
                    // both streams are closed afterwards in finally.
                    fos.flush();
                    AppUtils.runOnUiThread(SuccessNotifier.of(listener));
                } catch (Exception e) {
                    Logger.w("下载失败 -- " + e.getMessage());
                    // Errors while writing reach the listener through the same onFailure as
                    // network failures.
                    AppUtils.runOnUiThread(ErrorNotifier.of(listener));
                } finally {
                    // Each stream is closed in its own try, so a failure while closing the input
                    // still lets the file stream close.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The returned Call lets the caller cancel; OkHttp then reports the cancel through
        // onFailure.
        return call;
    }

    /**
     * onProgress receives an integer percentage of the bytes received, truncated toward zero and
     * posted through AppUtils.runOnUiThread.
     */
    public interface DownloadListener {
        void onSuccess();

        void onProgress(int progress);

        void onFailure();
    }
}
