// Plain stand-in for the speech engine SDK (a device + cloud service): permission check.
package com.xs.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class AuthorityUtils {

    public static boolean permissionChecks(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
