package app.base;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/** Helpers of the players: time labels, the app's file root, the screen's notch. */
public final class MediaUtils {
    private MediaUtils() {
    }

    /** Seconds as "mm:ss" (minutes not split into hours): 65.4 gives "01:05". */
    public static String formatTime(float seconds) {
        int s = (int) seconds;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** The app's own files folder, where the history screens keep their video and temp folders. */
    public static String getRootDir(Context ctx) {
        return ctx.getFilesDir().getPath();
    }

    /** True when the screen has a cutout (the framework names its built-in display cutout). */
    public static boolean hasNotch(Context ctx) {
        Resources res = ctx.getResources();
        int id = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        return id > 0 && !TextUtils.isEmpty(res.getString(id));
    }
}
