package com.galsavan.phonewallpaper.down;

import io.reactivex.disposables.Disposable;

public class DisposeUtils {

    /**
     * Does nothing for null or an already disposed subscription.
     */
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
