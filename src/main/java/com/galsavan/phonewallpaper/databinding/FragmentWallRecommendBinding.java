/*
 * Finds the recommend fragment's SmartRefreshLayout and wallpaper RecyclerView in an inflated root
 * and keeps them final; a RecommendViewModel and a lifecycle owner are set afterwards.
 */
package com.galsavan.phonewallpaper.databinding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.ui.view.RecommendViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Views of fragment_wall_recommend.xml found by id, in place of a generated data-binding class.
 */
public class FragmentWallRecommendBinding {
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView wallRecycleview;
    private RecommendViewModel model;
    private LifecycleOwner lifecycleOwner;

    /**
     * Give it the fragment's inflated view; with another root both lookups may return null, and
     * that null stays in the final field.
     */
    public FragmentWallRecommendBinding(View root) {
        refreshLayout = root.findViewById(R.id.refresh_layout);
        wallRecycleview = root.findViewById(R.id.wall_recycleview);
    }

    public void setModel(RecommendViewModel model) {
        this.model = model;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }
}
