/*
 * Uses the last path segment of a URL as a file name; query and fragment are not part of it, and a
 * URL with no path gives null.
 */
package com.easy.easyandroid.common.utils;

import android.net.Uri;

/**
 * 地址工具
 */
public class UrlUtils {

    /**
     * 地址最后一段路径作为文件名
     */
    public static String getFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }
}
