/*
 * Shows one wallpaper's cover inside the preview activity and holds helpers that apply a bitmap as
 * wallpaper. The model arrives in the arguments bundle under the key "wallSortModel", which
 * newInstance writes and setUpView reads. Tapping the image asks the host ImageViewPreViewActivity
 * to hide its extra container. The lock-screen helpers take or load a bitmap and report success or
 * failure with a toast.
 */
package com.galsavan.phonewallpaper.ui.fragemnt;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.azhon.basic.base.BaseFragment;
import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.WallPaperApplication;
import com.galsavan.phonewallpaper.databinding.FragmentSettingImageBinding;
import com.galsavan.phonewallpaper.model.RecommendWallModel;
import com.galsavan.phonewallpaper.ui.ImageViewPreViewActivity;
import com.galsavan.phonewallpaper.ui.view.MainViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WallSettingFragment extends BaseFragment<MainViewModel, FragmentSettingImageBinding> {
    private RecommendWallModel recommendWallModel;
    /**
     * Set in setUpView and used by the reflective lock-screen call.
     */
    private WallpaperManager wpManager;

    public static WallSettingFragment newInstance(RecommendWallModel wallSortModel) {

        Bundle args = new Bundle();
        WallSettingFragment fragment = new WallSettingFragment();
        args.putParcelable("wallSortModel", wallSortModel);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected MainViewModel initViewModel() {
        return ViewModelProviders.of(this).get(MainViewModel.class);
    }

    @Override
    protected void setUpView() {
        // The key must match the one written in newInstance, so the fragment expects to be created
        // through that factory.
        recommendWallModel = getArguments().getParcelable("wallSortModel");
        wpManager = WallpaperManager.getInstance(context);
        // The same error image serves as placeholder, so it shows while the cover loads and stays
        // if loading fails.
        Glide.with(context)
                .load(recommendWallModel.getCover())
                .error(R.mipmap.ic_error_image)
                .placeholder(R.mipmap.ic_error_image)
                .into(dataBinding.mainBlurredview);

        dataBinding.mainBlurredview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((ImageViewPreViewActivity) getActivity()).goneMoreContainer();
            }
        });
    }

    @Override
    protected void setUpData() {
        dataBinding.setModel(viewModel);
        dataBinding.setLifecycleOwner(this);

    }

    public void onSetWallpaperForBitmap(Bitmap b) {
        // Uses the application-wide instance rather than the fragment context; a failed set is
        // only printed, and the user gets no message.
        WallpaperManager wm = WallpaperManager.getInstance(WallPaperApplication.getWallPaperApplication());
        try {
            wm.setBitmap(b);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private InputStream Bitmap2IS(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps JPEG loss to a minimum. The whole encoded image is held in memory
        // before being wrapped as a stream.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    private void setLockScreenWallpaper() {
        // Loads the full image url as a bitmap, not the cover shown on screen.
        Glide.with(this)
                .asBitmap()
                .load(recommendWallModel.getUrl())
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        try {
                            // The method is looked up by name at run time. If WallpaperManager has
                            // no such method, or the call fails, the Throwable catch shows the
                            // failure toast instead.
                            wpManager.getClass().getMethod("setBitmapToLockWallpaper", Bitmap.class)
                                    .invoke(wpManager, resource);
                            Toast.makeText(context, "锁屏壁纸设置成功", Toast.LENGTH_SHORT).show();

                        } catch (Throwable ignored) {
                            Toast.makeText(context, "锁屏壁纸设置失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                });
    }

    private void SetLockWallPaper(Bitmap bitmap) {
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            // A null crop hint uses the whole image, true allows backup, and FLAG_LOCK applies the
            // image to the lock screen only.
            wallpaperManager.setStream(Bitmap2IS(bitmap), null, true, WallpaperManager.FLAG_LOCK);
            Toast.makeText(context, "锁屏壁纸设置成功", Toast.LENGTH_SHORT).show();

        } catch (Throwable e) {
            Toast.makeText(context, "锁屏壁纸设置失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_setting_image;
    }

    @Override
    protected void showError(Object error) {

    }


}
