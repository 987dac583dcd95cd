/*
 * Moves a single file, or every direct child of a folder, into a target folder with File.renameTo.
 * Each file keeps its name, and only the new locations whose rename succeeded are returned.
 */
package com.easy.easyandroid.common.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 移动文件
 */
public class FileMover {

    /**
     * 把 source 目录下的文件 (或 source 文件本身) 移到 targetDir 下
     *
     * @return 移动成功的文件 (新位置)
     */
    public static List<File> moveFiles(File source, File targetDir) {
        List<File> moved = new ArrayList<>();
        File[] files = source.isDirectory() ? source.listFiles() : new File[]{source};
        // An unreadable folder yields null from listFiles; nothing is moved and the target folder
        // is not created.
        if (files == null) {
            return moved;
        }
        targetDir.mkdirs();
        for (File file : files) {
            File target = new File(targetDir, file.getName());
            // A failed rename leaves the file where it was and keeps it out of the returned list.
            if (file.renameTo(target)) {
                moved.add(target);
            }
        }
        return moved;
    }
}
