/*
 * Launches the PictureSelector gallery restricted to images, with a chosen minimum and maximum
 * count, and lets the result reach the caller's onActivityResult under its request code. A single
 * instance is made lazily through a holder class. Every picture the selector draws, in the grid,
 * the folder list and the preview, is loaded by a nested engine with Glide.
 */
package com.galsavan.phonewallpaper.selector;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Opens the PictureSelector album for images; the chosen ones come back in onActivityResult
 * under the given request code.
 */
public class PictureSelectorHelper {

    /**
     * The JVM initializes this holder class only on the first getInstance call and does so once,
     * so the single instance needs no locking.
     */
    private static class LazyHolder {
        private static final PictureSelectorHelper INSTANCE = new PictureSelectorHelper();
    }

    public static PictureSelectorHelper getInstance() {
        return LazyHolder.INSTANCE;
    }

    private PictureSelectorHelper() {
    }

    /**
     * minNum and maxNum bound how many images the user may pick; the activity passed in receives
     * the result, so it must handle requestCode.
     */
    public void selectImages(Activity activity, int minNum, int maxNum, int requestCode) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.INSTANCE)
                .minSelectNum(minNum)
                .maxSelectNum(maxNum)
                .forResult(requestCode);
    }

    /**
     * PictureSelector draws no image itself: this engine loads every thumbnail and preview with
     * Glide.
     */
    private static class GlideEngine implements ImageEngine {
        private static final GlideEngine INSTANCE = new GlideEngine();

        @Override
        public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        /**
         * Preview page. A long image is shown in the zoomable longImageView, any other in
         * imageView.
         */
        @Override
        public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                              SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            // A missing or hidden long-image view means an ordinary picture, so the image goes
            // straight into imageView.
            if (longImageView == null || longImageView.getVisibility() != View.VISIBLE) {
                Glide.with(context).load(url).into(imageView);
                return;
            }
            if (callback != null) {
                callback.onShowLoading();
            }
            // Decoded as a Bitmap because the long-image view takes an ImageSource built from a
            // bitmap, not a drawable.
            Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (callback != null) {
                        callback.onHideLoading();
                    }
                    longImageView.setImage(ImageSource.bitmap(resource));
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // Hides the loading indicator on failure as well, so it does not stay shown
                    // after a failed load; no image is set.
                    if (callback != null) {
                        callback.onHideLoading();
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }

        @Override
        public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
            // Folder covers are decoded as bitmaps at 180 by 180 pixels and center-cropped to fill
            // the view.
            Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
            // Grid cells request a fixed 200 by 200 pixels, center-cropped, rather than the
            // full-size image.
            Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
        }
    }
}
