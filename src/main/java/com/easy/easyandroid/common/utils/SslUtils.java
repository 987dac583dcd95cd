/*
 * Builds TLS settings that check servers against the platform's default trusted certificates.
 * platformTrustManager initialises the default TrustManagerFactory with a null KeyStore, which
 * makes it load the system trust store. createSocketFactory wraps that manager in an SSLContext,
 * and the download client uses the resulting factory.
 */
package com.easy.easyandroid.common.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 下载和图片加载用的 SSL 配置: 由系统信任的证书校验服务器
 */
public class SslUtils {

    public static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // Only the first manager is used, and it is cast to X509TrustManager.
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            // Setup failures are rethrown as unchecked exceptions, so callers such as download
            // need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static SSLSocketFactory createSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // A null key-manager array means no client certificate is offered, and SecureRandom
            // supplies the randomness for the handshake.
            sslContext.init(null, new TrustManager[]{platformTrustManager()}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
