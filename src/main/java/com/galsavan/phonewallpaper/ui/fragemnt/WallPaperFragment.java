/*
 * Builds the wallpaper tab bar with one swipeable page per category. setUpView requests categories
 * from the view model and observes both the result and the error stream. A successful list, or on
 * error the bundled wallsort.json list, is passed to initTabAndPager. That method builds one lazy
 * fragment per category and ties the tabs to the ViewPager2. mWallSortModels holds whichever list
 * was applied last.
 */
package com.galsavan.phonewallpaper.ui.fragemnt;

import android.util.Log;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager2.widget.ViewPager2;

import com.azhon.basic.base.BaseFragment;
import com.azhon.basic.base.BaseLazyFragment;
import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.adapter.WallPaperAdapter;
import com.galsavan.phonewallpaper.databinding.FragmentWallpaperBinding;
import com.galsavan.phonewallpaper.model.ErrorMesage;
import com.galsavan.phonewallpaper.model.WallSortModel;
import com.galsavan.phonewallpaper.ui.view.WallpaperViewModel;
import com.galsavan.phonewallpaper.utils.AssetUtil;
import com.galsavan.phonewallpaper.utils.GsonUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

public class WallPaperFragment extends BaseFragment<WallpaperViewModel, FragmentWallpaperBinding> {


    @Override
    protected WallpaperViewModel initViewModel() {
        return ViewModelProviders.of(this).get(WallpaperViewModel.class);
    }

    private List<WallSortModel> mWallSortModels = new ArrayList<>();

    @Override
    protected void setUpView() {
        // The request is sent before the observers are attached. LiveData gives a newly active
        // observer its latest value, so an early reply is not lost.
        viewModel.getWallCate();
        dataBinding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        dataBinding.wallpaperViewpager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

            }
        });

        viewModel.getWallCateLiveData().observe(this, new Observer<List<WallSortModel>>() {
            @Override
            public void onChanged(List<WallSortModel> wallSortModels) {
                Log.e("-main-", wallSortModels.toString());
                mWallSortModels = wallSortModels;
                initTabAndPager(wallSortModels);
            }
        });

        viewModel.getErrorMesageMutableLiveData().observe(this, new Observer<ErrorMesage>() {
            @Override
            public void onChanged(ErrorMesage error) {
                // On an error the tabs are built from the categories bundled in assets, so the
                // screen still gets tabs without a network reply.
                String wallsorts = AssetUtil.getFromAssets(context, "wallsort.json");
                mWallSortModels = GsonUtils.getListFromJSON(wallsorts, WallSortModel.class);
                initTabAndPager(mWallSortModels);

            }
        });
    }

    protected void initTabAndPager(List<WallSortModel> mWallSortModels) {
        // Each call makes a new adapter and a fresh fragment for every category, so a second reply
        // rebuilds all pages rather than merging with them.
        dataBinding.wallpaperViewpager.setAdapter(new WallPaperAdapter(this, getLazyFragments(mWallSortModels)));
        //创建tablayout和viewpager的关联调用了attach才会有联动关系
        new TabLayoutMediator(dataBinding.tabLayout, dataBinding.wallpaperViewpager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // The adapter was built from this same list, so the tab count matches and position
                // stays inside it; the parameter shadows the field of the same name.
                tab.setText(mWallSortModels.get(position).getName());
            }
        }).attach();
    }


    @Override
    protected void setUpData() {
        dataBinding.setModel(viewModel);
        dataBinding.setLifecycleOwner(this);
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_wallpaper;
    }

    @Override
    protected void showError(Object error) {

    }


    /**
     * Category order is kept, so tab i and page i describe the same category. A category named
     * "推荐" gets the paged recommendation grid, and "横图" gets a WallSubFragment created with true.
     * Any other name gets one created with false. For example, a list of 推荐, 横图 and one other
     * category gives RecommendFragment, WallSubFragment(true) and WallSubFragment(false).
     */
    private List<BaseLazyFragment> getLazyFragments(List<WallSortModel> mWallSortModels) {
        List<BaseLazyFragment> fragments = new ArrayList<>();
        for (WallSortModel wallSortModel :
                mWallSortModels) {
            BaseLazyFragment fragment;
            if (wallSortModel.getName().equals("推荐")) {
                fragment = RecommendFragment.newInstance();
            } else if (wallSortModel.getName().equals("横图")) {
                fragment = WallSubFragment.newInstance(wallSortModel, true);
            } else {
                fragment = WallSubFragment.newInstance(wallSortModel, false);
            }
            fragments.add(fragment);
        }

        return fragments;
    }
}
