/*
 * Holds process-wide helpers built on the Application passed to init: display metrics for dp
 * conversion, app and OS version strings, clipboard copy, main-thread dispatch, time formatting
 * and opening files by path. init must run before dpToPx, getVersionName or copyToClipboard, since
 * they read the stored application and density. Opening a file goes from path to File (null if
 * blank), then through an existence check, then to an activity started from the application
 * instance.
 */
package com.easy.easyandroid.common.utils;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.easy.easyandroid.common.application.EasyApplication;

import java.io.File;

public class AppUtils {

    /**
     * These are set by loadDisplayMetrics; until init runs, density is 0, so dpToPx returns 0.
     */
    public static float density, screenWidth, screenHeight;
    public static Application application;

    /**
     * Bound to the main looper when the class loads, so anything posted from any thread runs on
     * the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());


    public static void init(Application application) {
        AppUtils.application = application;
        AppUtils.loadDisplayMetrics();
    }


    private static void loadDisplayMetrics() {
        DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
        density = displayMetrics.density;
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

    }


    public static int dpToPx(int dp) {
        // The result is truncated toward zero: with density 2.75, 10 dp gives 27.5, which is
        // returned as 27.
        return (int) (dp * density);
    }

    public static boolean isMainThread(){
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void runOnUiThread(Runnable runnable){
        // Runs inline when already on the main thread, so the runnable may finish before this call
        // returns; otherwise it is queued.
        if (isMainThread()) {
            runnable.run();
        }else {
            mainHandler.post(runnable);
        }
    }

    public static String getVersionName() {
        PackageManager packageManager = application.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(application.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returned when the package lookup fails.
        return "";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE + "";
    }

    public static String formatTime(int time) {
        // Splits the seconds into minutes and seconds with no hour field: 125 gives 02:05 and 3725
        // gives 62:05.
        int min = time / 60;
        int second = time % 60;
        return padTwoDigits(min)+":"+padTwoDigits(second);
    }

    public static String padTwoDigits(int i) {
        // Only values under 10 get a leading zero; 100 stays 100.
        return (i<10 ? "0" + i: i +"");
    }

    /**
     * 复制文字到剪贴板
     */
    public static void copyToClipboard(String content) {
        ClipboardManager clipboard = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, content));
    }

    public static void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }



    public static void openPathSafely(String path) {
        try {
            // Catches any exception from resolving the path or starting the activity and only
            // prints it.
            openPath(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openPath(String path) {
        File toOpen = toFileOrNull(path);
        openFile(toOpen);
    }

    public static void openFile(File target) {
        if (!isExistingFile(target)) {
            // Missing files, and blank paths that became null, are ignored silently.
            return ;
        }
        EasyApplication.getInstance().startActivity(IntentUtils.openFileIntent(target, true));
    }


    private static File toFileOrNull(String file) {
        return isBlank(file)?null:new File(file);
    }

    private static boolean isExistingFile(File file) {
        return file != null && file.exists();
    }

    private static boolean isBlank(String str) {
        if (str == null) return true;
        int len = str.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
