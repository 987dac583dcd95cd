// Plain stand-in for the speech engine SDK (a device + cloud service): unzips the offline engine resources.
package com.xs;

import android.content.Context;

import com.constraint.OffLineSourceEnum;
import com.xs.utils.AiUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipMD5Manager {
    private final Context mContext;
    private OnUnzipError mOnUnzipError;

    public interface OnUnzipError {
        void unZipError();
    }

    public interface DecErrorCallback {
        void decErrorCallback();
    }

    public ZipMD5Manager(Context context) {
        mContext = context;
    }

    public void setOnUzipErrorListener(OnUnzipError onUnzipError) {
        mOnUnzipError = onUnzipError;
    }

    /**
     * Unzips the user's zip file; returns the folder, or "" after calling back when the zip can't be read.
     */
    public String unzipResourceFile(String zipName, String userZipPath, OffLineSourceEnum source, DecErrorCallback callback) {
        try {
            return unzip(zipName, new FileInputStream(userZipPath));
        } catch (IOException e) {
            return unreadable(e, callback);
        }
    }

    /**
     * Unzips the zip from the assets; returns the folder, or null (with no callback) when it can't be read.
     */
    public String unzipResourceFile(String zipName, OffLineSourceEnum source, DecErrorCallback callback) {
        try {
            return unzip(zipName, mContext.getAssets().open(zipName));
        } catch (IOException e) {
            return unreadable(e, callback);
        }
    }

    private String unreadable(IOException e, DecErrorCallback callback) {
        e.printStackTrace();
        if (callback == null) {
            return null;
        }
        callback.decErrorCallback();
        return "";
    }

    private String unzip(String zipName, InputStream in) {
        File dir = new File(AiUtil.getFilesDir(mContext), zipName.replace(".zip", ""));
        try (ZipInputStream zip = new ZipInputStream(in)) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (mOnUnzipError != null) {
                mOnUnzipError.unZipError();
            }
        }
        return dir.getPath();
    }
}
