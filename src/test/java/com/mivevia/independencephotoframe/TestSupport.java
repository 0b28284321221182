/*
 * Helpers shared by the screen tests: a recognisable test photo and a way to write it to disk,
 * switching the device offline, and polling the main looper while background work finishes.
 */
package com.mivevia.independencephotoframe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** What the screen tests share. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds, giving background work time to post. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idling the main looper and sleeping 20 ms, about ten seconds in all.
        // The final assert fails the test if the condition never holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    public static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * The photo is one blue-ish colour with a single red pixel at (0,0), so flips can be traced by
     * where the red pixel lands.
     */
    public static Bitmap photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        bitmap.setPixel(0, 0, Color.RED);
        return bitmap;
    }

    public static File writePhoto(File file, int width, int height, Bitmap.CompressFormat format) throws IOException {
        // Parent folders are created first, so a file can be written into a folder that does not
        // exist yet. Quality 100 matters only for JPEG, since PNG ignores the quality hint.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo(width, height).compress(format, 100, out);
        }
        return file;
    }
}
