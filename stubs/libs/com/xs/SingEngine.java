// Plain stand-in for the speech engine SDK (a device + cloud service): the engine the app creates,
// passing each JSON message of the engine on to the listener.
package com.xs;

import android.content.Context;

import org.json.JSONObject;

public class SingEngine extends BaseSingEngine {

    protected SingEngine(Context context) {
        super(context);
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine(context);
    }

    /**
     * Runs on the engine's worker thread, so nothing may be thrown from here.
     */
    @Override
    protected void ssoundCallBack(String result) {
        try {
            JSONObject json = new JSONObject(result);
            ResultListener listener = mResultListener;
            if (json.has("result")) {
                if (listener != null) {
                    listener.onResult(json);
                }
            } else if (json.optInt("errId") != 0) {
                buildEndResult(result);
                updateWssUrl(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
