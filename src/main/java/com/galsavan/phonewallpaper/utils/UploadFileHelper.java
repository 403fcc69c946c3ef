/*
 * Uploads local files to Qiniu cloud storage through one shared UploadManager configured for a
 * fixed zone, 90-second timeouts and plain HTTP. For a batch, uploadFilesQiNiu queues one task per
 * file on a single-thread executor. Each task takes the single semaphore permit and starts
 * uploadFileQiniu, and the permit is handed back only in that upload's completion callback, so
 * files go up one at a time in array order. uploadFileQiniu builds a random dated key, deletes
 * files that sat in STOREPATH, and reports the stored key or an error.
 */
package com.galsavan.phonewallpaper.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileHelper {
    /**
     * Created on the first getInstance call and reused after that.
     */
    static UploadFileHelper uploadFileHelper;
    String token;
    /**
     * Files whose parent directory is exactly this folder are deleted once their upload completes.
     * Files anywhere else are kept.
     */
    final String STOREPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "network";
    UploadManager uploadManager;

    private UploadFileHelper() {
        Configuration config = new Configuration.Builder()
                .connectTimeout(90) // 链接超时
                .useHttps(false) // 是否https上传域名
                .responseTimeout(90) // 服务器响应超时
                .zone(FixedZone.zone2) // 设置机房的上传区域
                .build();

        uploadManager = new UploadManager(config);
    }

    public static UploadFileHelper getInstance() {
        if (uploadFileHelper == null) {
            uploadFileHelper = new UploadFileHelper();
        }
        return uploadFileHelper;
    }

    /**
     * Cleared when a batch fully succeeds or when any upload fails.
     */
    boolean isUploading = false;
    /**
     * One worker thread runs upload tasks in submission order. uploadFilesQiNiu shuts it down
     * after queuing each batch.
     */
    ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * A single permit, held from the start of one upload until its completion callback, so at most
     * one put from this helper is in flight at a time.
     */
    Semaphore semaphore =new Semaphore(1,false);

    private File[] getFileByPath(String... filePaths) {
        File[] files = new File[filePaths.length];
        for (int i = 0; i < filePaths.length; i++)
            files[i] = new File(filePaths[i]);
        return files;
    }

    private void uploadFilesQiNiu(int requestCode, UploadFileListener listener, String token,
                                 File... files) {
        // The batch is reported only after this many successes. An empty array queues nothing and
        // never calls the listener.
        final int size = files.length;
        final List<String> fileUrls = new ArrayList<>();
        // The previous batch shut its executor down, so each batch after it gets a new one.
        if (executorService.isShutdown()) {
            executorService = Executors.newSingleThreadExecutor();
        }

        for (int i=0;i<files.length;i++) {
            final int index = i;
            // The Thread is only used as a Runnable: it is submitted to the executor rather than
            // started, so run executes on the executor's worker.
            Thread thread=new Thread(){
                @Override
                public void run() {
                    try {
                        Log.e("uploadFile", "uploadFilesQiNiu start " + index);
                        // Blocks until the previous upload's callback releases the permit. An
                        // interrupt here skips this file's upload.
                        semaphore.acquire();
                        uploadFileQiniu(files[index], token, new UpQiniuListener() {
                            @Override
                            public void uploadSuccess(String url) {
                                Log.e("uploadFile", "uploadFilesQiNiu end "+index);
                                // Keys are added in completion order, which matches array order
                                // because uploads run one at a time.
                                fileUrls.add(url);
                                // Once every file has reported success, the caller gets their
                                // keys joined with commas and isUploading is cleared.
                                if (fileUrls.size() == size) {
                                    if (listener != null)
                                        listener.uploadSuccess(TextUtils.join(",", fileUrls), requestCode);
                                    if (isUploading) {
                                        Log.i("qiniu", "Upload Success");
                                        isUploading = false;
                                    }
                                }
                                semaphore.release();
                            }

                            @Override
                            public void uploadFailed(String error) {
                                if (listener != null)
                                    listener.uploadFailed(error, requestCode);
                                // Each failed file triggers its own failure call and later files
                                // still upload. Because fileUrls can no longer reach size,
                                // uploadSuccess is never sent for this batch.
                                isUploading = false;
                                semaphore.release();
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            executorService.submit(thread);
        }
        // Tasks already submitted still run, but this executor accepts no new ones after this
        // call; the next batch makes its own.
        executorService.shutdown();

    }

    /**
     * For "photo.jpg" the key is "network/yyyy/MM/dd/" plus 32 hex characters plus ".jpg"; a name
     * without a dot adds no extension.
     */
    private void uploadFileQiniu(File file, String token, final UpQiniuListener listener) {

        String fileName = file.getName();
        // The extension keeps its dot and only the text after the last dot: "a.tar.gz" gives
        // ".gz".
        fileName = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
        // The date path uses the device's default time zone. The dashless random UUID makes
        // clashes within a day unlikely.
        String key = "network/" + new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        key += "/" + UUID.randomUUID().toString().replace("-", "") + fileName;

        uploadManager.put(file, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                //response包含hash、key等信息，具体字段取决于上传策略的设置
                Log.i("qiniu", "Upload info" + info);
                // A file kept in STOREPATH is deleted after its upload, whether it succeeded or
                // failed, before the listener is told. The batch's other files stay for their turn.
                File storeDir = new File(STOREPATH);
                if (storeDir.equals(file.getParentFile()))
                    file.delete();
                if (info.isOK()) {
                    try {
                        // The stored key is read from the response JSON. If it is missing, the
                        // JSONException becomes a failure report.
                        String uri = response.getString("key");
                        listener.uploadSuccess(uri);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.uploadFailed(e.getMessage());
                    }
                } else {
                    listener.uploadFailed(info.error);
                }
            }
        }, null);

    }

    public interface UploadFileListener {
        void uploadSuccess(String keys, int requestCode);

        void uploadFailed(String error, int requestCode);
    }

    public interface UpQiniuListener {
        void uploadSuccess(String url);

        void uploadFailed(String error);
    }
}
