/*
 * Bridges Android's Java audio input and output with a native echo-cancellation library loaded as
 * "EZAEC", addressed through a handle returned by create(). The constructor creates and configures
 * the native object. start() calls doStart() and, for each side whose OpenSL path was disabled
 * beforehand, launches a Java thread: a recorder thread that feeds microphone chunks to
 * enqueueMicData, and a player thread that pulls fixed-size chunks from dequeueSpeakerData into an
 * AudioTrack. When both threads run, the player starts only after the recorder has initialized or
 * failed. stop() clears the running flag, waits for both stopped flags, releases audio effects and
 * calls doStop().
 */
package com.dravivia.androidaec;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.os.ConditionVariable;
import android.os.Environment;
import android.util.Log;

import app.base.Logger;
import app.base.WifiUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EZAECSpeaker {

    // to load JNI lib
    static {
        // The native methods below resolve against this library, so it has to be loaded before any
        // instance is constructed; if it cannot be found, class initialization fails.
        System.loadLibrary("EZAEC");
    }

    static final String TAG = ">>>";
    /**
     * raf and raf2 are opened by saveData and saveData2 as raw PCM dump files; writeLength and
     * writeLength2 are reset to 0 when each file is opened.
     */
    RandomAccessFile raf;
    RandomAccessFile raf2;
    /**
     * Handle to the native instance from create(), passed to destroy() in release().
     */
    private long objectPointer = 0;
    /**
     * Guarded by the synchronized isRunning/setRunning pair; both worker loops poll it to know
     * when to exit.
     */
    private boolean _isRunning = false;
    /**
     * Volatile because worker threads set these flags as they exit while stop() spins reading them
     * on another thread.
     */
    private volatile boolean _isPlayerStopped = false;
    private volatile boolean _isRecorderStopped = false;
    /**
     * When true, start() runs that side through a Java AudioRecord or AudioTrack thread; set
     * through disableSLPlayer or disableSLRecorder before start() for it to take effect.
     */
    private boolean _isSLPlayerDisabled = false;
    private boolean _isSLRecorderDisabled = false;
    /**
     * With gain disabled the recorder uses MIC (CAMCORDER with a Bluetooth headset) and the player
     * uses STREAM_MUSIC; otherwise they use VOICE_COMMUNICATION and STREAM_VOICE_CALL.
     */
    private boolean _isAudioGainDisabled = false;
    /**
     * When true, the player thread scales each chunk by factor through amplifyPCMData before
     * writing it.
     */
    private boolean _isPlayAudioGainDisabled = false;
    private boolean isBluetoothHeadset = false;
    private int sampleRate = 8000;
    /**
     * Cleared when a recording session starts and when speaking is turned off; dequeuePCMData
     * takes from its head.
     */
    ConcurrentLinkedQueue<byte[]> concurrentLinkedQueue = new ConcurrentLinkedQueue<>();  //无界线程安全队列


    /**
     * The value -1 makes the player thread use the AudioTrack constructor without a session ID;
     * any other value attaches the track to that session.
     */
    private int audioSessionId = -1;
    private AcousticEchoCanceler acousticEchoCanceler;
    private AutomaticGainControl automaticGainControl;

    /**
     * The native object is created first because the setters that follow act on it; config(1,
     * sampleRate) sets one channel at the given rate, and the delay time starts at 0.
     */
    public EZAECSpeaker(int audiosourceType, int sampleRate, int agcDb) {
        objectPointer = create();
        this.sampleRate = sampleRate;
        setAgcDb(agcDb);
        setDelayTime(0);
        config(1, sampleRate);
    }

    /**
     * Reads a little-endian 16-bit sample: bytes 0x34 then 0x12 give 0x1234 (4660). Masking each
     * byte with 0x00FF stops sign extension from spilling into the high bits, and index + 1 must
     * be within data.
     */
    private short getShort(byte[] data, int index) {
        int first_byte = 0x00FF & ((short) data[index]);
        int second_byte = 0x00FF & ((short) data[index + 1]);
        return (short) (second_byte << 8 | first_byte);
    }

    double db = 3;

    boolean isSpeaking = true;

    /**
     * Attaches platform echo cancellation to the given audio session when the device reports it
     * available, and enables it; automatic gain control is created on the same session but left
     * disabled. Either create call may return null, in which case the field stays null and stop()
     * skips its release.
     */
    private void initAEC(int audioSessionId) {
        if (AcousticEchoCanceler.isAvailable()) {
            acousticEchoCanceler = AcousticEchoCanceler.create(audioSessionId);
            Logger.debug("<<<::", "initAEC: ---->" + acousticEchoCanceler + "\t" + audioSessionId);
            if (acousticEchoCanceler == null) {
                Logger.info("<<<::", "acousticEchoCanceler == null");
            } else {
                acousticEchoCanceler.setEnabled(true);
                Logger.info("<<<::", "acousticEchoCanceler.setEnabled(true)");
            }
        }
        if (AutomaticGainControl.isAvailable()) {
            automaticGainControl = AutomaticGainControl.create(audioSessionId);
            if (automaticGainControl != null) {
                automaticGainControl.setEnabled(false);
                Logger.info("<<<::", "automaticGainControl.setEnabled(true)");
            }
        }
    }

    private synchronized boolean isRunning() {
        return _isRunning;
    }

    /**
     * Creates a fresh o_.pcm under an "AAA" folder of the storage path, deleting any earlier file
     * first; it does nothing when external storage is not mounted, and after FileNotFoundException
     * raf keeps its previous value.
     */
    private void saveData() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = WifiUtils.getStoragePath() + "/AAA/";
            File dirFile = new File(path);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            String pathname = path + "/o_.pcm";
            File file = new File(pathname);
            if (file.exists()) {
                file.delete();
            }
            try {
                raf = new RandomAccessFile(file, "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            writeLength = 0;
        }
    }

    long writeLength = 0;
    long writeLength2 = 0;

    /**
     * Same steps as saveData, but for galn.pcm opened into raf2.
     */
    private void saveData2() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = WifiUtils.getStoragePath() + "/AAA/";
            File dirFile = new File(path);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            String pathname = path + "/galn.pcm";
            File file = new File(pathname);
            if (file.exists()) {
                file.delete();
            }
            try {
                raf2 = new RandomAccessFile(file, "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            writeLength2 = 0;
        }
    }

    /**
     * Synchronized with isRunning so a change made by start() or stop() is seen by both worker
     * loops.
     */
    private synchronized void setRunning(boolean running) {
        _isRunning = running;
    }

    /**
     * Scales little-endian 16-bit samples from originalBuff into gainedBuff and returns
     * gainedBuff; buffLength should be even and within both arrays. Results are clamped: with
     * factor 1.35 a sample of 30000 becomes 40500 and is cut to 32767, while -30000 becomes -32767
     * because SHRT_MIN is the negated maximum rather than Short.MIN_VALUE.
     */
    byte[] amplifyPCMData(byte[] originalBuff, int buffLength, byte[] gainedBuff, int nBitsPerSample, float factor) {
        for (int i = 0; i < buffLength; i += 2) {
            int temp = 0;
            short sh_temp = 0;
            temp = (int) (getShort(originalBuff, i) * factor);
            if (temp < SHRT_MIN) {
                temp = SHRT_MIN;
            }
            if (temp > SHRT_MAX) {
                temp = SHRT_MAX;
            }
            sh_temp = (short) temp;
            // Stores the low byte first, matching the byte order getShort reads.
            gainedBuff[i] = (byte) (sh_temp & 0xff);
            gainedBuff[i + 1] = (byte) ((sh_temp >> 8) & 0xff);
        }
        return gainedBuff;
    }

    short SHRT_MAX = Short.MAX_VALUE;
    short SHRT_MIN = (short) -SHRT_MAX;

    /**
     * 求音量 DB值
     */
    public double caculateBmDb(byte[] rawData, int size) {
        // Only positive samples can raise this peak, because it starts at 0 and negative samples
        // never exceed it.
        short maxAmplitude = 0;//抽样周期内出现的最大值
        double db = 0;//定义db值

        for (int i = 0; i < size; i += 2) {
            // The sign comes from the high byte's sign extension, while masking the low byte keeps
            // it from overwriting the high bits; size must keep i + 1 within rawData.
            short st_temp = (short) (((rawData[i + 1] << 8)) | (rawData[i] & 0xff));
            if (st_temp > maxAmplitude) maxAmplitude = st_temp;
        }
        if (maxAmplitude < 1) {
            db = -100;
        } else {
            // Peak in decibels relative to 32767: a peak of 3277 gives about -20 dB and a
            // full-scale 32767 gives 0.
            db = 20 * Math.log10((double) maxAmplitude / Short.MAX_VALUE);
        }
        //先简单算一下低于零都为0
        if (db >= -40 && db <= 0) {
            db += 40;
        } else if (db > 0) {
            db = 40;//音量最大
        } else {
            db = 0.0;//没有音量
        }
        return db;

    }

    /**
     * Gain the player thread applies when _isPlayAudioGainDisabled is true.
     */
    private double factor = 1.35;

    public void clearConcurrentLinkedQueue() {
        this.concurrentLinkedQueue.clear();
    }

    /**
     * Returns null at once when the queue is empty.
     */
    public byte[] dequeuePCMData() {
        return concurrentLinkedQueue.poll();  //无阻塞
    }


    /**
     * 设置是否关闭音频增益
     *
     * @param disabled true - disabled, false - enabled
     */

    public void disableAudioGaln(boolean disabled) {
        _isAudioGainDisabled = disabled;
    }

    public void disablePlayAudioGaln(boolean disabled) {
        _isPlayAudioGainDisabled = disabled;
    }

    /**
     * 设置播放端是否开启OpenSL功能
     */
    public void disableSLPlayer(boolean disabled) {
        _isSLPlayerDisabled = disabled;
        // The setting also goes to the native layer, so the native side and the thread choice made
        // in start() agree.
        disablePlayer(disabled);
    }

    /**
     * 设置录音端是否开启OpenSL功能
     */
    public void disableSLRecorder(boolean disabled) {
        _isSLRecorderDisabled = disabled;
        disableRecorder(disabled);
    }

    /**
     * 释放EchoCanceller实例引用的实际的底层实例
     */
    public void release() {
        // Call after stop(), so that the worker threads have left their loops and no longer make
        // native calls on this object.
        destroy(objectPointer);

    }


    public void setBluetoothHeadset(boolean bluetoothHeadset) {
        isBluetoothHeadset = bluetoothHeadset;
    }

    EZAECCallback mEZAECCallback;

    public EZAECCallback getEZAECCallback() {
        return mEZAECCallback;
    }

    /**
     * 设置回调
     */
    public void setEZAECCallback(EZAECCallback EZAECCallback) {
        mEZAECCallback = EZAECCallback;
    }

    /**
     * 设置发音状态buff是否需要清空
     */
    public void setIsSpeaking(boolean isSpeaking) {
        this.isSpeaking = isSpeaking;
        // Emptying the queue here means that data queued before speaking was turned off is not
        // returned by dequeuePCMData later.
        if (!isSpeaking) {
            this.concurrentLinkedQueue.clear();
        }
    }

    /**
     * 启动
     * start routing audio data
     */
    public void start() {
        // Both flags start true so that stop() waits only for threads actually launched below;
        // each launch path sets its own flag to false first.
        _isRecorderStopped = true;
        _isPlayerStopped = true;
        setRunning(true);

        // The native side is started before the Java threads begin feeding enqueueMicData or
        // draining dequeueSpeakerData.
        doStart();


        /// record thread
        final android.os.ConditionVariable cond = new android.os.ConditionVariable(false);
        if (_isSLRecorderDisabled) {
            _isRecorderStopped = false;

            new Thread() {
                @Override
                public void run() {
                    Logger.verbose(TAG, "start recrod pcm...");
                    // The minimum buffer for mono 16-bit input at the configured rate, also used
                    // as the recorder's buffer size.
                    final int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                    AudioRecord recorder = null;
                    if (_isAudioGainDisabled) {
                        if (isBluetoothHeadset) {
                            System.out.println("设置3=");
                            recorder = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, sampleRate,
                                    AudioFormat.CHANNEL_IN_MONO,
                                    AudioFormat.ENCODING_PCM_16BIT,
                                    minBufferSize);
                        } else {
                            System.out.println("设置4=");
                            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                                    AudioFormat.CHANNEL_IN_MONO,
                                    AudioFormat.ENCODING_PCM_16BIT,
                                    minBufferSize);
                        }
                    } else {
                        System.out.println("设置5=");
                        recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate,
                                AudioFormat.CHANNEL_IN_MONO,
                                AudioFormat.ENCODING_PCM_16BIT,
                                minBufferSize);
                    }
                    // On init failure the recorder is released, its stopped flag is restored so
                    // stop() will not wait for it, and cond is opened so start() is not left
                    // blocked.
                    if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                        Logger.verbose(TAG, "recorder init failed");
                        recorder.release();
                        _isRecorderStopped = true;
                        cond.open();
                        return;
                    }
                    Logger.verbose(TAG, "recorder inited");
                    //notify start playing
                    cond.open();
                    //start recording
                    recorder.startRecording();
                    writeLength = 0;
                    Logger.verbose(TAG, "record audio_buff_size: " + minBufferSize);
                    // Drops anything queued before this recording session.
                    concurrentLinkedQueue.clear();
                    while (isRunning()) {
                        // While isSpeaking is false, the loop keeps polling isRunning without
                        // reading the microphone.
                        if (isSpeaking) {
                            // Each read asks for 128 bytes, 64 samples or 8 ms at 8000 Hz; only
                            // the r bytes actually read are handed to the native side.
                            byte[] tmp = new byte[128];
                            int r = recorder.read(tmp, 0, tmp.length);
                            if (r > 0) {
                                enqueueMicData(tmp, r);  //交给AEC
                            }
                        }
                    }
                    // Reached after stop() clears the running flag; the recorder is released
                    // before the stopped flag that stop() waits on is set.
                    recorder.stop();
                    recorder.release();
                    Logger.verbose(TAG, "stop recrod pcm...");
                    _isRecorderStopped = true;
                }
            }.start();
        }

        if (_isSLRecorderDisabled) {
            // Waits until the recorder thread opens cond after initialization succeeds or fails,
            // so the player is created only then; without a recorder thread there is no wait.
            cond.block();
        }
        Logger.debug(TAG, "to create player");

        Log.d(">>>>factor", "factor=" + factor);

        /// player thread
        if (_isSLPlayerDisabled) {
            _isPlayerStopped = false;
            new Thread() {
                @Override
                public void run() {
                    Logger.verbose(TAG, "start play pcm sampleRate " + sampleRate);
                    int audio_buf_size = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                    AudioTrack speaker;
                    // -1 selects the constructors without a session argument, and the stream type
                    // follows _isAudioGainDisabled as the recorder's source does.
                    if (audioSessionId == -1) {
                        if (_isAudioGainDisabled) {
                            speaker = new AudioTrack(AudioManager.STREAM_MUSIC,
                                    sampleRate,
                                    AudioFormat.CHANNEL_OUT_MONO,
                                    AudioFormat.ENCODING_PCM_16BIT,
                                    audio_buf_size,
                                    AudioTrack.MODE_STREAM);
                        } else {
                            speaker = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
                                    sampleRate,
                                    AudioFormat.CHANNEL_OUT_MONO,
                                    AudioFormat.ENCODING_PCM_16BIT,
                                    audio_buf_size,
                                    AudioTrack.MODE_STREAM);
                        }
                    } else {
                        if (_isAudioGainDisabled) {
                            speaker = new AudioTrack(AudioManager.STREAM_MUSIC,
                                    sampleRate,
                                    AudioFormat.CHANNEL_OUT_MONO,
                                    AudioFormat.ENCODING_PCM_16BIT,
                                    audio_buf_size,
                                    AudioTrack.MODE_STREAM,
                                    audioSessionId);
                        } else {
                            speaker = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
                                    sampleRate,
                                    AudioFormat.CHANNEL_OUT_MONO,
                                    AudioFormat.ENCODING_PCM_16BIT,
                                    audio_buf_size,
                                    AudioTrack.MODE_STREAM,
                                    audioSessionId);
                        }
                    }
                    speaker.play();
                    //  8000 - 320 音频播放间隔需要20ms
                    //  16000 - 640
                    if (isBluetoothHeadset) {
                        // With a Bluetooth headset the track volume is raised to its maximum.
                        speaker.setVolume(speaker.getMaxVolume());
                    }
                    Logger.verbose(TAG, "play audio_buff_size: " + audio_buf_size + " pid " + Thread.currentThread().getId());
                    // Each chunk is 20 ms of 16-bit mono audio, rate × 0.02 × 2 bytes, so 8000
                    // gives 320, 16000 gives 640 and 48000 gives 1920; any other rate falls back
                    // to the AudioTrack minimum buffer size.
                    int play_size = audio_buf_size;
                    if (8000 == sampleRate) {
                        play_size = 320;
                    } else if (16000 == sampleRate) {
                        play_size = 640;
                    } else if (48000 == sampleRate) {
                        play_size = 1920;
                    }
                    writeLength = 0;
                    while (isRunning()) {
                        // When no chunk is ready this returns null and the loop retries at once,
                        // without sleeping.
                        byte[] tmp = dequeueSpeakerData(play_size);
                        if (tmp != null) {
                            Logger.verbose(TAG, "buff size:" + tmp.length + " play size:" + play_size + " pid " + Thread.currentThread().getId());
                            if (_isPlayAudioGainDisabled) {
                                // The scaled samples land in dataGained, which is what gets
                                // written; both branches write play_size bytes and so rely on tmp
                                // holding at least that many.
                                byte[] dataGained = new byte[play_size];
                                tmp = amplifyPCMData(tmp, play_size, dataGained, 16, (float) factor);
                                speaker.write(dataGained, 0, play_size);
                            } else {
                                speaker.write(tmp, 0, play_size);
                            }
                            try {
                                // A 10 ms pause follows each 20 ms chunk.
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Pending unplayed data is flushed before the track is stopped and released,
                    // and only then is the stopped flag set.
                    speaker.flush();
                    speaker.stop();
                    speaker.release();
                    Logger.verbose(TAG, "stop play pcm...");
                    _isPlayerStopped = true;
                }
            }.start();
        }
    }

    /**
     * 停止
     * to stop routing audio data
     */
    public void stop() {
        // Clearing the flag ends both worker loops; the loop below then polls every 10 ms until
        // each launched thread has released its device.
        setRunning(false);
        while (!(_isPlayerStopped && _isRecorderStopped)) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Effects are released only after the threads exit, each null-checked since it may never
        // have been created or creation returned null.
        if (acousticEchoCanceler != null) {
            acousticEchoCanceler.release();
            acousticEchoCanceler = null;
        }
        if (automaticGainControl != null) {
            automaticGainControl.release();
            automaticGainControl = null;
        }
        // The native side is stopped last, after both Java threads have finished.
        doStop();
    }

    public native void setIP(String ip);

    public native void setAgcDb(int agcDb);

    public native void enqueueFarendData(byte buff[], int len);

    /**
     * Fed by the recorder thread with the bytes actually read from the microphone.
     */
    public native void enqueueMicData(byte buff[], int len);

    public native byte[] dequeueAECData(int len);

    /**
     * Drained by the player thread in chunks of play_size bytes.
     */
    private native byte[] dequeueSpeakerData(int len);

    private static native long create();

    private native void destroy(long objectPointer);

    private native void setDelayTime(int time);

    private native void disablePlayer(boolean bdisable);

    private native void disableRecorder(boolean bdisable);

    private native void config(int ch, int sr);

    private native void doStart();

    private native void doStop();
}
