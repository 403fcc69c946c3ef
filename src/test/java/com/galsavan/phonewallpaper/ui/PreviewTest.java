/*
 * Exercises ImageViewPreViewActivity: opening it from the main grid, downloading, setting
 * wallpapers and the entries under more_wall. setUp mounts external storage and grants write
 * permission before each test, since downloads are saved under bkwallpaper/image there. wall
 * builds a RecommendWallModel whose cover and url point at the same api.example image, and preview
 * launches the activity with those models in the recommendWallModels extra. Results are read from
 * toasts awaited through Screens.toast, from ShadowDialog, and from Robolectric's wallpaper and
 * media-scanner shadows.
 */
package com.galsavan.phonewallpaper.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.Screens;
import com.galsavan.phonewallpaper.adapter.RecommendWallAdapter;
import com.galsavan.phonewallpaper.dialog.DownloadProgressDialog;
import com.galsavan.phonewallpaper.dialog.SmallLoadingDialog;
import com.galsavan.phonewallpaper.dialog.WallShowDialog;
import com.galsavan.phonewallpaper.model.RecommendWallModel;
import com.galsavan.phonewallpaper.standin.StandIns;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowWallpaperManager;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static RecommendWallModel wall(int id, String file) {
        String url = "http://api.example/images/" + file;
        // Gson parses leniently, so the unquoted keys and single-quoted strings are accepted. A
        // file name containing a quote would break the JSON. ReportTest reuses this helper, hence
        // the package-private access.
        return new Gson().fromJson("{id:" + id + ",cover:'" + url + "',url:'" + url + "'}", RecommendWallModel.class);
    }

    private static ImageViewPreViewActivity preview(RecommendWallModel... walls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewPreViewActivity.class)
                .putParcelableArrayListExtra("recommendWallModels", new ArrayList<>(Arrays.asList(walls)));
        return Robolectric.buildActivity(ImageViewPreViewActivity.class, intent).setup().get();
    }

    /** The wallpaper of the report that 举报 would open. */
    private static int reported(ImageViewPreViewActivity preview) {
        preview.findViewById(R.id.jubao_tv).performClick();
        // The tap must start an activity carrying the current model under recommendWall.
        // getNextStartedActivity consumes that intent, so reported can be called again for a later
        // page.
        RecommendWallModel model = shadowOf(preview).getNextStartedActivity().getParcelableExtra("recommendWall");
        return model.getId();
    }

    @Test
    public void gridTapOpensPreviewAtThatWallpaper() throws Exception {
        MainActivity main = Screens.launch(true).get();
        // Polls until the grid holds the first page of 20 wallpapers.
        Screens.until("20 wallpapers", () -> main.findViewById(R.id.wall_recycleview) != null
                && ((RecyclerView) main.findViewById(R.id.wall_recycleview)).getAdapter().getItemCount() == 20);
        RecyclerView grid = main.findViewById(R.id.wall_recycleview);
        assertTrue(grid.getAdapter() instanceof RecommendWallAdapter);
        // Child 3 is the fourth card, so the preview must open at index 3 with all 20 wallpapers.
        grid.getChildAt(3).performClick();

        ImageViewPreViewActivity preview = Screens.next(main, ImageViewPreViewActivity.class);
        ViewPager pager = preview.findViewById(R.id.view_pager);
        assertEquals(20, pager.getAdapter().getCount());
        assertEquals(3, pager.getCurrentItem());
        preview.findViewById(R.id.more_wall).performClick();
        assertEquals(View.GONE, preview.findViewById(R.id.more_wall).getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.more_container).getVisibility());
        assertEquals("版权", ((TextView) preview.findViewById(R.id.banquan_tv)).getText().toString());
        assertEquals("举报", ((TextView) preview.findViewById(R.id.jubao_tv)).getText().toString());
        // The report targets the wallpaper on the current page. In the served list ids run one
        // above the position: page 3 gives id 4, and page 5 gives id 6.
        assertEquals(4, reported(preview));
        pager.setCurrentItem(5);
        assertEquals(5, pager.getCurrentItem());
        assertEquals(6, reported(preview));
        preview.findViewById(R.id.close_wall).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void downloadSavesOnceAndReportsFailure() throws Exception {
        ImageViewPreViewActivity preview = preview(wall(1, "red.jpg"), wall(2, "missing.jpg"));
        View download = preview.findViewById(R.id.down_load_wall);
        download.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DownloadProgressDialog && progress.isShowing());
        // The checks below run only after this toast, by which time the file must be written,
        // scanned and the progress dialog closed.
        Screens.toast("图片下载成功,请到相册查看！");
        File dir = new File(Environment.getExternalStorageDirectory(), "bkwallpaper/image");
        File saved = new File(dir, "wall_red.jpg.jpg");
        assertArrayEquals(Files.readAllBytes(new File(System.getProperty("basedir", "."), "stubs/server/images/red.jpg").toPath()),
                Files.readAllBytes(saved.toPath()));
        // The saved path must have been handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
        assertFalse(progress.isShowing());

        // Tapping again on the same page finds the file already there and only shows the
        // already-exists toast.
        download.performClick();
        Screens.toast("图片已存在,请到相册查看！");
        ((ViewPager) preview.findViewById(R.id.view_pager)).setCurrentItem(1);
        download.performClick();
        // The second page's image cannot be downloaded, so the failure toast appears and no file
        // is left behind.
        Screens.toast("图片下载失败！");
        assertFalse(new File(dir, "wall_missing.jpg.jpg").exists());
    }

    /**
     * Waits until the latest dialog is a showing WallShowDialog, taps the given option and returns
     * whatever dialog is latest after the tap. For wall_all that is the loading dialog.
     */
    private static Dialog choose(int option) {
        Screens.until("wallpaper dialog", () -> ShadowDialog.getLatestDialog() instanceof WallShowDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingAppliesBothHomeOrLock() throws Exception {
        ImageViewPreViewActivity preview = preview(wall(1, "red.jpg"), wall(3, "green.jpg"));
        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(preview));
        View setting = preview.findViewById(R.id.settting_wall);
        // The file exists before 设置 is tapped.
        preview.findViewById(R.id.down_load_wall).performClick();
        Screens.toast("图片下载成功,请到相册查看！");
        setting.performClick();
        Dialog loading = choose(R.id.wall_all);
        assertTrue(loading instanceof SmallLoadingDialog && loading.isShowing());
        Screens.toast("壁纸设置成功");
        assertFalse(loading.isShowing());
        // After the combined option, both the home and lock targets must hold a bitmap.
        Object home = wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM);
        Object lock = wallpapers.getBitmap(WallpaperManager.FLAG_LOCK);
        assertNotNull(home);
        assertNotNull(lock);

        // 设置 on a page not yet downloaded downloads it first.
        ((ViewPager) preview.findViewById(R.id.view_pager)).setCurrentItem(1);
        setting.performClick();
        choose(R.id.wall_home);
        Screens.toast("桌面壁纸设置成功");
        assertTrue(new File(Environment.getExternalStorageDirectory(), "bkwallpaper/image/wall_green.jpg.jpg").exists());
        // home is reassigned inside the call. The arguments are evaluated left to right, so the
        // old bitmap is compared with the new one, and the new one is kept for the check after the
        // lock-screen change.
        assertNotSame(home, home = wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Setting only the home screen leaves the lock bitmap as the very same object.
        assertSame(lock, wallpapers.getBitmap(WallpaperManager.FLAG_LOCK));

        setting.performClick();
        choose(R.id.wall_lock);
        Screens.toast("锁屏壁纸设置成功");
        assertNotSame(lock, wallpapers.getBitmap(WallpaperManager.FLAG_LOCK));
        // Likewise, setting only the lock screen leaves the home bitmap untouched.
        assertSame(home, wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void copyrightOpensBanQuan() {
        ImageViewPreViewActivity preview = preview(wall(1, "red.jpg"));
        preview.findViewById(R.id.more_wall).performClick();
        preview.findViewById(R.id.banquan_tv).performClick();
        // No assertion follows; the check rests on Screens.next resolving BanQuanActivity as the
        // next started activity.
        Screens.next(preview, BanQuanActivity.class);
    }
}
