/*
 * Checks the entries on the 我的 page of MainActivity. minePage launches with launch(true), switches
 * to the second tab and waits for the page's views. ENTRIES lists privacy, agreement and about in
 * that order, and its first two indexes line up with pages in entriesOpenTheirPages. Online, the
 * two web entries open H5WebActivity with a title and URL, and about opens AboutActivity. With
 * every network marked disconnected, each entry shows the unavailable toast and starts nothing.
 */
package com.galsavan.phonewallpaper.ui.fragemnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.Screens;
import com.galsavan.phonewallpaper.ui.AboutActivity;
import com.galsavan.phonewallpaper.ui.H5WebActivity;
import com.galsavan.phonewallpaper.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private static final int[] ENTRIES = {R.id.user_privacy, R.id.agree_ment, R.id.set_about_us};

    private static MainActivity minePage() throws Exception {
        MainActivity a = Screens.launch(true).get();
        a.findViewById(R.id.navigation_me).performClick();
        // The page's views exist only after the tab switch, so the test polls for them.
        Screens.until("mine page", () -> a.findViewById(R.id.set_about_us) != null);
        return a;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Each entry opens its own page; the about screen shows name and version. */
    @Test
    public void entriesOpenTheirPages() throws Exception {
        MainActivity a = minePage();
        String[][] pages = {{"隐私政策", "privacy"}, {"用户协议", "agreement"}};
        // Only the first two ENTRIES are looped here. The third, about, opens a different activity
        // and is checked after the loop.
        for (int i = 0; i < pages.length; i++) {
            a.findViewById(ENTRIES[i]).performClick();
            H5WebActivity web = Screens.next(a, H5WebActivity.class);
            assertEquals(pages[i][0], text(web, R.id.title_tv));
            assertEquals("http://api.example/h5/" + pages[i][1] + ".html",
                    shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
        a.findViewById(R.id.set_about_us).performClick();
        AboutActivity about = Screens.next(a, AboutActivity.class);
        assertEquals("壁纸", text(about, R.id.app_name_tv));
        assertEquals("版本 1.0", text(about, R.id.version_tv));
    }

    /** With no network connected every entry only shows the toast. */
    @Test
    public void offlineEntriesShowToastAndOpenNothing() throws Exception {
        MainActivity a = minePage();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every NetworkInfo the manager reports is marked disconnected, so the availability check
        // made on each click must fail.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        for (int id : ENTRIES) {
            // Cleared for each entry so the toast that is read belongs to this click.
            ShadowToast.reset();
            a.findViewById(id).performClick();
            assertEquals("当前网络不可用，请检查您的网络连接", ShadowToast.getTextOfLatestToast());
            // Null means the click started nothing. Each call also consumes any pending intent, so
            // every entry is checked on its own.
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }
}
