/*
 * Shows a paged two-column grid of recommended wallpapers, loaded lazily when the fragment is
 * first shown. lazyLoad asks the view model for the current page and observes two LiveData
 * streams. Results replace the list on page 1 and are appended on later pages, while errors fall
 * back to a bundled JSON list. Pull-to-refresh resets page to 1 and sets isRefresh, and load-more
 * raises page and clears isRefresh. These callbacks share the page and isRefresh fields with the
 * observers. Tapping a tile hands the whole list and the tapped index to the preview activity.
 */
package com.galsavan.phonewallpaper.ui.fragemnt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.azhon.basic.base.BaseLazyFragment;
import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.adapter.RecommendWallAdapter;
import com.galsavan.phonewallpaper.databinding.FragmentWallRecommendBinding;
import com.galsavan.phonewallpaper.model.RecommendWallModel;
import com.galsavan.phonewallpaper.ui.ImageViewPreViewActivity;
import com.galsavan.phonewallpaper.ui.view.RecommendViewModel;
import com.galsavan.phonewallpaper.utils.AssetUtil;
import com.galsavan.phonewallpaper.utils.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseLazyFragment<RecommendViewModel, FragmentWallRecommendBinding> implements OnRefreshListener, OnLoadMoreListener {


    /**
     * Attaches an empty arguments bundle, since this fragment reads no arguments.
     */
    public static RecommendFragment newInstance() {

        Bundle args = new Bundle();
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * One-based page number sent with each request; it is the only record of how far the list has
     * been paged.
     */
    private int page = 1;
    private List<RecommendWallModel> recommendWallModels = new ArrayList<>();
    private RecommendWallAdapter recommendWallAdapter;

    @Override
    protected void lazyLoad() {

        // The request is sent before the observers are registered. LiveData hands a newly active
        // observer its latest value, so a reply that lands first still reaches the grid.
        viewModel.getRecommendWall(page);
        viewModel.getRecommendWallLiveData().observe(this,
                recommendWallModels -> {
                    if (recommendWallModels != null) {
                        // A page shorter than 20 items is taken as the last one. For example, a
                        // second page of 7 items is appended after the first 20, giving 27 tiles,
                        // and automatic load-more stops.
                        if (recommendWallModels.size() < 20) {
                            //返回不足一页，没有更多数据
                            dataBinding.refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                    // Both spinners are stopped on every reply, whichever of refresh or load-more
                    // started it.
                    initRefreshAndLoad();

                    if (recommendWallModels != null) {
                        // Page 1, from the first load or a refresh, replaces the grid's contents;
                        // any later page is appended after the tiles already shown.
                        if (page == 1){
                            recommendWallAdapter.replaceData(recommendWallModels);
                        } else {
                            recommendWallAdapter.addData(recommendWallModels);
                        }
                        recommendWallAdapter.notifyDataSetChanged();

                    }
                });
        viewModel.getErrorMesageMutableLiveData().observe(this,
                message -> {
                    // On any error, the spinners stop and the list is replaced by the bundled
                    // asset recommend.json, whatever page was requested. A failed load-more gives
                    // its page back, so the next one asks for it again.
                    if (!isRefresh) {
                        page--;
                    }
                    initRefreshAndLoad();
                    String recommend = AssetUtil.getFromAssets(context, "recommend.json");
                    recommendWallModels = GsonUtils.getListFromJSON(recommend, RecommendWallModel.class);
                    recommendWallAdapter.replaceData(recommendWallModels);
                    recommendWallAdapter.notifyDataSetChanged();
                });

    }

    /**
     * Called from both observers so that neither the pull-down header nor the load-more footer
     * keeps spinning after a reply or error.
     */
    private void initRefreshAndLoad() {
        dataBinding.refreshLayout.finishLoadMore();
        dataBinding.refreshLayout.finishRefresh();
    }

    @Override
    protected RecommendViewModel initViewModel() {
        return ViewModelProviders.of(this).get(RecommendViewModel.class);
    }


    @Override
    protected void setUpView() {


        recommendWallAdapter = new RecommendWallAdapter(R.layout.layout_recommend_item, recommendWallModels);

        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        dataBinding.wallRecycleview.setLayoutManager(layoutManager);
        dataBinding.wallRecycleview.setAdapter(recommendWallAdapter);

        // With auto load-more on, scrolling near the end calls onLoadMore without the user pulling
        // up.
        dataBinding.refreshLayout.setEnableAutoLoadMore(true);
        dataBinding.refreshLayout.setOnRefreshListener(this);
        dataBinding.refreshLayout.setOnLoadMoreListener(this);

        recommendWallAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), ImageViewPreViewActivity.class);
                // The cast relies on the adapter's data being an ArrayList of Parcelable models.
                // The preview activity receives every loaded tile, not just the tapped one, along
                // with the tapped position.
                intent.putParcelableArrayListExtra("recommendWallModels", (ArrayList<? extends Parcelable>) recommendWallAdapter.getData());
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void setUpData() {
        dataBinding.setModel(viewModel);
        dataBinding.setLifecycleOwner(this);
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is raised before the request is sent; the error observer lowers it again when
        // isRefresh is false.
        page++;
        isRefresh = false;
        Log.e("-main-","page==>"+page);
        viewModel.getRecommendWall(page);
    }

    /**
     * Tells the error observer whether the failed request was a refresh; it starts out false
     * before any refresh or load-more has run.
     */
    private boolean isRefresh = false;

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes the next reply replace the grid rather than append to it.
        page = 1;
        isRefresh = true;
        viewModel.getRecommendWall(page);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_wall_recommend;
    }

    @Override
    protected void showError(Object error) {

    }


}
