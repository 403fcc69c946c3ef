/*
 * Robolectric tests of the wallpaper screen that MainActivity opens. Three helpers are shared with
 * WallSubFragmentTest: wallpapers() finds the WallPaperFragment, tab() taps a tab and waits until
 * that tab's page fragment is resumed, and grid() waits until the page's wall_recycleview has
 * rows. The first test checks four category tabs, with a RecommendFragment first and
 * WallSubFragment pages after it, and the row height of each page. It then posts an error to
 * WallpaperViewModel and expects a new pager adapter that still holds the same four categories.
 * The second test turns off the pager's view cache so that a page is removed when it is left, then
 * checks that the page comes back and can still load more.
 */
package com.galsavan.phonewallpaper.ui.fragemnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.Screens;
import com.galsavan.phonewallpaper.model.ErrorMesage;
import com.galsavan.phonewallpaper.ui.MainActivity;
import com.galsavan.phonewallpaper.ui.view.WallpaperViewModel;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallPaperFragmentTest {

    /**
     * Looks the fragment up by type among the activity's support fragments, so no tag or id is
     * needed; an activity without one fails the test with an AssertionError.
     */
    static WallPaperFragment wallpapers(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WallPaperFragment) {
                return (WallPaperFragment) fragment;
            }
        }
        throw new AssertionError("no WallPaperFragment");
    }

    /** Taps tab i and returns the page it shows, once resumed. */
    static Fragment tab(WallPaperFragment wallpapers, int i) {
        TabLayout tabs = wallpapers.getView().findViewById(R.id.tab_layout);
        // getTabAt(i) gives null until that tab exists, so the wait must come before the click.
        Screens.until("tab " + i, () -> tabs.getTabCount() > i);
        tabs.getTabAt(i).view.performClick();
        Screens.until("page " + i, () -> {
            // FragmentStateAdapter tags each page "f" plus its item id, which is the position
            // unless getItemId is overridden, so tab 2's page is "f2". The wait is for resumed and
            // not only added, because ViewPager2 caps pages that are off screen at STARTED.
            Fragment page = wallpapers.getChildFragmentManager().findFragmentByTag("f" + i);
            return page != null && page.isResumed();
        });
        // The lookup is repeated because the page found inside the lambda is local to it.
        return wallpapers.getChildFragmentManager().findFragmentByTag("f" + i);
    }

    static RecyclerView grid(Fragment page) {
        RecyclerView grid = page.getView().findViewById(R.id.wall_recycleview);
        // getChildCount counts only laid-out rows, not adapter items, so a count above 0 means at
        // least one row has been inflated and bound.
        Screens.until("grid items", () -> grid.getChildCount() > 0);
        return grid;
    }

    private static String names(TabLayout tabs) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each name is followed by one space and trim drops the last one, so four tabs give
            // four space-separated names; no tabs give "".
            names.append(tabs.getTabAt(i).getText()).append(' ');
        }
        return names.toString().trim();
    }

    private static int itemHeightDp(Fragment page) {
        View item = grid(page).getChildAt(0);
        // Converts the first row's layout height from pixels to dp; at density 3, a height of 360
        // px gives 120. This holds only for an exact height: MATCH_PARENT (-1) would give 0 and
        // WRAP_CONTENT (-2) would give -1.
        return Math.round(item.getLayoutParams().height / item.getResources().getDisplayMetrics().density);
    }

    @Test
    public void oneTabPerCategoryAndAssetCategoriesOnError() throws Exception {
        WallPaperFragment wallpapers = wallpapers(Screens.launch(true).get());
        TabLayout tabs = wallpapers.getView().findViewById(R.id.tab_layout);
        ViewPager2 pager = wallpapers.getView().findViewById(R.id.wallpaper_viewpager);
        Screens.until("categories", () -> tabs.getTabCount() == 4);
        assertEquals("推荐 横图 动漫 萌宠", names(tabs));
        assertTrue(tab(wallpapers, 0) instanceof RecommendFragment);
        Fragment wide = tab(wallpapers, 1);
        assertTrue(wide instanceof WallSubFragment);
        // The rows of the second category are 120dp high, while the third category's rows below
        // are 240dp.
        assertEquals(120, itemHeightDp(wide));
        Fragment anime = tab(wallpapers, 2);
        assertTrue(anime instanceof WallSubFragment);
        assertEquals(240, itemHeightDp(anime));
        assertTrue(tab(wallpapers, 3) instanceof WallSubFragment);

        // The current adapter is kept so that the wait below can spot its replacement by
        // reference.
        Object served = pager.getAdapter();
        // of(wallpapers) gives the WallpaperViewModel stored for this fragment. A 403 error set on
        // its live data must make the screen build a new pager adapter.
        ViewModelProviders.of(wallpapers).get(WallpaperViewModel.class).getErrorMesageMutableLiveData()
                .setValue(new ErrorMesage(403, "请检查网络！"));
        Screens.until("asset tabs", () -> pager.getAdapter() != served);
        // The replacement must show the same four names and four pages as the categories that were
        // loaded.
        assertEquals("推荐 横图 动漫 萌宠", names(tabs));
        assertEquals(4, pager.getAdapter().getItemCount());
    }

    @Test
    public void pageThePagerDroppedLoadsAgainWhenBack() throws Exception {
        WallPaperFragment wallpapers = wallpapers(Screens.launch(true).get());
        ViewPager2 pager = wallpapers.getView().findViewById(R.id.wallpaper_viewpager);
        // no cached pages: a page that leaves the screen is dropped at once, as far-off pages are
        ((RecyclerView) pager.getChildAt(0)).setItemViewCacheSize(0);
        Fragment anime = tab(wallpapers, 2);
        // The page has loaded its first rows before it is left.
        grid(anime);
        tab(wallpapers, 0);
        // With no view cache, moving to tab 0 recycles tab 2's holder, and the adapter removes its
        // fragment.
        assertFalse("dropped", anime.isAdded());
        // The page that comes back is the very object that was dropped, with a new view, so the
        // grid and the refresh layout are looked up again below.
        assertSame(anime, tab(wallpapers, 2));
        RecyclerView.Adapter<?> adapter = grid(anime).getAdapter();
        SmartRefreshLayout refresh = anime.getView().findViewById(R.id.refresh_layout);
        assertTrue(refresh.autoLoadMore());
        // 25 items means the reloaded first page (20 in WallSubFragmentTest) plus 5 from page 2.
        // State None means the footer has finished loading.
        Screens.until("page 2", () -> adapter.getItemCount() == 25 && refresh.getState() == RefreshState.None);
    }
}
