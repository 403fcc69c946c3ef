/*
 * Reads display metrics and free external storage. init fills the static screen and density fields
 * from the real display metrics, and dip2px depends on those fields. px2dip and getScreenSize
 * query the context on each call instead.
 */
package com.galsavan.phonewallpaper.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;

public final class DeviceUtil {
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    public static float DENSITY;
    public static float DENSITY_SCALE;
    public static int DENSITY_DPI;

    public static void init(Context context) {
        // A null context leaves every field at its previous value, which is 0 before the first
        // successful call.
        if (context == null)
            return;

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRealMetrics(dm);
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        DENSITY = dm.density;
        DENSITY_SCALE = dm.scaledDensity;
        DENSITY_DPI = dm.densityDpi;
    }

    public static int dip2px(float dpValue) {
        // Rounds to nearest by adding 0.5 before truncating: 16dp at density 2.75 gives 44 + 0.5,
        // so 44. Before init, DENSITY is 0 and every result is 0.
        return (int) (dpValue * DENSITY + 0.5f);
    }


    /**
     * 将px值转换为dip或dp值，保证尺寸大小不变
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;

        // 100px at density 3.0 gives 33.33 + 0.5, which truncates to 33.
        return (int) (pxValue / scale + 0.5f);
    }

    public static boolean isStorageEnough(Context context, long sizeNeeded) {
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.toString());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            // Free bytes are the available block count times the block size. Any exception, such
            // as unreadable storage, yields false.
            long availableMemory = availableBlocks * blockSize;
            return availableMemory >= sizeNeeded;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //获取屏幕的尺寸 单位为像素
    public static int[] getScreenSize(Context context) {
        int wh[] = new int[2];
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        // Unlike init's getRealMetrics, getMetrics can leave out system decoration areas, so these
        // values may be smaller than SCREEN_WIDTH and SCREEN_HEIGHT.
        display.getMetrics(displaysMetrics);
        wh[0] = displaysMetrics.widthPixels;
        wh[1] = displaysMetrics.heightPixels;
        return wh;
    }
}
