package app.base;

import android.content.Context;
import android.text.TextUtils;

import com.dravivia.doorbell.bean.Device;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the app last learned of each device's properties (ring volume, fill light, Wi-Fi, ...), kept in the prefs
 * by serial number in the keys of the server's device list, so that getDeviceInfo reads it back as a Device.
 */
public final class DeviceCache {
    private DeviceCache() {
    }

    /** The device as cached, or null when nothing is cached for it. */
    public static Device getDeviceInfo(Context ctx, String sn) {
        String cached = PrefsUtil.getString(ctx, key(sn), "");
        if (TextUtils.isEmpty(cached)) return null;
        try {
            return Device.fromJson(new JSONObject(cached));
        } catch (JSONException e) {
            return null;
        }
    }

    public static void saveRingVolume(Context ctx, String sn, int ringVolume) {
        updateDeviceInfo(ctx, sn, ringVolume, -1);
    }

    /** Caches the ring volume and the fill-light mode; -1 leaves that one as it is. */
    public static void updateDeviceInfo(Context ctx, String sn, int ringVolume, int ledMode) {
        JSONObject cached = read(ctx, sn);
        try {
            if (ringVolume != -1) cached.put("ring_volume", ringVolume);
            if (ledMode != -1) cached.put("led_mode", ledMode);
        } catch (JSONException e) {
            return;
        }
        PrefsUtil.putString(ctx, key(sn), cached.toString());
    }

    /** The same as updateDeviceInfo with its two values the other way round. */
    public static void updateVolume(Context ctx, String sn, int ledMode, int ringVolume) {
        updateDeviceInfo(ctx, sn, ringVolume, ledMode);
    }

    /** The Wi-Fi network the device now uses. */
    public static void updateWifiName(Context ctx, String sn, String ssid) {
        JSONObject cached = read(ctx, sn);
        try {
            cached.put("ssid", ssid);
        } catch (JSONException e) {
            return;
        }
        PrefsUtil.putString(ctx, key(sn), cached.toString());
    }

    /**
     * Caches the device's properties as the server gave them (getDeviceProperties): each under its own name, which
     * is the device list's for those both know (ring_volume, led_mode, ssid, mac, tf_volume, ...), PIR also as pir.
     */
    public static void saveProperties(Context ctx, String sn, JSONObject properties) {
        JSONObject cached = read(ctx, sn);
        try {
            for (java.util.Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                cached.put(key, properties.get(key));
            }
            if (properties.has("PIR")) cached.put("pir", properties.get("PIR"));
        } catch (JSONException e) {
            return;
        }
        PrefsUtil.putString(ctx, key(sn), cached.toString());
    }

    private static JSONObject read(Context ctx, String sn) {
        try {
            return new JSONObject(PrefsUtil.getString(ctx, key(sn), "{}")).put("device_sn", sn);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static String key(String sn) {
        return "device_info_" + sn;
    }
}
