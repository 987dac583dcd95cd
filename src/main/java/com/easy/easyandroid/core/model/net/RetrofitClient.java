/*
 * Holds the one `ApiService` proxy for the app and creates it lazily with double-checked locking.
 * The proxy uses an OkHttp client that runs `RequestInterceptor` on every call, speaks only
 * HTTP/1.1 and waits 30 s to connect. Responses are parsed by the app's own Gson converter and
 * wrapped as RxJava2 Observables. The base URL comes from the system property "easy.server", with
 * a built-in default.
 */
package com.easy.easyandroid.core.model.net;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import com.easy.easyandroid.core.model.net.gson.GsonConverterFactory;

/**
 * 网络请求配置类，基于Retrofit封装
 */
public class RetrofitClient {

    private static ApiService apiService;
    /**
     * `volatile` ensures a thread that passes the unlocked null check sees a fully constructed
     * instance and, with it, the `apiService` written before it.
     */
    private static volatile RetrofitClient instance;

    private RetrofitClient() {
    }

    /**
     * 单例模式
     */
    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    // The ApiService proxy is built once, inside the lock, on the first
                    // getInstance call, before the instance is published. getApiService returns
                    // that shared static proxy.
                    createRetrofit();
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    private static void createRetrofit() {
        // The base URL is read once, when the proxy is built; changing the system property
        // afterwards does not affect the existing proxy.
        apiService = new Retrofit.Builder()
                //终点
                .baseUrl(System.getProperty("easy.server", "https://server.example"))
                // 添加接口请求的配置
                .client(createClient())
                .addConverterFactory(GsonConverterFactory.create())
                //RxJava2适配器
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                // 用retrofit创建接口的动态代理对象
                .create(ApiService.class);
    }

    public ApiService getApiService() {
        return apiService;
    }

    private static OkHttpClient createClient() {
        RequestInterceptor requestInterceptor = new RequestInterceptor();
        return new OkHttpClient.Builder()
                .addInterceptor(requestInterceptor)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .build();

    }
}
