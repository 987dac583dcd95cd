/*
 * Glide ModelLoader that turns every GlideUrl into an OkHttpFetcher sharing one OkHttp call
 * factory. The nested Factory takes that factory from the caller or, with no argument, lazily
 * builds one shared default client.
 */
package com.easy.easyandroid.common.utils.glide;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Glide加载图片，通过OkHttp进行网络获取
 */

public class OkHttpModelLoader implements ModelLoader<GlideUrl, InputStream> {
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * Volatile so the double-checked lazy start below publishes a fully built client to other
         * threads.
         */
        private static volatile Call.Factory defaultClient;
        private Call.Factory callFactory;

        private static Call.Factory getDefaultClient() {
            if (defaultClient == null) {
                // The lock is taken only while the client is still null, and the second check
                // stops two threads from each creating a client.
                synchronized (Factory.class) {
                    if (defaultClient == null) {
                        defaultClient = new OkHttpClient();
                    }
                }
            }
            return defaultClient;
        }

        public Factory() {
            this(getDefaultClient());
        }

        public Factory(Call.Factory client) {
            this.callFactory = client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factories) {
            // Every loader this factory builds shares the same call factory, and with it OkHttp's
            // connection pool.
            return new OkHttpModelLoader(callFactory);
        }

        @Override
        public void teardown() {

        }
    }

    private final Call.Factory callFactory;

    public OkHttpModelLoader(Call.Factory client) {
        this.callFactory = client;
    }

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // The GlideUrl is both Glide's cache key and the fetcher's source; width, height and
        // options are not used for the request.
        return new LoadData<>(model, new OkHttpFetcher(callFactory, model));
    }

    @Override
    public boolean handles(GlideUrl model) {
        // Returns true for every GlideUrl, so this loader never hands a URL on to another loader.
        return true;
    }
}
