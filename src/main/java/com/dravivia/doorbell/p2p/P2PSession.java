package com.dravivia.doorbell.p2p;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.activity.IncomingTelegram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.base.PrefsUtil;
import command.DeviceCommander;
import controller.DeviceController;

/**
 * The app's live sessions with its devices (peers), held over the server connection (DeviceCommander). A live view
 * connects to its device; the listeners hear when the session is up, when the device ends it (it went offline),
 * when the device does not answer in time, when it refuses, and when it rings during the session. A ring of a
 * device that no session is open with opens the ring screen. Call from the main thread; listeners are called on it.
 */
public final class P2PSession {
    /** How long a device has to answer a connect. */
    public static final long CONNECT_TIMEOUT_MS = 10_000;

    @SuppressLint("StaticFieldLeak")
    private static P2PSession instance;

    private final Context app;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<DeviceController.DeviceListener> listeners = new ArrayList<>();
    /** The devices with an open session, and the connects waiting for their answer (their timeouts). */
    private final Set<String> connected = new HashSet<>();
    private final Map<String, Runnable> pending = new HashMap<>();

    /** The application's one session keeper. */
    public static synchronized P2PSession getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) instance = new P2PSession(app);
        return instance;
    }

    private P2PSession(Context app) {
        this.app = app;
        IntentFilter filter = new IntentFilter(DoorbellApplication.ACTION_NEW_EVENT_BD);
        filter.addAction(DoorbellApplication.ACTION_LIVE_CLOSED);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (DoorbellApplication.ACTION_LIVE_CLOSED.equals(intent.getAction())) {
                    String sn = intent.getStringExtra("udid");
                    if (connected.remove(sn)) {
                        for (DeviceController.DeviceListener l : copy()) l.onDisconnected(sn, true);
                    }
                } else {
                    onRing(intent);
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter, DoorbellApplication.RECEIVER_PERMISSION, null);
        }
    }

    public void addListener(DeviceController.DeviceListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(DeviceController.DeviceListener listener) {
        listeners.remove(listener);
    }

    /**
     * Opens a session with the device: onConnected once it accepts, onError when it refuses or cannot be reached
     * (offline), onTimeout when it has not answered within CONNECT_TIMEOUT_MS.
     */
    public void connectToPeer(String sn) {
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                pending.remove(sn);
                for (DeviceController.DeviceListener l : copy()) l.onTimeout();
            }
        };
        Runnable previous = pending.put(sn, timeout);
        if (previous != null) main.removeCallbacks(previous);
        main.postDelayed(timeout, CONNECT_TIMEOUT_MS);
        DeviceCommander.requestConnection(PrefsUtil.getString(app, "login_username", ""), sn, result -> {
            // a disconnect or the timeout came first; a session it accepted anyway is closed
            if (pending.get(sn) != timeout) {
                if (result != null && result.optInt("err_no", -1) == 0 && !pending.containsKey(sn)
                        && !connected.contains(sn)) DeviceCommander.closeConnection(sn);
                return;
            }
            pending.remove(sn);
            main.removeCallbacks(timeout);
            if (result != null && result.optInt("err_no", -1) == 0) {
                connected.add(sn);
                for (DeviceController.DeviceListener l : copy()) l.onConnected();
            } else {
                int error = result == null ? -1 : result.optInt("err_no", -1);
                for (DeviceController.DeviceListener l : copy()) l.onError(error);
            }
        });
    }

    /** Ends the session with the device (or the connect still waiting); the listeners are not told. */
    public void disconnectToPeer(String sn) {
        Runnable timeout = pending.remove(sn);
        if (timeout != null) main.removeCallbacks(timeout);
        if (connected.remove(sn)) DeviceCommander.closeConnection(sn);
    }

    public boolean isConnected(String sn) {
        return connected.contains(sn);
    }

    /** A ring during a session goes to the live view (it answers there); any other opens the ring screen. */
    private void onRing(Intent ring) {
        String sn = ring.getStringExtra("sn");
        if (connected.contains(sn)) {
            String callId = ring.getStringExtra("callId");
            for (DeviceController.DeviceListener l : copy()) l.onCall(callId, sn, false);
            return;
        }
        app.startActivity(new Intent(app, IncomingTelegram.class).putExtra("sn", sn)
                .putExtra("eventType", ring.getStringExtra("eventType"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    private List<DeviceController.DeviceListener> copy() {
        return new ArrayList<>(listeners);
    }
}
