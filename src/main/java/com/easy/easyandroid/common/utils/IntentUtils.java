/*
 * Builds an ACTION_VIEW Intent for a local file, choosing its MIME type from the file extension
 * and its Uri according to the platform version.
 */
package com.easy.easyandroid.common.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.easy.easyandroid.common.application.EasyApplication;

import java.io.File;

/**
 * 打开文件的 Intent
 */
public class IntentUtils {

    /**
     * @param newTask 是否在新任务栈中打开
     */
    public static Intent openFileIntent(File file, boolean newTask) {
        String name = file.getName();
        // Takes the text after the last dot, lower-cased: report.PDF gives pdf. A name with no dot
        // yields the whole name, because lastIndexOf gives -1 and -1 + 1 is 0.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = "apk".equals(extension) ? "application/vnd.android.package-archive"
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(EasyApplication.getInstance(),
                    EasyApplication.getInstance().getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
