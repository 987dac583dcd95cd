package com.easy.easyandroid.common.utils;

import java.io.File;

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
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
