/*
 * Helpers the Robolectric tests share: waits that drive the paused main looper, clicks by visible
 * text, the DCIM/MPK folder the app saves into, and a writer for small solid-colour PNGs.
 */
package com.mivera.mpkstudio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Waits, clicks and files shared by the tests. */
final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper (animations, posted results) until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs up to 100 rounds. Each round sleeps 20 ms of real time, so background threads can
        // finish, and then advances the main looper by 200 ms. That is about 2 s of real time and
        // 20 s of looper time in all, after which the assert below fails if the condition still
        // does not hold.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(condition.call());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Clicks the nearest clickable view that holds, or is, the text. */
    static void clickText(View root, String text) {
        View view = findText(root, text);
        // If the text isn't found, findText returns null and this loop throws
        // NullPointerException.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
    }

    private static View findText(View root, String text) {
        // The whole text must match exactly. The search goes depth first in child order and
        // returns the first match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static File imageDir() {
        // The same folder Home.save writes into.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "MPK");
    }

    static File writePng(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // An opaque solid colour; PNG is lossless, so the file decodes back at exactly the given
        // size.
        bitmap.eraseColor(0xFF2196F3);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
