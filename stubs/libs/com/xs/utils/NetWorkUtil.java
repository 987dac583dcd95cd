// Plain stand-in for the speech engine SDK (a device + cloud service): network state.
package com.xs.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {
    private static final NetWorkUtil INSTANCE = new NetWorkUtil();

    public static NetWorkUtil getInstance() {
        return INSTANCE;
    }

    public boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
