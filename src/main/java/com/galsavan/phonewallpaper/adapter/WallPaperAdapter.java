/*
 * Feeds a ViewPager2 with a fixed list of already-built lazy fragments, with the given fragment as
 * their host.
 */
package com.galsavan.phonewallpaper.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.azhon.basic.base.BaseLazyFragment;

import java.util.ArrayList;
import java.util.List;

public class WallPaperAdapter extends FragmentStateAdapter {
    private List<BaseLazyFragment> lazyFragments = new ArrayList<>();

    public WallPaperAdapter(@NonNull Fragment fragment , List<BaseLazyFragment> lazyFragments) {
        super(fragment);
        this.lazyFragments = lazyFragments;
    }

    /**
     * Returns the stored instance at the position instead of building a new one. The position must
     * lie between 0 and size minus one.
     */
    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return lazyFragments.get(position);
    }

    @Override
    public int getItemCount() {
        return lazyFragments.size();
    }
}
