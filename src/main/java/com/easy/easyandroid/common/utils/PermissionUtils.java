/*
 * Checks and requests runtime permissions for an Activity or a support Fragment.
 */
package com.easy.easyandroid.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        // Below API level M (23), permissions are granted at install time, so the check always
        // passes there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        // Requesting through the fragment routes the result to that fragment's
        // onRequestPermissionsResult rather than the activity's.
        fragment.requestPermissions(permissions, requestCode);
    }
}
