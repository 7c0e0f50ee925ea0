/*
 * Plays one clip at a time through a single MediaPlayer that loadMedia creates on first use and
 * resets for each later clip, so loadMedia must run before play, pause or seekTo do anything.
 * While playing, a self-rescheduling tick on the main looper reports the position. The completion
 * callback cancels that tick and reports the end. release drops the player, and the next loadMedia
 * builds a new one.
 */
package com.dravivia.doorbell.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;

/** The player of a local clip over Android's MediaPlayer; while playing it reports the position every second. */
public class MediaPlayerHolder implements PlayerController {
    private static final int POSITION_INTERVAL_MS = 1000;

    /**
     * Bound to the main looper, so position ticks run on the main thread whichever thread calls
     * play.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    /**
     * A no-op listener until setPlaybackInfoListener is called, so early callbacks are dropped
     * instead of hitting null.
     */
    private PlaybackInfoListener listener = new PlaybackInfoListener() {
    };
    private final Runnable positionTick = new Runnable() {
        @Override
        public void run() {
            // The tick re-posts only while playing, so after pause or the clip's end the chain
            // stops by itself at its next run, at most one interval later.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                listener.setPlaybackPosition(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, POSITION_INTERVAL_MS);
            }
        }
    };

    public MediaPlayerHolder(Context context) {
    }

    public void setPlaybackInfoListener(PlaybackInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadMedia(String path) {
        // The completion listener is attached once, with the player; later loads keep it.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(mp -> {
                handler.removeCallbacks(positionTick);
                // The final position is the duration rather than the last tick's value, which can
                // lag by up to a second.
                listener.setPlaybackPosition(mp.getDuration());
                listener.onStateChanged(PlaybackInfoListener.COMPLETED);
                listener.onPlaybackCompleted();
            });
        }
        try {
            // reset returns the player to idle so a new data source is accepted whatever state the
            // previous clip left it in.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            // On failure the listener gets only this log line and no duration.
            listener.logMessage("loadMedia(" + path + ") failed: " + e);
            return;
        }
        listener.setPlaybackDuration(mediaPlayer.getDuration());
        listener.logMessage("loadMedia: " + path);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
    }

    @Override
    public void play() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            listener.onStateChanged(PlaybackInfoListener.PLAYING);
            // Removing before posting keeps a single chain: a pause and play within one second
            // would otherwise leave the old pending tick alive beside a new one, reporting twice a
            // second.
            handler.removeCallbacks(positionTick);
            handler.post(positionTick);
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            listener.onStateChanged(PlaybackInfoListener.PAUSED);
        }
    }

    @Override
    public void seekTo(int position) {
        if (mediaPlayer != null) mediaPlayer.seekTo(position);
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void release() {
        // The ticks are cancelled first so none reads a released player.
        handler.removeCallbacks(positionTick);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // With the field null, later calls do nothing and loadMedia creates a fresh player.
            mediaPlayer = null;
        }
    }
}
