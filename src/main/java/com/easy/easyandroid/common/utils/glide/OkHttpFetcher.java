package com.easy.easyandroid.common.utils.glide;

import android.support.annotation.NonNull;
import android.util.Log;

import com.a.a.c.a.b_2;
import com.a.a.c.c.g;
import com.a.a.c.e;
import com.a.a.g_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 图片加载的时候获取网络数据的类
 */

public class OkHttpFetcher implements b_2<InputStream> {
    private final Call.Factory callFactory;
    private final g glideUrl;
    InputStream stream;
    ResponseBody body;
    private volatile Call call;

    public OkHttpFetcher(Call.Factory callFactory, g glideUrl) {
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
    }

    @Override
    public void a(g_2 priority, a_2<? super InputStream> callback) {

        Request.Builder requestBuilder = new Request.Builder().url(glideUrl.b());
        for (Map.Entry<String, String> headerEntry : glideUrl.c().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        call = callFactory.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (Log.isLoggable("OkHttpFetcher", Log.DEBUG)) {
                    Log.d("OkHttpFetcher", "OkHttp failed to obtain result", e);
                }

                callback.a(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                body = response.body();
                if (response.isSuccessful()) {
                    long contentLength = body.contentLength();
                    stream = com.a.a.i.b_2.a(body.byteStream(), contentLength);
                    callback.a(stream);
                } else {
                    callback.a(new e(response.message(), response.code()));
                }
            }
        });
    }

    @Override
    public void a() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Ignored
        }

        if (body != null) {
            body.close();
        }
    }

    @Override
    public void b() {
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @NonNull
    @Override
    public Class<InputStream> d() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public com.a.a.c.a_2 c() {
        return com.a.a.c.a_2.REMOTE;
    }
}
