/*
 * Observer base that sends every error to the overridable _onError hook, which returns false by
 * default, and leaves onComplete empty.
 */
package com.galsavan.phonewallpaper.down;

import io.reactivex.observers.DisposableObserver;

/**
 * 自定义Subscribe解决onError未实现而报错
 *
 */
public abstract class BaseSubscriber<T> extends DisposableObserver<T> {

    @Override
    public final void onError(Throwable e) {
        _onError(e);
    }

    protected boolean _onError(Throwable e) {
        return false;
    }

    @Override
    public void onComplete() {

    }

}
