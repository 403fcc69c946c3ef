/*
 * Covers ReportActivity's form checks, submission and evidence upload. open starts StandIns,
 * launches the screen for a wallpaper built with PreviewTest.wall and waits for the four report
 * types. type picks a type by list position and fills both fields, and commit taps submit and
 * waits for the expected toast. Submitted forms are read back from StandIns.reports(), and uploads
 * from uploadedKeys() and uploadDir(). Each is indexed from its size taken before the commit, so
 * entries from earlier runs in the same JVM are skipped. Picked images are copies in a
 * TemporaryFolder, returned through PictureSelector's result intent.
 */
package com.galsavan.phonewallpaper.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.Screens;
import com.galsavan.phonewallpaper.standin.StandIns;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The report screen for wallpaper id, once the four types have arrived. */
    private static ReportActivity open(int id) throws Exception {
        StandIns.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra("recommendWall", PreviewTest.wall(id, "green.jpg"));
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        RecyclerView types = report.findViewById(R.id.type_recycle);
        // The types arrive asynchronously, so the test polls the child count. Index 2 must be the
        // 侵权 type that the upload test relies on.
        Screens.until("report types", () -> types.getChildCount() == 4);
        assertEquals("侵权", ((TextView) types.getChildAt(2).findViewById(R.id.type_name)).getText().toString());
        return report;
    }

    private static void commit(ReportActivity report, String expected) {
        report.findViewById(R.id.btn_commit).performClick();
        Screens.toast(expected);
    }

    private static void type(ReportActivity report, int position, String feedback, String contact) {
        ((RecyclerView) report.findViewById(R.id.type_recycle)).getChildAt(position).performClick();
        ((EditText) report.findViewById(R.id.et_feedback_content)).setText(feedback);
        ((EditText) report.findViewById(R.id.et_feedback_phone)).setText(contact);
    }

    @Test
    public void reportIsCheckedAndSent() throws Exception {
        ReportActivity report = open(7);
        // Feedback of a single space is rejected as empty, and so is a contact of a single space
        // below.
        type(report, 1, " ", "");
        commit(report, "反馈信息不能为空！");
        type(report, 1, "不合适", " ");
        commit(report, "联系方式不能为空！");
        type(report, 1, "不合适", "13800000000");
        // Taken before committing, so the form at index sent is the one this commit produced.
        int sent = StandIns.reports().size();
        commit(report, "提交成功");
        Map<String, String> form = StandIns.reports().get(sent);
        assertEquals("7", form.get("wallpaper_id"));
        // List position 1 is sent as type 2. The upload test shows the same offset, with position
        // 2 sent as type 3.
        assertEquals("2", form.get("type"));
        assertEquals("不合适", form.get("desc"));
        assertEquals("13800000000", form.get("contact"));
        assertEquals("http://api.example/images/green.jpg", form.get("url"));
        // With no images picked, imgs is sent as an empty string.
        assertEquals("", form.get("imgs"));
        assertTrue(report.isFinishing());

        // An id the server does not know is answered with the 壁纸不存在 toast.
        ReportActivity unknown = open(999999);
        type(unknown, 3, "不合适", "13800000000");
        commit(unknown, "壁纸不存在");

        // A tap before the types have arrived does nothing.
        RxJavaPlugins.setIoSchedulerHandler(io -> new TestScheduler());
        try {
            ReportActivity early = Robolectric.buildActivity(ReportActivity.class, report.getIntent()).setup().get();
            ((EditText) early.findViewById(R.id.et_feedback_content)).setText("不合适");
            ((EditText) early.findViewById(R.id.et_feedback_phone)).setText("13800000000");
            early.findViewById(R.id.btn_commit).performClick();
            assertFalse(early.isFinishing());
        } finally {
            // Reset in finally so the frozen scheduler does not leak into other tests.
            RxJavaPlugins.reset();
        }
    }

    /**
     * Each LocalMedia points both path and real path at the temporary copy, so uploads read the
     * copy and the byte checks below compare against it.
     */
    private List<LocalMedia> pick(String... files) throws Exception {
        List<LocalMedia> picked = new ArrayList<>();
        for (String file : files) {
            File copy = new File(tmp.getRoot(), file);
            Files.copy(new File(System.getProperty("basedir", "."), "stubs/server/images/" + file).toPath(), copy.toPath());
            LocalMedia media = new LocalMedia();
            media.setPath(copy.getPath());
            media.setRealPath(copy.getPath());
            picked.add(media);
        }
        return picked;
    }

    @Test
    public void infringementUploadsTheEvidence() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReportActivity report = open(3);
        View area = report.findViewById(R.id.image_container);
        View add = report.findViewById(R.id.add_image);
        // The image area stays hidden until the infringement type at position 2 is picked, and
        // submitting that type without images asks for evidence.
        assertEquals(View.GONE, area.getVisibility());
        type(report, 2, "盗用我的作品", "13800000000");
        assertEquals(View.VISIBLE, area.getVisibility());
        commit(report, "请提交证明材料");

        add.performClick();
        ShadowActivity.IntentForResult album = shadowOf(report).getNextStartedActivityForResult();
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", album.intent.getComponent().getClassName());
        // The picker must be started for result with request code 188. Its result is fed back by
        // hand with the intent PictureSelector builds from the picked list.
        assertEquals(188, album.requestCode);
        shadowOf(report).receiveResult(album.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(pick("red.jpg", "green.jpg", "blue.jpg")));
        // With three images picked the add button is hidden, and removing the first one brings it
        // back.
        assertEquals(View.GONE, add.getVisibility());
        RecyclerView images = report.findViewById(R.id.image_recycle);
        Screens.until("3 images", () -> images.getChildCount() == 3);
        images.getChildAt(0).findViewById(R.id.remove_image).performClick();
        assertEquals(View.VISIBLE, add.getVisibility());

        int sent = StandIns.reports().size();
        int uploaded = StandIns.uploadedKeys().size();
        commit(report, "提交成功");
        // Red was removed, so exactly two new uploads are expected, green then blue. imgs must
        // join their keys with a comma in that order.
        List<String> keys = StandIns.uploadedKeys().subList(uploaded, uploaded + 2);
        assertEquals(uploaded + 2, StandIns.uploadedKeys().size());
        assertEquals(keys.get(0) + "," + keys.get(1), StandIns.reports().get(sent).get("imgs"));
        assertEquals("3", StandIns.reports().get(sent).get("type"));
        assertArrayEquals(Files.readAllBytes(tmp.getRoot().toPath().resolve("green.jpg")),
                Files.readAllBytes(StandIns.uploadDir().resolve(keys.get(0))));
        assertArrayEquals(Files.readAllBytes(tmp.getRoot().toPath().resolve("blue.jpg")),
                Files.readAllBytes(StandIns.uploadDir().resolve(keys.get(1))));
    }
}
