package com.galsavan.phonewallpaper.config;

import android.content.Context;

/**
 * App-wide switches and the addresses of the two terms pages.
 */
public class Config {
    public static final boolean IS_DEBUG = false;

    private static final String H5_URL = "http://api.example/h5/";

    public static String getUserAgree(Context context) {
        return H5_URL + "agreement.html";
    }

    public static String getPravacy(Context context) {
        return H5_URL + "privacy.html";
    }
}
