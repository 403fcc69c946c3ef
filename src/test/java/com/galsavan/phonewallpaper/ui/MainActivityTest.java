/*
 * Covers MainActivity's first-start terms dialog and its bottom navigation. Tests that use the
 * dialog launch through Screens.launch(false), and the navigation test uses launch(true).
 * Accepting closes the dialog and leads to four category tabs, and a later launch with the same
 * intent adds no dialog. Declining calls System.exit(0), which a temporary SecurityManager
 * intercepts. Each link span in the terms text opens H5WebActivity with its own title and page.
 */
package com.galsavan.phonewallpaper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import java.security.Permission;

import androidx.viewpager2.widget.ViewPager2;

import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.Screens;
import com.galsavan.phonewallpaper.dialog.FirstDialog;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Terms on first start; 同意并继续 builds the tabs and is remembered. */
    @Test
    public void firstStartAcceptBuildsTabsAndIsRemembered() throws Exception {
        MainActivity a = Screens.launch(false).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.content)).getText().toString();
        // The text is passed as the message so that a failure prints what the dialog actually
        // showed.
        assertTrue(text, dialog.isShowing() && text.contains("《用户协议》") && text.contains("《隐私协议》"));

        dialog.findViewById(R.id.right_btn).performClick();
        assertFalse(dialog.isShowing());
        // The tabs are built only after acceptance and may arrive asynchronously, so the test
        // polls until the layout exists and holds four tabs.
        Screens.until("category tabs", () -> a.findViewById(R.id.tab_layout) != null
                && ((TabLayout) a.findViewById(R.id.tab_layout)).getTabCount() == 4);
        assertEquals("横图", ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(1).getText());

        // The second launch reuses the intent after accepting. The shown-dialog count staying at
        // one, the first dialog, shows the acceptance was remembered.
        Robolectric.buildActivity(MainActivity.class, a.getIntent()).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Separately checks that setTitleText writes into the R.id.title view.
        FirstDialog titled = new FirstDialog(a);
        titled.setTitleText("温馨提示");
        titled.show();
        assertEquals("温馨提示", ((TextView) titled.findViewById(R.id.title)).getText().toString());
    }

    /** 不同意 ends the process (System.exit, caught here so the test JVM stays). */
    @Test
    @SuppressWarnings("removal")
    public void declineEndsTheProcess() throws Exception {
        Screens.launch(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] status = {-1};
        // checkPermission is left empty so that every other check passes. checkExit records the
        // status and throws, so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            dialog.findViewById(R.id.left_btn).performClick();
        } catch (SecurityException expected) {
        } finally {
            // Removed in finally so later tests never run under this manager, whatever the click
            // throws.
            System.setSecurityManager(null);
        }
        // The status stays -1 unless exit was called, so this proves System.exit(0) happened.
        assertEquals(0, status[0]);
        assertFalse(dialog.isShowing());
    }

    /** The two links in the terms text open their pages. */
    @Test
    public void termsLinksOpenTheirPages() throws Exception {
        MainActivity a = Screens.launch(false).get();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        String[][] pages = {{"用户协议", "agreement"}, {"隐私协议", "privacy"}};
        for (String[] page : pages) {
            int at = text.toString().indexOf("《" + page[0] + "》");
            // The span is looked up over six characters, the two brackets plus the four-character
            // title, and exactly one ClickableSpan must cover them.
            ClickableSpan[] spans = text.getSpans(at, at + 6, ClickableSpan.class);
            assertEquals(1, spans.length);
            spans[0].onClick(content);
            H5WebActivity web = Screens.next(a, H5WebActivity.class);
            assertEquals(page[0], ((TextView) web.findViewById(R.id.title_tv)).getText().toString());
            assertEquals("http://api.example/h5/" + page[1] + ".html",
                    shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }

    /** 我的 / 壁纸 in the bottom navigation switch the pages. */
    @Test
    public void bottomNavigationSwitchesPages() throws Exception {
        MainActivity a = Screens.launch(true).get();
        ViewPager2 pager = a.findViewById(R.id.view_pager);
        // 我的 must move the pager to page 1, and 壁纸 must move it back to page 0.
        a.findViewById(R.id.navigation_me).performClick();
        assertEquals(1, pager.getCurrentItem());
        a.findViewById(R.id.navigation_home).performClick();
        assertEquals(0, pager.getCurrentItem());
    }
}
