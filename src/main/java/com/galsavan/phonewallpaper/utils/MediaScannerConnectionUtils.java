/*
 * Makes saved images visible to the media store in two ways: refresh asks the media scanner to
 * scan paths, and insertImageToMediaStore writes a row directly through the ContentResolver. The
 * File and List overloads of refresh pass one path per call to the String varargs overload. The
 * insert builds its row from the file on disk. It uses the current time when no date is given and
 * picks the MIME type from the file suffix.
 */
package com.galsavan.phonewallpaper.utils;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

/**
 * 通知相册更新：
 * 扫描文件，或使用ContentResolver#insert()方法写入MediaStore.Images.Media.EXTERNAL_CONTENT_URI
 */

public class MediaScannerConnectionUtils {

    public static void refresh(Context context, String... paths) {

        // Uses the application context and passes null for both the MIME types and the completion
        // callback, so nothing is reported back when the scan finishes.
        MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null, null);
    }

    public static void refresh(Context context, File... files) {
        for (File file : files) {
            refresh(context, file.getAbsolutePath());
        }
    }

    public static void refresh(Context context, List<String> paths) {
        for (String path : paths) {
            refresh(context, path);
        }
    }

    public static void insertImageToMediaStore(Context context, String filePath, long dateTaken) {
        insertImageToMediaStore(context, filePath, dateTaken, 0, 0);
    }

    public static void insertImageToMediaStore(Context context, String filePath, long dateTaken,
                                               int width, int height) {

        // A path that does not exist inserts nothing and reports nothing to the caller.
        if (!FileUtils.fileIsExist(filePath)) {
            return;
        }

        // A dateTaken of 0 or less becomes the current time in milliseconds.
        // initCommonContentValues wraps it again, which leaves the value unchanged.
        long timestamp = getTimeWrap(dateTaken);

        ContentValues values = initCommonContentValues(filePath, timestamp);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, timestamp);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        // Width and height of 0, as sent by the short overload, are left out. They are only
        // written above Jelly Bean.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (width > 0) {
                values.put(MediaStore.Images.ImageColumns.WIDTH, width);
            }
            if (height > 0) {
                values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
            }
        }
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, getPhotoMimeType(filePath));

        context.getApplicationContext().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }

    private static String getPhotoMimeType(String filePath) {

        String type = "image/jpeg";
        // Matching is by lower-cased suffix, so "A.PNG" gives image/png. Any unmatched suffix,
        // such as .webp, falls back to image/jpeg.
        String checkfile = filePath.toLowerCase();
        if (checkfile.endsWith("jpg") || checkfile.endsWith("jpeg")) {
            type = "image/jpeg";
        } else if (checkfile.endsWith("png")) {
            type = "image/png";
        } else if (checkfile.endsWith("gif")) {
            type = "image/gif";
        }

        return type;
    }


    private static long getTimeWrap(long time) {

        return time <= 0 ? System.currentTimeMillis() : time;
    }

    private static ContentValues initCommonContentValues(String filePath, long timestamp) {

        ContentValues values = new ContentValues();

        File file = new File(filePath);
        timestamp = getTimeWrap(timestamp);

        values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, timestamp);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, timestamp);
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        // The size is read from disk at the moment the row is built.
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());

        return values;
    }
}
