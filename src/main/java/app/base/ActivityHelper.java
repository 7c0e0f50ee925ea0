package app.base;

import android.content.Context;
import android.os.Vibrator;

/** Small helpers for screens. */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    /** A short buzz (millis long) that answers a tap or a drag. */
    public static void vibrate(Context ctx, long millis) {
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) vibrator.vibrate(millis);
    }
}
