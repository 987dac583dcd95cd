// Plain stand-in for the speech engine SDK (a device + cloud service): the engine's log, to logcat and/or a file.
package com.xs.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Sends error messages to logcat and, once file logging and a path are set, appends them
 * time-stamped to a file.
 */
public class LocalLog {
    private static String sTag = "LocalLog";
    private static String sFileName = "log";
    private static String sLogPath;
    private static boolean sFileLog;
    private static boolean sConsoleLog = true;

    public static void setDefalutTag(String tag) {
        sTag = tag;
    }

    public static void setFileName(String fileName) {
        sFileName = fileName;
    }

    public static void switchLog(boolean fileLog, boolean consoleLog) {
        sFileLog = fileLog;
        sConsoleLog = consoleLog;
    }

    public static void setLogPath(String logPath) {
        sLogPath = logPath;
    }

    public static synchronized void e(String message) {
        if (sConsoleLog) {
            Log.e(sTag, message);
        }
        if (sFileLog && sLogPath != null) {
            try (FileWriter writer = new FileWriter(new File(sLogPath, sFileName), true)) {
                writer.write(System.currentTimeMillis() + " " + sTag + ": " + message + "\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
