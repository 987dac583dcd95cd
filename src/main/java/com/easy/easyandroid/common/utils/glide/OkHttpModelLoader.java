package com.easy.easyandroid.common.utils.glide;

import com.a.a.c.c.g;
import com.a.a.c.c.m;
import com.a.a.c.c.n;
import com.a.a.c.c.q;
import com.a.a.c.j;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Glide加载图片，通过OkHttp进行网络获取
 */

public class OkHttpModelLoader implements m<g, InputStream> {
    public static class Factory implements n<g, InputStream> {
        private static volatile Call.Factory defaultClient;
        private Call.Factory callFactory;

        private static Call.Factory getDefaultClient() {
            if (defaultClient == null) {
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
        public m<g, InputStream> a(q factories) {
            return new OkHttpModelLoader(callFactory);
        }

        @Override
        public void a() {

        }
    }

    private final Call.Factory callFactory;

    public OkHttpModelLoader(Call.Factory client) {
        this.callFactory = client;
    }

    @Override
    public m.a_2<InputStream> a(g model, int width, int height, j options) {
        return new m.a_2<>(model, new OkHttpFetcher(callFactory, model));
    }

    @Override
    public boolean a(g model) {
        return true;
    }
}
