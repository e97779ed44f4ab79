/*
 * Writes solid-colour pictures for the tests and returns their paths, and samples pixels of
 * decoded results against an expected colour with slack for JPEG loss.
 */
package com.mivetix.uniplugs;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Pictures that the tests make under external storage, and a look at their pixels. */
final class Pictures {
    private Pictures() {
    }

    static String make(String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // mkdirs lets names with folders, such as Pick/Photo.jpg, be written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A .png name gives lossless PNG; any other name gives JPEG at quality 100, which can
            // still shift colours slightly.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getPath();
    }

    static void assertColor(int expected, Bitmap bitmap, int x, int y) {
        int pixel = bitmap.getPixel(x, y);
        // Red, green and blue must each differ by less than 40, and alpha is ignored: an expected
        // red of 255 accepts 216 (a difference of 39) but not 215.
        assertTrue(String.format("pixel %d,%d is %08X, not %08X", x, y, pixel, expected),
                Math.abs(Color.red(pixel) - Color.red(expected)) < 40
                        && Math.abs(Color.green(pixel) - Color.green(expected)) < 40
                        && Math.abs(Color.blue(pixel) - Color.blue(expected)) < 40);
    }
}
