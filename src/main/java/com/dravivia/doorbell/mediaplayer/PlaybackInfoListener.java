package com.dravivia.doorbell.mediaplayer;

/**
 * What a player tells its screen: the clip's duration and position (ms), its state, its end, and log lines. The
 * position may come off the main thread.
 */
public abstract class PlaybackInfoListener {
    public static final int INVALID = -1;
    public static final int PLAYING = 0;
    public static final int PAUSED = 1;
    public static final int RESET = 2;
    public static final int COMPLETED = 3;

    public static String stateToString(int state) {
        switch (state) {
            case PLAYING:
                return "PLAYING";
            case PAUSED:
                return "PAUSED";
            case RESET:
                return "RESET";
            case COMPLETED:
                return "COMPLETED";
            default:
                return "INVALID";
        }
    }

    public void setPlaybackDuration(int duration) {
    }

    public void setPlaybackPosition(int position) {
    }

    public void onStateChanged(int state) {
    }

    public void onPlaybackCompleted() {
    }

    public void logMessage(String message) {
    }
}
