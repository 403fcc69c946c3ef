/*
 * Serves a fixed list of prebuilt fragments to a ViewPager, one page per list entry, keeping the
 * list by reference rather than copying it.
 */
package com.galsavan.phonewallpaper.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.azhon.basic.base.BaseFragment;

import java.util.List;

public class ImagePreViewAdapter extends FragmentStatePagerAdapter {
    private List<BaseFragment> fragments;

    public ImagePreViewAdapter(@NonNull FragmentManager fm, List<BaseFragment> fragments) {
        // With this behavior only the page on screen is resumed; the other pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
