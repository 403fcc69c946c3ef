/*
 * Shows picked local images as report attachments, each with a remove control whose taps go to the
 * adapter's item child click listener.
 */
package com.galsavan.phonewallpaper.adapter;

import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.galsavan.phonewallpaper.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class ReportImageAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {
    public ReportImageAdapter(int layoutResId, @Nullable List<LocalMedia> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalMedia item) {
        // From Android 10 (API 29) on, the media's real path is loaded; older versions load the
        // plain path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Glide.with(mContext).load(item.getRealPath()).into((ImageView) helper.getView(R.id.wall_paper_iv));
        } else {
            Glide.with(mContext).load(item.getPath()).into((ImageView) helper.getView(R.id.wall_paper_iv));
        }
        // Taps on this child reach whoever set the item child click listener.
        helper.addOnClickListener(R.id.remove_image);
    }
}
