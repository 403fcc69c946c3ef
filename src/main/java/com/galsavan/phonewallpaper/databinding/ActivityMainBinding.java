package com.galsavan.phonewallpaper.databinding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.ui.view.MainViewModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Views of activity_main.xml found by id, in place of a generated data-binding class.
 */
public class ActivityMainBinding {
    private final View root;
    public final BottomNavigationView navView;
    public final ViewPager2 viewPager;
    private MainViewModel model;
    private LifecycleOwner lifecycleOwner;

    public ActivityMainBinding(View root) {
        this.root = root;
        navView = root.findViewById(R.id.nav_view);
        viewPager = root.findViewById(R.id.view_pager);
    }

    public View getRoot() {
        return root;
    }

    public void setModel(MainViewModel model) {
        this.model = model;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }
}
