/*
 * An AsyncTask that extracts a zip file into a target folder on a background thread and reports
 * its progress as messages to a MessageHandler. doInBackground calls unzip, which sends a start
 * state and then walks the entries with unzipFile. It then sends a ready or failure state, and
 * always a final state. Cancelling the task stops extraction between entries.
 */
package com.easy.easyandroid.common.utils;

import android.os.AsyncTask;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压资源压缩包
 */
public class UnzipTask extends AsyncTask<Void, Void, Void> {
    private MessageHandler handler;
    private String zipPath;
    private String targetPath;

    public UnzipTask(String zipPath, String targetPath, MessageHandler handler) {
        super();
        this.zipPath = zipPath;
        this.targetPath = targetPath;
        this.handler = handler;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return unzip(params);
    }

    // States sent to the handler: 1 started, 11 ready to open, -1 failed, 2 finished
    protected Void unzip(Void... params) {
        try {
            // The zip path rides on the start and failure states, the target path on the ready
            // state, and null on the final state.
            sendState(1, zipPath);
            unzipFile(new File(zipPath), new File(targetPath));
            // A cancelled task skips the ready state but still sends the final one, so receivers
            // always get 2 after 1, with or without 11 or -1 in between.
            if (!isCancelled()) {
                sendState(11, targetPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing zip file, is printed and reported as -1; files
            // already extracted stay on disk.
            sendState(-1, zipPath);
        } finally {
            // Sent on success, failure and cancel alike.
            sendState(2, null);
        }
        return null;
    }

    private void unzipFile(File zipFile, File targetDir) throws Exception {
        byte[] buf = new byte[2048];
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            // Cancellation is checked only before each entry, so the entry being written is
            // finished before the loop stops.
            while ((entry = zis.getNextEntry()) != null && !isCancelled()) {
                File file = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parent folders are created because an entry for a file can come before, or
                    // without, the entry for its folder.
                    file.getParentFile().mkdirs();
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        int len;
                        // ZipInputStream.read returns -1 at the end of the current entry rather
                        // than the whole archive, so each file receives only its own bytes.
                        while ((len = zis.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                    }
                }
            }
        }
    }

    private void sendState(int what, Object obj) {
        // obtainMessage ties the message to this handler, so sendMessage delivers it to
        // handleMessage on the handler's thread.
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

}
