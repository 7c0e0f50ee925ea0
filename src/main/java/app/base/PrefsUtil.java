/*
 * Reads and writes the app's settings in one private SharedPreferences file, always opened through
 * the application context. Typed getters and setters sit beside the generic get and put, which
 * choose the stored type from the runtime class of the default or the value. Every write ends in
 * apply, so it reaches the disk later but later reads see it at once.
 */
package app.base;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's saved settings (login, session, flags), in one SharedPreferences file. */
public final class PrefsUtil {
    private static final String FILE = "doorbell_prefs";

    private PrefsUtil() {
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context ctx, String key, String def) {
        return prefs(ctx).getString(key, def);
    }

    public static void putString(Context ctx, String key, String value) {
        prefs(ctx).edit().putString(key, value).apply();
    }

    public static int getInt(Context ctx, String key, int def) {
        return prefs(ctx).getInt(key, def);
    }

    public static void putInt(Context ctx, String key, int value) {
        prefs(ctx).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context ctx, String key, boolean def) {
        return prefs(ctx).getBoolean(key, def);
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        prefs(ctx).edit().putBoolean(key, value).apply();
    }

    /** Reads a value of the default's type. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context ctx, String key, T def) {
        // The default picks the type that is read: get(ctx, key, 5) reads an int. If the key holds
        // another type, the typed SharedPreferences getter throws ClassCastException.
        if (def instanceof Integer) return (T) Integer.valueOf(getInt(ctx, key, (Integer) def));
        if (def instanceof Boolean) return (T) Boolean.valueOf(getBoolean(ctx, key, (Boolean) def));
        if (def instanceof Long) return (T) Long.valueOf(prefs(ctx).getLong(key, (Long) def));
        if (def instanceof Float) return (T) Float.valueOf(prefs(ctx).getFloat(key, (Float) def));
        // Any other default, a String or a Double for example, is read as a string through its
        // toString. The result is cast unchecked to T, so a caller expecting a non-String type
        // fails only where it uses the value.
        return (T) getString(ctx, key, def == null ? null : def.toString());
    }

    /** Saves a value under its own type. */
    public static void put(Context ctx, String key, Object value) {
        SharedPreferences.Editor editor = prefs(ctx).edit();
        // The value's class picks the editor method, and any other type is saved as its toString
        // text. A null value stores a null string, which SharedPreferences treats as removing the
        // key.
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value == null ? null : value.toString());
        editor.apply();
    }

    public static void remove(Context ctx, String key) {
        prefs(ctx).edit().remove(key).apply();
    }
}
