package com.galsavan.phonewallpaper.model;

/**
 * Upload token for the Qiniu storage.
 */
public class QNTokenBean {
    private String token;

    public String getToken() {
        return token;
    }
}
