/*
 * Shows short toasts through a single reused Toast, so a fast series of messages replaces the
 * visible text instead of queueing one toast after another.
 */
package com.easy.easyandroid.common.utils;

import android.widget.Toast;

import com.easy.easyandroid.common.application.EasyApplication;

public class ToastUtils {
    private static Toast toast;

    public static void show(String message) {
        if (toast == null) {
            // The application context is used so the cached Toast holds no Activity.
            toast = Toast.makeText(EasyApplication.getInstance(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }
}
