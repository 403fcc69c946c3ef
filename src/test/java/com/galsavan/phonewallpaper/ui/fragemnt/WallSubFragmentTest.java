/*
 * Drives the third category page, a WallSubFragment, through load-more, tag switching and error
 * display. Before the first error, a load-more request is held back by an io scheduler that never
 * runs, so the error arrives while the load is still pending. That error must keep the grid and
 * show a toast, and the next load-more then succeeds. After the second tag is chosen, an error
 * shows the empty container only after a delay. Its load_again button brings back the grid with
 * the chosen tag's items.
 */
package com.galsavan.phonewallpaper.ui.fragemnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.Screens;
import com.galsavan.phonewallpaper.model.ErrorMesage;
import com.galsavan.phonewallpaper.ui.view.WallSubViewModel;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallSubFragmentTest {
    /**
     * The toast text this page is expected to show on a network error.
     */
    private static final String TOAST = "网络错误，请检查您的网络连接";

    private static String tags(RecyclerView strip) {
        StringBuilder tags = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tag = strip.getChildAt(i).findViewById(R.id.tag_name);
            // A selected tag is marked with "*", so "A* B C" means the first of three tags is
            // selected.
            tags.append(tag.getText()).append(tag.isSelected() ? "* " : " ");
        }
        return tags.toString().trim();
    }

    @Test
    public void tagsPagesAndEmptyViewOnError() throws Exception {
        WallSubFragment page = (WallSubFragment) WallPaperFragmentTest.tab(
                WallPaperFragmentTest.wallpapers(Screens.launch(true).get()), 2);
        View root = page.getView();
        RecyclerView strip = root.findViewById(R.id.wall_sort_recycle);
        RecyclerView grid = WallPaperFragmentTest.grid(page);
        SmartRefreshLayout refresh = root.findViewById(R.id.refresh_layout);
        View empty = root.findViewById(R.id.empty_container);
        RecyclerView.Adapter<?> adapter = grid.getAdapter();
        assertEquals(20, adapter.getItemCount());
        assertEquals("热门* 治愈 少女", tags(strip));
        ErrorMesage error = new ErrorMesage(403, "请检查网络！");

        // The first load-more fails: its request is held back and the error it brings is posted.
        boolean[] held = {false};
        // Until the reset, every Schedulers.io() call returns a TestScheduler that is never
        // advanced, so a load-more request subscribed on it never runs. The flag shows that the
        // request got that far.
        RxJavaPlugins.setIoSchedulerHandler(io -> {
            held[0] = true;
            return new TestScheduler();
        });
        try {
            assertTrue(refresh.autoLoadMore());
            Screens.until("load-more request", () -> held[0]);
        } finally {
            // Reset in finally, so the retry below uses the real io scheduler even if the wait
            // fails.
            RxJavaPlugins.reset();
        }
        // The held request never ends, so its error is set by hand on the page's WallSubViewModel.
        ViewModelProviders.of(page).get(WallSubViewModel.class).getErrorMesageMutableLiveData().setValue(error);
        Screens.toast(TOAST);
        // A load-more error keeps the rows that are already shown, and the empty view stays
        // hidden.
        assertEquals("grid kept on a load-more error", View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        // autoLoadMore can start a new load only once the footer is back at None.
        Screens.until("footer back", () -> refresh.getState() == RefreshState.None);
        assertTrue(refresh.autoLoadMore());
        // 20 first-page items plus 5 from page 2.
        Screens.until("page 2 on the next try", () -> adapter.getItemCount() == 25 && refresh.getState() == RefreshState.None);

        strip.getChildAt(1).performClick();
        // Selecting a tag replaces the list rather than adding to it, so the count falls to 8.
        Screens.until("治愈", () -> adapter.getItemCount() == 8 && refresh.getState() == RefreshState.None);
        assertEquals("热门 治愈* 少女", tags(strip));
        // Cleared so that the toast checked at the end comes from this error only.
        ShadowToast.reset();
        ViewModelProviders.of(page).get(WallSubViewModel.class).getErrorMesageMutableLiveData().setValue(error);
        // idleFor moves the main looper clock forward. The empty view is still hidden at 1500 ms
        // and shown at 1600 ms, so it appears between 1.5 and 1.6 s after the error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, empty.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Unlike the load-more error above, this error swaps the grid for the empty view.
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(TOAST, ShadowToast.getTextOfLatestToast());

        root.findViewById(R.id.load_again).performClick();
        Screens.until("grid again", () -> grid.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.getVisibility());
        // The reload after load_again keeps the selected tag, so its 8 items are shown again.
        assertEquals(8, adapter.getItemCount());
    }
}
