/*
 * Adapts RxJava callbacks to two hooks: onSuccess for results the server marks successful, and
 * onError with a numeric code and a message for everything else. Emitted values are treated as
 * Result wrappers. Stream errors are sorted by exception type into fixed codes with fixed
 * messages.
 */
package com.galsavan.phonewallpaper.api;

import com.google.gson.JsonParseException;

import io.reactivex.observers.DisposableObserver;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class BaseObserver<T> extends DisposableObserver<T> {
    public static final int PARSE_ERROR = 1001;
    public static final int BAD_NETWORK = 1002;
    public static final int CONNECT_ERROR = 1003;
    public static final int CONNECT_TIMEOUT = 1004;
    @Override
    public void onNext(T t) {
        // A value that is not a Result, or an exception thrown by onSuccess itself, is caught here
        // and reported as code 407 with the exception text.
        try {
            Result result = (Result) t;
            if (result.isSuccessful()) {
                onSuccess(t);
            } else {
                onError(result.code , result.message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(407 , e.toString());
        }
    }

    /**
     * HttpException is checked first, and InterruptedIOException also covers socket timeouts. An
     * unmatched throwable is reported as 409, and a null throwable as 407.
     */
    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            onException(BAD_NETWORK);
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            onException(CONNECT_ERROR);
        } else if (e instanceof InterruptedIOException) {
            onException(CONNECT_TIMEOUT);
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            onException(PARSE_ERROR);
        } else {
            if (e != null) {
                onError(409 , e.toString());
            } else {
                onError(407 , "未知错误");
            }
        }
    }

    /**
     * This switch is only ever reached with the four constants above, so each call ends in exactly
     * one onError.
     */
    private void onException(int code) {
        switch (code) {
            case PARSE_ERROR:
                onError(PARSE_ERROR , "宇宙也是有尽头的");
                break;
            case BAD_NETWORK:
                onError(BAD_NETWORK , "网络问题");
                break;
            case CONNECT_ERROR:
                onError(CONNECT_ERROR , "连接错误");
                break;
            case CONNECT_TIMEOUT:
                onError(CONNECT_TIMEOUT , "连接超时");
                break;
        }
    }

    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(T t);

    public abstract void onError(int code , String msg);
}
