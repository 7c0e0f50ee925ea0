package controller;

import android.app.Activity;
import android.os.Handler;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.p2p.P2PSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.AppPaths;
import app.base.CacheFileUtils;
import command.DeviceCommander;

/**
 * A screen's link to one device: its live session (P2PSession, whose events reach the screen's listener) and the
 * live-view commands (DeviceCommander), whose answers come to the screen's handler as messages. Call from the main
 * thread. The history screens use it to download an event's clip to the phone (PlayerListener).
 */
public class DeviceController {

    /** A clip download's progress and outcome, on the handler's thread. */
    public interface PlayerListener {
        /** The object store refused the clip (an error answer); onPlayStateChanged(sn, false) follows. */
        void onDataError();

        /** Percent of the clip fetched, 0-100. */
        void onDownloadProgress(int progress);

        /** The download of device sn's clip ended: success tells whether the clip is on the phone. */
        void onPlayStateChanged(String sn, boolean success);

        /** The clip is at localVideoPath (its cover at previewImgPath); onPlayStateChanged(sn, true) follows. */
        void onDownloadSucceeded(String localVideoPath, String previewImgPath, boolean success);

        /** The download has begun. */
        void onDownloadStart();
    }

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
    private PlayerListener playerListener;
    /** The clip download under way and its request, or null. */
    private OSSAsyncTask<GetObjectResult> downloadTask;
    private GetObjectRequest downloadRequest;

    public DeviceController(Activity activity, Handler handler, DeviceListener listener) {
        this.activity = activity;
        this.handler = handler;
        this.listener = listener;
    }

    /** A history screen's controller: clip downloads, told to playerListener. */
    public DeviceController(Activity activity, Handler handler, PlayerListener playerListener) {
        this(activity, handler, (DeviceListener) null);
        this.playerListener = playerListener;
    }

    /**
     * Downloads msg's clip from the object store (its endpoint and bucket, the STS credentials in AppPaths) to
     * CacheFileUtils.getCachePath; save also copies it to the user's CacheFileUtils.getSavePath. A download under
     * way is cancelled first.
     */
    public void requestPlayback(HistoricalMsg msg, boolean save) {
        cancelDownload();
        String sn = msg.getDeviceSn();
        File cache = new File(CacheFileUtils.getCachePath(activity, msg));
        OSSClient client = new OSSClient(activity.getApplicationContext(), msg.getEndpoint(),
                new OSSStsTokenCredentialProvider(AppPaths.accessKeyId, AppPaths.accessKeySecret, AppPaths.securityToken));
        GetObjectRequest request = new GetObjectRequest(msg.getBucket(), msg.getFileName());
        long[] told = {-1};
        request.setProgressListener((r, current, total) -> {
            int percent = (int) (100 * current / Math.max(1, total > 0 ? total : msg.getLength()));
            if (percent != told[0]) {
                told[0] = percent;
                tell(r, () -> playerListener.onDownloadProgress(percent));
            }
        });
        downloadRequest = request;
        tell(request, () -> playerListener.onDownloadStart());
        downloadTask = client.asyncGetObject(request, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest r, GetObjectResult result) {
                try (InputStream in = result.getObjectContent(); OutputStream out = new FileOutputStream(cache)) {
                    byte[] buffer = new byte[8192];
                    for (int n = in.read(buffer); n != -1; n = in.read(buffer)) out.write(buffer, 0, n);
                } catch (IOException e) {
                    cache.delete();
                    tell(r, () -> {
                        downloadRequest = null;
                        playerListener.onPlayStateChanged(sn, false);
                    });
                    return;
                }
                if (save) CacheFileUtils.copyFile(activity, cache, new File(CacheFileUtils.getSavePath(msg)));
                tell(r, () -> {
                    downloadRequest = null;
                    playerListener.onDownloadSucceeded(cache.getPath(), msg.getCoverPicPath(), true);
                    playerListener.onPlayStateChanged(sn, true);
                });
            }

            @Override
            public void onFailure(GetObjectRequest r, ClientException clientException, ServiceException serviceException) {
                tell(r, () -> {
                    downloadRequest = null;
                    if (serviceException != null) playerListener.onDataError();
                    playerListener.onPlayStateChanged(sn, false);
                });
            }
        });
    }

    /** As requestPlayback for a two-camera clip: one object holds both cameras' streams. */
    public void requestPlaybackDual(HistoricalMsg msg, boolean save) {
        requestPlayback(msg, save);
    }

    /** Stops the clip download under way, if any; its listener hears nothing more of it. */
    public void cancelDownload() {
        if (downloadTask != null) downloadTask.cancel();
        downloadTask = null;
        downloadRequest = null;
    }

    /** Runs what on the handler's thread while request is still the download under way. */
    private void tell(GetObjectRequest request, Runnable what) {
        handler.post(() -> {
            if (downloadRequest == request) what.run();
        });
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
