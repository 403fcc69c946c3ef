/*
 * Shows one wallpaper category as a horizontal row of tags above a two-column grid of wallpapers,
 * loading pages for the selected tag through WallSubViewModel. setUpView reads the arguments
 * written by newInstance, builds both lists and picks the first tag. lazyLoad then requests page
 * one and subscribes to the view model's data and error streams. Pull-to-refresh, a tag tap and
 * the retry button reset page to 1, while load-more advances it. The shared page and isRefresh
 * fields decide whether a response replaces or extends the grid and whether an error hides it.
 */
package com.galsavan.phonewallpaper.ui.fragemnt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.azhon.basic.base.BaseLazyFragment;
import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.adapter.SortCateWallAdapter;
import com.galsavan.phonewallpaper.adapter.WallSortAdapter;
import com.galsavan.phonewallpaper.databinding.FragmentSubWallBinding;
import com.galsavan.phonewallpaper.model.ErrorMesage;
import com.galsavan.phonewallpaper.model.RecommendWallModel;
import com.galsavan.phonewallpaper.model.SortCateModel;
import com.galsavan.phonewallpaper.model.WallSortModel;
import com.galsavan.phonewallpaper.ui.ImageViewPreViewActivity;
import com.galsavan.phonewallpaper.ui.view.WallSubViewModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class WallSubFragment extends BaseLazyFragment<WallSubViewModel, FragmentSubWallBinding> implements
        OnRefreshListener, OnLoadMoreListener {

    private WallSortAdapter wallSortAdapter;
    private WallSortModel wallSortModel;
    private SortCateWallAdapter wallAdapter;
    /**
     * True while the latest request is a page-one load; it starts true so that a failed first load
     * shows the empty container instead of a blank grid.
     */
    private boolean isRefresh = true;
    private boolean isHorizatital;

    /**
     * Backing list handed to the wallpaper adapter; it starts empty and is filled through the
     * adapter's replaceData and addData calls.
     */
    private List<RecommendWallModel> subCateWalls = new ArrayList<>();
    /**
     * Page last requested for cateId, counted from 1. Example: after two load-mores it is 3; if
     * that request fails, the error observer drops it back to 2, so the next load-more asks for 3
     * again.
     */
    private int page = 1;
    /**
     * Id of the tag whose wallpapers are shown; setUpView sets it to the first tag's id and a tag
     * tap replaces it.
     */
    private int cateId;

    /**
     * Stores the category and layout flag under the "wallSort" and "isHorizatital" keys that
     * setUpView reads back.
     */
    public static WallSubFragment newInstance(WallSortModel wallSortModel, boolean isHorizatital) {
        WallSubFragment fragment = new WallSubFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("wallSort", wallSortModel);
        bundle.putBoolean("isHorizatital", isHorizatital);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        // The request is sent before the observer is registered, but the result still reaches it
        // because LiveData hands its latest value to an observer that registers later.
        viewModel.getSortCateWall(cateId, page);
        viewModel.getSortCateModelMutableLiveData().observe(this, new Observer<SortCateModel>() {
            @Override
            public void onChanged(SortCateModel sortCateModel) {
                // Both the refresh and load-more animations are stopped because the observer
                // cannot tell which gesture started this request.
                initRefreshAndLoad();
                dataBinding.emptyContainer.setVisibility(View.GONE);
                dataBinding.wallRecycleview.setVisibility(View.VISIBLE);
                List<RecommendWallModel> wallModels = sortCateModel.getData();
                // The fragment's own page field decides the branch, not the response: page 1
                // replaces the grid and scrolls to the top, and any later page is appended.
                if (page == 1) {
                    wallAdapter.replaceData(wallModels);
                    dataBinding.wallRecycleview.smoothScrollToPosition(0);
                } else {
                    wallAdapter.addData(wallModels);
                }
                wallAdapter.notifyDataSetChanged();
            }
        });

        viewModel.getErrorMesageMutableLiveData().observe(this, new Observer<ErrorMesage>() {
            @Override
            public void onChanged(ErrorMesage errorMesage) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (!isRefresh) {
                    page--;
                }
                // The error handling waits 1600 ms before it runs, and the refresh or load-more
                // indicator keeps spinning until then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initRefreshAndLoad();
                        // Only a failed page-one load swaps the grid for the empty container with
                        // its retry button.
                        if (isRefresh) {
                            dataBinding.emptyContainer.setVisibility(View.VISIBLE);
                            dataBinding.wallRecycleview.setVisibility(View.GONE);
                        }
                        Toast.makeText(context, "网络错误，请检查您的网络连接", Toast.LENGTH_SHORT).show();
                    }
                }, 1600);
            }
        });

        // The retry button reloads page one of the current tag and runs the refresh header
        // animation.
        dataBinding.loadAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh(dataBinding.refreshLayout);
                dataBinding.refreshLayout.autoRefresh();
            }
        });

    }

    @Override
    protected WallSubViewModel initViewModel() {
        return ViewModelProviders.of(this).get(WallSubViewModel.class);
    }

    private void initRefreshAndLoad() {
        dataBinding.refreshLayout.finishLoadMore();
        dataBinding.refreshLayout.finishRefresh();
    }

    @Override
    protected void setUpView() {
        Bundle bundle = getArguments();
        // Needs the arguments from newInstance, and the category must carry at least one tag,
        // because the first tag's id becomes the initial cateId.
        wallSortModel = bundle.getParcelable("wallSort");
        isHorizatital = bundle.getBoolean("isHorizatital", false);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        Log.e("-main-", "wallSortModel==>" + wallSortModel.toString());
        cateId = wallSortModel.getTag().get(0).getId();
        dataBinding.wallSortRecycle.setLayoutManager(manager);
        wallSortAdapter = new WallSortAdapter(R.layout.layout_tag_item, wallSortModel.getTag());
        dataBinding.wallSortRecycle.setAdapter(wallSortAdapter);
        wallSortAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap marks the tag selected, resets to page 1 and reloads, so the response
                // replaces the previous tag's items instead of being appended to them.
                wallSortAdapter.setSelectPosition(position);
                wallSortAdapter.notifyDataSetChanged();
                page = 1;
                cateId = wallSortModel.getTag().get(position).getId();
                onRefresh(dataBinding.refreshLayout);
                dataBinding.refreshLayout.autoRefresh();
            }
        });

        // The flag only picks the item layout; both branches share the same backing list and the
        // same two-column grid.
        if (isHorizatital) {
            wallAdapter = new SortCateWallAdapter(R.layout.layout_horizatizal_item, subCateWalls);
        } else {
            wallAdapter = new SortCateWallAdapter(R.layout.layout_recommend_item, subCateWalls);
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        dataBinding.wallRecycleview.setLayoutManager(gridLayoutManager);
        dataBinding.wallRecycleview.setAdapter(wallAdapter);
        // With auto load-more on, the layout calls onLoadMore when the grid is scrolled to its
        // end, and this fragment's page bookkeeping runs for each such gesture.
        dataBinding.refreshLayout.setEnableAutoLoadMore(true);
        dataBinding.refreshLayout.setOnRefreshListener(this);
        dataBinding.refreshLayout.setOnLoadMoreListener(this);

        wallAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), ImageViewPreViewActivity.class);
                // The preview receives every loaded wallpaper plus the tapped index so it can page
                // through them; the cast requires the adapter's list to be an ArrayList.
                intent.putParcelableArrayListExtra("recommendWallModels", (ArrayList<? extends Parcelable>) wallAdapter.getData());
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_sub_wall;
    }

    @Override
    protected void setUpData() {
        dataBinding.setModel(viewModel);
        dataBinding.setLifecycleOwner(this);
    }

    @Override
    protected void showError(Object e) {

    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page advances before the request and steps back if it fails. Clearing isRefresh keeps
        // a failure from hiding the loaded items.
        isRefresh = false;
        page++;
        viewModel.getSortCateWall(cateId, page);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting both fields before the request makes the response replace the grid and lets a
        // failure show the empty container.
        isRefresh = true;
        page = 1;
        viewModel.getSortCateWall(cateId, page);
    }
}
