/*
 * Runs on an AsyncTask background thread to move the contents of a cache path to a target path
 * through FileMover, then delete the cache path. Progress is reported as Messages to the supplied
 * handler. Every run ends with state 2, because that state is sent from the finally block.
 */
package com.easy.easyandroid.common.utils;

import android.os.AsyncTask;
import android.os.Message;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.List;

public class CacheDeleteTask extends AsyncTask<Void, Void, Void> {
    private MessageHandler handler;
    private String cachePath;
    private String targetPath;


    public CacheDeleteTask(String cachePath, String targetPath, MessageHandler handler) {
        super();
        this.cachePath = cachePath;
        this.targetPath = targetPath;
        this.handler = handler;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return deleteCache(params);
    }

    // States sent to the handler: 1 started, 11 files moved, -1 failed, 2 finished
    protected Void deleteCache(Void... params) {
        try {
            sendState(1, cachePath);
            File cacheFile = new File(cachePath);
            List<File> moveList = FileMover.moveFiles(cacheFile, new File(targetPath));

            // File.delete fails on a non-empty directory. The outcome is only logged and does not
            // change the state that is sent.
            String content = cacheFile.delete() ? "删除缓存文件成功" : "删除失败";
            Logger.e(content);
            // Success is judged by whether any file was moved, so an empty or null list reports -1
            // even when no exception occurred.
            sendState(moveList != null && moveList.size() > 0 ? 11 : -1, cachePath);
        } catch (Exception e) {
            e.printStackTrace();
            sendState(-1, cachePath);
        } finally {
            sendState(2, null);
        }

        return null;
    }

    private void sendState(int what, Object obj) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

}
