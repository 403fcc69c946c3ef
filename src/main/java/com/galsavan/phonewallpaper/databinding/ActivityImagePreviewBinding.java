/*
 * Looks up the preview screen's pager, buttons, panel and labels once from an inflated root and
 * exposes them as final fields. It also holds a view model and a lifecycle owner that are handed
 * to it after construction through two setters.
 */
package com.galsavan.phonewallpaper.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.ui.view.MainViewModel;

/**
 * Views of activity_image_preview.xml found by id, in place of a generated data-binding class.
 */
public class ActivityImagePreviewBinding {
    public final ViewPager viewPager;
    public final ImageView closeWall;
    public final TextView downLoadWall;
    public final TextView setttingWall;
    public final ImageView moreWall;
    public final LinearLayout moreContainer;
    public final TextView banquanTv;
    public final TextView jubaoTv;
    /**
     * Held by this binding and set only after construction, through setModel.
     */
    private MainViewModel model;
    private LifecycleOwner lifecycleOwner;

    /**
     * The root must be the inflated activity_image_preview layout; findViewById returns null for
     * any id the root does not contain, so a field can end up null if the layout changes.
     */
    public ActivityImagePreviewBinding(View root) {
        viewPager = root.findViewById(R.id.view_pager);
        closeWall = root.findViewById(R.id.close_wall);
        downLoadWall = root.findViewById(R.id.down_load_wall);
        setttingWall = root.findViewById(R.id.settting_wall);
        moreWall = root.findViewById(R.id.more_wall);
        moreContainer = root.findViewById(R.id.more_container);
        banquanTv = root.findViewById(R.id.banquan_tv);
        jubaoTv = root.findViewById(R.id.jubao_tv);
    }

    public void setModel(MainViewModel model) {
        this.model = model;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }
}
