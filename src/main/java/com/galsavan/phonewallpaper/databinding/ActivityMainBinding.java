/*
 * Finds the main screen's bottom navigation bar and its ViewPager2 in an inflated root and keeps
 * them as final fields, plus a view model that is set later.
 */
package com.galsavan.phonewallpaper.databinding;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.ui.view.MainViewModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Views of activity_main.xml found by id, in place of a generated data-binding class.
 */
public class ActivityMainBinding {
    public final BottomNavigationView navView;
    public final ViewPager2 viewPager;
    private MainViewModel model;

    /**
     * Any id missing from the given root leaves its field null.
     */
    public ActivityMainBinding(View root) {
        navView = root.findViewById(R.id.nav_view);
        viewPager = root.findViewById(R.id.view_pager);
    }

    public void setModel(MainViewModel model) {
        this.model = model;
    }
}
