/*
 * Checks four helpers in one Robolectric run. These are MediaScannerConnectionUtils' MediaStore
 * insert, AssetUtil's asset reading, DeviceUtil's screen size and dp conversion, and the
 * UploadFileHelper singleton.
 */
package com.galsavan.phonewallpaper.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Gives a folder that is deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void mediaStoreAssetsAndScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File image = tmp.newFile("shot.PNG");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // Robolectric's fake media provider refuses the _data column outright; without it the
        // resolver records each insert.
        ShadowContentResolver.registerProviderInternal("media", null);
        // A path with no file behind it adds no row, so two calls leave one insert.
        MediaScannerConnectionUtils.insertImageToMediaStore(app, image.getPath() + ".missing", 0);
        MediaScannerConnectionUtils.insertImageToMediaStore(app, image.getPath(), 0);
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        ContentValues row = inserts.get(0).getContentValues();
        assertEquals(image.getAbsolutePath(), row.getAsString(MediaStore.Images.ImageColumns.DATA));
        // The upper-case ".PNG" extension still gives "image/png".
        assertEquals("image/png", row.getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));
        // SIZE is the file's length, the 3 bytes written above.
        assertEquals(3L, (long) row.getAsLong(MediaStore.Images.ImageColumns.SIZE));

        String json = AssetUtil.getFromAssets(app, "wallsort.json");
        // readAllLines drops line breaks, so the asset is expected as its lines joined without
        // separators. The file path is taken relative to the basedir property, or the working
        // directory if that is not set.
        assertEquals(String.join("", Files.readAllLines(new File(System.getProperty("basedir", "."), "src/main/assets/wallsort.json").toPath())), json);
        assertNull(AssetUtil.getFromAssets(app, "missing.json"));

        DeviceUtil.init(app);
        // The qualifiers give 360dp at xxhdpi (density 3), so the width is 360 × 3 = 1080 px.
        assertEquals(1080, DeviceUtil.SCREEN_WIDTH);
        // 10.5 × 3 = 31.5, which rounds up to 32.
        assertEquals(32, DeviceUtil.dip2px(10.5f));
        assertSame(UploadFileHelper.getInstance(), UploadFileHelper.getInstance());
    }
}
