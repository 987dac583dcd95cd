/*
 * Adapts OkHttp to Glide's DataFetcher so Glide image URLs are fetched through a given OkHttp call
 * factory. loadData copies the GlideUrl and its headers into a request and enqueues it; the
 * response callback hands Glide a stream or a failure. Glide later calls cleanup to close what the
 * response opened, and may call cancel from another thread to abort the call in progress.
 */
package com.easy.easyandroid.common.utils.glide;

import android.support.annotation.NonNull;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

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

public class OkHttpFetcher implements DataFetcher<InputStream> {
    private final Call.Factory callFactory;
    private final GlideUrl glideUrl;
    /**
     * Set on OkHttp's callback thread and closed in cleanup.
     */
    InputStream stream;
    ResponseBody body;
    /**
     * Volatile because cancel can run on another thread than the one that set the call in
     * loadData.
     */
    private volatile Call call;

    public OkHttpFetcher(Call.Factory callFactory, GlideUrl glideUrl) {
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {

        Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
        // Headers carried by the GlideUrl, such as auth values, are copied so the request matches
        // what Glide was asked to load.
        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        call = callFactory.newCall(request);
        // enqueue runs the request off the caller's thread; exactly one of onFailure or onResponse
        // reports back to Glide.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (Log.isLoggable("OkHttpFetcher", Log.DEBUG)) {
                    Log.d("OkHttpFetcher", "OkHttp failed to obtain result", e);
                }

                callback.onLoadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                body = response.body();
                if (response.isSuccessful()) {
                    long contentLength = body.contentLength();
                    // ContentLengthInputStream checks reads against the declared length, so a
                    // truncated body shows up as an error; an unknown length of -1 turns off that
                    // check.
                    stream = ContentLengthInputStream.obtain(body.byteStream(), contentLength);
                    callback.onDataReady(stream);
                } else {
                    // Non-2xx responses become an HttpException with the status code, e.g. 404,
                    // and the body is left for cleanup to close.
                    callback.onLoadFailed(new HttpException(response.message(), response.code()));
                }
            }
        });
    }

    @Override
    public void cleanup() {
        // Closing the stream first, then the body, releases the connection even when the stream
        // was never read.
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
    public void cancel() {
        // The field is copied to a local so the null check and cancel act on the same call.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // REMOTE tells Glide the data came from the network, which its disk cache strategy takes
        // into account.
        return DataSource.REMOTE;
    }
}
