/*
 * Keeps one static Context handed in by init; getInstance returns it, or throws
 * NullPointerException with a message while init has not stored a non-null value.
 */
package com.galsavan.phonewallpaper.utils;

import android.content.Context;

import java.util.Objects;

public class AppContextUtil {
    private static Context sContext;

    private AppContextUtil() {
    }

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getInstance() {
        Objects.requireNonNull(sContext, "the context is null," +
                "please init AppContextUtil in Application first.");
        return sContext;
    }
}
