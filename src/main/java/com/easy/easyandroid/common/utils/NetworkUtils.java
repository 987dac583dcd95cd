/*
 * Reports whether the device has an active network that is connected, using the
 * ConnectivityManager obtained from the application instance. Callers need the
 * ACCESS_NETWORK_STATE permission.
 */
package com.easy.easyandroid.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.RequiresPermission;

import com.easy.easyandroid.common.application.EasyApplication;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;

public final class NetworkUtils {

    @RequiresPermission(ACCESS_NETWORK_STATE)
    public static boolean isNetworkConnected() {
        NetworkInfo ni = getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    @RequiresPermission(ACCESS_NETWORK_STATE)
    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) EasyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so
        // isNetworkConnected returns false.
        if (cm == null) return null;
        return cm.getActiveNetworkInfo();
    }

}
