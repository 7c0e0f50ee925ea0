package app.base;

import android.content.Context;
import android.text.TextUtils;

import com.dravivia.doorbell.bean.HistoricalMsg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The files the history screens keep: event clips downloaded to the app's cache, covers of SD-card recordings, and
 * the copies saved for the user (HttpHelper.SAVE_DIR).
 */
public final class CacheFileUtils {
    private CacheFileUtils() {
    }

    /** The event's clip in the cache: cache/clips/ and its key in the object store, with '/' as '_'. */
    public static String getCachePath(Context ctx, HistoricalMsg msg) {
        String key = TextUtils.isEmpty(msg.getFilePath()) ? msg.getFileName() : msg.getFilePath();
        return new File(new File(ctx.getCacheDir(), "clips"), key.replace('/', '_')).getPath();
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
