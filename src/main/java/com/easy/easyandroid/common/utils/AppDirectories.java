/*
 * Builds the app's fixed directory paths once, when the class loads. Internal paths sit under the
 * application's files directory and external paths sit under shared external storage; each ends in
 * a slash so file names can be appended. makeInternalDirs and checkDirectories create the two
 * groups on disk, and both go through ensureDir, which creates one directory level at a time.
 */
package com.easy.easyandroid.common.utils;

import android.os.Environment;

import com.easy.easyandroid.common.application.EasyApplication;

import java.io.File;

/**
 * 应用程序缓存目录工具类
 *
 */
public class AppDirectories {
    /**
     * This is resolved when the class is first loaded, so EasyApplication.getInstance() must
     * already return the running application by then. For example, imageTempDir becomes
     * <filesDir>/easy_android/imageTemp/.
     */
    public static final String appDir = EasyApplication.getInstance().getFilesDir().getPath() + "/easy_android/";
    public static final String imageTempDir = appDir + "imageTemp/";
    public static final String filesTempDir = appDir + "filesTemp/";
    public static final String externalDir = Environment.getExternalStorageDirectory()
            + File.separator + "easyAndroid/";


    public static final String simulationTempDir = filesTempDir
            + "simulation_temp/";

    public static final String SIMULATION_SOURCE_TEMP_DIR = externalDir
            + "simulation_source_temp/";

    public static final String simulationSourceDetailTempDir = externalDir
            + "simulation_source_detail_temp/";

    public static final String specialTempDir = filesTempDir
            + "special_temp/";

    public static final String specialSourceTempDir = externalDir
            + "special_source_temp/";

    public static final String specialSourceDetailTempDir = externalDir
            + "special_source_detail_temp/";

    /**
     * 创建内部文件目录
     */
    public static void makeInternalDirs() {
        // Parents are created before their children because ensureDir makes only the last path
        // element. appDir must exist before imageTempDir, and filesTempDir before
        // simulationTempDir.
        ensureDir(new File(appDir));
        ensureDir(new File(imageTempDir));
        ensureDir(new File(filesTempDir));
        ensureDir(new File(simulationTempDir));
        ensureDir(new File(specialTempDir));
    }

    /**
     * 创建外部文件目录
     */
    public static void checkDirectories() {
        ensureDir(new File(externalDir));
        ensureDir(new File(SIMULATION_SOURCE_TEMP_DIR));
        ensureDir(new File(simulationSourceDetailTempDir));
        ensureDir(new File(specialSourceTempDir));
        ensureDir(new File(specialSourceDetailTempDir));
    }
    /**
     * Does nothing when the path already exists, even if it exists as a plain file rather than a
     * directory.
     */
    public static void ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdir();
        }
    }

}
