/*
 * Passes each message to android.util.Log at a fixed level and turns any object, null included,
 * into text with String.valueOf, so callers can log numbers, beans or null without converting them
 * first.
 */
package app.base;

import android.util.Log;

/** The app's log, over android.util.Log; the callers use several names for the same levels. */
public final class Logger {
    private Logger() {
    }

    public static void verbose(String tag, Object msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * debug, d and log all write at Log.d, so which of the three a caller uses changes nothing in
     * the output.
     */
    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
