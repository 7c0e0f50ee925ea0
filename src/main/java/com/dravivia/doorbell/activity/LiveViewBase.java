package com.dravivia.doorbell.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.widget.LoadingDialog;
import com.dravivia.doorbell.widget.RockerView;
import com.dravivia.doorbell.widget.ToastUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.base.AppInitializer;
import app.base.BaseActivity;
import butterknife.ButterKnife;
import controller.DeviceController;
import media.AudioPacketQueue;

/**
 * What the live views share. The device comes as extra "DEVICE_EXTRA"; the screen connects to it (DeviceController,
 * P2PSession) and shows connecting, live and offline. The devices here have no camera: the screen shows its
 * placeholder frame (mPlayBackground), and that frame is what a screenshot and the device's preview save.
 * Talk takes the Java audio path: the mic recorder puts 20 ms packets into audioQueue and the sender sends them over
 * udpSocket to the device's media port.
 * <p>
 * Every stop goes through stopWork(state) and the screen's StopWorkThread: the workers are told to end, the thread
 * waits for them (awaitWorkers), saves the preview, frees the queue and the socket, then the screen's runnable acts
 * on the state: 1 open the history, 2 and 4 close the screen, 3 stay on the placeholder, 5 reconnect.
 */
abstract class LiveViewBase extends BaseActivity implements DeviceController.DeviceListener {
    Device device;
    DeviceController controller;
    final Handler uiHandler = new Handler(Looper.getMainLooper(), this::handleMessage);
    AudioPacketQueue audioQueue;
    DatagramSocket udpSocket;
    /** The session is up; talk is on; the fill light is on. */
    boolean live, talking, ledOn;

    // bound by every live view's binding
    ImageView mPlayBackground;
    TextView mTitle;
    SurfaceView mSurfaceView;
    RelativeLayout mProgressBar;
    RelativeLayout mPlayViews;
    RelativeLayout mTitleViews;

    private final List<Thread> workers = new ArrayList<>();
    /** The talk that runs now (its workers run while it is this one), or null. */
    private volatile Object talk;

    abstract int layoutId();

