package com.galsavan.phonewallpaper.model;

/**
 * A failed request: the server's code and message, or a fixed one for transport errors.
 */
public class ErrorMesage {
    public int errorCode;
    public String errorMessage;

    public ErrorMesage(int code, String message) {
        this.errorCode = code;
        this.errorMessage = message;
    }
}
