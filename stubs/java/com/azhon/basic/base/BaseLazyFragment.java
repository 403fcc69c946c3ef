// Stand-in for com.azhon.basic.base.BaseLazyFragment of the azhon base library (com.azhon:basic), not served here.
package com.azhon.basic.base;

import com.azhon.basic.lifecycle.BaseViewModel;

/**
 * A BaseFragment whose lazyLoad() runs once, the first time the fragment is resumed. A ViewPager2
 * resumes only the page shown, so each tab loads when it is first shown.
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

    protected abstract void lazyLoad();
}
