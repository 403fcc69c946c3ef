/*
 * Drives PicVideoLoadManger's three download calls after StandIns.start() and checks where each
 * file lands and that its bytes match the image under stubs/server/images. Completion is seen
 * through a DownloadVideoListener that appends one line per callback to calls, and saved waits
 * until a given index exists, so the assertions depend on callbacks arriving in the order the
 * downloads were started. Videos are named by the MD5 of the URL. Single images are named wall_
 * plus the file name plus .jpg, or, when the URL ends in .gif, by the MD5 plus 13 digits. The last
 * download runs with no listener, and its end is detected by its progress dialog closing.
 */
package com.galsavan.phonewallpaper.down;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galsavan.phonewallpaper.Screens;
import com.galsavan.phonewallpaper.dialog.DownloadProgressDialog;
import com.galsavan.phonewallpaper.standin.StandIns;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PicVideoLoadMangerTest {
    private static final String IMAGES = "http://api.example/images/";
    /**
     * Callbacks may arrive off the test thread, so the list is copy-on-write. Its indexes follow
     * the order the downloads report back.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    /**
     * Produces a lower-case hex string of the MD5 of the UTF-8 text. %032x pads with leading
     * zeros, which BigInteger alone would drop, so a digest starting with 0x0f still gives 32
     * characters.
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static byte[] served(String file) throws Exception {
        // The base directory comes from the basedir system property, or the working directory when
        // the property is unset.
        return Files.readAllBytes(new File(System.getProperty("basedir", "."), "stubs/server/images/" + file).toPath());
    }

    /** The path the download reported as done, after waiting for it. */
    private String saved(int call) {
        Screens.until("download " + call, () -> calls.size() > call);
        assertTrue(calls.get(call), calls.get(call).startsWith("success "));
        // Eight is the length of the "success " prefix added by onSuccess, so what remains is the
        // reported file path.
        return calls.get(call).substring(8);
    }

    @Test
    public void videoAndSingleImageDownloadsNameTheirFiles() throws Exception {
        StandIns.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View view = new View(activity);
        PicVideoLoadManger loader = PicVideoLoadManger.getInstance();
        loader.setDownloadVideoListener(new DownloadVideoListener() {
            @Override
            public void onSuccess(String filePath) {
                calls.add("success " + filePath);
            }

            @Override
            public void onFailure() {
                calls.add("failure");
            }

            @Override
            public void onExit(String filePath) {
                calls.add("exit " + filePath);
            }
        });
        String root = Environment.getExternalStorageDirectory().getPath() + "/bkwallpaper/";

        loader.loadVideo(view, activity, IMAGES + "blue.jpg");
        String video = root + "video/" + md5(IMAGES + "blue.jpg") + ".mp4";
        assertEquals(video, saved(0));
        assertArrayEquals(served("blue.jpg"), Files.readAllBytes(new File(video).toPath()));
        // A second video download of the same URL reports exit with the existing path instead of
        // saving again. The assertion reads calls.get(1) without waiting, so the exit callback
        // must fire before loadVideo returns.
        loader.loadVideo(view, activity, IMAGES + "blue.jpg");
        assertEquals("exit " + video, calls.get(1));

        loader.loadImageSigle(view, activity, IMAGES + "green.jpg");
        // The name is wall_ plus the last path segment plus .jpg, hence the doubled extension.
        assertEquals(root + "image/wall_green.jpg.jpg", saved(2));
        assertArrayEquals(served("green.jpg"), Files.readAllBytes(new File(saved(2)).toPath()));
        // The stand-in serves the path and ignores the query, so this URL ends in .gif.
        String gif = IMAGES + "red.jpg?a.gif";
        loader.loadImageSigle(view, activity, gif);
        // The name must be the MD5 of the full URL followed by exactly 13 digits and .gif. The
        // root is quoted so its dots and slashes match literally.
        assertTrue(saved(3), Pattern.matches(Pattern.quote(root + "image/" + md5(gif)) + "\\d{13}\\.gif", saved(3)));
        assertArrayEquals(served("red.jpg"), Files.readAllBytes(new File(saved(3)).toPath()));

        loader.setDownloadVideoListener(null);
        loader.loadImage(view, activity, IMAGES + "orange.jpg");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DownloadProgressDialog);
        // With no listener there is no callback to wait on, so the progress dialog closing marks
        // the end of the download.
        Screens.until("download without a listener", () -> !progress.isShowing());
        assertArrayEquals(served("orange.jpg"), Files.readAllBytes(new File(root + "image/wall_orange.jpg.jpg").toPath()));
    }
}
