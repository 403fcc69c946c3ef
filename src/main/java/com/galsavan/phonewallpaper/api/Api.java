/*
 * Builds one shared Retrofit service for the app's REST calls. The nested holder class creates an
 * Api and the service on the first call to getInstance, so class loading makes this lazy and done
 * once. setClient supplies an OkHttp client with 10-second connect, read and write timeouts,
 * retries on connection failure and a header interceptor. In debug builds a logging interceptor
 * that URL-decodes each line is added after the header interceptor.
 */
package com.galsavan.phonewallpaper.api;

import android.util.Log;

import com.galsavan.phonewallpaper.config.Config;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class Api extends BaseApi {
    private final static long CONNECT_TIMEOUT = 10;
    private final static long READ_TIMEOUT = 10;
    private final static long WRITE_TIMEOUT = 10;
    private static class ApiHolder {
        private static Api api = new Api();
        private static final ApiService apiService = api.initRetrofit(ApiService.URL).create(ApiService.class);
    }

    public static ApiService getInstance() {
        return ApiHolder.apiService;
    }

    /**
     * Each call returns a new empty map, so callers never share parameters.
     */
    public static HashMap<String, Object> getRequestBody() {
        return new HashMap<>();
    }

    @Override
    protected OkHttpClient setClient() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        builder.addInterceptor(new HeaderInterceptor());
        if (Config.IS_DEBUG) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(message -> {
                try {
                    // Decoding as UTF-8 makes percent-encoded query values readable in the log.
                    Log.e("interceptor", "interceptor==>" + URLDecoder.decode(message, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            });
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }
}
