/*
 * Finds the sub-wall fragment's views in an inflated root once: two RecyclerViews, a
 * SmartRefreshLayout, a LinearLayout and a TextView. Unlike the main-screen bindings, it holds a
 * WallSubViewModel, which is set with its lifecycle owner after construction.
 */
package com.galsavan.phonewallpaper.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.ui.view.WallSubViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Views of fragment_sub_wall.xml found by id, in place of a generated data-binding class.
 */
public class FragmentSubWallBinding {
    public final RecyclerView wallSortRecycle;
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView wallRecycleview;
    public final LinearLayout emptyContainer;
    public final TextView loadAgain;
    private WallSubViewModel model;
    private LifecycleOwner lifecycleOwner;

    /**
     * The root must be this fragment's inflated layout; each id not found leaves its final field
     * null, and the fields cannot be reassigned afterwards.
     */
    public FragmentSubWallBinding(View root) {
        wallSortRecycle = root.findViewById(R.id.wall_sort_recycle);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        wallRecycleview = root.findViewById(R.id.wall_recycleview);
        emptyContainer = root.findViewById(R.id.empty_container);
        loadAgain = root.findViewById(R.id.load_again);
    }

    public void setModel(WallSubViewModel model) {
        this.model = model;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }
}
