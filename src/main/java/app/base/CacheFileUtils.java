package app.base;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/** Files the app writes. */
public final class CacheFileUtils {
    private CacheFileUtils() {
    }

    /** Writes bitmap to path as a JPEG. */
    public static void saveBitmap(Context ctx, Bitmap bitmap, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }
}
