package com.galsavan.phonewallpaper.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing shared with the backend. Plain Java, so the server side can call it too.
 */
public class NetUtil {
    private static final String SIGN_KEY = "galsavan_wallpaper_2020";

    /**
     * Sorts the parameters by key, joins them as key=value with '&', appends "&key=" and the
     * secret, and returns the MD5 as 32 lower-case hex characters. For example {page=1,
     * requestTime=5} signs "page=1&requestTime=5&key=<secret>".
     */
    public static String getRequestSign(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        builder.append("&key=").append(SIGN_KEY);
        return FileUtils.md5(builder.toString());
    }
}
