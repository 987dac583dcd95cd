// Plain stand-in for the speech engine SDK (a device + cloud service): the evaluation server lookup.
// No lookup service exists here, so it answers the listed server host.
package com.xs.dynvisit;

import android.content.Context;

import com.core.HttpDnsListener;

public class HttpDNS {
    public static final String[] NATIVE_URLS_RELEASE = {"engine.example"};

    private HttpDnsListener mListener;

    public HttpDNS(Context context, String appKey, String accountId) {
    }

    public void setHttpDnsListener(HttpDnsListener listener) {
        mListener = listener;
    }

    public void getCurrentEvaluatingUrls() {
        HttpDnsListener listener = mListener;
        if (listener != null) {
            listener.httpNdsDataSuccess(NATIVE_URLS_RELEASE[0]);
        }
    }

    // asked after a server connection error; with one server there is no other to switch to
    public void updateWssUrl() {
        getCurrentEvaluatingUrls();
    }
}
