package app.base;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dravivia.doorbell.bean.HistoricalMsg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files the app reads, writes and shares: paths behind uris, uris other apps may write to, saved pictures, and the
 * files the history screens keep (event clips downloaded to the app's cache, covers of SD-card recordings, the copies
 * saved for the user in HttpHelper.SAVE_DIR).
 */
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
        File copy = new File(ctx.getCacheDir(), String.valueOf(uri.getLastPathSegment()).replace('/', '_') + ".jpg");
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

    /** Writes bitmap to path as a JPEG. */
    public static void saveBitmap(Context ctx, Bitmap bitmap, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /** The event's clip in the cache: cache/clips/ (the folder is made) and its key in the object store, with '/' as '_'. */
    public static String getCachePath(Context ctx, HistoricalMsg msg) {
        String key = TextUtils.isEmpty(msg.getFilePath()) ? msg.getFileName() : msg.getFilePath();
        File dir = new File(ctx.getCacheDir(), "clips");
        dir.mkdirs();
        return new File(dir, key.replace('/', '_')).getPath();
    }

    /** The cover of the SD-card recording name of device sn: cache/covers/sn_name (the folder is made). */
    public static String getCoverPath(Context ctx, String sn, String name) {
        File dir = new File(ctx.getCacheDir(), "covers");
        dir.mkdirs();
        return new File(dir, sn + "_" + name).getPath();
    }

    /**
     * Where the user's copy of the event is saved: SAVE_DIR, then deviceName_yyyy-MM-dd-HH-mm-ss.mp4 from the event's
     * time (the current time in ms when it has none).
     */
    public static String getSavePath(HistoricalMsg msg) {
        String time = TextUtils.isEmpty(msg.getTime()) ? String.valueOf(System.currentTimeMillis()) : msg.getTime();
        return HttpHelper.SAVE_DIR + msg.getDeviceName() + "_" + time.replace(" ", "-").replace(":", "-") + ".mp4";
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** True when the file holds as many bytes as the event's clip has. */
    public static boolean isFileComplete(String path, HistoricalMsg msg) {
        return new File(path).length() == msg.getLength();
    }

    public static void deleteFile(String path) {
        if (path != null) new File(path).delete();
    }

    /** Copies from into to, making to's folder; a failure is logged and leaves no partial copy. */
    public static void copyFile(Context ctx, File from, File to) {
        to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Logger.error("CacheFileUtils", "copy to " + to + " failed: " + e.getMessage());
            to.delete();
        }
    }
}
