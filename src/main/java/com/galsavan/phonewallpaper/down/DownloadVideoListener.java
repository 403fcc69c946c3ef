/*
 * Callbacks for a finished download, a failed one, or a file already present.
 */
package com.galsavan.phonewallpaper.down;

public interface DownloadVideoListener {
    void onSuccess(String filePath);

    void onFailure();

    void onExit(String filePath);
}
