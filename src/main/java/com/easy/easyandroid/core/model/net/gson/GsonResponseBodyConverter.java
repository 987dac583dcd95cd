/*
 * Turns a Retrofit ResponseBody into T by reading the whole body as one string and handing that
 * text to the Gson adapter it was built with.
 */
package com.easy.easyandroid.core.model.net.gson;

import android.support.annotation.NonNull;

import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * @Description gson转换
 */
public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final TypeAdapter<T> adapter;

    @Override
    public T convert(@NonNull ResponseBody value) throws IOException {
        return convertBody(value);
    }

    public GsonResponseBodyConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public T convertBody(@NonNull ResponseBody value) throws IOException {
        // string() loads the full body into memory. If the JSON is malformed, the adapter's
        // exception propagates out of convert as well.
        String response = value.string();
        return adapter.fromJson(response);
    }
}
