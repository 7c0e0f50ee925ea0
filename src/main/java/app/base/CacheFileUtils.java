package app.base;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Files the app reads and shares: paths behind uris, and uris other apps may write to. */
public final class CacheFileUtils {
    private CacheFileUtils() {
    }

    /**
     * The local path of the file a uri names: the path of a file uri, the media store's path of a content uri, or
     * else a copy of the content in the cache directory. Empty when nothing can be read.
     */
    public static String getFilePathByUri(Context ctx, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try (Cursor cursor = ctx.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) return path;
            }
        } catch (RuntimeException ignored) {
        }
        File copy = new File(ctx.getCacheDir(), uri.getLastPathSegment() + ".jpg");
        try (InputStream in = ctx.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return "";
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return copy.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    /** A content uri for the file, through the app's FileProvider, that the camera may write to. */
    public static Uri getUriForFile(Context ctx, File file) {
        return FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", file);
    }
}
