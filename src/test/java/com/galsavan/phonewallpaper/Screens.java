package com.galsavan.phonewallpaper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import com.galsavan.phonewallpaper.standin.StandIns;
import com.galsavan.phonewallpaper.ui.MainActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Test support: the stand-in servers, the app started from its launcher intent, and a main looper
 * run until what the user waits for has arrived.
 */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper (its clock included) until the condition holds; fails after 15 s. */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the latest toast reads text. */
    public static void toast(String text) {
        until(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the stand-ins, then MainActivity as the launcher does; accepted: terms accepted before. */
    public static ActivityController<MainActivity> launch(boolean accepted) throws Exception {
        StandIns.start();
        Context context = RuntimeEnvironment.getApplication();
        WallPaperApplication.saveBoolean("first_dialog_tag", accepted);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /** The activity that the given one started last, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
