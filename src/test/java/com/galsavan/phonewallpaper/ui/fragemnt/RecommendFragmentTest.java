/*
 * Checks RecommendFragment's paging, refresh and error fallback, with the fragment taken as tab 0
 * of the wallpaper page through WallPaperFragmentTest's helpers. The first load shows 20 items.
 * Loading more appends 5, after which no further load starts. A refresh goes back to 20 in the
 * same list object. An error posted to RecommendViewModel replaces the data with 5 items whose
 * first cover is red.jpg.
 */
package com.galsavan.phonewallpaper.ui.fragemnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.Screens;
import com.galsavan.phonewallpaper.model.ErrorMesage;
import com.galsavan.phonewallpaper.model.RecommendWallModel;
import com.galsavan.phonewallpaper.ui.view.RecommendViewModel;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentTest {

    @Test
    public void pagesRefreshAndAssetOnError() throws Exception {
        RecommendFragment page = (RecommendFragment) WallPaperFragmentTest.tab(
                WallPaperFragmentTest.wallpapers(Screens.launch(true).get()), 0);
        RecyclerView grid = WallPaperFragmentTest.grid(page);
        SmartRefreshLayout refresh = page.getView().findViewById(R.id.refresh_layout);
        BaseQuickAdapter<RecommendWallModel, ?> adapter = (BaseQuickAdapter<RecommendWallModel, ?>) grid.getAdapter();
        assertEquals(20, adapter.getItemCount());
        View item = grid.getChildAt(0);
        Screens.until("image loaded", () -> item.findViewById(R.id.loading_container).getVisibility() == View.GONE);
        ImageView image = item.findViewById(R.id.wall_paper_iv);
        // The drawable's intrinsic height must equal the view's height, so the loaded image is
        // sized to the view.
        assertEquals("cropped to the view", image.getHeight(), image.getDrawable().getIntrinsicHeight());

        List<RecommendWallModel> shown = adapter.getData();
        // The first call must start a load, and the call after page 2 must not, because no more
        // data was signalled.
        assertTrue(refresh.autoLoadMore());
        Screens.until("page 2", () -> adapter.getItemCount() == 25);
        // Item 20 is the first item of page 2 and has id 21, so ids carry on across pages.
        assertEquals(21, adapter.getData().get(20).getId());
        Screens.until("load finished", () -> refresh.getState() == RefreshState.None);
        assertFalse("no more data", refresh.autoLoadMore());

        refresh.autoRefresh();
        Screens.until("page 1 again", () -> adapter.getItemCount() == 20);
        // The refreshed data must be the very list object captured before paging, not a new one.
        assertSame(shown, adapter.getData());

        // Setting an error on the view model's LiveData stands for a failed request, and the grid
        // must then fall back to a 5-item list.
        ViewModelProviders.of(page).get(RecommendViewModel.class).getErrorMesageMutableLiveData()
                .setValue(new ErrorMesage(405, "内部错误"));
        Screens.until("asset list", () -> adapter.getItemCount() == 5);
        assertEquals("http://api.example/images/red.jpg", adapter.getData().get(0).getCover());
    }
}
