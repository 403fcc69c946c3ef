/*
 * Singleton that downloads an image or video URL into a folder on external storage, showing a
 * DownloadProgressDialog and reporting to one DownloadVideoListener. Each request first asks for
 * WRITE_EXTERNAL_STORAGE through RxPermissions, creates the image or video folder and builds a
 * file name from the URL. If that file already exists, it does not download. Otherwise it hands
 * the previous download's disposable to DisposeUtils.dispose, replaces the dialog, streams the
 * body into a temporary file and renames it when the body is complete. The dialog, disposable and
 * listener are instance fields shared by every call, so the latest request owns the dialog and the
 * latest listener gets every callback. Gallery helpers insert MediaStore rows and broadcast a
 * media scan.
 */
package com.galsavan.phonewallpaper.down;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.galsavan.phonewallpaper.WallPaperApplication;
import com.galsavan.phonewallpaper.dialog.DownloadProgressDialog;
import com.galsavan.phonewallpaper.utils.FileUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PicVideoLoadManger {
    /**
     * Dialog of the newest download. The subscriber callbacks read this field at call time rather
     * than a captured copy, so they act on whichever dialog is current.
     */
    private DownloadProgressDialog progressDialog;
    /**
     * Holds the running download's subscriber. Disposing it, from the dialog's cancel listener or
     * from the next download, makes emitter.isDisposed() true and ends the read loop.
     */
    private Disposable disposable;
    /**
     * One listener for all downloads. While it is null, results show only through the dialog and
     * toasts.
     */
    private DownloadVideoListener mDownloadVideoListener = null;

    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches LazyHolder, and JVM class
     * initialisation runs that only once.
     */
    private static class LazyHolder {
        private static final PicVideoLoadManger INSTANCE = new PicVideoLoadManger();
    }

    public static PicVideoLoadManger getInstance() {
        return LazyHolder.INSTANCE;
    }


    /**
     * Private, so getInstance is the only way to get the manager.
     */
    private PicVideoLoadManger() {
    }

    /**
     * 下载图片
     *
     * @param activity
     * @param downloadUrl
     */
    public void loadImage(View view, Activity activity, String downloadUrl) {
        // With isVideo false, the file goes to the image folder and is named by getFileName's
        // image rules. An existing file is reported through onExit.
        downloadUrl(view, activity, downloadUrl, false);
    }

    /**
     * 下载图片
     *
     * @param activity
     * @param downloadUrl
     */
    public void loadImageSigle(View view, Activity activity, String downloadUrl) {
        downloadUrlPicSigle(view, activity, downloadUrl);
    }

    String downUrl = "";

    /**
     * 下载视频
     *
     * @param activity
     * @param downloadUrl
     */
    public void loadVideo(View view, Activity activity, String downloadUrl) {
        // The URL is also kept in downUrl.
        downUrl = downloadUrl;
        // Video names come from FileUtils.md5 of the URL plus .mp4, so loading the same URL again
        // finds the saved file and fires onExit instead of downloading.
        downloadUrl(view, activity, downloadUrl, true);
    }

    /**
     * @param activity
     * @param downloadUrl
     * @param isVideo
     */
    private void downloadUrl(View view, Activity activity, final String downloadUrl, final boolean isVideo) {
        // Returns before RxPermissions needs the activity. The cast below also requires a
        // FragmentActivity, otherwise it throws ClassCastException.
        if (activity.isDestroyed()) return;
        new RxPermissions((FragmentActivity) activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean granted) {
                        // A refused permission only shows a toast. No listener method is called.
                        if (granted) {
                            // False when external storage is unavailable or mkdirs fails. Only a
                            // true result allows getDirectoryPath, which is null without storage,
                            // to be used below.
                            boolean success = createDirectoryFile(isVideo);
                            if (success) {
                                String fileName = getFileName(downloadUrl, isVideo);
                                Log.e("-main-", "fileName==>" + fileName);
                                final File desFile = new File(getDirectoryPath(isVideo), fileName); //存放的最终文件
                                // The download_ prefix keeps the partial file in the same folder
                                // as desFile, so renameTo below moves it within one directory.
                                File tmpDownloadFile = new File(getDirectoryPath(isVideo), "download_" + fileName);
                                // No dialog is created on this path. The listener gets the
                                // existing path and nothing else happens.
                                if (desFile.exists()) {
                                    if (mDownloadVideoListener != null) {
                                        mDownloadVideoListener.onExit(desFile.getPath());
                                    }
                                } else {
                                    // Stops the earlier stream and closes its dialog before both
                                    // fields are overwritten, so only one download and one dialog
                                    // are live.
                                    DisposeUtils.dispose(disposable);
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    progressDialog = new DownloadProgressDialog(activity);
                                    // On cancel the loop ends and the check after it throws, so
                                    // the catch deletes the temporary file. tryOnError then drops
                                    // the error because the emitter is already disposed, so
                                    // _onError and onFailure do not run for a cancel.
                                    progressDialog.setOnCancelListener(di -> {
                                        desFile.delete();
                                        DisposeUtils.dispose(disposable);
                                    });
                                    // subscribeWith returns the BaseSubscriber itself, and that
                                    // subscriber is the Disposable stored here. The body emits
                                    // percentages for the dialog and runs once per subscription.
                                    disposable = Observable.create((ObservableEmitter<Integer> emitter) -> {
                                        InputStream is = null;
                                        FileOutputStream fos = null;
                                        try {
                                            URL url = new URL(downloadUrl);
                                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                            // 5000 ms limits only connecting. Reads use the
                                            // connection's default read timeout.
                                            connection.setConnectTimeout(5000);
                                            connection.connect();
                                            // getContentLength gives -1 when the header is absent
                                            // or does not fit an int, and the progress formula
                                            // treats that as unknown.
                                            long length = connection.getContentLength();
                                            long downloaded = 0;
                                            // 4096-byte chunks: every chunk is written, flushed
                                            // and reported, so progress moves once per read.
                                            byte[] buffer = new byte[4096];
                                            int count;
                                            is = connection.getInputStream();
                                            // Bytes go to tmpDownloadFile, which becomes desFile only
                                            // once the whole body has arrived. A failed or cancelled
                                            // download deletes it.
                                            fos = new FileOutputStream(tmpDownloadFile);
                                            // The disposed check comes first, so a cancelled
                                            // download stops before starting another read.
                                            while (!emitter.isDisposed() && (count = is.read(buffer)) != -1) {
                                                fos.write(buffer, 0, count);
                                                fos.flush();
                                                downloaded += count;
                                                // Percent of the Content-Length so far, truncated:
                                                // 2048 of 8192 bytes gives 2048 * 100 / 8192 = 25.
                                                // Without a Content-Length it stays 0.
                                                int progress = length > 0 ? (int) (downloaded * 100.0F / length) : 0;
                                                emitter.onNext(progress);
                                            }
                                            fos.flush();
                                            connection.disconnect();
                                            // A disposed emitter here means the loop stopped
                                            // early, so the partial file must not become desFile.
                                            // renameTo reports failure with false instead of
                                            // throwing, so the IOException is raised by hand.
                                            if (emitter.isDisposed() || !tmpDownloadFile.renameTo(desFile)) {
                                                throw new IOException("download not finished: " + desFile);
                                            }
                                            // Completion comes only after the rename, so desFile
                                            // is whole when onSuccess receives it.
                                            emitter.onComplete();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            tmpDownloadFile.delete();
                                            // The listener and the dialog are told in _onError, on
                                            // the main thread.
                                            emitter.tryOnError(e);

                                        } finally {
                                            // The streams are closed on every path. The connection
                                            // is disconnected only when the loop ends without an
                                            // exception.
                                            if (is != null)
                                                try {
                                                    is.close();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }

                                            if (fos != null)
                                                try {
                                                    fos.close();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                        }
                                    })
                                            .compose(RxHelper.io_main())
                                            .subscribeWith(new BaseSubscriber<Integer>() {
                                                // Runs on subscription, before any onNext. If the
                                                // activity is gone, the dialog is never shown but
                                                // still receives progress.
                                                @Override
                                                protected void onStart() {
                                                    super.onStart();
                                                    if (!activity.isDestroyed()) {
                                                        progressDialog.show();
                                                    }

                                                }

                                                @Override
                                                public void onNext(Integer integer) {
                                                    // Values come from one emitter in read order, so for
                                                    // a given download they never go down.
                                                    progressDialog.setProgress(integer);
                                                }

                                                @Override
                                                public void onComplete() {
                                                    super.onComplete();
                                                    // Forced to 100 because truncation, or an unknown
                                                    // length that keeps every value at 0, can leave the
                                                    // last emitted value below it.
                                                    progressDialog.setProgress(100);
                                                    if (mDownloadVideoListener != null) {
                                                        // The path is the renamed final file inside the
                                                        // image or video folder.
                                                        mDownloadVideoListener.onSuccess(desFile.getPath());
                                                    }
                                                    progressDialog.dismiss();
                                                }

                                                // Runs for every failed download, on the main
                                                // thread.
                                                @Override
                                                protected boolean _onError(Throwable e) {
                                                    desFile.delete();
                                                    // When the activity is gone, the listener is not
                                                    // told and the dialog is left as is.
                                                    if (!activity.isDestroyed()) {
                                                        if (mDownloadVideoListener != null) {
                                                            mDownloadVideoListener.onFailure();
                                                        }
                                                        progressDialog.dismiss();
                                                    }
                                                    // BaseSubscriber.onError ignores this return value.
                                                    return true;
                                                }
                                            });
                                }
                            } else {
                                showToast(view, "创建文件目录失败");
                            }
                        } else {
                            showToast(view, "请打开文件存储权限！");
                        }
                    }
                });
    }

    /**
     * 下载大图
     *
     * @param activity
     * @param downloadUrl
     */
    private void downloadUrlPicSigle(View view, Activity activity, final String downloadUrl) {
        // Uses the same permission, directory and download flow as downloadUrl with isVideo false.
        // The existence check differs: a file already there is registered with the gallery and the
        // listener is not called.
        if (activity.isDestroyed()) return;
        new RxPermissions((FragmentActivity) activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            // Always the image folder and the image naming rules. The isVideo
                            // branches are never taken here.
                            boolean success = createDirectoryFile(false);
                            if (success) {
                                String fileName = getFileName(downloadUrl, false);
                                final File desFile = new File(getDirectoryPath(false), fileName); //存放的最终文件
                                File tmpDownloadFile = new File(getDirectoryPath(false), "download_" + fileName);
                                // If the file exists, it is registered with the gallery and no
                                // download starts.
                                if (desFile.exists()) {
                                    // With isVideo false, this inserts a MediaStore image row for
                                    // the saved file and broadcasts a media scan.
                                    notifyToGallery(activity, desFile, false);
                                    showToast(view, "该视频已存在，请前往图库查看！");
                                } else {
                                    DisposeUtils.dispose(disposable);
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    progressDialog = new DownloadProgressDialog(activity);
                                    // Cancel behaves as in downloadUrl: the final file is deleted
                                    // and the stream is disposed, so no failure callback follows.
                                    progressDialog.setOnCancelListener(di -> {
                                        desFile.delete();
                                        DisposeUtils.dispose(disposable);
                                    });
                                    disposable = Observable.create((ObservableEmitter<Integer> emitter) -> {
                                        InputStream is = null;
                                        FileOutputStream fos = null;
                                        try {
                                            URL url = new URL(downloadUrl);
                                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                            connection.setConnectTimeout(5000);
                                            connection.connect();
                                            long length = connection.getContentLength();
                                            long downloaded = 0;
                                            byte[] buffer = new byte[4096];
                                            int count;
                                            is = connection.getInputStream();
                                            fos = new FileOutputStream(tmpDownloadFile);
                                            while (!emitter.isDisposed() && (count = is.read(buffer)) != -1) {
                                                fos.write(buffer, 0, count);
                                                fos.flush();
                                                downloaded += count;
                                                int progress = length > 0 ? (int) (downloaded * 100.0F / length) : 0;
                                                emitter.onNext(progress);
                                            }
                                            fos.flush();
                                            connection.disconnect();
                                            // Same guard as in downloadUrl: a stopped loop or a
                                            // failed rename keeps the partial file from becoming
                                            // desFile.
                                            if (emitter.isDisposed() || !tmpDownloadFile.renameTo(desFile)) {
                                                throw new IOException("download not finished: " + desFile);
                                            }
                                            emitter.onComplete();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            tmpDownloadFile.delete();
                                            // The listener and the dialog are told in _onError, on
                                            // the main thread.
                                            emitter.tryOnError(e);

                                        } finally {
                                            if (is != null)
                                                try {
                                                    is.close();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }

                                            if (fos != null)
                                                try {
                                                    fos.close();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                        }
                                    })
                                            .compose(RxHelper.io_main())
                                            .subscribeWith(new BaseSubscriber<Integer>() {
                                                @Override
                                                protected void onStart() {
                                                    super.onStart();
                                                    if (!activity.isDestroyed()) {
                                                        progressDialog.show();
                                                    }

                                                }

                                                @Override
                                                public void onNext(Integer integer) {
                                                    progressDialog.setProgress(integer);
                                                }

                                                @Override
                                                public void onComplete() {
                                                    super.onComplete();
                                                    // As in downloadUrl, the bar is forced to 100
                                                    // because the last emitted percentage can be below
                                                    // it.
                                                    progressDialog.setProgress(100);
                                                    Log.i("XHXDEBUG", "XHXDEBUG" + "文件地址：" + desFile.getPath() + ";" + desFile.getAbsolutePath());
                                                    if (mDownloadVideoListener != null) {
                                                        // This path does not add the new file to the
                                                        // gallery. It only passes the path to the listener.
                                                        mDownloadVideoListener.onSuccess(desFile.getPath());
                                                    }
                                                    progressDialog.dismiss();
                                                }

                                                @Override
                                                protected boolean _onError(Throwable e) {
                                                    desFile.delete();
                                                    if (!activity.isDestroyed()) {
                                                        if (mDownloadVideoListener != null) {
                                                            mDownloadVideoListener.onFailure();
                                                        }
                                                        progressDialog.dismiss();
                                                    }
                                                    return true;
                                                }
                                            });
                                }
                            } else {
                                showToast(view, "创建文件目录失败");
                            }
                        } else {
                            showToast(view, "请打开文件存储权限！");
                        }
                    }
                });
    }

    /**
     * 通知系统相册更新
     *
     * @param activity
     * @param desFile
     * @param isVideo
     */
    private void notifyToGallery(Activity activity, File desFile, boolean isVideo) {
        // Private and called only from downloadUrlPicSigle, always with isVideo false, so only the
        // image branch runs.
        if (isVideo) {
            saveVideoToGallery(activity, desFile);
        } else {
            savePicToGallery(activity, desFile);
        }
    }

    private boolean isGif(String url) {
        // Case-insensitive suffix test on the whole URL: ".../a.GIF" gives true, ".../a.gif?x=1"
        // gives false because of the query string.
        return url.toLowerCase().endsWith(".gif");
    }

    /**
     * 获取 文件夹路径
     *
     * @param isVideo
     * @return
     */
    public static String getDirectoryPath(boolean isVideo) {
        // Null when external storage is unavailable. Otherwise the result is the storage root
        // followed by bkwallpaper/video or bkwallpaper/image.
        String path = null;
        if (FileUtils.isExternalStorageEnable()) {
            path = FileUtils.getExternalStoragePath() + File.separator + "bkwallpaper" + File.separator + (isVideo ? "video" : "image");
        }
        return path;
    }

    /**
     * @param downloadUrl 下载地址，视频和gif用其MD5作为文件名
     * @param isVideo
     * @return
     */
    private String getFileName(String downloadUrl, boolean isVideo) {
        String fileName;
        // Videos get a stable name, so a repeated URL matches the existing file.
        if (isVideo) {
            fileName = FileUtils.md5(downloadUrl) + ".mp4";
        } else {
            if (isGif(downloadUrl)) {
                // Adding the current milliseconds makes every GIF name new, so a GIF is never
                // found as already saved and is downloaded on every call.
                fileName = FileUtils.md5(downloadUrl) + System.currentTimeMillis() + ".gif";
            } else {
                // Keeps everything after the last slash, extension included: ".../img/sea.png"
                // becomes "wall_sea.png.jpg". A URL ending in "/" gives "wall_.jpg", and with no
                // slash lastIndexOf is -1, so the whole URL is used.
                fileName = "wall_" + downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1) + ".jpg";
            }

        }
        return fileName;
    }

    /**
     * 创建目录
     *
     * @param isVideo
     * @return
     */
    public boolean createDirectoryFile(boolean isVideo) {
        // True when the folder already exists or mkdirs creates it. False when storage is
        // unavailable or mkdirs fails.
        if (FileUtils.isExternalStorageEnable()) {
            String dirPath = getDirectoryPath(isVideo);
            File dirFile = new File(dirPath);
            // exists() is also true for a plain file with the folder's name, which then counts as
            // success.
            if (!dirFile.exists()) {
                return dirFile.mkdirs();
            }
            return true;
        }
        return false;
    }

    private void removeFile(String filePath) {
        if (isFileExist(filePath)) {
            File file = new File(filePath);
            file.delete();
        }
    }

    private boolean isFileExist(String filePath) {
        // TextUtils.isEmpty covers both null and "", so neither reaches the File constructor.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return new File(filePath).exists();
    }

    private void savePicToGallery(Context context, File imageFile) {
        ContentResolver contentResolver = context.getContentResolver();
        // The row points at the existing file through its DATA column. No bytes pass through the
        // resolver, and the returned Uri is not used.
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, getImageContentValues(imageFile, System.currentTimeMillis()));

        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scannerIntent.setData(Uri.fromFile(imageFile));
        // 发送广播
        context.sendBroadcast(scannerIntent);
    }

    /**
     * 存储图片到图库中
     * @param file
     * @param time
     * @return
     */
    private ContentValues getImageContentValues(File file, long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
        // Only a path ending in "gif" gets image/gif; every other file is named .jpg and recorded as
        // image/jpeg.
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, file.getAbsolutePath().endsWith("gif") ? "image/gif" : "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, time);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, time);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, time);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        // File.length() gives 0 when the file does not exist, so the size is read from disk at
        // insert time.
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        return values;
    }

    private void saveVideoToGallery(Context context, File videoFile) {
        ContentResolver contentResolver = context.getContentResolver();
        // insert may return null, and the broadcast then carries no data URI.
        Uri result=contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getVideoContentValues(videoFile, System.currentTimeMillis()));
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
    }
    /**
     * 存储视频到图库中
     * @param file
     * @param time
     * @return
     */
    private ContentValues getVideoContentValues(File file, long time) {
        // Same columns as the image row except ORIENTATION. The MIME type is fixed to video/mp4,
        // matching the .mp4 names getFileName gives videos.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.TITLE, file.getName());
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, time);
        values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, time);
        values.put(MediaStore.Video.VideoColumns.DATE_ADDED, time);
        values.put(MediaStore.Video.VideoColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.VideoColumns.SIZE, file.length());
        return values;
    }

    public void setDownloadVideoListener(DownloadVideoListener downloadVideoListener) {
        // Replaces the only listener. Downloads already running also report to the new one, since
        // their callbacks read this field when they fire. Null stops callbacks.
        mDownloadVideoListener = downloadVideoListener;
    }

    protected void showToast(View v, String msg) {
        // Uses the application context, so the toast does not depend on an activity. The view
        // argument is not used.
        Toast.makeText(WallPaperApplication.getWallPaperApplication(), msg, Toast.LENGTH_SHORT).show();

    }
}