    /** The screen's own StopWorkThread for this state. */
    abstract Thread newStopThread(int state);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        ButterKnife.bind(this);
        device = getIntent().getParcelableExtra("DEVICE_EXTRA");
        if (device == null) {
            finish();
            return;
        }
        mTitle.setText(device.getName());
        ledOn = device.getLedMode() >= 25;
        controller = new DeviceController(this, uiHandler, this);
        startLive();
    }

    @Override
    protected void onDestroy() {
        talk = null;
        awaitWorkers();
        if (udpSocket != null) udpSocket.close();
        if (audioQueue != null && !audioQueue.isReleased()) audioQueue.release();
        if (controller != null) controller.disconnect(device.getSn());
        LoadingDialog.dismiss();
        super.onDestroy();
    }

    /** Connects to the device; the placeholder and the loading show until it answers. */
    void startLive() {
        mPlayBackground.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        controller.connect(device.getSn());
    }

    // ---- the session's events ----

    @Override
    public void onConnected() {
        LoadingDialog.dismiss();
        live = true;
        mProgressBar.setVisibility(View.GONE);
        showLiveState();
        showLed();
    }

    /** The device ended the session (it went offline): reconnect. */
    @Override
    public void onDisconnected(String sn, boolean force) {
        if (!sn.equals(device.getSn())) return;
        live = false;
        talking = false;
        showLiveState();
        stopWork(5);
    }

    @Override
    public void onTimeout() {
        onError(-1);
    }

    /** Refused or offline: the placeholder stays, with the screen's offline notice. */
    @Override
    public void onError(int errorCode) {
        LoadingDialog.dismiss();
        live = false;
        mProgressBar.setVisibility(View.GONE);
        mPlayBackground.setVisibility(View.VISIBLE);
        showLiveState();
        showOffline();
    }

    @Override
    public void onCall(String callId, String sn, boolean onlyAudio) {
        if (sn.equals(device.getSn())) onRing();
    }

    // ---- what each screen shows its own way ----

    /** Shows live or not (live). */
    void showLiveState() {
    }

    /** Shows that the device cannot be reached. */
    void showOffline() {
    }

    /** Shows talk on or off (talking). */
    void updateVoiceIcons() {
    }

    /** Shows the fill light on or off (ledOn). */
    void showLed() {
    }

    void hideWiFiTips() {
    }

    /** The device rings during the live view. */
    void onRing() {
    }

    /** The view is there only when shown. */
    static void show(View view, boolean shown) {
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    // ---- clicks the screens share ----

    void backOnClick() {
        stopWork(2);
    }

    @Override
    public void onBackPressed() {
        backOnClick();
    }

    void reconnectLiveView() {
        stopWork(5);
    }

    void setVoiceOnOrOffPorit() {
        toggleTalk();
    }

    void setVoiceOnOrOffLand() {
        toggleTalk();
    }

    void ledSettingPortrait() {
        toggleLed();
    }

    void ledSettingLandscape() {
        toggleLed();
    }

    void screenShotPorit() {
        screenshot();
    }

    void screenShotLand() {
        screenshot();
    }

    void goFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    void ExitFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    void setWiFiSignalPoorGone() {
        hideWiFiTips();
    }

    /** Stops the live, then (state 1) opens the history. */
    void goHistoricalEvents() {
        stopWork(1);
    }

    void goHistoricalEventsLand() {
        goHistoricalEvents();
    }

    /** The device's events, in the history screen its device card opens; the live view closes. */
    void openHistoricalVideos() {
        Class<?> history = device.isSDCardSupport() ? HistoricalVideosSupportSDCardPro.class
                : DoorbellApplication.isEKENZ20Device(device.getOem()) || DoorbellApplication.isEKENZ20SDevice(device.getOem())
                ? HistoricalVideosForPlayOnlineJs2.class : HistoricalVideosForPlayOnline.class;
        startActivity(new Intent(this, history)
                .putParcelableArrayListExtra(DoorbellApplication.EXTRA_DEVICES, new ArrayList<>(Arrays.asList(device)))
                .putExtra("FROM_WHERE", "FROM_DEVICES"));
        finish();
    }

    /** Stops the live view's work; the screen's StopWorkThread then acts on state (see the class comment). */
    void stopWork(int state) {
        LoadingDialog.show(this, 0);
        live = false;
        talking = false;
        talk = null;
        controller.disconnect(device.getSn());
        newStopThread(state).start();
    }

    /** Waits until every worker has ended; the stop threads call it before they free the queue and the socket. */
    void awaitWorkers() {
        List<Thread> running;
        synchronized (workers) {
            running = new ArrayList<>(workers);
        }
        for (Thread worker : running) {
            try {
                worker.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Saves the frame on screen (the placeholder) at path as a JPEG, each side divided by sampleSize: plain for a
     * screenshot, else after the "LiveHome" header as the device's preview. Any thread.
     */
    boolean saveLiveHomeImage(String path, boolean plain, int sampleSize) {
        return saveImage(mPlayBackground, path, plain, sampleSize);
    }

    boolean saveImage(ImageView frame, String path, boolean plain, int sampleSize) {
        Bitmap bitmap = Bitmap.createBitmap(640 / sampleSize, 360 / sampleSize, Bitmap.Config.ARGB_8888);
        Drawable drawable = frame.getDrawable();
        if (drawable != null && drawable.getConstantState() != null) {
            drawable = drawable.getConstantState().newDrawable();
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new Canvas(bitmap));
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            if (!plain) out.write("LiveHome".getBytes(StandardCharsets.US_ASCII));
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return false;
        }
    }

    private void screenshot() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        boolean saved = saveLiveHomeImage(dir + "/" + device.getSn() + "_" + System.currentTimeMillis() + ".jpg", true, 1);
        ToastUtil.show(this, saved ? R.string.live_screenshot_saved : R.string.live_screenshot_failed, Toast.LENGTH_SHORT);
    }

    // ---- fill light and pan-tilt ----

    void toggleLed() {
        if (!live) return;
        ledOn = !ledOn;
        controller.setLed(device.getSn(), ledOn);
        showLed();
    }

    /** Each button moves the camera one step its way (center: back to the middle). */
    void bindPtz(View up, View down, View left, View right, View center) {
        up.setOnClickListener(v -> ptz("up"));
        down.setOnClickListener(v -> ptz("down"));
        left.setOnClickListener(v -> ptz("left"));
        right.setOnClickListener(v -> ptz("right"));
        center.setOnClickListener(v -> ptz("center"));
    }

    /** The rockers move the camera a step each time they are pushed another way. */
    void bindPtz(RockerView... rockers) {
        for (RockerView rocker : rockers) rocker.setOnDirectionListener(this::ptz);
    }

    void ptz(String direction) {
        if (live) controller.ptz(device.getSn(), direction);
    }

    // ---- talk ----

    /** Asks the device to start or end talk; its answer (MSG_TALK) starts or ends the audio. */
    void toggleTalk() {
        if (!live) return;
        if (!talking && AppInitializer.permissionHelper.isDenied(this, Manifest.permission.RECORD_AUDIO)) {
            AppInitializer.permissionHelper.request(this, Manifest.permission.RECORD_AUDIO);
            return;
        }
        controller.talk(device.getSn(), !talking);
    }

    /** The device's answers to the controller's commands. */
    boolean handleMessage(Message msg) {
        if (msg.what != DeviceController.MSG_TALK) return false;
        JSONObject answer = (JSONObject) msg.obj;
        if (!live) return true;
        if (answer == null || answer.optInt("err_no", -1) != 0) {
            ToastUtil.show(this, R.string.live_talk_failed, Toast.LENGTH_SHORT);
            return true;
        }
        talking = msg.arg1 == 1;
        if (talking) {
            startTalk(answer.optString("media_ip"), answer.optInt("media_port"));
        } else {
            talk = null;
        }
        updateVoiceIcons();
        return true;
    }

    private void startTalk(String ip, int port) {
        try {
            if (udpSocket == null || udpSocket.isClosed()) udpSocket = new DatagramSocket();
        } catch (SocketException e) {
            talking = false;
            return;
        }
        if (audioQueue == null || audioQueue.isReleased()) audioQueue = new AudioPacketQueue();
        Object run = new Object();
        talk = run;
        AudioPacketQueue queue = audioQueue;
        DatagramSocket socket = udpSocket;
        InetSocketAddress to = new InetSocketAddress(ip, port);
        addWorker(new Thread(() -> record(run, queue), "talk-recorder"));
        addWorker(new Thread(() -> send(run, queue, socket, to), "talk-sender"));
    }

    private void addWorker(Thread worker) {
        synchronized (workers) {
            workers.removeIf(t -> !t.isAlive());
            workers.add(worker);
        }
        worker.start();
    }

    /** The mic, 8 kHz 16-bit mono in 20 ms packets, into queue while this talk runs. */
    private void record(Object run, AudioPacketQueue queue) {
        int size = Math.max(640, AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size);
        if (mic.getState() == AudioRecord.STATE_INITIALIZED) {
            mic.startRecording();
            byte[] buffer = new byte[320];
            while (talk == run) {
                int n = mic.read(buffer, 0, buffer.length);
                if (n > 0) queue.put(Arrays.copyOf(buffer, n));
            }
            mic.stop();
        }
        mic.release();
    }

    /** The packets of queue to the device while this talk runs. */
    private void send(Object run, AudioPacketQueue queue, DatagramSocket socket, InetSocketAddress to) {
        try {
            while (talk == run) {
                byte[] packet = queue.take(100);
                if (packet != null) socket.send(new DatagramPacket(packet, packet.length, to));
            }
        } catch (IOException | InterruptedException e) {
            if (talk == run) {
                talk = null;
                uiHandler.post(() -> {
                    if (talk != null || !talking) return;
                    talking = false;
                    updateVoiceIcons();
                    ToastUtil.show(this, R.string.live_talk_failed, Toast.LENGTH_SHORT);
                    if (live) controller.talk(device.getSn(), false);
                });
            }
        }
    }
}
