package controller;

import android.app.Activity;
import android.os.Handler;

import com.dravivia.doorbell.p2p.P2PSession;

import org.json.JSONException;
import org.json.JSONObject;

import command.DeviceCommander;

/**
 * A screen's link to one device: its live session (P2PSession, whose events reach the screen's listener) and the
 * live-view commands (DeviceCommander), whose answers come to the screen's handler as messages. Call from the main
 * thread.
 */
public class DeviceController {

    /** The session's events, on the main thread. */
    public interface DeviceListener {
        void onConnected();

        /** The device ended the session (force: on its side). */
        void onDisconnected(String sn, boolean force);

        /** The device did not answer the connect in time. */
        void onTimeout();

        /** The device refused the connect or could not be reached (-1). */
        void onError(int errorCode);

        /** The device rang during the session. */
        void onCall(String callId, String sn, boolean onlyAudio);
    }

    /** The device's answer to talk: arg1 1 on, 0 off; obj its answer {err_no, media_ip, media_port}, or null. */
    public static final int MSG_TALK = 0x7a01;
    /** The device's answer to saveDetectionZones: obj its answer {err_no, zones}, or null. */
    public static final int MSG_ZONES_SAVED = 0x7a02;

    private final Activity activity;
    private final Handler handler;
    private final DeviceListener listener;

    public DeviceController(Activity activity, Handler handler, DeviceListener listener) {
        this.activity = activity;
        this.handler = handler;
        this.listener = listener;
    }

    /** Opens the live session; the listener hears how it goes. */
    public void connect(String sn) {
        P2PSession.getInstance(activity).addListener(listener);
        P2PSession.getInstance(activity).connectToPeer(sn);
    }

    /** Ends the live session; the listener hears nothing more. */
    public void disconnect(String sn) {
        P2PSession.getInstance(activity).removeListener(listener);
        P2PSession.getInstance(activity).disconnectToPeer(sn);
    }

    /** Asks the device to start or end two-way talk: MSG_TALK. */
    public void talk(String sn, boolean on) {
        DeviceCommander.command(sn, "talk", args("on", on ? 1 : 0),
                result -> handler.obtainMessage(MSG_TALK, on ? 1 : 0, 0, result).sendToTarget());
    }

    /** Moves a pan-tilt camera one step: direction up, down, left, right or center. */
    public void ptz(String sn, String direction) {
        DeviceCommander.command(sn, "ptz", args("direction", direction), result -> {
        });
    }

    /** The fill light fully on or off (its answer comes as DoorbellApplication.ledModeResultAction). */
    public void setLed(String sn, boolean on) {
        DeviceCommander.setLedMode(sn, on ? 100 : 0);
    }

    /** Saves detection zones on the device ({polygons: [...]} or {grid: "..."}): MSG_ZONES_SAVED. */
    public void saveDetectionZones(String sn, JSONObject zones) {
        DeviceCommander.command(sn, "set_zones", zones,
                result -> handler.obtainMessage(MSG_ZONES_SAVED, result).sendToTarget());
    }

    private static JSONObject args(String key, Object value) {
        try {
            return new JSONObject().put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
