package com.brirafen.editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers: start a screen, run the main looper until something holds, read and write pixels. */
final class Ui {

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, post-create, resume and visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs what the main looper has due, including delayed posts up to 100 ms ahead. */
    static void idle() {
        // The main looper is paused under Robolectric; idleFor moves its clock 100 ms and runs
        // what falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper, letting background tasks finish, until the condition holds (10 s). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // Real time bounds the wait to 10 s; the sleep gives background threads time before the
        // looper runs again.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            idle();
        }
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The colour the view shows at (x, y). */
    static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The view is drawn afresh each call; x and y must lie inside it or getPixel throws.
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    /** The two colours differ by at most 12 over red, green and blue. */
    static void near(int want, int got) {
        // assertEquals with a delta of 12 against 0 bounds the summed red, green and blue
        // differences.
        assertEquals(0, Math.abs(Color.red(want) - Color.red(got)) + Math.abs(Color.green(want) - Color.green(got))
                + Math.abs(Color.blue(want) - Color.blue(got)), 12);
    }

    /** A 40 x 20 bitmap, left half one colour, right half the other. */
    static Bitmap two(int left, int right) {
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(left);
        for (int x = 20; x < 40; x++) for (int y = 0; y < 20; y++) b.setPixel(x, y, right);
        return b;
    }

    /** The bitmap written as a PNG file in the cache folder. */
    static File png(Bitmap b) throws Exception {
        // Each call makes a new uniquely named file; none is deleted.
        File f = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
