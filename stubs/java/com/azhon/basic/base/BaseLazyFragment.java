// Stand-in for com.azhon.basic.base.BaseLazyFragment of the azhon base library (com.azhon:basic), not served here.
package com.azhon.basic.base;

import com.azhon.basic.lifecycle.BaseViewModel;

/**
 * A BaseFragment whose lazyLoad() runs once, the first time the fragment is resumed. A ViewPager2
 * resumes only the page shown, so each tab loads when it is first shown. A destroyed fragment that
 * is added again (a ViewPager2 drops far-off pages) loads again on its next first resume.
 */
public abstract class BaseLazyFragment<VM extends BaseViewModel, DB> extends BaseFragment<VM, DB> {
    private boolean loaded = false;

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loaded = false;
    }

    protected abstract void lazyLoad();
}
