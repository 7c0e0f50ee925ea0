// Stands in for cn.coderfly.mediacodec.EZCloudStoragePlayer, the native (MediaCodec) player of the cloud clips, which
// is not rebuilt. This plain stand-in decodes and draws nothing: it reads the bytes the screen feeds it (readData) and
// reports prepare, start, progress, caching and completion through its Listener, in real time, on its own thread.
// The clips it understands are those of the stand-in server: a first line "EZCS <duration ms> <total bytes>\n", then
// the clip's bytes. Anything else is reported as an error.
package cn.coderfly.mediacodec;

import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Plays one cloud clip whose bytes are fed to it after play(). */
public class EZCloudStoragePlayer {
    /** What the player tells its screen; every call comes from the player's thread. */
    public interface Listener {
        /** Decoded sound (never called here: the stand-in has no sound). */
        void onPCMCallback(byte[] data, int length, float pts);

        /** The sound's sample rate, channels and format (never called here). */
        void onPCMParamCallback(int sampleRate, int channels, int format);

        /** The clip's header was read. */
        void onPerpare();

        /** Playing began. */
        void onStart();

        void onStop();

        void onError(int code, String message);

        /** The time stamp (seconds) of the frame shown; the stream's stamps begin at STREAM_START. */
        void onPlaying(float time);

        void onComplete();

        /** Object detection boxes {obj_num, roi[{x, y, w, h, conf}]} (never called here: nothing is decoded). */
        void onRenderNNInfo(String json);

        /** A position report: connection state, state, time (never called here). */
        void onCheckoutInfo(int mills, int state, float time);

        /** How much of the clip has been fed, 0 to 1. */
        void onCached(float fraction);
    }

    /** The time stamp of a stream's first frame, in seconds (a camera's stamps don't start at 0). */
    public static final float STREAM_START = 1f;
    private static final long TICK_MS = 100;

    private Listener listener;
    private final ByteArrayOutputStream header = new ByteArrayOutputStream();
    private long durationMs = -1, totalBytes, fedBytes;
    private volatile boolean playing, paused, stopped;
    private Thread clock;

    /** The OSS key pair and the local file the native player caches to, and whether it plays live: kept, unused. */
    public EZCloudStoragePlayer(String accessKey, String secretKey, String storagePath, boolean live) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The surfaces of the first and second camera; nothing is drawn on them. */
    public void setSurface(Surface surface) {
    }

    public void setSurface2(Surface surface) {
    }

    /** The clip's format (1 .ts2, 2 .ts3, 3 .v6ts, 5 .ts4) and its key: the stand-in reads every clip alike. */
    public void setFormatFlag(int flag) {
    }

    public void setPKey(String key) {
    }

    /** Starts the clip bucket/fileName at endpoint; its bytes come through readData. */
    public synchronized void play(String endpoint, String bucket, String fileName) {
        if (clock != null) return;
        playing = true;
        clock = new Thread(this::run, "EZCloudStoragePlayer");
        clock.setDaemon(true);
        clock.start();
    }

    /** Feeds the next len bytes of the clip. */
    public synchronized void readData(byte[] data, int len) {
        if (stopped) return;
        fedBytes += len;
        if (durationMs < 0) {
            for (int i = 0; i < len; i++) {
                if (data[i] != '\n') {
                    header.write(data[i]);
                    if (header.size() > 64) {
                        stopped = true;
                        if (listener != null) listener.onError(-1, "not a clip");
                        return;
                    }
                    continue;
                }
                String[] parts = new String(header.toByteArray(), StandardCharsets.US_ASCII).trim().split(" ");
                try {
                    if (!"EZCS".equals(parts[0])) throw new NumberFormatException(parts[0]);
                    durationMs = Long.parseLong(parts[1]);
                    totalBytes = Long.parseLong(parts[2]);
                } catch (RuntimeException e) {
                    stopped = true;
                    if (listener != null) listener.onError(-1, "not a clip");
                    return;
                }
                if (listener != null) listener.onPerpare();
                notifyAll();
                break;
            }
        }
        if (durationMs >= 0 && listener != null) listener.onCached(cached());
    }

    public void pause(boolean pause) {
        paused = pause;
    }

    public synchronized void stop() {
        stopped = true;
        notifyAll();
        if (playing && listener != null) listener.onStop();
        playing = false;
    }

    public void release() {
        stop();
        listener = null;
    }

    private float cached() {
        return totalBytes <= 0 ? 1f : Math.min(1f, fedBytes / (float) totalBytes);
    }

    /** Waits for the header, then plays in real time as far as the bytes fed so far reach. */
    private void run() {
        try {
            synchronized (this) {
                while (durationMs < 0 && !stopped) wait();
            }
            if (stopped) return;
            Listener l = listener;
            if (l != null) l.onStart();
            long played = 0;
            while (!stopped) {
                Thread.sleep(TICK_MS);
                if (paused || stopped) continue;
                long reach;
                synchronized (this) {
                    reach = (long) (durationMs * cached());
                }
                if (played >= durationMs) {
                    l = listener;
                    if (l != null && !stopped) l.onComplete();
                    playing = false;
                    return;
                }
                if (played + TICK_MS > reach) continue; // waiting for more bytes
                played = Math.min(durationMs, played + TICK_MS);
                l = listener;
                if (l != null && !stopped) l.onPlaying(STREAM_START + played / 1000f);
            }
        } catch (InterruptedException ignored) {
        }
    }
}
