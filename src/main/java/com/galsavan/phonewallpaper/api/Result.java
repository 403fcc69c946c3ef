package com.galsavan.phonewallpaper.api;

/**
 * Envelope of every backend answer: {"code":200,"message":"...","data":...}.
 */
public class Result<T> {
    public int code;
    public String message;
    public T data;

    public boolean isSuccessful() {
        return code == 200;
    }
}
