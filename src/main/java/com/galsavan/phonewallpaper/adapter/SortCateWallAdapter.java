/*
 * Binds the wallpapers of one sorted category into grid rows; the base adapter inflates the layout
 * and calls convert for each item. Each row plays a Lottie animation over a loading container
 * while Glide loads the cover URL, showing a placeholder meanwhile and an error image on failure.
 */
package com.galsavan.phonewallpaper.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.model.RecommendWallModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SortCateWallAdapter extends BaseQuickAdapter<RecommendWallModel, BaseViewHolder> {
    public SortCateWallAdapter(int layoutResId, @Nullable List<RecommendWallModel> data) {
        super(layoutResId, data);
    }

    /**
     * The animation view is declared final so the anonymous listener can pause it. The container
     * is effectively final, which lets the listener hide it.
     */
    @Override
    protected void convert(BaseViewHolder helper, RecommendWallModel item) {
        final LottieAnimationView lottieAnimationView = helper.getView(R.id.lottory_view);
        lottieAnimationView.playAnimation();
        FrameLayout frameLayout = helper.getView(R.id.loading_container);

        Glide.with(mContext)
                .load(item.getCover())
                .error(R.mipmap.ic_error_image)
                .placeholder(R.drawable.loading_image_back)
                .addListener(new RequestListener<Drawable>() {
                    // Both callbacks end the loading state the same way, however the request
                    // finishes. Returning false leaves Glide to set the error image or the
                    // drawable on the target itself.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        lottieAnimationView.pauseAnimation();
                        frameLayout.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        lottieAnimationView.pauseAnimation();
                        frameLayout.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into((ImageView) helper.getView(R.id.wall_paper_iv));
    }
}
