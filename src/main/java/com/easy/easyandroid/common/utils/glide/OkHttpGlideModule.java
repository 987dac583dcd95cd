/*
 * Replaces Glide's default loader for GlideUrl so every image URL Glide loads goes through an
 * OkHttp client built here. The client gets its own TLS setup, a trust manager that passes server
 * certificate checks to the platform manager from SslUtils, OkHttp's hostname verifier and
 * 20-second connect and read timeouts. Global Glide options are left at their defaults.
 */
package com.easy.easyandroid.common.utils.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.easy.easyandroid.common.utils.SslUtils;

import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * Glide加载图片，通过OkHttp进行网络获取
 */

public class OkHttpGlideModule implements GlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        X509TrustManager platform = SslUtils.platformTrustManager();
        X509TrustManager xtm = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {

            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // Server chains are judged by the platform trust manager, so a chain it rejects
                // throws and the TLS handshake fails.
                platform.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // An empty accepted-issuer list means no client certificate authorities are
                // advertised.
                X509Certificate[] x509Certificates = new X509Certificate[0];
                return x509Certificates;
            }
        };

        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("SSL");
            // The SSL context uses only the custom trust manager and no key managers, so no client
            // certificate is sent.
            sslContext.init(null, new TrustManager[]{xtm}, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        HostnameVerifier hostnameVerifier = OkHostnameVerifier.INSTANCE;

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.sslSocketFactory(sslContext.getSocketFactory());
        okHttpBuilder.hostnameVerifier(hostnameVerifier);

        okHttpBuilder.hostnameVerifier(OkHostnameVerifier.INSTANCE);
        // Both timeouts are 20 seconds; a slow image fails with an exception reported through
        // OkHttpFetcher's onFailure.
        okHttpBuilder.connectTimeout(20, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(20, TimeUnit.SECONDS);

        // replace drops any earlier GlideUrl to InputStream loaders so this one is the only one
        // Glide uses for that pair.
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpModelLoader.Factory(okHttpBuilder.build()));
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }
}
