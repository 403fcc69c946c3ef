/*
 * Finds the wallpaper fragment's TabLayout and ViewPager2 in an inflated root and keeps them
 * final, with a WallpaperViewModel and a lifecycle owner attached later through setters.
 */
package com.galsavan.phonewallpaper.databinding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.ui.view.WallpaperViewModel;
import com.google.android.material.tabs.TabLayout;

/**
 * Views of fragment_wallpaper.xml found by id, in place of a generated data-binding class.
 */
public class FragmentWallpaperBinding {
    public final TabLayout tabLayout;
    public final ViewPager2 wallpaperViewpager;
    private WallpaperViewModel model;
    private LifecycleOwner lifecycleOwner;

    /**
     * Both lookups return null when the root lacks the id, so the root must be this fragment's
     * inflated layout.
     */
    public FragmentWallpaperBinding(View root) {
        tabLayout = root.findViewById(R.id.tab_layout);
        wallpaperViewpager = root.findViewById(R.id.wallpaper_viewpager);
    }

    public void setModel(WallpaperViewModel model) {
        this.model = model;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }
}
