/*
 * Keeps the running Application in a static field during onCreate and reads and writes boolean
 * flags in one private SharedPreferences file through static helpers. Those helpers reach the file
 * through that field, so they only work after onCreate has run.
 */
package com.galsavan.phonewallpaper;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.galsavan.phonewallpaper.utils.AppContextUtil;
import com.galsavan.phonewallpaper.utils.DeviceUtil;

/**
 * Holds the application instance and small flags kept in SharedPreferences.
 */
public class WallPaperApplication extends Application {
    private static final String PREFS_NAME = "wallpaper_prefs";
    private static WallPaperApplication wallPaperApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the two init calls, so from here on the static getter returns this
        // instance.
        wallPaperApplication = this;
        AppContextUtil.init(this);
        DeviceUtil.init(this);
    }

    public static WallPaperApplication getWallPaperApplication() {
        return wallPaperApplication;
    }

    private static SharedPreferences getPreferences() {
        return wallPaperApplication.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return getPreferences().getBoolean(key, def);
    }

    public static void saveBoolean(String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following getBoolean already sees the new value.
        getPreferences().edit().putBoolean(key, value).apply();
    }
}
