/*
 * Rewrites every outgoing request before OkHttp sends it and logs the exchange afterwards. It
 * appends device, app version, OS version and screen size to the URL query, plus `userId` and
 * `sessionId` when a user is stored. Then it proceeds and times the call. Finally it logs the
 * method, the URL without its query, the status, the parameters with the session masked, the
 * elapsed seconds and the start of the body.
 */
package com.easy.easyandroid.core.model.net;

import android.support.annotation.NonNull;

import com.easy.easyandroid.common.utils.AppUtils;
import com.easy.easyandroid.core.model.bean.UserData;
import com.easy.easyandroid.core.model.dao.helper.UserDao;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求拦截器
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        //start
        long t1 = System.nanoTime();
        // `addQueryParameter` appends rather than replaces, so a name already in the URL would
        // appear twice. The screen sizes are cast to int, dropping any fraction (1080.7 becomes
        // "1080").
        HttpUrl.Builder builder = request.url().newBuilder().scheme(request.url().scheme()).host(request.url().host())
                .addQueryParameter("device","android")
                .addQueryParameter("appVersion",AppUtils.getVersionName())
                .addQueryParameter("osVersion",AppUtils.getOsVersion())
                .addQueryParameter("width", (int) AppUtils.screenWidth + "")
                .addQueryParameter("height", (int) AppUtils.screenHeight + "");

        // Without a stored user, requests carry only the device fields, so the server cannot tell
        // who sent them.
        UserData user = UserDao.getUser();
        if (user != null) {
            builder.addQueryParameter("userId", user.getId());
            builder.addQueryParameter("sessionId", user.getSessionId());
        }
        // Only the URL changes; the method and body are carried over, which keeps the multipart
        // uploads intact.
        request = request.newBuilder()
                //添加新的参数
                .method(request.method(), request.body())
                .url(builder.build())
                .build();
        StringBuilder params = new StringBuilder();
        // Reads the rewritten URL, so the added fields appear in the log; the device parameter
        // guarantees a "?" exists for the split below.
        appendQueryParams(request, params);
        // 这个chain能通过proceed(request)就能获得返回的response
        Response response = chain.proceed(request.newBuilder().build());
        //end
        long t2 = System.nanoTime();

        //得到响应体
        String responseBody = response.peekBody(1024 * 1024).string();
        // The body was read with `peekBody`, which copies at most 1 MiB (1024 × 1024 bytes)
        // without consuming the response, so Retrofit can still read it. Elapsed nanoseconds
        // divided by 1e9 give seconds, e.g. 250,000,000 becomes 0.25. The URL is cut at the first
        // "?", so the raw `sessionId` does not reach the log.
        Logger.w(String.format(Locale.CHINA, "请求方式：%s%n" +
                        "请求地址：%s%n" +
                        "响应码：%s%n" +
                        "请求参数：%s%n" +
                        "总计耗时%s%n" +
                        "结果：%n%s",
                //请求方式：
                request.method(),
                //请求地址：
                request.url().toString().substring(0, request.url().toString().indexOf("?")),
                //响应码：
                response.code(),
                //请求参数：
                params.toString(),
                //总计耗时
                " " + (t2 - t1) / 1e9 + " 秒",
                //结果：
                responseBody
        ));
        return response;
    }

    /**
     * 拼接请求参数（为了方便查看）
     *
     * @param request 原生请求包装类
     * @param params  拼接好的请求参数
     */
    private void appendQueryParams(Request request, StringBuilder params) {
        // Takes the text after the first "?"; if the URL held a second "?", anything after it
        // would be left out of the log. Values stay URL-encoded as they appear in the URL.
        String urlParams = request.url().toString().split("\\?")[1];
        String[] paramsArray = urlParams.split("&");
        for (String param : paramsArray) {
            // 日志中隐藏会话凭证
            if (param.startsWith("sessionId=")) {
                param = "sessionId=***";
            }
            params.append(param).append(",");
        }
        // Each pair was followed by a comma; this strips the last one, e.g.
        // "device=android,width=1080," becomes "device=android,width=1080".
        params.delete(params.length() - 1, params.length());
    }
}
