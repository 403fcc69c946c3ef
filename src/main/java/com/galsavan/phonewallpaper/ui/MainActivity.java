/*
 * Hosts the app's two main tabs, the wallpaper list and the mine page, in a pager that only the
 * bottom navigation bar can move. On first launch a consent dialog holds back this setup: agreeing
 * builds the navigation and pager and stores a flag so later launches skip the dialog, while
 * declining exits the process.
 */
package com.galsavan.phonewallpaper.ui;

import android.view.Gravity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.azhon.basic.base.BaseActivity;
import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.WallPaperApplication;
import com.galsavan.phonewallpaper.adapter.MainAdapter;
import com.galsavan.phonewallpaper.databinding.ActivityMainBinding;
import com.galsavan.phonewallpaper.dialog.FirstDialog;
import com.galsavan.phonewallpaper.ui.fragemnt.MineFragment;
import com.galsavan.phonewallpaper.ui.fragemnt.WallPaperFragment;
import com.galsavan.phonewallpaper.ui.view.MainViewModel;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity<MainViewModel, ActivityMainBinding> {
    private List<Fragment> mFragments;

    @Override
    protected MainViewModel initViewModel() {
        return ViewModelProviders.of(this).get(MainViewModel.class);
    }

    @Override
    protected void initView() {
        setStatusBarColor(this, R.color.white);
        dataBinding.navView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        // A missing flag reads as false, so a fresh install always sees the dialog.
        boolean isFirst = WallPaperApplication.getBoolean("first_dialog_tag", false);
        if (!isFirst) {
            final FirstDialog dialog = new FirstDialog(this);
            // Setup runs before the flag is saved, and until this button is pressed the navigation
            // bar has no listener and the pager has no adapter.
            dialog.setRightButton("同意并继续", view -> {
                dialog.dismiss();
                initNav();
                initList();
                WallPaperApplication.saveBoolean("first_dialog_tag", true);
            });
            dialog.setLeftButton("不同意", view -> {
                dialog.dismiss();
                // Ends the whole process rather than just this activity.
                System.exit(0);
            });
            dialog.show();
            // Applied after show(), once the dialog is on screen.
            dialog.setContentGravity(Gravity.LEFT);
        }else {
            initNav();
            initList();
        }
    }

    private void initNav() {
        // Page numbers follow the order in getFragments: 0 is WallPaperFragment and 1 is
        // MineFragment; returning true marks the tapped item as selected.
        dataBinding.navView.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    dataBinding.viewPager.setCurrentItem(0,false);
                    break;
                case R.id.navigation_me:
                    dataBinding.viewPager.setCurrentItem(1,false);
                    break;
            }
            return true;
        });
    }

    private void initList(){
        MainAdapter mainAdapter = new MainAdapter(this, getFragments());
        dataBinding.viewPager.setAdapter(mainAdapter);
        // A limit of 2 covers both pages, so switching tabs does not rebuild either fragment.
        dataBinding.viewPager.setOffscreenPageLimit(2);
        // Swiping is turned off, leaving the navigation listener as the only way to change pages.
        dataBinding.viewPager.setUserInputEnabled(false);
    }

    @Override
    protected void initData() {
        dataBinding.setModel(viewModel);
    }

    private List<Fragment> getFragments() {
        mFragments = new ArrayList<>();
        mFragments.add(new WallPaperFragment());
        mFragments.add(new MineFragment());
        return mFragments;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void showError(Object object) {

    }

}
