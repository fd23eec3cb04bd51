/*
 * Shared helpers for the activity tests: folder() names the app's picture folder, jpeg() writes a
 * blank JPEG of a given size to any path, savedSize() reads back the dimensions of the single
 * picture saved there, and waitUntil() polls a condition while running the main looper so work
 * posted from background threads can finish.
 */
package com.veldarix.magicalselfiecamera.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the app's picture folder, JPEGs made for a test, and waiting on the app's threads. */
final class Pictures {

    static File folder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Magical Selfie Camera");
    }

    static File jpeg(File file, int width, int height) throws IOException {
        // mkdirs lets a file go into a folder that does not exist yet, even one named like a
        // picture.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The width and height of the one picture saved in the folder. */
    static String savedSize() {
        File[] saved = folder().listFiles();
        assertTrue(saved.length == 1 && saved[0].getName().matches("IMG_\\d+\\.jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so a 64 by 48 file gives "64x48" without its pixels being
        // loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), options);
        return options.outWidth + "x" + options.outHeight;
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 600 rounds of 50 ms, about 30 seconds in all; each round idles the main looper,
        // and the assert after the loop fails the test if the condition never became true.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
