package com.easy.easyandroid.common.utils.glide;

import android.content.Context;

import com.a.a.c.c.g;
import com.a.a.c_2;
import com.a.a.d_2;
import com.a.a.e.c;
import com.a.a.h_2;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Glide加载图片，通过OkHttp进行网络获取
 */

public class OkHttpGlideModule implements c{
    @Override
    public void a(Context context, c_2 builder, h_2 glide) {
        X509TrustManager xtm = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {

            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {

            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                X509Certificate[] x509Certificates = new X509Certificate[0];
                return x509Certificates;
            }
        };

        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{xtm}, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (KeyManagementException e) {
            ThrowableExtension.printStackTrace(e);
        }

        HostnameVerifier hostnameVerifier = (hostname, session) -> true;

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.sslSocketFactory(sslContext.getSocketFactory());
        okHttpBuilder.hostnameVerifier(hostnameVerifier);

        HostnameVerifier hostnameVerifier22 =(hostname, session) -> true;
        okHttpBuilder.hostnameVerifier(hostnameVerifier22 );
        okHttpBuilder.connectTimeout(20, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(20, TimeUnit.SECONDS);

        glide.b(g.class, InputStream.class,
                new OkHttpModelLoader.Factory(okHttpBuilder.build()));
    }

    @Override
    public void a(Context context, d_2 builder) {
    }
}
